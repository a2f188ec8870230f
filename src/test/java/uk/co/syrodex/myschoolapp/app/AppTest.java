package uk.co.syrodex.myschoolapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.models.School;

/**
 * Base of the app's tests: the stand-in school server runs in-process on the port of the app's
 * {@code api_url} setting, reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SchoolServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_url);
            server = SchoolServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+).*", "$1")));
        }
        server.reset();
    }

    /** Each test gets a new app and files, so the app's static handles to the old ones go. */
    @After
    public void forgetStatics() throws Exception {
        Field db = MSA2Database.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((MSA2Database) db.get(null)).close();
        }
        db.set(null, null);
        Field language = AppDefinition.class.getDeclaredField("language");
        language.setAccessible(true);
        language.set(null, null);
    }

    /**
     * The state SchoolActivity leaves when seed user Anna (1001) signs in at Greenfield (101),
     * then MainActivity as SplashActivity opens it.
     */
    public static MainActivity signIn() throws Exception {
        MSAApplication app = MSAApplication.getInstance();
        DaoConfig config = new DaoConfig();
        config.putValI("school_id", 101L, app.getDb());
        config.putValI("user_id", 1001L, app.getDb());
        config.putValS("forename", "Anna", app.getDb());
        config.putValS("surname", "Parent", app.getDb());
        config.putValS("email", "anna.parent@example.com", app.getDb());
        config.putValS("number", "07700900001", app.getDb());
        config.putValS("pin", "Parent123", app.getDb());
        config.putValS("lang", "en", app.getDb());
        School school = app.getApi().getSchoolInfo("101", "en", false).mData;
        Intent intent = new Intent(app, MainActivity.class).putExtra("ui", school);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getCurrentFragment() != null);
        return main;
    }

    /** Runs the main looper until the condition holds (background work finishes on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity the app starts next and starts it as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent() + ", not " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]);
        return controller.setup().get();
    }

    /** All visible texts under the view, one per line, for assertions on what the user sees. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    out.append(texts(group.getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
