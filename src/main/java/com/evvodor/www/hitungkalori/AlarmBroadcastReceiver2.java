/*
 * Posts the lunch reminder notification when its broadcast arrives; tapping it opens MainActivity.
 * The request code and notification id are the "requestnya" extra plus 1 and plus 2, so a reminder
 * sent with the same extra replaces the previous one.
 */
package com.evvodor.www.hitungkalori;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class AlarmBroadcastReceiver2 extends BroadcastReceiver {
    /**
     * Channel id under which the system stores the user's settings for this reminder.
     */
    private static final String CHANNEL_ID = "pengingat_makan_siang";

    @Override
    public void onReceive(Context context, Intent intent) {

        // An absent extra defaults to 0, so the ids become 1 and 2.
        Integer requestNya = intent.getIntExtra("requestnya", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, requestNya + 1, i,
                PendingIntent.FLAG_IMMUTABLE);

        // Before API 26 there are no channels and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Pengingat Makan Siang", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_hitung_kalori_new)
                .setContentTitle("Hitung Kalori")
                .setContentText("Saatnya Makan Siang..")
                .setAutoCancel(true)
                .setContentIntent(pi);

        // Reusing an id replaces a still-visible lunch reminder rather than stacking a new one.
        notificationManager.notify(requestNya + 2, builder.build());
    }
}
