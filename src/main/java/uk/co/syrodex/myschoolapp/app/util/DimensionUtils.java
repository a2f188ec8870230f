package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;

/**
 * Converts layout sizes between dp and pixels.
 */
public class DimensionUtils {

    public static int convertDpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
