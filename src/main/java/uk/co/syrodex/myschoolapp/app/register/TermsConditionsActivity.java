/*
 * Shows a terms-and-privacy screen, styled with the colours of the School passed in the launching
 * intent, and returns RESULT_OK only after the user has turned on both acceptance switches. The
 * confirm click either finishes at once or, when the confirm-immediately extra is true, first
 * sends acceptance for the given user id to the API in the background. While that call runs, a
 * progress overlay is shown, and the activity finishes only through the success callback. If
 * either switch is off, a warning dialog appears instead. If the API call fails, an error dialog
 * appears and the screen stays open so the user can confirm again.
 */
package uk.co.syrodex.myschoolapp.app.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import uk.co.syrodex.myschoolapp.app.AppCompatActivityExt2;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class TermsConditionsActivity extends AppCompatActivityExt2 {

	public static final String BUNDLE_SCHOOL = "school";
	public static final String BUNDLE_USER_ID = "user_id";
	public static final String BUNDLE_CONFIRM_IMMEDIATELY = "confirm_immediately";


	/**
	 * Read once when the activity object is constructed; every label and dialog on this screen
	 * takes its text from this instance.
	 */
	private Translation			translation			= MSAApplication.getInstance().getCurrentTranslation();
	private School				mSchool;
	/**
	 * Stays null unless the caller supplies BUNDLE_USER_ID; it is only used by the API call made
	 * when confirmImmediately is true.
	 */
	private Integer				userId				= null;
	private boolean				confirmImmediately	= false;
	private View				progressView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_terms_conditions);

		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();

        progressView = findViewById(R.id.progress);
        // The overlay starts hidden and is shown only while the acceptance request is in flight.
        hideProgress();


        Intent intent = getIntent();
        if (intent != null) {
            this.confirmImmediately = intent.getBooleanExtra(BUNDLE_CONFIRM_IMMEDIATELY, false);
            // The extra is read as a Serializable and cast, so the caller must store it as an
            // Integer; when the extra is absent the result is null.
            this.userId = (Integer) intent.getSerializableExtra(BUNDLE_USER_ID);
            mSchool = intent.getParcelableExtra(BUNDLE_SCHOOL);
        }

		// The caller must put a School under BUNDLE_SCHOOL, because both colours are read from it
		// with no null check.
		int schoolPrimaryColor = mSchool.getPrimaryColor();
		int schoolPrimaryTextColor = mSchool.getPrimaryTextColor();


        TextView text = findViewById(R.id.terms_title);
		text.setBackgroundColor(schoolPrimaryColor);
		text.setTextColor(schoolPrimaryTextColor);

		// Link to terms and conditions page
		final TextView termsLinkText = findViewById(R.id.terms_terms_and_conditions);
		termsLinkText.setOnClickListener(view -> ShareUtils.shareWebsite(TermsConditionsActivity.this, "https://vendor.example/terms-conditions-end-user/"));

		// Link to privacy policy page
		final TextView gdprLinkText = findViewById(R.id.terms_privacy_policy);
		gdprLinkText.setOnClickListener(view -> ShareUtils.shareWebsite(TermsConditionsActivity.this, "https://vendor.example/privacy-policy/"));

		// Update UI text
		((TextView) findViewById(R.id.terms_description)).setText(translation.getAcceptTermsDescription());
		((TextView) findViewById(R.id.terms_accept_terms)).setText(translation.getiAcceptTerms());
		((TextView) findViewById(R.id.terms_accept_data)).setText(translation.getiAcceptData());

		// Confirm button behaviour
		View confirmBtn = findViewById(R.id.terms_confirm);
		confirmBtn.setOnClickListener(view -> {
			Switch privacySwitch = (Switch) findViewById(R.id.terms_switch_privacy);
			Switch termsSwitch = (Switch) findViewById(R.id.terms_switch_terms);

			// Both switches must be on; if either is off, the warning dialog is shown and no
			// result is set.
			if (privacySwitch.isChecked() && termsSwitch.isChecked()) {
				// When true, RESULT_OK is delayed until the server call succeeds, so the caller
				// can treat the result as already recorded.
				if (confirmImmediately) {
					// Confirm acceptance
					confirmTermsAndConditions(() -> {
						setResult(RESULT_OK);
						finish();
					});
				} else {
					// Without immediate confirmation, acceptance is only reported back through the
					// result, and any server call is left to the caller.
					setResult(RESULT_OK);
					finish();
				}
			} else {
				new AlertDialog.Builder(TermsConditionsActivity.this).setTitle(R.string.dialog_warning).setMessage(translation.getMustAcceptTerms())
						.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
							// Do nothing
						}).show();
			}
		});
	}

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(R.id.progress_text)).setText(translation.getLoading());
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }


	/**
	 * Shows the progress overlay, runs the API call off the main thread, and runs onFinishListener
	 * from the success callback.
	 */
	private void confirmTermsAndConditions(final Runnable onFinishListener) {
		showProgress();

		Tasks.executeInBackground(this, () -> {
			return getApi().confirmTermsAndConditions(userId);
		}, new Completion<Reply>() {
			@Override
			public void onSuccess(Context context, Reply reply) {
                hideProgress();
                // The Reply content is not inspected, so any call that completes without an
                // exception counts as accepted.
                onFinishListener.run();
            }
			@Override
			public void onError(Context context, Exception e) {
				// Hides the same progress view that hideProgress hides; finish is not called, so
				// the switches keep their state for a retry.
				setVisibility(R.id.progress, false);
				DialogUtils.showDialog(TermsConditionsActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(),
						null);
			}
		});
	}
}
