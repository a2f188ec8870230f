/*
 * Exactly one of the two host fields is set by each constructor, and both lifecycle methods branch
 * on schoolActivity to choose the host, its school id and its translation. The school id comes
 * from the SchoolActivity's mUI or from the ChangePasswordActivity's mSchool, so that school must
 * be present when the task runs.
 */
package uk.co.syrodex.myschoolapp.app;

import android.os.AsyncTask;
import android.util.Log;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.localization.Translation;

/**
 * Sends a reset request for the email using the school of the activity, and shows the outcome in a
 * dialog. The host is either ChangePasswordActivity or SchoolActivity; the other field stays null.
 */
class ForgottenPinTask extends AsyncTask<Void, Void, Reply> {

    final String email;
    final ChangePasswordActivity activity;
    final SchoolActivity schoolActivity;

    ForgottenPinTask(ChangePasswordActivity activity, String email) {
        this.activity = activity;
        this.schoolActivity = null;
        this.email = email;
    }

    ForgottenPinTask(SchoolActivity activity, String mail) {
        this.activity = null;
        this.schoolActivity = activity;
        this.email = mail;
    }

    /**
     * Any exception, including one from a missing school, ends in a null reply, which
     * onPostExecute shows as an error. Only the SchoolActivity path logs it.
     */
    @Override
    protected Reply doInBackground(Void... params) {
        try {
            if (schoolActivity != null) {
                return schoolActivity.getApi().doForgottenPinWithEmail(email, String.valueOf(schoolActivity.mUI.school_id));
            }
            return activity.getApi().doForgottenPinWithEmail(email, String.valueOf(activity.mSchool.school_id));
        } catch (Exception e) {
            if (schoolActivity != null) {
                Log.e(SchoolActivity.TAG, "Cannot send forgotten pin request to API", e);
            }
            return null;
        }
    }

    /**
     * Runs on the main thread. It first stops the host's progress indicator, then shows a single
     * result dialog on that host.
     */
    @Override
    protected void onPostExecute(Reply reply) {
        AppCompatActivityExt2 host;
        Translation translation;
        if (schoolActivity != null) {
            schoolActivity.showProgress(false);
            host = schoolActivity;
            translation = schoolActivity.translation;
        } else {
            activity.hideProgress();
            host = activity;
            translation = activity.translation;
        }
        // Success needs a non-null reply, a true status and a payload. A reply with a true status
        // but no data still shows the error message.
        if (reply != null && reply.getStatus() && reply.mData != null) {
            Utils.showMessageDialog(host, translation.getPinEmailMessage(),
                    translation.getSuccessAlert(), translation.getOk(), null);
        } else {
            Utils.showMessageDialog(host, translation.getErrorAlertMessage(),
                    translation.getErrorAlert(), translation.getOk(), null);
        }
    }
}
