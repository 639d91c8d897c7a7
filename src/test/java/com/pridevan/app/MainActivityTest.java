package com.pridevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.CapConfig;
import com.getcapacitor.WebViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsServerUrlAndPushNotificationsPlugin() {
        Bridge bridge = Host.launchMain(new Intent(Host.app(), MainActivity.class)).get().getBridge();

        String serverUrl = CapConfig.loadDefault(Host.app()).getServerUrl();
        assertEquals(serverUrl, shadowOf(bridge.getWebView()).getLastLoadedUrl());
        assertNotNull(bridge.getPlugin("PushNotifications").getInstance());
    }

    @Test
    public void acceptedCallIsHandedToWebAppOnceAfterLoadAndAtOnceOnNewIntent() throws Exception {
        Intent coldStart = new Intent(Host.app(), MainActivity.class).putExtra("openCall", "c1");
        ActivityController<MainActivity> main = Host.launchMain(coldStart);
        Bridge bridge = main.get().getBridge();
        ShadowWebView webView = shadowOf(bridge.getWebView());
        idle();
        assertNull(webView.getLastEvaluatedJavascript());

        pageLoaded(bridge);
        assertEquals("window.Capacitor.triggerEvent(\"openCall\", \"window\", {\"chatId\":\"c1\"})",
            webView.getLastEvaluatedJavascript());

        bridge.getWebView().evaluateJavascript("marker", null);
        pageLoaded(bridge);
        assertEquals("marker", webView.getLastEvaluatedJavascript());

        main.newIntent(new Intent(Host.app(), MainActivity.class).putExtra("openCall", "c2"));
        idle();
        assertEquals("window.Capacitor.triggerEvent(\"openCall\", \"window\", {\"chatId\":\"c2\"})",
            webView.getLastEvaluatedJavascript());
    }

    /** A WebView here never finishes a page: tell Capacitor's listeners that one has loaded, as it does on a phone. */
    @SuppressWarnings("unchecked")
    private static void pageLoaded(Bridge bridge) throws Exception {
        Method listeners = Bridge.class.getDeclaredMethod("getWebViewListeners");
        listeners.setAccessible(true);
        for (WebViewListener listener : (List<WebViewListener>) listeners.invoke(bridge)) {
            listener.onPageLoaded(bridge.getWebView());
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
