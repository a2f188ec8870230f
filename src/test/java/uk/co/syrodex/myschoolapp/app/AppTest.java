package uk.co.syrodex.myschoolapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.DatabaseManager;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.menu.MenuAdapter;
import uk.co.syrodex.myschoolapp.app.menu.MenuFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;

/**
 * Base of the app's tests: the stand-in school server runs in-process on the port of the app's
 * {@code api_url} setting, reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started once for the whole run and kept between tests; only its data is
        // reset.
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_url);
            // The greedy pattern takes the digits after the last colon that is followed by digits,
            // so "host:8080/api" gives 8080. A url with no port is left whole, and parseInt
            // throws.
            server = SchoolServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+).*", "$1")));
        }
        server.reset();
    }

    /**
     * Each test gets a new app and files. Work a test leaves running (e.g. LoginActivity's
     * translation load, which nothing waits for) would change the next test's app, and the app's
     * statics (first Application, database handles, language, FileProvider's paths), which on a
     * device live as long as the process, would keep the old ones.
     */
    @After
    public void forgetStatics() throws Exception {
        // Waits at most 250 × 20 ms = 5 s for AsyncTask work to drain, so a late task does not
        // write into the next test's app. After that it carries on anyway.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
        // The database singleton is closed and then nulled, so the next test opens a fresh one on
        // its own files.
        Field db = MSA2Database.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((MSA2Database) db.get(null)).close();
        }
        db.set(null, null);
        // The helper is closed through getHelper while instance is still set; only then is
        // instance cleared.
        Field manager = DatabaseManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            DatabaseManager.getHelper().close();
        }
        manager.set(null, null);
        // These names must match AppDefinition's static fields; a rename there makes
        // getDeclaredField throw here.
        for (String name : new String[]{"language", "ourInstance"}) {
            Field field = AppDefinition.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // sCache keeps the paths built from the previous app's files; clearing it makes
        // FileProvider build them again.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seed user with this id as the server holds it now (null once removed). */
    public static JsonObject user(long userId) {
        // Reads the server's current state, so changes made earlier in the test are seen.
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The Config SchoolActivity leaves when a seed user signs in at one of their schools (values
     * from the server's seed); returns the school as the server sends it.
     */
    public static School signedIn(long schoolId, long userId) throws Exception {
        MSAApplication app = MSAApplication.getInstance();
        DaoConfig config = new DaoConfig();
        JsonObject user = user(userId);
        config.putValS("forename", user.get("forename").getAsString(), app.getDb());
        config.putValS("surname", user.get("surname").getAsString(), app.getDb());
        config.putValS("email", user.get("email").getAsString(), app.getDb());
        config.putValS("number", user.get("contact_number").getAsString(), app.getDb());
        config.putValS("pin", user.get("pin").getAsString(), app.getDb());
        config.putValI("school_id", schoolId, app.getDb());
        config.putValI("user_id", userId, app.getDb());
        config.putValS("lang", "en", app.getDb());
        return app.getApi().getSchoolInfo(String.valueOf(schoolId), "en", false).mData;
    }

    /** MainActivity as SplashActivity opens it for the school, once its first screen is shown. */
    public static MainActivity openMain(School school) {
        Intent intent = new Intent(app(), MainActivity.class).putExtra("ui", school);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup() can return before the first screen is added, so the looper runs until it is.
        waitFor(() -> main.getCurrentFragment() != null);
        return main;
    }

    /** Seed user Anna (1001) signed in at Greenfield (101), on MainActivity's first screen. */
    public static MainActivity signIn() throws Exception {
        return openMain(signedIn(101, 1001));
    }

    /** The school screen as LoginActivity opens it, with the school list entry and info from the server. */
    public static SchoolActivity openSchool(int id) throws Exception {
        MSAApi api = MSAApplication.getInstance().getApi();
        SchoolBrief brief = null;
        // If no listed school has this id, brief stays null and the intent carries null for
        // "school".
        for (SchoolBrief each : api.getSchoolList(null, false).mData) {
            if (each.school_id == id) {
                brief = each;
            }
        }
        School ui = api.getSchoolInfo(String.valueOf(id), "en", false).mData;
        Intent intent = new Intent(app(), SchoolActivity.class).putExtra("school", brief).putExtra("ui", ui);
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, intent).setup().get();
        // waitFor(() -> true) idles the main looper once and returns.
        waitFor(() -> true);
        return school;
    }

    /** Turns the screen: MainActivity stops, its state is kept in a Parcel as the system keeps it, and a new one is made from it. */
    public static MainActivity turn(MainActivity main) {
        Bundle state = new Bundle();
        Instrumentation system = new Instrumentation();
        // Pauses and then saves, in the order the system uses before recreating the activity.
        system.callActivityOnPause(main);
        system.callActivityOnSaveInstanceState(main, state);
        // Restoring from a parcelled copy brings out state that is not Parcelable or reads back
        // wrong, which an in-memory Bundle would hide.
        MainActivity turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(parcelled(state)).get();
        waitFor(() -> turned.getCurrentFragment() != null);
        return turned;
    }

    /** Runs the main looper until the condition holds (background work finishes on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        // 10 s deadline. Each round idles the looper, then sleeps 20 ms so background threads can
        // post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition is checked after idling, so callbacks posted by finished work have
            // already run.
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

    /** Waits for the next activity the app starts; returns its intent (the activity is not run). */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The intent is kept from inside the lambda because getNextStartedActivity removes it from
        // the queue.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity the app starts next and starts it as the system would. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next.getComponent() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** All visible texts under the view, one per line, for assertions on what the user sees. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view is skipped with its whole subtree, so text under a hidden parent never
        // counts.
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

    /** The first shown view in the tree that matches. */
    public static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        // Depth-first through children in order, so the match returned is the first in layout
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), match);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Texts of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Types into the shown dialog's field (if given) and presses its positive button. */
    public static void answerDialog(String typed) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null typed value skips the field. Otherwise the dialog must show an EditText, or find
        // returns null and the cast call throws.
        if (typed != null) {
            ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(typed);
        }
        // android.R.id.button1 is the positive button of an AlertDialog.
        dialog.findViewById(android.R.id.button1).performClick();
        waitFor(() -> true);
    }

    public static Translation translation() {
        return AppDefinition.getInstance().getCurrentTranslation();
    }

    /** Waits for the school list, then lists every school as tapping the empty picker does. */
    public static int schools(LoginActivity login) {
        AutoCompleteTextView picker = login.findViewById(R.id.select_school);
        waitFor(() -> {
            ((Filterable) picker.getAdapter()).getFilter().filter("");
            return picker.getAdapter().getCount() > 0;
        });
        return picker.getAdapter().getCount();
    }

    /** Picks the listed school by name and presses the select button. */
    public static void chooseSchool(LoginActivity login, String name) {
        AutoCompleteTextView picker = login.findViewById(R.id.select_school);
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            // Matches on the item's toString. If several match, each is chosen in turn and the
            // last wins. If none match, the button is pressed with nothing chosen.
            if (picker.getAdapter().getItem(i).toString().equals(name)) {
                // Calls the listener directly, with no parent or view, as a tap on row i of the
                // dropdown would.
                picker.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        login.findViewById(R.id.select_button).performClick();
    }

    /** Whether MainActivity shows the screen with this fragment id. */
    public static boolean shows(MainActivity main, int id) {
        // Compares against the fragment's tag, which has to hold the id as text.
        return main.getCurrentFragment() != null && String.valueOf(id).equals(main.getCurrentFragment().getTag());
    }

    /** Opens the menu with the menu button; returns the item's row in its list. */
    public static int menuRow(MainActivity main, MenuItem item) {
        main.findViewById(R.id.main_menu).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof MenuFragment);
        MenuAdapter adapter = (MenuAdapter) ((RecyclerView) main.findViewById(R.id.menu_list)).getAdapter();
        int position = 0;
        // Matches by identity, so item must be the same MenuItem instance the adapter holds.
        while (adapter.getMenuItem(position) != item) {
            position++;
        }
        return position;
    }

    /** Opens a screen as the user does: the menu button, then the item's row. */
    public static void openMenu(MainActivity main, MenuItem item) {
        int row = menuRow(main, item);
        clickRow(main.findViewById(R.id.menu_list), row);
    }

    /** Taps a list row, scrolling it into view first (only shown rows exist). */
    public static void clickRow(RecyclerView list, int position) {
        // RecyclerView makes holders only for rows it has laid out, so it scrolls first and runs
        // the looper until the holder exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    /** The bundle as another process or a restarted app gets it: written to a parcel and read back. */
    public static Bundle parcelled(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinds before reading; otherwise readBundle would start after the written data.
        parcel.setDataPosition(0);
        // The test class loader lets the app's Parcelable classes in the bundle be found.
        Bundle copy = parcel.readBundle(AppTest.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    /** The fragment of the page a pager shows (its adapter keeps one per page it has made). */
    public static Fragment shownPage(ViewPager pager) {
        waitFor(() -> true);
        // instantiateItem returns the fragment the adapter already holds for the current page
        // rather than making a new one.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
