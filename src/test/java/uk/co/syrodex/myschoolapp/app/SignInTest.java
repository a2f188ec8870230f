/*
 * Exercises the school screen's sign-in paths end to end against the fake server: saved
 * credentials, email and PIN, server refusals, registration with its user-type choice and terms
 * screen, the forced password change, forgotten-PIN requests from two screens, and optional
 * fingerprint sign-in. Each path ends either in a dialog whose text is checked or in a started
 * splash for school 101, which assertSplash takes and checks. Screens that return a result are
 * handed back to the school screen through returnResult. Fingerprint tests first make the sensor,
 * lock screen and permission look ready, and install FakeKeyStore under the AndroidKeyStore name
 * so the app can build its key and cipher.
 */
package uk.co.syrodex.myschoolapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.register.TermsConditionsActivity;

/** Sign-in, registration, terms, forced password change, forgotten PIN and fingerprint opt-in (S6-S12). */
public class SignInTest extends AppTest {

    @Test
    public void savedCredentialsSignInByThemselves() throws Exception {
        // Stored credentials for user 1001 let opening the school sign in with no typing. The
        // login request must carry the stored name and a non-empty token.
        signedIn(101, 1001);
        openSchool(101);
        assertSplash(101);
        assertEquals("Anna", server.requests("login").get(0).get("name"));
        assertTrue(server.requests("login").get(0).get("token").length() > 0);
    }

    @Test
    public void signInWithEmailAndPin() throws Exception {
        SchoolActivity school = signInAs(openSchool(101), "anna.parent@example.com", "Parent123");
        assertSplash(101);
        // After email and PIN sign-in, the school's config holds the user id and the school table
        // has two rows.
        assertEquals(Integer.valueOf(1001), school.getConfigValI("user_id"));
        assertEquals(2, AppDefinition.getDaoSession().getSchoolEntityDao().loadAll().size());
    }

    @Test
    public void wrongPinShowsTheServerMessage() throws Exception {
        signInAs(openSchool(101), "anna.parent@example.com", "Parent999");
        // The dialog shows the server's own refusal text rather than a built-in translation.
        assertTrue(dialogText().contains("The email address or PIN is incorrect."));
    }

