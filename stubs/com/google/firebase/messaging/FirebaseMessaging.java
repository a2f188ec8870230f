// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no open registry serves.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Hands out this device's push token; with no push service behind it, the token is made locally. */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    // One token for the life of the process, as a registered device keeps its token.
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
