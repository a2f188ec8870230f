/*
 * Robolectric tests that drive Settings through its visible text: shown finds a view by exact
 * text, waiting until it appears, and click climbs from that view to the nearest ancestor with a
 * click listener. The shared main field is filled once per test by openSettings, so later calls
 * only reopen the menu item in the same session. Each test then checks the screen's text, dialogs,
 * started intents, the local database through DaoConfig and the greenDAO session, and the stub
 * server's users, state and recorded requests. Dialogs are answered through answerDialog, which
 * takes the text to type or null.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import java.io.File;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.LoginActivity;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.SchoolActivity;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;

/**
 * Settings (issue 17): the account, update details, notification groups, language, change, add
 * and remove a school, log out, remove the account and the forgotten PIN, each from Settings
 * after Anna (1001) signs in at Greenfield.
 */
public class SettingsTest extends AppTest {

    /**
     * Null until the first openSettings; later calls reuse this activity instead of signing in
     * again.
     */
    private MainActivity main;

    /** Signs Anna in (once per test) and opens Settings from the menu, as the user does. */
    private void openSettings() throws Exception {
        if (main == null) {
            main = signIn();
        }
        openMenu(main, MenuItem.SETTINGS);
        waitFor(() -> main.getCurrentFragment() instanceof SettingsFragment);
    }

    /** The shown view with exactly this text (waiting for it to appear). */
    private View shown(String text) {
        View[] found = new View[1];
        // A lambda cannot assign a local variable, so the found view is kept in a one-element
        // array; the assignment inside the condition both stores the view and tests it for null.
        waitFor(() -> (found[0] = find(main.getWindow().getDecorView(), withText(text))) != null);
        return found[0];
    }

    /** Clicks the shown view with this text, or the row holding it. */
    private void click(String text) {
        View v = shown(text);
        // A label inside a row often has no listener itself, so the loop climbs parent by parent
        // until one does, and that view is clicked.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitFor(() -> true);
    }

