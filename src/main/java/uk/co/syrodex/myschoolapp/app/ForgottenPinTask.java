package uk.co.syrodex.myschoolapp.app;

import android.os.AsyncTask;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

/**
 * Sends a reset request for the email using the school of the activity, and shows the outcome in a
 * dialog.
 */
class ForgottenPinTask extends AsyncTask<Void, Void, Reply> {

    final String email;
    final ChangePasswordActivity activity;

    ForgottenPinTask(ChangePasswordActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    protected Reply doInBackground(Void... params) {
        try {
            // Needs activity.mSchool; a missing school, like any other exception, leads to the
            // error dialog.
            Reply reply = activity.getApi().doForgottenPinWithEmail(email, String.valueOf(activity.mSchool.school_id));
            return reply;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Reply reply) {
        activity.hideProgress();
        // Success also requires data in the reply; a positive status with no data still shows the
        // error message.
        if (reply != null && reply.getStatus() && reply.mData != null) {
            Utils.showMessageDialog(activity, activity.translation.getPinEmailMessage(),
                    activity.translation.getSuccessAlert(), activity.translation.getOk(), null);
        } else {
            Utils.showMessageDialog(activity, activity.translation.getErrorAlertMessage(),
                    activity.translation.getErrorAlert(), activity.translation.getOk(), null);
        }
    }
}
