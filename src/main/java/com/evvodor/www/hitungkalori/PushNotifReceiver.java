/*
 * Three nearly identical broadcast receivers keep one daily notification each (breakfast, lunch
 * and dinner, going by their text) through a self-renewing alarm chain. On the boot broadcast a
 * receiver builds its notification, reads an "HH:mm" time from the HITUNG_KALORI preferences and
 * schedules its first alarm for the next occurrence of that time. When that alarm fires, the same
 * receiver gets its own action, posts the notification carried in the intent and schedules itself
 * again one day later. Each chain uses its own target class, action and notification id, so the
 * three never replace each other's alarms. ClearedPushNotif receives the broadcast sent when a
 * reminder is dismissed.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class PushNotifReceiver {
    /**
     * Extra keys shared by the scheduling methods, which write the notification and its id into
     * the alarm intent, and the alarm branch of onReceive, which reads them back.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    /**
     * Each meal key holds a time string that the receivers parse by fixed positions, so it must be
     * zero-padded "HH:mm".
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_BREAKFAST = "breakfast";
    public static final String PREFS_KEY_LUNCH = "lunch";
    public static final String PREFS_KEY_DINNER = "dinner";


    /**
     * Handles both the boot broadcast and its own "first_notif_action" alarm.
     */
    public static class FirstPushNotif extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any action other than boot is treated as this receiver's alarm firing; an intent
            // with no action throws a NullPointerException at this comparison.
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Re-creating a channel with an existing id does not add a second channel, but it
                // does update the name. All three receivers use the id "CHANNEL1" with different
                // names, so whichever runs last sets the name the user sees.
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL1", "hitung_kalori_1", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL1");

                // Opens MainActivity on tap. Request code 0 with FLAG_UPDATE_CURRENT means all
                // three reminders share one content PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentTitle("Reminder Hitung Kalori");
                builder.setChannelId("CHANNEL1");
                builder.setContentText("Saatnya Sarapan \uD83D\uDE00");
                builder.setSmallIcon(R.drawable.logo_hitung_kalori_new);
                builder.setShowWhen(false);
                builder.setAutoCancel(true);

                Intent clearedIntent = new Intent(context, PushNotifReceiver.ClearedPushNotif.class);
                clearedIntent.setAction("notification_cancelled");
                // All three reminders build the same delete intent with request code 0.
                // FLAG_UPDATE_CURRENT reuses it, so every reminder built earlier keeps it valid.
                builder.setDeleteIntent(
                        PendingIntent.getBroadcast(context, 0, clearedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                );

                builder.setContentIntent(pendingIntent);


                //get time from preferences
                SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // An empty default means no time was saved; nothing is scheduled, and this chain
                // does not start on this boot.
                String breakfast = sharedPreferences.getString(PREFS_KEY_BREAKFAST, "");

                if (!breakfast.equals("")) {
                    long timeInMillis = System.currentTimeMillis();
                    Integer hour, mins;

                    // Fixed positions: "07:30" gives "07" and "30", so hour 7 and minute 30. A
                    // string shorter than five characters or with non-digits throws here, and
                    // nothing catches it.
                    String h = breakfast.substring(0, 2);
                    String m = breakfast.substring(3, 5);
                    hour = Integer.valueOf(h);
                    mins = Integer.valueOf(m);

                    //month start with 0
                    Calendar calendar = Calendar.getInstance();
                    // Keeps today's date in the device's time zone and replaces only hour and
                    // minute. Seconds and milliseconds keep their current values.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, mins);

                    long selectedTimestamp = calendar.getTimeInMillis();

                    // For example, at 09:00 a saved "12:00" fires today, while a saved "07:30"
                    // gives a negative diff and fires tomorrow at 07:30, because INTERVAL_DAY adds
                    // 24 hours in milliseconds.
                    long diff = selectedTimestamp - timeInMillis;
                    if (diff > 0) {
                        //in same day
                        scheduleFirstAlarm(context, calendar.getTimeInMillis(), builder.build());

                    } else {
                        //for next day
                        scheduleFirstAlarm(context, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, builder.build());
                    }

                }
            } else {
                // Alarm branch: the notification built at boot is read back from the intent
                // instead of being rebuilt, and its id comes from the extra, with 0 as the
                // default.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL1", "hitung_kalori_1", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification = intent.getParcelableExtra(NOTIFICATION);
                int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
                notificationManager.notify(notificationId, notification);

                // hit again after interval
                scheduleFirstAlarm(context, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, notification);
            }


        }

        /**
         * The PendingIntent is matched by target class, action and request code, not by extras.
         * FLAG_UPDATE_CURRENT swaps in the new extras, and setting an alarm with a matching
         * PendingIntent replaces the earlier one, so at most one breakfast alarm is pending.
         */
        void scheduleFirstAlarm(Context context, long time, Notification notification) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(context, FirstPushNotif.class);
            notificationIntent.setAction("first_notif_action");
            // The id is the same every day, so a new day's notification replaces yesterday's if it
            // is still showing.
            notificationIntent.putExtra(NOTIFICATION_ID, 19999);
            // The built Notification is Parcelable, which lets it travel inside the alarm intent
            // and be posted later without rebuilding.
            notificationIntent.putExtra(NOTIFICATION, notification);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // On Android 12+ without permission, an inexact alarm is set and the settings screen
            // is requested, so the chain keeps going.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    // Bisa langsung set
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else {
                    // Arahkan user ke halaman pengaturan untuk memberi izin schedule exact alarm
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    // A receiver's context is not an activity, so starting the settings screen
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The inexact alarm may fire later than requested but still fires while the
                    // device is idle, so the chain continues even without the permission.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
            } else {
                // Untuk Android lama, langsung bisa pakai setExactAndAllowWhileIdle
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * The lunch chain: same flow as FirstPushNotif, with its own preference key, text, action and
     * notification id.
     */
    public static class SecondPushNotif extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL1", "hitung_kalori_1", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL1");

                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentTitle("Reminder Hitung Kalori");
                builder.setChannelId("CHANNEL1");
                builder.setContentText("Saatnya Makan Siang \uD83D\uDE00");
                builder.setSmallIcon(R.drawable.logo_hitung_kalori_new);
                builder.setShowWhen(false);
                builder.setAutoCancel(true);

                Intent clearedIntent = new Intent(context, PushNotifReceiver.ClearedPushNotif.class);
                clearedIntent.setAction("notification_cancelled");
                builder.setDeleteIntent(
                        PendingIntent.getBroadcast(context, 0, clearedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                );

                builder.setContentIntent(pendingIntent);


                //get time from preferences
                SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // Reads the lunch time, with the same empty-string check and fixed-position
                // parsing as breakfast.
                String lunch = sharedPreferences.getString(PREFS_KEY_LUNCH, "");

                if (!lunch.equals(""))
                {
                    long timeInMillis = System.currentTimeMillis();
                    Integer hour, mins;

                    String h = lunch.substring(0, 2);
                    String m = lunch.substring(3, 5);
                    hour = Integer.valueOf(h);
                    mins = Integer.valueOf(m);

                    //month start with 0
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, mins);

                    long selectedTimestamp = calendar.getTimeInMillis();

                    long diff = selectedTimestamp - timeInMillis;
                    // A time still ahead today is scheduled today; otherwise the same clock time
                    // tomorrow.
                    if (diff > 0) {
                        //in same day
                        scheduleSecondAlarm(context, calendar.getTimeInMillis(), builder.build());

                    } else {
                        //for next day
                        scheduleSecondAlarm(context, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, builder.build());
                    }
                }
            } else {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The alarm branch renames the shared "CHANNEL1" channel to "hitung_kalori_2",
                // while the boot branch above uses "hitung_kalori_1".
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL1", "hitung_kalori_2", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification = intent.getParcelableExtra(NOTIFICATION);
                int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
                notificationManager.notify(notificationId, notification);

                // hit again after interval
                scheduleSecondAlarm(context, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, notification);
            }


        }

        /**
         * The distinct target class and the "second_notif_action" action keep this PendingIntent
         * apart from the other two chains, even though all use request code 0.
         */
        void scheduleSecondAlarm(Context context, long time, Notification notification) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(context, SecondPushNotif.class);
            notificationIntent.setAction("second_notif_action");
            // 29999 keeps lunch notifications from replacing the breakfast one (19999) or the
            // dinner one (39999).
            notificationIntent.putExtra(NOTIFICATION_ID, 29999);
            notificationIntent.putExtra(NOTIFICATION, notification);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    // Bisa langsung set
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else {
                    // Arahkan user ke halaman pengaturan untuk memberi izin schedule exact alarm
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
            } else {
                // Untuk Android lama, langsung bisa pakai setExactAndAllowWhileIdle
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * The dinner chain: same flow again, with the dinner key, its own text, "third_notif_action"
     * and id 39999.
     */
    public static class ThirdPushNotif extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL1", "hitung_kalori_1", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL1");

                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentTitle("Reminder Hitung Kalori");
                builder.setChannelId("CHANNEL1");
                builder.setContentText("Saatnya Makan Malam \uD83D\uDE00");
                builder.setShowWhen(false);
                builder.setSmallIcon(R.drawable.logo_hitung_kalori_new);
                builder.setAutoCancel(true);

                Intent clearedIntent = new Intent(context, PushNotifReceiver.ClearedPushNotif.class);
                clearedIntent.setAction("notification_cancelled");
                builder.setDeleteIntent(
                        PendingIntent.getBroadcast(context, 0, clearedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                );

                builder.setContentIntent(pendingIntent);


                //get time from preferences
                SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // An empty or missing dinner time means no dinner chain starts on this boot.
                String dinner = sharedPreferences.getString(PREFS_KEY_DINNER, "");

                if (!dinner.equals(""))
                {
                    long timeInMillis = System.currentTimeMillis();
                    Integer hour, mins;

                    String h = dinner.substring(0, 2);
                    String m = dinner.substring(3, 5);
                    hour = Integer.valueOf(h);
                    mins = Integer.valueOf(m);

                    //month start with 0
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, mins);

                    long selectedTimestamp = calendar.getTimeInMillis();

                    long diff = selectedTimestamp - timeInMillis;
                    // The same today-or-tomorrow choice as the other two chains, based on the sign
                    // of diff.
                    if (diff > 0) {
                        //in same day
                        scheduleThirdAlarm(context, calendar.getTimeInMillis(), builder.build());

                    } else {
                        //for next day
                        scheduleThirdAlarm(context, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, builder.build());
                    }
                }
            } else {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Each alarm firing sets the shared channel's name to "hitung_kalori_3".
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL1", "hitung_kalori_3", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification = intent.getParcelableExtra(NOTIFICATION);
                int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
                notificationManager.notify(notificationId, notification);

                // hit again after interval
                scheduleThirdAlarm(context, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, notification);
            }


        }

        void scheduleThirdAlarm(Context context, long time, Notification notification) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(context, ThirdPushNotif.class);
            notificationIntent.setAction("third_notif_action");
            // This is the id that the alarm branch passes to notify.
            notificationIntent.putExtra(NOTIFICATION_ID, 39999);
            notificationIntent.putExtra(NOTIFICATION, notification);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    // Bisa langsung set
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else {
                    // Arahkan user ke halaman pengaturan untuk memberi izin schedule exact alarm
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
            } else {
                // Untuk Android lama, langsung bisa pakai setExactAndAllowWhileIdle
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * Receives the delete intent attached to every reminder, matched by the
     * "notification_cancelled" action that the builders set.
     */
    public static class ClearedPushNotif extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the action that the builders set on the delete intent.
            if(intent.getAction().equals("notification_cancelled"))
            {

            }
        }

    }

}
