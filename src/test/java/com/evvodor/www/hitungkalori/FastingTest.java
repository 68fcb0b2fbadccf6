package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Fasting: the fasting diary (J21) reached from the home toggle, and the fasting timer (J22). */
@RunWith(RobolectricTestRunner.class)
public class FastingTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
    }

    /** The first-run profile as CekKalori3Activity saves it (J2). */
    private static void profile() {
        Makanan p = new Makanan();
        p.pribadi_jenis_kelamin = "Pria"; p.pribadi_berat = "70"; p.pribadi_tinggi = "170";
        p.pribadi_usia = "30"; p.pribadi_level_aktivitas = "1.2"; p.pribadi_kebutuhan_kalori = "2000";
        new MakananRepo(RuntimeEnvironment.getApplication()).insertPribadi(p);
    }

    private static void clickOk(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void sahurFoodLoggedFromTheHomeToggleShowsInTheDayAndDeletes() throws Exception {
        profile();
        // Android starts the manifest's providers with the app; Robolectric needs telling
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        DiaryMainNewActivity home = Robolectric.buildActivity(DiaryMainNewActivity.class).setup().get();
        settle();
        home.findViewById(R.id.tvLihatSemuaDiary).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PuasaDiaryActivity.class.getName(), next.getComponent().getClassName());
        PuasaDiaryActivity diary = Robolectric.buildActivity(PuasaDiaryActivity.class, next).setup().get();
        settle();

        // the countdown leads to the fasting timer
        diary.findViewById(R.id.timerProgramCountdown).performClick();
        assertEquals(PuasaActivity.class.getName(), shadowOf(diary).getNextStartedActivity().getComponent().getClassName());

        // Sahur -> "Nama" -> the food search, for sahur of the diary's day
        diary.findViewById(R.id.btnSahur).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        next = shadowOf(diary).getNextStartedActivity();
        assertEquals("sahur", next.getStringExtra("jenisnya"));
        CariMakananDiaryActivity search = Robolectric.buildActivity(CariMakananDiaryActivity.class, next).setup().get();
        settle();
        ListView list = search.findViewById(R.id.list);
        int pos = 0;
        while (!"Alpukat".equals(((HashMap<?, ?>) list.getAdapter().getItem(pos)).get("nama"))) pos++;
        shadowOf(list).performItemClick(pos);
        AlertDialog qty = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) qty.findViewById(R.id.etQty)).setText("2");
        clickOk(qty);

        // back in the fasting diary: the sahur list and the day's total hold 2 x 160 kcal
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(PuasaDiaryActivity.class.getName(), next.getComponent().getClassName());
        diary = Robolectric.buildActivity(PuasaDiaryActivity.class, next).setup().get();
        settle();
        ListView sahur = diary.findViewById(R.id.listSahur);
        assertEquals(1, sahur.getAdapter().getCount());
        View row = sahur.getAdapter().getView(0, null, sahur);
        assertEquals("Alpukat", ((TextView) row.findViewById(R.id.txtDetailDiary)).getText().toString());
        assertEquals("320", ((TextView) diary.findViewById(R.id.txtTotalMakanan)).getText().toString());
        // the sahur popup charts kalori, lemak, protein, karbohidrat as bars 0..3 with their totals
        diary.findViewById(R.id.tvMakanPagi).performClick();
        BarChart bars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.barchart);
        List<BarEntry> entries = bars.getData().getDataSets().get(0).getEntries();
        assertEquals(0f, entries.get(0).getX(), 0f);
        assertEquals(320f, entries.get(0).getY(), 0.01f);
        assertEquals(3f, entries.get(3).getX(), 0f);
        assertEquals(17f, entries.get(3).getY(), 0.01f);

        // delete it: the diary reopens without it
        row.findViewById(R.id.btnDeleteDetailDiary).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        diary = Robolectric.buildActivity(PuasaDiaryActivity.class, shadowOf(diary).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(0, ((ListView) diary.findViewById(R.id.listSahur)).getAdapter().getCount());

        // an activity logged from the fasting diary lands back on it
        diary.findViewById(R.id.btnAktifitas).performClick();
        CariKegiatanDiaryActivity kegiatan = Robolectric.buildActivity(CariKegiatanDiaryActivity.class, shadowOf(diary).getNextStartedActivity()).setup().get();
        ListView acts = kegiatan.findViewById(R.id.list);
        acts.getAdapter().getView(0, null, acts).findViewById(R.id.btnPilihKegiatan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkKegiatan).performClick();
        next = shadowOf(kegiatan).getNextStartedActivity();
        assertEquals(PuasaDiaryActivity.class.getName(), next.getComponent().getClassName());
        diary = Robolectric.buildActivity(PuasaDiaryActivity.class, next).setup().get();
        settle();
        assertEquals(1, ((ListView) diary.findViewById(R.id.listAktifitas)).getAdapter().getCount());
    }

    @Test
    public void bukaIsOfferedOnADayOfTheFastingMonthReachedOnTheCalendar() throws Exception {
        profile();
        // the launcher keeps the fasting month Remote Config publishes (8 February - 9 March 2027)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        PuasaDiaryActivity diary = Robolectric.buildActivity(PuasaDiaryActivity.class).setup().get();
        diary.findViewById(R.id.btnBuka).performClick();
        assertEquals("Oooopppsss!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // the calendar moved to March 2027: its first day lies in the fasting month
        java.util.Calendar now = java.util.Calendar.getInstance();
        int months = (2027 - now.get(java.util.Calendar.YEAR)) * 12 + java.util.Calendar.MARCH - now.get(java.util.Calendar.MONTH);
        com.github.sundeepk.compactcalendarview.CompactCalendarView calendar = diary.findViewById(R.id.compactcalendar_view);
        for (int i = 0; i < Math.abs(months); i++) {
            if (months > 0) calendar.scrollRight(); else calendar.scrollLeft();
        }
        diary.findViewById(R.id.btnBuka).performClick();
        assertEquals("Pilih Pencarian Makanan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void sixteenHourFastCountsDownAndItsReminderPostsTheNotification() throws Exception {
        PuasaActivity timer = Robolectric.buildActivity(PuasaActivity.class).setup().get();
        settle();
        // schedule 16:8 (the first entry), start now (the time picker opens at the current time);
        // the picker keeps whole minutes, so the fast starts early enough in one not to end it before the check
        while (java.time.LocalTime.now().getSecond() > 54) Thread.sleep(200);
        timer.findViewById(R.id.editJamMulai).performClick();
        clickOk((AlertDialog) ShadowDialog.getLatestDialog());
        timer.findViewById(R.id.switchReminder).performClick();
        timer.findViewById(R.id.buttonTogglePuasa).performClick();
        settle();
        assertEquals("Sedang Puasa", ((TextView) timer.findViewById(R.id.textStatus)).getText().toString());
        assertTrue(((TextView) timer.findViewById(R.id.textTimer)).getText().toString().startsWith("15:59:"));

        // without the exact-alarm grant the reminder still gets its (inexact) alarm at the end
        AlarmManager am = timer.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull(alarm);
        long left = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(left > 15 * 3600_000L && left <= 16 * 3600_000L);

        // ending the fast by hand drops its reminder (a fast left to its end keeps it)
        timer.findViewById(R.id.buttonTogglePuasa).performClick();
        assertEquals("Status: Belum Puasa", ((TextView) timer.findViewById(R.id.textStatus)).getText().toString());
        assertNull(shadowOf(am).peekNextScheduledAlarm());

        // the alarm's broadcast, as it fires: the notification shows on its own channel
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        alarm.operation.send();
        settle();
        NotificationManager nm = timer.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("fasting_channel"));
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("Puasa Selesai", n.extras.getString(Notification.EXTRA_TITLE));
    }
}
