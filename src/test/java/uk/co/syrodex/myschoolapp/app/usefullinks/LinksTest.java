/*
 * Robolectric tests of the useful links, local childcare, donate, volunteer and about screens and
 * of the in-app web page. openList signs in, opens a menu item shown by the links fragment and
 * waits for a given row count; chooseAction then taps a row and picks phone, email or website from
 * its dialog. Tests check started intents, the URL or HTML the web view last loaded, the texts
 * shown, saved-state bundles and how many requests the stub server recorded, also across turn.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.about.AboutFragment;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.ui.WebviewActivity;
import uk.co.syrodex.myschoolapp.app.ui.WebviewFragment;

/** Useful links, local childcare, donate, volunteer, about and the in-app web page (issue 16). */
public class LinksTest extends AppTest {

    /**
     * Set by openList or by a test's own signIn; every helper reads it.
     */
    private MainActivity main;

    /** Signs Anna in at Greenfield, opens the menu item and waits for its list's rows. */
    private RecyclerView openList(MenuItem item, int rows) throws Exception {
        main = signIn();
        openMenu(main, item);
        // Links and childcare use the same fragment class, so this wait serves both menu items.
        waitFor(() -> main.getCurrentFragment() instanceof UsefulLinksChildcareFragment);
        RecyclerView list = main.findViewById(R.id.useful_links_list);
        // Waits on the adapter's item count, not on attached rows; tests that read texts wait for
        // rows on their own.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps the row, then the action of the dialog it shows (0 phone, 1 email, 2 website). */
    private void chooseAction(RecyclerView list, int row, int action) {
        clickRow(list, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView actions = dialog.getListView();
        // The title and all three labels are checked, so the action index passed in maps to the
        // label it names.
        assertEquals("Select an action", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Phone Email Website", actions.getAdapter().getItem(0) + " " + actions.getAdapter().getItem(1)
                + " " + actions.getAdapter().getItem(2));
        // Both the position and the id are the action index.
        actions.performItemClick(null, action, action);
        waitFor(() -> true);
    }

    private String shownUrl() {
        waitFor(() -> main.getCurrentFragment() instanceof WebviewFragment);
        // Waits for the web view fragment, then reads through its shadow the URL the view last
        // loaded.
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void usefulLinksListTheSchoolsLinksAndEmailOne() throws Exception {
        RecyclerView list = openList(MenuItem.USEFUL_LINKS, 3);
        assertEquals("Useful links", main.getTitle().toString());
        // More than one row must be attached before the texts reach the start of the second entry.
        waitFor(() -> list.getChildCount() > 1);
        assertTrue(texts(list), texts(list).startsWith("School admissions\nApply for a school place\nCounty Hall, Warwick\n"
                + "01632 960001\nadmissions@county.example.gov.uk\nhttps://county.example.gov.uk/admissions\nSchool meals\n"));

        chooseAction(list, 0, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The email intent comes wrapped in a chooser and is taken out through EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("admissions@county.example.gov.uk", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void localChildcareListsItsEntriesAndCallsOne() throws Exception {
        // Granted first, so the phone action starts ACTION_CALL directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView list = openList(MenuItem.LOCAL_CHILDCARE, 2);
        assertEquals("Local childcare", main.getTitle().toString());
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list), texts(list).contains("Little Acorns breakfast club\n"));
        assertTrue(texts(list), texts(list).contains("Owls after-school club\n"));

        chooseAction(list, 0, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: data keeps the space in the number as listed.
        assertEquals("tel:01632 960004", call.getDataString());
    }

    /** The Town library's website is seeded without a scheme: the in-app page adds http://. */
    @Test
    public void linkWithoutSchemeOpensInAppPageWithHttp() throws Exception {
        RecyclerView list = openList(MenuItem.USEFUL_LINKS, 3);
        chooseAction(list, 2, 2);
        WebviewActivity page = follow(WebviewActivity.class);
        assertEquals("library.example.org", page.getIntent().getStringExtra("webview_url"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://library.example.org", shadowOf(web).getLastLoadedUrl());
        // A recreated page (e.g. turned) holds one web view.
        WebviewActivity turned = Robolectric.buildActivity(WebviewActivity.class, page.getIntent()).setup().recreate().get();
        // One fragment means the recreated activity did not add a second web view on top of the
        // restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void donateShowsTheSchoolsDonatePage() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.DONATE);
        assertEquals("https://greenfield.example.org/donate", shownUrl());
        assertEquals("Donate", main.getTitle().toString());
    }

    @Test
    public void volunteerShowsTheSchoolsVolunteerPage() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.VOLUNTEER);
        // Each page URL is expected exactly as served, scheme included: http here, https for
        // donate.
        assertEquals("http://greenfield.example.org/volunteer", shownUrl());
        assertEquals("Volunteer", main.getTitle().toString());
    }

    @Test
    public void aboutShowsTextAndSharesByTwitterFacebookAndEmail() throws Exception {
        // Registers launchable activities under the two social apps' package names, so the share
        // buttons find those apps installed.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String app : new String[]{"com.twitter.android", "com.facebook.katana"}) {
            ComponentName start = new ComponentName(app, app + ".StartActivity");
            pm.addActivityIfNotPresent(start);
            pm.addIntentFilterForActivity(start, launcher);
        }

        main = signIn();
        openMenu(main, MenuItem.ABOUT);
        waitFor(() -> ((TextView) main.findViewById(R.id.about_text)).length() > 0);
        assertEquals("About", main.getTitle().toString());
        assertEquals("Greenfield is a friendly village primary school.",
                ((TextView) main.findViewById(R.id.about_text)).getText().toString());

        main.findViewById(R.id.about_twitter).performClick();
        Intent tweet = shadowOf(main).getNextStartedActivity();
        // The share intent is aimed at the app's package rather than left open.
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Greenfield Primary School: a friendly village school", tweet.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.about_facebook).performClick();
        assertEquals("http://www.sharing-portal.example", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.about_email).performClick();
        // As with the links, the email intent arrives inside a chooser.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Greenfield Primary School", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"enquiries@greenfield.example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Have a look at Greenfield Primary School.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutSaysWhenTwitterOrFacebookAppIsMissing() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.ABOUT);
        waitFor(() -> main.getCurrentFragment() instanceof AboutFragment
                && ((TextView) main.findViewById(R.id.about_text)).length() > 0);

        // No packages are registered in this test, so each share button shows its not-installed
        // text instead.
        main.findViewById(R.id.about_twitter).performClick();
        waitFor(() -> true);
        assertTrue(dialogText().contains("The Twitter app is not installed."));
        main.findViewById(R.id.about_facebook).performClick();
        waitFor(() -> true);
        assertTrue(dialogText().contains("The Facebook app is not installed."));
    }

    /** Nothing opens id 43 with HTML today, but the page takes it as it takes a URL. */
    @Test
    public void inAppPageShowsGivenHtml() throws Exception {
        main = signIn();
        Bundle html = new Bundle();
        // The # and % in the text check that the HTML reaches the view unchanged.
        html.putString(WebviewFragment.BUNDLE_WEBVIEW_CONTENT, "<p>Term dates #1, 100% booked</p>");
        main.showFragment(Fragments.FRAGMENT_WEBVIEW, false, html, false);
        waitFor(() -> main.getCurrentFragment() instanceof WebviewFragment);
        WebView web = main.findViewById(R.id.webview);
        // Handed over as the page's text, not as a data: URL in which # and % would be read as URL syntax.
        assertEquals("<p>Term dates #1, 100% booked</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }

    /** An entry without an order number is kept with the others when the screen turns. */
    @Test
    public void linksKeepAnEntryWithoutOrderWhenTurned() throws Exception {
        // The first link loses its order_no before the list loads.
        server.state().getAsJsonArray("links").get(0).getAsJsonObject().remove("order_no");
        RecyclerView list = openList(MenuItem.USEFUL_LINKS, 3);
        waitFor(() -> list.getChildCount() > 1);
        String shown = texts(list);
        MainActivity turned = turn(main);
        RecyclerView kept = turned.findViewById(R.id.useful_links_list);
        waitFor(() -> kept.getChildCount() > 1);
        assertEquals(shown, texts(kept));
        // A single request shows the turned screen used the kept entries instead of loading again.
        assertEquals(1, server.requests("getUsefulLinks").size());
    }

    /** The links, childcare entries, contacts and sites the screens keep are plain data: no file descriptors. */
    @Test
    public void keptEntriesAndContactsHoldNoFileDescriptors() throws Exception {
        openList(MenuItem.USEFUL_LINKS, 3);
        Bundle kept = new Bundle();
        // Saves the links fragment's state; childcare's goes in as a nested bundle and About's is
        // added to the same bundle below.
        main.getCurrentFragment().onSaveInstanceState(kept);
        Bundle childcare = new Bundle();
        openMenu(main, MenuItem.LOCAL_CHILDCARE);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.useful_links_list)).getAdapter().getItemCount() == 2);
        main.getCurrentFragment().onSaveInstanceState(childcare);
        kept.putBundle("childcare", childcare);
        openMenu(main, MenuItem.ABOUT);
        waitFor(() -> main.getCurrentFragment() instanceof AboutFragment
                && ((TextView) main.findViewById(R.id.about_text)).length() > 0);
        // About's state goes into the same bundle and adds the contacts parcel read next.
        main.getCurrentFragment().onSaveInstanceState(kept);
        // The school locations are copied into an ArrayList, so the site objects are also stored
        // in the bundle as parcelables.
        kept.putParcelableArrayList("sites", new ArrayList<>(((SchoolContacts) kept.getParcelable("contacts")).school_locations));
        // The check covers the whole bundle, nested childcare state included.
        assertFalse(kept.hasFileDescriptors());
    }

    /** About's buttons do nothing until the contacts load; a turned screen shows the kept contacts. */
    @Test
    public void aboutWaitsForContactsAndKeepsThemWhenTurned() throws Exception {
        // getSchoolContacts fails, so About shows the error and has no contacts for its buttons.
        server.fail("getSchoolContacts");
        main = signIn();
        openMenu(main, MenuItem.ABOUT);
        waitFor(() -> dialogText().contains("Something went wrong. Please try again."));
        main.findViewById(R.id.about_twitter).performClick();
        main.findViewById(R.id.about_email).performClick();
        // Null shows that neither button started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Clears the failure, so reopening About loads the contacts.
        server.reset();
        openMenu(main, MenuItem.ABOUT);
        waitFor(() -> ((TextView) main.findViewById(R.id.about_text)).length() > 0);
        MainActivity turned = turn(main);
        assertEquals("Greenfield is a friendly village primary school.",
                ((TextView) turned.findViewById(R.id.about_text)).getText().toString());
        // One recorded request shows the turned screen did not ask the server again.
        assertEquals(1, server.requests("getSchoolContacts").size());
    }
}
