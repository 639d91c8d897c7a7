/*
 * Stand-in for the Firebase Cloud Messaging client's NotificationParams (no registry here serves
 * firebase-messaging): the notification fields ("gcm.n.*") of a message's bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {

    private final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getNotificationChannelId() {
        return getString("android_channel_id");
    }

    String getString(String field) {
        return bundle.getString(RemoteMessage.NOTIFICATION_PREFIX + field);
    }
}
