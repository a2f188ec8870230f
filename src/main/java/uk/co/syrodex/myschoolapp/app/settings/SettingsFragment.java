/*
 * Builds the settings screen: it labels buttons with translated text, fills the forename, surname,
 * email and phone fields from stored config values, and wires each button to an action. Editing
 * details needs identity confirmation first: updateDetails picks fingerprint or PIN, and both
 * paths end in performDetailsUpdateApiCall, which sends the field contents on a background thread
 * and writes them back to config only when the reply succeeds. The forgotten-PIN and
 * account-removal requests also run as AsyncTasks and report back through dialogs. A successful
 * removal leads into logout, which wipes caches, database tables and stored identity keys before
 * restarting at the login screen.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.LoginActivity;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.FileCacheUtils;
import uk.co.syrodex.myschoolapp.app.util.FileUtils;

/**
 * translation, showProgress, getApi, showFragment and the getConfigVal/setConfigVal/deleteVal
 * accessors are not declared here, so they come from the FragmentExt3 superclass chain.
 */
public class SettingsFragment extends FragmentExt3 {

    /**
     * Extra key from which onActivityResult reads the School parcel returned by the add-school
     * login flow.
     */
    public static final String BUNDLE_SCHOOL = "school";
    private static final String TAG = "SettingsFragment";
    /**
     * Request code that lets onActivityResult tell the add-school result apart from other results.
     */
    private static final int REQUEST_ADD_SCHOOL = 1001;
    /**
     * Kept so that updateCurrentLanguage and the detail-update task can look up views after
     * onCreateView; it is null until the view is created.
     */
    private ViewGroup rootView;

