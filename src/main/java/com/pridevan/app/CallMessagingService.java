package com.pridevan.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.capacitorjs.plugins.pushnotifications.MessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Получает FCM-сообщения. Для входящего звонка (data {type:"call"}) показываем
 * своё уведомление с полноэкранной Activity и кнопками ответить/отклонить.
 * Все остальные пуши передаём штатному обработчику плагина.
 */
public class CallMessagingService extends MessagingService {

    public static final String CHANNEL_ID = "shako_calls_v2";
    public static final int CALL_NOTIF_ID = 42100;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data != null && "call".equals(data.get("type"))) {
            showIncomingCall(data);
            return; // обычному обработчику пакет не отдаём
        }
        if (data != null && "call_cancel".equals(data.get("type"))) {
            // Звонок отменили — убираем уведомление, закрываем экран
            // входящего вызова и стопорим рингтон.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.cancel(CALL_NOTIF_ID);
            IncomingCallActivity.cancelActive(data.get("chatId"));
            return;
        }
        super.onMessageReceived(remoteMessage);
    }

    private void showIncomingCall(Map<String, String> data) {
        String chatId = data.get("chatId");
        String fromName = data.get("fromName");
        String callText = data.get("callText");
        String acceptLabel = data.get("acceptLabel");
        String declineLabel = data.get("declineLabel");
        String theme = data.get("theme");
        String avatar = data.get("avatar");
        boolean video = "1".equals(data.get("video")) || "true".equals(data.get("video"));

        if (fromName == null || fromName.isEmpty()) fromName = "Shakomaku";
        if (callText == null || callText.isEmpty()) callText = "…";
        if (acceptLabel == null || acceptLabel.isEmpty()) acceptLabel = "OK";
        if (declineLabel == null || declineLabel.isEmpty()) declineLabel = "✕";

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(nm);

        // ── Полноэкранный экран входящего звонка ──────────────────────────
        Intent full = new Intent(this, IncomingCallActivity.class);
        full.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        full.putExtra("chatId", chatId);
        full.putExtra("fromName", fromName);
        full.putExtra("callText", callText);
        full.putExtra("theme", theme);
        full.putExtra("avatar", avatar);
        full.putExtra("video", video);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent fullPI = PendingIntent.getActivity(this, 1001, full, piFlags);

        // Нажатие «Принять» прямо из шторки — открывает экран и сразу принимает.
        Intent accept = new Intent(this, IncomingCallActivity.class);
        accept.setAction(IncomingCallActivity.ACTION_ACCEPT);
        accept.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        accept.putExtra("chatId", chatId);
        accept.putExtra("fromName", fromName);
        accept.putExtra("video", video);
        PendingIntent acceptPI = PendingIntent.getActivity(this, 1002, accept, piFlags);

        Intent decline = new Intent(this, IncomingCallActivity.class);
        decline.setAction(IncomingCallActivity.ACTION_DECLINE);
        decline.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        decline.putExtra("chatId", chatId);
        PendingIntent declinePI = PendingIntent.getActivity(this, 1003, decline, piFlags);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(fromName)
            .setContentText(callText)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .setFullScreenIntent(fullPI, true)
            // Звук и вибрация задаются самим каналом.
            .addAction(0, declineLabel, declinePI)
            .addAction(0, acceptLabel, acceptPI);

        nm.notify(CALL_NOTIF_ID, b.build());
    }

    private void createChannel(NotificationManager nm) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Канал создаём один раз. Если уже есть — не трогаем.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return;

        NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "Звонки",
            NotificationManager.IMPORTANCE_HIGH);
        ch.setDescription("Входящие звонки");
        ch.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
        // Вибрация с самого канала (паттерн «звоним»).
        ch.enableVibration(true);
        ch.setVibrationPattern(new long[]{0, 800, 800, 800, 800});
        // Системный рингтон звонка. Если URI недоступен — без звука, но с вибрацией.
        try {
            Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            AudioAttributes aa = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            ch.setSound(ring, aa);
        } catch (Exception ignore) {}
        nm.createNotificationChannel(ch);
    }
}
