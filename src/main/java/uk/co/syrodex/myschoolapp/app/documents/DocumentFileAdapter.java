/*
 * Lists File entries in a RecyclerView, using the same row layout and title view as the directory
 * adapter, with each row showing the file name. Every bound row gets the one click listener given
 * to the constructor, and getFile turns the clicked row's adapter position back into its File.
 * setItems only replaces the list reference, so the caller has to trigger a refresh such as
 * notifyDataSetChanged.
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
import uk.co.syrodex.myschoolapp.app.models.File;

public class DocumentFileAdapter extends RecyclerView.Adapter<DocumentFileAdapter.ViewHolder> {
    private static final String TAG = DocumentAdapter.class.getSimpleName();

    private List<File> files;
    private View.OnClickListener listener;

    public DocumentFileAdapter(List<File> files, View.OnClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public DocumentFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        LinearLayout mainView = (LinearLayout) layoutInflater.inflate(R.layout.item_document_file, parent, false);

        return new DocumentFileAdapter.ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(DocumentFileAdapter.ViewHolder holder, int position) {
        try {
            File file = files.get(position);

            holder.setTitle(file.name);
            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            // A position past the end of the list is logged, and the holder keeps showing whatever
            // it held before.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setItems(List<File> files) {
        this.files = files;
    }

    public File getFile(int position) {
        // Unlike the directory adapter, a negative position such as RecyclerView.NO_POSITION (-1)
        // yields null here, which callers must check for.
        if (position < 0) return null;
        return files.get(position);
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