    /** A tap on the switch of the notification group with this name (the switch acts on touch). */
    private void toggleGroup(String name) {
        View row = (View) shown(name).getParent();
        // The switch reacts to touch, not to performClick, so an ACTION_UP event at (0, 0) is sent
        // straight to it.
        row.findViewById(R.id.notifgroup_select).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> true);
    }

    private static Predicate<View> withText(String text) {
        // Matches only TextViews, buttons included as a subclass, whose whole text equals the
        // given text, so a label that merely contains it is not matched.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    private String screen() {
        return texts(main.getWindow().getDecorView());
    }

    private static String config(String key) {
        // Reads one key from the local config table; the logout and remove-account tests expect
        // null once the key is cleared.
        return new DaoConfig().getValS(key, MSAApplication.getInstance().getDb());
    }

    /** Anna's schools as SchoolActivity keeps them after her sign-in. */
    private static void storeSchools() {
        // The two schools are inserted straight into the local store, so the change, remove and
        // logout flows have rows to show and clear.
        SchoolEntityDao dao = AppDefinition.getDaoSession().getSchoolEntityDao();
        dao.insert(new SchoolEntity(101, "Greenfield Primary School"));
        dao.insert(new SchoolEntity(102, "Hillside Academy"));
    }

    @Test
    public void settingsShowTheAccount() throws Exception {
        openSettings();
        String shown = screen();
        assertTrue(shown, shown.contains("Viewing Greenfield Primary School"));
        assertTrue(shown, shown.contains("Anna\nParker\nanna.parent@example.com\n07700 900101"));
        assertTrue(shown, shown.contains("Current language: English"));
    }

    @Test
    public void updateDetailsAfterPin() throws Exception {
        openSettings();
        ((EditText) main.findViewById(R.id.settings_user_tel)).setText(" 07700900999 ");
        click("Update details");
        // The typed PIN must match the signed-in user's PIN for the update to be sent.
        answerDialog("Parent123");
        waitFor(() -> dialogText().contains("Your details have been updated."));
        // user(1001) reads the user record stored on the stub server.
        assertEquals("07700900999", user(1001).get("contact_number").getAsString());
        // Settings opened again shows the stored details.
        openSettings();
        assertTrue(screen().contains("anna.parent@example.com\n07700900999"));
    }

    @Test
    public void updateDetailsWrongPin() throws Exception {
        openSettings();
        click("Update details");
        // A PIN one character short is refused before any request; the empty updateInfo list
        // proves nothing was sent.
        answerDialog("Parent12");
        assertTrue(dialogText().contains("The PINs do not match."));
        assertTrue(server.requests("updateInfo").isEmpty());
    }

    @Test
    public void notificationGroupsJoinAndSave() throws Exception {
        openSettings();
        click("Choose notification groups");
        // Waiting for the last group's label makes sure the list is filled before a switch is
        // tapped.
        shown("PTA committee");
        toggleGroup("Year 6 parents");
        waitFor(() -> server.requests("updatePushGroups").size() == 1);
        // Joining a public group saves at once, giving the ids "1" and "2".
        assertEquals("[\"1\",\"2\"]", user(1001).get("groups").toString());
        toggleGroup("PTA committee");
        // The app saves on every tap, before the password is asked.
        waitFor(() -> server.requests("updatePushGroups").size() == 2);
        // The right password saves the private group too.
        answerDialog("Pta2026");
        // The third save follows the right password and adds the private group, id "3".
        waitFor(() -> server.requests("updatePushGroups").size() == 3);
        assertEquals("[\"1\",\"2\",\"3\"]", user(1001).get("groups").toString());
    }

    /** The groups the screen keeps in its saved state, one sent without an order, come back whole. */
    @Test
    public void notificationGroupsSurviveSavedState() throws Exception {
        // The second group loses its group_order before the screen loads, so it comes back with a
        // null order, as in the expected line "Year 6 parents null false".
        server.state().getAsJsonArray("groups").get(1).getAsJsonObject().remove("group_order");
        openSettings();
        click("Choose notification groups");
        shown("PTA committee");
        Bundle saved = new Bundle();
        // The save hook is called directly to capture the state the system would keep for this
        // fragment.
        main.getCurrentFragment().onSaveInstanceState(saved);
        assertFalse(saved.hasFileDescriptors());
        StringBuilder restored = new StringBuilder();
        // The groups are read from the parcelled copy of the bundle, so each field passes through
        // the PushGroups Parcelable code.
        for (PushGroups group : parcelled(saved).<PushGroups>getParcelableArrayList("notification_groups")) {
            restored.append(group.group_name).append(' ').append(group.group_order).append(' ').append(group.group_member).append('\n');
        }
        assertEquals("Whole school 1 true\nYear 6 parents null false\nPTA committee 3 false\n", restored.toString());
    }

    @Test
    public void privateGroupWrongPassword() throws Exception {
        openSettings();
        click("Choose notification groups");
        toggleGroup("PTA committee");
        // After the wrong password membership stays as it was, so Save stores only group "1".
        answerDialog("Pta");
        assertTrue(dialogText().contains("Incorrect password"));
        click("Save");
        waitFor(() -> dialogText().contains("Your notification groups have been saved."));
        assertEquals("[\"1\"]", user(1001).get("groups").toString());
    }

    @Test
    public void changeLanguage() throws Exception {
        // The server's translations, as StartupActivity loads them at launch.
        MSAApplication app = MSAApplication.getInstance();
        // Loads the translations from the stub server through the app's API, with a null argument,
        // and hands their mData to the app.
        app.setTranslations(app.getApi().loadTranslations(null).mData);
        openSettings();
        click("Change language");
        click("French");
        waitFor(() -> main.getCurrentFragment() instanceof SettingsFragment);
        // The choice is stored under "lang", and the title is redrawn in French at once.
        assertEquals("fr", config("lang"));
        assertEquals("Paramètres", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertTrue(screen().contains("Current language: French"));
    }

    @Test
    public void switchSchool() throws Exception {
        storeSchools();
        openSettings();
        click("Change school");
        click("Hillside Academy");
        LoginActivity login = follow(LoginActivity.class);
        // Picking a school starts the login screen with the chosen id in change_school_id; 0 is
        // only the default when the extra is absent.
        assertEquals(102, login.getIntent().getIntExtra("change_school_id", 0));
        // Hillside asks its entry password, then the school opens.
        waitFor(() -> dialogText().contains("Access to this school is restricted."));
        answerDialog("Hill2026");
        // After the password the next started activity is the school screen, which carries the
        // school as its "ui" parcel.
        Intent next = nextStarted();
        assertEquals(SchoolActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hillside Academy", ((School) next.getParcelableExtra("ui")).school_name);
    }

    @Test
    public void removeSchool() throws Exception {
        storeSchools();
        openSettings();
        click("Change school");
        View row = (View) shown("Hillside Academy").getParent();
        // The row's delete icon, not the row itself, removes the school.
        row.findViewById(R.id.school_change_item_delete).performClick();
        waitFor(() -> find(main.getWindow().getDecorView(), withText("Hillside Academy")) == null);
        assertTrue(screen().contains("Greenfield Primary School"));
        // The server's list for the user keeps only school 101.
        assertEquals("[101]", user(1001).get("schools").toString());
        // Polled, since the row leaves the local store after the screen updates; one row,
        // Greenfield, remains.
        waitFor(() -> AppDefinition.getDaoSession().getSchoolEntityDao().count() == 1);
    }

    @Test
    public void addSchool() throws Exception {
        storeSchools();
        openSettings();
        click("Add school");
        // Add school starts the picker for a result, marked with add_school_flag.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(picker.intent.getBooleanExtra("add_school_flag", false));
        // The picker is built by hand from the captured intent, and its result is handed back to
        // main below as if the system returned it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, picker.intent).setup().get();
        // schools(login) is the number of schools the picker lists: three from the stub server.
        assertEquals(3, schools(login));
        chooseSchool(login, "Riverside Nursery");
        waitFor(login::isFinishing);
        shadowOf(main).receiveResult(picker.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> true);
        assertTrue(dialogText().contains("The school has been added."));
        click("Change school");
        shown("Riverside Nursery");
    }

    @Test
    public void logout() throws Exception {
        storeSchools();
        openSettings();
        // A read-message row and the non-empty cache give logout something to clear, checked after
        // the tap.
        AppDefinition.getDaoSession().getReadMessageDao().insert(new ReadMessage(3001L));
        File cache = main.getCacheDir();
        assertTrue(cache.list().length > 0);
        click("Log out");
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the new task holds only the login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(config("user_id"));
        assertNull(config("pin"));
        assertEquals(0, AppDefinition.getDaoSession().getSchoolEntityDao().count());
        assertEquals(0, AppDefinition.getDaoSession().getReadMessageDao().count());
        assertEquals(0, cache.list().length);
        // Back at the school picker, which lists the schools again.
        assertEquals(3, schools(Robolectric.buildActivity(LoginActivity.class, next).setup().get()));
    }

    @Test
    public void removeAccount() throws Exception {
        openSettings();
        click("Remove account");
        assertTrue(dialogText().contains("Remove your account from this device?"));
        // Null confirms the dialog without typing any text.
        answerDialog(null);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(user(1001));
        assertNull(config("user_id"));
    }

    @Test
    public void forgottenPin() throws Exception {
        openSettings();
        click("Forgotten PIN");
        waitFor(() -> dialogText().contains("Your PIN has been sent to your email address."));
        // The reset is recorded in the server's pin_resets, under the signed-in user's email.
        assertEquals("anna.parent@example.com",
                server.state().getAsJsonArray("pin_resets").get(0).getAsJsonObject().get("email").getAsString());
    }
}
