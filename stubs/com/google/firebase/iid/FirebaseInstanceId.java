// Stand-in for Firebase instance ids (com.google.firebase.iid), which no open registry serves.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

/** The older way to read the push token: the same locally made token {@link FirebaseMessaging} gives. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}
