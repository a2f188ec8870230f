/*
 * Robolectric tests of the news feature, driven as a user would: sign in, open News from the menu,
 * tap a row and check the detail pager, images, video, PDF, web and event links, restoring after a
 * turn, and what is tracked on the stub server. openNews and openDetail build on each other and
 * set the shared main field, which every test then reads. press clicks a button inside a shown
 * page. Assertions compare joined view texts from texts(), where each text is followed by a
 * newline, and inspect started intents and the server's recorded state and requests.
 */
package uk.co.syrodex.myschoolapp.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.documents.PdfActivity;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.ui.WebviewFragment;
import uk.co.syrodex.myschoolapp.app.video.VideoPlayerActivity;

public class NewsTest extends AppTest {

    /**
     * The signed-in activity, set by openNews or by the test itself; the helpers and waits read
     * it, so it must be set before they run.
     */
    private MainActivity main;

    /** Signs Anna in and opens News from the menu; returns its pager once the tabs are filled. */
    private ViewPager openNews() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.NEWS);
        // The pager's adapter count is part of the condition because the fragment can be current
        // before its tabs are filled; returning then would hand back a pager with zero pages.
        waitFor(() -> main.getCurrentFragment() instanceof NewsFragment
                && ((ViewPager) main.findViewById(R.id.news_pager)).getAdapter().getCount() > 0);
        return main.findViewById(R.id.news_pager);
    }

    /** Taps the row of the All tab, newest first; returns the detail pager. */
    private ViewPager openDetail(int row) throws Exception {
        ViewPager pager = openNews();
        // Rows count from zero in the list of the page shown first, the All tab; row 0 is the
        // sports day story in the tests below.
        clickRow(shownPage(pager).getView().findViewById(R.id.news_list), row);
        waitFor(() -> main.getCurrentFragment() instanceof NewsDetailFragment);
        // The detail pager is read from the current fragment's view, which is the detail fragment
        // after the wait above.
        return main.getCurrentFragment().getView().findViewById(R.id.news_detail_pager);
    }

    /**
     * Clicks the view with this id in the page's view, then waits on a condition that already
     * holds, so the click's queued work runs before the caller asserts.
     */
    private static void press(Fragment page, int button) {
        page.getView().findViewById(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void listShowsNewsByCategoryAndOpensDetail() throws Exception {
        ViewPager pager = openNews();
        TabLayout tabs = main.findViewById(R.id.news_sliding_tabs);
        assertEquals("All\nSport\nNewsletters\nEvents\nYear 6\n", texts(tabs));
        View all = shownPage(pager).getView();
        assertTrue(texts(all).contains("Well done to every runner!\n"));
        assertTrue(texts(all).contains("Our spring newsletter is out.\n"));
        ImageView image = all.findViewById(R.id.news_image);
        waitFor(() -> image.getDrawable() != null);

        // Index 3 is Events, counting All as 0 in the tab texts asserted above; its list holds two
        // stories.
        tabs.getTabAt(3).select();
        RecyclerView events = shownPage(pager).getView().findViewById(R.id.news_list);
        assertEquals(2, events.getAdapter().getItemCount());
        assertTrue(texts(events).contains("Games, cakes and a raffle.\n"));
        // Opening row 1 from Events gives a detail pager of just that category's 2 stories, opened
        // at the tapped story, as the next asserts show.
        clickRow(events, 1);
        waitFor(() -> main.getCurrentFragment() instanceof NewsDetailFragment);
        ViewPager detail = main.getCurrentFragment().getView().findViewById(R.id.news_detail_pager);
        assertEquals(2, detail.getAdapter().getCount());
        assertEquals("Parents' evening booking open", detail.getAdapter().getPageTitle(detail.getCurrentItem()));
        // The tab's category goes in the detail's arguments, which the system keeps only without file descriptors.
        assertFalse(main.getCurrentFragment().getArguments().hasFileDescriptors());
    }

    @Test
    public void detailShowsStoryImagesAndPlaysVideo() throws Exception {
        // Row 0 is the newest story in All.
        NewsDetailContentFragment page = (NewsDetailContentFragment) shownPage(openDetail(0));
        String shown = texts(page.getView());
        assertTrue(shown.contains("Well done to every runner!\nBlue team won sports day by three points.\n"));
        ViewPager images = page.getView().findViewById(R.id.image_pager);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) page.getView().findViewById(R.id.indicator)).getChildCount());

        // The second image page is the video; its is_video button starts the player.
        images.setCurrentItem(1);
        press(shownPage(images), R.id.is_video);
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The expected URL joins the api_url string resource with the files path, so it follows
        // whatever that resource holds.
        assertEquals(main.getString(R.string.api_url) + "files/video/welcome.avi",
                video.getStringExtra(VideoPlayerActivity.ARG_VIDEO_URL));
    }

    @Test
    public void detailComesBackWhenTheAppIsRestored() throws Exception {
        openDetail(0);
        // The system keeps the screens' state as a parcel and restores the app from it.
        MainActivity again = turn(main);
        // turn returns a new activity instance, so the wait and assertion read again, not main.
        waitFor(() -> again.getCurrentFragment() instanceof NewsDetailFragment);
        assertTrue(texts(again.getCurrentFragment().getView()).contains("Well done to every runner!\n"));
    }

    @Test
    public void pdfButtonDownloadsAndOpensThePdf() throws Exception {
        NewsDetailContentFragment page = (NewsDetailContentFragment) shownPage(openDetail(1));
        // Storage is not yet granted here, so the press ends in the permission request checked
        // next.
        press(page, R.id.news_detail_share_pdf);
        // Storage is asked for first, on the system's screen; the user allows it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission screen off the list of started activities, so that follow below
        // reaches the PDF viewer.
        shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; the request code comes from the
        // recorded request so the result reaches the code that asked.
        main.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});

        PdfActivity pdf = follow(PdfActivity.class);
        assertTrue(texts(pdf.getWindow().getDecorView()).contains("Spring newsletter\n"));
        // Comparing file lengths of the stub server's PDF and the copy in the app's files
        // directory fails on a partial or missing download.
        assertEquals(new File("stubs/server/files/docs/newsletter.pdf").length(),
                new File(app().getFilesDir(), "newsletter.pdf").length());
    }

    @Test
    public void pdfLinkThatIsNotAPdfIsRefused() throws Exception {
        // Story id 2 is edited in the stub server's state before any screen loads it, so its PDF
        // link points at a .docx file.
        for (JsonElement n : server.state().getAsJsonArray("news")) {
            if (n.getAsJsonObject().get("id").getAsInt() == 2) {
                n.getAsJsonObject().addProperty("headline_pdf_file", "docs/trip-letter.docx");
            }
        }
        // Granted in advance, so the press goes straight to the document check with no permission
        // screen in between.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(shownPage(openDetail(1)), R.id.news_detail_share_pdf);

        assertTrue(dialogText().contains("The document is not valid.\n"));
        // Null means no activity was started after the refusal.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void webAndEventLinksOpenTheirScreens() throws Exception {
        // Row 2 of All is the story with both a website link and an event link.
        press(shownPage(openDetail(2)), R.id.news_detail_share_website);
        assertTrue(main.getCurrentFragment() instanceof WebviewFragment);
        assertEquals("https://greenfield.example.org/fair", main.getCurrentFragment().getArguments().getString("webview_url"));

        // Back returns to the same detail, so its event button can be pressed next.
        main.onBackPressed();
        waitFor(() -> main.getCurrentFragment() instanceof NewsDetailFragment);
        press(shownPage(main.getCurrentFragment().getView().findViewById(R.id.news_detail_pager)), R.id.news_detail_share_event);
        waitFor(() -> main.getCurrentFragment() instanceof CalendarEventDetailContentFragment);
        assertTrue(texts(main.getCurrentFragment().getView()).contains("School fair\n"));
    }

    @Test
    public void viewingNewsIsTracked() throws Exception {
        // This test starts from the home screen's latest news list, not from News, so it signs in
        // without openNews.
        main = signIn();
        // Home's latest news reports the tap; the detail reports each page turned to.
        View home = main.getCurrentFragment().getView();
        waitFor(() -> home.findViewById(R.id.news_list) != null);
        clickRow(home.findViewById(R.id.news_list), 0);
        waitFor(() -> main.getCurrentFragment() instanceof NewsDetailFragment);
        ((ViewPager) main.getCurrentFragment().getView().findViewById(R.id.news_detail_pager)).setCurrentItem(1);
        // Two entries are expected: one for the tapped story and one for the page turned to.
        waitFor(() -> server.state().getAsJsonArray("tracking").size() == 2);
        List<String> seen = new ArrayList<>();
        for (Map<String, String> event : server.requests("trackingEvent")) {
            seen.add(event.get("id") + " " + event.get("type") + " " + event.get("school_id") + " " + event.get("user_id"));
        }
        // Sorting makes the check independent of the order in which the two requests arrive; each
        // entry is id, type, school id and user id, e.g. "1 1 101 1001" for story 1.
        seen.sort(null);
        assertEquals("[1 1 101 1001, 2 1 101 1001]", seen.toString());
    }
}
