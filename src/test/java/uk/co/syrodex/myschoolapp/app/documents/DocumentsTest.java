/*
 * Drives the Documents screens through a signed-in main activity and checks what each file kind
 * opens. The test opens the folder list, taps into a folder, and checks which screen or outside
 * app each file reaches and what bytes land in the app's files directory. The helpers keep the
 * activity in the main field, so openDocuments must run before openFolder. served reads the copy
 * the test server hands out, so downloads can be compared byte for byte. Other tests check the PDF
 * viewer's share and send actions, and that a failed download starts nothing.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class DocumentsTest extends AppTest {

    /**
     * Set by openDocuments and read by openFolder and the tests, so every test calls openDocuments
     * first.
     */
    private MainActivity main;

    /** Signs Anna in (storage permission granted) and opens Documents from the menu. */
    private RecyclerView openDocuments() throws Exception {
        main = signIn();
        // Granted before the screen opens, so the document code finds the permission already held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMenu(main, MenuItem.DOCUMENTS);
        RecyclerView folders = main.findViewById(R.id.document_list);
        // The folder list fills asynchronously; two bound rows means both folders from the server
        // have arrived.
        waitFor(() -> folders.getChildCount() == 2);
        return folders;
    }

    private RecyclerView openFolder(int row) {
        clickRow(main.findViewById(R.id.document_list), row);
        // Returns only once the files fragment is current, so the file list id resolves to its
        // view rather than null.
        waitFor(() -> main.getCurrentFragment() instanceof DocumentFilesFragment);
        return main.findViewById(R.id.document_file_list);
    }

    /** Taps a file and returns the intent the app starts for it. */
    private static Intent open(RecyclerView files, int row) {
        clickRow(files, row);
        // Each call reads the next launch after the tap, so taps and reads must pair one to one.
        return nextStarted();
    }

    private static byte[] served(String path) throws Exception {
        // The path is relative to the working directory, so the tests must run from where
        // stubs/server/files exists.
        return Files.readAllBytes(Paths.get("stubs/server/files", path));
    }

    @Test
    public void folderFilesOpenByKind() throws Exception {
        assertEquals("Letters home\nPolicies\n", texts(openDocuments()));
        RecyclerView files = openFolder(0);
        assertEquals("Spring newsletter\nMuseum trip letter\n", texts(files));

        // The PDF is downloaded into filesDir under its own name, and the app's own viewer gets
        // the local path rather than a link.
        Intent pdf = open(files, 0);
        File local = new File(main.getFilesDir(), "newsletter.pdf");
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(local.getAbsolutePath(), pdf.getStringExtra("url"));
        assertArrayEquals(served("docs/newsletter.pdf"), Files.readAllBytes(local.toPath()));

        // A Word file opens on every tap, as a content URI that the viewer may read.
        File letter = new File(main.getFilesDir(), "trip-letter.docx");
        for (int tap = 0; tap < 2; tap++) {
            // The started intent wraps the real request in EXTRA_INTENT, so the checks look inside
            // it.
            Intent doc = open(files, 1).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, doc.getAction());
            assertEquals(Uri.parse("content://com.myschoolapp.warwickshire/files/trip-letter.docx"), doc.getData());
            assertTrue((doc.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", doc.getType());
            // Checked on both passes, so the second tap also leaves a copy identical to the served
            // file.
            assertArrayEquals(served("docs/trip-letter.docx"), Files.readAllBytes(letter.toPath()));
        }

        // Back returns to the folder list before the second folder can be tapped.
        main.onBackPressed();
        waitFor(() -> main.getCurrentFragment() instanceof DocumentFragment);
        files = openFolder(1);
        // A web page also goes to PdfActivity, but through the link extra, while a video link is
        // handed to an outside viewer as a plain VIEW of its URL.
        Intent web = open(files, 0);
        assertEquals(PdfActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://greenfield.example.org/policies/behaviour", web.getStringExtra("link"));
        Intent video = open(files, 1);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/greenfield-welcome", video.getDataString());
    }

    @Test
    public void pdfViewerSharesAndSends() throws Exception {
        openDocuments();
        clickRow(openFolder(0), 0);
        // Tapping the first file of the first folder launches the viewer, which the test then runs
        // as a real activity.
        PdfActivity viewer = follow(PdfActivity.class);
        File local = new File(viewer.getFilesDir(), "newsletter.pdf");
        assertEquals("Spring newsletter", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        // The top bar takes the signed-in school's primary colour.
        assertEquals(main.getSchool().getPrimaryColor(), ((ColorDrawable) viewer.findViewById(R.id.top_bar).getBackground()).getColor());
        assertEquals(local, ((PDFView) viewer.findViewById(R.id.pdfView)).getLoadedFile());

        viewer.findViewById(R.id.share).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("View", choice.getListView().getAdapter().getItem(0).toString());
        // Choosing the first entry, View, hands the PDF to outside apps through a chooser.
        choice.getListView().performItemClick(null, 0, 0);
        Intent view = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.myschoolapp.warwickshire/files/newsletter.pdf", view.getDataString());
        // Reading the content URI through the resolver shows that the provider serves the same
        // bytes the server sent.
        assertArrayEquals(served("docs/newsletter.pdf"), viewer.getContentResolver().openInputStream(view.getData()).readAllBytes());

        viewer.findViewById(R.id.send).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Spring newsletter", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Send attaches the same content URI as View, with the document title as subject.
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingFileOpensNothing() throws Exception {
        // Before the app fetches anything, the first file of the first folder in the server state
        // is pointed at a path the server has no file for.
        JsonObject newsletter = server.state().getAsJsonArray("folders").get(0).getAsJsonObject()
                .getAsJsonArray("files").get(0).getAsJsonObject();
        newsletter.addProperty("file", "docs/missing.pdf");
        openDocuments();
        clickRow(openFolder(0), 0);
        // Waiting for the spinner to hide lets the failed download finish before the checks.
        waitFor(() -> main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);

        assertNull(shadowOf(app()).getNextStartedActivity());
        // No file is left behind under the missing name.
        assertFalse(new File(main.getFilesDir(), "missing.pdf").exists());
    }
}
