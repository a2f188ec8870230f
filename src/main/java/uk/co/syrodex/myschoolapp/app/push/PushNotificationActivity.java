/*
 * Opened when a push notification is tapped: shows a progress indicator and loads the stored
 * school's info on a background thread. On success it starts MainActivity with the School and the
 * push extras from its own intent, clearing the task. If no school or user id is stored, or the
 * load fails, it just finishes without opening anything.
 */
package uk.co.syrodex.myschoolapp.app.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tordaren.uitoolkit2.models.Reply;

import uk.co.syrodex.myschoolapp.app.AppCompatActivityExt2;
import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

public class PushNotificationActivity extends AppCompatActivityExt2 {

    /**
     * These are the extra keys and target values used in the notification's data payload; they are
     * copied onto the intent for MainActivity.
     */
    public static final String PUSH_NEWS_ID = "news_item_id";
    public static final String PUSH_DOCUMENT_ID = "document_id";
    public static final String PUSH_VIDEO_URL = "video_url";
    public static final String PUSH_TARGET = "target";
    public static final String PUSH_TARGET_DOCUMENT = "document";
    public static final String PUSH_TARGET_NEWS = "news-item";
    public static final String PUSH_TARGET_CALENDAR_EVENT = "calendar-event";
    public static final String PUSH_TARGET_VIDEO = "video";
    public static final String PUSH_TARGET_NOTIFICATION = "notification-prefs";
    public static final String PUSH_CONSENT_ID = "consent_id";
    public static final String PUSH_CALENDAR_EVENT_ID = "calendar_event_id";

    private final static String TAG = PushNotificationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);

        final Integer schoolId = getConfigValI("school_id");
        final Integer userId = getConfigValI("user_id");

        // Both ids must be stored; without either one, the activity closes at once and no request
        // is made.
        if (schoolId == null || userId == null) {
            finish();
        } else {
            findViewById(R.id.progress).setVisibility(View.VISIBLE);

            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {
                    try {
                        // The current language code is sent so the school info comes back in that
                        // language.
                        String languageCode = AppDefinition.getInstance().getLanguage().getCode();
                        return getApi().getSchoolInfo(String.valueOf(schoolId),
                                languageCode,
                                true);
                    } catch (Exception e) {
                        // Failures are only logged; the null result makes onPostExecute finish
                        // without starting MainActivity.
                        Log.e(TAG, "Couldn't load school info", e);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Reply r) {
                    findViewById(R.id.progress).setVisibility(View.GONE);

                    // Success needs a true status and non-null data, which is cast to School and
                    // passed under the "ui" key.
                    if (r != null && r.getStatus() && r.mData != null) {
                        Intent intent = new Intent(PushNotificationActivity.this, MainActivity.class);
                        intent.putExtra("ui", (School) r.mData);
                        // Each extra is copied even when absent, which gives a null string extra;
                        // the document id is copied only when present, so MainActivity can test
                        // for it with hasExtra.
                        if (getIntent() != null) {
                            intent.putExtra(PUSH_TARGET, getIntent().getStringExtra(PUSH_TARGET));
                            intent.putExtra(PUSH_NEWS_ID, getIntent().getStringExtra(PUSH_NEWS_ID));
                            intent.putExtra(PUSH_VIDEO_URL, getIntent().getStringExtra(PUSH_VIDEO_URL));
                            intent.putExtra(PUSH_CONSENT_ID, getIntent().getStringExtra(PUSH_CONSENT_ID));
                            intent.putExtra(PUSH_CALENDAR_EVENT_ID, getIntent().getStringExtra(PUSH_CALENDAR_EVENT_ID));
                            intent.putExtra("title_data", getIntent().getStringExtra("title_data"));
                            intent.putExtra("body_data", getIntent().getStringExtra("body_data"));
                            if (getIntent().hasExtra(PUSH_DOCUMENT_ID)) {
                                intent.putExtra(PUSH_DOCUMENT_ID, getIntent().getStringExtra(PUSH_DOCUMENT_ID));
                            }
                        }
                        // These flags clear the existing task, so MainActivity starts as the new
                        // root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    // Finishing on every path, failure included, keeps this screen out of the back
                    // stack.
                    finish();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
