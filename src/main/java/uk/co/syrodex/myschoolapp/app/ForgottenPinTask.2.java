package uk.co.syrodex.myschoolapp.app;

import android.os.AsyncTask;
import android.util.Log;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

class ForgottenPinTask extends AsyncTask<Void, Void, Reply> {
    final SchoolActivity schoolActivity;
    final String email;

    ForgottenPinTask(SchoolActivity activity, String mail) {
        schoolActivity = activity;
        email = mail;
    }

    @Override
    protected Reply doInBackground(Void... params) {
        try {
            return schoolActivity.getApi().doForgottenPinWithEmail(email, String.valueOf(schoolActivity.mUI.school_id));
        } catch (Exception e) {
            Log.e(SchoolActivity.TAG, "Cannot send forgotten pin request to API", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Reply result) {
        schoolActivity.showProgress(false);
        if (result != null && result.getStatus() && result.mData != null) {
            Utils.showMessageDialog(schoolActivity, schoolActivity.translation.getPinEmailMessage(), schoolActivity.translation.getSuccessAlert(), schoolActivity.translation.getOk(), null);

        } else {
            Utils.showMessageDialog(schoolActivity, schoolActivity.translation.getErrorAlertMessage(), schoolActivity.translation.getErrorAlert(), schoolActivity.translation.getOk(), null);
        }
    }
}
