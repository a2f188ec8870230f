/*
 * Drives a school's entry screen, where a user signs in with email and PIN, registers, or enters
 * as a visitor, styled from the School object passed in the launching intent. onCreate themes and
 * labels the screen, and updateUI switches between the start buttons, the sign-in form and the
 * register form. When config already holds a school id, name, email, number and PIN, onResume
 * fetches an FCM token and signs in without any input. Sign-in and registration call the API on a
 * background task; on success they save the user's details and admin flag to config, refresh the
 * local school table and open SplashActivity before finishing this screen. Terms, password-change
 * and visitor screens report back through onActivityResult under three request codes.
 */
package uk.co.syrodex.myschoolapp.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.models.User;
import uk.co.syrodex.myschoolapp.app.models.UserSchool;
import uk.co.syrodex.myschoolapp.app.models.UserType;
import uk.co.syrodex.myschoolapp.app.register.TermsConditionsActivity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

/**
 * Acts as the single click listener for every button registered in onCreate, and routes each one
 * by view id in onClick.
 */
public class SchoolActivity extends AppCompatActivityExt2 implements View.OnClickListener {
    /**
     * Log tag used by the warnings written when an FCM token fetch fails.
     */
    static final String TAG = SchoolActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; the outgoing intents below use the same literal strings
     * "school" and "ui" rather than these constants.
     */
    public static final String ARG_SELECTED_SCHOOL = "school";
    public static final String ARG_SCHOOL_UI = "ui";


    Translation translation;

    private SchoolBrief mSchool;
    /**
     * School settings that shape this screen: primary colour, background image, visitor and
     * registration flags, user types and school_id. The same object is passed on to each activity
     * started from here.
     */
    School mUI;
    /**
     * Looked up again on every showProgress call, so this assignment only sets the first value.
     */
    private View progress;

    /**
     * Request codes for startActivityForResult. REQUEST_TERMS_LOGIN is used both by the
     * terms-confirmation screen and by ChangePasswordActivity, so onActivityResult handles both
     * results the same way.
     */
    private static final int REQUEST_TERMS_REGISTER = 1001;
    private static final int REQUEST_TERMS_LOGIN = 1002;

