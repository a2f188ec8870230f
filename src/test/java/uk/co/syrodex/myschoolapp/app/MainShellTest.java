/*
 * Drives the splash screen, the main activity's Home screen, the school information page and the
 * side menu through Robolectric. Each test signs in against the fake server and then clicks real
 * views. Work finishes asynchronously, so the tests either move the main looper's clock with
 * idleFor or poll with waitFor until a condition holds before asserting. Fixture schools 101 and
 * 102 differ in which menu items are switched on. Text checks read one combined string of a
 * container's text rather than single widgets.
 */
package uk.co.syrodex.myschoolapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.home.HomeFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuAdapter;
import uk.co.syrodex.myschoolapp.app.menu.MenuFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailContentFragment;

/** Splash, the main shell, Home, the school information page and the menu. */
public class MainShellTest extends AppTest {

    /**
     * Reads the shell's title bar; the tests use it to tell which screen is showing.
     */
    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_title)).getText().toString();
    }

    @Test
    public void splashShowsSchoolImageThenHome() throws Exception {
        // Signs in user 1001 at school 101 first; the splash receives that school as its "ui"
        // extra.
        School school = signedIn(101, 1001);
        Intent intent = new Intent(MSAApplication.getInstance(), SplashActivity.class).putExtra("ui", school);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ImageView image = splash.findViewById(R.id.img);
        // The school image arrives asynchronously, so the test polls for a drawable before moving
        // the clock.
        waitFor(() -> image.getDrawable() != null);

        // Advances the main looper two seconds of simulated time. The splash must then be
        // finishing and must have started the main activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        // The main activity must carry the same school the splash was given.
        assertEquals(school.school_id, main.getSchool().school_id);
    }

    @Test
    public void splashLeftOrTurnedOpensHomeOnlyAsOften() throws Exception {
        Intent intent = new Intent(MSAApplication.getInstance(), SplashActivity.class).putExtra("ui", signedIn(101, 1001));
        // Two splashes share one intent: this one is recreated as on rotation, the next is left
        // with back and destroyed before its delay passes.
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        turned.recreate();
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();

        // getNextStartedActivity removes what it returns. The first call must find one main
        // activity and the second must find nothing, so neither the recreated instance nor the
        // destroyed one may start Home again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void homeShowsComingUpEventsAndLatestNews() throws Exception {
        MainActivity main = signIn();
        View root = main.findViewById(R.id.main_container);
        // Events and news load separately, so a coming-up event and the latest news item are
        // awaited together.
        waitFor(() -> texts(root).contains("School fair") && texts(root).contains("Well done to every runner!"));
        assertTrue(texts(root).contains("Parents' evening"));
        assertEquals(translation().getHome(), title(main));

        // Coming back to Home twice still lists each item once.
        for (int i = 0; i < 2; i++) {
            openMenu(main, MenuItem.HOME);
            // A hidden progress view marks the reload as done; checking only the fragment could
            // pass before the lists fill again.
            waitFor(() -> main.getCurrentFragment() instanceof HomeFragment && main.findViewById(R.id.progress).getVisibility() == View.GONE);
        }
        // Counts matches by splitting on either title with limit -1, which keeps a trailing empty
        // part when a match ends the text. One of each gives three parts, and 3 - 1 = 2; a list
        // doubled by re-entering Home would give 4 or more.
        assertEquals(2, texts(root).split("School fair|Well done to every runner!", -1).length - 1);
    }

    @Test
    public void informationButtonShowsSchoolStory() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.home_top_information).performClick();
        // The information button opens the news detail content fragment under its own fragment id,
        // and the school's story text arrives after that.
        waitFor(() -> shows(main, Fragments.FRAGMENT_HOME_INFORMATION));
        assertTrue(main.getCurrentFragment() instanceof NewsDetailContentFragment);
        waitFor(() -> texts(main.findViewById(R.id.main_container)).contains("Greenfield opened in 1952."));
    }

    @Test
    public void menuHidesItemsTheSchoolTurnedOff() throws Exception {
        // School 102 is used because its settings switch several menu items off.
        MainActivity main = openMain(signedIn(102, 1005));
        main.findViewById(R.id.main_menu).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof MenuFragment);
        // Reads the menu through its adapter rather than the drawn rows, so every item counts
        // whether or not it was laid out.
        MenuAdapter adapter = (MenuAdapter) ((RecyclerView) main.findViewById(R.id.menu_list)).getAdapter();
        List<MenuItem> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(adapter.getMenuItem(i));
        }
        // The list must match in order. Nine of the eighteen items remain; gallery, video, my
        // child, shop, consent, donate, volunteer, links and childcare are gone.
        assertEquals(Arrays.asList(MenuItem.HOME, MenuItem.CALENDAR, MenuItem.NEWS, MenuItem.CONTACT,
                MenuItem.ABSENCE_REPORT, MenuItem.MESSAGES, MenuItem.DOCUMENTS, MenuItem.SETTINGS, MenuItem.ABOUT), shown);
    }

    @Test
    public void everyMenuItemOpensItsScreenAndBackReturnsHome() throws Exception {
        // EnumMap walks its keys in the enum's declaration order, so the screens open in a fixed
        // order that starts with HOME.
        Map<MenuItem, Integer> screens = new EnumMap<>(MenuItem.class);
        screens.put(MenuItem.HOME, Fragments.FRAGMENT_HOME);
        screens.put(MenuItem.CALENDAR, Fragments.FRAGMENT_CALENDAR_LIST);
        screens.put(MenuItem.NEWS, Fragments.FRAGMENT_NEWS);
        screens.put(MenuItem.IMAGE_GALLERY, Fragments.FRAGMENT_IMAGE_GALLERY);
        screens.put(MenuItem.VIDEO, Fragments.FRAGMENT_VIDEO);
        screens.put(MenuItem.CONTACT, Fragments.FRAGMENT_CONTACTS);
        screens.put(MenuItem.MY_CHILD, Fragments.FRAGMENT_MY_CHILDREN);
        screens.put(MenuItem.ABSENCE_REPORT, Fragments.FRAGMENT_ABSENCE_REPORT);
        screens.put(MenuItem.SHOP, Fragments.FRAGMENT_SHOP);
        screens.put(MenuItem.MESSAGES, Fragments.FRAGMENT_MESSAGES);
        screens.put(MenuItem.CONSENT, Fragments.FRAGMENT_CONSENT);
        screens.put(MenuItem.DOCUMENTS, Fragments.FRAGMENT_DOCUMENTS);
        screens.put(MenuItem.DONATE, Fragments.FRAGMENT_DONATE);
        screens.put(MenuItem.VOLUNTEER, Fragments.FRAGMENT_VOLUNTEER);
        screens.put(MenuItem.USEFUL_LINKS, Fragments.FRAGMENT_USEFUL_LINKS);
        screens.put(MenuItem.LOCAL_CHILDCARE, Fragments.FRAGMENT_LOCAL_CHILDCARE);
        screens.put(MenuItem.SETTINGS, Fragments.FRAGMENT_SETTINGS);
        screens.put(MenuItem.ABOUT, Fragments.FRAGMENT_ABOUT);
        MainActivity main = signIn();

        // Each item opens straight on Home, so back from the last one returns there.
        for (Map.Entry<MenuItem, Integer> screen : screens.entrySet()) {
            openMenu(main, screen.getKey());
            if (screen.getKey() == MenuItem.MY_CHILD) {
                // My Child is guarded by the parent's PIN, asked for in a dialog before its screen
                // opens.
                answerDialog("Parent123");
            }
            // As a user would, waiting for the screen to load before moving on.
            waitFor(() -> shows(main, screen.getValue()) && main.findViewById(R.id.progress).getVisibility() == View.GONE);
            // A screen that leaves the menu's title in place fails here, and the message names the
            // item.
            assertNotEquals(screen.getKey() + " keeps the menu's title", translation().getMenu(), title(main));
        }
        // A single back press after all eighteen screens must land on Home.
        main.findViewById(R.id.main_back).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertEquals(translation().getHome(), title(main));
        // Home is the root, so the shell hides its back button there.
        assertEquals(View.GONE, main.findViewById(R.id.main_back).getVisibility());
    }

    @Test
    public void wrongPinKeepsMyChildClosed() throws Exception {
        MainActivity main = signIn();
        // The My Child shortcut on Home asks for the PIN just as the menu item does.
        main.findViewById(R.id.home_top_my_child).performClick();
        answerDialog("Wrong999");
        // A wrong PIN leaves a refusal dialog and no change of fragment.
        assertTrue(dialogText().contains(translation().getNoMatchPin()));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }
}
