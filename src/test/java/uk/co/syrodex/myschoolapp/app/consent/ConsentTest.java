/*
 * Tests the consent form screens: the tabbed list, the detail of one form with its child picker,
 * and an answer confirmed by PIN. openConsents signs in and opens the list. shownList waits in
 * stages for the pager, its current page and the three rows, and openDetail taps a row once they
 * are there. Each answer is checked in the fake server's recorded confirmConsent requests and in
 * its stored state, then in the refreshed list and detail.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class ConsentTest extends AppTest {

    private MainActivity main;

    /** Signs Anna in and opens Consent from the menu; returns the shown page's list. */
    private RecyclerView openConsents() throws Exception {
        main = signIn();
        openMenu(main, MenuItem.CONSENT);
        return shownList();
    }

    /** The list of the shown tab, once it holds the three forms. */
    private RecyclerView shownList() {
        ViewPager pager = main.findViewById(R.id.pager);
        // Waiting for more than one page means the category tabs exist alongside All.
        waitFor(() -> pager.getAdapter().getCount() > 1);
        ConsentPagerAdapter adapter = (ConsentPagerAdapter) pager.getAdapter();
        // The fragment for the current item may not be created yet, so its creation is awaited
        // before its view is read.
        waitFor(() -> adapter.getPage(pager.getCurrentItem()) != null);
        RecyclerView list = adapter.getPage(pager.getCurrentItem()).getView().findViewById(R.id.consent_list);
        // Rows are laid out after the page appears, so the wait is for three child views.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    /** Opens the detail of the form in the given row of the "All" tab. */
    private View openDetail(int row) throws Exception {
        clickRow(openConsents(), row);
        waitFor(() -> main.getCurrentFragment() instanceof ConsentDetailFragment);
        return main.getCurrentFragment().getView();
    }

    /** Picks a child in the "Select Child" dialog. */
    private static void pickChild(View detail, int position) {
        detail.findViewById(R.id.consent_detail_child_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        waitFor(() -> true);
    }

    private static boolean granted(RecyclerView list, int row) {
        // A form counts as granted when the granted marker in its row is visible.
        return list.getChildAt(row).findViewById(R.id.consent_granted).getVisibility() == View.VISIBLE;
    }

    @Test
    public void consentListShowsFormsByCategory() throws Exception {
        RecyclerView list = openConsents();
        assertEquals("All\nYear 6\nGeneral\nSport\n", texts(main.findViewById(R.id.tabs)));
        assertEquals("Year 6 museum trip\nPhotographs on the school website\nSwimming lessons\n", texts(list));
        // Only the photographs form has every child's consent.
        assertFalse(granted(list, 0));
        assertTrue(granted(list, 1));
        assertFalse(granted(list, 2));

        // Opens the third form and checks that it lists each child with their current answer.
        clickRow(list, 2);
        waitFor(() -> main.getCurrentFragment() instanceof ConsentDetailFragment);
        String shown = texts(main.getCurrentFragment().getView());
        assertTrue(shown, shown.contains("Swimming lessons\nMay your child take part in swimming lessons?"));
        assertTrue(shown, shown.contains("Lessons are at the leisure centre."));
        assertTrue(shown, shown.contains("Lily\ndenied\nSam\ngranted\n"));
    }

    @Test
    public void answerForAChildReachesServerAndList() throws Exception {
        View detail = openDetail(0);
        // Before the answer, the first child shows granted and the second denied.
        assertTrue(texts(detail).contains("Lily\ngranted\nSam\ndenied\n"));
        // Position 1 picks the second child, whose id is sent as 502.
        pickChild(detail, 1);
        assertEquals("Sam", ((TextView) detail.findViewById(R.id.consent_detail_child_name)).getText().toString());
        detail.findViewById(R.id.consent_detail_agree).performClick();
        // The PIN prompt is answered with the account's PIN, and success returns to the list.
        answerDialog("Parent123");

        waitFor(() -> main.getCurrentFragment() instanceof ConsentListFragment);
        Map<String, String> sent = server.requests("confirmConsent").get(0);
        assertEquals("1", sent.get("consent_id"));
        assertEquals("502", sent.get("child_id"));
        assertEquals("granted", sent.get("status"));
        // The fake server's stored answer for child 502 on the first form must now read granted.
        assertEquals("granted", server.state().getAsJsonArray("consents").get(0).getAsJsonObject()
                .getAsJsonObject("answers").get("502").getAsString());
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.consent_list);
        // After the list reloads, the first row's marker shows because both children have now
        // granted.
        waitFor(() -> list.getChildCount() == 3 && granted(list, 0));

        clickRow(list, 0);
        waitFor(() -> main.getCurrentFragment() instanceof ConsentDetailFragment);
        assertTrue(texts(main.getCurrentFragment().getView()).contains("Lily\ngranted\nSam\ngranted\n"));
    }

    @Test
    public void wrongPinSendsNoAnswer() throws Exception {
        // The third form is answered no for the first child, with a PIN that fails.
        View detail = openDetail(2);
        pickChild(detail, 0);
        detail.findViewById(R.id.consent_detail_disagree).performClick();
        answerDialog("Wrong999");

        assertTrue(dialogText().contains("The password you entered is incorrect, please try again."));
        assertTrue(server.requests("confirmConsent").isEmpty());
        // On a wrong PIN the detail stays open, so the answer can be tried again.
        assertTrue(main.getCurrentFragment() instanceof ConsentDetailFragment);
    }

    @Test
    public void answerButtonsWaitForAChild() throws Exception {
        View detail = openDetail(1);
        // Agree and disagree stay disabled until a child is picked.
        assertFalse(detail.findViewById(R.id.consent_detail_agree).isEnabled());
        assertFalse(detail.findViewById(R.id.consent_detail_disagree).isEnabled());
        pickChild(detail, 0);
        assertTrue(detail.findViewById(R.id.consent_detail_agree).isEnabled());
    }

    /** When a later sync fails, the forms kept from the last one are still listed. */
    @Test
    public void failedSyncShowsTheKeptForms() throws Exception {
        openConsents();
        // The second consentItems call fails, while the forms from the first sync are already
        // stored.
        server.fail("consentItems");
        openMenu(main, MenuItem.CONSENT);
        // Two requests in total are the first sync and the failing one. Waiting for the progress
        // view to hide means the failure has been handled before the list is read.
        waitFor(() -> server.requests("consentItems").size() == 2 && main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals("Year 6 museum trip\nPhotographs on the school website\nSwimming lessons\n", texts(shownList()));
    }
}
