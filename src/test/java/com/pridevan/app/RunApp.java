package com.pridevan.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import appserver.AppServer;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the app in its host, Robolectric, as the README's run command does (not part of the plain test run):
 * the server stand-in, then MainActivity; with -Dpush="key=value,..." it then delivers that data message.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppServer server = Host.startServer();
        try {
            Bridge bridge = Host.launchMain(new Intent(Host.app(), MainActivity.class)).get().getBridge();
            System.out.println("web view loads: " + Shadows.shadowOf(bridge.getWebView()).getLastLoadedUrl());
            System.out.println("PushNotifications plugin loaded: " + (bridge.getPlugin("PushNotifications") != null));

            String push = System.getProperty("push", "");
            if (push.isEmpty()) return;
            Map<String, String> data = new LinkedHashMap<>();
            for (String pair : push.split(",")) {
                String[] kv = pair.split("=", 2);
                data.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            Host.deliverPush(data);
            System.out.println("push delivered: " + data);
            for (StatusBarNotification posted : Host.app().getSystemService(NotificationManager.class).getActiveNotifications()) {
                Notification n = posted.getNotification();
                StringBuilder actions = new StringBuilder();
                if (n.actions != null) for (Notification.Action a : n.actions) actions.append(" [").append(a.title).append(']');
                System.out.println("notification " + posted.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + actions);
            }
        } finally {
            server.stop();
        }
    }
}