    /**
     * The bundle becomes the fragment's arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static SettingsFragment newInstance(Bundle bundle) {
        SettingsFragment settingFragment = new SettingsFragment();
        settingFragment.setArguments(bundle);
        return settingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the framework adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, container, false);

        Button notificationGroupsBtn = rootView.findViewById(R.id.settings_change_notification_groups);
        notificationGroupsBtn.setText(translation.getChooseGroups());
        notificationGroupsBtn.setOnClickListener(view -> {
            // The instanceof check turns the tap into a no-op when the host activity does not
            // implement the listener, instead of throwing ClassCastException.
            if (getActivity() instanceof SettingsNotificationGroupsOnClickListener) {
                ((SettingsNotificationGroupsOnClickListener) getActivity()).onNotificationGroupsClicked();
            }
        });

        Button forgottenPinBtn = rootView.findViewById(R.id.settings_forgotten_pin);
        forgottenPinBtn.setText(translation.getForgottenPin());
        forgottenPinBtn.setOnClickListener(view -> onForgottenPinClicked());

        TextView myAccount = rootView.findViewById(R.id.settings_my_account);
        myAccount.setText(translation.getMyAccount());

        Button logoutBtn = rootView.findViewById(R.id.settings_logout);
        logoutBtn.setText(translation.getLogout());
        logoutBtn.setOnClickListener(v -> logout());

        // The cast needs a MainActivity host, and mainSchool must be non-null for the
        // translation_flag and school_name reads below.
        MainActivity mainActivity = (MainActivity) getActivity();
        School mainSchool = mainActivity.getSchool();

        Button addSchoolBtn = rootView.findViewById(R.id.settings_add_school);
        // In the standalone build the add-school and change-school buttons are hidden and get no
        // listeners.
        if (MSAApplication.isStandaloneApp()) {
            addSchoolBtn.setVisibility(View.GONE);
        } else {
            addSchoolBtn.setText(translation.getAddSchool());
            addSchoolBtn.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Extra passed to LoginActivity under add_school_flag; startActivityForResult
                // sends its result back to onActivityResult with REQUEST_ADD_SCHOOL.
                intent.putExtra("add_school_flag", true);
                startActivityForResult(intent, REQUEST_ADD_SCHOOL);
            });
        }

        Button changeSchoolBtn = rootView.findViewById(R.id.settings_change_school);
        if (MSAApplication.isStandaloneApp()) {
            changeSchoolBtn.setVisibility(View.GONE);
        } else {
            changeSchoolBtn.setText(translation.getChangeSchool());
            changeSchoolBtn.setOnClickListener(view -> {
                showFragment(Fragments.FRAGMENT_SETTINGS_CHANGE_SCHOOL, false, null, false);
            });
        }

        Button updateDetailsBtn = rootView.findViewById(R.id.settings_update_details);
        updateDetailsBtn.setText(translation.getUpdateDetails());
        updateDetailsBtn.setOnClickListener(view -> updateDetails());


        // translation_flag is a Boolean that may be null; null and false both hide the language
        // button and the current-language label.
        Boolean translation_flag = mainSchool.translation_flag;
        Button languageBtn = rootView.findViewById(R.id.settings_change_language);
        if (translation_flag != null && translation_flag == true) {
            languageBtn.setText(translation.getChangeLanguage());
            languageBtn.setOnClickListener(view -> showFragment(Fragments.FRAGMENT_SETTINGS_CHANGE_LANGUAGE, false, null, false));
            updateCurrentLanguage();
        } else {
            languageBtn.setVisibility(View.GONE);
            rootView.findViewById(R.id.settings_current_language).setVisibility(View.GONE);
        }


        TextView currentSchool = rootView.findViewById(R.id.settings_current_school);
        // With getViewing returning "Viewing" and a school named "Hill School", the label reads
        // "Viewing Hill School".
        currentSchool.setText(translation.getViewing() + " " + mainSchool.school_name);

        TextView fname = rootView.findViewById(R.id.settings_user_name);
        fname.setHint(translation.getForename());
        // These four fields are the ones performDetailsUpdateApiCall later reads back, trims and
        // sends.
        fname.setText(getConfigValS("forename"));

        TextView surname = rootView.findViewById(R.id.settings_user_surname);
        surname.setHint(translation.getSurname());
        surname.setText(getConfigValS("surname"));

        TextView email = rootView.findViewById(R.id.settings_user_email);
        email.setHint(translation.getUserEmail());
        email.setText(getConfigValS("email"));

        TextView tel = rootView.findViewById(R.id.settings_user_tel);
        tel.setHint(translation.getUserTel());
        tel.setText(getConfigValS("number"));

        // Only the Yes button goes on to removeAccount; Cancel just closes the dialog.
        rootView.findViewById(R.id.settings_remove_account).setOnClickListener(onClick -> new AlertDialog.Builder(getContext())
                .setTitle(R.string.settings_remove_account_dialog_title)
                .setMessage(R.string.settings_remove_account_dialog_text)
                .setPositiveButton(R.string.dialog_yes, (onPositiveClickDialog, c) -> removeAccount())
                .setNegativeButton(R.string.dialog_cancel, null)
                .show());

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The RESULT_OK check skips cancelled logins; data is then dereferenced and must carry a
        // School under BUNDLE_SCHOOL.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_SCHOOL) {
            School sc = (School) data.getParcelableExtra(BUNDLE_SCHOOL);
            SchoolEntity ent = new SchoolEntity(sc.school_id, sc.school_name);
            // insertOrReplace overwrites an existing row with the same key rather than failing on
            // a duplicate.
            AppDefinition.getDaoSession().getSchoolEntityDao().insertOrReplace(ent);

            DialogUtils.showDialog(getContext(), translation.getSuccessAlert(), translation.getSchoolAddedMessage(), translation.getOk(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity mainActivity = (MainActivity)getActivity();
        // Passes FRAGMENT_SETTINGS to MainActivity.updateUI on every resume, not just the first
        // display.
        mainActivity.updateUI(Fragments.FRAGMENT_SETTINGS);

        // Refreshes the label so a lang_name changed while this fragment was off screen shows up;
        // it also runs when the label is hidden.
        updateCurrentLanguage();
    }

    public void onForgottenPinClicked() {
        // Progress is shown before the request and hidden in onPostExecute, but only if the
        // fragment still has a context then.
        showProgress(true);
        // call async task
        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... nope) {

                Reply reply = null;

                try {

                    // The school id is sent as a string, so a stored 42 becomes "42"; any
                    // exception leaves reply null, which onPostExecute reports as the generic
                    // error.
                    reply = getApi(getContext()).doForgottenPinWithEmail(getConfigValS("email"), String.valueOf(getConfigValI("school_id")));

                }
                catch (Exception ex) {
                    Log.e(TAG, "Cannot send forgotten password request to API", ex);
                }

                return reply;
            }

            @Override
            protected void onPostExecute(Reply result) {
                // A null context means the fragment was detached during the request; the result is
                // then dropped without any dialog.
                if (getContext() != null) {

                    showProgress(false);

                    // Success needs a non-null reply, a true status and non-null mData; a true
                    // status with null mData still shows the error dialog.
                    if (result != null && result.getStatus() && result.mData != null) {

                        Utils.showMessageDialog(getContext(), translation.getPinEmailMessage(), translation.getSuccessAlert(), translation.getOk(), null);

                    } else {
                        Utils.showMessageDialog(getContext(), translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateCurrentLanguage() {
        TextView currentLanguageTxt = rootView.findViewById(R.id.settings_current_language);
        // With getCurrentLanguage returning "Current language" and lang_name "English", the label
        // reads "Current language: English".
        currentLanguageTxt.setText(translation.getCurrentLanguage() + ": " + getConfigValS("lang_name"));
    }

    private void updateDetails() {

        boolean isFingerprintEnabled = getConfigValB("fingerprint_enabled");
        // FingerprintManager exists from API 23 (M), so older devices, like users without
        // fingerprint_enabled, go straight to the PIN dialog.
        boolean isFingerprintSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isFingerprintEnabled && isFingerprintSupported) {

            FingerprintAuthManager authManager = new FingerprintAuthManager(getContext());
            // Any result other than FINGERPRINT_AUTH_AVAILABLE falls back to the PIN dialog.
            int authError = authManager.checkAuthPossible();

            if (authError == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {
                performFingerprintAuth(authManager);
            } else {
                performPinAuth();
            }

        } else {
            performPinAuth();
        }
    }

    private void performFingerprintAuth(final FingerprintAuthManager authManager) {

        // The dialog supplies the parent, so the view is inflated with a null root and the
        // annotation silences the lint warning about that.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(view)
                .setNegativeButton(translation.getCancel(), (di, which) -> authManager.cancelFingerprintAuth())
                .setPositiveButton("Use password", (di, which) -> {
                    // The fingerprint scan is cancelled before switching, so it cannot fire
                    // callbacks after its dialog is gone.
                    authManager.cancelFingerprintAuth();
                    di.dismiss();
                    performPinAuth();
                })
                .create();

        dialog.show();

        // Every callback dismisses the dialog; only success continues to the API call, and error
        // or help callbacks end the flow with no message.
        authManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                dialog.dismiss();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                dialog.dismiss();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                performDetailsUpdateApiCall();
            }

            @Override
            public void onAuthenticationFailed() {
                // One failed match cancels the scan and shows an error, so the user must start the
                // update again.
                dialog.dismiss();
                authManager.cancelFingerprintAuth();

                if (getContext() != null) {
                    DialogUtils.showDialog(getContext(), translation.getErrorAlert(), "Authentication failed", translation.getOk(), null);
                }
            }
        });
    }

    private void performPinAuth() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(translation.getEnterYourPin());

        final EditText pinTextView = new EditText(getContext());
        // Text class with the password variation masks the input; the field accepts any
        // characters, not only digits.
        pinTextView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        builder.setView(pinTextView);

        builder.setPositiveButton(translation.getDone(), (dialog, id) -> {
            String pin = getConfigValS("pin");
            String typedPin = pinTextView.getText().toString();
            // Exact string comparison with the stored pin: "1234 " with a trailing space does not
            // match "1234", and if the stored value is null equals returns false.
            if (typedPin.equals(pin)) {
                performDetailsUpdateApiCall();
            } else {
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getNoMatchPin(), translation.getOk(), null);
            }
        });
        builder.setNegativeButton(translation.getCancel(), null);

        builder.create().show();

        // Focus is requested after show so the field is ready for typing.
        pinTextView.requestFocus();
    }

    private void performDetailsUpdateApiCall() {

        showProgress(true);

        // call async task
        new AsyncTask<Void, Void, Reply>() {
            // Holds the values that were sent, so onPostExecute stores exactly those on success
            // rather than whatever the views hold later.
            private String name, surname, email, phone;

            @Override
            protected Reply doInBackground(Void... nope) {

                Reply reply = null;
                // The user id is sent as the student id argument, converted to a string.
                Integer student_id = getConfigValI("user_id");

                // Values are trimmed, so " Ann " is sent and later stored as "Ann".
                name = ((TextView) rootView.findViewById(R.id.settings_user_name)).getText().toString().trim();
                surname = ((TextView) rootView.findViewById(R.id.settings_user_surname)).getText().toString().trim();
                email = ((TextView) rootView.findViewById(R.id.settings_user_email)).getText().toString().trim();
                phone = ((TextView) rootView.findViewById(R.id.settings_user_tel)).getText().toString().trim();

                try {
                    reply = getApi(getContext()).updateInfo(String.valueOf(student_id), name, surname, email, phone);
                }
                catch (Exception ex) {
                    Log.e(TAG, "Cannot update user details", ex);
                }

                return reply;
            }

            @Override
            protected void onPostExecute(Reply result) {

                Context ctx = getContext();
                if (ctx != null) {

                    showProgress(false);

                    if (result != null) {

                        // On failure the reply's mErrorMessage is shown when present, otherwise
                        // the generic error text.
                        if (result.getStatus()) {

                            DialogUtils.showDialog(ctx, translation.getSuccess(), translation.getDetailsUpdated(),
                                    translation.getOk(), null);

                            // Config changes only after the server accepts the update, so a
                            // failure leaves stored details unchanged while the fields keep the
                            // edited text.
                            setConfigValS("forename", name);
                            setConfigValS("surname", surname);
                            setConfigValS("email", email);
                            setConfigValS("number", phone);

                        } else {
                            DialogUtils.showDialog(ctx, translation.getErrorAlert(),
                                    result.mErrorMessage != null ? result.mErrorMessage : translation.getErrorAlertMessage(),
                                    translation.getOk(), null);
                        }

                    } else {
                        DialogUtils.showDialog(ctx, translation.getErrorAlert(),
                                translation.getErrorAlertMessage(), translation.getOk(), null);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void logout() {
        // Local files and database tables are cleared first, then the stored identity keys,
        // including the pin and the fingerprint setting.
        FileCacheUtils.clearCache(getContext());
        FileUtils.clearExternalDocumentFolder(getContext());

        AppDefinition.getDaoSession().getReadMessageDao().deleteAll();
        AppDefinition.getDaoSession().getSchoolEntityDao().deleteAll();

        deleteVal("school_id");
        deleteVal("user_id");
        deleteVal("forename");
        deleteVal("surname");
        deleteVal("email");
        deleteVal("number");
        deleteVal("pin");

        deleteVal("fingerprint_enabled");

        // Opens the login screen in a fresh task, clearing the back stack
        Intent mainIntent = new Intent(getContext(), LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, so both are needed for Back not to
        // return to signed-in screens.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    private void removeAccount() {

        // Ids are read before the task starts, so the request targets the account signed in when
        // the user confirmed.
        final int schoolId = getConfigValI("school_id");
        final int userId = getConfigValI("user_id");

        showProgress(true);

        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... nope) {
                // Once the fragment is detached getContext returns null, and the task returns null
                // without making a request.
                if (getContext() != null) {
                    return getApi(getContext()).removeAccount(schoolId, userId);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Reply result) {
                // Unlike the other tasks, progress is hidden even when the fragment is detached,
                // and a null result shows no dialog.
                showProgress(false);
                if (getContext() != null && result != null) {
                    if (result.mStatus) {
                        // Success reuses logout, so removal ends with the same local wipe and
                        // return to the login screen.
                        logout();
                    } else {
                        DialogUtils.showDialog(getContext(), translation.getErrorAlert(),
                                result.mErrorMessage != null ? result.mErrorMessage : translation.getErrorAlertMessage(),
                                translation.getOk(), null);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
