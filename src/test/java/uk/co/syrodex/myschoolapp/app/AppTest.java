package uk.co.syrodex.myschoolapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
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
import uk.co.syrodex.myschoolapp.app.db.DatabaseManager;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.menu.MenuAdapter;
import uk.co.syrodex.myschoolapp.app.menu.MenuFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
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

    /** Opens a screen as the user does: the menu button, then the item's row. */
    public static void openMenu(MainActivity main, MenuItem item) {
        main.findViewById(R.id.main_menu).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof MenuFragment);
        RecyclerView list = main.findViewById(R.id.menu_list);
        int position = 0;
        while (((MenuAdapter) list.getAdapter()).getMenuItem(position) != item) {
            position++;
        }
        clickRow(list, position);
    }

    /** Taps a list row, scrolling it into view first (only shown rows exist). */
    public static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    /**
     * The Config SchoolActivity leaves when a seed user signs in at one of their schools (values
     * from the server's seed); returns the school as the server sends it.
     */
    public static School signedIn(long schoolId, long userId) throws Exception {
        MSAApplication app = MSAApplication.getInstance();
        DaoConfig config = new DaoConfig();
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("user_id").getAsLong() == userId) {
                config.putValS("forename", user.get("forename").getAsString(), app.getDb());
                config.putValS("surname", user.get("surname").getAsString(), app.getDb());
                config.putValS("email", user.get("email").getAsString(), app.getDb());
                config.putValS("number", user.get("contact_number").getAsString(), app.getDb());
                config.putValS("pin", user.get("pin").getAsString(), app.getDb());
            }
        }
        config.putValI("school_id", schoolId, app.getDb());
        config.putValI("user_id", userId, app.getDb());
        config.putValS("lang", "en", app.getDb());
        return app.getApi().getSchoolInfo(String.valueOf(schoolId), "en", false).mData;
    }

    /** MainActivity as SplashActivity opens it for the school, once its first screen is shown. */
    public static MainActivity openMain(School school) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ui", school);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getCurrentFragment() != null);
        return main;
    }

    /**
     * The app keeps its first Application and the Config database handle in statics, which on a
     * device live as long as the process; each test's new app must get its own.
     */
    @After
    public void forgetFirstApp() throws Exception {
        Field manager = DatabaseManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            DatabaseManager.getHelper().close();
        }
        manager.set(null, null);
        Field app = AppDefinition.class.getDeclaredField("ourInstance");
        app.setAccessible(true);
        app.set(null, null);
    }

    /**
     * Work a test leaves running (e.g. LoginActivity's translation load, which nothing waits for)
     * would otherwise change the statics of the next test's app.
     */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
    }

    /** The fragment of the page a pager shows (its adapter keeps one per page it has made). */
    public static Fragment shownPage(ViewPager pager) {
        waitFor(() -> true);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
