/*
 * Shows one fixed list of calendar events taken from the fragment arguments, in which rows with a
 * null id are month separators. onCreate reads the options and fills the event list once;
 * onCreateView wraps that same list in the adapter, adds dividers if asked and can jump to today's
 * position. Row taps come back through onClick, which passes the tapped event to
 * MainActivity.onCalendarEventClicked.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

/**
 * One list of calendar events handed in as arguments (month separator rows included): a page of the
 * calendar tabs, or Home's coming-up list. Tapping an event opens its detail.
 */
public class CalendarEventListContentFragment extends FragmentExt3 implements View.OnClickListener {

    /**
     * Starts true and the argument also defaults to true, so dividers show when no bundle is
     * given.
     */
    private boolean showDivider = true;
    private boolean scrollToCurrentDate;
    /**
     * The adapter holds this list itself, so it must be filled in onCreate before onCreateView
     * runs; nothing changes it afterwards.
     */
    private final List<CalendarEvent> events = new ArrayList<>();
    private RecyclerView recyclerView;
    private CalendarEventsAdapter adapter;

    public static CalendarEventListContentFragment newInstance(Bundle args) {
        CalendarEventListContentFragment fragment = new CalendarEventListContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            showDivider = args.getBoolean("show_divider", true);
            scrollToCurrentDate = args.getBoolean("scroll_to_current_date", false);
            Parcelable[] items = args.getParcelableArray("event_list");
            if (items != null) {
                // Copied one by one: after a restore the array is a Parcelable[], not a CalendarEvent[].
                for (Parcelable item : items) {
                    events.add((CalendarEvent) item);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_calendar_event_list_content, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (showDivider) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));
        }
        School school = ((MainActivity) getActivity()).getSchool();
        adapter = new CalendarEventsAdapter(events, this, school.getPrimaryColor(), school.getPrimaryTextColor());
        recyclerView.setAdapter(adapter);
        // Offset 0 puts the chosen row flush with the top of the list.
        if (scrollToCurrentDate) {
            layoutManager.scrollToPositionWithOffset(getCurrentDatePosition(), 0);
        }
        return recyclerView;
    }

    /**
     * The first event on or after today, or the month separator just above it so the month shows;
     * 0 when every event is past.
     */
    private int getCurrentDatePosition() {
        // Cut to midnight, so any event dated today still counts as coming up, not past.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < events.size(); i++) {
            // Separator rows have a null id and are treated as dateless, so they are never picked
            // themselves.
            Date date = events.get(i).id == null ? null : events.get(i).getEventDate();
            if (date != null && !date.before(today.getTime())) {
                // Example: rows [separator, past event, separator, today's event] give i = 3; row
                // 2 has a null id, so 2 is returned.
                return i > 0 && events.get(i - 1).id == null ? i - 1 : i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The tapped row's view is turned into its adapter position, which picks the event the
        // adapter shows there.
        CalendarEvent event = adapter.getCalendarItem(recyclerView.getChildAdapterPosition(v));
        ((MainActivity) getActivity()).onCalendarEventClicked(event, false);
    }
}
