/*
 * Builds a statistics screen for a diet plan from saved preferences and the local diary database.
 * onCreate reads the start date, duration, target weight, calorie budget and premium flag, derives
 * the target date and days left, then fills a circular progress ring, a totals bar chart and three
 * per-day nutrient bar charts through generateChart, which sets the date filters and diaryList
 * that generateBar then reads. When at least five diary days exist, it also asks WeightPredictor
 * for a 30-day weight forecast and a days-to-target estimate, and both results reach the views
 * through runOnUiThread. Users whose noAds flag equals "tidak" get random sample bars, grey
 * colours, untouchable charts and overlay panels on top.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class StatActivity extends AppCompatActivity {
    /**
     * Totals chart with four bars, found and filled inside generateChart rather than in onCreate.
     */
    private BarChart mChart;
    private BarChart barchar_karb;
    private BarChart barchar_prot;
    private BarChart barchar_lemak;
    private LineChart lineChart;
    RelativeLayout rl_hanya_premium;
    RelativeLayout rl_hanya_premium2;
    RelativeLayout rl_hanya_premium3;

    Button btnUpgradePremium;

    LinearLayout ll_stat_predict,ll_stat_predict_unavail;

    ProgressBar mprogressBar;
    TextView txtBeratAwal;
    TextView txtTargetBerat;
    TextView txtTargetTercapai;
    TextView tvKomposisi;
    /**
     * Shared between the worker thread in jalanProgress, which increments it, and the runnables
     * that thread posts to handler, which read it.
     */
    int progressStatus = 0;
    int durasiInt = 0;
    String targetBerat;
    int persenProgress = 0;
    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so runnables posted to it run on the main thread.
     */
    Handler handler = new Handler();
    /**
     * All three are dd/MM/yyyy text. dateTarget is the start date plus durasiInt days, or today
     * plus 30 days when no days remain.
     */
    String dateStart, dateTarget, dateNow;
    /**
     * yyyy-MM-dd forms of the chart range, set by generateChart and read by generateBar, so
     * generateChart must set them first.
     */
    String filterTglDari, filterTglSampai;
    /**
     * Whole days from today to the target date. It stays 0 when the target is not after today or
     * the dates fail to parse, and that 0 selects the default branch in onCreate.
     */
    int selisihHariInt;
    /**
     * Any value other than "tidak" unlocks real chart data, coloured bars, touch and hidden
     * premium overlays.
     */
    String noAds = "tidak";
    /**
     * "tipe1" selects UpgradeMemberActivity. Any other value selects UpgradeMemberOldActivity.
     */
    String remotePrice = "tipe1";
    String kaloriStr = "0";

    /**
     * Keys into the PREFS_NAME preference file. Every stored value, including the numbers, is read
     * back as a String.
     */
    public static final String PREFS_KEY_DURASI = "1";

    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREFS_KEY_TARGET = "2";
    private LineChart chart;
    /**
     * Supplies the asynchronous forecast30Days and daysToTarget calls, and both return their
     * results through callbacks.
     */
    private WeightPredictor weightPredictor;


    /**
     * Rows from getChartStatList over the chart range, keyed by total_kalori, total_karb,
     * total_prot, total_lemak, tanggal_format (yyyy-MM-dd) and tanggal.
     */
    ArrayList<HashMap<String, String>> diaryList = new ArrayList<>();
    /**
     * One row per day of the chart range, built by generateBar. Days without a diary row are
     * zero-filled.
     */
    ArrayList<HashMap<String, String>> diaryListAfter = new ArrayList<>();
    /**
     * Defaults to 2000 when the stored value is blank or not a number. It is passed to
     * LastLimaDiaryDate.
     */
    double budgetKalori = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate view and obtain an reference to the layout
        setContentView(R.layout.activity_stat);
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A mode of 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME,0);
        dateStart = sharedPref.getString(PREFS_KEY_TGL_START, "");
        targetBerat = sharedPref.getString(PREFS_KEY_TARGET, "");
        // A stored value that is not an integer throws NumberFormatException here, because this
        // parse has no try block.
        durasiInt = Integer.parseInt(sharedPref.getString(PREFS_KEY_DURASI, "0"));
        noAds = sharedPref.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = sharedPref.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        // Budget handling: a blank string and an unparsable string both end at 2000, the same as a
        // missing key.
        kaloriStr = sharedPref.getString(PREFS_KEY_BUDGET,"2000");

        if (kaloriStr == null || kaloriStr.trim().isEmpty()) {
            budgetKalori = 2000;
        } else {
            try {
                budgetKalori = Double.parseDouble(kaloriStr);
            } catch (NumberFormatException e) {
                // fallback ke default kalau parsing gagal
                budgetKalori = 2000;
            }
        }

        Calendar calendar = Calendar.getInstance();

        // This dialog does not block. onCreate carries on below with an empty target, and only the
        // OK button moves the user to CekKalori3Activity.
        if(targetBerat.isEmpty() || targetBerat.equals("") || targetBerat.equals(null)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Reset Target Berat Badan");
            builder.setMessage("Apps sudah diupdate ke versi terbaru\n\nAnda harus melakukan Reset Target Berat Badan ");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(), CekKalori3Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            });
            builder.show();
        }

        // Buat Tanggal Target dan set_format
        try{
            // Any parse failure in this block leaves dateTarget, dateNow and selisihHariInt unset,
            // which leads into the 30-day default branch further down.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date convertedDate = sdf.parse(dateStart);
            calendar.setTime(convertedDate);
            // The day of month can exceed the month's length. The default lenient Calendar rolls
            // it over, so day 25 plus 10 in a 30-day month becomes day 5 of the next month.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)+durasiInt);
            dateTarget = sdf.format(calendar.getTime());
            dateNow = sdf.format(new Date());

            // Re-parsing both strings drops today's time of day, so both dates sit at midnight and
            // selisihHari counts whole calendar days.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date strDate = dateFormat.parse(dateNow);
                Date endDate = dateFormat.parse(dateTarget);

                // The comparison is strict, so a target of today or earlier leaves selisihHariInt
                // at 0.
                if(endDate.after(strDate)) {
                    selisihHariInt = selisihHari(strDate, endDate);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        txtTargetTercapai = (TextView) findViewById(R.id.txtTargetTercapai);

        // Only getPribadi is used from this repo here. The forecast section below uses the same
        // instance.
        final MakananRepo repo = new MakananRepo(getApplicationContext()); // New Makanan Repo Class di sqlite databasehelper

        txtBeratAwal = (TextView) findViewById(R.id.txtBeratAwal);
        txtTargetBerat = (TextView) findViewById(R.id.txtTargetBerat);
        tvKomposisi = (TextView) findViewById(R.id.tvKomposisi);
        barchar_karb = (BarChart)findViewById(R.id.barchart_karb);
        barchar_prot = (BarChart)findViewById(R.id.barchart_prot);
        barchar_lemak = (BarChart)findViewById(R.id.barchart_lemak);
        rl_hanya_premium = findViewById(R.id.rl_hanya_premium);
        rl_hanya_premium2 = findViewById(R.id.rl_hanya_premium2);
        rl_hanya_premium3 = findViewById(R.id.rl_hanya_premium3);
        ll_stat_predict = findViewById(R.id.ll_stat_predict);
        ll_stat_predict_unavail = findViewById(R.id.ll_stat_predict_unavail);
        btnUpgradePremium = findViewById(R.id.btnUpgradePremium);

        // This only warns. Both parses below still replace the comma with a dot before reading the
        // value.
        if(targetBerat.indexOf(",") != -1){
            AlertDialog.Builder builder = new AlertDialog.Builder(StatActivity.this);
            builder.setTitle("Perhatian");
            builder.setMessage("Target Berat Anda mengandung karakter koma sebagai pemisah desimal \n" +
                    "Silakan ganti Target Berat badan anda dengan menggunakan karakter titik pada menu Ubah Target Berat Badan \n" +
                    "karena akan mempengaruhi perhitungan aplikasi");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

        // Shows the profile's "berat" value as stored, without formatting.
        txtBeratAwal.setText(repo.getPribadi().get("berat").toString());
        NumberFormat tf = NumberFormat.getInstance(Locale.US);
        try {
            // The comma is swapped for a dot and parsed with the US locale, so "65,5" reads as
            // 65.5 and fmt shows "65.5". A parse failure leaves the target text as the layout set
            // it.
            Number num = tf.parse(targetBerat.replace(",","."));
            txtTargetBerat.setText(fmt(num.doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No days remain or no target date could be worked out, so the ring starts at 0 and the
        // charts cover the start date through today plus 30 days.
        if(selisihHariInt == 0){
            Date today;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat toyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            // If dateNow never got set above, this parse throws, dateTarget keeps its earlier
            // value, and the isEmpty check below can then throw on null.
            SimpleDateFormat fromddMMyyyy = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
            try {
                today = fromddMMyyyy.parse(dateNow);
                c.setTime(today);

                //Add 30 hari untuk default jika belum ada target hari
                c.add(Calendar.DATE, 30);
                dateTarget = fromddMMyyyy.format(c.getTime());


            }catch (Exception e){
                e.printStackTrace();
            }


            persenProgress = 0;
            // The charts and their caption are skipped when either date is an empty string.
            if(!dateStart.isEmpty() && !dateTarget.isEmpty()){
                generateChart(dateStart,dateTarget);
                tvKomposisi.setText("Komposisi Dari Tanggal "+dateStart);
            }
        }else {
            // Percent of the duration already used, with integer division. For example, a duration
            // of 30 with 12 days left gives (30-12)*100/30 = 60, and 7 with 3 left gives 400/7 =
            // 57.
            persenProgress = ((durasiInt - selisihHariInt) * 100)/durasiInt;
            generateChart(dateStart,dateTarget);
            tvKomposisi.setText("Komposisi Dari Tanggal "+dateStart);
        }

        //Check Premium
        if(!noAds.equals("tidak")){
            rl_hanya_premium.setVisibility(View.GONE);
            rl_hanya_premium2.setVisibility(View.GONE);
            rl_hanya_premium3.setVisibility(View.GONE);
        }else{
            rl_hanya_premium.setVisibility(View.VISIBLE);
            rl_hanya_premium.bringToFront();
            rl_hanya_premium2.setVisibility(View.VISIBLE);
            rl_hanya_premium2.bringToFront();
            rl_hanya_premium3.setVisibility(View.VISIBLE);
            rl_hanya_premium3.bringToFront();
        }

        // The upgrade screen is chosen by remotePrice at tap time, using the value read in
        // onCreate.
        btnUpgradePremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remotePrice.equals("tipe1")){
                    final Intent intent = new Intent(getApplicationContext(), UpgradeMemberActivity.class);
                    startActivity(intent);
                }else{
                    final Intent intent = new Intent(getApplicationContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);
                }

            }
        });

        //Progress Umur Diet
        mprogressBar = (ProgressBar) findViewById(R.id.circularProgressBar);
        //jalan progress
        jalanProgress(persenProgress);
        // Days left, or 0 when the default branch ran.
        TextView tvSisaHari = (TextView) findViewById(R.id.textView1);
        String countHari = String.valueOf(selisihHariInt).toString();
        tvSisaHari.setText(countHari);

        // chart prediksi
        chart = findViewById(R.id.chartForecast);

        weightPredictor = new WeightPredictor(this);

        // The returned map's tanggal_terlama and tanggal_terbaru give the date range of the diary
        // rows used for the forecast.
        HashMap<String, String> diaryDateLast = repo.LastLimaDiaryDate(budgetKalori);
        ArrayList<HashMap<String, String>> chartStatList = repo.getChartStatList(diaryDateLast.get("tanggal_terlama"), diaryDateLast.get("tanggal_terbaru"));

        // The arrays hold at most five days. When fewer than five rows exist the arrays are still
        // made, but they go unused because that case shows the unavailable panel.
        int count = Math.min(chartStatList.size(), 5);
        float[] kalori = new float[count];
        float[] kegiatan = new float[count];

        // Fewer than five diary days means no forecast and no days-to-target request, so
        // txtTargetTercapai keeps its layout text.
        if(chartStatList.size() < 5){
            ll_stat_predict_unavail.setVisibility(View.VISIBLE);
            ll_stat_predict.setVisibility(View.GONE);
        }else{
            ll_stat_predict_unavail.setVisibility(View.GONE);
            ll_stat_predict.setVisibility(View.VISIBLE);
            // kalori[x] and kegiatan[x] line up by day: the activity total is fetched with the
            // same row's tanggal value.
            for (int x = 0; x < count; x++) {
                kalori[x] = Float.parseFloat(chartStatList.get(x).get("total_kalori"));

                String kegiatan_value = repo.getTotalDiaryKegiatan(chartStatList.get(x).get("tanggal"));
                // A day with no activity entries counts as 0.
                if (kegiatan_value == null) {
                    kegiatan_value = "0";
                }

                kegiatan[x] = Float.parseFloat(kegiatan_value);
            }

            // Weights are stored under dd/MM/yyyy; the diary dates come as yyyy-MM-dd.
            String beratHariIni = repo.getBeratToday(diaryDateLast.get("tanggal_terlama").replaceAll("(\\d+)-(\\d+)-(\\d+)", "$3/$2/$1"));
            if(beratHariIni == "Belum Ada Data"){
                beratHariIni = repo.getPribadi().get("berat").toString();
            }

            // The starting weight is the looked-up weight as a float. A value that is not a number
            // throws NumberFormatException before any request is made.
            weightPredictor.forecast30Days(kalori, kegiatan, Float.valueOf(beratHariIni), forecast -> {
                // Jalankan di main thread
                runOnUiThread(() -> {
                    // Copies the forecast into a new float array element by element before handing
                    // it to displayChart.
                    float[] finalForecast = new float[forecast.length];
                    for (int i = 0; i < forecast.length; i++) {
                        finalForecast[i] = forecast[i];
                    }
                    // Here this is the activity, because the lambdas do not introduce their own
                    // this.
                    displayChart(this, finalForecast);
                });
            });

            float beratAwal = Float.valueOf(beratHariIni);
            float targetBeratParsed;
            try {
                // An unparsable target returns from onCreate, so the days-to-target request is
                // never made.
                targetBeratParsed = Float.valueOf(targetBerat.replace(",", "."));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            final float targetBeratFloat = targetBeratParsed;
            // The upper limit passed to daysToTarget. A negative result is shown as ">180".
            int maxHari = 180;

            weightPredictor.daysToTarget(kalori, kegiatan, beratAwal, targetBeratFloat, maxHari, new WeightPredictor.WeightDurationCallback() {
                @Override
                public void onResult(int days) {
                    // Jalankan update UI di main thread
                    runOnUiThread(() -> {
                        // Zero counts as reached and is shown as "0".
                        if (days >= 0) {
                            Log.d("DaystoTarget", "Perlu " + days + " hari untuk mencapai " + targetBeratFloat + " kg");
                            txtTargetTercapai.setText(String.valueOf(days));
                        } else {
                            Log.d("DaystoTarget", "Target tidak tercapai dalam " + maxHari + "hari");
                            txtTargetTercapai.setText(">"+maxHari);
                        }
                    });
                }
            });
        }
    }

    // Fungsi ini untuk Progress bar melingkar
    private void jalanProgress(final int persen){
        // Restarting at 0 lets the ring animate up from empty. Each call starts a new worker
        // thread.
        progressStatus = 0;
        // Menerapkan thread untuk prosess progressbar
        new Thread(new Runnable() {
            public void run() {
                // Each step adds 1 percent and sleeps 20 ms, so 60 percent takes about 1.2
                // seconds. A target of 0 or less starts no steps.
                while (progressStatus < persen) {
                    progressStatus += 1;
                    // Update the progress bar
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posting through handler runs setProgress on the main thread, which view
                    // updates need.
                    handler.post(new Runnable() {
                        public void run() {
                            mprogressBar.setProgress(progressStatus);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Converts the dd/MM/yyyy bounds to yyyy-MM-dd, loads diaryList, builds the per-day charts and
     * then sums the whole range into the four-bar totals chart.
     */
    private void generateChart(String dateStart, String dateTarget) {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarTarget = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // If either date fails to parse, its Calendar keeps the current time, so the range quietly
        // falls back to today at that end.
        try {
            calendarStart.setTime(sdf.parse(dateStart));
            calendarTarget.setTime(sdf.parse(dateTarget));
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat toyyyyMMdd= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        filterTglDari = toyyyyMMdd.format(calendarStart.getTime());
        filterTglSampai = toyyyyMMdd.format(calendarTarget.getTime());
        final MakananRepo repo = new MakananRepo(getApplicationContext()); // New Makanan Repo Class di sqlite databasehelper
        // diaryList must be filled before generateBar runs, because generateBar matches each day
        // against it.
        diaryList = repo.getChartStatList(filterTglDari, filterTglSampai);

        generateBar();

        double totalKalori = 0;
        double totalLemak = 0;
        double totalProt = 0;
        double totalKarb = 0;

        // Sums every row in the range. A null or non-numeric total throws NumberFormatException
        // and stops the chart setup.
        for(int i = 0; i < diaryList.size(); i++){
            totalKalori = totalKalori + Double.parseDouble(diaryList.get(i).get("total_kalori"));
            totalKarb = totalKarb + Double.parseDouble(diaryList.get(i).get("total_karb"));
            totalProt = totalProt + Double.parseDouble(diaryList.get(i).get("total_prot"));
            totalLemak = totalLemak + Double.parseDouble(diaryList.get(i).get("total_lemak"));

        }

        mChart = (BarChart) findViewById(R.id.barchart);
        //set Data pada gridChart

        ArrayList<String> label = new ArrayList<>();
        label.add("Kalori");
        label.add("Lemak");
        label.add("Protein");
        label.add("Karbohidrat");

        // The x positions 0 to 3 match the label indexes, so IndexAxisValueFormatter names each
        // bar Kalori, Lemak, Protein and Karbohidrat.
        ArrayList<BarEntry> dataentry = new ArrayList<>();
        // Passing the double through String.valueOf and Float.valueOf narrows it to float. The
        // third argument is stored as the entry's data object.
        dataentry.add(new BarEntry(0,Float.valueOf(String.valueOf(totalKalori)),0));
        dataentry.add(new BarEntry(1,Float.valueOf(String.valueOf(totalLemak)),1));
        dataentry.add(new BarEntry(2,Float.valueOf(String.valueOf(totalProt)),2));
        dataentry.add(new BarEntry(3,Float.valueOf(String.valueOf(totalKarb)),3));

        BarDataSet BarDataSet1 = new BarDataSet(dataentry,"");
        BarDataSet1.setColors(ColorTemplate.COLORFUL_COLORS);
        BarDataSet1.setValueTextSize(10);
        ArrayList<IBarDataSet> dataset = new ArrayList<> ();
        dataset.add(BarDataSet1);

        //BarData
        BarData data = new BarData(dataset);
        data.setBarWidth(0.30f);
        mChart.setData(data);

        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getLegend().setEnabled(false);       // Hide the legend
        mChart.getXAxis().setLabelCount(3);
        mChart.getDescription().setText("");
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);
        // Pixel offsets for left, top, right and bottom. Setting them turns off the chart's
        // automatic offset calculation.
        mChart.setViewPortOffsets(60, 20, 50, 60);

        //Animate
        mChart.animateX(1000, Easing.EaseInBounce);

        // Without this formatter the x axis would show the raw indexes 0 to 3 instead of the
        // nutrient names.
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(label));

        mChart.invalidate(); // refresh

    }

    /**
     * Fills diaryListAfter with one row per day of the filter range and draws the carbohydrate,
     * protein and fat charts from it, with one bar per row indexed by position.
     */
    private void generateBar() {
        SimpleDateFormat toyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat toDDMMM = new SimpleDateFormat("dd MMM", Locale.US);
        Integer jumlahHari = 0;
        Calendar c = Calendar.getInstance();
        ArrayList<String> labelKarb = new ArrayList<>();
        ArrayList<String> labelProt = new ArrayList<>();
        ArrayList<String> labelLemak = new ArrayList<>();
        ArrayList<BarEntry> dataentryKarb = new ArrayList<>();
        ArrayList<BarEntry> dataentryProt = new ArrayList<>();
        ArrayList<BarEntry> dataentryLemak = new ArrayList<>();
        HashMap<String, String> mapDiaryAfter;

        try {
            // Spans under 31 days are widened to 30, and the loops below run from 0 to jumlahHari
            // inclusive. A 10-day span therefore still yields 31 bars.
            jumlahHari = selisihHari(toyyyyMMdd.parse(filterTglDari), toyyyyMMdd.parse(filterTglSampai));
            // Worked example: with filterTglDari and filterTglSampai 45 days apart, jumlahHari
            // stays 45 and the loops make 46 rows.
            if(jumlahHari <= 30){
                jumlahHari = 30;
            }

            if(!noAds.equals("tidak")) {
                for (int x = 0; x <= jumlahHari; x++) {
                    // Each pass resets the Calendar to the range start before adding x days, so
                    // day x never depends on the pass before it.
                    c.setTime(toyyyyMMdd.parse(filterTglDari));
                    c.add(Calendar.DATE, x);
                    mapDiaryAfter = new HashMap<>();
                    mapDiaryAfter.put("total_lemak", "0");
                    mapDiaryAfter.put("total_karb", "0");
                    mapDiaryAfter.put("total_prot", "0");
                    mapDiaryAfter.put("total_kalori", "0");
                    mapDiaryAfter.put("tanggal_format", toDDMMM.format(c.getTime()));
                    mapDiaryAfter.put("tanggal", "");

                    // The whole of diaryList is scanned for each day. If several rows match the
                    // same date, the last one wins.
                    for (int a = 0; a < diaryList.size(); a++) {
                        // diaryList dates are yyyy-MM-dd, so the current day is formatted the same
                        // way to compare as text.
                        if (diaryList.get(a).get("tanggal_format").equals(toyyyyMMdd.format(c.getTime()))) {
                            mapDiaryAfter.put("total_lemak", diaryList.get(a).get("total_lemak"));
                            mapDiaryAfter.put("total_karb", diaryList.get(a).get("total_karb"));
                            mapDiaryAfter.put("total_prot", diaryList.get(a).get("total_prot"));
                            mapDiaryAfter.put("total_kalori", diaryList.get(a).get("total_kalori"));


                            // On a match the stored label becomes that row's date in "dd MMM"
                            // form, which is the same label the default gave.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(toyyyyMMdd.parse(diaryList.get(a).get("tanggal_format")));
                            mapDiaryAfter.put("tanggal_format", toDDMMM.format(calendar.getTime()));
                            mapDiaryAfter.put("tanggal", diaryList.get(a).get("tanggal"));

                        }
                    }
                    // Rows are appended, so a second call to generateBar on this activity adds to
                    // the rows already in diaryListAfter.
                    diaryListAfter.add(mapDiaryAfter);

                }
            }else{
                // Data acak sebagai contoh tampilan untuk pengguna non-premium
                for (int x = 0; x <= jumlahHari; x++) {
                    c.setTime(toyyyyMMdd.parse(filterTglDari));
                    c.add(Calendar.DATE, x);
                    mapDiaryAfter = new HashMap<>();
                    // nextInt(11) + 60 gives a whole number from 60 to 70 inclusive, so every
                    // sample bar stays in that band.
                    mapDiaryAfter.put("total_lemak", String.valueOf(new Random().nextInt((70-60) + 1) + 60));
                    mapDiaryAfter.put("total_karb", String.valueOf(new Random().nextInt((70-60) + 1) + 60));
                    mapDiaryAfter.put("total_prot", String.valueOf(new Random().nextInt((70-60) + 1) + 60));
                    mapDiaryAfter.put("total_kalori", String.valueOf(new Random().nextInt((70-60) + 1) + 60));
                    mapDiaryAfter.put("tanggal_format", toDDMMM.format(c.getTime()));
                    mapDiaryAfter.put("tanggal", "");


                    diaryListAfter.add(mapDiaryAfter);

                }
            }

            // Bar x positions are list indexes. labelKarb holds the matching "dd MMM" label for
            // each index.
            for (int i = 0; i < diaryListAfter.size(); i++) {
                labelKarb.add(diaryListAfter.get(i).get("tanggal_format"));
                dataentryKarb.add(new BarEntry(i,Float.valueOf(String.valueOf(diaryListAfter.get(i).get("total_karb"))),i));
            }

            // Per-bar values are hidden, and a tap shows the marker instead.
            BarDataSet BarDataSetKarb = new BarDataSet(dataentryKarb,"");
            BarDataSetKarb.setValueTextSize(10);
            BarDataSetKarb.setDrawValues(false);
            // Real data is drawn in the nutrient's colour, and sample data in bar_grey.
            if(!noAds.equals("tidak")){
                BarDataSetKarb.setColor(getResources().getColor(R.color.bar_karb));
            }else{
                BarDataSetKarb.setColor(getResources().getColor(R.color.bar_grey));
            }

            ArrayList<IBarDataSet> datasetKarb = new ArrayList<> ();
            datasetKarb.add(BarDataSetKarb);

            BarData dataKarb = new BarData(datasetKarb);
            barchar_karb.setData(dataKarb);

            barchar_karb.getAxisLeft().setDrawGridLines(false);
            barchar_karb.getXAxis().setDrawGridLines(false);
            barchar_karb.getAxisRight().setEnabled(false);
            barchar_karb.getAxisLeft().setEnabled(true);
            barchar_karb.getLegend().setEnabled(false);       // Hide the legend
            barchar_karb.getDescription().setText("");
            barchar_karb.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            // With touch off, non-premium users cannot highlight bars, so the marker never shows
            // on sample data.
            if(!noAds.equals("tidak")){
                barchar_karb.setTouchEnabled(true);
            }else{
                barchar_karb.setTouchEnabled(false);
            }


            // One marker instance serves all three charts. Its text comes from whichever entry is
            // highlighted.
            CustomMarkerView customMarkerViewKarb = new CustomMarkerView(getApplicationContext(), R.layout.custom_marker_view_layout);
            barchar_karb.setMarker(customMarkerViewKarb);
            barchar_karb.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labelKarb));
            barchar_karb.invalidate();
            //END BAR KARB

            //BAR DIAGRAM PROTEIN
            for (int i = 0; i < diaryListAfter.size(); i++) {
                labelProt.add(diaryListAfter.get(i).get("tanggal_format"));
                dataentryProt.add(new BarEntry(i,Float.valueOf(String.valueOf(diaryListAfter.get(i).get("total_prot"))),i));
            }

            BarDataSet BarDataSetProt = new BarDataSet(dataentryProt,"");
            BarDataSetProt.setValueTextSize(10);
            BarDataSetProt.setDrawValues(false);
            if(!noAds.equals("tidak")){
                BarDataSetProt.setColor(getResources().getColor(R.color.bar_prot));
            }else{
                BarDataSetProt.setColor(getResources().getColor(R.color.bar_grey));
            }

            ArrayList<IBarDataSet> datasetProt = new ArrayList<> ();
            datasetProt.add(BarDataSetProt);

            BarData dataProt = new BarData(datasetProt);
            barchar_prot.setData(dataProt);

            barchar_prot.getAxisLeft().setDrawGridLines(false);
            barchar_prot.getXAxis().setDrawGridLines(false);
            barchar_prot.getAxisRight().setEnabled(false);
            barchar_prot.getAxisLeft().setEnabled(true);
            barchar_prot.getLegend().setEnabled(false);       // Hide the legend
            barchar_prot.getDescription().setText("");
            barchar_prot.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            if(!noAds.equals("tidak")){
                barchar_prot.setTouchEnabled(true);
            }else{
                barchar_prot.setTouchEnabled(false);
            }

            // Protein and fat attach the shared marker through setMarkerView, while carbohydrate
            // uses setMarker.
            barchar_prot.setMarkerView(customMarkerViewKarb);
            barchar_prot.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labelProt));

            barchar_prot.invalidate();
            //END BAR PROTEIN
            //BAR DIAGRAM LEMAK
            for (int i = 0; i < diaryListAfter.size(); i++) {
                // Same indexing as the carbohydrate chart, so bar i of all three charts refers to
                // the same day.
                labelLemak.add(diaryListAfter.get(i).get("tanggal_format"));
                dataentryLemak.add(new BarEntry(i,Float.valueOf(String.valueOf(diaryListAfter.get(i).get("total_lemak"))),i));
            }

            BarDataSet BarDataSetLemak = new BarDataSet(dataentryLemak,"");
            BarDataSetLemak.setValueTextSize(10);
            BarDataSetLemak.setDrawValues(false);
            if(!noAds.equals("tidak")){
                BarDataSetLemak.setColor(getResources().getColor(R.color.bar_fat));
            }else{
                BarDataSetLemak.setColor(getResources().getColor(R.color.bar_grey));
            }

            ArrayList<IBarDataSet> datasetLemak = new ArrayList<> ();
            datasetLemak.add(BarDataSetLemak);

            BarData dataLemak = new BarData(datasetLemak);
            barchar_lemak.setData(dataLemak);

            barchar_lemak.getAxisLeft().setDrawGridLines(false);
            barchar_lemak.getXAxis().setDrawGridLines(false);
            barchar_lemak.getAxisRight().setEnabled(false);
            barchar_lemak.getAxisLeft().setEnabled(true);
            barchar_lemak.getLegend().setEnabled(false);       // Hide the legend
            barchar_lemak.getDescription().setText("");
            barchar_lemak.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            if(!noAds.equals("tidak")) {
                barchar_lemak.setTouchEnabled(true);
            }else{
                barchar_lemak.setTouchEnabled(false);
            }

            // Any parse error anywhere in this try block lands in the catch below, which leaves
            // the remaining charts without data.
            barchar_lemak.setMarkerView(customMarkerViewKarb);
            barchar_lemak.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labelLemak));

            barchar_lemak.invalidate();

            //END BAR LEMAK
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Respond to the action bar's Up/Home button
        onBackPressed();
        return true;
    }

    /**
     * Marker shown over a highlighted bar, displaying its y value.
     */
    public class CustomMarkerView extends MarkerView{
        /**
         * Field initializers run after the MarkerView constructor has inflated the layout, so this
         * lookup finds tvContent inside the marker's own layout.
         */
        private TextView tvContent = (TextView) findViewById(R.id.tvContent);
        public CustomMarkerView(Context context, int layoutResource){
            super(context, layoutResource);
        }

        // Callbacks every time the MarkerView is redrawn, can be used to update the content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Shows the float as Java prints it, so a value of 65 appears as "65.0".
            tvContent.setText("" + e.getY()); // set the entry-value as the display text
            // this will perform necessary layouting
            super.refreshContent(e,highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the marker horizontally and raises it by its full height. For example, a
            // 100x40 marker is offset by (-50, -40), so it sits directly above the point.
            return new MPPointF(-(getWidth()/2), -getHeight());
        }
    }

    /**
     * Used for the days left until the target and for the length of the chart range in
     * generateBar.
     */
    public int selisihHari(Date tgl1, Date tgl2) {
        long days;
        // Whole days between the two dates, with the remainder truncated. For example, 2.5 days'
        // worth of milliseconds gives 2, and a negative span gives a negative count. Each date's
        // offset from UTC is added, so a daylight-saving change loses no day.
        TimeZone zone = TimeZone.getDefault();
        days = (tgl2.getTime() + zone.getOffset(tgl2.getTime()) - tgl1.getTime() - zone.getOffset(tgl1.getTime())) / (1000 * 60 * 60 * 24);
        return (int) days;
    }

    /**
     * Drops ".0" from whole values and prints others with Java's default double form.
     */
    public static String fmt(double d)
    {
        // True only when d has no fractional part. For example, 70.0 becomes "70" and 70.5 stays
        // "70.5".
        if(d == (long) d)
            return String.format(Locale.US,"%d",(long)d);
        else
            return String.format(Locale.US,"%s",d);
    }

    /**
     * Draws the forecast as a filled, smoothed line. Point i goes at x = i + 1, so a 30-value
     * forecast spans days 1 to 30.
     */
    private void displayChart(Context context, float[] forecastData) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < forecastData.length; i++) {
            entries.add(new Entry(i + 1, forecastData[i]));
        }
        // Only the last value is compared with the first. For example, 70 to 71.2 counts as rising
        // and is drawn pink, while an equal or lower end is drawn green.
        boolean isNaik = forecastData[forecastData.length - 1] > forecastData[0];
        // Ambil warna & gradient berdasarkan kondisi naik/turun, menggunakan ContextCompat
        int color = ContextCompat.getColor(context, isNaik ? R.color.pink : R.color.green);
        Drawable gradient = ContextCompat.getDrawable(context, isNaik ? R.drawable.gradient_pink : R.drawable.gradient_green);

        // The empty label does not show, because the legend is turned off below.
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false); // set true jika ingin tampilkan angka per titik
        dataSet.setDrawFilled(true);
        dataSet.setColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setFillDrawable(gradient);

        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);

        // Sesuaikan deskripsi chart
        Description desc = new Description();
        desc.setText("Perubahan Berat Badan (30 Hari)");
        desc.setTextColor(ContextCompat.getColor(context, R.color.gray));
        chart.setDescription(desc);

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.getLegend().setEnabled(false); // Menyembunyikan legenda

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.gray));
        xAxis.setDrawGridLines(false);
        // This second setTextColor replaces the gray set just above, so the x-axis labels are
        // drawn dark gray.
        xAxis.setTextColor(Color.DKGRAY);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.DKGRAY);
        leftAxis.setEnabled(true); // Menampilkan label berat badan di sisi kiri

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // With touch off, the forecast cannot be tapped, dragged or zoomed.
        chart.setTouchEnabled(false);
        chart.animateY(1200, Easing.EaseInOutQuad);
        chart.invalidate();
    }
}
