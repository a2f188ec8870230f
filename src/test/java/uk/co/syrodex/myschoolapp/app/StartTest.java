/*
 * Covers the app's first moments: the application's built-in state, the startup activity's routing
 * to the login screen, the version check that gates the school list, and choosing a school with or
 * without an entry password. Each test builds its activity with Robolectric and checks both what
 * the screen shows and which requests the fake server recorded. Translations come from the server
 * when it answers and fall back to built-in text when it does not, and the school picker's hint
 * shows which set is in use.
 */
package uk.co.syrodex.myschoolapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.models.School;

/** Issue 2: app start, startup routing, version gate, choosing a school and its entry password. */
public class StartTest extends AppTest {

    @Test
    public void appStartsOnBuiltInTranslationsAndItsDatabases() {
        MSAApplication app = MSAApplication.getInstance();
        assertEquals("Please select your school", app.getCurrentTranslation().getPleaseSelectSchool());
        // Before anything runs, the school table is empty and the built-in translation is in use.
        assertEquals(0, AppDefinition.getDaoSession().getSchoolEntityDao().count());
        assertTrue(app.getDb().isOpen());
        assertFalse(MSAApplication.isStandaloneApp());
    }

    @Test
    public void firstStartClearsConfigLoadsServerTranslationsAndOpensLogin() {
        MSAApplication app = MSAApplication.getInstance();
        // Seeds a stored school id so the test can see the first start clear the config.
        new DaoConfig().putValI("school_id", 101L, app.getDb());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        LoginActivity login = follow(LoginActivity.class);
        assertTrue(startup.isFinishing());
        assertNull(new DaoConfig().getValI("school_id", app.getDb()));
        // The first start records the app's version code, 206, in the default shared preferences.
        assertEquals(206, PreferenceManager.getDefaultSharedPreferences(app).getInt(MSAApplication.SP_CURRENT_APP_VERSION_CODE, -1));
        assertEquals(1, server.requests("loadTranslations").size());
        // This hint differs from the built-in one, which shows that the server's translations
        // replaced it.
        assertEquals("Please select a school", picker(login).getHint().toString());
    }

    @Test
    public void serverDownAtStartStillOpensLoginOnBuiltInTranslations() throws Exception {
        // With the server stopped, startup's translation load fails.
        server.stop();
        // the next test starts a new server
        server = null;
        Robolectric.buildActivity(StartupActivity.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        // Login still opens, now with the built-in hint.
        assertEquals("Please select your school", picker(login).getHint().toString());
    }

    @Test
    public void refusedVersionShowsServerMessageAndRetries() {
        // A minimum of 300 exceeds the app's 206, so the check refuses and the dialog shows the
        // server's message.
        server.state().addProperty("min_version_code", 300);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> dialogText().contains("A new version of the app is available."));
        assertEquals("206", server.requests("checkVersion").get(0).get("version_code"));

        // Lowering the minimum to 200 lets the retry pass and the three schools load; checkVersion
        // was called once per attempt.
        server.state().addProperty("min_version_code", 200);
        answerDialog(null);
        assertEquals(3, schools(login));
        assertEquals(2, server.requests("checkVersion").size());
    }

    @Test
    public void storedSchoolTheServerNoLongerHasShowsAnError() {
        new DaoConfig().putValI("school_id", 999L, MSAApplication.getInstance().getDb());
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The server does not know school 999. Its info request is still made and ends in the
        // generic error dialog.
        waitFor(() -> server.requests("getSchoolInfo").size() == 1);
        waitFor(() -> dialogText().contains(translation().getErrorAlertMessage()));
    }

    @Test
    public void pickingASchoolOpensIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The picker lists three schools, and all three are cached in the local store.
        assertEquals(3, schools(login));
        assertEquals(3, MSA2Database.get(login).msa2Store().selectAllSchoolBrief().size());
        chooseSchool(login, "Greenfield Primary School");
        SchoolActivity school = follow(SchoolActivity.class);
        assertEquals(101, (int) school.mUI.school_id);
        assertEquals("101", server.requests("getSchoolInfo").get(0).get("school_id"));
        // Opening the school stores it once in the school table.
        assertEquals(1, AppDefinition.getDaoSession().getSchoolEntityDao().count());
    }

    /** The school goes to its screen as an intent extra, which leaves the process as a parcel. */
    @Test
    public void schoolWhoseInspectorateHasNoIdStillOpens() {
        // Removes the first school's inspectorate id, so the round trip must carry a null id.
        server.state().getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonObject("inspectorate").remove("id");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        schools(login);
        chooseSchool(login, "Greenfield Primary School");
        School school = parcelled(nextStarted().getExtras()).getParcelable("ui");
        assertEquals("Schools Inspectorate", school.inspectorate.name);
        assertNull(school.inspectorate.id);
        assertEquals("Rated Good at our last inspection.", school.inspectorate.description);
    }

    @Test
    public void schoolWithEntryPasswordAsksForItAndRefusesAWrongOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        schools(login);
        // Hill2025 is refused, and no school info is fetched because the school opens only after
        // the check passes.
        enterPassword(login, "Hillside Academy", "Hill2025");
        waitFor(() -> dialogText().contains("Incorrect password"));
        assertTrue(dialogText().contains("The school password is incorrect."));
        assertEquals(0, server.requests("getSchoolInfo").size());
    }

    @Test
    public void rightEntryPasswordOpensTheSchool() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        schools(login);
        enterPassword(login, "Hillside Academy", "Hill2026");
        SchoolActivity school = follow(SchoolActivity.class);
        assertEquals(102, (int) school.mUI.school_id);
        // The password reaches the server's entry-password check exactly as typed.
        assertEquals("Hill2026", server.requests("doCheckEntryPassword").get(0).get("password"));
    }

    private static AutoCompleteTextView picker(LoginActivity login) {
        return login.findViewById(R.id.select_school);
    }

    private static void enterPassword(LoginActivity login, String school, String password) {
        // A restricted school asks for its password in a dialog once it is picked.
        chooseSchool(login, school);
        assertTrue(dialogText().contains("Access to this school is restricted."));
        answerDialog(password);
    }
}
