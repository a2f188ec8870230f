/*
 * Full-screen host that hides the action bar and places one WebviewFragment in its content
 * container. The HTML content and URL extras from the launching intent are copied into the
 * fragment's arguments under the same key strings that the fragment reads.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.syrodex.myschoolapp.app.R;

public class WebviewActivity extends AppCompatActivity
{
	public static final String BUNDLE_WEBVIEW_CONTENT = "webview_content";
	public static final String BUNDLE_WEBVIEW_URL = "webview_url";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		if(getSupportActionBar() != null)
			getSupportActionBar().hide();

		Intent intent = getIntent();
		if(intent != null)
		{
			// A missing extra is stored as null, which the fragment treats as absent.
			Bundle args = new Bundle();
			args.putString(BUNDLE_WEBVIEW_CONTENT, intent.getStringExtra(BUNDLE_WEBVIEW_CONTENT));
			args.putString(BUNDLE_WEBVIEW_URL, intent.getStringExtra(BUNDLE_WEBVIEW_URL));

			getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_webview_content, WebviewFragment.newInstance(args), WebviewFragment.class.getSimpleName())
				.commit();
		}
	}
}
