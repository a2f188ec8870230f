/*
 * Hands content to other apps through intents: email, phone calls, opening or sending files, web
 * links, maps and social apps, plus two simple dialogs. File-based methods turn a path into a URI
 * another app may open, a FileProvider content URI on Android N and later, and the viewing methods
 * grant read access. Boolean results are true once the activity is started; some methods catch
 * ActivityNotFoundException and return false, others let it reach the caller.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.tordaren.uitoolkit2.OnQueryResult;

import java.io.File;

import uk.co.syrodex.myschoolapp.app.OnQuerySelectionResult;
import uk.co.syrodex.myschoolapp.app.R;

public class ShareUtils {

    /**
     * Send email to the following address, with predefined subject and text. If title is null, then default title will be used.
     */
    public static void sendEmail(Context context, String address, String subject, String text, String title) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the single address
        // goes in as a one-element array, as EXTRA_EMAIL expects.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setType("message/rfc822");
        sendIntent.setData(Uri.parse("mailto:"));
        String[] addresses = new String[1];
        addresses[0] = address;
        sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        String chooserTitle = title == null ? context.getString(R.string.email_send_share_title) : title;
        context.startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }

    public static void callPhoneNumber(Context context, String phoneNumber) {
        // Without the CALL_PHONE grant the method returns silently; it does not request the
        // permission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(callIntent);
        }
    }

    public static boolean sharePdf(Context context, String absTempFilePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.myschoolapp.warwickshire", new File(absTempFilePath));
        } else {
            uri = Uri.fromFile(new File(absTempFilePath));
        }
        intent.setDataAndType(uri, "application/pdf");

        // Any exception from startActivity reaches the caller; true only means it returned.
        context.startActivity(Intent.createChooser(intent, "View"));
        return true;
    }

    public static boolean sendPdf(Context context, String absTempFilePath, String heading) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.myschoolapp.warwickshire", new File(absTempFilePath));
        } else {
            uri = Uri.fromFile(new File(absTempFilePath));
        }
        // The wildcard type leaves the chooser open to any app accepting a stream; the subject
        // carries heading, while the text is a single space and the address list holds one empty
        // string.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, heading);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, " ");
        intent.putExtra(
                Intent.EXTRA_EMAIL, new String[]{""});

        context.startActivity(Intent.createChooser(intent, "Send"));
        return true;
    }

    public static boolean shareDoc(Context context, String absTempFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a context that is not an Activity; setFlags comes first
        // because it replaces all flags, and the read grant is added after it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // As in sharePdf: a content URI on N and later, read access granted to the viewer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = viewerUri(context, absTempFilePath);


        intent.setDataAndType(uri, "application/msword");

        Intent chooser = Intent.createChooser(intent, "Open a doc file");
        try {
            context.startActivity(chooser);
            return true;
        } catch(ActivityNotFoundException e) {
            Log.e(TAG, "Cannot share a DOC file", e);
        }
        return false;
    }

    public static boolean shareDocx(Context context, String absTempFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = viewerUri(context, absTempFilePath);

        // Same flow as shareDoc, differing only in the Office Open XML word-processing MIME type
        // and the chooser text.
        intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        Intent chooser = Intent.createChooser(intent, "Open a docx file");
        try {
            context.startActivity(chooser);
            return true;
        } catch(ActivityNotFoundException e) {
            Log.e(TAG, "Cannot share a DOCX file", e);
        }
        return false;
    }

    /** The file as another app may open it: a FileProvider content URI on N and later. */
    private static Uri viewerUri(Context context, String absTempFilePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.myschoolapp.warwickshire", new File(absTempFilePath));
        }
        return Uri.fromFile(new File(absTempFilePath));
    }

    public static boolean shareUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent chooser = Intent.createChooser(intent, "Open a file");
        try {
            context.startActivity(chooser);
            return true;
        } catch(ActivityNotFoundException e) {
            // false tells the caller no app could be started for the URL.
            Log.e(TAG, "Cannot share file", e);
        }
        return false;
    }

    public static void shareWebsite(Context context, String website) {
        String url = website;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        context.startActivity(browserIntent);
    }

    public static boolean openGoogleMaps(double lattitude, double longitude, boolean useSchoolLabel, String schoolLabel, Context context) {
        Uri gmmIntentUri;
        // With a label the URI is "geo:0,0?q=lat,lng(label)" with spaces turned into '+': lat
        // 52.5, lng -1.5 and "High School" give "geo:0,0?q=52.5,-1.5(High+School)", and
        // schoolLabel must then be non-null. Without a label the URI carries just the coordinates.
        if (useSchoolLabel)
            gmmIntentUri = Uri.parse("geo:0,0?q=" + lattitude + "," + longitude + "(" + schoolLabel.replace(' ', '+') + ")");
        else
            gmmIntentUri = Uri.parse("geo:" + lattitude + "," + longitude);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package means only Google Maps can take the intent; if it is absent
        // startActivity throws and false is returned.
        mapIntent.setPackage("com.google.android.apps.maps");
        try {
            context.startActivity(mapIntent);
            return true;
        } catch(ActivityNotFoundException e) {
            Log.e(TAG, "Cannot open Google Maps", e);
        }
        return false;
    }

    public static boolean shareOnFacebook(String url, Context context) {
        // A launch intent exists only for installed, launchable apps, so its absence returns false
        // without trying to send.
        boolean fbInstalled = (context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null);
        if (!fbInstalled)
            return false;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Plain-text share aimed at that app alone, with url as the text; launch errors still
        // propagate.
        sendIntent.setPackage("com.facebook.katana");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(sendIntent);
        return true;
    }

    public static boolean shareOnTwitter(String url, Context context) {
        // Same check-then-send flow as shareOnFacebook, aimed at the Twitter app package.
        boolean twitterInstalled = (context.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null);
        if (!twitterInstalled)
            return false;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.twitter.android");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(sendIntent);
        return true;
    }

    public static void showSelection(Context context,
                                     String[] arr,
                                     String title,
                                     final OnQuerySelectionResult listener) {

        // Null or empty choices return before any dialog is built, so listener is never called.
        if (arr == null || arr.length <= 0)
            return;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Check if the title was supplied
        if (!TextUtils.isEmpty(title))
            dialogBuilder.setTitle(title);

        dialogBuilder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets true plus the zero-based index of the tapped item; tapping an
                // item also closes the dialog.
                if (listener != null)
                    listener.onQuerySelectionResult(true, which);
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public static void showMessageDialog(Context context,
                                         String message,
                                         String title,
                                         String positiveLabel,
                                         String negativeLabel,
                                         final OnQueryResult listener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Check if the title was supplied
        if (!TextUtils.isEmpty(title))
            dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // Positive reports true and negative false; dismissing with back or an outside tap calls
        // neither, as the dialog stays cancelable.
        dialogBuilder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null)
                    listener.onQueryResult(true);
            }
        });
        dialogBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null)
                    listener.onQueryResult(false);
            }
        });
        AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }
    /**
     * Log tag for the caught launch failures.
     */
    private static final String TAG = ShareUtils.class.getSimpleName();
}
