/*
 * Stand-in for the Firebase Cloud Messaging client's CommonNotificationBuilder (no registry here serves
 * firebase-messaging): picks the channel of a notification message and builds its notification.
 */
package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class CommonNotificationBuilder {

    static final String FALLBACK_CHANNEL_ID = "fcm_fallback_notification_channel";
    static final String METADATA_DEFAULT_CHANNEL_ID = "com.google.firebase.messaging.default_notification_channel_id";
    static final String METADATA_DEFAULT_ICON = "com.google.firebase.messaging.default_notification_icon";

    /** The message's channel if it exists, else the one the manifest's metadata names, else a fallback. */
    public static String getOrCreateChannel(Context context, String channelId, Bundle metadata) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (channelId != null && nm.getNotificationChannel(channelId) != null) return channelId;
        String defaultId = metadata.getString(METADATA_DEFAULT_CHANNEL_ID);
        if (defaultId != null && nm.getNotificationChannel(defaultId) != null) return defaultId;
        if (nm.getNotificationChannel(FALLBACK_CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(FALLBACK_CHANNEL_ID, "Misc",
                NotificationManager.IMPORTANCE_DEFAULT));
        }
        return FALLBACK_CHANNEL_ID;
    }

    public static DisplayNotificationInfo createNotificationInfo(Context context, Context appContext,
            NotificationParams params, String channelId, Bundle metadata) {
        int icon = metadata.getInt(METADATA_DEFAULT_ICON, appContext.getApplicationInfo().icon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(icon)
            .setContentTitle(params.getString("title"))
            .setContentText(params.getString("body"))
            .setAutoCancel(true);
        String tag = params.getString("tag");
        if (tag == null) tag = "FCM-Notification:" + SystemClock.uptimeMillis();
        return new DisplayNotificationInfo(builder, tag, 0);
    }

    public static class DisplayNotificationInfo {

        public final NotificationCompat.Builder notificationBuilder;
        public final String tag;
        public final int id;

        DisplayNotificationInfo(NotificationCompat.Builder notificationBuilder, String tag, int id) {
            this.notificationBuilder = notificationBuilder;
            this.tag = tag;
            this.id = id;
        }
    }
}
