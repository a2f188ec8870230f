/*
 * Lists the files of one document folder and opens whichever file the user taps. The files arrive
 * either as a Parcelable array in the fragment arguments or as a saved list after recreation, and
 * they feed a DocumentFileAdapter whose row clicks come back to onClick. A tap stores the chosen
 * link and title in pending fields and then goes through the write-external-storage permission
 * check. Once permission is granted, getAndShowDoc routes by link: PDF, DOC and DOCX files are
 * downloaded in the background to app storage and then opened or shared, video links go to an
 * ACTION_VIEW intent, and anything else opens PdfActivity with the remote link.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.Utils;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.File;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class DocumentFilesFragment extends FragmentExt3 implements View.OnClickListener {
    /**
     * The directory screen puts the folder's files under this key as a Parcelable array; on save,
     * the same key holds a list instead.
     */
    public static final String BUNDLE_FILES = "files";
    private static final String BUNDLE_DOWNLOAD_REF = "download_ref";
    private static final String BUNDLE_DOC_URL = "doc_url";
    private static final String BUNDLE_DOC_TITLE = "doc_title";
    private static final String BUNDLE_DOC_LINK = "doc_link";

    private List<File> files = null;
    private RecyclerView recyclerView;
    private DocumentFileAdapter adapter;

    /**
     * These are set on tap but read only after the permission step, which may finish in a later
     * callback. They are saved with the instance state so they survive recreation while the
     * permission dialog is showing.
     */
    private String pendingDocUrl;
    private String pendingDocTitle;
    private String pendingDocLink;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Long.MIN_VALUE marks that no DownloadManager download is being tracked; onBackPressed
     * cancels a download only when this field holds another value.
     */
    private long downloadReference = Long.MIN_VALUE;

    public static DocumentFilesFragment newInstance(Bundle params) {
        DocumentFilesFragment fragment = new DocumentFilesFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(BUNDLE_FILES, (ArrayList<? extends Parcelable>) files);
        outState.putString(BUNDLE_DOC_URL, pendingDocUrl);
        outState.putString(BUNDLE_DOC_TITLE, pendingDocTitle);
        outState.putString(BUNDLE_DOC_LINK, pendingDocLink);
        outState.putLong(BUNDLE_DOWNLOAD_REF, downloadReference);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments, so a recreated fragment keeps the
            // list it had instead of reading the original array again.
            files = savedInstanceState.getParcelableArrayList(BUNDLE_FILES);

            pendingDocUrl = savedInstanceState.getString(BUNDLE_DOC_URL);
            pendingDocTitle = savedInstanceState.getString(BUNDLE_DOC_TITLE);
            pendingDocLink = savedInstanceState.getString(BUNDLE_DOC_LINK);
            downloadReference = savedInstanceState.getLong(BUNDLE_DOWNLOAD_REF);
        } else {
            Bundle params = getArguments();
            if (params != null) {
                Parcelable[] items = params.getParcelableArray(BUNDLE_FILES);
                // The arguments hold a Parcelable array, which is cast to File[] before
                // conversion; the directory screen builds that array with Convert.toArrayExtFile.
                this.files = Convert.toListExt((File[]) items);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_document_files, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.document_file_list);
        recyclerView.setHasFixedSize(true);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5, false, false, true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        // An empty list is used when no files were supplied, so getItemCount never sees null.
        adapter = new DocumentFileAdapter(this.files == null ? new ArrayList<File>() : this.files, this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_DOCUMENTS_FILES);
    }

    @Override
    public void onClick(View v) {
        // getChildAdapterPosition gives -1 for a view that is no longer in the adapter, and
        // getFile turns that into null, which the check below skips.
        File item = adapter.getFile(recyclerView.getChildAdapterPosition(v));
        if (item != null) {
            String link = null;
            // An explicit link takes precedence over the file path. Empty strings count as absent,
            // and when neither is set the tap does nothing.
            if (item.link != null && !item.link.isEmpty()) link = item.link;
            else if (item.file != null && !item.file.isEmpty()) link = item.file;

            if (link != null) {
                String lowerLink = link.toLowerCase();
                // Both branches store the same pending values and run the same permission check;
                // the actual routing happens later in getAndShowDoc, which matches on the suffix
                // including its dot.
                if (lowerLink.endsWith("pdf") ||
                        lowerLink.endsWith("doc") ||
                        lowerLink.endsWith("docx")) {
                    pendingDocUrl = link;
                    pendingDocTitle = item.name;

                    performWriteExternalStorage();
                } else {
                    pendingDocUrl = link;
                    pendingDocTitle = item.name;

                    performWriteExternalStorage();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array or a denial leaves the pending document unopened;
                // the permission is checked again before opening.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        getAndShowDoc(pendingDocUrl, pendingDocTitle);
                    }
                }
                return;
            }
        }
    }

    private void performWriteExternalStorage() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, a dialog explains the need first
            // and its OK button sends the actual request; otherwise the request is made straight
            // away. Either way, the outcome arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                DialogUtils.createDialog(getContext(), getString(R.string.permission_request_title),
                        getString(R.string.news_permission_write_external_storage_text),
                        translation.getOk(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            }
                        }, null, null).show();

            } else {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Permission has already been granted
            getAndShowDoc(pendingDocUrl, pendingDocTitle);
        }
    }

    private void getAndShowDoc(String url, String title) {
        String docUrl = url;

        // Suffixes are matched case-insensitively, so a link ending in /Report.PDF is treated as
        // pdf. Video links are matched by substring anywhere in the URL and handed to whatever app
        // handles ACTION_VIEW.
        if (docUrl.toLowerCase().endsWith(".pdf")) {
            loadAndShareFile(docUrl, "pdf", title);
        } else if (docUrl.toLowerCase().endsWith(".doc")) {
            loadAndShareFile(docUrl, "doc", title);
        } else if (docUrl.toLowerCase().endsWith(".docx")) {
            loadAndShareFile(docUrl, "docx", title);
        } else if (docUrl.contains("youtu.be")) {
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(docUrl));
            startActivityForResult(youtubeIntent, 5009);
        } else if (docUrl.contains("vimeo")) {
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(docUrl));
            startActivityForResult(youtubeIntent, 5009);
        } else {
            // Any other link is passed to PdfActivity under the "link" extra, whereas downloaded
            // PDFs are passed under the "url" extra with a local path.
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            intent.putExtra("school", ((MainActivity) getActivity()).getSchool());
            startActivityForResult(intent, 5000);
        }
    }

    private void loadAndShareFile(final String url, final String ext, final String title) {
        // The local name is the last path segment, URL-decoded, with spaces turned into
        // underscores; for example, .../Term%20Dates.pdf becomes Term_Dates.pdf. If decoding
        // raises UnsupportedEncodingException, the undecoded segment is kept.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        try {
            filename = URLDecoder.decode(filename, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }

        final String fileGUID = filename.replaceAll(" ", "_");

        // Any earlier copy with the same name in the app's files directory is deleted first, so
        // the file opened afterwards comes from this download.
        final java.io.File localFile = new java.io.File(getActivity().getFilesDir(), fileGUID);
        if (localFile.exists()) {
            localFile.delete();
        }
        {

            showProgress(true);
            Tasks.executeInBackground(getActivity(), new BackgroundWork<String>() {
                @Override
                public String doInBackground() throws Exception {

                    // get_binary is given the remote URL and the local name. A reference above
                    // zero counts as success and returns the name; any other value returns null,
                    // so onSuccess opens nothing.
                    long reference = getApi(getContext()).get_binary(url, fileGUID);
                    if (reference > 0) return fileGUID;
                    return null;
                }
            }, new Completion<String>() {
                @Override
                public void onSuccess(Context context, String filename) {
                    showProgress(false);

                    // Progress is hidden before this check, so a failed download just leaves the
                    // list showing with no message.
                    if (!TextUtils.isEmpty(filename)) {
                        if (ext.equalsIgnoreCase("pdf")) {

                            Intent intent = new Intent(getActivity(), PdfActivity.class);
                            intent.putExtra("url", localFile.getAbsolutePath());
                            intent.putExtra("title", title);
                            intent.putExtra("school", ((MainActivity) getActivity()).getSchool());
                            startActivityForResult(intent, 5000);

                        } else if (ext.equalsIgnoreCase("doc")) {
                            // DOC and DOCX files are handed to ShareUtils with their local path
                            // rather than opened in PdfActivity.
                            ShareUtils.shareDoc(context, localFile.getAbsolutePath());
                        } else if (ext.equalsIgnoreCase("docx")) {
                            ShareUtils.shareDocx(context, localFile.getAbsolutePath());
                        }
                    }
                }

                @Override
                public void onError(Context context, Exception ex) {
                    showProgress(false);
                    // Exceptions thrown in doInBackground arrive here, and their message is shown
                    // in a warning dialog.
                    Utils.showMessageDialog(getActivity(), ex.getMessage(), R.string.warning, null);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        Context context = getContext();
        // A tracked download reference is removed from DownloadManager and the field is reset to
        // its sentinel; the method returns true in every case.
        if (context != null && downloadReference != Long.MIN_VALUE) {
            showProgress(false);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(downloadReference);
            downloadReference = Long.MIN_VALUE;
        }

        return true;
    }

}
