/*
 * Shows the full detail of one news story: header picture, title, text, an image pager, an HTML
 * body in a WebView, and buttons for a PDF, a web page and a linked calendar event. The story
 * comes from saved state when present, otherwise from the arguments, and is saved again with the
 * pending PDF URL, download reference and sentEvent flag so they survive recreation. Both document
 * buttons store their URL in pendingPdfUrl and call performWriteExternalStorage, which either
 * continues at once or asks for storage permission; onRequestPermissionsResult then resumes with
 * the same stored URL. getAndShowPdf routes that URL, and loadAndShareFile downloads a PDF in the
 * background and opens the saved file in PdfActivity.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.documents.PdfActivity;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class NewsDetailContentFragment extends FragmentExt3 {

    private static final String TAG = "NewsDetailContentFragment";
    private static final String BUNDLE_PDF_URL = "pdf_url";
    private static final String BUNDLE_DOWNLOAD_REF = "download_ref";
    /**
     * Request code checked in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Bundle key used both for the fragment arguments and for the saved instance state.
     */
    public static final String BUNDLE_NEWS = "news";

    News news;

    private String pendingPdfUrl;
    /**
     * Long.MIN_VALUE marks that no download is referenced; onBackPressed checks against it before
     * removing a download.
     */
    private long downloadReference = Long.MIN_VALUE;

    private ViewPager mPager;
    private NewsImageAdapter mAdapter;
    private WebView mWeb;
    private ViewPagerIndicator viewPagerIndicator;
    public static final String BUNDLE_SENT_EVENT = "sent_event";
    private boolean sentEvent = false;

    public static NewsDetailContentFragment newInstance(Bundle bundle) {
        NewsDetailContentFragment f = new NewsDetailContentFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_NEWS, news);
        outState.putString(BUNDLE_PDF_URL, pendingPdfUrl);
        outState.putLong(BUNDLE_DOWNLOAD_REF, downloadReference);
        outState.putBoolean(BUNDLE_SENT_EVENT, sentEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset first so a fresh instance without saved state starts false; a restore below
        // overwrites it.
        sentEvent = false;
        // Saved state wins over the arguments, so a recreated fragment keeps the story object as
        // it was, including the image list rebuilt in onCreateView.
        if (savedInstanceState != null) {
            this.news = savedInstanceState.getParcelable(BUNDLE_NEWS);
            this.pendingPdfUrl = savedInstanceState.getString(BUNDLE_PDF_URL);
            this.downloadReference = savedInstanceState.getLong(BUNDLE_DOWNLOAD_REF);
            this.sentEvent = savedInstanceState.getBoolean(BUNDLE_SENT_EVENT);
        } else {
            Bundle b = getArguments();
            if (b != null) {
                this.news = b.getParcelable(BUNDLE_NEWS);

            }
        }
    }

    /**
     * Wraps text in an HTML template read from the assets, replacing every "######" token with the
     * text. Example: a template "<body>######</body>" and text "<p>Hi</p>" give
     * "<body><p>Hi</p></body>". If the asset can't be opened or read, or text is null so replace
     * throws, the bare text (possibly null) is returned.
     */
    public String loadIndex(String assetFile, String text) {
        InputStream is = null;
        String html = null;
        try {
            is = getActivity().getAssets().open(assetFile);

            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);

            // new String(byte[]) decodes the template with the platform default charset.
            html = new String(buffer).replace("######", text);
        } catch (Exception e) {
            html = text;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }
        return html;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_detail_content,
                container, false);

        // Runs before the null check so the root view is passed to setContent even when no story
        // is loaded.
        setContent(rootView);

        if (news == null)
            return rootView;


            // A video thumbnail takes priority over the story image. The pager's image list is
            // replaced by a single entry built from the thumbnail, description and video URL, so
            // the pager shows only the video; this changes the News object itself, and the change
            // is saved with it in onSaveInstanceState.
            if (!TextUtils.isEmpty(news.video_thumbnail)) {
                ImageView il = (ImageView) rootView.findViewById(R.id.news_detail_image);
                Glide.with(getActivity())
                    .load(getApi(this.getActivity()).getResourceUrl(news.video_thumbnail))
                    .into(il);

                NewsImage ni = new NewsImage();
                ni.setCaption(news.description);
                ni.setImage(news.video_thumbnail);
                ni.setVideo(news.video_url);

                news.image_array.clear();
                news.image_array.add(ni);
                setVisibility(R.id.is_video, true);
            } else if (!TextUtils.isEmpty(news.image)) {
                ImageView il = (ImageView) rootView.findViewById(R.id.news_detail_image);
                Glide.with(getActivity())
                    .load(getApi(this.getActivity()).getResourceUrl(news.image))
                    .into(il);
                setVisibility(R.id.is_video, false);
            }

            // The description field, not title, fills the title view; title is only used as the
            // PDF screen title.
            TextView tx = (TextView) rootView.findViewById(R.id.news_detail_title);
            tx.setText(this.news.description);

            tx = (TextView) rootView.findViewById(R.id.news_detail_text);
            tx.setText(this.news.story);

            mPager = (ViewPager) rootView.findViewById(R.id.image_pager);

            // The child fragment manager is used because the pager's image pages are nested inside
            // this fragment.
            mAdapter = new NewsImageAdapter(getChildFragmentManager());
            mAdapter.setImages(news.image_array);
            mPager.setAdapter(mAdapter);
            viewPagerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.indicator);
            viewPagerIndicator.setupWithViewPager(mPager);

            mWeb = (WebView) rootView.findViewById(R.id.web);
            mWeb.setBackgroundColor(Color.TRANSPARENT);
            mWeb.getSettings().setJavaScriptEnabled(true);

            mWeb.getSettings().setUseWideViewPort(false);

            mWeb.getSettings().setSupportZoom(true);

            mWeb.setWebViewClient(new WebViewClient() {

                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    super.onPageStarted(webView, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                }
            });
            // The formatted HTML story is wrapped in the index.html asset template and loaded with
            // empty base and history URLs.
            String data = loadIndex("index.html", news.story_formatted_html);
            mWeb.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

            Button btn = (Button) rootView.findViewById(R.id.news_detail_share_pdf);
            btn.setText(translation.getPdfLink());

            // Picks headline_pdf_file when non-empty, else headline_pdf when non-empty, else null,
            // and resolves the choice through getResourceUrl. Example: headline_pdf_file "" and
            // headline_pdf "a.pdf" resolve a.pdf.
            final String pdfFile = getApi(getContext()).getResourceUrl(
                    news.headline_pdf_file != null && !news.headline_pdf_file.isEmpty() ?
                            news.headline_pdf_file :
                            news.headline_pdf != null && !news.headline_pdf.isEmpty() ?
                                    news.headline_pdf : null);

            if (pdfFile == null || pdfFile.isEmpty()) {
                // INVISIBLE rather than GONE, so the button keeps its space and the layout doesn't
                // shift.
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setOnClickListener(buttons -> {
                    // Kept in a field so the permission callback can resume with the same URL
                    // after the system dialog.
                    pendingPdfUrl = pdfFile;
                    performWriteExternalStorage();
                });
            }

            btn = (Button) rootView.findViewById(R.id.news_detail_share_website);
            btn.setText(translation.getWebLink());
            if (news.webpage_link == null || news.webpage_link.isEmpty()) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setOnClickListener(buttons -> {
                    try {
                        // Takes the text after the last slash and compares what follows its last
                        // dot with "pdf", ignoring case. Example: ".../docs/Report.PDF" gives
                        // "PDF" and goes to the PDF flow; ".../page" has no dot, so the whole name
                        // "page" is compared, fails, and the link opens in the web view.
                        String fileName = news.webpage_link.substring(news.webpage_link.lastIndexOf('/') + 1);

                        if (!TextUtils.isEmpty(fileName) &&
                                fileName.substring(fileName.lastIndexOf('.') + 1).equalsIgnoreCase("pdf")) {
                            pendingPdfUrl = news.webpage_link;
                            performWriteExternalStorage();
                            return;
                        }
                    } catch (Exception e) {
                        Logger.logError("OpenPdf", e);
                    }
                    // Non-PDF links open in the web view fragment, which reads the URL under the
                    // "webview_url" key.
                    Bundle bundle = new Bundle();
                    bundle.putString("webview_url", news.webpage_link);
                    showFragment(Fragments.FRAGMENT_WEBVIEW, false, bundle, false);
                });
            }

            if (news.event_link == null || news.event_link.isEmpty()) {
                rootView.findViewById(R.id.news_detail_share_event).setVisibility(View.INVISIBLE);
            } else {
                btn = rootView.findViewById(R.id.news_detail_share_event);
                btn.setText(translation.getEventLink());
                btn.setOnClickListener(view -> {
                    showProgress(true);
                    // Captured on the main thread before the task starts; the lookup below then
                    // runs on a background thread.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    new AsyncTask<Void, Void, CalendarEvent>() {

                        @Override
                        protected CalendarEvent doInBackground(Void... params) {
                            try {
                                // event_link holds a numeric event id as text. Example: "123"
                                // looks up event 123; "abc" gives null, and the error dialog is
                                // shown.
                                return mainActivity.findCalendarEventById(Integer.parseInt(news.event_link));
                            } catch (NumberFormatException e) {
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(CalendarEvent event) {

                            // Skips all UI work if the fragment is no longer attached when the
                            // lookup finishes.
                            if (getContext() != null) {
                                showProgress(false);
                                if (event != null) {
                                    ((MainActivity) getActivity()).onCalendarEventClicked(event, false);
                                } else {
                                    DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                                }
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                });
            }

            // Final decision on the marker, based on video_url, overriding the choice made earlier
            // from the thumbnail. Example: a thumbnail with an empty video_url ends with the
            // marker hidden.
            if (!TextUtils.isEmpty(news.video_url)) {
                setVisibility(R.id.is_video, true);
            } else
                setVisibility(R.id.is_video, false);

        return rootView;
    }

    @Override
    public void onResume() {
        // The host must be a MainActivity; it is told which screen is now showing.
        super.onResume();
        ((MainActivity)getActivity()).updateUI(Fragments.FRAGMENT_NEWS_DETAIL_CONTENT);
    }

    /**
     * Sends a tracking event through the application's API on a background thread; a successful
     * reply is ignored and failures are only logged.
     */
    public void sendEvent(Event event) {
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return AppDefinition.getInstance().getApi().trackingEvent(event);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {

            }

            @Override
            public void onError(Context context, Exception e) {
                Logger.logError("sendEvent", e);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also re-checks the permission through ContextCompat before loading; if it was denied,
        // nothing happens and pendingPdfUrl stays as it was.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getAndShowPdf(pendingPdfUrl);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        Context context = getContext();
        if (context != null && downloadReference != Long.MIN_VALUE) {
            this.showProgress(false);
            ((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadReference);
            downloadReference = Long.MIN_VALUE;
        }
        return true;
    }

    private void getAndShowPdf(String url) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (url.startsWith("https://")) {
                url = "http://" + url.substring(8);
            }
        }

        // URLs containing either video-host substring open in an external viewer through
        // ACTION_VIEW; URLs ending in ".pdf" in any case are downloaded; anything else only gets a
        // warning dialog.
        if (url.contains("youtu.be") || url.contains("vimeo")) {
            Intent weburl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivityForResult(weburl, 5009);
        } else if (url.toLowerCase().endsWith(".pdf")) {
            loadAndShareFile(url);
        } else {
            Utils.showMessageDialog(getActivity(), "The document is not valid.",
                    R.string.warning, null);
        }
    }

    /**
     * Three paths: with the permission already granted the stored URL loads at once; when a
     * rationale is due, a dialog's OK button sends the request; otherwise the request goes
     * straight out. Requests are answered in onRequestPermissionsResult.
     */
    private void performWriteExternalStorage() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getAndShowPdf(pendingPdfUrl);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an expanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            DialogUtils.createDialog(getContext(), getString(R.string.permission_request_title),
                            getString(R.string.news_permission_write_external_storage_text),
                            translation.getOk(),
                            (dialogInterface, i) -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
                            , null, null).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }


    }

    private void loadAndShareFile(String url) {

        // Example: ".../My%20File.pdf" gives "My%20File.pdf", which has no raw spaces to replace
        // and decodes to "My File.pdf". Spaces are replaced before decoding, so decoded spaces and
        // a "+" turned into a space stay in the name.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.replaceAll(" ", "_");
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached.
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        // Cut again after decoding, since an encoded slash such as %2F only becomes a path
        // separator at this point.
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        File file = new File(getActivity().getFilesDir(), fileName);
        // An existing file of the same name is deleted before the download starts.
        if (file.exists())
            file.delete();

        final String fileGUID = fileName;
        showProgress(true);
        Tasks.executeInBackground(getActivity(), new BackgroundWork<String>() {
            @Override
            public String doInBackground() throws Exception {
                // fileGUID is passed to get_binary as the target name, and PdfActivity is later
                // given the path under getFilesDir for that name.
                long resultCode = getApi(getContext()).get_binary(url, fileGUID);

                // A positive result code counts as success and returns the file name; zero or
                // negative returns null, so onSuccess opens nothing.
                return resultCode > 0 ? fileGUID : null;
            }
        }, new Completion<String>() {

            @Override
            public void onSuccess(Context context, String result) {

                // Progress is hidden on both the success and error paths.
                showProgress(false);
                if (!TextUtils.isEmpty(result)) {
                    Intent intent = new Intent(getActivity(), PdfActivity.class);
                    // PdfActivity receives the absolute file path under "url" and, when a story is
                    // loaded, its title under "title".
                    intent.putExtra("url", file.getAbsolutePath());
                    if (news != null)
                        intent.putExtra("title", news.title);
                    startActivityForResult(intent, 5000);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                // The exception message from the failed download is shown in the warning dialog.
                Utils.showMessageDialog(getActivity(), e.getMessage(), R.string.warning, null);
            }
        });
    }

}
