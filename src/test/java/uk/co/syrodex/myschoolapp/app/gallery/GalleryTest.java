/*
 * Exercises the image gallery from the main menu. It covers the album list and its sort dialog, an
 * album's image grid, the full-screen pager opened at the tapped image, and the error dialog shown
 * when the server's gallery call fails. openGallery signs in, stores the activity in the main
 * field and returns the album list, which sort and the tests then rely on.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class GalleryTest extends AppTest {

    /**
     * Set by openGallery and read by sort and each test, so openGallery runs first.
     */
    private MainActivity main;

    /** Signs Anna in and opens the gallery from the menu. */
    private RecyclerView openGallery() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.IMAGE_GALLERY);
        waitFor(() -> main.getCurrentFragment() instanceof GalleryAlbumListFragment);
        return main.findViewById(R.id.gallery_album_list);
    }

    /** Sorts through the title bar's button and the dialog it opens. */
    private void sort(int choice) {
        main.findViewById(R.id.main_title_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    @Test
    public void albumsSortNewestFirstOrByName() throws Exception {
        RecyclerView albums = openGallery();
        // Rows bind asynchronously, so the order is polled rather than read once; the starting
        // order is newest first.
        waitFor(() -> texts(albums).equals("Sports day\nAutumn fair\nArt week\n"));
        assertEquals("Sort", ((Button) main.findViewById(R.id.main_title_button)).getText().toString());
        sort(0);
        waitFor(() -> texts(albums).equals("Art week\nAutumn fair\nSports day\n"));
        sort(1);
        waitFor(() -> texts(albums).equals("Sports day\nAutumn fair\nArt week\n"));
    }

    @Test
    public void imageOpensFullScreenAtTappedImage() throws Exception {
        RecyclerView albums = openGallery();
        clickRow(albums, 0);
        waitFor(() -> main.getCurrentFragment() instanceof GalleryDetailFragment);
        // Albums travel in bundles, as the tapped one did to this screen: none claims a file descriptor.
        Bundle bundle = new Bundle();
        // getItems is copied into an ArrayList because putParcelableArrayList takes one.
        bundle.putParcelableArrayList("albums", new ArrayList<>(((GalleryAlbumListAdapter) albums.getAdapter()).getItems()));
        assertFalse(bundle.hasFileDescriptors());
        RecyclerView grid = main.findViewById(R.id.gallery_recycler);
        waitFor(() -> grid.getChildCount() == 3);
        // The grid shows the album's three images in four columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        clickRow(grid, 1);
        waitFor(() -> main.getCurrentFragment() instanceof GalleryDetailPagerFragment);
        ViewPager pager = (ViewPager) main.getCurrentFragment().getView();
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the tapped image, index 1 of 3, not on the first.
        assertEquals(1, pager.getCurrentItem());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("The winners\n", texts(page.getView()));
        ImageView image = page.getView().findViewById(R.id.gallery_image_detail_image);
        // The image loads after the page is shown, so the test waits for a drawable.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void serverErrorShowsErrorDialog() throws Exception {
        // Marking the call as failing before the screen opens makes the first gallery load fail.
        server.fail("getSchoolGallery");
        openGallery();
        waitFor(() -> dialogText().contains("Error\nSomething went wrong. Please try again."));
    }
}
