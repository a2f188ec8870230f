/*
 * Shows either inline HTML or a web address in a WebView, with a progress layout that is visible
 * while a page loads. onCreate reads the content and URL from the arguments, and onCreateView then
 * loads them. Inline content wins when both are set.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;

public class WebviewFragment extends FragmentExt3
{
	public static final String BUNDLE_WEBVIEW_CONTENT = "webview_content";
	public static final String BUNDLE_WEBVIEW_URL = "webview_url";

	private String content;
	private String url;

	public static WebviewFragment newInstance(Bundle args)
	{
		WebviewFragment fragment = new WebviewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null)
		{
			content = args.getString(BUNDLE_WEBVIEW_CONTENT);
			url = args.getString(BUNDLE_WEBVIEW_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_webview, container, false);

		WebView webview = rootView.findViewById(R.id.webview);
		// A transparent background lets the layout behind show through until the page paints.
		webview.setBackgroundColor(Color.TRANSPARENT);
		// Enable JS
		webview.getSettings().setJavaScriptEnabled(true);
		// Disable the wide viewport
		webview.getSettings().setUseWideViewPort(false);
		// Enable zooming
		webview.getSettings().setSupportZoom(true);
		// The client shows the progress layout when each page starts and hides it when the page
		// finishes.
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				rootView.findViewById(R.id.webview_progress_layout).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				rootView.findViewById(R.id.webview_progress_layout).setVisibility(View.GONE);
			}
		});

		// The progress layout is shown before loading starts, since onPageStarted only fires once
		// the load is under way.
		rootView.findViewById(R.id.webview_progress_layout).setVisibility(View.VISIBLE);
		if(content != null)
		{
			// A null base URL loads the HTML as standalone data in UTF-8.
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
		else if(url != null)
		{
			String prefix = "";
			if(!(url.startsWith("http://")|| url.startsWith("https://")))
			{
				prefix = "http://";
			}

			webview.loadUrl(prefix + url);
		}

		return rootView;
	}
}
