/*
 * RecyclerView adapter that shows each album's name as a row and attaches one shared click
 * listener to every row. The listener, not the adapter, finds which album was tapped by asking the
 * RecyclerView for the row's position and then calling getGalleryAlbum.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class GalleryAlbumListAdapter extends RecyclerView.Adapter<GalleryAlbumListAdapter.ViewHolder> {

    private final static String TAG = GalleryAlbumListAdapter.class.getSimpleName();

    private List<GalleryAlbum> galleries;
    private View.OnClickListener listener;

    public GalleryAlbumListAdapter(List<GalleryAlbum> galleries, View.OnClickListener listener) {
        this.galleries = galleries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An index past the end of the list is logged, and the row is left unbound instead of
        // crashing.
        try {
            holder.setTitle(galleries.get(position).gallery_name);
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    public List<GalleryAlbum> getItems() {
        return galleries;
    }

    /**
     * Swaps the list without notifying the RecyclerView. The caller must call notifyDataSetChanged
     * afterwards, as the fragment does.
     */
    public void setItems(List<GalleryAlbum> galleries) {
        this.galleries = galleries;
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION (-1) for a view that is no longer
     * bound, are clamped to 0 and return the first album. An empty list still throws
     * IndexOutOfBoundsException.
     */
    public GalleryAlbum getGalleryAlbum(int position) {
        return galleries.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public void setTitle(String title) {
            TextView textTitle = (TextView) view.findViewById(R.id.gallery_album_title);
            textTitle.setText(title);
        }
    }
}
