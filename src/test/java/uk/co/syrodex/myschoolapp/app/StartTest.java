package uk.co.syrodex.myschoolapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.push.PushNotificationActivity;

/** Issue 2: app start, startup routing, version gate, choosing a school and its entry password. */
public class StartTest extends AppTest {

    @Test
    public void appStartsOnBuiltInTranslationsAndItsDatabases() {
        MSAApplication app = MSAApplication.getInstance();
        assertEquals("Please select your school", app.getCurrentTranslation().getPleaseSelectSchool());
        assertEquals(0, AppDefinition.getDaoSession().getSchoolEntityDao().count());
        assertTrue(app.getDb().isOpen());
        assertFalse(MSAApplication.isStandaloneApp());
    }

    @Test
    public void firstStartClearsConfigLoadsServerTranslationsAndOpensLogin() {
        MSAApplication app = MSAApplication.getInstance();
        new DaoConfig().putValI("school_id", 101L, app.getDb());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        LoginActivity login = follow(startup, LoginActivity.class);
        assertTrue(startup.isFinishing());
        assertNull(new DaoConfig().getValI("school_id", app.getDb()));
        assertEquals(206, PreferenceManager.getDefaultSharedPreferences(app).getInt(MSAApplication.SP_CURRENT_APP_VERSION_CODE, -1));
        assertEquals(1, server.requests("loadTranslations").size());
        assertEquals("Please select a school", picker(login).getHint().toString());

        Intent push = new Intent(app, StartupActivity.class).putExtra("target", "news-item").putExtra("news_item_id", "1");
        PushNotificationActivity opened = follow(Robolectric.buildActivity(StartupActivity.class, push).setup().get(),
                PushNotificationActivity.class);
        assertEquals("1", opened.getIntent().getStringExtra("news_item_id"));
    }

    @Test
    public void serverDownAtStartStillOpensLoginOnBuiltInTranslations() throws Exception {
        server.stop();
        // the next test starts a new server
        server = null;
        LoginActivity login = follow(Robolectric.buildActivity(StartupActivity.class).setup().get(), LoginActivity.class);
        assertEquals("Please select your school", picker(login).getHint().toString());
    }

    @Test
    public void refusedVersionShowsServerMessageAndRetries() {
        server.state().addProperty("min_version_code", 300);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("A new version of the app is available."));
        assertEquals("206", server.requests("checkVersion").get(0).get("version_code"));

        server.state().addProperty("min_version_code", 200);
        ((AlertDialog) refusal).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, schools(login));
        assertEquals(2, server.requests("checkVersion").size());
    }

    @Test
    public void pickingASchoolOpensIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(3, schools(login));
        assertEquals(3, MSA2Database.get(login).msa2Store().selectAllSchoolBrief().size());
        SchoolActivity school = pick(login, "Greenfield Primary School");
        assertEquals(101, (int) school.mUI.school_id);
        assertEquals("101", server.requests("getSchoolInfo").get(0).get("school_id"));
        assertEquals(1, AppDefinition.getDaoSession().getSchoolEntityDao().count());
    }

    @Test
    public void schoolWithEntryPasswordAsksForItAndRefusesAWrongOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        schools(login);
        enterPassword(login, "Hillside Academy", "Hill2025");
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Incorrect password"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The school password is incorrect."));
        assertEquals(0, server.requests("getSchoolInfo").size());
    }

    @Test
    public void rightEntryPasswordOpensTheSchool() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        schools(login);
        enterPassword(login, "Hillside Academy", "Hill2026");
        SchoolActivity school = follow(login, SchoolActivity.class);
        assertEquals(102, (int) school.mUI.school_id);
        assertEquals("Hill2026", server.requests("doCheckEntryPassword").get(0).get("password"));
    }

    private static AutoCompleteTextView picker(LoginActivity login) {
        return login.findViewById(R.id.select_school);
    }

    /** Waits for the school list, then lists every school as tapping the empty picker does. */
    private static int schools(LoginActivity login) {
        AutoCompleteTextView picker = picker(login);
        waitFor(() -> {
            ((Filterable) picker.getAdapter()).getFilter().filter("");
            return picker.getAdapter().getCount() > 0;
        });
        return picker.getAdapter().getCount();
    }

    private static void choose(LoginActivity login, String name) {
        AutoCompleteTextView picker = picker(login);
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            if (picker.getAdapter().getItem(i).toString().equals(name)) {
                picker.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        login.findViewById(R.id.select_button).performClick();
    }

    private static SchoolActivity pick(LoginActivity login, String name) {
        choose(login, name);
        return follow(login, SchoolActivity.class);
    }

    private static void enterPassword(LoginActivity login, String school, String password) {
        choose(login, school);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Access to this school is restricted."));
        find(ask.getWindow().getDecorView()).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
