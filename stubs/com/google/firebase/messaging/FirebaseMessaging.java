/*
 * Stand-in for the Firebase Cloud Messaging client's FirebaseMessaging (no registry here serves
 * firebase-messaging): hands out a registration token that it makes, the same one until deleteToken.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The stand-in makes a token only when asked for one, so there is no start-up work to switch. */
    public void setAutoInitEnabled(boolean enable) {}

    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }
}
