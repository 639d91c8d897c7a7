/*
 * Stand-in for the Firebase Cloud Messaging client's RemoteMessage (no registry here serves
 * firebase-messaging): a message carries the bundle it was made from, with FCM's key names:
 * "google.message_id", notification fields under "gcm.n.", and every other key as data.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    static final String NOTIFICATION_PREFIX = "gcm.n.";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && bundle.get(key) instanceof String) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) return new Notification(bundle);
        }
        return null;
    }

    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }

    public static class Notification {

        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() {
            return bundle.getString(NOTIFICATION_PREFIX + "title");
        }

        public String getBody() {
            return bundle.getString(NOTIFICATION_PREFIX + "body");
        }

        public String getClickAction() {
            return bundle.getString(NOTIFICATION_PREFIX + "click_action");
        }

        public Uri getLink() {
            String link = bundle.getString(NOTIFICATION_PREFIX + "link");
            return link != null ? Uri.parse(link) : null;
        }
    }
}
