/*
 * Lists the school's photo albums and lets the user sort them and open one. onCreateView builds
 * the list with an adapter over the cached albums, or over an empty list. While no albums are
 * cached, onResume fetches them from the API on a background thread, sorts them newest first and
 * refreshes the adapter. Row taps map back to an album and go to the host activity through
 * GalleryAlbumOnClickListener. onSort re-sorts the cached list in place.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class GalleryAlbumListFragment extends FragmentExt3 implements View.OnClickListener {

    private final static String TAG = GalleryAlbumListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private GalleryAlbumListAdapter adapter;

    /**
     * Cached albums; null means not yet loaded, which triggers the fetch in onResume. The adapter
     * holds this same list, so sorting it in place reorders the rows.
     */
    private List<GalleryAlbum> galleryAlbums;

    /**
     * Parses each album's dateReal for the newest-first sort.
     */
    private SimpleDateFormat galleryDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    public static GalleryAlbumListFragment newInstance(Bundle args) {
        GalleryAlbumListFragment fragment = new GalleryAlbumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gallery, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.gallery_album_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()),
                5,
                false,
                false,
                true,
                false));

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Before the first load an empty list is used, so getItemCount never sees null. When the
        // view is rebuilt, the cached albums are reused without another fetch.
        adapter = new GalleryAlbumListAdapter(galleryAlbums == null ? new ArrayList<GalleryAlbum>() : galleryAlbums, this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_IMAGE_GALLERY);

        // Fetches only once per fragment instance. Later resumes keep the cached list, including
        // any order the user chose.
        if (galleryAlbums == null) {
            showProgress(true);
            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {
                    // School id, user id and language code form the request. Any exception from
                    // the call is logged and leaves reply null, which onPostExecute handles like a
                    // failed reply.
                    Integer schoolId = getConfigValI("school_id");
                    Integer userId = getConfigValI("user_id");
                    Reply<List<GalleryAlbum>> reply = null;
                    try {
                        reply = getApi(getContext()).getSchoolGallery(
                                String.valueOf(schoolId), String.valueOf(userId),
                                AppDefinition.getInstance().getLanguage().getCode());
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load gallery", e);
                    }

                    return reply;
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // Skips UI work if the fragment was detached while the request ran. The
                    // progress indicator is still turned off below in every case.
                    if (getActivity() != null) {
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            galleryAlbums = (List<GalleryAlbum>) reply.mData;
                            // Method 1 sorts newest first, which is the order shown after loading.
                            sortGalleries(1);
                            adapter.setItems(galleryAlbums);
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showMessageDialog(getContext(),
                                    translation.getErrorAlertMessage(),
                                    translation.getErrorAlert(),
                                    translation.getOk(),null);
                        }
                    }

                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View v) {
        // Adapter position of the tapped row; getGalleryAlbum clamps -1 to 0. The album is passed
        // on only if the host activity implements GalleryAlbumOnClickListener.
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        GalleryAlbum item = adapter.getGalleryAlbum(itemPosition);
        if (item != null && getActivity() instanceof GalleryAlbumOnClickListener) {
            ((GalleryAlbumOnClickListener) getActivity()).onGalleryAlbumClicked(item);
        }
    }

    /**
     * The dialog's item index goes straight to sortGalleries, so the entry order must match its
     * cases: 0 sorts by name, 1 by date.
     */
    public void onSort() {
        String[] entries = new String[] {
                getString(R.string.gallery_sort_a_z),
                translation.getNewToOld()
        };

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.gallery_sort_dialog_title)
                .setItems(entries, (dialog, which) -> {
                    dialog.dismiss();

                    sortGalleries(which);
                    adapter.notifyDataSetChanged();
                })
                .show();
    }

    /**
     * Sorts galleryAlbums in place. It returns early before albums are loaded, and any method
     * other than 0 or 1 leaves the order unchanged.
     */
    private void sortGalleries(int method) {
        if (galleryAlbums == null) {
            return;
        }

        switch (method) {
            case 0:
                // The comparison ignores case, so "beach" and "Beach" are equal and "apple" sorts
                // before "Beach".
                Collections.sort(galleryAlbums, (obj1, obj2) -> obj1.gallery_name.compareToIgnoreCase(obj2.gallery_name));
                break;
            case 1:
                Collections.sort(galleryAlbums, (obj1, obj2) -> {
                    try {
                        // Negating the date comparison puts later dates first. If a date fails to
                        // parse as yyyy-MM-dd, the pair compares as equal.
                        return galleryDateFormatter.parse(obj1.dateReal)
                                .compareTo(galleryDateFormatter.parse(obj2.dateReal)) * -1;
                    } catch (ParseException e) {
                        Log.e(TAG, "Cannot parse image gallery date", e);
                    }

                    return 0;
                });
                break;
        }
    }
}
