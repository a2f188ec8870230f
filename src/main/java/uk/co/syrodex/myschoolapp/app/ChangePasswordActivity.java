/*
 * Screen where the user must replace their password. It reads the user id, the school and a flag
 * from the launching intent, sets translated texts and applies the school's colour and background.
 * Confirming checks the three fields locally, then calls the API in the background. On success it
 * returns the new password to the caller as the "new_password" extra with RESULT_OK and finishes.
 * The forgotten-PIN dialog hands the entered email to ForgottenPinTask, which calls hideProgress
 * when it completes.
 */
package uk.co.syrodex.myschoolapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class ChangePasswordActivity extends AppCompatActivityExt2 {

    /**
     * Intent extra keys. onCreate reads the school with the literal "school", which has the same
     * value as BUNDLE_SCHOOL.
     */
    public static final String BUNDLE_USER_ID = "user_id";
    public static final String BUNDLE_CONFIRM_IMMEDIATELY = "confirm_immediately";
    public static final String BUNDLE_SCHOOL = "school";

    School mSchool;

    private View progressView;

    /**
     * Taken once when the activity object is constructed, so a later change of language doesn't
     * update this screen.
     */
    Translation translation = MSAApplication.getInstance().getCurrentTranslation();
    private Integer userId = null;
    private boolean confirmImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();
        progressView = findViewById(R.id.progress);

        hideProgress();

        final Intent intent = getIntent();

        if (intent != null) {
            confirmImmediately = intent.getBooleanExtra(BUNDLE_CONFIRM_IMMEDIATELY, false);
            // Null when the extra is absent; it is passed on to the API as it is.
            userId = (Integer) intent.getSerializableExtra(BUNDLE_USER_ID);
            mSchool = intent.getParcelableExtra("school");
        }


        final TextView passwordChangeDescription = findViewById(R.id.new_password_required_description_label);
        passwordChangeDescription.setText(translation.get_password_change_required());


        EditText editTxt = (EditText) findViewById(R.id.new_password_field);
        editTxt.setHint(translation.get_new_password());

        editTxt = (EditText) findViewById(R.id.old_password_field);
        editTxt.setHint(translation.get_old_password());

        editTxt = (EditText) findViewById(R.id.confirm_new_password_field);
        editTxt.setHint(translation.get_confirm_new_password());


        final View btnConfirmNewPassword = findViewById(R.id.new_password_confirm);
        // The lambda runs only after the server accepts the change. It reads the new password
        // again from the field and returns it to the caller.
        btnConfirmNewPassword.setOnClickListener((View v) -> confirmNewPassword(
                () -> {
                    String newPassword = ((EditText) findViewById(R.id.new_password_field)).getText().toString();
                    Intent result = new Intent();
                    result.putExtra("new_password", newPassword);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
        ));

        findViewById(R.id.btn_forgotten_pin_change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgottenPin();
            }
        });

        // Without a school the default layout colours stay, and the background image is shown only
        // when the school has a menu image.
        if (mSchool != null) {
            findViewById(R.id.page_school_layout).setBackgroundColor(mSchool.getPrimaryColor());
            if (!TextUtils.isEmpty(mSchool.menu_page_image)) {
                findViewById(R.id.backgroundChange).setVisibility(View.VISIBLE);
                Glide.with(this).load(getApi().getResourceUrl(mSchool.menu_page_image)).into((ImageView) findViewById(R.id.backgroundChange));
            }
        }
    }

    /**
     * Package-visible so ForgottenPinTask can hide the progress view from onPostExecute.
     */
    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(R.id.progress_text)).setText(translation.getLoading());
    }


    /**
     * The checks run in a fixed order and each failure shows its own dialog and returns: first
     * empty fields, then a mismatch, then strength. Only input that passes all three reaches the
     * API, and onFinishListener runs only when the server replies with a true status.
     */
    private void confirmNewPassword(Runnable onFinishListener) {

        final EditText et_new_password = (EditText) findViewById(R.id.new_password_field);
        final EditText et_old_password = (EditText) findViewById(R.id.old_password_field);
        final EditText et_confirm_new_password = (EditText) findViewById(R.id.confirm_new_password_field);

        String new_password = et_new_password.getText().toString();
        String old_password = et_old_password.getText().toString();
        String confirm_new_password = et_confirm_new_password.getText().toString();

        if (TextUtils.isEmpty(new_password) ||
                TextUtils.isEmpty(old_password) ||
                TextUtils.isEmpty(confirm_new_password)) {
            Utils.showMessageDialog(this,
                    translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
            return;
        }


        if (!new_password.equals(confirm_new_password)) {
            Utils.showMessageDialog(this,
                    translation.get_passwords_dont_match(), translation.getErrorAlert(), translation.getOk(), null);
            return;
        }



        int nCount = uk.co.syrodex.myschoolapp.app.util.Utils.getCountNumbers(new_password);
        int nlower = uk.co.syrodex.myschoolapp.app.util.Utils.getLowerCase(new_password);
        int nupper = uk.co.syrodex.myschoolapp.app.util.Utils.getUpperCase(new_password);
        int length = et_new_password.length();

        // A password shorter than 6 characters fails on length alone, and one where any of the
        // three helper counts is 0 also fails. Checking here avoids a network call for input the
        // rules reject.
        if ((length < 6) || (nCount < 1) || (nlower < 1) || (nupper < 1)) {
            Utils.showMessageDialog(this,
                    translation.get_failed_password_validation(), translation.getErrorAlert(), translation.getOk(), null);
            return;
        }

        // The progress view stays up until the background call succeeds or fails.
        showProgress();

        // The API call runs off the main thread, and Completion delivers the reply or exception
        // back to the activity.
        Tasks.executeInBackground(this, () -> getApi().confirmNewPassword(userId, old_password, new_password), new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, final Reply reply) {
                hideProgress();
                if (reply.getStatus()) {
                    onFinishListener.run();
                } else {
                    // The error text comes from the server's reply, so it can be null when the
                    // reply carried no message.
                    DialogUtils.showDialog(ChangePasswordActivity.this,
                            translation.getErrorAlert(), reply.mErrorMessage,
                            translation.getOk(), null);
                }
            }

            @Override
            public void onError(Context context, final Exception e) {
                setVisibility(R.id.progress, false);
                DialogUtils.showDialog(ChangePasswordActivity.this,
                        translation.getErrorAlert(), translation.getErrorAlertMessage(),
                        translation.getOk(), null);
            }
        });


    }

    /**
     * The dialog can't be dismissed by tapping outside it. OK starts ForgottenPinTask on the
     * shared thread pool, and the task hides the progress view and shows the result.
     */
    private void forgottenPin() {
        View editView = getLayoutInflater().inflate(R.layout.dialog_forgotten_pin,
                null, false);
        ((TextView) editView.findViewById(R.id.dialog_forgotten_pin_text)).setText(
                translation.get_enter_email_reset());

        new android.app.AlertDialog.Builder(this)
                .setTitle("Forgotten password")
                .setView(editView)
                .setCancelable(false)
                .setPositiveButton(translation.getOk(), (dialogInterface, i) -> {
                    // The email is read from the dialog's own view at the moment OK is pressed,
                    // and an empty value is sent as it is.
                    String email = ((EditText) ((AlertDialog) dialogInterface)
                            .findViewById(R.id.dialog_forgotten_pin_input))
                            .getText().toString();
                    showProgress();
                    new ForgottenPinTask(ChangePasswordActivity.this, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                })
                .setNegativeButton(translation.getCancel(), null)
                .create()
                .show();
    }

}
