package uk.co.syrodex.myschoolapp.app.about;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

/**
 * Shows the school's about text and share/email actions. The contacts are fetched once and kept
 * across recreation through the saved state, so a rotated screen does not reload them.
 */
public class AboutFragment extends FragmentExt3 {

	// static
	private static final String TAG = "AboutFragment";

	// Bundle Id's
	private static final String BUNDLE_CONTACTS = "contacts";

	// views
	private ViewGroup rootView;

	// data
	private SchoolContacts contacts;

	/**
	 * Get instance of fragment.
	 * @param args The arguments Bundle.
	 * @return The AboutFragment instance.
	 */
    public static AboutFragment newInstance(Bundle args) {
		AboutFragment f = new AboutFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // save the screen contents
        out.putParcelable(BUNDLE_CONTACTS, contacts);
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore the screen contents
		if(savedInstanceState != null) {
			contacts = (SchoolContacts) savedInstanceState.getParcelable(BUNDLE_CONTACTS);
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_about, container, false);

		View twitterButton = rootView.findViewById(R.id.about_twitter);
		twitterButton.setOnClickListener(view -> {
			// contacts is only set once loaded or restored, so a tap before then does nothing.
			if(contacts == null) {
				return;
			}
			boolean shared = ShareUtils.shareOnTwitter(contacts.about_twitter_text, getContext());
			if(!shared) {
				// A false result is shown as the Twitter app being unavailable.
				DialogUtils.showDialog(getContext(), translation.getErrorAlert(), getString(R.string.about_twitter_app_missing), translation.getOk(), null);
			}
		});

		View facebookButton = rootView.findViewById(R.id.about_facebook);
		facebookButton.setOnClickListener(view -> {
			// share the application link
			boolean fb = ShareUtils.shareOnFacebook("http://www.sharing-portal.example", getContext());
			if(!fb) {
				DialogUtils.showDialog(getContext(), translation.getErrorAlert(), getString(R.string.about_fb_app_missing), translation.getOk(), null);
			}
		});

		View sendEmailButton = rootView.findViewById(R.id.about_email);
		// This listener is replaced in updateUI once contacts are shown, so it only runs while
		// contacts is still null and then does nothing.
		sendEmailButton.setOnClickListener(view -> {
			if(contacts != null) {
				ShareUtils.sendEmail(getContext(), contacts.contact_email_address, contacts.about_mail_subject, contacts.about_mail_text, "");
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// set navigation item
		((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_ABOUT);

		// Only loads when nothing was restored from saved state or fetched on an earlier resume.
		if(contacts == null) {
			showProgress(true);

			// reload contacts
			new AsyncTask<Void, Void, Reply>() {
				@Override
				protected Reply doInBackground(Void... params) {
					Integer userSchoolId = getConfigValI("school_id");
					try {
						// The configured school id is sent as text; a null id becomes "null".
						return getApi(getContext()).getSchoolContacts(String.valueOf(userSchoolId));
					} catch (Exception e) {
						Log.e(TAG, "Cannot load school contacts", e);
						return null;
					}
				}

				@Override
				protected void onPostExecute(Reply reply) {
					// The fragment may have been detached while the request ran, so the UI is only
					// touched while an activity is attached.
					if (getActivity() != null) {
						if (reply == null || !reply.getStatus() || reply.mData == null) {
							DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
						} else {
							contacts = (SchoolContacts) reply.mData;
							updateUI(contacts);
						}
					}
					// Called whether or not the activity is still attached, so the spinner is
					// always turned off.
					showProgress(false);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			updateUI(contacts);
		}
	}

	/**
	 * Update UI based on the loaded contacts.
	 * @param contacts The loaded school contacts.
	 */
	private void updateUI(SchoolContacts contacts) {
		TextView aboutText = rootView.findViewById(R.id.about_text);
		aboutText.setText(contacts.about_text);

		View sendEmailButton = rootView.findViewById(R.id.about_email);
		// Replaces the listener set in onCreateView with the loaded contacts and a chooser title.
		sendEmailButton.setOnClickListener(view -> ShareUtils.sendEmail(getContext(), contacts.contact_email_address, contacts.about_mail_subject, contacts.about_mail_text, getString(R.string.email_send_share_title)));
	}

}
