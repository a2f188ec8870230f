/*
 * Drives the absence report screen through the real activity. Each test signs in, opens the form
 * from the menu and fills it with fillFormWithout, which sets the text fields and picks both dates
 * through the real picker dialogs. The report is then sent through sendWithPin or the fingerprint
 * prompt. The checks read back the fake server's recorded requestAbsence calls and the dialog
 * text. fillFormWithout sets the shared main field, so openPicker, pickDate and sendWithPin only
 * work after it has run.
 */
package uk.co.syrodex.myschoolapp.app.absencereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowFingerprintManager;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.SignInTest;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.home.HomeFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class AbsenceTest extends AppTest {

    /**
     * The activity under test. It stays null until fillFormWithout signs in, and every helper
     * reads its views from it.
     */
    private MainActivity main;

    /** Signs Anna in, opens the form from the menu and fills it, leaving out the field given. */
    private void fillFormWithout(int emptyField) throws Exception {
        main = signIn();
        openMenu(main, MenuItem.ABSENCE_REPORT);
        waitFor(() -> main.getCurrentFragment() instanceof AbsenceReportingFragment);
        // values and ids are parallel arrays: the value at index i goes into the field whose id is
        // at the same index, so both must keep the same order and length.
        String[] values = {"Lily", "Parker", "Oak", "6", "Dentist appointment"};
        int[] ids = {R.id.absence_first_name, R.id.absence_surname, R.id.absence_class, R.id.absence_year_group, R.id.absence_reason};
        for (int i = 0; i < ids.length; i++) {
            // Passing 0 fills every field, since Android resource ids are never 0. Passing a
            // field's id leaves only that field blank.
            if (ids[i] != emptyField) {
                ((EditText) main.findViewById(ids[i])).setText(values[i]);
            }
        }
        // The picker's months are zero-based, so month 2 is March. The first date then shows as
        // 09/03/2026 and the return date as 11/03/2026.
        pickDate(R.id.absence_first_date, "FirstDatePickerFragment", 2026, 2, 9);
        pickDate(R.id.absence_expected_return, "ReturnDatePickerFragment", 2026, 2, 11);
    }

    /** Opens the field's date picker as the user does. */
    private DatePickerDialog openPicker(int field, String tag) {
        main.findViewById(field).performClick();
        // The dialog is added under its tag after the click, so the lookup waits for it instead of
        // reading it at once.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the field's date picker, taps the day and OK as the user does. */
    private void pickDate(int field, String tag, int year, int month, int day) {
        DatePickerDialog picker = openPicker(field, tag);
        picker.onDayOfMonthSelected(year, month, day);
        // The OK button is looked up in the dialog's own view with the picker library's resource
        // id, not the app's R.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor(() -> true);
    }

    /** Sends the form and answers the PIN prompt. */
    private void sendWithPin(String pin) {
        main.findViewById(R.id.absence_submit).performClick();
        answerDialog(pin);
    }

    @Test
    public void completeReportReachesTheServer() throws Exception {
        // Passing 0 leaves no field empty, so the form is complete.
        fillFormWithout(0);
        assertEquals("09/03/2026", ((TextView) main.findViewById(R.id.absence_first_date)).getText().toString());
        // The picker reopens on the picked date.
        DatePickerDialog reopened = openPicker(R.id.absence_first_date, "FirstDatePickerFragment");
        // getSelectedDay keeps the picker's zero-based month, so the day picked as 2026, 2, 9
        // reads back as 2026-2-9, not 2026-3-9.
        MonthAdapter.CalendarDay shown = reopened.getSelectedDay();
        assertEquals("2026-2-9", shown.getYear() + "-" + shown.getMonth() + "-" + shown.getDay());
        // The reopened picker is closed before sending so it is not left open over the form.
        reopened.dismiss();
        sendWithPin("Parent123");
        // Waits until the request is recorded and the progress view is no longer visible, so the
        // result dialog below is read after loading ends.
        waitFor(() -> !server.requests("requestAbsence").isEmpty() && main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);

        Map<String, String> sent = server.requests("requestAbsence").get(0);
        // school_id and user_id come from the signed-in account, not the form. The other fields
        // must echo the typed values, with both dates in dd/MM/yyyy form.
        assertEquals("101", sent.get("school_id"));
        assertEquals("1001", sent.get("user_id"));
        assertEquals("Lily", sent.get("first_name"));
        assertEquals("Parker", sent.get("surname"));
        assertEquals("Oak", sent.get("pupil_class"));
        assertEquals("6", sent.get("year_group"));
        assertEquals("09/03/2026", sent.get("first_date"));
        assertEquals("11/03/2026", sent.get("return_date"));
        assertEquals("Dentist appointment", sent.get("reason"));

        // The server's message, then back.
        assertTrue(dialogText().contains("Thank you. The absence of Lily Parker has been reported."));
        // Closing the message must take the app back to the home screen.
        answerDialog(null);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        // Leaves the surname blank. Validation must stop the send before any PIN prompt or
        // request.
        fillFormWithout(R.id.absence_surname);
        main.findViewById(R.id.absence_submit).performClick();
        assertTrue(dialogText().contains("Please fill in all fields."));
        assertTrue(server.requests("requestAbsence").isEmpty());
    }

    @Test
    public void wrongPinSendsNothing() throws Exception {
        fillFormWithout(0);
        // This PIN differs from the account's, so the mismatch message must appear and no request
        // may be recorded.
        sendWithPin("Wrong123");
        assertTrue(dialogText().contains("The PINs do not match."));
        assertTrue(server.requests("requestAbsence").isEmpty());
    }

    /** A help hint closes the fingerprint prompt and stops the sensor, so a later touch sends nothing. */
    @Test
    public void fingerprintHintStopsTheScan() throws Exception {
        // Prepares the shadow fingerprint sensor before sign-in. The returned shadow is used below
        // to simulate a touch.
        ShadowFingerprintManager sensor = SignInTest.fingerprintReady();
        fillFormWithout(0);
        // Turns fingerprint on in the app's stored config after the form is filled, so the submit
        // click raises the sensor prompt instead of the PIN prompt.
        new DaoConfig().putValB("fingerprint_enabled", true, MSAApplication.getInstance().getDb());
        main.findViewById(R.id.absence_submit).performClick();
        waitFor(() -> dialogText().contains("Touch the fingerprint sensor"));
        SignInTest.fingerprintHint();
        // An empty dialog text means no prompt is left showing after the hint.
        assertEquals("", dialogText());
        // The shadow throws IllegalStateException when a success is simulated while no scan is
        // listening, so this shows the scan was cancelled.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertTrue(server.requests("requestAbsence").isEmpty());
    }
}
