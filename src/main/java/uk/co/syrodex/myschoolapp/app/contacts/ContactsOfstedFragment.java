/*
 * Shows a web page inside the app. The view holds a WebView and a ProgressBar: the WebView loads a
 * URL taken from a string resource, and the page load callbacks show and hide the progress bar. On
 * resume the fragment reports its Fragments constant to MainActivity through updateUI.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;

public class ContactsOfstedFragment extends FragmentExt3 {

    /**
     * Kept as a field so the WebViewClient callbacks, which run after onCreateView has returned,
     * can reach it.
     */
    private ProgressBar progressBar;

    public static ContactsOfstedFragment newInstance(Bundle args) {

        ContactsOfstedFragment frag = new ContactsOfstedFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_ofsted, container, false);

        progressBar = view.findViewById(R.id.contact_ofsted_progress_bar);

        WebView webView = view.findViewById(R.id.contact_ofsted_webview);
        // The bar appears when each page load starts and is set to GONE, taking no space, when it
        // finishes, so link taps and redirects show it again.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });
        // JavaScript is on for the loaded page; overview mode with a wide viewport zooms out to
        // fit the page width, and SINGLE_COLUMN lays the content out in one column.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.loadUrl(getResources().getString(R.string.ofsted_url));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONTACTS_OFSTED);
    }
}
