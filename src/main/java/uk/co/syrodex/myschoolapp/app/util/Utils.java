/*
 * Static helpers used across the app: date parsing, Turkish-locale formatting of calendar event
 * ranges, a SHA-1 fingerprint of the app's signing certificate, counts of digits and letter case
 * in a string, and a simple pick-one dialog. parseDateTime is the one parse path, and formatDateTR
 * uses it for both ends of an event, so any value it rejects is simply left out of the output. No
 * helper keeps state between calls; each one builds its formatter or digest fresh.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tordaren.uitoolkit2.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.syrodex.myschoolapp.app.OnQuerySelectionResult;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;

public class Utils {

    /**
     * Unlike the other helpers this is an instance method; it prints the full weekday, a two-digit
     * day and the full month name in Turkish, with no year or time.
     */
    public String formatLocalizedDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM", new Locale("tr"));
        return sdf.format(date);
    }

    /**
     * Expects a 24-hour date and time with seconds, separated by a space. Null or empty input
     * returns null, and a parse failure is logged and also returns null, so every caller must
     * null-check the result.
     */
    public static Date parseDateTime(String str) {
        if (TextUtils.isEmpty(str))
            return null;

        // The locale is fixed rather than taken from the device, so parsing does not change with
        // the user's language setting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        try {
            return sdf.parse(str);
        } catch (Exception e) {
            Logger.logError("", e);
            return null;
        }
    }

    /**
     * Builds "start - end" with abbreviated Turkish month names. A missing or unparseable start
     * gives " - end", a missing end gives just the start, and both missing give an empty string;
     * the event itself must not be null.
     */
    public static String formatDateTR(CalendarEvent event) {
        Locale localeTR = new Locale("tr", "TR");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMM", localeTR);
        Date dateStart = null;
        Date dateEnd = null;
        if (!TextUtils.isEmpty(event.dateStart)) {
            dateStart = parseDateTime(event.dateStart);
        }
        if (!TextUtils.isEmpty(event.dateEnd)) {
            dateEnd = parseDateTime(event.dateEnd);
        }

        StringBuilder dateStr = new StringBuilder();

        if (dateStart != null) {
            dateStr.append(sdf.format(dateStart));
        }
        if (dateEnd != null) {
            dateStr.append(" - ");
            dateStr.append(sdf.format(dateEnd));
        }

        return dateStr.toString();
    }

    /**
     * Returns the colon separated SHA-1 fingerprint of the first signing certificate.
     */
    public static String getAppSignKeyHash(Context context) {
        // Only the first signature is hashed because the loop returns on its first pass. Null is
        // returned when there are no signatures or when any step throws; the error is logged.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                byte[] rawCert = signature.toByteArray();
                InputStream certStream = new ByteArrayInputStream(rawCert);

                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);

                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // The hash covers the whole DER-encoded certificate returned by getEncoded.
                byte[] publicKey = md.digest(x509Cert.getEncoded());

                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < publicKey.length; i++) {
                    // The separator goes before every byte except the first, so a 20-byte SHA-1
                    // digest prints as 20 pairs joined by 19 colons.
                    if (hexString.length() > 0)
                        hexString.append(":");
                    // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes "ff"
                    // and then "FF".
                    String appendString = Integer.toHexString(0xFF & publicKey[i])
                            .toUpperCase();
                    // Single-digit values get a leading zero, so byte 10 prints as "0A" rather
                    // than "A".
                    if (appendString.length() == 1)
                        hexString.append("0");
                    hexString.append(appendString);
                }
                return hexString.toString();
            }
        } catch (Exception e) {
            Logger.logError("getAppSignKeyHash", e);
        }
        return null;
    }

    /**
     * Get the count of the digits inside the string
     */
    public static int getCountNumbers(String _input) {
        // Null or empty input gives 0. Character.isDigit also counts non-ASCII digits.
        int result = 0;
        if (!TextUtils.isEmpty(_input)) {
            for (int i = 0; i < _input.length(); i++) {
                if (Character.isDigit(_input.charAt(i)))
                    result++;
            }
        }
        return result;
    }

    /**
     * Get number of uppercase letters
     */
    public static int getUpperCase(String _input) {
        // Uses the same scan as getCountNumbers but counts uppercase characters; null or empty
        // gives 0, and "aB3C" gives 2.
        int result = 0;
        if (!TextUtils.isEmpty(_input)) {
            for (int i = 0; i < _input.length(); i++) {
                if (Character.isUpperCase(_input.charAt(i)))
                    result++;
            }
        }
        return result;
    }

    /**
     * Get number of lowercase letters
     */
    public static int getLowerCase(String _input) {
        // Null or empty gives 0; "aB3C" gives 1.
        int result = 0;
        if (!TextUtils.isEmpty(_input)) {
            for (int i = 0; i < _input.length(); i++) {
                if (Character.isLowerCase(_input.charAt(i)))
                    result++;
            }
        }
        return result;
    }

    /**
     * Shows a list dialog titled with header. Tapping an entry reports true and the tapped 0-based
     * index in connections to listener, when one is given, and AlertDialog closes the list after
     * the tap.
     */
    public static void showChoose(Context context, String header, String title, String[] connections,
                                  final OnQuerySelectionResult listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(header);
        builder.setItems(connections, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null) {
                    listener.onQuerySelectionResult(true, which);
                }
            }
        });

        builder.show();


    }
}
