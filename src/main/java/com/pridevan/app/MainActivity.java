package com.pridevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.WebViewListener;

/**
 * Главный экран: веб-приложение в Capacitor. Принятый звонок (extra openCall=<chatId>)
 * передаём веб-приложению событием window "openCall" — сразу, если страница уже загружена,
 * иначе после её загрузки.
 */
public class MainActivity extends BridgeActivity {

    private boolean pageLoaded = false;
    private String pendingCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bridge == null) return;
        bridge.addWebViewListener(new WebViewListener() {
            @Override
            public void onPageLoaded(WebView webView) {
                pageLoaded = true;
                if (pendingCall != null) openCall(pendingCall);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String chatId = intent != null ? intent.getStringExtra("openCall") : null;
        if (chatId == null || bridge == null) return;
        intent.removeExtra("openCall"); // каждый ответ передаём один раз
        pendingCall = chatId;
        if (pageLoaded) openCall(chatId);
    }

    private void openCall(String chatId) {
        pendingCall = null;
        bridge.triggerWindowJSEvent("openCall", new JSObject().put("chatId", chatId).toString());
    }
}