    private static final int REQUEST_TERMS_VISITOR = 1003;
    /**
     * Id of the user type chosen before registering. registerUser() reads the copy stored as the
     * user_type view's tag, not this field.
     */
    private String mUserTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_school);
        getSupportActionBar().hide();

        // Every visible label and hint on this screen comes from this translation object.
        translation = AppDefinition.getInstance().getCurrentTranslation();

        mSchool = getExtrasT(ARG_SELECTED_SCHOOL);
        mUI = getExtrasT(ARG_SCHOOL_UI);

        Window window = getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar background in the school colour
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mUI.getPrimaryColor());
        }

        ((EditText) findViewById(R.id.pin_register)).setHint(translation.getCreatePin());
        ((EditText) findViewById(R.id.pin)).setHint(translation.getPin());

        ((Button) findViewById(R.id.btn_back)).setText(translation.getBackToSelect());

        // Only a build whose package name equals this string shows the back button. INVISIBLE
        // rather than GONE keeps the button's space in the layout.
        if (!getApplicationContext().getPackageName().equals("uk.co.syrodex.myschoolapp.app"))
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);


        progress = findViewById(R.id.progress);

        // The register button appears if the school allows either self-registration or
        // invitations.
        setVisibility(R.id.btn_visitor, mUI.visitors_enabled);
        setVisibility(R.id.btn_register, mUI.self_registered_enabled || mUI.invited_enabled);

        setOnClick(R.id.btn_register, this);
        setOnClick(R.id.btn_sign_in, this);
        setOnClick(R.id.btn_cancel, this);
        setOnClick(R.id.btn_enter_login, this);
        setOnClick(R.id.btn_forgotten_pin, this);
        setOnClick(R.id.btn_back, this);
        setOnClick(R.id.cancel_register, this);
        setOnClick(R.id.enter_register, this);
        setOnClick(R.id.btn_visitor, this);

        final EditText email = ((EditText) findViewById(R.id.email));
        // A tap that ends on the field's right-hand compound drawable shows the "why we need this"
        // hint instead of editing. The area is the last drawable-width pixels before getRight();
        // with getRight() of 1000 and a 48 px icon, any rawX of 952 or more counts. Index 2 is the
        // right drawable, so this field must have one in the layout.
        email.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (email.getRight() - email.getCompoundDrawables()[2].getBounds().width())) {
                    ((TextView) findViewById(R.id.register_hint_view_text)).setText(translation.getNeed_email());
                    findViewById(R.id.register_hint_view).setVisibility(View.VISIBLE);
                    // Returning true consumes the tap, so the field does not react to it;
                    // returning false below lets normal editing go on.
                    return true;
                }
            }

            return false;
        });


        final EditText contactNumber = ((EditText) findViewById(R.id.number));
        // Same icon-tap handling as the email field, but the hint text explains the contact
        // number.
        contactNumber.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (contactNumber.getRight() - contactNumber.getCompoundDrawables()[2].getBounds().width())) {
                    ((TextView) findViewById(R.id.register_hint_view_text)).setText(translation.getNeed_contact());
                    findViewById(R.id.register_hint_view).setVisibility(View.VISIBLE);
                    return true;
                }
            }

            return false;
        });


        final EditText createPin = ((EditText) findViewById(R.id.pin_register));
        // Same icon-tap handling for the PIN field, with the PIN hint text.
        createPin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (createPin.getRight() - createPin.getCompoundDrawables()[2].getBounds().width())) {
                    ((TextView) findViewById(R.id.register_hint_view_text)).setText(translation.getNeed_pin());
                    findViewById(R.id.register_hint_view).setVisibility(View.VISIBLE);
                    return true;
                }
            }

            return false;
        });



        // Background colour and image are applied only when a School object was passed; the image
        // URL is built by the API helper from menu_page_image.
        if (mUI != null) {
            findViewById(R.id.page_school_layout).setBackgroundColor(mUI.getPrimaryColor());

            Glide.with(this).load(getApi().getResourceUrl(mUI.menu_page_image)).into(((ImageView) findViewById(R.id.background)));
        }

        translation.getLanguageCode();

        // State 0 shows the sign-in, register and visitor buttons and hides both forms.
        updateUI(0);

        // Runs after the hints set above, so its values win: for example pin_register ends with
        // getCreateYourPin() and btn_back with getBackToSchool().
        this.updateTranslations();
    }

    /**
     * Applies the current translation to every form hint and button label. It can be called again
     * to relabel the screen after the translation changes.
     */
    public void updateTranslations() {
        ((EditText) findViewById(R.id.name)).setHint(translation.getForename());
        ((EditText) findViewById(R.id.surname)).setHint(translation.getSurname());
        ((EditText) findViewById(R.id.email)).setHint(translation.getYour_email_address());
        ((EditText) findViewById(R.id.confirm_email)).setHint(translation.getConfirmEmailAddress());
        ((EditText) findViewById(R.id.number)).setHint(translation.getYour_contact_number());
        ((EditText) findViewById(R.id.pin_register)).setHint(translation.getCreateYourPin());
        ((Button) findViewById(R.id.cancel_register)).setText(translation.getCancel());
        ((Button) findViewById(R.id.enter_register)).setText(translation.getEnter());


        ((TextView) findViewById(R.id.hint_view)).setHint(translation.getClose());
        ((Button) findViewById(R.id.btn_register)).setText(translation.getRegister());
        ((Button) findViewById(R.id.btn_sign_in)).setText(translation.getSign_in());
        ((Button) findViewById(R.id.btn_back)).setText(translation.getBackToSchool());
        ((Button) findViewById(R.id.btn_visitor)).setText(translation.getVisitor());
        ((Button) findViewById(R.id.btn_cancel)).setText(translation.getCancel());
        ((Button) findViewById(R.id.btn_enter_login)).setText(translation.getEnter());

        ((Button) findViewById(R.id.btn_forgotten_pin)).setText(translation.getForgottenPin());

        ((EditText) findViewById(R.id.mail)).setHint(translation.getYour_email_address());
        ((EditText) findViewById(R.id.pin)).setHint(translation.getPin());
    }


    @Override
    protected void onResume() {

        super.onResume();

        // Auto sign-in needs a school id, non-empty forename, email and PIN, and a non-null
        // number. Number may be empty and surname is not checked, so "Ann", an email, "" and a PIN
        // are enough.
        final Integer school_id = getConfigValI("school_id");

        final String fname = getConfigValS("forename");
        getConfigValS("surname");
        final String email = getConfigValS("email");
        final String number = getConfigValS("number");
        final String pin = getConfigValS("pin");

        getConfigValI("is_admin");

        // If any required value is missing, the screen stays on the start buttons and waits for
        // the user.
        if ((school_id != null) && (fname != null) && (!fname.isEmpty()) && (email != null) && (!email.isEmpty()) && (number != null) && (pin != null) && (!pin.isEmpty())) {

            // Fetch the FCM registration token
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            }

                            // Get new FCM registration token
                            String token = task.isSuccessful() ? task.getResult() : null;

                            // A failed fetch stores null as the token, and login is sent with that
                            // null token.
                            setConfigValS("token", token);

                            loginUser(String.valueOf(school_id), fname, email, number, pin, token);
                        }
                    });
        }
    }

    /**
     * Signs in with stored credentials, as used by onResume. On success it saves the profile,
     * replaces the school table, sets the admin flag and goes straight to SplashActivity without
     * the fingerprint offer.
     */
    public void loginUser(final String school_id, final String name, final String email, final String number, final String pin, final String token) {

        showProgress(true);

        Tasks.executeInBackground(this, new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return getApi().login(school_id, name, email, number, pin, false, token);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {
                showProgress(false);

                // Success needs a non-null reply, a true status and a user payload; any other
                // reply ends in one of the two error dialogs below.
                if ((result != null) && result.getStatus() && (result.mData != null)) {
                    User user = (User) result.mData;

                    // Email and PIN are saved from the arguments, while the names and number come
                    // from the server's copy of the user.
                    setConfigValI("user_id", user.user_id);
                    setConfigValS("forename", user.forename);
                    setConfigValS("surname", user.surname);
                    setConfigValS("name", user.name);
                    setConfigValS("number", user.contact_number);
                    setConfigValS("email", email);
                    setConfigValS("pin", pin);

                    DaoConfig config = new DaoConfig();

                    // Makes this school the current one in the application object before the next
                    // screen starts.
                    MSAApplication.getApplication(SchoolActivity.this).setSchool(mUI);

                    // should_update_notification_groups is a Boolean that may be null; null is
                    // stored as false.
                    if (user.should_update_notification_groups != null && user.should_update_notification_groups) {
                        config.putValB("should_update_notification_groups", true, getDb());
                    } else {
                        config.putValB("should_update_notification_groups", false, getDb());
                    }



                    // The table is cleared and refilled in one transaction. If an insert throws,
                    // endTransaction runs without setTransactionSuccessful, so the delete is
                    // rolled back and the old rows stay.
                    SchoolEntityDao dao = AppDefinition.getDaoSession().getSchoolEntityDao();
                    try {
                        dao.getDatabase().beginTransaction();
                        dao.deleteAll();

                        for (SchoolBrief school: user.getAllSchools()) {
                            dao.insert(new SchoolEntity(school.school_id.intValue(), school.school_name));
                        }

                        dao.getDatabase().setTransactionSuccessful();
                    } finally {
                        dao.getDatabase().endTransaction();
                    }


                    // Reset to 0 first so a user with no matching school is never left marked as
                    // admin from an earlier session.
                    setConfigValI("is_admin", 0);
                    try {
                        for (UserSchool school: user.schools) {
                            // school_id arrives as a String and is parsed for comparison; a
                            // non-numeric id throws, which the catch logs, leaving is_admin at 0.
                            if (Objects.equals(school.getSchool().school_id, Integer.valueOf(school_id))) {
                                setConfigValI("is_admin", school.is_admin() ? 1 : 0);
                            }
                        }
                    }
                    catch(Exception e) {
                        Logger.logError("is_admin", e);
                    }


                    // Same hand-off as finishSuccessfulLogin: SplashActivity gets the School
                    // object and this screen closes.
                    Intent intent = new Intent(SchoolActivity.this, SplashActivity.class);
                    intent.putExtra("ui", mUI);

                    startActivity(intent);

                    finish();

                } else if (result != null && !result.getStatus() && result.mErrorMessage != null) {
                    showProgress(false);

                    Utils.showMessageDialog(SchoolActivity.this, result.mErrorMessage, translation.getErrorAlert(), translation.getOk(), null);
                } else {
                    showProgress(false);

                    Utils.showMessageDialog(SchoolActivity.this, translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                DialogUtils.showDialog(SchoolActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            }
        });
    }

    /**
     * Sends the registration form to the API. Credentials are saved only when the returned user
     * has both confirmed terms and verified email; other outcomes go to handleErrorApiResponse. A
     * null reply, or a true status with no payload, shows nothing beyond hiding the progress view.
     */
    public void registerUser(final int school_id, final String name, final String surname, final String email, final String number, final String pin, final String userType) {

        showProgress(true);

        Tasks.executeInBackground(this, new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return getApi().register(name, surname, email, number, String.valueOf(school_id), pin, userType);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {
                showProgress(false);

                if (result != null) {
                    if (result.getStatus()) {
                        if (result.mData != null) {
                            User user = (User) result.mData;
                            if (user.has_confirmed_terms && user.has_verified_email) {
                                // Saving school_id together with name, email, number and PIN lets
                                // onResume sign in automatically next time.
                                setConfigValI("school_id", school_id);
                                setConfigValI("user_id", user.user_id);
                                setConfigValS("forename", name);
                                setConfigValS("surname", surname);
                                setConfigValS("email", email);
                                setConfigValS("number", number);
                                setConfigValS("pin", pin);
                                // user_type is written only when a type was chosen; with no type
                                // the previously stored value stays.
                                if (!TextUtils.isEmpty(userType)) {
                                    setConfigValS("user_type", userType);
                                }


                                // is_admin starts at 0 and is raised only for the entry whose
                                // school id matches the one just registered for.
                                setConfigValI("is_admin", 0);

                                for (UserSchool school: user.schools) {
                                    // The Integer school_id is unboxed for the == comparison with
                                    // the int argument.
                                    if (school.getSchool().school_id == school_id)
                                        setConfigValI("is_admin", school.is_admin() ? 1 : 0);
                                }

                                // The user is offered fingerprint sign-in first, and
                                // SplashActivity opens only after that choice is settled.
                                processFingerprintAuthFeatureRequest(context, () -> finishSuccessfulLogin());
                            } else {
                                // true resets the screen to the start buttons if the email is
                                // still unverified.
                                handleErrorApiResponse(result, true);
                            }
                        }
                    } else {
                        handleErrorApiResponse(result, false);
                    }
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                DialogUtils.showDialog(SchoolActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            }
        });
    }


    /**
     * Shows exactly one panel for states 0 to 2 and hides all three for state 3; any other value
     * leaves visibility unchanged.
     */
    public void updateUI(int state) {
        switch (state) {
            case 0: //Start
                setVisibility(R.id.buttons, true);
                setVisibility(R.id.sign_in, false);
                setVisibility(R.id.register, false);
                break;
            case 1: //Sign-in
                setVisibility(R.id.buttons, false);
                setVisibility(R.id.sign_in, true);
                setVisibility(R.id.register, false);
                break;
            case 2: //Register
                setVisibility(R.id.buttons, false);
                setVisibility(R.id.sign_in, false);
                setVisibility(R.id.register, true);
                break;
            case 3: //Working
                setVisibility(R.id.buttons, false);
                setVisibility(R.id.sign_in, false);
                setVisibility(R.id.register, false);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register) {
            updateUI(2);
        } else if (id == R.id.btn_sign_in) {
            updateUI(1);
        } else if (id == R.id.btn_back) {
            // Removing the saved school_id means onResume's auto sign-in condition fails until a
            // school id is stored again.
            deleteVal("school_id");
            finish();
        } else if (id == R.id.btn_cancel) {
            updateUI(0);
        } else if (id == R.id.cancel_register) {
            updateUI(0);
        } else if (id == R.id.btn_enter_login) {

            // Fetch the FCM registration token
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            }

                            // Get new FCM registration token
                            String token = task.isSuccessful() ? task.getResult() : null;

                            setConfigValS("token", token);

                            loginUser();
                        }
                    });

        } else if (id == R.id.btn_forgotten_pin) {
            forgottenPin();
        } else if (id == R.id.enter_register) {
            // Registration runs in steps: validate the form, pick a user type, accept terms, then
            // registerUser() is called from onActivityResult when the terms screen returns
            // RESULT_OK.
            if (validateRegistrationFields()) {
                enterUserType(new OnQuerySelectionResult() {
                    @Override
                    public void onQuerySelectionResult(boolean valid, int selection) {
                        if (valid) {
                            List<UserType> userTypes = mUI.getUserTypes();
                            // A selection of -1 comes from enterUserType when the school has no
                            // user types; the tag is then cleared so registration sends a null
                            // type.
                            if (selection >= 0 && userTypes != null && userTypes.size() > 0) {
                                mUserTypeId = String.valueOf(userTypes.get(selection).id);
                                findViewById(R.id.user_type).setTag(mUserTypeId);
                            } else {
                                findViewById(R.id.user_type).setTag(null); // Allow to choose no user type
                            }

                            // The terms screen opens whether or not a type was chosen.
                            final Intent intent = new Intent(SchoolActivity.this, TermsConditionsActivity.class);
                            intent.putExtra("school", mUI);
                            startActivityForResult(intent, REQUEST_TERMS_REGISTER);
                        }
                    }
                });
            }
        } else if (id == R.id.btn_visitor) {
            onVisitorButtonClicked();
        }
    }


    /**
     * Builds the list of type names and asks the user to pick one. With a null or empty list it
     * reports (true, -1) at once and shows no dialog. Only a valid pick is forwarded, so backing
     * out of the dialog never calls the listener and registration stops there. With types [Parent,
     * Staff], picking Staff reports position 1.
     */
    public void enterUserType(OnQuerySelectionResult listener){
        String[] selections = new String[0];
        List<UserType> userTypes = mUI.getUserTypes();
        if (userTypes != null && userTypes.size() > 0) {
            selections = new String[userTypes.size()];

            for (int i = 0; i < userTypes.size(); i++)
                selections[i] = userTypes.get(i).name;
        } else {
            if (listener != null) {
                listener.onQuerySelectionResult(true, -1);
            }
            return;
        }

        ShareUtils.showSelection(this, selections, translation.getSelectUserType(), new OnQuerySelectionResult() {
            @Override
            public void onQuerySelectionResult(boolean valid, int position) {
                if (valid) {
                    if (listener != null) {
                        listener.onQuerySelectionResult(true, position);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TERMS_REGISTER:
                if (resultCode == RESULT_OK) {
                    // Reads the form fields and the user_type tag as they are now, after the terms
                    // screen closes.
                    registerUser();
                }
                break;
            case REQUEST_TERMS_LOGIN:
                // The PIN field is always cleared; a non-empty new_password extra is put back in
                // it and used to sign in again at once, otherwise the user must type the PIN.
                if (resultCode == RESULT_OK && data != null) {
                    ((EditText) findViewById(R.id.pin)).setText("");
                    if (data.hasExtra("new_password")) {
                        String newPassword = data.getStringExtra("new_password");
                        if (!TextUtils.isEmpty(newPassword)) {
                            ((EditText) findViewById(R.id.pin)).setText(newPassword);

                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(@NonNull Task<String> task) {
                                            if (!task.isSuccessful()) {
                                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                            }

                                            // Get new FCM registration token
                                            String token = task.isSuccessful() ? task.getResult() : null;

                                            setConfigValS("token", token);

                                            loginUser();
                                        }
                                    });


                        }
                    }

                }
                break;
            case REQUEST_TERMS_VISITOR:
                if (resultCode == RESULT_OK) {
                    // A visitor who chose to register comes back here with RESULT_OK and lands on
                    // the registration form.
                    updateUI(2); //Go to the registration form
                }
                break;
        }
    }

    /**
     * Takes a View so it can act as a click handler; hides the hint panel opened by the field icon
     * taps.
     */
    public void onHintCloseButtonClicked(View view) {
        findViewById(R.id.register_hint_view).setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the main screen on the contacts fragment, with a flag asking it to show a register
     * button. Its result returns under REQUEST_TERMS_VISITOR.
     */
    private void onVisitorButtonClicked() {
        Intent intent = new Intent(SchoolActivity.this, MainActivity.class);

        intent.putExtra("show_fragment", Fragments.FRAGMENT_CONTACTS);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_register_button", true);
        intent.putExtra("show_fragment_bundle", bundle);

        intent.putExtra("ui", mUI);
        SchoolActivity.this.startActivityForResult(intent, REQUEST_TERMS_VISITOR);
    }

    /**
     * Gathers the registration form values and the user type from the user_type view's tag, then
     * calls the seven-argument registerUser.
     */
    public void registerUser() {
        final EditText first = ((EditText) findViewById(R.id.name));
        final EditText last = ((EditText) findViewById(R.id.surname));
        final EditText mail = ((EditText) findViewById(R.id.email));
        final EditText confirmEmail = ((EditText) findViewById(R.id.confirm_email));
        final EditText num = ((EditText) findViewById(R.id.number));
        final EditText pin = ((EditText) findViewById(R.id.pin_register));


        final String name = first.getText().toString();
        final String surname = last.getText().toString();
        final String email = mail.getText().toString();
        final String confirm = confirmEmail.getText().toString();
        final String number = num.getText().toString();
        final String password = pin.getText().toString();

        final String userType = (String) findViewById(R.id.user_type).getTag();
        registerUser(mUI.school_id, name, surname, email, number, password, userType);
    }

    /**
     * Checks the form in a fixed order and shows a dialog for the first failure. Forename, email
     * and confirmation are required, both emails must be valid and equal, and the PIN must be
     * present and strong. Surname and number are not required.
     */
    private boolean validateRegistrationFields() {
        final EditText first = ((EditText) findViewById(R.id.name));
        final EditText mail = ((EditText) findViewById(R.id.email));
        final EditText confirmEmail = ((EditText) findViewById(R.id.confirm_email));
        final EditText num = ((EditText) findViewById(R.id.number));
        final EditText pin = ((EditText) findViewById(R.id.pin_register));

        final String name = first.getText().toString();
        final String email = mail.getText().toString();
        final String confirm = confirmEmail.getText().toString();
        final String number = num.getText().toString();
        final String password = pin.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(confirm)) {
            Utils.showMessageDialog(this, translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
            return false;
        }

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(confirm)) {
            if (!Utils.isEmailValid(email)) {
                Utils.showMessageDialog(this, getString(R.string.error_register_3), translation.getErrorAlert(), translation.getOk(), null);

                return false;
            } else if (!Utils.isEmailValid(confirm)) {
                Utils.showMessageDialog(this, getString(R.string.error_register_3), translation.getErrorAlert(), translation.getOk(), null);

                return false;
            } else if (!email.equals(confirm)) {
                Utils.showMessageDialog(this, translation.getEmailAddressesDontMatch(), translation.getErrorAlert(), translation.getOk(), null);

                return false;
            }

            if (TextUtils.isEmpty(password)) {
                Utils.showMessageDialog(this, translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);

                return false;
            }
        }

        // Strong means at least one lowercase and one uppercase letter (the PIN changes under both
        // case conversions), at least one digit and six or more characters. "Abc123" passes;
        // "abc123" fails on case, "Abcdef" on the digit, "Ab1" on length.
        if (TextUtils.isEmpty(password)) {
            Utils.showMessageDialog(this, translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
            return false;
        } else if (password.equals(password.toLowerCase())
                || password.equals(password.toUpperCase())
                || !password.matches(".*\\d+.*")
                || password.length() < 6) {

            Utils.showMessageDialog(this, translation.get_failed_password_validation(), translation.getErrorAlert(), translation.getOk(), null);
            return false;
        }

        return true;
    }


    /**
     * Signs in from the form. Email and PIN are saved before the call and the PIN is removed again
     * on error. Unlike the six-argument version it adds or replaces school rows without clearing
     * the table, sets the language if unset and offers fingerprint sign-in before finishing.
     */
    public void loginUser() {

        showProgress(true);

        Tasks.executeInBackground(this, ()-> {
            MSAApi api = getApi();

            final String email = ((EditText) findViewById(R.id.mail)).getText().toString();
            final String pin = ((EditText) findViewById(R.id.pin)).getText().toString();

            setConfigValS("email", email);
            setConfigValS("pin", pin);

                    // The token was stored by the FCM callback that started this call; it may be
                    // null.
                    String _token = getConfigValS("token");

            // Name and number are sent as null because the form asks only for email and PIN.
            return api.login(String.valueOf(mUI.school_id), null, email, null, pin, false, _token);

        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {
                showProgress(false);

                if (result != null) {
                    if (result.getStatus()) {
                        if (result.mData != null) {
                            User user = (User) result.mData;

                            setConfigValI("user_id", user.user_id);
                            setConfigValS("forename", user.forename);
                            setConfigValS("surname", user.surname);
                            setConfigValS("number", user.contact_number);



                            setConfigValI("is_admin", 0);

                            for (UserSchool school: user.schools) {
                                if (Objects.equals(school.getSchool().school_id, mUI.school_id)) {
                                    setConfigValI("is_admin", school.is_admin() ? 1 : 0);
                                }
                            }


                            // The language is set to the device language only when no language has
                            // been saved yet.
                            if (getConfigValS("lang") == null) setConfigValS("lang", Locale.getDefault().getLanguage());


                            SchoolEntityDao dao = AppDefinition.getDaoSession().getSchoolEntityDao();

                            try {
                                dao.getDatabase().beginTransaction();

                                for (SchoolBrief school: user.getAllSchools()) {
                                    // insertOrReplace updates schools already stored and keeps
                                    // rows for schools not in this reply.
                                    dao.insertOrReplace(new SchoolEntity(school.school_id.intValue(), school.school_name));
                                }

                                dao.getDatabase().setTransactionSuccessful();
                            } finally {
                                dao.getDatabase().endTransaction();
                            }


                            processFingerprintAuthFeatureRequest(context, ()-> finishSuccessfulLogin());
                        }
                    } else {
                        handleErrorApiResponse(result, false);
                    }
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                // Without a saved PIN the onResume auto sign-in condition fails, so it does not
                // repeat with this PIN.
                deleteVal("pin");
                showProgress(false);

                DialogUtils.showDialog(SchoolActivity.this, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            }
        });
    }

    /**
     * Reads the reply's data object and handles three cases in order, each returning early: terms
     * not confirmed opens a terms dialog, a required new password opens ChangePasswordActivity,
     * and an unverified email shows the server message. A missing flag counts as the harmless
     * default. Anything else falls through to the error dialog.
     */
    private void handleErrorApiResponse(Reply reply, boolean resetOnFailure) {
        JSONObject root = reply.getJson();
        if (root != null) {
            final JSONObject data = root.optJSONObject("data");
            if (data != null) {
                if (!data.optBoolean("has_confirmed_terms", true)) {
                    final int userId = data.optInt("user_id", -1);
                    // A missing user_id becomes -1; then no dialog appears and the method still
                    // returns, so no error is shown.
                    if (userId != -1) {
                        new AlertDialog.Builder(this).setTitle(translation.getJustAMoment())
                                .setMessage(translation.getNotAcceptedBeforeMessage())
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .setPositiveButton(R.string.login_dialog_button_view, (dialog, which) -> {
                                    final Intent intent = new Intent(SchoolActivity.this, TermsConditionsActivity.class);
                                    intent.putExtra("school", mUI);
                                    intent.putExtra("confirm_immediately", true);
                                    intent.putExtra("user_id", userId);
                                    startActivityForResult(intent, REQUEST_TERMS_LOGIN);
                                }).show();
                    }
                    return;
                }
                if (data.optBoolean("requires_new_password", false)) {
                    final int userId = data.optInt("user_id", -1);
                    if (userId != -1) {
                        final Intent intent = new Intent(SchoolActivity.this, ChangePasswordActivity.class);
                        intent.putExtra("school", mUI);
                        intent.putExtra("confirm_immediately", true);
                        intent.putExtra("user_id", userId);
                        // This result arrives under REQUEST_TERMS_LOGIN, where a returned
                        // new_password fills the PIN field and signs in again.
                        startActivityForResult(intent, REQUEST_TERMS_LOGIN);
                    }
                    return;
                }
                if (!data.optBoolean("has_verified_email", true)) {
                    new AlertDialog.Builder(this)
                            .setTitle(translation.getHangOn())
                            .setMessage(root.optString("message"))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    // Only the registration path passes true, taking the user back to the start
                    // buttons.
                    if (resetOnFailure) {
                        updateUI(0);
                    }
                    return;
                }
            }
        }
        if (reply.mErrorMessage != null) {
            showProgress(false);

            Utils.showMessageDialog(SchoolActivity.this, reply.mErrorMessage, translation.getErrorAlert(), translation.getOk(), null);
        } else {
            showProgress(false);

            Utils.showMessageDialog(SchoolActivity.this, translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
        }
    }

    /**
     * From API 23, when fingerprint auth is available, asks in a dialog that cannot be dismissed
     * whether to use it. Yes goes through verifyFingerprint and No runs the runnable at once;
     * without fingerprint support the runnable runs directly.
     */
    public void processFingerprintAuthFeatureRequest(Context context, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintAuthManager manager = new FingerprintAuthManager(context);

            if (manager.checkAuthPossible() == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {
                AlertDialog dlg = DialogUtils.createDialog(context, "", "Would you like use Fingerprint authentication instead of your pin to send request?", "Yes", (dialog, which) -> verifyFingerprint(manager, ()->runnable.run()), "No", (dialog, which) -> runnable.run());
                dlg.setCancelable(false);

                dlg.show();
            } else runnable.run();

        } else runnable.run();
    }

    /**
     * bringToFront puts the progress view above the forms so it covers them while a request runs.
     */
    public void showProgress(boolean visible) {
        progress = findViewById(R.id.progress);
        if (visible) {
            progress.setVisibility(View.VISIBLE);
            progress.bringToFront();
        } else {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * SplashActivity receives the School object under "ui"; finish() removes this screen so Back
     * does not return to it.
     */
    private void finishSuccessfulLogin() {
        Intent intent = new Intent(SchoolActivity.this, SplashActivity.class);
        intent.putExtra("ui", mUI);

        startActivity(intent);

        finish();
    }

    /**
     * Shows a fingerprint dialog and starts authentication. Only success sets fingerprint_enabled
     * true; errors, help messages and failed matches set it false. Success, Cancel and an error
     * while the dialog shows all continue the sign-in. A failed match or help message leaves the
     * dialog open so the user can try again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void verifyFingerprint(FingerprintAuthManager manager, Runnable successListener) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).setCancelable(false)
                .setView(getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false))
                .setNegativeButton(translation.getCancel(), (dialogInterface, i) -> {
                    // Cancel stops the scan and continues without changing fingerprint_enabled.
                    manager.cancelFingerprintAuth();
                    successListener.run();
                }).create();
        dlg.show();
        manager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                setConfigValB("fingerprint_enabled", false);
                // After Cancel the dialog is gone and the sign-in has already gone on.
                if (dlg.isShowing()) {
                    dlg.dismiss();
                    successListener.run();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                setConfigValB("fingerprint_enabled", false);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setConfigValB("fingerprint_enabled", true);

                // The dialog is closed before continuing so it is gone when the next screen opens.
                dlg.dismiss();

                successListener.run();
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed match keeps the dialog up for another attempt.
                setConfigValB("fingerprint_enabled", false);
            }
        });
    }

    /**
     * Asks for an email in a dialog that cannot be dismissed; OK shows the progress view and runs
     * ForgottenPinTask with that email on the shared thread pool.
     */
    private void forgottenPin() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_forgotten_pin, null, false);
        ((TextView) view.findViewById(R.id.dialog_forgotten_pin_text)).setText(translation.getEnterEmail());

        new AlertDialog.Builder(this).setTitle("Forgotten pin")
                .setView(view).setCancelable(false)
                .setPositiveButton(translation.getOk(), (dialog, which) -> {
                    String email = ((EditText) ((AlertDialog) dialog).findViewById(R.id.dialog_forgotten_pin_input))
                            .getText().toString();

                    showProgress(true);

                    new ForgottenPinTask(this, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                })
                .setNegativeButton(translation.getCancel(), null).create().show();
    }
}
