/*
 * Shows a list of Directory entries in a RecyclerView, one row per entry, with each row's title
 * set from the directory name. The owning screen passes in the list and a single click listener,
 * and onBindViewHolder attaches that same listener to every row. The listener therefore has to
 * work out which row was tapped, and getDirectory maps that row's adapter position back to its
 * entry. setItems only swaps the list reference, so callers must trigger a refresh such as
 * notifyDataSetChanged afterwards.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Directory;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {
    private static final String TAG = DocumentAdapter.class.getSimpleName();

    private List<Directory> directories;
    private View.OnClickListener listener;

    public DocumentAdapter(List<Directory> directories, View.OnClickListener listener) {
        this.directories = directories;
        this.listener = listener;
    }

    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        LinearLayout mainView = (LinearLayout) layoutInflater.inflate(R.layout.item_document_file, parent, false);

        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(DocumentAdapter.ViewHolder holder, int position) {
        try {
            Directory directory = directories.get(position);

            holder.setTitle(directory.name);
            // One listener instance is shared by all rows; only the clicked View tells them apart.
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    public void setItems(List<Directory> directories) {
        this.directories = directories;
    }

    public Directory getDirectory(int position) {
        // A negative position, such as RecyclerView.NO_POSITION (-1) for a view that is no longer
        // in the adapter, is clamped to 0, so the first directory is returned instead.
        if (position < 0) position = 0;
        return directories.get(position);
    }

    // provide a reference to the views for each data item
    // complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;
        }

        public void setTitle(String title) {
            TextView name = (TextView) view.findViewById(R.id.document_file_title);

            name.setText(title);
        }
    }
}
