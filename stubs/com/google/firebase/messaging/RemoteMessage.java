// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no open registry serves.
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: the key/value data the sender put in it. */
public class RemoteMessage {

    private final Map<String, String> data;

    /** Whoever delivers a push (the tests, in place of the push service) builds it from its data. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
