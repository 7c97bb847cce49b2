/*
 * Turns a received message into a notification: messages without a notification part are dropped,
 * otherwise a tap intent for MainActivity is built, the channel is created on API 26 and up, and
 * the title and body are posted under a new id. The service does nothing if no NotificationManager
 * is returned.
 */
package com.evmenex.drawingapp.neondraw.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.sub.ApiHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows each incoming message's notification title and body as a notification that opens
 * MainActivity. Messages without a notification part are ignored.
 */
public class MyFBMService extends FirebaseMessagingService {

    /**
     * The builder below posts to this same id, so on API 26 and up the channel created here is the
     * one it uses.
     */
    public static final String CHANNEL_ID = "general_notifications";
    public static final String CHANNEL_NAME = "General";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) {
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_UPDATE_CURRENT make every notification share one PendingIntent,
        // refreshed each time; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager =
                (NotificationManager) ApiHelper.getSystemService(this, NotificationManager.class);
        if (manager == null) {
            return;
        }
        // Channels exist from API 26; creating one with an existing id updates it instead of
        // adding a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(ApiHelper.createNotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The millisecond clock cut to int gives each notification its own id, so a new message
        // does not replace an earlier one still shown.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