    /** A device with an enrolled finger, a secure lock screen and the key store: the sensor's shadow. */
    public static ShadowFingerprintManager fingerprintReady() {
        // Shadow.extract returns the Robolectric shadow behind the real system service, so its
        // setters change what the app's FingerprintManager reports.
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Security providers are process-wide and outlive a single test, so the fake is added only
        // when no provider of that name exists yet.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new FakeKeyStore.Vendor());
        }
        return sensor;
    }

    /** The sensor reports a help hint (finger moved too fast) to the scan waiting on it. */
    public static void fingerprintHint() {
        // The shadow holds the callback of the scan in progress in a static field named
        // pendingCallback, read here by reflection.
        FingerprintManager.AuthenticationCallback scan = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        scan.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast");
        waitFor(() -> true);
    }

    @Test
    public void fingerprintCanReplaceThePin() throws Exception {
        ShadowFingerprintManager sensor = fingerprintReady();

        SchoolActivity school = signInAs(openSchool(101), "anna.parent@example.com", "Parent123");
        // With a ready sensor, the app offers fingerprint sign-in after a correct PIN and before
        // the splash.
        assertTrue(dialogText().contains("Fingerprint"));
        // Accepting the offer starts a scan, and a prompt asks for a touch.
        answerDialog(null);
        waitFor(() -> dialogText().contains("Touch the fingerprint sensor"));
        // The shadow reports a successful scan to the pending callback. That completes sign-in and
        // stores the opt-in flag in the school's database.
        sensor.authenticationSucceeds();
        assertSplash(101);
        assertEquals(Boolean.TRUE, new DaoConfig().getValB("fingerprint_enabled", school.getDb()));
    }

    @Test
    public void cancellingTheFingerprintStillSignsIn() throws Exception {
        fingerprintReady();
        signInAs(openSchool(101), "anna.parent@example.com", "Parent123");
        answerDialog(null);
        waitFor(() -> dialogText().contains("Touch the fingerprint sensor"));
        // In an AlertDialog, button2 is the negative button. Cancelling the scan must still finish
        // the PIN sign-in.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertSplash(101);
    }

    @Test
    public void deviceWithoutFingerprintSignsInWithThePin() throws Exception {
        // With the fingerprint service marked unavailable, no offer dialog comes between the PIN
        // and the splash.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        signInAs(openSchool(101), "anna.parent@example.com", "Parent123");
        assertSplash(101);
    }

    @Test
    public void registerAddsTheUser() throws Exception {
        SchoolActivity school = register(openSchool(101), "Zoe", "zoe@example.com", "zoe@example.com", "Secret12");
        // Registration asks for the user type in a list dialog. Position 1 is its second entry.
        ListView types = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(null, 1, 1);
        TermsConditionsActivity terms = follow(TermsConditionsActivity.class);
        accept(terms);
        // The terms screen's result goes back to the school screen, which completes registration
        // and opens the splash.
        returnResult(school, terms);
        assertSplash(101);
        // The new user is expected at index 6 of the server's users, stored with user type 2 for
        // that second entry.
        JsonObject added = server.state().getAsJsonArray("users").get(6).getAsJsonObject();
        assertEquals("zoe@example.com", added.get("email").getAsString());
        assertEquals("2", added.get("user_type_id").getAsString());
    }

    @Test
    public void registerRefusesAnEmptyField() throws Exception {
        register(openSchool(101), "", "zoe@example.com", "zoe@example.com", "Secret12");
        assertTrue(dialogText().contains(translation().getFillAllFields()));
    }

    @Test
    public void registerRefusesMismatchedEmails() throws Exception {
        register(openSchool(101), "Zoe", "zoe@example.com", "zoe@example.org", "Secret12");
        assertTrue(dialogText().contains(translation().getEmailAddressesDontMatch()));
    }

    @Test
    public void registerRefusesAWeakPin() throws Exception {
        register(openSchool(101), "Zoe", "zoe@example.com", "zoe@example.com", "secret12");
        // This PIN differs from the accepted Secret12 only by its lowercase first letter, and that
        // alone fails validation.
        assertTrue(dialogText().contains(translation().get_failed_password_validation()));
    }

    @Test
    public void termsAreConfirmedBeforeSignIn() throws Exception {
        // This user has not accepted the terms, so sign-in stops with a prompt instead of the
        // splash.
        SchoolActivity school = signInAs(openSchool(101), "ben.terms@example.com", "Terms1234");
        assertTrue(dialogText().contains(translation().getNotAcceptedBeforeMessage()));
        answerDialog(null);
        TermsConditionsActivity terms = follow(TermsConditionsActivity.class);
        accept(terms);
        waitFor(terms::isFinishing);
        // The terms screen finishes with RESULT_OK once the server has recorded acceptance for
        // user 1002.
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertEquals("1002", server.requests("confirmTermsAndConditions").get(0).get("user_id"));
        // With the terms now accepted, the same credentials reach the splash.
        signInAs(school, "ben.terms@example.com", "Terms1234");
        assertSplash(101);
    }

    @Test
    public void forcedPasswordChangeSignsInWithTheNewOne() throws Exception {
        SchoolActivity school = signInAs(openSchool(101), "carol.change@example.com", "Change123");
        // This user must change password, so sign-in opens the change screen instead of the
        // splash.
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.new_password_field)).setText("Fresh2026");
        ((EditText) change.findViewById(R.id.confirm_new_password_field)).setText("Fresh2026");
        // A wrong old password is refused by the server and the screen stays.
        ((EditText) change.findViewById(R.id.old_password_field)).setText("Wrong123");
        change.findViewById(R.id.new_password_confirm).performClick();
        waitFor(() -> dialogText().contains("The old password is incorrect."));
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.old_password_field)).setText("Change123");
        change.findViewById(R.id.new_password_confirm).performClick();
        // The corrected form finishes the screen, and its result sends the school screen to sign
        // in again.
        returnResult(school, change);
        assertSplash(101);
        // Index 1 is the second login request, the one after the change, and it must carry the new
        // password as its pin.
        assertEquals("Fresh2026", server.requests("login").get(1).get("pin"));
    }

    @Test
    public void forgottenPinIsSentFromBothScreens() throws Exception {
        SchoolActivity school = openSchool(101);
        school.findViewById(R.id.btn_sign_in).performClick();
        school.findViewById(R.id.btn_forgotten_pin).performClick();
        answerDialog("anna.parent@example.com");
        waitFor(() -> dialogText().contains(translation().getPinEmailMessage()));

        // The change-password screen is built directly, with the school as its extra, to reach its
        // own forgotten-PIN button.
        Intent intent = new Intent(school, ChangePasswordActivity.class).putExtra("school", school.mUI);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        change.findViewById(R.id.btn_forgotten_pin_change_pass).performClick();
        answerDialog("carol.change@example.com");
        // One reset from each screen makes two. The second came from the change screen and must
        // carry school 101 from that extra.
        waitFor(() -> server.state().getAsJsonArray("pin_resets").size() == 2);
        assertEquals("101", server.state().getAsJsonArray("pin_resets").get(1).getAsJsonObject().get("school_id").getAsString());
    }

    @Test
    public void forgottenPinRefusesAnUnknownEmail() throws Exception {
        SchoolActivity school = openSchool(101);
        school.findViewById(R.id.btn_sign_in).performClick();
        school.findViewById(R.id.btn_forgotten_pin).performClick();
        answerDialog("nobody@example.com");
        waitFor(() -> dialogText().contains(translation().getErrorAlertMessage()));
        // An unknown email gets the generic error, and the server records no reset.
        assertEquals(0, server.state().getAsJsonArray("pin_resets").size());
    }

    /**
     * Fills the sign-in form, submits it, and waits until either a new dialog shows or an activity
     * start is queued.
     */
    private static SchoolActivity signInAs(SchoolActivity school, String email, String pin) {
        school.findViewById(R.id.btn_sign_in).performClick();
        ((EditText) school.findViewById(R.id.mail)).setText(email);
        ((EditText) school.findViewById(R.id.pin)).setText(pin);
        // The dialog count is taken before the click, so a dialog already on screen cannot end the
        // wait.
        int dialogs = ShadowDialog.getShownDialogs().size();
        school.findViewById(R.id.btn_enter_login).performClick();
        // peekNextStartedActivity leaves the queued intent in place for assertSplash or follow to
        // take.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs
                || shadowOf(app()).peekNextStartedActivity() != null);
        return school;
    }

    /**
     * Opens the registration form, fills it with the given name, email, confirmation and PIN plus
     * a fixed surname and phone number, and submits. The caller checks what follows.
     */
    private static SchoolActivity register(SchoolActivity school, String name, String email, String confirm, String pin) {
        school.findViewById(R.id.btn_register).performClick();
        ((EditText) school.findViewById(R.id.name)).setText(name);
        ((EditText) school.findViewById(R.id.surname)).setText("Young");
        ((EditText) school.findViewById(R.id.email)).setText(email);
        ((EditText) school.findViewById(R.id.confirm_email)).setText(confirm);
        ((EditText) school.findViewById(R.id.number)).setText("07700 900199");
        ((EditText) school.findViewById(R.id.pin_register)).setText(pin);
        school.findViewById(R.id.enter_register).performClick();
        return school;
    }

    /** Turns on both switches and confirms. */
    private static void accept(TermsConditionsActivity terms) {
        ((Switch) terms.findViewById(R.id.terms_switch_terms)).setChecked(true);
        ((Switch) terms.findViewById(R.id.terms_switch_privacy)).setChecked(true);
        terms.findViewById(R.id.terms_confirm).performClick();
    }

    /** Hands the finished screen's result back to the school screen, as the system does. */
    private static void returnResult(SchoolActivity school, Activity from) {
        // Waits for the screen to finish, then delivers its result code and data through the
        // school screen's shadow, because Robolectric does not pass results between activities by
        // itself.
        waitFor(from::isFinishing);
        shadowOf(school).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        waitFor(() -> true);
    }

    private static void assertSplash(int schoolId) {
        // Takes the next started activity, which must be the splash, and reads the school it was
        // given as "ui".
        Intent next = nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(schoolId, (int) ((School) next.getParcelableExtra("ui")).school_id);
    }

    /**
     * Test double for the device's AndroidKeyStore, which Robolectric lacks: it hands out one AES key,
     * so the fingerprint opt-in can make its cipher for the sensor shadow.
     */
    public static class FakeKeyStore extends KeyStoreSpi {
        /**
         * The one key handed out for every alias and every generate call, so the app encrypts and
         * decrypts with the same key.
         */
        static final SecretKey KEY = new SecretKeySpec(new byte[16], "AES");

        /** The provider under the name the app asks for. */
        static class Vendor extends Provider {
            /**
             * Registers both services under the JCA's Type.Algorithm keys. The JCA creates these
             * classes from their names by reflection, so FakeKeyStore and Generator must be public
             * with public no-argument constructors.
             */
            Vendor() {
                super("AndroidKeyStore", "1.0", "test double");
                put("KeyStore.AndroidKeyStore", FakeKeyStore.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        }

        /** Gives the one key, whatever the spec. */
        public static class Generator extends KeyGeneratorSpi {
            /**
             * Every init form accepts its arguments and does nothing, since the key never changes.
             */
            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            }

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // Returns the shared key, so a key generated in one test is the key the store
                // later hands back.
                return KEY;
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Alias and password are ignored.
            return KEY;
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are held: chain, certificate, creation date and certificate alias
            // all come back null.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
        }

        @Override
        public void engineDeleteEntry(String alias) {
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.emptyEnumeration();
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            // Every alias counts as present and as a key entry, and the size is one, so any alias
            // check finds a key even though the alias list is empty.
            return true;
        }

        @Override
        public int engineSize() {
            return 1;
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return true;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
