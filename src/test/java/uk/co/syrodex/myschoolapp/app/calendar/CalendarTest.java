/*
 * Exercises the school calendar screens through the real activity: the tabbed event list, the
 * month grid, the event detail with its map, and the add-to-calendar and web-link actions. Tests
 * reach the list from the menu or the home screen. calendarShown waits until the pager has pages,
 * and events turns a list's adapter into strings so that order and month headers can be compared.
 * Expected headers and days are computed from today's date with inDays and month. answerPermission
 * feeds permission answers back by hand, changing the shadow application's state first and then
 * calling the activity's result callback.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import hirondelle.date4j.DateTime;
import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.caldroid.CustomCaldroidFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.ui.WebviewActivity;

public class CalendarTest extends AppTest {

    private MainActivity main;

    /** Waits for the calendar tabs to be filled; returns their pager. */
    private ViewPager calendarShown() {
        // The fragment can be current before its pager has any pages, so the wait also requires at
        // least one page.
        waitFor(() -> main.getCurrentFragment() instanceof CalendarEventListFragment
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        return main.findViewById(R.id.pager);
    }

    /** Signs Anna in, opens the calendar from the menu and taps the event of the All tab. */
    private CalendarEventDetailContentFragment openEvent(String title) throws Exception {
        main = signIn();
        openMenu(main, MenuItem.CALENDAR);
        RecyclerView list = (RecyclerView) shownPage(calendarShown()).getView();
        // indexOf counts header rows too, which matches the adapter positions clickRow uses. It
        // returns -1 if the title is missing.
        int row = events(list).indexOf(title);
        clickRow(list, row);
        waitFor(() -> main.getCurrentFragment() instanceof CalendarEventDetailContentFragment);
        return (CalendarEventDetailContentFragment) main.getCurrentFragment();
    }

    /** The rows of a calendar list: event titles, and "-" + month for the month headers. */
    private static List<String> events(RecyclerView list) {
        CalendarEventsAdapter adapter = (CalendarEventsAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CalendarEvent event = adapter.getCalendarItem(i);
            // Rows without an id are month headers. The "-" prefix keeps them apart from event
            // titles, so a header for March 2026 becomes "-Mar 2026" in an English locale.
            rows.add(event.id == null ? "-" + event.description : event.description);
        }
        return rows;
    }

    /**
     * Returns the current time moved by the given number of days. Negative values go back, so -40
     * is forty days ago.
     */
    private static Date inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTime();
    }

    private static String month(int days) {
        // Builds the header string that events() gives for the month containing that day. The
        // month name uses the default locale, as the no-locale SimpleDateFormat constructor does.
        return "-" + new SimpleDateFormat("MMM yyyy").format(inDays(days));
    }

    /** The user answers the system's calendar permission request. */
    private void answerPermission(boolean allow) {
        // Checks that the activity's last permission request was for calendar write access before
        // answering it.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        if (allow) {
            // The shadow's permission state is set first, so a check made inside the callback
            // agrees with the result array passed below.
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        }
        // The callback is invoked directly with the stored request code and a single result that
        // matches allow.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        waitFor(() -> true);
    }

    /**
     * The home screen's key dates shortcut must open the list on the second tab, index 1, not on
     * All.
     */
    @Test
    public void homeKeyDatesOpenTheListOnItsTab() throws Exception {
        main = signIn();
        main.findViewById(R.id.home_top_key_dates).performClick();
        ViewPager pager = calendarShown();
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals("All\nKey dates\nSport\nEvents\nYear 6\nClubs\nHolidays\n", texts(tabs));
        assertEquals(1, pager.getCurrentItem());
        List<String> keyDates = events((RecyclerView) shownPage(pager).getView());
        // Header rows are dropped so that only the key date titles are compared, in order.
        keyDates.removeIf(row -> row.startsWith("-"));
        assertEquals("[Autumn term ends, Half term, Sports day, Last day of term]", keyDates.toString());

        tabs.getTabAt(0).select();
        RecyclerView all = (RecyclerView) shownPage(pager).getView();
        List<String> rows = events(all);
        // The All list must start with the header of the month forty days back.
        assertEquals(month(-40), rows.get(0));
        // Total rows minus those starting with "-" must leave nine events.
        assertEquals(9, rows.size() - rows.stream().filter(row -> row.startsWith("-")).count());
        // Each month's events follow its header.
        assertEquals(rows.indexOf(month(2)) + 1, rows.indexOf("School fair"));
        assertTrue(texts(all).contains("School fair\n"));
    }

    @Test
    public void failedLoadIsTriedAgainOnReturn() throws Exception {
        // Calendar requests fail until reset, so the first load shows the error alert.
        server.fail("getSchoolCalendar");
        main = signIn();
        openMenu(main, MenuItem.CALENDAR);
        waitFor(() -> dialogText().contains(translation().getErrorAlertMessage()));
        answerDialog(null);

        // Back on the calendar after the server recovered, it loads again and shows month headers.
        server.reset();
        // Opening the menu and pressing back re-enters the calendar, which must ask the server
        // again now that it answers.
        main.findViewById(R.id.main_menu).performClick();
        waitFor(() -> !(main.getCurrentFragment() instanceof CalendarEventListFragment));
        main.onBackPressed();
        waitFor(() -> !server.requests("getSchoolCalendar").isEmpty());
        // The list is looked up again through calendarShown because the re-entered fragment has a
        // new pager and list.
        waitFor(() -> events((RecyclerView) shownPage(calendarShown()).getView()).contains("School fair"));
        assertEquals(month(-40), events((RecyclerView) shownPage(calendarShown()).getView()).get(0));
    }

    @Test
    public void gridMarksEventDaysAndListsADay() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.CALENDAR);
        calendarShown();
        // While the list is shown, the title button offers the grid view.
        assertEquals("Grid view", ((Button) main.findViewById(R.id.main_title_button)).getText().toString());
        main.findViewById(R.id.main_title_button).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof CalendarEventGridContentFragment);
        CustomCaldroidFragment caldroid = (CustomCaldroidFragment) main.getCurrentFragment()
                .getChildFragmentManager().findFragmentById(R.id.calendar_grid_month);
        // School fair is two days from now, so its day must be given a background.
        DateTime fair = CalendarHelper.convertDateToDateTime(inDays(2));
        waitFor(() -> caldroid.getBackgroundForDateTimeMap().containsKey(fair));
        // Nine marked days match the nine events of the All list, and the day after the fair is
        // not marked.
        assertEquals(9, caldroid.getBackgroundForDateTimeMap().size());
        assertFalse(caldroid.getBackgroundForDateTimeMap().containsKey(CalendarHelper.convertDateToDateTime(inDays(3))));

        // The grid's month fragments are held in a list of four, and the pager's current item
        // modulo 4 picks the one showing now.
        GridView grid = caldroid.getFragments().get(caldroid.getDateViewPager().getCurrentItem() % 4).getGridView();
        // The cell index is the fair's position in the adapter's date list, and it serves as both
        // the child view index and the click position.
        int cell = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().indexOf(fair);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        waitFor(() -> true);
        // Selecting the day fills the list under the grid with that day's events only.
        RecyclerView day = main.findViewById(R.id.calendar_grid_events);
        assertEquals("[School fair]", events(day).toString());
        clickRow(day, 0);
        waitFor(() -> main.getCurrentFragment() instanceof CalendarEventDetailContentFragment);
    }

    @Test
    public void eventDetailShowsMapOpensMapsAndIsTracked() throws Exception {
        CalendarEventDetailContentFragment detail = openEvent("School fair");
        // The detail text must begin with the title, the time range and the description, each
        // followed by a newline.
        assertTrue(texts(detail.getView()).startsWith("School fair\n10:00 - 14:00\nOn the school field. Cakes, games and a raffle.\n"));
        // The map arrives through a callback, so a one-element array carries it out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        assertEquals("School fair", map[0].getMarkers().get(0).getTitle());
        // A delta of 0 means the camera must be centred exactly on the event's latitude.
        assertEquals(52.2823, map[0].getCameraPosition().target.latitude, 0);

        detail.getView().findViewById(R.id.calendar_detail_open_in_map).performClick();
        Intent maps = shadowOf(app()).getNextStartedActivity();
        // The location opens in the Google Maps app through a geo URI whose query holds latitude,
        // longitude and the title in brackets, with spaces as +.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("geo:0,0?q=52.2823,-1.5849(School+fair)", maps.getDataString());
        // Opening the map must also send exactly one trackingEvent request. Its id and type are
        // compared as a single string.
        waitFor(() -> server.requests("trackingEvent").size() == 1);
        assertEquals("2002 2", server.requests("trackingEvent").get(0).get("id") + " " + server.requests("trackingEvent").get(0).get("type"));
    }

    @Test
    public void addToCalendarAsksPermissionThenAddsTheEvent() throws Exception {
        // The device's one writable calendar is the user's, with id 3.
        RoboCursor calendars = new RoboCursor();
        // A fake cursor with one _ID column and one row is returned for the calendars URI, which
        // makes 3 the only calendar the app can find.
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{3L}});
        shadowOf(app().getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        CalendarEventDetailContentFragment detail = openEvent("School fair");
        detail.getView().findViewById(R.id.calendar_detail_add).performClick();
        // Permission is granted through the result callback, and only then does the insert run.
        answerPermission(true);

        ContentValues added = shadowOf(app().getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The inserted event must target calendar 3 and use the event's own start time.
        assertEquals(3L, (long) added.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("School fair", added.getAsString(CalendarContract.Events.TITLE));
        assertEquals(detail.getArguments().<CalendarEvent>getParcelable(CalendarEventDetailContentFragment.BUNDLE_CALENDAR_EVENT)
                .getStartDate().getTime(), (long) added.getAsLong(CalendarContract.Events.DTSTART));
        // End minus start must be four hours, which is 14,400,000 ms, matching the 10:00 - 14:00
        // shown on the detail.
        assertEquals(4 * 3600000L, added.getAsLong(CalendarContract.Events.DTEND) - added.getAsLong(CalendarContract.Events.DTSTART));
        assertTrue(dialogText().contains("The event has been added to your calendar.\n"));
    }

    @Test
    public void addToCalendarRefusedAddsNothing() throws Exception {
        CalendarEventDetailContentFragment detail = openEvent("School fair");
        detail.getView().findViewById(R.id.calendar_detail_add).performClick();
        // After a denial, no insert may be made and no confirmation dialog shown.
        answerPermission(false);

        assertTrue(shadowOf(app().getContentResolver()).getInsertStatements().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void webLinkOpensTheWebPage() throws Exception {
        CalendarEventDetailContentFragment detail = openEvent("Parents' evening");
        // This event shows no map, but it does have a web link.
        assertTrue(detail.getView().findViewById(R.id.google_map).getVisibility() != View.VISIBLE);
        detail.getView().findViewById(R.id.calendar_detail_open_in_web).performClick();
        WebviewActivity web = follow(WebviewActivity.class);
        // The link reaches the web view screen as the webview_url extra.
        assertEquals("https://greenfield.example.org/booking", web.getIntent().getStringExtra("webview_url"));
    }
}
