/*
 * Checks the contacts screens in the main activity. These are the contact page with its map pager
 * of locations, the intents started for call, email, web and social links, and the feedback page.
 * They also include the staff list and detail, a web page reached only by its fragment id, and the
 * visitor path from the school screen. Most tests go through openContacts, which waits until the
 * phone field has text. Taps go through click, and started reads back the intent each action
 * launched, unwrapping chooser intents. markerOf waits for a page's map and returns its first
 * marker.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.SchoolActivity;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.ui.WebviewFragment;

/** Contacts (issue 15): contact page, feedback, staff, Ofsted page and the visitor entry. */
public class ContactsTest extends AppTest {

    private MainActivity main;

    /** Signs Anna in at Greenfield and opens Contact from the menu, waiting for the contacts. */
    private void openContacts() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.CONTACT);
        // The fragment can appear before its data, so the wait also requires a non-empty phone
        // field.
        waitFor(() -> main.getCurrentFragment() instanceof ContactsFragment
                && ((TextView) main.findViewById(R.id.contacts_phone)).length() > 0);
    }

    /** The intent the app started last, from the queue the screens start into. */
    private Intent started() {
        // Takes the next intent off the activity's started queue. For a chooser it returns the
        // wrapped EXTRA_INTENT, so assertions see the real action.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void contactsShowLocationsAndOfferCallEmailWebAndSocial() throws Exception {
        // The permission is granted up front so that tapping the phone row places the call without
        // asking.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        openContacts();
        assertEquals("Contact", main.getTitle().toString());
        String shown = texts(main.getCurrentFragment().getView());
        assertTrue(shown, shown.contains("01632 960100\noffice@greenfield.example.org\nhttps://greenfield.example.org\n"));
        assertTrue(shown, shown.contains("Feedback\nStaff contacts"));

        // Two locations: two dots, and each page shows its site's address and a marker.
        ViewGroup dots = main.findViewById(R.id.contacts_maps_pager_dot_layout);
        // There is one dot per location, and the first is selected while page 0 is shown.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        ViewPager pager = main.findViewById(R.id.contacts_google_map_pager);
        assertTrue(texts(pager), texts(pager).startsWith("Greenfield Primary School\n1 School Lane\nGreenfield\nWarwickshire\nCV34 4AA"));
        // Moving to the second location must move the selection to the second dot.
        pager.setCurrentItem(1);
        waitFor(() -> texts(pager).contains("Greenfield Infant Site"));
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        Marker marker = markerOf(shownPage(pager));
        // The marker carries the school's name, not the site's, together with the second site's
        // latitude.
        assertEquals("Greenfield Primary School", marker.getTitle());
        assertEquals(52.2791, marker.getPosition().latitude, 1e-9);

        // The phone row dials the number of the location shown.
        click(R.id.contacts_phone_layout);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01632 960101", call.getDataString());

        click(R.id.contacts_email_layout);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is the first entry of the EXTRA_EMAIL array.
        assertEquals("office@greenfield.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.contacts_website_layout);
        // The website and social buttons start intents whose data is the link itself.
        assertEquals("https://greenfield.example.org", started().getDataString());
        click(R.id.contacts_facebook);
        assertEquals("https://www.facebook.com/greenfieldprimary", started().getDataString());
        click(R.id.contacts_twitter);
        assertEquals("https://twitter.com/greenfieldps", started().getDataString());
    }

    @Test
    public void refusedCallPermissionPlacesNoCall() throws Exception {
        // Call permission is denied beforehand, so the tap must ask for it instead of calling.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        openContacts();
        click(R.id.contacts_phone_layout);

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The system permission dialog shows up as a started activity with the request-permissions
        // action. Reading it also takes it off the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // A denied answer must leave nothing further started, so no call is placed.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackEmailsGovernorsAndSchoolAndOpensInspectorate() throws Exception {
        openContacts();
        click(R.id.contacts_feedback_layout);
        waitFor(() -> main.getCurrentFragment() instanceof ContactsFeedbackFragment);
        assertEquals("Feedback", main.getTitle().toString());
        // The feedback page shows the rating text, the inspectorate link and two contact rows, in
        // that order.
        assertEquals("Rated Good at our last inspection.\nSchools Inspectorate\nContact governors\nContact school\n",
                texts(main.getCurrentFragment().getView()));

        click(R.id.contact_feedback_contact_governor);
        // The governors row and the school row each start an email to their own address.
        assertEquals("governors@greenfield.example.org", started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(R.id.contact_feedback_contact_school);
        assertEquals("enquiries@greenfield.example.org", started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The inspectorate button opens an in-app web view, not an outside browser.
        click(R.id.contacts_feedback_inspectorate_button);
        waitFor(() -> main.getCurrentFragment() instanceof WebviewFragment);
        WebView web = main.findViewById(R.id.webview);
        assertEquals("https://inspectorate.example.org/greenfield", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void staffListOpensPersonDetail() throws Exception {
        openContacts();
        click(R.id.contacts_staff_layout);
        waitFor(() -> main.getCurrentFragment() instanceof ContactsStaffFragment);
        RecyclerView list = main.findViewById(R.id.contacts_staff_list);
        // There are three staff rows, each giving a name and a role.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Mrs Helen Green\nHeadteacher\nMr Tom Brown\nYear 2 teacher\nMs Priya Shah\nOffice manager\n", texts(list));
        ImageView photo = list.getChildAt(0).findViewById(R.id.contact_item_photo);
        // Photos load after the rows, so the first row's drawable is awaited.
        waitFor(() -> photo.getDrawable() != null);

        clickRow(list, 1);
        waitFor(() -> main.getCurrentFragment() instanceof ContactsStaffDetail);
        // The detail keeps the staff contacts title.
        assertEquals("Staff contacts", main.getTitle().toString());
        assertEquals("Mr Tom Brown\nYear 2 teacher\nt.brown@greenfield.example.org\nTom runs the football club.\n",
                texts(main.getCurrentFragment().getView()));
        click(R.id.contacts_staff_detail_email);
        assertEquals("t.brown@greenfield.example.org", started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Nothing in the app opens it; shown by its id it loads the inspectorate site. */
    @Test
    public void ofstedPageShownByIdLoadsItsSite() throws Exception {
        main = signIn();
        // The page is shown directly by its fragment id, and the title must stay Contact.
        main.showFragment(Fragments.FRAGMENT_CONTACTS_OFSTED, false, null, false);
        waitFor(() -> main.getCurrentFragment() instanceof ContactsOfstedFragment);
        WebView web = main.findViewById(R.id.contact_ofsted_webview);
        // The loaded URL must be the ofsted_url string resource.
        assertEquals(main.getString(R.string.ofsted_url), shadowOf(web).getLastLoadedUrl());
        assertEquals("Contact", main.getTitle().toString());
    }

    @Test
    public void visitorSeesContactsThenRegisters() throws Exception {
        // The state LoginActivity leaves when Greenfield is chosen: its id kept, SchoolActivity opened.
        new DaoConfig().putValI("school_id", 101L, MSAApplication.getInstance().getDb());
        SchoolActivity schoolScreen = openSchool(101);

        // The visitor button opens the main activity without sign-in, which must land on a filled
        // contacts page.
        schoolScreen.findViewById(R.id.btn_visitor).performClick();
        main = follow(MainActivity.class);
        waitFor(() -> main.getCurrentFragment() instanceof ContactsFragment
                && ((TextView) main.findViewById(R.id.contacts_phone)).length() > 0);
        TextView register = main.findViewById(R.id.main_title_button);
        // For visitors the title button offers registration and the menu button is hidden.
        assertEquals(main.getString(R.string.contacts_register_button), register.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());

        register.performClick();
        // Tapping register must finish the main activity.
        assertTrue(main.isFinishing());
        // The school screen started the main activity for a result. The request is fetched so the
        // result can be delivered back by hand with the main activity's result code.
        ShadowActivity.IntentForResult request = shadowOf(schoolScreen).getNextStartedActivityForResult();
        shadowOf(schoolScreen).receiveResult(request.intent, shadowOf(main).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        // On that result the school screen shows its register view and hides its buttons.
        assertEquals(View.VISIBLE, schoolScreen.findViewById(R.id.register).getVisibility());
        assertEquals(View.GONE, schoolScreen.findViewById(R.id.buttons).getVisibility());
    }

    private static Marker markerOf(Fragment page) {
        SupportMapFragment map = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.contacts_google_map);
        // getMapAsync answers through a callback, so a one-element array carries the map out while
        // waitFor polls for it.
        GoogleMap[] ready = new GoogleMap[1];
        map.getMapAsync(m -> ready[0] = m);
        waitFor(() -> ready[0] != null);
        return ready[0].getMarkers().get(0);
    }
}
