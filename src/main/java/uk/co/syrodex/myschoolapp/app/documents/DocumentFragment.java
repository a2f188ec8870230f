/*
 * Shows the school's document folders and opens a folder's file list when one is tapped. The
 * folders are fetched on an onResume that finds none, in an AsyncTask that calls the API with the
 * school id, user id and language code. The result is kept in the directories field and saved in
 * instance state, so recreation does not fetch again. A tap converts the chosen Directory's files
 * to an array and asks MainActivity to show the files fragment with that array under
 * DocumentFilesFragment.BUNDLE_FILES.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Directory;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class DocumentFragment extends FragmentExt3 implements View.OnClickListener {
    private static final String TAG = DocumentFragment.class.getSimpleName();
    private static final String BUNDLE_DIRECTORY = "directories";

    private ArrayList<Directory> directories = null;
    private DocumentAdapter adapter;
    private RecyclerView recyclerView;

    public static DocumentFragment newInstance(Bundle params) {
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(BUNDLE_DIRECTORY, directories);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            directories = savedInstanceState.getParcelableArrayList(BUNDLE_DIRECTORY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_documents, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.document_list);
        recyclerView.setHasFixedSize(true);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5, false, false, true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        // Until the first load finishes, the adapter runs on an empty list; onPostExecute later
        // swaps in the loaded one.
        adapter = new DocumentAdapter(this.directories == null ? new ArrayList<Directory>() : this.directories, this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_DOCUMENTS);

        // directories stays null after a failed load, so each later resume sends the request
        // again.
        if (directories == null) {
            showProgress(true);

            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {

                    int schoolId = getConfigValI("school_id");
                    int userId = getConfigValI("user_id");

                    try {
                        return getApi(getContext()).getFiles(String.valueOf(schoolId), String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode());
                    } catch (Exception ex) {
                        Log.e(TAG, "Cannot load documents", ex);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Reply reply) {

                    // When the fragment is no longer attached, the views are not updated and no
                    // dialog is shown, but the progress indicator is still hidden below.
                    if (getActivity() != null) {
                        // Success needs a non-null reply, a true status and non-null data; mData
                        // is then cast to a directory list without further checks.
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            directories = (ArrayList<Directory>) reply.mData;
                            adapter.setItems(directories);
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        }
                    }

                    showProgress(false);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void onClick(View v) {
        // getDirectory clamps a negative position to the first folder.
        Directory item = adapter.getDirectory(recyclerView.getChildAdapterPosition(v));
        Bundle params = new Bundle();
        // The files travel as a Parcelable array, which DocumentFilesFragment reads back with
        // getParcelableArray and casts to File[].
        params.putParcelableArray(DocumentFilesFragment.BUNDLE_FILES, Convert.toArrayExtFile(item.files));
        ((MainActivity) getActivity()).showFragment(Fragments.FRAGMENT_DOCUMENTS_FILES, false, params, false);
    }

}
