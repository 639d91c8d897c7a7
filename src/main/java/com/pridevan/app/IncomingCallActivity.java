package com.pridevan.app;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.CapConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Полноэкранный экран входящего звонка. Поднимается поверх
 * блокировки, играет системный рингтон + вибрация, кнопки ответить/отклонить.
 * При ответе — открывает MainActivity с extra openCall=<chatId>.
 */
public class IncomingCallActivity extends AppCompatActivity {

    public static final String ACTION_ACCEPT = "com.pridevan.app.ACCEPT_CALL";
    public static final String ACTION_DECLINE = "com.pridevan.app.DECLINE_CALL";

    // Указатель на живой экран входящего вызова — нужен, чтобы серверное
    // "call_cancel" могло закрыть экран и стопорнуть звонок.
    private static WeakReference<IncomingCallActivity> sLive = null;

    public static void cancelActive(String chatId) {
        try {
            IncomingCallActivity a = (sLive != null) ? sLive.get() : null;
            if (a != null && (chatId == null || chatId.equals(a.chatId))) {
                a.stopRinging();
                a.finish();
            }
        } catch (Exception ignore) {}
    }

    private String chatId;
    private boolean video = false;
    private Ringtone ringtone;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Поверх экрана блокировки и включить экран.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (km != null) km.requestDismissKeyguard(this, null);
        } else {
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        chatId = getIntent().getStringExtra("chatId");
        String fromName = getIntent().getStringExtra("fromName");
        video = getIntent().getBooleanExtra("video", false);

        // Если пришли по действию «Принять» из шторки — сразу отвечаем.
        if (ACTION_ACCEPT.equals(getIntent().getAction())) {
            accept();
            return;
        }
        if (ACTION_DECLINE.equals(getIntent().getAction())) {
            decline();
            return;
        }

        sLive = new WeakReference<>(this);
        setContentView(R.layout.activity_incoming_call);

        String callText = getIntent().getStringExtra("callText");
        String theme = getIntent().getStringExtra("theme");

        TextView name = findViewById(R.id.callerName);
        TextView sub = findViewById(R.id.callSubtitle);
        if (name != null) name.setText(fromName != null ? fromName : "Shakomaku");
        if (sub != null) sub.setText((callText != null && !callText.isEmpty()) ? callText : "…");
        applyTheme("light".equals(theme), name, sub);

        findViewById(R.id.btnAccept).setOnClickListener(v -> accept());
        findViewById(R.id.btnDecline).setOnClickListener(v -> decline());

        startRinging();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_ACCEPT.equals(intent.getAction())) {
            setIntent(intent);
            chatId = intent.getStringExtra("chatId");
            accept();
        } else if (ACTION_DECLINE.equals(intent.getAction())) {
            setIntent(intent);
            chatId = intent.getStringExtra("chatId");
            decline();
        }
    }

    /** Подстраивает цвета экрана под светлую или тёмную тему. */
    private void applyTheme(boolean light, TextView name, TextView sub) {
        try {
            View root = findViewById(R.id.callRoot);
            ImageView doodle = findViewById(R.id.callDoodle);
            if (light) {
                if (root != null) root.setBackgroundColor(0xFFEEF1F4); // light
                if (name != null) name.setTextColor(0xFF0F1419);
                if (sub != null) sub.setTextColor(0xFF707579);
                if (doodle != null) {
                    doodle.setColorFilter(0xFF0F1419);
                    doodle.setAlpha(0.10f);
                }
            } else {
                if (root != null) root.setBackgroundColor(0xFF0E1621); // dark
                if (name != null) name.setTextColor(0xFFFFFFFF);
                if (sub != null) sub.setTextColor(0xFF8596A8);
                if (doodle != null) doodle.setAlpha(0.50f); // плотнее на тёмном
            }
        } catch (Exception ignore) {}
    }

    private void startRinging() {
        try {
            Uri ring = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            if (ring == null) ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(this, ring);
            if (ringtone != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ringtone.setLooping(true);
                ringtone.play();
            }
        } catch (Exception ignore) {}

        try {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[] pattern = {0, 800, 1000};
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                } else {
                    vibrator.vibrate(pattern, 0);
                }
            }
        } catch (Exception ignore) {}
    }

    private void stopRinging() {
        try { if (ringtone != null) ringtone.stop(); } catch (Exception ignore) {}
        try { if (vibrator != null) vibrator.cancel(); } catch (Exception ignore) {}
    }

    private void cancelNotif() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(CallMessagingService.CALL_NOTIF_ID);
    }

    private void accept() {
        stopRinging();
        cancelNotif();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("openCall", chatId);
        startActivity(i);
        finish();
    }

    private void decline() {
        stopRinging();
        cancelNotif();
        // Сообщим серверу об отказе.
        declineOnServer(chatId);
        finish();
    }

    private void declineOnServer(String cid) {
        if (cid == null || cid.isEmpty()) return;
        new Thread(() -> {
            HttpURLConnection c = null;
            try {
                // CookieManager содержит cookies сессии — повторяем её в запросе.
                String server = CapConfig.loadDefault(this).getServerUrl();
                String cookies = CookieManager.getInstance()
                    .getCookie(server);
                c = (HttpURLConnection) new URL(server + "/api/calls/decline").openConnection();
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                if (cookies != null) c.setRequestProperty("Cookie", cookies);
                c.setConnectTimeout(8000);
                c.setReadTimeout(8000);
                c.setDoOutput(true);
                byte[] body = new JSONObject().put("chatId", cid).toString().getBytes("UTF-8");
                try (OutputStream out = c.getOutputStream()) { out.write(body); }
                c.getResponseCode();
            } catch (Exception ignore) {
            } finally {
                if (c != null) c.disconnect();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        super.onDestroy();
    }
}
