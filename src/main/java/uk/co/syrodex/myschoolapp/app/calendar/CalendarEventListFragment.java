/*
 * Shows a school's calendar as swipeable tabs, one list of events per tab. When the fragment
 * resumes and nothing is loaded yet, a background task asks the API for the school calendar and
 * writes a successful reply into the local database. It then reads back three kinds of list: all
 * events, key dates, and one list for each category that has events, ordered by
 * CategoryComparator. Back on the UI thread the result is kept in events, month separator rows are
 * inserted into every list, the pager adapter is refreshed, and the tab named in the arguments is
 * selected. Later resumes reuse events without loading again.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordaren.uitoolkit2.models.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.CategoryComparator;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class CalendarEventListFragment extends FragmentExt3 {
    //-------------------------------------------------------------------
    // Class members
    //-------------------------------------------------------------------

    private static final String TAG = "CalendarEventListFragment";

    /**
     * Arguments key whose string value is matched against tab titles after a load, to choose which
     * tab is selected.
     */
    public static final String BUNDLE_ACTIVE_TAB_NAME = "active_tab_name";

    //-------------------------------------------------------------------
    // Instance members
    //-------------------------------------------------------------------

    private boolean showDivider = true;
    private TabLayout tabLayout;
    private CalendarPagerAdapter adapter;
    /**
     * Null until a load succeeds; onResume uses this null check to decide between fetching and
     * reapplying, and once set its lists already hold month separators.
     */
    private Map<Category, List<CalendarEvent>> events = null;
    private String activeTabName = null;
    /**
     * Formats separator labels as a short month name plus a four-digit year in the default locale,
     * so an April event gives "Apr" followed by its year.
     */
    private SimpleDateFormat separatorDateFormatter = new SimpleDateFormat("MMM yyyy");
    /**
     * Translated titles read in onCreate, used both as the names of the two fixed tabs and as
     * inputs to the comparator that orders the tabs.
     */
    private String allTabTitle;
    private String keyDatesTabTitle;

    //-------------------------------------------------------------------
    // Class methods
    //-------------------------------------------------------------------

    public static CalendarEventListFragment newInstance(Bundle bundle) {
        CalendarEventListFragment fragment = new CalendarEventListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //-------------------------------------------------------------------
    // Instance methods
    //-------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            this.showDivider = args.getBoolean("show_divider", true);
            this.activeTabName = args.getString(BUNDLE_ACTIVE_TAB_NAME);
        }
        allTabTitle = translation.getAll();
        keyDatesTabTitle = this.translation.getKeyDates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_events, container, false);
        // A fresh adapter with no events is made on every view creation, so it shows no pages
        // until applyCalendarEvents hands it the map; this is why onResume reapplies events even
        // when they are already loaded.
        this.adapter = new CalendarPagerAdapter(getChildFragmentManager(), this.showDivider, null);
        ViewPager viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(this.adapter);
        this.tabLayout = view.findViewById(R.id.sliding_tabs);
        // Links the tabs to the pager, so tab entries are rebuilt from the adapter's page titles
        // whenever its data set changes.
        this.tabLayout.setupWithViewPager(viewPager);
        // Casts the host to MainActivity, so this fragment must be hosted there.
        this.tabLayout.setSelectedTabIndicatorColor(((MainActivity) getActivity()).getSchool().getPrimaryColor());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CALENDAR_LIST);

        if(this.events == null) {
            // Without a school id nothing is loaded and no progress is shown, so the tabs stay
            // empty.
            final Integer schoolId = getConfigValI("school_id");
            if(schoolId != null) {
                showProgress(true);

                new AsyncTask<Void, Void, Reply>() {
                    // Filled off the UI thread and handed to the fragment only once a load succeeds.
                    private Map<Category, List<CalendarEvent>> loaded;

                    protected Reply doInBackground(Void... voids) {
                        try {
                            DaoConfig dconfig = new DaoConfig();
                            dconfig.getValS("LAST_UPDATE_CALENDAR", getDb());
                            Reply reply = getApi(getContext()).getSchoolCalendar(
                                    schoolId.toString(),
                                    AppDefinition.getInstance().getLanguage().getCode(),
                                    null,
                                    false);

                            // Only a reply with a true status is written to the database, and the
                            // last-update value is stored only if updateCalendarEvents reports
                            // success; in every other case the lists below are still read from
                            // what the database already holds.
                            if (reply != null && reply.getStatus()) {
                                List<CalendarEvent> calendarEvents = (List<CalendarEvent>) reply.mData;
                                if (CalendarEventGridContentFragment.updateCalendarEvents(MSA2Database.get(getActivity()), calendarEvents))
                                    dconfig.putValS("LAST_UPDATE_CALENDAR", reply.getLastUpdate(), getDb());
                            }

                            MSAStore store = MSA2Database.get(getActivity()).msa2Store();

                            // A TreeMap ordered by CategoryComparator fixes the tab order; keys
                            // the comparator treats as equal collapse into one entry, with the
                            // later put replacing the earlier list.
                            loaded = new TreeMap<>(
                                    new CategoryComparator(
                                            allTabTitle, keyDatesTabTitle));

                            List<CalendarEvent> tmp = new ArrayList<>();
                            tmp = store.selectCalendarEvent();
                            // The two fixed tabs are added whatever their contents, so they appear
                            // even when empty, unlike the category tabs below.
                            loaded.put(new Category(allTabTitle, false, -2), tmp);

                            tmp = new ArrayList<>();
                            tmp = store.selectCalendarEventKeyDate();
                            loaded.put(new Category(keyDatesTabTitle, false, -1), tmp);

                            List<Category> categories = store.selectCategories();
                            for (Category category : categories) {
                                tmp = store.selectCalendarByCategory(category.id);
                                // A category with a null or empty list gets no tab.
                                if (tmp != null && tmp.size() > 0) {
                                    loaded.put(category, tmp);
                                }
                            }
                            return reply;
                        } catch (Exception e) {
                            // Any failure returns null, which shows the error dialog; the events
                            // field stays unset, so the next resume loads again.
                            Log.e(TAG, "Cannot load school calendar", e);
                            return null;
                        }
                    }

                    protected void onPostExecute(Reply reply) {
                        // UI work is skipped once the fragment is detached, but the progress
                        // indicator is still turned off below.
                        if(getActivity() != null) {
                            // A failed or data-less reply shows the error dialog even though the
                            // database lists were read, and events stays null so the next resume
                            // tries again.
                            if(reply != null && reply.getStatus() && reply.mData != null) {
                                List<CalendarEvent> calendarEvents = (List<CalendarEvent>) reply.mData;
                                events = loaded;
                                // Separators are inserted before the adapter receives the map,
                                // because each page builds its fragment arguments from these
                                // lists.
                                addMonthSeparators();
                                applyCalendarEvents();
                                selectTab(activeTabName);
                            } else {
                                DialogUtils.showDialog(
                                        getContext(),
                                        CalendarEventListFragment.this.translation.getErrorAlert(),
                                        CalendarEventListFragment.this.translation.getErrorAlertMessage(),
                                        CalendarEventListFragment.this.translation.getOk(), null);
                            }
                        }
                        showProgress(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Events are already loaded, so they go to the adapter created in onCreateView and the
            // tab is reselected without another fetch.
            applyCalendarEvents();
            this.selectTab(activeTabName);
        }
    }


    /**
     * Walks each tab's list in order and inserts a separator row before every event whose month or
     * year differs from that of the last separator, so the lists must be sorted by date and
     * support ListIterator.add. For a list with two March events and one April event of the same
     * year, the result is a March separator, both March events, an April separator and then the
     * April event.
     */
    private void addMonthSeparators() {
        Calendar prevCalendarDate = Calendar.getInstance();
        Calendar currentCalendarDate = Calendar.getInstance();

        for (Map.Entry<Category, List<CalendarEvent>> entry : events.entrySet()) {
            // Each tab starts with its own first month separator
            prevCalendarDate.setTimeInMillis(0);
            ListIterator<CalendarEvent> li = entry.getValue().listIterator();
            while (li.hasNext()) {
                CalendarEvent calendarEvent = li.next();
                currentCalendarDate.setTime(calendarEvent.getEventDate());
                // The comparison starts from the epoch's month, so an event at the head of a list
                // that falls in that same month and year would get no separator.
                if (prevCalendarDate.get(Calendar.MONTH) != currentCalendarDate.get(Calendar.MONTH) ||
                        prevCalendarDate.get(Calendar.YEAR) != currentCalendarDate.get(Calendar.YEAR)) {

                    // A null id marks the row as a separator; CalendarEventsAdapter chooses view
                    // type 1 from it and skips the date and click handling.
                    CalendarEvent month = new CalendarEvent();
                    month.description = separatorDateFormatter.format(currentCalendarDate.getTime());
                    month.id = null;
                    // previous() steps back over the current event so add() inserts the separator
                    // before it, and next() moves past the event again so iteration goes on with
                    // the following item instead of revisiting it.
                    li.previous();
                    li.add(month);
                    li.next();

                    prevCalendarDate.setTime(currentCalendarDate.getTime());
                }
            }
        }
    }

    public void checkEmptyCategories() {
    }

    /**
     * Gives the adapter the map and notifies it so the tabs are rebuilt, then makes every tab view
     * share the strip width equally by setting width 0 and weight 1. The resizing must come after
     * notifyDataSetChanged, because the rebuilt tab views replace any resized before it. The first
     * child of the TabLayout is taken to be the LinearLayout strip that holds the tab views.
     */
    private void applyCalendarEvents() {
        adapter.setItems(events);
        adapter.notifyDataSetChanged();
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View vgTmp = vg.getChildAt(j);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vgTmp.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            vgTmp.setLayoutParams(layoutParams);
        }
    }

    /**
     * Selects the first tab whose text equals tabName exactly; a null name or no match leaves the
     * current selection unchanged.
     */
    private void selectTab(String tabName) {
        if(tabName == null)
            return;

        final int tabCount = this.tabLayout.getTabCount();
        TabLayout.Tab tab;
        for (int i = 0; i < tabCount; i++) {
            tab = tabLayout.getTabAt(i);
            if(tab != null && tab.getText() != null && tab.getText().toString().equals(tabName)) {
                tab.select();
                break;
            }
        }
    }
}
