/*
 * Checks the My Child screens, which the menu opens behind a PIN. Each child gets one pager page
 * and one indicator dot, with an attendance pie chart and its percentage. Refresh picks up changes
 * from the server, and the screens must cope with no children or a missing attendance summary. The
 * helper waits until the children request has reached the server and the spinner is hidden, so the
 * pages exist when read. The last test instead enables fingerprint sign-in and checks that a help
 * hint cancels it without loading any children.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowFingerprintManager;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.SignInTest;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class MyChildTest extends AppTest {

    /** Signs Anna in, opens My Child from the menu behind her PIN and waits for the children. */
    private static MainActivity openMyChildren() throws Exception {
        MainActivity main = signIn();
        openMenu(main, MenuItem.MY_CHILD);
        // Answers the PIN dialog that the menu opens before the screen.
        answerDialog("Parent123");
        // The fragment shows before its data, so the wait also needs the getMyChild request and a
        // hidden spinner before the pages are read.
        waitFor(() -> main.getCurrentFragment() instanceof MyChildrenFragment && !server.requests("getMyChild").isEmpty()
                && main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return main;
    }

    @Test
    public void eachChildHasAPageWithAttendanceChart() throws Exception {
        MainActivity main = openMyChildren();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // There is one indicator dot per child page.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());

        MyChildFragment first = (MyChildFragment) pager.getAdapter().instantiateItem(pager, 0);
        String shown = texts(first.getView());
        assertTrue(shown, shown.contains("Lily Parker") && shown.contains("Oak") && shown.contains("Mrs Green"));
        assertTrue(shown, shown.contains("Attended : 185") && shown.contains("Achievments : 2") && shown.contains("Behaviour : 1"));

        // Authorised 4, unauthorised 1, present 185 of 190.
        PieChart chart = first.getView().findViewById(R.id.chart);
        // Slices are percentages of 190 sessions: 4/190·100 ≈ 2.1, 1/190·100 ≈ 0.53 and
        // 185/190·100 ≈ 97.4, which the centre shows as 97%.
        PieDataSet slices = chart.getData().getDataSet();
        assertEquals(3, slices.getEntryCount());
        assertEquals(400f / 190, slices.getEntryForIndex(0).getValue(), 0.001);
        assertEquals(100f / 190, slices.getEntryForIndex(1).getValue(), 0.001);
        assertEquals(18500f / 190, slices.getEntryForIndex(2).getValue(), 0.001);
        assertEquals("97%", chart.getCenterText().toString());

        // Refresh shows the server's new counts and time.
        JsonObject lily = server.state().getAsJsonArray("children").get(0).getAsJsonObject();
        // Changing the server state after the first load makes refresh fetch the new values.
        lily.getAsJsonObject("attendance_summary").addProperty("present", 186);
        lily.addProperty("updated_at", "2026-03-02T09:30:00+0000");
        first.getView().findViewById(R.id.refresh).performClick();
        waitFor(() -> texts(first.getView()).contains("Attended : 186"));
        // The new updated_at shows as a day/month/year date.
        assertTrue(texts(first.getView()).contains("02/03/2026"));
        // The fragment's child object is updated as well as the texts.
        assertEquals(186, first.mChild.attendance_summary.present);
    }

    @Test
    public void noChildrenGivesNoPages() throws Exception {
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            // Every user gets an empty children list, so the response holds no child.
            user.getAsJsonObject().add("children", new JsonArray());
        }
        MainActivity main = openMyChildren();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
    }

    /** A child sent without an attendance summary shows counts of 0, on opening and on refresh. */
    @Test
    public void missingAttendanceSummaryShowsZero() throws Exception {
        JsonArray children = server.state().getAsJsonArray("children");
        children.get(1).getAsJsonObject().remove("attendance_summary");
        MainActivity main = openMyChildren();
        ViewPager pager = main.findViewById(R.id.pager);
        MyChildFragment sam = (MyChildFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(texts(sam.getView()).contains("Sam Parker\n") && texts(sam.getView()).contains("Attended : 0\n"));
        // With all counts at zero, the centre text reads 100%.
        assertEquals("100%", ((PieChart) sam.getView().findViewById(R.id.chart)).getCenterText().toString());

        // Removed on the server only after the pages were built, so these zeros can only come from
        // refresh.
        children.get(0).getAsJsonObject().remove("attendance_summary");
        MyChildFragment lily = (MyChildFragment) pager.getAdapter().instantiateItem(pager, 0);
        lily.getView().findViewById(R.id.refresh).performClick();
        waitFor(() -> texts(lily.getView()).contains("Attended : 0\n"));
    }

    /** A help hint closes the fingerprint prompt and stops the sensor, so a later touch opens nothing. */
    @Test
    public void fingerprintHintStopsTheScan() throws Exception {
        ShadowFingerprintManager sensor = SignInTest.fingerprintReady();
        MainActivity main = signIn();
        // Enabling fingerprint after sign-in makes the menu ask for a fingerprint instead of the
        // PIN.
        new DaoConfig().putValB("fingerprint_enabled", true, MSAApplication.getInstance().getDb());
        openMenu(main, MenuItem.MY_CHILD);
        waitFor(() -> dialogText().contains("Touch the fingerprint sensor"));
        SignInTest.fingerprintHint();
        // An empty text means no dialog remains.
        assertEquals("", dialogText());
        // Robolectric's shadow throws when no scan is pending.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        // The children were never requested.
        assertTrue(server.requests("getMyChild").isEmpty());
    }
}
