package com.pridevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Vibrator;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallMessagingServiceTest {

    private final NotificationManager notifications = Host.app().getSystemService(NotificationManager.class);

    private Notification callNotification() {
        return shadowOf(notifications).getNotification(CallMessagingService.CALL_NOTIF_ID);
    }

    private static Intent intentOf(PendingIntent pending) {
        return shadowOf(pending).getSavedIntent();
    }

    @Test
    public void callPushPostsFullScreenCallNotification() throws Exception {
        Host.deliverPush(Map.of("type", "call", "chatId", "c1", "fromName", "Anna", "callText", "Video call",
            "acceptLabel", "Answer", "declineLabel", "Reject"));

        assertNotNull(notifications.getNotificationChannel("shako_calls_v2"));
        Notification n = callNotification();
        assertEquals("shako_calls_v2", n.getChannelId());
        assertEquals("Anna", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Video call", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent full = intentOf(n.fullScreenIntent);
        assertEquals(IncomingCallActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("c1", full.getStringExtra("chatId"));
        assertEquals("Reject", n.actions[0].title.toString());
        assertEquals(IncomingCallActivity.ACTION_DECLINE, intentOf(n.actions[0].actionIntent).getAction());
        assertEquals("Answer", n.actions[1].title.toString());
        assertEquals(IncomingCallActivity.ACTION_ACCEPT, intentOf(n.actions[1].actionIntent).getAction());
    }

    @Test
    public void callPushWithEmptyFieldsTakesFallbacks() throws Exception {
        Host.deliverPush(Map.of("type", "call", "chatId", "c1", "fromName", "", "callText", ""));

        Notification n = callNotification();
        assertEquals("Shakomaku", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("…", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("✕", n.actions[0].title.toString());
        assertEquals("OK", n.actions[1].title.toString());
    }

    @Test
    public void callCancelRemovesNotificationAndClosesOnlyThatChatsScreen() throws Exception {
        Host.deliverPush(Map.of("type", "call", "chatId", "c1"));
        IncomingCallActivity screen = Host.showCallScreen(intentOf(callNotification().fullScreenIntent)).get();
        Vibrator vibrator = Host.app().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        Host.deliverPush(Map.of("type", "call_cancel", "chatId", "other"));
        assertFalse(screen.isFinishing());
        assertTrue(shadowOf(vibrator).isVibrating());

        Host.deliverPush(Map.of("type", "call_cancel", "chatId", "c1"));
        assertNull(callNotification());
        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void otherPushIsHandedUnchangedToPushNotificationsPlugin() throws Exception {
        PushNotificationsPlugin.staticBridge = null; // the app is not running: the plugin keeps it until it loads
        Host.deliverPush(Map.of("type", "message", "text", "hi"));

        assertEquals(Map.of("type", "message", "text", "hi"), PushNotificationsPlugin.lastMessage.getData());
        assertNull(callNotification());
    }
}
