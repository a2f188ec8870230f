/*
 * Shows one consent's title, description and terms, lists each child's recorded status for it, and
 * lets the user agree or disagree on behalf of a chosen child. Picking a child from a dialog
 * enables the two buttons. Either button asks for the PIN, and a matching PIN starts sendData,
 * which posts the answer to the server in the background and, on success, records it in the local
 * store. The completion then updates the stored consent and child status and either rebuilds the
 * status list or goes back.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordaren.uitoolkit2.OnDialogQueryResult;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.OnClickSelectDialog;

public class ConsentDetailFragment extends FragmentExt3 {
	/**
	 * Keys for the arguments bundle; only the consent and close-after-update keys are read here.
	 */
	public final static String BUNDLE_USER_ID = "user_id";
	public final static String BUNDLE_SCHOOL_ID = "school_id";
	public final static String BUNDLE_CONSENT = "bundle_consent";
	public final static String BUNDLE_CLOSE_AFTER_UPDATE = "close_after_update";

	private View mRootView;
	/**
	 * Decides what a successful answer does: true rebuilds the status list in place, false goes
	 * back.
	 */
	private boolean mCloseAfterUpdate;

	private ConsentItem consent;
	/**
	 * Child picked in the selection dialog; it is null until one is picked, and the buttons stay
	 * disabled while it is null.
	 */
	private Child mSelectedChild;


	public static ConsentDetailFragment newInstance(Bundle params) {
		ConsentDetailFragment fragment = new ConsentDetailFragment();
		fragment.setArguments(params);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before reading the arguments so that a bundle without the key leaves it false.
		this.mCloseAfterUpdate = false;

		// read arguments
		Bundle arguments = getArguments();
		if (arguments != null) {
			consent = arguments.getParcelable(BUNDLE_CONSENT);
			if (arguments.containsKey(BUNDLE_CLOSE_AFTER_UPDATE)) {
				this.mCloseAfterUpdate = arguments.getBoolean(BUNDLE_CLOSE_AFTER_UPDATE);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mRootView = inflater.inflate(R.layout.fragment_consent_detail, container, false);
		this.setContent(this.mRootView);

		((Button) this.mRootView.findViewById(R.id.consent_detail_agree)).setText(this.translation.getiAgree());

		if (this.consent != null) {
			((TextView) this.mRootView.findViewById(R.id.consent_detail_title)).setText(this.consent.consent_title);
			((TextView) this.mRootView.findViewById(R.id.consent_detail_description)).setText(this.consent.consent_description);
			((TextView) this.mRootView.findViewById(R.id.terms_text)).setText(this.consent.consent_final_terms);
		}

		this.mRootView.findViewById(R.id.consent_detail_child_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadChildList();
			}
		});

		this.mRootView.findViewById(R.id.consent_detail_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				grantChild(true);
			}
		});

		this.mRootView.findViewById(R.id.consent_detail_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				grantChild(false);
			}
		});

		// Builds one status card per stored ConsentChild row for this consent, naming the child
		// looked up by fk_Child; when no rows exist the list keeps whatever the layout holds.
		MSAStore store = MSA2Database.get(getActivity()).msa2Store();
		List<ConsentChild> consent_list = store.selectConsentChildByConsentId(consent.consent_id);
		if (consent_list != null && consent_list.size() > 0) {
			ViewGroup list = (ViewGroup) this.mRootView.findViewById(R.id.child_list);
			list.removeAllViews();
			for (ConsentChild cc : consent_list) {
				Child child = store.selectChildById(cc.fk_Child);
				String status = cc.status;
				// create child card
				View card = LayoutInflater.from(getContext()).inflate(R.layout.part_status, null);
				((TextView) card.findViewById(R.id.child_name)).setText(child.forename);
				((TextView) card.findViewById(R.id.child_status)).setText(status);
				//attach to list
				list.addView(card);
			}
		}

		setTextView(R.id.consent_status_label, translation.getConsent_status());
		setTextView(R.id.name_of_child, translation.getName_of_child());
		setTextView(R.id.consent_detail_child_name, translation.getAddChild());
		setTextView(R.id.more_info, translation.getRequire_more_information());
		((Button)mRootView.findViewById(R.id.consent_detail_agree)).setText(translation.getiAgree());

		
		// Runs after the views exist so both buttons start disabled until a child is selected.
		updateButtons();
		showProgress(false);

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONSENT_DETAIL);
	}

	/**
	 * Repeats the card building from onCreateView against fresh store data; it is called after an
	 * answer is saved.
	 */
	public void updateheader(){
		MSAStore store = MSA2Database.get(getActivity()).msa2Store();
		List<ConsentChild> consent_list = store.selectConsentChildByConsentId(consent.consent_id);
		if (consent_list != null && consent_list.size() > 0) {
			ViewGroup list = (ViewGroup) this.mRootView.findViewById(R.id.child_list);
			list.removeAllViews();
			for (ConsentChild cc : consent_list) {
				Child child = store.selectChildById(cc.fk_Child);
				String status = cc.status;
				// create child card
				View card = LayoutInflater.from(getContext()).inflate(R.layout.part_status, null);
				((TextView) card.findViewById(R.id.child_name)).setText(child.forename);
				((TextView) card.findViewById(R.id.child_status)).setText(status);
				//attach to list
				list.addView(card);
			}
		}
	}

	/**
	 * Both buttons share one enabled state, which is on only once a child is selected.
	 */
	public void updateButtons() {
		if (this.mSelectedChild != null) {
			this.mRootView.findViewById(R.id.consent_detail_agree).setEnabled(true);
			this.mRootView.findViewById(R.id.consent_detail_disagree).setEnabled(true);
		} else {
			this.mRootView.findViewById(R.id.consent_detail_agree).setEnabled(false);
			this.mRootView.findViewById(R.id.consent_detail_disagree).setEnabled(false);
		}
	}

	public void grantChild(final boolean grant) {
		String default_text=translation.get_enter_pin_request();
		String prompt = translation.getPin();

		// The answer counts only when the stored "pin" config value and the typed value are both
		// non-empty and equal; a mismatch shows a warning and nothing is sent, and a cancelled
		// dialog does nothing.
		DialogUtils.showPinDialog(getActivity(), default_text, prompt, 0, new OnDialogQueryResult() {
			@Override
			public boolean OnDialogResult(boolean status, String value) {
				if (status) {
					String passcode = getConfigValS("pin");

					//check the password is the correct one
					if (TextUtils.isEmpty(passcode) || TextUtils.isEmpty(value) || !value.equals(passcode)) {
						//password is invalid
						Utils.showMessageDialog(getActivity(), "The password you entered is incorrect, please try again.", R.string.warning, null);
					} else {
						sendData(grant);
					}
				}
				return false;
			}
		});
	}

	public void sendData(boolean grant) {
		// The progress indicator stays until onSuccess or onError in the completion hides it.
		this.showProgress(true);
		Tasks.executeInBackground(getActivity(), new BackgroundWork<Boolean>() {
			@Override
			public Boolean doInBackground() throws Exception {
				DaoConfig dao = new DaoConfig();
				SQLiteDatabase db = getDb();
				// User and school ids come from the stored config, not from the fragment
				// arguments.
				int user_id = dao.getValInt("user_id", db);
				int school_id = dao.getValInt("school_id", db);
				int consent_id = consent.consent_id;
				int child_id = mSelectedChild.id;
				String language = AppDefinition.getInstance().getLanguage().getCode();
				// For example, grant=false sends "denied" and grant=true sends "granted"; the same
				// strings go into the local ConsentChild.
				String status = "denied";

				if (grant) {
					status = "granted";
				}

				Reply reply = AppDefinition.getInstance().getApi().confirmConsent(user_id, school_id, consent_id, child_id, status, language);

				// A null reply or a false status counts as failure and leaves the local store
				// untouched.
				if (reply != null && reply.getStatus()) {
					// store the child's answer locally if it isn't recorded yet
					MSAStore store = MSA2Database.get(getActivity()).msa2Store();
					List<Child> children = store.selectChildsByConsentAndChildId(consent.consent_id, mSelectedChild.id);
					// A local record is made only when the store returns an empty list, so an
					// existing answer for this child is left for the completion to update; the
					// child row is inserted first if it is not stored yet.
					if (children != null && children.size() == 0) {
						//add child
						Child child = store.selectChildById(mSelectedChild.id);
						if (child == null) {
							store.insert(mSelectedChild);
						}
						//add consent
						ConsentChild consent_child = new ConsentChild();
						consent_child.fk_Child = mSelectedChild.id;
						consent_child.fk_ConsentItem = consent.consent_id;
						consent_child.status = grant ? "granted" : "denied";
						store.insert(consent_child);
					}
					return true;
				} else {
					return false;
				}
			}
		}, new Completion<Boolean>() {
			@Override
			public void onSuccess(Context context, Boolean aBoolean) {
				showProgress(false);

				// A false result and an exception in the background step both end in the same
				// error dialog.
				if (aBoolean) {
					MSAStore store = MSA2Database.get(getActivity()).msa2Store();
					ConsentItem update_consent = store.selectConsentItemById(consent.consent_id);
					// Sets the flag for the whole consent item from this one answer; for example,
					// a deny sets consent_granted to 0 even if another child granted earlier.
					update_consent.consent_granted = (grant ? 1 : 0);
					store.update(update_consent);

					// Updates the row made in the background step, or the one that was already
					// present.
					ConsentChild consent_child = store.selectConsentChildByChildAndConsent(mSelectedChild.id, consent.consent_id);
					consent_child.status = grant ? "granted" : "denied";
					store.update(consent_child);

					MSAApplication application = MSAApplication.getApplication(getActivity());
					application.getGlobalData().putBoolean("update", false);

					Bundle bundle = new Bundle();
					// With the flag set the fragment stays open and only the status cards are
					// rebuilt; otherwise it goes back with an empty bundle.
					if (mCloseAfterUpdate) {
						updateheader();
					}else{
						goBack(bundle);
					}
				} else {
					Utils.showMessageDialog(getContext(), translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
				}

			}

			@Override
			public void onError(Context context, Exception e) {
				showProgress(false);
				Utils.showMessageDialog(getContext(), translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
			}
		});
	}

	public void loadChildList() {
		MSAStore store = MSA2Database.get(getActivity()).msa2Store();
		String[] final_list;
		List<Child> list_chidl = store.selectAllChilds();
		// When the store returns null, no dialog opens.
		if (list_chidl != null) {

			// Builds the dialog labels and a parallel list of children copied with only id,
			// forename, surname and email, so index i in the dialog maps to the same child.
			List<Child> final_list_chidl = new ArrayList<Child>();
			final_list = new String[list_chidl.size()];
			for (int i = 0; i < list_chidl.size(); i++) {
				final_list[i] = list_chidl.get(i).forename;
				// copy only the basic child fields
				final_list_chidl.add(new Child(list_chidl.get(i).id, list_chidl.get(i).forename, list_chidl.get(i).surname, list_chidl.get(i).email));
			}

			DialogUtils.selectDialog(getActivity(), "Select Child", final_list, new OnClickSelectDialog() {
				@Override
				public void onClickSelectDialog(int position, String text) {
					// Ignores a position out of range or a label equal to "Cancel" in any letter
					// case.
					if (final_list.length > position && final_list[position].compareToIgnoreCase("Cancel") != 0) {
						((TextView) mRootView.findViewById(R.id.consent_detail_child_name)).setText(final_list[position]);
						// Picking a child shows the name and, through updateButtons, enables the
						// agree and disagree buttons.
						mSelectedChild = final_list_chidl.get(position);

						updateButtons();
					}
				}
			});
		}
	}
}
