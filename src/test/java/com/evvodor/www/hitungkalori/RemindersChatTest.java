/*
 * Runs the reminder screen, the boot receiver and the chat screen under Robolectric against a
 * local backend server, which each test starts on port 8765 from a seed file and stops afterwards.
 * Reminder tests pick times through the real TimePickerDialog, flip the switches, then read the
 * shadow AlarmManager's scheduled alarms and fire them to check the notification. Chat tests open
 * MainActivity first when no user id is stored, then ChatAIActivity, and read the chat bubbles
 * back as text. Much of the app's work is asynchronous, so settle runs the main looper with pauses
 * between passes before the assertions. Reminder times sit in the HITUNG_KALORI shared
 * preferences, and the insight's last end date sits in insight_prefs.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J28 meal reminders (ReminderActivity, PushNotifReceiver) and J29 the AI chat with its weekly insight. */
@RunWith(RobolectricTestRunner.class)
public class RemindersChatTest {

    private HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager lists the alarms the app schedules and can fire them.
     */
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void start() throws Exception {
        // Starting it in each test gives every test the seed data; the chat test also stops and
        // restarts it partway through.
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user grants exact alarms
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Lets the main looper run what was posted, and the server answer. */
    private static void settle() throws InterruptedException {
        // 40 passes of 50 ms give background work about two seconds; idle runs only the tasks
        // already queued, so the sleep lets other threads and the server answer and post back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Clicks an edit button and picks a time in the picker it opens, as the user does. */
    private static void pick(ReminderActivity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        // The click must open a TimePickerDialog, which is taken as the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming with the positive button delivers the picked time; the idle then runs
        // whatever that posted to the main looper.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // A TextView is read directly; any other view is treated as a group of TextViews, such as
        // the chat bubbles, with a newline after each.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            sb.append(((TextView) ((ViewGroup) v).getChildAt(i)).getText()).append('\n');
        return sb.toString();
    }

    @Test
    public void lunchReminderAt1230IsScheduledAndFiresItsNotification() throws Exception {
        ReminderActivity a = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(app, ReminderActivity.class)).setup().get();
        settle();
        pick(a, R.id.btnReminderMakanSiang, 12, 30);
        assertEquals("12:30", text(a, R.id.txtReminderMakanSiang));
        // The switch is turned on only once a time is set; the next test shows that a switch
        // without a time stays off.
        a.findViewById(R.id.switchLunch).performClick();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The alarm must be the next 12:30, later than now and no more than a day away.
        assertTrue(at.getTimeInMillis() > now && at.getTimeInMillis() <= now + AlarmManager.INTERVAL_DAY);

        // the alarm fires: the notification shows on its channel, and the next one is set a day on
        shadowOf(am).fireAlarm(alarms.get(0));
        settle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lunch reminder's notification is looked up by id 29999; the breakfast one below uses
        // 19999.
        Notification n = shadowOf(nm).getNotification(29999);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Saatnya Makan Siang"));
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // Still one alarm, now at least a day past the earlier now, so firing replaced the alarm
        // rather than adding one.
        assertTrue(alarms.get(0).getTriggerAtMs() >= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void editKeepsThePickedTimeBootReschedulesItAndResetCancelsEveryAlarm() throws Exception {
        ReminderActivity a = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(app, ReminderActivity.class)).setup().get();
        settle();
        // a switch without a time stays off
        a.findViewById(R.id.switchDinner).performClick();
        assertFalse(((Switch) a.findViewById(R.id.switchDinner)).isChecked());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        // the picked time is kept (the screen opened again shows it); the switch toggles its alarm
        pick(a, R.id.btnReminderMakanPagi, 7, 5);
        pick(a, R.id.btnReminderMakanMalam, 19, 0);
        // A fresh activity instance must show the stored times, which proves the picks were saved
        // and not only displayed.
        a = Robolectric.buildActivity(ReminderActivity.class, new Intent(app, ReminderActivity.class)).setup().get();
        assertEquals("07:05", text(a, R.id.txtReminderMakanPagi));
        a.findViewById(R.id.switchDinner).performClick();
        // With a dinner time set, turning the switch on schedules one alarm, and turning it off
        // cancels it.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        a.findViewById(R.id.switchDinner).performClick();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // Switching off also shows the dinner time as not set, even though 19:00 was picked.
        assertEquals("Belum Di-Set", text(a, R.id.txtReminderMakanMalam));

        // after a reboot the stored breakfast time is scheduled again (on the device's clock)
        ShadowAlarmManager.ScheduledAlarm alarm = bootSchedulesOneAlarmAt(7, 5);
        // it fires with the breakfast text, and a tap opens the app
        shadowOf(am).fireAlarm(alarm);
        settle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(19999);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Saatnya Sarapan"));
        // The notification's content intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // reset clears the times and cancels that daily alarm too
        a.findViewById(R.id.btnResetReminder).performClick();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // Reset leaves an empty string under breakfast; the ? default would be returned if the key
        // were gone.
        assertEquals("", app.getSharedPreferences("HITUNG_KALORI", 0).getString("breakfast", "?"));
        a.findViewById(R.id.btnOKReminder).performClick();
        // Pressing OK does not finish the activity.
        assertFalse(a.isFinishing());
    }

    @Test
    public void bootWithoutTheExactAlarmGrantStillSchedulesTheStoredReminder() throws Exception {
        // Without the exact-alarm grant the boot must still schedule the stored lunch time.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Times are stored under the meal key as HH:mm strings; commit writes them before the boot
        // broadcast is sent.
        app.getSharedPreferences("HITUNG_KALORI", 0).edit().putString("lunch", "12:30").commit();
        bootSchedulesOneAlarmAt(12, 30);
    }

    /** After a reboot, the one alarm scheduled is at hour:minute on the device's clock. */
    private ShadowAlarmManager.ScheduledAlarm bootSchedulesOneAlarmAt(int hour, int minute) throws InterruptedException {
        // The broadcast goes to whatever receiver the app has for ACTION_BOOT_COMPLETED, which
        // must read the stored times.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        // Hour and minute are read through Calendar in the default time zone, so they match the
        // device's clock.
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        return alarms.get(0);
    }

    /** Opens the app (which makes the user id), then the chat screen. */
    private ChatAIActivity openChat() throws Exception {
        // The id is made by opening MainActivity only when none is stored, so a second openChat
        // does not launch it again.
        if (app.getSharedPreferences("HITUNG_KALORI", 0).getString("PREF_UNIQUE_ID", null) == null) {
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        ChatAIActivity a = Robolectric.buildActivity(ChatAIActivity.class,
                new Intent(app, ChatAIActivity.class)).setup().get();
        settle();
        return a;
    }

    @Test
    public void chatRepliesAndTheFourthMessageOfAFreeDayIsRefused() throws Exception {
        ChatAIActivity a = openChat();
        // first weekly insight without 5 logged days is put off
        assertTrue(text(a, R.id.chatContainer).contains("minimal 5 hari"));
        // The free-day flow below sends through these two views, like a user typing and pressing
        // send.
        EditText input = a.findViewById(R.id.inputMessage);
        Button send = a.findViewById(R.id.sendButton);

        // a failed call gives the message back to the quota
        server.stop(0);
        input.setText("Berapa kalori tempe bacem?");
        send.performClick();
        settle();
        // The failure message must be the last bubble, and chat_used stays 0; the -1 default would
        // show the key missing.
        assertTrue(text(a, R.id.chatContainer).endsWith("Gagal terhubung ke server.\n"));
        assertEquals(0, app.getSharedPreferences("HITUNG_KALORI", 0).getInt("chat_used", -1));
        // The same port is reused, so the already open chat reaches the new server.
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));

        // Three messages succeed and each reply names Tempe Bacem from the seed data; after the
        // third the limit notice shows and send is disabled, so a free day allows three.
        for (int i = 1; i <= 3; i++) {
            input.setText("Berapa kalori 2 tempe bacem?");
            send.performClick();
            settle();
            assertTrue(text(a, R.id.chatContainer).contains("Tempe Bacem ("));
        }
        assertTrue(text(a, R.id.chatContainer).contains("Kuota chat hari ini habis"));
        assertFalse(send.isEnabled());
        // The bubble count before the fourth try shows that the refused message adds no bubble,
        // only a toast.
        int bubbles = ((ViewGroup) a.findViewById(R.id.chatContainer)).getChildCount();
        input.setText("Satu lagi?");
        send.performClick();
        settle();
        assertEquals("Batas harian tercapai", ShadowToast.getTextOfLatestToast());
        assertEquals(bubbles, ((ViewGroup) a.findViewById(R.id.chatContainer)).getChildCount());
        // the day's quota holds when the chat is opened again
        assertFalse(openChat().findViewById(R.id.sendButton).isEnabled());
    }

    @Test
    public void insightIsRequestedOnceItsWindowIsDueAndNotBefore() throws Exception {
        // The diary entry is dated yesterday by todayJkt's clock, in the d MMMM yyyy form also
        // used for DAY in the diary tests, with Locale.US for English month names.
        LocalDate today = InsightScheduler.todayJkt();
        Makanan m = new Makanan();
        m.temp_date = today.minusDays(1).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.US));
        m.temp_jenis = "lunch";
        m.temp_porsi = "1";
        m.temp_nama = "Tempe Bacem";
        m.temp_takaran = "1 potong";
        m.temp_kalori = "157";
        m.temp_lemak = "8";
        m.temp_karb = "11";
        m.temp_prot = "10";
        new MakananRepo(app).insertTemp(m);
        // insight_prefs keeps the end of the last insight's week as a yyyy-MM-dd string.
        SharedPreferences sp = app.getSharedPreferences("insight_prefs", 0);

