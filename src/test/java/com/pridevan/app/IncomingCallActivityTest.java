package com.pridevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.webkit.CookieManager;
import android.widget.TextView;

import appserver.AppServer;

import com.getcapacitor.CapConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

    private final NotificationManager notifications = Host.app().getSystemService(NotificationManager.class);
    private AppServer server;

    @Before
    public void startServerAndRing() throws Exception {
        server = Host.startServer();
        Host.deliverPush(Map.of("type", "call", "chatId", "c1"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent call(String chatId) {
        return new Intent(Host.app(), IncomingCallActivity.class).putExtra("chatId", chatId);
    }

    private static int background(Activity screen) {
        return ((ColorDrawable) screen.findViewById(R.id.callRoot).getBackground()).getColor();
    }

    private static void assertRingingStopped(Activity screen) {
        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(Host.app().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void screenShowsCallerInDarkOrLightColoursWithFallbacks() {
        IncomingCallActivity dark = Host.showCallScreen(call("c1").putExtra("fromName", "Anna")
            .putExtra("callText", "Video call")).get();
        TextView name = dark.findViewById(R.id.callerName);
        assertEquals("Anna", name.getText().toString());
        assertEquals("Video call", ((TextView) dark.findViewById(R.id.callSubtitle)).getText().toString());
        assertEquals(0xFF0E1621, background(dark));
        assertEquals(0xFFFFFFFF, name.getCurrentTextColor());
        assertTrue(shadowOf(Host.app().getSystemService(Vibrator.class)).isVibrating());

        IncomingCallActivity light = Host.showCallScreen(call("c1").putExtra("theme", "light")).get();
        TextView fallbackName = light.findViewById(R.id.callerName);
        assertEquals("Shakomaku", fallbackName.getText().toString());
        assertEquals("…", ((TextView) light.findViewById(R.id.callSubtitle)).getText().toString());
        assertEquals(0xFFEEF1F4, background(light));
        assertEquals(0xFF0F1419, fallbackName.getCurrentTextColor());
    }

    @Test
    public void acceptFromButtonOrIntentOpensMainWithTheCall() throws Exception {
        IncomingCallActivity screen = Host.showCallScreen(call("c1")).get();
        screen.findViewById(R.id.btnAccept).performClick();
        assertAccepted(screen, "c1");

        ActivityController<IncomingCallActivity> live = Host.showCallScreen(call("c2"));
        Host.deliverPush(Map.of("type", "call", "chatId", "c2"));
        live.newIntent(call("c2").setAction(IncomingCallActivity.ACTION_ACCEPT));
        assertAccepted(live.get(), "c2");

        IncomingCallActivity fromNotification = Host.showCallScreen(
            call("c3").setAction(IncomingCallActivity.ACTION_ACCEPT)).get();
        assertAccepted(fromNotification, "c3");
    }

    private void assertAccepted(IncomingCallActivity screen, String chatId) {
        assertRingingStopped(screen);
        assertNull(shadowOf(notifications).getNotification(CallMessagingService.CALL_NOTIF_ID));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(chatId, main.getStringExtra("openCall"));
    }

    @Test
    public void declineFromButtonOrIntentTellsServerWithSessionCookie() throws Exception {
        String serverUrl = CapConfig.loadDefault(Host.app()).getServerUrl();
        CookieManager.getInstance().setCookie(serverUrl, "session=s1");

        IncomingCallActivity screen = Host.showCallScreen(call("c1")).get();
        screen.findViewById(R.id.btnDecline).performClick();
        assertRingingStopped(screen);
        assertNull(shadowOf(notifications).getNotification(CallMessagingService.CALL_NOTIF_ID));
        AppServer.Decline decline = server.nextDecline(5000);
        assertEquals("c1", decline.chatId);
        assertEquals("session=s1", decline.cookie);

        IncomingCallActivity fromNotification = Host.showCallScreen(
            call("c2").setAction(IncomingCallActivity.ACTION_DECLINE)).get();
        assertTrue(fromNotification.isFinishing());
        assertEquals("c2", server.nextDecline(5000).chatId);

        Host.showCallScreen(call("").setAction(IncomingCallActivity.ACTION_DECLINE));
        assertNull(server.nextDecline(1000));
    }
}
