/*
 * Feeds one tab's calendar list to a RecyclerView, drawing two kinds of row from the same list.
 * Items with a null id are month separators, inflated from the separator layout as view type 1.
 * All other items are event rows of type 0, whose date cell gets the school colours when the row
 * is created. Binding fills an event row with a shortened date, the description and the shared
 * click listener, and fills a separator with its label only.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class CalendarEventsAdapter extends RecyclerView.Adapter<CalendarEventsAdapter.ViewHolder>{
    private static final String TAG = "CalendarEventsAdapter";

    /**
     * Held as passed rather than copied; a null list counts as empty in getItemCount.
     */
    private List<CalendarEvent> calendarEvents;
    private View.OnClickListener listener;
    private int primaryColor;
    private int primaryTextColor;

    public CalendarEventsAdapter(
            List<CalendarEvent> itemsParam,
            View.OnClickListener listenerParam,
            int primaryColorParam,
            int primaryTextColorParam) {
        this.calendarEvents = itemsParam;
        this.listener = listenerParam;
        this.primaryColor = primaryColorParam;
        this.primaryTextColor = primaryTextColorParam;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calendar_separator, parent, false);
            return new CalendarEventsAdapter.ViewHolder(v);
        }
        // The event layout's root is cast to LinearLayout, so it must be one.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_event, parent, false);
        TextView dateView = v.findViewById(R.id.calendar_event_date);
        // Colours are applied once per created holder rather than on each bind, since every event
        // row uses the same ones.
        dateView.setBackgroundColor(this.primaryColor);
        dateView.setTextColor(this.primaryTextColor);
        return new CalendarEventsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CalendarEventsAdapter.ViewHolder holder, int position) {
        try {
            CalendarEvent calendarEvent = this.calendarEvents.get(position);
            if(calendarEvent.id != null) {
                // Only the text before the first slash is shown, so "5/7" displays as "5"; a date
                // without a slash is shown whole.
                if(calendarEvent.date.contains("/"))
                    holder.setDate(calendarEvent.date.substring(0, calendarEvent.date.indexOf("/")));
                else
                    holder.setDate(calendarEvent.date);

                holder.setText(calendarEvent.description);
                // Separator holders never get the listener, and because RecyclerView reuses a
                // holder only within its own view type, every event row has it.
                holder.view.setOnClickListener(this.listener);
            }
            else
                holder.setSeparatorText(calendarEvent.description);
        } catch (IndexOutOfBoundsException e) {
            // A position past the end of the list is only logged, and the row keeps its previous
            // content.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public CalendarEvent getCalendarItem(int position) {
        // Negative positions such as RecyclerView.NO_POSITION (-1) are clamped to 0; an empty list
        // still throws IndexOutOfBoundsException.
        position = position < 0 ? 0 : position;
        return calendarEvents.get(position);
    }

    @Override
    public int getItemCount() {
        return this.calendarEvents == null ? 0 : this.calendarEvents.size();
    }

    @Override
    public int getItemViewType(int position) {
        position = position < 0 ? 0 : position;
        // Type 1 means separator and 0 means event, matching the check in onCreateViewHolder.
        return this.calendarEvents.get(position).id == null ? 1 : 0;
    }

    public void setItems(List<CalendarEvent> calendarEvents) {
        // Does not notify the RecyclerView, so the caller must do that.
        this.calendarEvents = calendarEvents;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setDate(String date) {
            TextView textView = (TextView) this.view.findViewById(R.id.calendar_event_date);
            textView.setText(date);
        }

        public void setText(String text) {
            TextView textView = (TextView) this.view.findViewById(R.id.calendar_event_text);
            textView.setText(text);
        }

        public void setSeparatorText(String text) {
            // The root of the separator layout must itself be a TextView, unlike event rows, which
            // find their text views by id.
            TextView textView = (TextView) this.view;
            textView.setText(text);
        }
    }
}
