/*
 * Backs a RecyclerView list of Video items. Each row, inflated from item_videos, shows a formatted
 * date, title, description and a thumbnail that Glide loads from the URL MSAApi.getResourceUrl
 * builds. Every row gets the same click listener, so that listener has to find the clicked item
 * itself, for instance through getVideo with the holder's adapter position. setItems swaps the
 * list without notifying the adapter, so callers must trigger a refresh afterwards.
 */
package uk.co.syrodex.myschoolapp.app.video;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Utils;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.news.NewsAdapter;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    private static final String TAG = NewsAdapter.class.getSimpleName();
    private View.OnClickListener listener;
    private Context mCtx;
    private MSAApi api;
    private List<Video> videos;

    public VideosAdapter(List<Video> videos, View.OnClickListener listener, MSAApi api) {
        this.videos = videos;
        this.listener = listener;
        this.api = api;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos, parent, false);
        mCtx = parent.getContext();
        return new ViewHolder(v, api);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // An out-of-range position is only logged, and the holder keeps whatever it last
            // showed.
            final Video video = videos.get(position);
            // created_at must be non-null; its epoch milliseconds are formatted as a
            // day-month-year string.
            holder.setDate(Utils.formatDateDDMMYY1(video.created_at.getTime()));
            holder.setText(video.title);
            holder.setDesc(video.description);
            holder.setImage(video.thumbnail);

            // The row view itself is the click target, not any child view.
            holder.getViewExt().setOnClickListener(listener);

        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }


    // Return the number of items (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is laid out before items are supplied.
        return videos == null ? 0 : videos.size();
    }

    public void setItems(List<Video> videos) {
        this.videos = videos;
    }

    public Video getVideo(int position) {
        // Negative positions are clamped, so RecyclerView.NO_POSITION (-1) returns the first
        // video; an index past the end still throws.
        return this.videos.get(Math.max(position, 0));
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private MSAApi api;

        public ViewHolder(View view, MSAApi api) {
            super(view);

            this.view = view;
            this.api = api;
        }

        public void setDate(String date) {
            ((TextView) view.findViewById(R.id.news_date)).setText(date);
        }

        public void setText(String text) {
            // A null title leaves the text from the row's previous binding, since holders are
            // recycled.
            if (text != null)
                ((TextView) view.findViewById(R.id.news_title)).setText(text);
        }
        public void setDesc(String desc) {
            // As with the title, a null description keeps the recycled row's old text.
            if (desc != null)
                ((TextView) view.findViewById(R.id.news_description)).setText(desc);
        }

        public void setImage(String id) {
            // The thumbnail field holds a resource id that is turned into a URL. Glide ties the
            // request to the row view's lifecycle.
            Glide.with(view).load(api.getResourceUrl(id)).into(((ImageView) view.findViewById(R.id.news_image)));
        }



        public View getViewExt() {
            return view;
        }
    }
}