        // the last insight ended 6 days ago: the next week ends tomorrow, nothing is asked
        sp.edit().putString("insight_last_end_yyyyMMdd", today.minusDays(6).toString()).commit();
        // Menganalisis starts the request bubble, so its absence shows nothing was asked.
        assertFalse(text(openChat(), R.id.chatContainer).contains("Menganalisis"));

        // eight days ago: the week ending yesterday is due, sent with the diary's days and shown
        sp.edit().putString("insight_last_end_yyyyMMdd", today.minusDays(8).toString()).commit();
        ChatAIActivity a = openChat();
        // The reply may need more than one settle, so up to 50 more rounds wait for the Periode
        // line.
        for (int i = 0; i < 50 && !text(a, R.id.chatContainer).contains("Periode"); i++) settle();
        String chat = text(a, R.id.chatContainer);
        // With the last end 8 days ago, the window runs from the next day, today minus 7, through
        // yesterday: seven days.
        assertTrue(chat.contains("Menganalisis pola makan " + today.minusDays(7) + " s/d " + today.minusDays(1)));
        assertTrue(chat.contains("Periode: " + today.minusDays(7) + " s/d " + today.minusDays(1)));
        // The one diary entry in the window gives 157 kkal over 1 logged day.
        assertTrue(chat.contains("Rata-rata 157 kkal per hari dari 1 hari tercatat"));
        // The stored end moves to yesterday, so the next open finds the following week not yet due
        // and asks nothing.
        assertEquals(today.minusDays(1).toString(), sp.getString("insight_last_end_yyyyMMdd", null));
        assertFalse(text(openChat(), R.id.chatContainer).contains("Menganalisis"));
    }
}
