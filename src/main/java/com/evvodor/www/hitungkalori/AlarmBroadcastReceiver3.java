/*
 * Posts the dinner reminder notification when its broadcast arrives; tapping it opens
 * MainActivity. The "requestnya" extra, plus 1 and plus 2, gives the request code and the
 * notification id, so repeated alarms with one extra share a single notification.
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

public class AlarmBroadcastReceiver3 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Without the extra the value is 0, giving request code 1 and notification id 2.
        Integer requestNya = intent.getIntExtra("requestnya", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and it comes
        // to the front; the breakfast and lunch reminders start it without flags.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, requestNya + 1, i,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = "pengingat_makan_malam";
        // From API 26 a channel must exist before posting; recreating an existing one changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Pengingat Makan Malam", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_hitung_kalori_new)
                .setContentTitle("Hitung Kalori")
                .setContentText("Saatnya Makan Malam..")
                .setAutoCancel(true)
                .setContentIntent(pi);

        // The same id replaces any dinner reminder still shown.
        notificationManager.notify(requestNya + 2, builder.build());
    }
}
