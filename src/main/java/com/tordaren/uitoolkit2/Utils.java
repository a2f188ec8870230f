package com.tordaren.uitoolkit2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the toolkit: message dialogs, input checks and date formats.
 */
public class Utils {
    /**
     * Message first, then title. The listener hears true when OK is pressed.
     */
    public static void showMessageDialog(Context c, String message, String title, String okLabel, OnQueryResult l) {
        // c must be an Activity with an AppCompat theme for the dialog to show.
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okLabel, (dialog, which) -> {
                    // l may be null. Closing the dialog without pressing OK, for example with
                    // back, calls nothing.
                    if (l != null) {
                        l.onQueryResult(true);
                    }
                })
                .show();
    }

    public static void showMessageDialog(Context c, String message, int titleResId, OnQueryResult l) {
        showMessageDialog(c, message, c.getString(titleResId), c.getString(android.R.string.ok), l);
    }

    public static boolean isEmailValid(String email) {
        // Null and empty input are rejected before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Date and time for display; empty for no date.
     */
    public static String formatDateTimeExt(Date date) {
        // A new format on each call, as SimpleDateFormat is not thread-safe. Locale.UK keeps
        // digits and separators the same whatever the device language.
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(date);
    }

    public static String formatDateDDMMYY1(long millis) {
        return new SimpleDateFormat("dd/MM/yy", Locale.UK).format(new Date(millis));
    }

    /**
     * Epoch milliseconds of a server time stamp ("yyyy-MM-dd HH:mm:ss", device time zone).
     */
    public static long DateParse(String date) throws Exception {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing. Text that does not fit the pattern throws to the caller.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(date).getTime();
    }
}
