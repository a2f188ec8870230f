// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no open registry serves.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push receiver. A push is delivered by calling {@link #onMessageReceived} on the
 * created service, as the push service does.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
