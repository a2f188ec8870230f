/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification.
 * onMessageReceived logs the data payload and copies its target, document id, title and body into
 * instance fields. For a notification-prefs target, it also stores a flag in the config database.
 * A missing title falls back to the app name and a missing body to a single space. The service
 * then makes sure the "msa" channel exists and posts a notification whose tap opens
 * PushNotificationActivity with every data entry copied as an extra. Each notification uses id 0,
 * so a new one replaces the previous one.
 */
package uk.co.syrodex.myschoolapp.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordaren.uitoolkit2.Logger;

import java.util.Map;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

public class MSAFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MSAFirebaseMessagingService.class.getSimpleName();

    /**
     * These fields live on the service instance and are cleared at the start of each message.
     */
    private String mDocumentId;
    /**
     * Holds the raw "target" value from the payload, compared case-insensitively below.
     */
    private String mTraget;
    private String mTitle;
    private String mMessage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String parameters = "";
        // Clearing every field first stops values from an earlier message leaking into this one.
        mDocumentId = mTraget = mTitle = mMessage = null;

        try {
            Logger.logInfo(" ");
            Logger.logInfo("**** FCM Message ****");

            // parameters keeps a printable copy of the payload for the log and is passed on to
            // sendNotificationExt.
            if (remoteMessage != null && remoteMessage.getData() != null) {
                Logger.logInfo("=== FCM message: " + remoteMessage.getData().toString());
                parameters = remoteMessage.getData().toString();
            } else {
                Logger.logInfo("=== FCM message: none");
                parameters = "== parameters: none";
            }

            Logger.logInfo("**********************");
            Logger.logInfo(" ");

            // Each value is copied only when its key is present; missing keys leave the field
            // null.
            if (remoteMessage.getData() != null) {
                if (remoteMessage.getData().containsKey("target")) {
                    mTraget = remoteMessage.getData().get("target");
                }

                if (remoteMessage.getData().containsKey("document_id")) {
                    mDocumentId = remoteMessage.getData().get("document_id");
                }

                if (remoteMessage.getData().containsKey("title_data")) {
                    mTitle = remoteMessage.getData().get("title_data");
                }

                if (remoteMessage.getData().containsKey("body_data")) {
                    mMessage = remoteMessage.getData().get("body_data");
                }

                // A notification-prefs target stores true under should_update_notification_groups
                // in the app's config database; the notification is still posted.
                if (!TextUtils.isEmpty(mTraget) && mTraget.equalsIgnoreCase("notification-prefs")) {
                    DaoConfig config = new DaoConfig();
                    config.putValB("should_update_notification_groups", true, ((AppDefinition) getApplication()).getDb());
                }
            }

        } catch (Exception e) {
            // Any exception while reading the payload is only logged; a notification is still
            // posted, using whatever fields were set.
            Logger.logError("FCM receiver", e);
        }

        // An empty or missing title becomes the app name from resources.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getApplication().getResources().getString(R.string.app_name);
        }

        // A single space keeps the body non-empty, so the notification below is posted even when
        // the payload has no body_data.
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = " ";
        }

        if (!TextUtils.isEmpty(mMessage)) {
            // The channel is created before each post, because on Android 8 and later a
            // notification needs an existing channel; creating a channel with the same id again
            // has no effect on its settings.
            createNotificationChannel();
            sendNotificationExt(mMessage, mTitle, remoteMessage.getData(), parameters);
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8 (API 26); older versions post without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "msa";
            String name = "mSA";
            String description = "mSA channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void sendNotification(String messageBody, Map<String, String> data, String title) {
        Intent intent = new Intent(this, PushNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
                Log.d(TAG, "*** Intent:Val = " + key + ", " + data.get(key));
            }
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager. getDefaultUri (RingtoneManager. TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "msa")
                .setSmallIcon(R.drawable.ic_logo)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        try {
            AssetFileDescriptor afd = getAssets().openFd("sound/ring.mp3");
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
        } catch (Exception e) {
        }

    }

    /**
     * Copies all data entries as string extras so PushNotificationActivity can read target and ids
     * by key; the title is the notification's content title.
     */
    private void sendNotificationExt(String messageBody, String title, Map<String, String> data, String parameters) {
        // Every data entry becomes a string extra, so PushNotificationActivity can read target and
        // ids by the same payload keys.
        Intent intent = new Intent(this, PushNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
                Log.d(TAG, "*** FCM Intent key = " + key + ", value: " + data.get(key));
            }
        }

        // All notifications share request code 0, so FLAG_UPDATE_CURRENT gives the shared
        // PendingIntent the latest message's extras; FLAG_ONE_SHOT lets it fire once, and
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager. getDefaultUri (RingtoneManager. TYPE_NOTIFICATION);
        // The builder uses the "msa" channel created above, and a tap dismisses the notification
        // through auto-cancel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "msa")
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means only the newest push is shown; an earlier one is replaced, not
        // stacked.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
