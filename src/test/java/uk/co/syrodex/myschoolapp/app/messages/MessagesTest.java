/*
 * Checks the messages list and push notifications against the test server. The list tests sign in,
 * open Messages from the menu and read rows through helpers that scroll a row into view before
 * looking it up. The push tests feed data maps to one reused messaging service and read the
 * notification it posts. Tapping a row, or a notification's content intent, is traced to the
 * screen or outside app it opens. Leaving the list is checked to mark every message read in the
 * local database and to report tracking events to the server.
 */
package uk.co.syrodex.myschoolapp.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.StartupActivity;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.push.MSAFirebaseMessagingService;
import uk.co.syrodex.myschoolapp.app.push.PushNotificationActivity;
import uk.co.syrodex.myschoolapp.app.video.VideoPlayerActivity;

/** The messages list, opening a message's target, and push notifications. */
public class MessagesTest extends AppTest {

    private static MainActivity openMessages() throws Exception {
        MainActivity main = signIn();
        openMenu(main, MenuItem.MESSAGES);
        // Waits for both the fragment and at least one bound row, so callers can read rows
        // straight away.
        waitFor(() -> main.getCurrentFragment() instanceof MessagesFragment
                && list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.messages_list);
    }

    private static TextView row(RecyclerView list, int position) {
        return row(list, position, R.id.message_text);
    }

    private static TextView row(RecyclerView list, int position, int textId) {
        // RecyclerView binds only rows near the viewport, so the row is scrolled to first; its
        // holder stays null until a layout pass binds it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
    }

    private static boolean shows(MainActivity main, int id, String text) {
        // On top of the screen check, the text must appear among all the texts under the main
        // container.
        return shows(main, id) && texts(main.findViewById(R.id.main_container)).contains(text);
    }

    /**
     * Created on the first push and reused, so later pushes reach the same service instance.
     */
    private MSAFirebaseMessagingService service;

    /** Delivers a push to the running push service, and returns the notification it posts. */
    private Notification push(String... data) {
        Map<String, String> map = new HashMap<>();
        // Arguments alternate key and value; an odd count throws on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        if (service == null) {
            service = Robolectric.setupService(MSAFirebaseMessagingService.class);
        }
        service.onMessageReceived(new RemoteMessage(map));
        // Reads the notification posted with id 0, so each push's result is checked through that
        // same id.
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void listShowsReadStateAndLeavingMarksAllRead() throws Exception {
        // Message 3001 is stored as read before sign-in, so the badge counts the other six of the
        // seven visible messages.
        AppDefinition.getDaoSession().getReadMessageDao().insert(new ReadMessage(3001));
        MainActivity main = signIn();
        TextView badge = main.findViewById(R.id.main_unread);
        waitFor(() -> "6".equals(badge.getText().toString()));
        int position = menuRow(main, MenuItem.MESSAGES);
        RecyclerView menu = main.findViewById(R.id.menu_list);
        assertEquals("6", row(menu, position, R.id.menu_item_custom).getText().toString());
        // Only the Messages row shows the count, also on rows recycled while scrolling.
        for (int i = menu.getAdapter().getItemCount() - 1; i >= 0; i--) {
            // Going from the last row upwards scrolls back through recycled holders, which catches
            // a badge left visible on a reused view.
            assertEquals(i == position, row(menu, i, R.id.menu_item_custom).getVisibility() == View.VISIBLE);
        }
        clickRow(menu, position);
        // Anna gets the school's messages but for one sent to a group she is not in.
        waitFor(() -> main.getCurrentFragment() instanceof MessagesFragment && list(main).getAdapter().getItemCount() == 7);

        TextView read = row(list(main), 0);
        assertEquals("Sports day results are in!", read.getText().toString());
        // A null typeface is the default face and is taken as normal.
        assertEquals(Typeface.NORMAL, read.getTypeface() == null ? Typeface.NORMAL : read.getTypeface().getStyle());
        // The second row is unread, so it is bold.
        assertEquals(Typeface.BOLD, row(list(main), 1).getTypeface().getStyle());

        main.findViewById(R.id.main_back).performClick();
        // Leaving the list clears the badge once every message is marked read.
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals(7, AppDefinition.getDaoSession().getReadMessageDao().count());
        // Tracking events reach the server asynchronously, one per message that was unread, so the
        // test waits for all six.
        waitFor(() -> server.requests("trackingEvent").size() == 6);
        List<String> ids = new ArrayList<>();
        for (Map<String, String> event : server.requests("trackingEvent")) {
            assertEquals("100", event.get("type"));
            ids.add(event.get("id"));
        }
        // 3001 is absent because it was already read before the list opened.
        assertTrue(ids.containsAll(List.of("3002", "3003", "3004", "3005", "3006", "3008")));
    }

