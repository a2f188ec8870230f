package com.tordaren.uitoolkit2;

import android.util.Log;

/**
 * Static logging facade over android.util.Log with one tag for the whole app.
 */
public class Logger {
    private static final String TAG = "uitoolkit2";

    public static void logInfo(String msg) {
        // Log refuses a null message, and callers pass concatenations that may hold one.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg, Throwable e) {
        // A null message is guarded the same way as in logInfo.
        Log.e(TAG, String.valueOf(msg), e);
    }
}
