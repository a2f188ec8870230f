/*
 * Feeds a list of news stories into a RecyclerView, one item_news row per story.
 * onCreateViewHolder inflates the row and gives the holder the shared API object, which turns
 * stored image paths into loadable URLs. onBindViewHolder copies date, description and picture
 * into the row, preferring the video thumbnail with a visible video marker and otherwise using the
 * story image. Every row gets the same click listener from the constructor, and getNewsItem maps
 * an adapter position back to its story.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<News> news;
    private View.OnClickListener listener;
    private MSAApi api;

    public NewsAdapter(List<News> news, View.OnClickListener listener, MSAApi api) {
        this.news = news;
        this.listener = listener;
        this.api = api;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cast holds only while the item_news layout root is a LinearLayout.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                                                         .inflate(R.layout.item_news, parent, false);

        NewsAdapter.ViewHolder vh = new NewsAdapter.ViewHolder(v, api);
        return vh;
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {
        try {
            News n = news.get(position);

            holder.setDate(n.date);
            holder.setText(n.description);
            // Example: a story with thumbnail "v.jpg" and image "p.jpg" shows v.jpg with the
            // marker; with an empty thumbnail it shows p.jpg, hides the marker and clears the
            // stored url, so a recycled holder keeps nothing from its previous story.
            if (!TextUtils.isEmpty(n.video_thumbnail)) {
                holder.setVideo(true);
                holder.setImage(n.video_thumbnail);
                holder.setUrl(n.video_url);
            } else {
                holder.setVideo(false);
                holder.setImage(n.image);
                holder.setUrl(null);
            }
            // One listener instance serves every row, so it has to find the tapped story itself,
            // for example through getNewsItem.
            holder.view.setOnClickListener(listener);

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list and an empty list both give zero rows.
        return news == null ? 0 : news.size();
    }

    /**
     * Swaps the list without any notify call, so the RecyclerView redraws only when the caller
     * notifies it.
     */
    public void setItems(List<News> news) {
        this.news = news;
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION (-1), are clamped to the first story; a
     * position past the end still throws IndexOutOfBoundsException.
     */
    public News getNewsItem(int viewPosition) {
        if (viewPosition < 0) viewPosition = 0;
        return news.get(viewPosition);
    }

    /**
     * Holds one row view and looks up its child views on each setter call rather than caching
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private String url;
        private MSAApi api;

        public ViewHolder(View itemView, MSAApi api) {
            super(itemView);
            this.view = itemView;
            this.api = api;
        }

        public void setDate(String date) {
            TextView tv = (TextView) view.findViewById(R.id.news_date);
            tv.setText(date);
        }

        public void setText(String text) {
            TextView tv = (TextView) view.findViewById(R.id.news_title);
            tv.setText(text);
        }
        
        /**
         * The raw path goes through getResourceUrl before Glide loads it, with the request tied to
         * this row's view.
         */
        public void setImage(String image) {
            ImageView iv = view.findViewById(R.id.news_image);
            Glide.with(this.view)
                 .load(api.getResourceUrl(image))
                 .into(iv);
        }

        public void setVideo(boolean isVideo) {
            if (isVideo)
                view.findViewById(R.id.is_video).setVisibility(View.VISIBLE);
            else
                view.findViewById(R.id.is_video).setVisibility(View.GONE);
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