    @Test
    public void eachMessageOpensItsTarget() throws Exception {
        MainActivity main = openMessages();
        // Row 0 is a news item; back must return to the list before the next row can be tapped.
        clickRow(list(main), 0);
        waitFor(() -> shows(main, Fragments.FRAGMENT_NEWS_DETAIL_CONTENT, "Blue team won sports day by three points."));
        main.onBackPressed();
        waitFor(() -> main.getCurrentFragment() instanceof MessagesFragment);

        clickRow(list(main), 1);
        waitFor(() -> shows(main, Fragments.FRAGMENT_CALENDAR_DETAIL_CONTENT, "Meet your child's teacher."));
        main.onBackPressed();
        waitFor(() -> main.getCurrentFragment() instanceof MessagesFragment);

        // The letter is a Word file: it is downloaded, then offered to the apps that open it,
        // again on the next tap.
        java.io.File letter = new java.io.File(main.getFilesDir(), "trip-letter.docx");
        for (int tap = 0; tap < 2; tap++) {
            // Each tap starts a chooser whose EXTRA_INTENT is the VIEW request, with a read grant
            // on the content URI.
            clickRow(list(main), 2);
            Intent chooser = nextStarted();
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("content://com.myschoolapp.warwickshire/files/trip-letter.docx", view.getDataString());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertTrue(letter.length() > 0);
        }

        clickRow(list(main), 3);
        waitFor(() -> shows(main, Fragments.FRAGMENT_CONSENT_DETAIL, "Year 6 museum trip"));
        main.onBackPressed();
        waitFor(() -> main.getCurrentFragment() instanceof MessagesFragment);

        clickRow(list(main), 4);
        // A video message launches the player with a URL built from the api_url resource and the
        // file path.
        VideoPlayerActivity video = follow(VideoPlayerActivity.class);
        assertEquals(main.getString(R.string.api_url) + "files/video/welcome.avi",
                video.getIntent().getStringExtra(VideoPlayerActivity.ARG_VIDEO_URL));

        clickRow(list(main), 5);
        // The last target is the notification group settings screen.
        waitFor(() -> shows(main, Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS));
    }

    @Test
    public void messageWhoseItemIsGoneSaysNotFound() throws Exception {
        MainActivity main = openMessages();
        // Row 6 points at a news item the server no longer has, yet its text still shows.
        TextView gone = row(list(main), 6);
        assertEquals("This story has been removed.", gone.getText().toString());
        clickRow(list(main), 6);
        // The tap shows a dialog and stays on the list.
        waitFor(() -> dialogText().contains("Item not found."));
        assertTrue(main.getCurrentFragment() instanceof MessagesFragment);
    }

    @Test
    public void newsOrCalendarMessageWithoutItsIdOpensNothing() throws Exception {
        for (String target : new String[]{"news-item", "calendar-event"}) {
            JsonObject message = new JsonObject();
            message.addProperty("school_id", 101);
            // Ids come from the target name's length, 3109 and 3114, so the two messages differ.
            message.addProperty("id", target.length() + 3100);
            message.addProperty("days", -10);
            message.addProperty("target", target);
            message.addProperty("text", "No id: " + target);
            server.state().getAsJsonArray("messages").add(message);
        }
        MainActivity main = openMessages();
        // The two added messages are expected as rows 7 and 8, after the seven the server already
        // had.
        for (int position = 7; position < 9; position++) {
            assertTrue(row(list(main), position).getText().toString().startsWith("No id: "));
            clickRow(list(main), position);
            // Once the spinner is hidden, the tap must have left the list in place.
            waitFor(() -> main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
            assertTrue(main.getCurrentFragment() instanceof MessagesFragment);
        }
    }

    @Test
    public void tappedPushOpensItsTarget() throws Exception {
        signedIn(101, 1001);
        // Data keys come in pairs; title_data and body_data feed the notification's title and
        // text.
        Notification first = push("target", "calendar-event", "calendar_event_id", "2003",
                "title_data", "Greenfield", "body_data", "Parents' evening booking is open.");
        assertEquals("Greenfield", shadowOf(first).getContentTitle().toString());
        // A later push without a title or body keeps nothing of the earlier one, and opens its own target.
        Notification notification = push("target", "news-item", "news_item_id", "1");
        // With no title the app name is used, and with no body the text is a single space.
        assertEquals(app().getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals(" ", shadowOf(notification).getContentText().toString());

        // Sending the content intent runs the push activity, which then starts the main activity
        // on the news target.
        notification.contentIntent.send();
        follow(PushNotificationActivity.class);
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> shows(main, Fragments.FRAGMENT_NEWS_DETAIL_CONTENT, "Blue team won sports day by three points."));
    }

    @Test
    public void notificationPrefsPushAsksForGroupReview() throws Exception {
        signedIn(101, 1001);
        push("target", "notification-prefs", "body_data", "Choose the groups you want to hear from.");
        // The flag is read with false as its default, so true can only come from the push.
        assertTrue(new DaoConfig().getValBDefaultValue("should_update_notification_groups",
                MSAApplication.getInstance().getDb(), false));
    }

    @Test
    public void pushTappedInBackgroundGoesThroughStartup() throws Exception {
        signedIn(101, 1001);
        // Not the first start, which would clear the stored sign-in.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putInt(MSAApplication.SP_CURRENT_APP_VERSION_CODE, 206).commit();
        // Starting at StartupActivity with the push's extras, the app forwards them through the
        // push activity to the main activity's consent screen.
        Intent intent = new Intent(app(), StartupActivity.class)
                .putExtra("target", "consent").putExtra("consent_id", "1");
        Robolectric.buildActivity(StartupActivity.class, intent).setup();

        follow(PushNotificationActivity.class);
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> shows(main, Fragments.FRAGMENT_CONSENT_DETAIL, "Year 6 museum trip"));
    }
}
