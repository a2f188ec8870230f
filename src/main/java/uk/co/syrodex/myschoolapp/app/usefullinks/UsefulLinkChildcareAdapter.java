/*
 * Feeds a RecyclerView with Link rows. Each row inflates item_useful_link, and binding copies the
 * name, description, address, phone, email and website into its text views and attaches the single
 * click listener passed to the constructor. The list is held by reference, so setItems swaps it
 * without redrawing, and the caller must call notifyDataSetChanged afterwards, as the fragment
 * does. getItem lets the listener map a tapped row back to its Link.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class UsefulLinkChildcareAdapter extends RecyclerView.Adapter<UsefulLinkChildcareAdapter.ViewHolder> {

    private static final String TAG = "UsefulLinkChildcareAdapter";

    private List<Link> items;
    private View.OnClickListener listener;

    public UsefulLinkChildcareAdapter(List<Link> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cast requires the layout's root to be a LinearLayout; the ViewHolder itself only
        // needs a View.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_useful_link, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int position) {
        try {

            // A position past the end of the list throws here; the exception is logged rather than
            // crashing, so a recycled row keeps whatever text it showed before.
            Link item = items.get(position);
            vh.setTitle(item.name);
            vh.setDescription(item.description);
            vh.setAddress(item.address);
            vh.setPhone(item.phone);
            vh.setEmail(item.email);
            vh.setWebsite(item.website);
            // Every row shares one listener, which works out the tapped row from the clicked view,
            // so no position is captured here.
            vh.view.setOnClickListener(listener);

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before any data exists.
        return this.items == null ? 0 : this.items.size();
    }

    public void setItems(List<Link> items) {
        this.items = items;
    }

    /**
     * A negative position, such as -1 when the view is no longer attached, returns null rather
     * than throwing.
     */
    public Link getItem(int position) {
        return position < 0 ? null : this.items.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Each setter looks up its TextView with findViewById on every bind instead of caching it
         * in a field.
         */
        private View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }

        public void setTitle(String txt) {
            ((TextView)view.findViewById(R.id.item_useful_link_title)).setText(txt);
        }
        public void setDescription(String txt) {
            ((TextView)view.findViewById(R.id.item_useful_link_description)).setText(txt);
        }
        public void setAddress(String txt) {
            ((TextView)view.findViewById(R.id.item_useful_link_address)).setText(txt);
        }
        public void setPhone(String txt) {
            ((TextView)view.findViewById(R.id.item_useful_link_phone)).setText(txt);
        }
        public void setEmail(String txt) {
            ((TextView)view.findViewById(R.id.item_useful_link_email)).setText(txt);
        }
        public void setWebsite(String txt) {
            ((TextView)view.findViewById(R.id.item_useful_link_website)).setText(txt);
        }
    }
}
