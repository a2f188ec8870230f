/*
 * RecyclerView adapter that shows a gallery's images as thumbnails. MSAApi.getResourceUrl turns
 * each image path into a full URL, and Glide loads it into the row view. That view is cast
 * directly to ImageView, so the item layout's root must be an ImageView. One click listener is
 * shared by all rows and finds the tapped image through getGalleryImageItem.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

public class GalleryDetailAdapter extends RecyclerView.Adapter<GalleryDetailAdapter.ViewHolder> {

    private final static String TAG = GalleryDetailAdapter.class.getSimpleName();

    private List<GalleryImage> items;
    private View.OnClickListener listener;
    private MSAApi api;

    public GalleryDetailAdapter(List<GalleryImage> items, MSAApi api, View.OnClickListener listener) {
        this.items = items;
        this.api = api;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_image, parent, false);
        return new ViewHolder(view, api);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An index past the end is logged, and the row is left unbound.
        try {
            holder.setImageUrl(items.get(position).image);
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Negative positions are clamped to 0, so -1 returns the first image.
     */
    public GalleryImage getGalleryImageItem(int position) {
        return items.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private MSAApi api;

        /**
         * Keeps the api so each bind can resolve a relative image path into a loadable URL.
         */
        public ViewHolder(View itemView, MSAApi api) {
            super(itemView);
            this.view = itemView;
            this.api = api;
        }

        public void setImageUrl(String url) {
            Glide.with(view)
                    .load(api.getResourceUrl(url))
                    .into((ImageView) view);
        }
    }
}
