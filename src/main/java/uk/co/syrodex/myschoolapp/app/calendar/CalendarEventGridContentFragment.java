package uk.co.syrodex.myschoolapp.app.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.caldroid.CustomCaldroidFragment;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.models.School;

/**
 * The calendar as a month grid: days with events are marked in the school's calendar colour, and
 * tapping a day lists its events below the grid. Also holds the calendar store updates the news,
 * video and calendar screens share.
 */
public class CalendarEventGridContentFragment extends FragmentExt3 implements View.OnClickListener {

    private CustomCaldroidFragment caldroid;
    private RecyclerView recyclerView;
    private CalendarEventsAdapter adapter;
    private List<CalendarEvent> events;
    /**
     * Kept final and refilled in place because the adapter holds this same list; replacing it
     * would leave the adapter showing the old one.
     */
    private final List<CalendarEvent> dayEvents = new ArrayList<>();

    public static CalendarEventGridContentFragment newInstance(Bundle args) {
        CalendarEventGridContentFragment fragment = new CalendarEventGridContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces all stored calendar events and their category joins with the given list in one
     * transaction, as NewsFragment.updateNews does for news. Returns false and rolls back when a
     * step throws.
     */
    public static boolean updateCalendarEvents(MSA2Database db, List<CalendarEvent> events) {
        // Started before the try so the finally can always end it; without
        // setTransactionSuccessful, endTransaction rolls back every delete and insert.
        db.beginTransaction();
        MSAStore store = db.msa2Store();
        try {
            // Joins go before the events they point at.
            store.deleteAllCalendarJoins();
            store.deleteAllCalendarEvents();
            int order = 0;
            for (CalendarEvent event : events) {
                // Numbered from 1 in the order the server sent them: the third event gets 3.
                event.event_order = ++order;
                // The getters parse the date strings into the Date columns the queries sort and
                // filter on.
                event.getEventDate();
                event.getStartDate();
                event.getEndDate();
                store.insertCalendarEvent(event);
                if (event.categories == null) {
                    continue;
                }
                for (Category cat : event.categories) {
                    // Looked up by name, so a category shared by several events is stored once;
                    // one inserted for an earlier event is found here for later ones.
                    Category stored = store.selectCategoryByName(cat.category_name);
                    if (stored == null) {
                        if (cat.category_order == null) {
                            // After setCategoryOrder stored orders run 1..n, so 1000 puts a new
                            // category after them until the renumbering below.
                            cat.category_order = 1000;
                        }
                        cat.id = (int) store.insertCategory(cat);
                    } else {
                        cat.id = stored.id;
                    }
                    store.insertJoinCalendar(new EventCategoryBind(0, cat.id, event.id));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError("updateCalendarEvents", e);
            // The finally still runs: the transaction rolls back and the categories are still
            // renumbered.
            return false;
        } finally {
            db.endTransaction();
            // Runs outside the transaction and on failure too, renumbering whatever is stored at
            // that point.
            setCategoryOrder(store);
        }
        return true;
    }

    /**
     * Numbers every stored category 1, 2, 3... in its present order (ties by name), so each keeps
     * a tab of its own: the tab maps (CategoryComparator) tell categories apart by order alone.
     */
    public static void setCategoryOrder(MSAStore store) {
        List<Category> categories = store.selectCategories();
        // A stable sort, so equal orders stay in the name order the query gives.
        Collections.sort(categories, (a, b) -> a.category_order.compareTo(b.category_order));
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).category_order = i + 1;
        }
        store.updateCategories(categories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_event_grid_content, container, false);
        recyclerView = rootView.findViewById(R.id.calendar_grid_events);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        School school = ((MainActivity) getActivity()).getSchool();
        adapter = new CalendarEventsAdapter(dayEvents, this, school.getPrimaryColor(), school.getPrimaryTextColor());
        recyclerView.setAdapter(adapter);

        // After a restore the child manager already holds the grid.
        caldroid = (CustomCaldroidFragment) getChildFragmentManager().findFragmentById(R.id.calendar_grid_month);
        if (caldroid == null) {
            caldroid = new CustomCaldroidFragment();
            Calendar now = Calendar.getInstance();
            Bundle args = new Bundle();
            // Calendar.MONTH counts from 0 and Caldroid from 1, so May (4) is passed as 5.
            args.putInt(CaldroidFragment.MONTH, now.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, now.get(Calendar.YEAR));
            caldroid.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.calendar_grid_month, caldroid).commit();
        }
        // Set on every view creation, also for a grid found after a restore.
        caldroid.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                showDay(date);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CALENDAR_GRID);

        // Events stay loaded while the fragment lives, so coming back only re-marks the grid.
        if (events == null) {
            final Integer schoolId = getConfigValI("school_id");
            final String lang = AppDefinition.getInstance().getLanguage().getCode();
            final MSA2Database db = MSA2Database.get(getContext());
            showProgress(true);
            // The server list refreshes the store; the grid shows the store, so it also works offline.
            Tasks.executeInBackground(getActivity(), () -> {
                Reply<ArrayList<CalendarEvent>> reply = getApi(getContext()).getSchoolCalendar(String.valueOf(schoolId), lang, null, false);
                // A failed or empty reply leaves the store as it was.
                if (reply != null && reply.getStatus() && reply.mData != null) {
                    updateCalendarEvents(db, reply.mData);
                }
                // Read from the store even when the update failed, so the last stored events still
                // show.
                return db.msa2Store().selectCalendarEvent();
            }, new Completion<List<CalendarEvent>>() {
                @Override
                public void onSuccess(Context context, List<CalendarEvent> result) {
                    showProgress(false);
                    // The user may have left the screen while the events loaded.
                    if (getActivity() != null) {
                        events = result;
                        markDates();
                    }
                }

                @Override
                public void onError(Context context, Exception e) {
                    showProgress(false);
                    Logger.logError("Load calendar grid", e);
                }
            });
        } else {
            markDates();
        }
    }

    /**
     * Needs events loaded; one drawable serves every marked date.
     */
    private void markDates() {
        ColorDrawable background = new ColorDrawable(((MainActivity) getActivity()).getSchool().getCalendarBackgroundColor());
        for (CalendarEvent event : events) {
            if (event.getEventDate() != null) {
                caldroid.setBackgroundDrawableForDate(background, event.getEventDate());
            }
        }
        caldroid.refreshView();
    }

    private void showDay(Date date) {
        dayEvents.clear();
        // A day tapped before the events load gets an empty list.
        if (events != null) {
            for (CalendarEvent event : events) {
                // Only exact Date matches count, time of day included; events without a date never
                // appear.
                if (date.equals(event.getEventDate())) {
                    dayEvents.add(event);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        CalendarEvent event = adapter.getCalendarItem(recyclerView.getChildAdapterPosition(v));
        ((MainActivity) getActivity()).onCalendarEventClicked(event, false);
    }
}
