package uk.co.syrodex.myschoolapp.app.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.syrodex.myschoolapp.app.AppTest;

/**
 * Starts the app the way the launcher would (the manifest's MAIN/LAUNCHER activity) against the
 * stand-in school server, follows each activity the app starts and prints every screen, until one
 * waits for the user. Not a unit test: its name keeps surefire from picking it up; AppLauncher runs it.
 */
public class LaunchAppScenario extends AppTest {

    @Test
    public void launchAsAUserWould() throws Exception {
        Context context = app();
        // Starts from the package's launch intent, as the home screen would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Each pass shows one activity. The loop ends at the first screen that starts nothing.
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and visible, so the screen is drawn before it is
            // printed.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // A one-element array lets the lambda store the started intent, since lambdas capture
            // only effectively final locals.
            Intent[] next = new Intent[1];
            try {
                // a screen that starts nothing within a few seconds waits for the user
                long end = System.currentTimeMillis() + 4000;
                // Stops as soon as an activity starts, or after 4 s. Taking the intent consumes
                // it, so each one is followed exactly once.
                waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                        || System.currentTimeMillis() > end);
            } finally {
                // Inside finally, so the screen is printed even when the wait throws.
                AutoCompleteTextView picker = (AutoCompleteTextView) find(activity.getWindow().getDecorView(),
                        v -> v instanceof AutoCompleteTextView);
                // Only on a screen that starts nothing. Filtering with "" fills the picker's list,
                // which then gets up to 2 s to arrive.
                if (next[0] == null && picker != null) {
                    // the user taps the empty picker: its adapter lists every school
                    ((Filterable) picker.getAdapter()).getFilter().filter("");
                    long end = System.currentTimeMillis() + 2000;
                    waitFor(() -> picker.getAdapter().getCount() > 0 || System.currentTimeMillis() > end);
                }
                System.out.println("=== " + type.getSimpleName() + " ===");
                print(activity.getWindow().getDecorView(), "  ");
            }
            intent = next[0];
        }
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views are printed only when they show text or a hint, so empty labels stay out.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
        }
        // AutoCompleteTextView is not an AdapterView, so its rows are read through its own
        // adapter. Other views print rows only when their adapter is a ListAdapter.
        ListAdapter rows = view instanceof AutoCompleteTextView ? ((AutoCompleteTextView) view).getAdapter()
                : view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof ListAdapter
                ? (ListAdapter) ((AdapterView<?>) view).getAdapter() : null;
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println(indent + "  row: " + rows.getItem(i));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
