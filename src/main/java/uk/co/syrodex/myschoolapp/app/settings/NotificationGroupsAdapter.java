/*
 * Shows push notification groups as rows, each with a switch, a title and a private marker, and
 * passes each switch tap to a listener supplied by the fragment. Binding reads one PushGroups
 * entry per row. The adapter never changes a checked state itself; the listener does. The list can
 * be replaced with setItems, after which the caller must notify the adapter before rows redraw.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;

public class NotificationGroupsAdapter
        extends RecyclerView.Adapter<NotificationGroupsAdapter.ViewHolder> {

    private static final String TAG = NotificationGroupsAdapter.class.getSimpleName();

    private List<PushGroups> notificationGroups;
    private NotificationGroupsFragment.PushGroupSelectedListener onSelectListener;

    public NotificationGroupsAdapter(List<PushGroups> items, NotificationGroupsFragment.PushGroupSelectedListener listener) {
        notificationGroups = items;
        onSelectListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                                                      .inflate(R.layout.item_notification_group,
                                                               parent,
                                                               false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position past the end makes the list throw IndexOutOfBoundsException; it is logged,
        // and the recycled holder keeps whatever it showed before.
        try {
            PushGroups group = getNotificationGroup(position);
            holder.setSelected(group.group_member);
            holder.setText(group.group_name);
            // group_is_private may be null, and null counts as not private.
            holder.setPrivate(group.group_is_private != null && group.group_is_private);
            holder.setOnSelectListener(onSelectListener, group);

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return notificationGroups.size();
    }

    public PushGroups getItem(int position) {
        // Negative positions such as RecyclerView.NO_POSITION (-1) are clamped to 0, so -1 returns
        // the first group; on an empty list get(0) still throws.
        position = (position < 0) ? 0 : position;
        return notificationGroups.get(position);
    }

    /**
     * Only the reference is replaced and no notify call happens here, so the fragment calls
     * notifyDataSetChanged right after.
     */
    public void setItems(List<PushGroups> items) {
        notificationGroups = items;
    }

    public PushGroups getNotificationGroup(int position) {
        position = (position < 0) ? 0 : position;
        return notificationGroups.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }

        public boolean isSelected() {
            Switch s = view.findViewById(R.id.notifgroup_select);
            return s.isChecked();
        }

        public void setSelected(boolean selected) {
            Switch s = view.findViewById(R.id.notifgroup_select);
            s.setChecked(selected);
        }

        public void setText(String text) {
            TextView tv = view.findViewById(R.id.notifgroup_title);
            tv.setText(text);
        }

        public void setPrivate(boolean isPrivate) {
            View v = view.findViewById(R.id.notifgroup_private);
            // INVISIBLE rather than GONE keeps the marker's space in the row layout for public
            // groups too.
            int visibility = (isPrivate) ? View.VISIBLE : View.INVISIBLE;
            v.setVisibility(visibility);
        }

        public void setOnSelectListener(final NotificationGroupsFragment.PushGroupSelectedListener listener,
                                        final PushGroups group) {
            // The touch listener returns true for every event, so the Switch never toggles on its
            // own. On finger lift the listener receives the switch still in its old state and sets
            // the new one itself.
            view.findViewById(R.id.notifgroup_select)
                .setOnTouchListener((View v, MotionEvent event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onPushGroupChecked((Switch) v, group);
                    }
                    return true;
                });

        }

    }

}
