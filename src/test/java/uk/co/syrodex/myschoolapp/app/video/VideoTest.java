/*
 * Drives the video feature inside Robolectric through the helpers inherited from AppTest. One path
 * signs in, opens the video menu, and checks the category tabs, the list order and a parcel round
 * trip. It then taps a row and checks the URI the player got and the tracking request the fake
 * server received. The other tests start VideoPlayerActivity directly from an intent carrying a
 * URL. They fire the VideoView shadow's listeners by hand and check the result code, dialog,
 * toast, kept position and timer thread that follow.
 */
package uk.co.syrodex.myschoolapp.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.models.Video;

public class VideoTest extends AppTest {
    /** Where the server's files are: the app's api_url plus files/. */
    private static String files() {
        // Plain concatenation, so api_url must already end with a separator; the expected URIs
        // below are this value plus a path such as video/welcome.avi.
        return app().getString(R.string.api_url) + "files/";
    }

    /** The player as MainActivity starts it for a video with this link. */
    private static VideoPlayerActivity player(String url) {
        Intent intent = new Intent(app(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.ARG_VIDEO_URL, url);
        // setup() takes the activity through create, start and resume, so its VideoView and
        // listeners exist before a test reaches for them.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void videosShowByCategoryAndTapOpensThePlayer() throws Exception {
        MainActivity main = signIn();
        openMenu(main, MenuItem.VIDEO);
        TabLayout tabs = main.findViewById(R.id.news_sliding_tabs);
        // Waiting for more than one tab keeps the check below from reading a row that is only
        // partly filled.
        waitFor(() -> tabs.getTabCount() > 1);
        // Each label ends with a newline in the joined text, the last one included.
        assertEquals("All\nSport\nEvents\nYear 6\n", texts(tabs));

        // "All" lists every video, newest first.
        RecyclerView list = ((ViewPager) main.findViewById(R.id.news_pager)).getChildAt(0).findViewById(R.id.news_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        String shown = texts(list);
        // Order is checked by where each title first appears in the joined text; the message
        // prints that whole text on failure.
        assertTrue(shown, shown.indexOf("Welcome to Greenfield") < shown.indexOf("Sports day highlights"));
        assertTrue(shown, shown.indexOf("Sports day highlights") < shown.indexOf("Year 6 play"));
        // A video keeps its date through a parcel (an intent extra or saved state).
        Video first = ((VideosAdapter) list.getAdapter()).getVideo(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", first);
        // Only created_at is compared after the bundle goes through parcelled.
        assertEquals(first.created_at, parcelled(bundle).<Video>getParcelable("video").created_at);

        clickRow(list, 0);
        // The tap must start VideoPlayerActivity; follow gives that started activity.
        VideoPlayerActivity player = follow(VideoPlayerActivity.class);
        VideoView video = player.findViewById(R.id.videoPlayer);
        assertEquals(files() + "video/welcome.avi", shadowOf(video).getVideoURIString());
        waitFor(() -> !server.requests("trackingEvent").isEmpty());
        // The tracking request is expected to carry "1", the id of the first row's video.
        assertEquals("1", server.requests("trackingEvent").get(0).get("id"));
    }

    /** Turned while playing, the player goes on from where it was, and the old one's poller stops. */
    @Test
    public void turnedPlayerKeepsItsPlaceAndStopsTheOldPoller() {
        Intent intent = new Intent(app(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.ARG_VIDEO_URL, files() + "video/welcome.avi");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Only threads that are new since the snapshot and carry java.util.Timer's default
        // "Timer-" name are kept, so exactly one means the player started one poller.
        timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        ((VideoView) player.get().findViewById(R.id.videoPlayer)).seekTo(5000);
        player.recreate();
        // The recreated activity has a new VideoView, so 5000 shows that the position was saved
        // and restored across the turn.
        assertEquals(5000, ((VideoView) player.get().findViewById(R.id.videoPlayer)).getCurrentPosition());
        // A cancelled timer thread may still end a little later, hence the wait rather than an
        // immediate check.
        waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void playedToTheEndReturnsOk() {
        VideoPlayerActivity player = player(files() + "video/welcome.avi");
        // The listener is called with a null MediaPlayer, so the completion path must not use its
        // argument.
        shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getOnCompletionListener().onCompletion(null);
        // The player finishes after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void playbackErrorShowsDialogAndReturnsCanceled() {
        VideoPlayerActivity player = player(files() + "video/missing.avi");
        // what is 1, Android's MediaPlayer.MEDIA_ERROR_UNKNOWN, and extra is 0.
        shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(dialogText().contains("Cant't play this video."));
        answerDialog(null);
        // The player finishes after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());
    }

    @Test
    public void emptyUrlShowsToast() {
        player("");
        // An empty URL gives this toast from the player.
        assertEquals("Video can not be played.", ShadowToast.getTextOfLatestToast());
    }
}
