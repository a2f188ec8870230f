/*
 * Fills a RecyclerView with push messages. Each row is inflated from item_message and shows the
 * message text, bold while unread, with its formatted sent date. The one click listener passed in
 * is set on every row, and each row's tag holds its position, so the listener can map a tapped row
 * back to its message through getMessageItem. setItems only swaps the list reference, so the rows
 * change only once the caller notifies the adapter.
 */
package uk.co.syrodex.myschoolapp.app.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.Utils;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;

/**
 * Rows of the messages list: text (bold while unread) and sent date. Each row view (id row_item)
 * carries its adapter position as tag, which MessagesFragment.onClick reads.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount and getMessageItem then act as if the list were empty.
     */
    private List<PushMessageExt> items;
    private final View.OnClickListener listener;

    public MessagesAdapter(Context context, List<PushMessageExt> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PushMessageExt message = items.get(position);
        holder.text.setText(message.text);
        // The typeface is set on every bind because rows are recycled. Without resetting it to
        // NORMAL, a row reused for a read message would stay bold.
        holder.text.setTypeface(null, message.read ? Typeface.NORMAL : Typeface.BOLD);
        holder.date.setText(Utils.formatDateTimeExt(message.created_at));
        // The tag is reset on each bind because a recycled view may now show another position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<PushMessageExt> items) {
        this.items = items;
    }

    /**
     * Null when the position is outside the list.
     */
    public PushMessageExt getMessageItem(int position) {
        // Example: with 3 items, positions -1 and 3 give null and position 2 gives the last
        // message.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView date;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.message_text);
            date = view.findViewById(R.id.message_date);
        }
    }
}
