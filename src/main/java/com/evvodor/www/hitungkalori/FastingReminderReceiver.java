/*
 * Posts a fixed "fast finished" notification whenever this receiver gets a broadcast. On Android
 * 13 and later it first checks the notification permission and returns silently without it; then
 * it makes sure the "fasting_channel" channel exists and posts under id 101.
 */
package com.evvodor.www.hitungkalori;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class FastingReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.POST_NOTIFICATIONS)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Izin tidak diberikan — jangan crash, cukup log
                android.util.Log.w("FastingReminder", "Permission POST_NOTIFICATIONS not granted.");
                return;
            }
        }

        // From Android 8, nothing is shown unless the "fasting_channel" channel exists. Creating a
        // channel whose id already exists does not reset its settings, so this can run every time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("fasting_channel", "Puasa", NotificationManager.IMPORTANCE_HIGH));
        }
        // PRIORITY_HIGH applies below Android 8; from 8 on, the channel's IMPORTANCE_HIGH decides
        // how the notification is shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fasting_channel")
                .setSmallIcon(R.drawable.ic_timer)
                .setContentTitle("Puasa Selesai")
                .setContentText("Waktunya makan! Kamu berhasil menyelesaikan puasamu hari ini.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // A fixed id means a later reminder replaces one still showing instead of stacking beside
        // it.
        NotificationManagerCompat.from(context).notify(101, builder.build());
    }
}
