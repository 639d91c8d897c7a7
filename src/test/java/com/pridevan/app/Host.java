package com.pridevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import appserver.AppServer;

import com.getcapacitor.CapConfig;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.util.Map;

/** The host's part of a phone (Robolectric here), shared by the tests and RunApp. */
final class Host {

    private Host() {}

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's server stand-in, at the server URL that the app is configured with. */
    static AppServer startServer() throws Exception {
        return new AppServer(URI.create(CapConfig.loadDefault(app()).getServerUrl()).getPort());
    }

    static ActivityController<MainActivity> launchMain(Intent intent) {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Starts the incoming-call screen as a ringing phone does: over the lock screen. */
    static ActivityController<IncomingCallActivity> showCallScreen(Intent intent) {
        shadowOf(app().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
    }

    /** Delivers a data message as FCM does: to the service that the manifest declares for it. */
    static void deliverPush(Map<String, String> data) throws ClassNotFoundException {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app().getPackageName());
        data.forEach(intent::putExtra);
        ResolveInfo service = app().getPackageManager().resolveService(intent, 0);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
            .create().startCommand(0, 1);
    }
}
