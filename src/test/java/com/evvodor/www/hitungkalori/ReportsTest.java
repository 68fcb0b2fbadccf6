/*
 * Robolectric tests of the report screens. Each test starts from the profile and plan that
 * profile() stores, and from diary rows that eat writes in the diaryDay format. Screens are driven
 * by clicks and dialog buttons, and each started activity is read back from its shadow and rebuilt
 * from that intent. idle runs the main looper so posted work finishes before an assertion. Where a
 * screen computes off the main thread, the test polls with idle and short sleeps until the view
 * changes. Dates are taken relative to today, except in the locale test, which uses a fixed day.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reports: calorie chart, statistics and forecast, weekly report, nutrition of a day, CSV export. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Repository over the app database; every test writes its profile, meals, activities and
     * weights through it.
     */
    private MakananRepo repo;
    /**
     * Format of the diary's day strings, such as "15 March 2024". eat stores dates in it and
     * NutrisiActivity receives and shows them. It is fixed to English so month names stay English
     * whatever the default locale is, which the Indonesian test relies on.
     */
    private final SimpleDateFormat diaryDay = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

    /** A user after the first-run profile: 80 kg, a need of 2000 kcal, a 1500 kcal budget for 60 days to 75 kg. */
    @Before
    public void profile() {
        repo = new MakananRepo(RuntimeEnvironment.getApplication());
        Makanan p = new Makanan();
        p.pribadi_jenis_kelamin = "Pria";
        p.pribadi_berat = "80";
        p.pribadi_tinggi = "170";
        p.pribadi_usia = "30";
        p.pribadi_level_aktivitas = "1.2";
        p.pribadi_kebutuhan_kalori = "2000";
        repo.insertPribadi(p);
        // The plan start lies ten days back, so reports that count from the start date take in
        // every meal the tests log within that span.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -10);
        // The plan follows the javadoc above: 60 days, 1500 kcal and 75 kg, plus the start date in
        // dd/MM/yyyy. commit writes synchronously, so the values are in place before any activity
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("HITUNG_KALORI", 0).edit()
                .putString("1", "60").putString("0", "1500").putString("2", "75")
                .putString("", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(start.getTime())).commit();
    }

    /**
     * Returns the diary string of the day that lies back days before from. from is cloned, so a
     * caller can reuse one Calendar for several offsets, such as daysBack(today, 3) and then
     * daysBack(today, 2).
     */
    private String daysBack(Calendar from, int back) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DATE, -back);
        return diaryDay.format(c.getTime());
    }

    /**
     * Logs one portion of a food into the diary table that the reports read. temp_jenis is the
     * meal slot, and the last three values are fat, carbohydrate and protein in grams, as the
     * nutrition test's sums show.
     */
    private void eat(String day, String jenis, String nama, String kal, String lemak, String karb, String prot) {
        Makanan m = new Makanan();
        m.temp_date = day;
        m.temp_jenis = jenis;
        m.temp_porsi = "1";
        m.temp_nama = nama;
        m.temp_takaran = "1 porsi";
        m.temp_kalori = kal;
        m.temp_lemak = lemak;
        m.temp_karb = karb;
        m.temp_prot = prot;
        repo.insertTemp(m);
    }

    /**
     * Runs everything queued on the paused main looper, so work posted by clicks and dialogs
     * happens before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts without a check, so a missing id fails here with a NullPointerException rather than
     * returning empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a date in the latest date picker as the user does, with OK. */
    private static void pick(Calendar day) {
        // Relies on the click just before having shown the date dialog. updateDate takes a
        // zero-based month, the same as Calendar.MONTH, so no shift is needed.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Meals 3, 2 and 1 days back fall inside the default last-7-day range, and the meal 9 days
     * back must not appear. Yesterday's two meals add up to one 500 kcal bar.
     */
    @Test
    public void chartOfTheLastWeekShowsOneBarPerDayWithNeedAndBudgetLines() {
        Calendar today = Calendar.getInstance();
        eat(daysBack(today, 3), "dinner", "Ayam Goreng", "900", "30", "10", "40");
        eat(daysBack(today, 2), "lunch", "Nasi Putih", "700", "1", "100", "10");
        eat(daysBack(today, 1), "breakfast", "Nasi Putih", "300", "1", "60", "5");
        eat(daysBack(today, 1), "snack", "Pisang Ambon", "200", "1", "40", "2");
        eat(daysBack(today, 9), "lunch", "Nasi Putih", "650", "1", "100", "10");

        // The range screen starts the chart screen only when its date checks pass, so the refused
        // attempts below must start nothing.
        ChartActivity pickRange = Robolectric.buildActivity(ChartActivity.class).setup().get();
        // an end date before the start date is refused, and so is a range of no whole day
        Calendar before = (Calendar) today.clone();
        before.add(Calendar.DATE, -8);
        pickRange.findViewById(R.id.btnGrafikSampaiTgl).performClick();
        pick(before);
        pickRange.findViewById(R.id.btnOKChart).performClick();
        assertEquals("Tanggal Sampai tidak boleh sebelum tanggal Dari !!", ShadowToast.getTextOfLatestToast());
        // One day later the end no longer precedes the start, but less than a whole day still
        // separates the two dates, so the second check fires.
        before.add(Calendar.DATE, 1);
        pickRange.findViewById(R.id.btnGrafikSampaiTgl).performClick();
        pick(before);
        pickRange.findViewById(R.id.btnOKChart).performClick();
        assertEquals("Jarak antar tanggal minimal sehari !!", ShadowToast.getTextOfLatestToast());
        // Neither refusal may have launched ChartResultActivity.
        assertNull(shadowOf(pickRange).getNextStartedActivity());

        // reset gives the last 7 days again
        pickRange.findViewById(R.id.btnResetChart).performClick();
        pickRange.findViewById(R.id.btnOKChart).performClick();
        // The OK click only fires an intent, so the result screen is built from that intent here,
        // as the system would build it.
        Intent result = shadowOf(pickRange).getNextStartedActivity();
        ChartResultActivity chart = Robolectric.buildActivity(ChartResultActivity.class, result).setup().get();
        BarChart bars = chart.findViewById(R.id.barchart);
        List<BarEntry> days = bars.getData().getDataSets().get(0).getEntries();
        // There is one bar per day with food, oldest first: 900, 700 and 300 + 200 kcal.
        assertEquals(3, days.size());
        assertEquals(900f, days.get(0).getY(), 0.01f);
        assertEquals(700f, days.get(1).getY(), 0.01f);
        assertEquals(500f, days.get(2).getY(), 0.01f);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, -3);
        // The X axis labels each bar with its date in yyyy-MM-dd, so bar 0 is three days back.
        assertEquals(iso.format(c.getTime()), bars.getXAxis().getFormattedLabel(0f));

        List<LimitLine> lines = bars.getAxisLeft().getLimitLines();
        // Both limit lines come from the stored profile: the 2000 kcal need comes first and the
        // 1500 kcal budget second.
        assertEquals(2, lines.size());
        assertEquals(2000f, lines.get(0).getLimit(), 0.01f);
        assertEquals(1500f, lines.get(1).getLimit(), 0.01f);
        assertEquals(2500f, bars.getAxisLeft().getAxisMaximum(), 0.01f);
    }

    /**
     * Five 1500 kcal lunches against a 2000 kcal need, plus a 280 kcal walk, must give a falling
     * weight forecast. First, four logged days are shown to be too few.
     */
    @Test
    public void statisticsForecastTheWeightOfAUserEatingUnderTheNeedGoingDown() throws Exception {
        Calendar today = Calendar.getInstance();
        for (int back = 5; back >= 2; back--) {
            eat(daysBack(today, back), "lunch", "Nasi Putih", "1500", "20", "200", "40");
        }
        // four days give no forecast
        StatActivity few = Robolectric.buildActivity(StatActivity.class).setup().get();
        assertEquals(View.VISIBLE, few.findViewById(R.id.ll_stat_predict_unavail).getVisibility());
        assertEquals(View.GONE, few.findViewById(R.id.ll_stat_predict).getVisibility());

        // The fifth logged day makes the forecast available.
        eat(daysBack(today, 1), "lunch", "Nasi Putih", "1500", "20", "200", "40");
        // The walk lasts 1 h 0 min at MET 3.5 and burns 280 kcal, and it is dated yesterday like
        // the fifth lunch.
        Makanan walk = new Makanan();
        walk.kegiatan_tgl = daysBack(today, 1);
        walk.kegiatan_nama = "Jalan kaki";
        walk.kegiatan_jam = "1";
        walk.kegiatan_menit = "0";
        walk.kegiatan_met = "3.5";
        walk.kegiatan_kalori = "280";
        repo.insertKegiatan(walk);
        // the weight logged on the first of the five days (as BeratActivity stores it) starts the forecast
        Makanan weighed = new Makanan();
        Calendar first = (Calendar) today.clone();
        first.add(Calendar.DATE, -5);
        // Weight rows use dd/MM/yyyy, unlike the diary's "d MMMM yyyy" rows.
        weighed.berat_tgl = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(first.getTime());
        weighed.berat_value = "78";
        repo.insertBerat(weighed);

        StatActivity stat = Robolectric.buildActivity(StatActivity.class).setup().get();
        assertEquals(View.VISIBLE, stat.findViewById(R.id.ll_stat_predict).getVisibility());
        // 50 matches the 60-day plan less the 10 days since its stored start.
        assertEquals("50", text(stat.getWindow().getDecorView(), R.id.textView1));
        assertEquals("75", text(stat.getWindow().getDecorView(), R.id.txtTargetBerat));
        // totals since the start date: 5 x 1500 kcal, 5 x 20 g fat
        List<BarEntry> totals = ((BarChart) stat.findViewById(R.id.barchart)).getData().getDataSets().get(0).getEntries();
        assertEquals(7500f, totals.get(0).getY(), 0.01f);
        assertEquals(100f, totals.get(1).getY(), 0.01f);
        // a free user sees the per-day macro charts behind the premium overlay
        assertEquals(View.VISIBLE, stat.findViewById(R.id.rl_hanya_premium).getVisibility());

        // The forecast is filled off the main thread, so its data and the days-to-target text
        // arrive after setup.
        LineChart forecast = stat.findViewById(R.id.chartForecast);
        TextView days = stat.findViewById(R.id.txtTargetTercapai);
        String before = days.getText().toString();
        // Polls up to 100 times with a 20 ms sleep, about 2 s in all, until the chart has data and
        // the days text has changed from its first value.
        for (int i = 0; i < 100 && (forecast.getData() == null || days.getText().toString().equals(before)); i++) {
            idle();
            Thread.sleep(20);
        }
        List<Entry> weights = forecast.getData().getDataSets().get(0).getEntries();
        // There are thirty daily points. The first already lies between 77 and 78 kg, below the
        // logged 78, and the last is lower, because intake stays under the need.
        assertEquals(30, weights.size());
        assertTrue(weights.get(29).getY() < weights.get(0).getY());
        assertTrue(String.valueOf(weights.get(0).getY()), weights.get(0).getY() < 78f && weights.get(0).getY() > 77f);
        int toTarget = Integer.parseInt(days.getText().toString());
        // The days text must parse as a whole number from 1 to 180.
        assertTrue(String.valueOf(toTarget), toTarget > 0 && toTarget <= 180);
    }

    /**
     * A target stored with a decimal comma must still parse: the screen shows 74.5, and the
     * forecast ends in a number or ">180" instead of failing.
     */
    @Test
    public void statisticsOpenWithATargetStoredWithADecimalComma() throws Exception {
        Calendar today = Calendar.getInstance();
        for (int back = 5; back >= 1; back--) {
            eat(daysBack(today, back), "lunch", "Nasi Putih", "1500", "20", "200", "40");
        }
        // Only the target is overwritten; the plan length, budget and start date stay as profile()
        // stored them.
        RuntimeEnvironment.getApplication().getSharedPreferences("HITUNG_KALORI", 0).edit().putString("2", "74,5").commit();
        StatActivity stat = Robolectric.buildActivity(StatActivity.class).setup().get();
        assertEquals("74.5", text(stat.getWindow().getDecorView(), R.id.txtTargetBerat));
        TextView days = stat.findViewById(R.id.txtTargetTercapai);
        String before = days.getText().toString();
        // Same polling as in the forecast test, but it waits only for the days text, since the
        // chart is not checked here.
        for (int i = 0; i < 100 && days.getText().toString().equals(before); i++) {
            idle();
            Thread.sleep(20);
        }
        // Either a whole number of days or the literal ">180" is accepted.
        assertTrue(days.getText().toString(), days.getText().toString().matches("\\d+|>180"));
    }

    @Test
    public void weeklyReportOfAnEarlierWeekNamesTheMostEatenFood() {
        // the diary's drawer item opens it
        DiaryMainActivity diary = Robolectric.buildActivity(DiaryMainActivity.class).setup().get();
        ((com.google.android.material.navigation.NavigationView) diary.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_weekly_report, 0);
        // The drawer action starts WeeklyReportActivity, and that intent is reused to build the
        // screen.
        Intent opened = shadowOf(diary).getNextStartedActivity();
        assertEquals(WeeklyReportActivity.class.getName(), opened.getComponent().getClassName());
        WeeklyReportActivity lastWeek = Robolectric.buildActivity(WeeklyReportActivity.class, opened).setup().get();
        // Nothing has been logged yet, so the default week shows its empty-state view.
        assertEquals(View.VISIBLE, lastWeek.findViewById(R.id.ll_no_food_logged).getVisibility());

        lastWeek.findViewById(R.id.btnOtherPeriod).performClick();
        Dialog weeks = ShadowDialog.getLatestDialog();
        // The free user sees the lock view in the period dialog, yet choosing week two still
        // starts a report.
        assertEquals(View.VISIBLE, weeks.findViewById(R.id.ll_locked_weekly_report).getVisibility());
        weeks.findViewById(R.id.ll_week_two).performClick();
        // Choosing a week starts a new report with the range as extras and finishes the current
        // one.
        Intent chosen = shadowOf(lastWeek).getNextStartedActivity();
        assertTrue(lastWeek.isFinishing());

        Calendar monday = Calendar.getInstance();
        // java.sql.Date.valueOf accepts only yyyy-MM-dd, so this line also checks the format of
        // the start extra.
        monday.setTime(java.sql.Date.valueOf(chosen.getStringExtra("filterDateStart")));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        // The end extra must be exactly six days after the start, e.g. the Sunday that follows the
        // Monday start.
        assertEquals(chosen.getStringExtra("filterDateEnd"), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(sunday.getTime()));
        // Breakfasts on the week's Sunday, Saturday and Friday make three logs of Nasi Putih, 600
        // kcal in all.
        for (int back = 0; back < 3; back++) {
            eat(daysBack(sunday, back), "breakfast", "Nasi Putih", "200", "1", "40", "4");
        }
        // The Sunday dinner raises the week to 1100 kcal. The dinner on the day before the Monday
        // lies outside the range and must be ignored.
        eat(daysBack(sunday, 0), "dinner", "Ayam Goreng", "500", "30", "10", "40");
        eat(daysBack(monday, 1), "dinner", "Ayam Goreng", "500", "30", "10", "40");

        WeeklyReportActivity week = Robolectric.buildActivity(WeeklyReportActivity.class, chosen).setup().get();
        View root = week.getWindow().getDecorView();
        // The food logged most often wins: Nasi Putih three times against one Ayam Goreng inside
        // the week.
        assertEquals("Nasi Putih", text(root, R.id.tv_nama_makanan_weekly));
        assertEquals("3 kali", text(root, R.id.tv_jml_dicatat));
        assertEquals("1100", text(root, R.id.tv_kalori_intake_weekly));
        // 600 of 1100 kcal is 54.5 %, which is shown rounded as 55%.
        assertEquals("55% berasal dari makanan ini", text(root, R.id.tv_food_weekly));
        List<BarEntry> stacks = ((BarChart) week.findViewById(R.id.barchartWeekly)).getData().getDataSets().get(0).getEntries();
        // There is one stacked bar per day, with the Monday at index 0 and the Sunday at index 6.
        assertEquals(7, stacks.size());
        assertEquals(200f, stacks.get(6).getYVals()[0], 0.01f);
        // The Sunday stack holds the 200 kcal breakfast at index 0 and the 500 kcal dinner at
        // index 2, while the Monday total is 0.
        assertEquals(500f, stacks.get(6).getYVals()[2], 0.01f);
        assertEquals(0f, stacks.get(0).getY(), 0.01f);
    }

    /**
     * The day holds a 100 kcal and a 270 kcal meal, so it totals 370 kcal in two pie entries. Each
     * page keeps its own date as it is moved.
     */
    @Test
    public void nutritionOfADayShowsMealsMacroSplitAndLimitsAndMovesByDay() {
        Calendar today = Calendar.getInstance();
        String day = daysBack(today, 1);
        eat(day, "breakfast", "Nasi Putih", "100", "2", "20", "4");
        eat(day, "lunch", "Ayam Goreng", "270", "8", "30", "16");

        // NutrisiActivity takes the day as the datenya extra, in the diary format.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NutrisiActivity.class).putExtra("datenya", day);
        NutrisiActivity nutrisi = Robolectric.buildActivity(NutrisiActivity.class, open).setup().get();
        // Idling lets the pager attach its fragments and build their views before they are read.
        idle();
        List<Fragment> pages = nutrisi.getSupportFragmentManager().getFragments();
        // The three pages come in order: calories, macro split and nutrient limits.
        assertEquals(3, pages.size());
        View kalori = pages.get(0).getView(), makro = pages.get(1).getView(), nutrient = pages.get(2).getView();

        assertEquals(day, text(kalori, R.id.txtTanggalNutrisi));
        assertEquals("370", text(kalori, R.id.tvTotalKalori));
        assertEquals(2, ((PieChart) kalori.findViewById(R.id.pieChartNutrisi)).getData().getEntryCount());
        // 20 g protein, 50 g carbohydrate, 10 g fat: 80, 200 and 90 kcal of 370
        assertEquals("21.62 %", text(makro, R.id.txtProteinPct));
        assertEquals("54.05 %", text(makro, R.id.txtKarbPct));
        assertEquals("24.32 %", text(makro, R.id.txtLemakPct));
        // limits from the 1500 kcal budget and the 50/20/30 split
        assertEquals("Total : 20", text(nutrient, R.id.tvTotalProteinNutrient));
        // 20 % of 1500 kcal is 300 kcal, which at 4 kcal per gram gives 75 g of protein.
        // Carbohydrate at 50 % is 750 kcal, or 187.5 g, shown rounded as 188g.
        assertEquals("Batas : 75g", text(nutrient, R.id.tvMaxProteinNutrient));
        assertEquals("Batas : 188g", text(nutrient, R.id.tvMaxKarbNutrient));

        // the day before holds nothing
        makro.findViewById(R.id.btnPrevDate).performClick();
        // The macro page steps back on its own. The calorie page, stepped next, goes from
        // yesterday to 0 and back to 370, so it has kept its own date.
        assertEquals(daysBack(today, 2), text(makro, R.id.txtTanggalNutrisi));
        // A day without food shows a 0 % split.
        assertEquals("0 %", text(makro, R.id.txtProteinPct));
        kalori.findViewById(R.id.btnPrevDate).performClick();
        assertEquals("0", text(kalori, R.id.tvTotalKalori));
        kalori.findViewById(R.id.btnNextDate).performClick();
        assertEquals("370", text(kalori, R.id.tvTotalKalori));
        // the day strip starts 10 days before today: a tap on the day before the chosen one
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) nutrient.findViewById(R.id.datePicker)).getChildAt(0);
        // Index 0 is ten days back, so index 8 is two days back, which holds no food, and index 9
        // is yesterday, the logged day.
        strip.getChildAt(8).performClick();
        idle();
        assertEquals("Total : 0", text(nutrient, R.id.tvTotalProteinNutrient));
        strip.getChildAt(9).performClick();
        idle();
        assertEquals("Total : 20", text(nutrient, R.id.tvTotalProteinNutrient));
    }

    /**
     * Sets an Indonesian default locale while the diary dates stay in English, checking that the
     * screens still parse and show "15 March 2024". The finally block restores the device locale
     * so later tests are unaffected.
     */
    @Test
    public void nutritionOfADayIsShownOnAnIndonesianDevice() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("in", "ID"));
        try {
            // A fixed day is enough here because no range depends on today.
            eat("15 March 2024", "breakfast", "Nasi Putih", "100", "2", "20", "4");
            eat("15 March 2024", "lunch", "Ayam Goreng", "270", "8", "30", "16");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), NutrisiActivity.class).putExtra("datenya", "15 March 2024");
            NutrisiActivity nutrisi = Robolectric.buildActivity(NutrisiActivity.class, open).setup().get();
            idle();
            List<Fragment> pages = nutrisi.getSupportFragmentManager().getFragments();
            assertEquals("15 March 2024", text(pages.get(0).getView(), R.id.txtTanggalNutrisi));
            assertEquals("370", text(pages.get(0).getView(), R.id.tvTotalKalori));
            assertEquals("21.62 %", text(pages.get(1).getView(), R.id.txtProteinPct));
            assertEquals("Total : 20", text(pages.get(2).getView(), R.id.tvTotalProteinNutrient));
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * Rows are logged 1, 6 and 20 days back. The export's default range keeps only the first two,
     * as the row count below shows.
     */
    @Test
    public void exportWritesTheDiaryOfTheRangeToACsvAndSharesIt() throws Exception {
        Calendar today = Calendar.getInstance();
        eat(daysBack(today, 1), "breakfast", "Nasi Putih", "130", "0.3", "28.2", "2.7");
        eat(daysBack(today, 6), "lunch", "Ayam Goreng", "260", "15", "8", "25");
        eat(daysBack(today, 20), "lunch", "Pisang Ambon", "89", "0.3", "22.8", "1.1");

        // a free user is refused the export where the app offers it
        BackupRestoreActivity menu = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        menu.findViewById(R.id.ll_export).performClick();
        // For a free user, the export item starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());

        ExportExcelActivity export = Robolectric.buildActivity(ExportExcelActivity.class).setup().get();
        export.findViewById(R.id.btnOKExcel).performClick();
        // The export writes this file into the app's files directory, and it is read back below.
        File csv = new File(export.getFilesDir(), "HitungKaloriDiary.csv");
        Intent share = null;
        // Polls for about 2 s for the share intent, because the file is written off the main
        // thread.
        for (int i = 0; i < 100 && share == null; i++) {
            idle();
            Thread.sleep(20);
            share = shadowOf(export).getNextStartedActivity();
            if (share != null && share.getComponent() != null) share = null; // the permission screen
        }
        assertNotNull(share);
        List<String> rows = Files.readAllLines(csv.toPath());
        // The file holds the header plus the two rows in range. Row order is not relied on, so
        // both rows are searched together.
        assertEquals(3, rows.size());
        assertEquals("\"Tanggal\",\"Jenis\",\"Nama\",\"Porsi\",\"Ukuran Porsi\",\"Kalori\"", rows.get(0));
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, -6);
        assertTrue(rows.get(1) + rows.get(2), (rows.get(1) + rows.get(2)).contains(
                "\"" + new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime()) + "\",\"lunch\",\"Ayam Goreng\""));
        // The started intent wraps the actual send intent in EXTRA_INTENT, as a chooser does.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file is shared as a content URI whose authority is the package name, not as a file
        // path.
        assertEquals("com.evvodor.www.hitungkalori", uri.getAuthority());
        // The export screen stays open after sharing.
        assertTrue(!export.isFinishing());
    }
}
