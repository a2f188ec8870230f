/*
 * Shows a document in one of two modes chosen from the launching intent: a local PDF path (extra
 * "url") rendered in a PDFView, or a web address (extra "link") loaded in a WebView. onCreate
 * reads the extras, colours the status bar and top bar from the school, and in link mode shows the
 * WebView and clears mUrl. onResume then loads the PDF only if mUrl is still set. The share and
 * send buttons go through share and shareSendPdf, which choose their action from whichever of
 * mLink and mUrl is set.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import uk.co.syrodex.myschoolapp.app.AppCompatActivityExt2;
import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.OnClickSelectDialog;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class PdfActivity extends AppCompatActivityExt2 {

	/**
	 * Path of the PDF file to render. onCreate clears it when a link is given, so onResume and
	 * share then treat the screen as link mode.
	 */
	private String mUrl;

	/**
	 * Web address for the WebView. When non-empty it takes priority over mUrl for both display and
	 * sharing.
	 */
	private String mLink;

	private ImageView mShare;
	private ImageView mSend;
	private TextView mTitle;

	private LinearLayout mTopBar;

	private PDFView mPdfView;
	private ImageView mBack0;

	private WebView mWebView;

	/**
	 * Header text from the "title" extra, also passed to ShareUtils.sendPdf when sending the file.
	 */
	private String title;

	/**
	 * School whose colours theme the bars. It comes from the intent, then from the application's
	 * current school; if both are null, the grey defaults below stay in use.
	 */
	private School mSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.hide();
		pdfView = (PDFView) findViewById(R.id.pdfView);

		if (getIntent() != null) {
			if (getIntent().hasExtra("url")) {
				mUrl = getIntent().getStringExtra("url");
			}

			if (getIntent().hasExtra("link")) {
				mLink = getIntent().getStringExtra("link");
			}

			if (getIntent().hasExtra("title")) {
				title = getIntent().getStringExtra("title");
			}

			if (getIntent().hasExtra("school")) {
				mSchool = getIntent().getParcelableExtra("school");
			}
		}

		initView();

		int colorPrimaryD = Color.parseColor("#999999");
		int colorPrimaryTextD = Color.parseColor("#333333");
		int colorPrimary = colorPrimaryD;
		int colorPrimaryText = colorPrimaryTextD;

		if (mSchool == null) {
			mSchool = MSAApplication.getApplication(this).getSchool();
		}

		if (mSchool != null) {
			colorPrimary = mSchool.getPrimaryColor();
			colorPrimaryText = mSchool.getPrimaryTextColor();
		}

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// setStatusBarColor exists only from Lollipop on, so older devices keep their default
		// status bar.
		if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(colorPrimary);
		}

		// setup web view
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// show link if it exists
		if (!TextUtils.isEmpty(mLink)) {
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(mLink);

			// hide pdf
			mPdfView.setVisibility(View.GONE);

			// Clearing mUrl stops onResume from loading a PDF over the web page and makes share
			// use the link.
			mUrl = null;
		}

		mTitle.setTextColor(colorPrimaryText);
		mTopBar.setBackgroundColor(colorPrimary);

		// share pdf
		mShare.setOnClickListener(v -> share());

		// shareSendPdf
		mSend.setOnClickListener(v -> shareSendPdf());

		// set title
		mTitle.setText(title);
	}

	/**
	 * Bound to the same R.id.pdfView view as mPdfView; onResume renders through this field.
	 */
	private PDFView pdfView;

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the file is reloaded each time the activity returns to the
		// foreground. An empty mUrl (link mode) skips the load.
		if (pdfView != null) {
			if (!TextUtils.isEmpty(mUrl)) {
				// hide webview
				mWebView.setVisibility(View.GONE);

				pdfView.fromFile(new File(mUrl)).load();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		mBack0 = (ImageView) findViewById(R.id.back0);
		mTitle = (TextView) findViewById(R.id.title);
		mShare = (ImageView) findViewById(R.id.share);
		mPdfView = (PDFView) findViewById(R.id.pdfView);
		mTopBar = (LinearLayout) findViewById(R.id.top_bar);
		mWebView = (WebView) findViewById(R.id.webView);
		mSend = (ImageView) findViewById(R.id.send);
	}

	/**
	 * Link mode shares the link directly, and a path not ending in .pdf is shared as a URL. A .pdf
	 * path, matched case-insensitively so "A.PDF" counts, asks the user to choose view or send.
	 * Nothing happens when both fields are empty.
	 */
	public void share() {
		if (!TextUtils.isEmpty(mLink)) {
			ShareUtils.shareUrl(this, mLink);
		} else if (!TextUtils.isEmpty(mUrl)) {

			if (! mUrl.toLowerCase().endsWith(".pdf")) {
				ShareUtils.shareUrl(this, mUrl);
				return;
			}

			final Translation t = AppDefinition.getInstance().getCurrentTranslation();

			// select from two options
			String[] entities = new String[] {
					t.getViewS(),
					t.getSend()
			};
			DialogUtils.selectDialog(this, t.getChoose_option(), entities, new OnClickSelectDialog() {
				@Override
				public void onClickSelectDialog(int option, String value) {

					// Option indexes follow the entities array order: 0 is the view entry, 1 is
					// send.
					if (option == 0) {
						ShareUtils.sharePdf(PdfActivity.this, mUrl);
					} else if (option == 1) {
						shareSendPdf();
					}

				}
			});
		}
	}

	/**
	 * Looks for the file in app-private storage under the last path segment of mUrl. For
	 * "docs/report.pdf" it checks getFilesDir()/report.pdf and sends only if that file exists;
	 * otherwise, and in link mode, nothing happens.
	 */
	public void shareSendPdf() {
		if (!TextUtils.isEmpty(mUrl)) {
			// file name is the last path segment of the url
			String filename = mUrl.substring(mUrl.lastIndexOf('/') + 1);

			File file = new File(getFilesDir(), filename);
			if (file.exists()) {
				ShareUtils.sendPdf(this, file.getAbsolutePath(), title);
			}
		}
	}
}
