/*
 * Builds a calorie report for a date range, by default the Monday-to-Sunday week before the
 * current one, and shows it as totals, a stacked bar chart and a most-eaten-food card. onCreate
 * does all the work in one pass. It reads the diet budget, start date and duration from shared
 * preferences and takes the range from the filterDateStart and filterDateEnd extras or from
 * getCurrentWeek. It then walks the range day by day, asking MakananRepo for meal and activity
 * calories. The button opens a dialog listing the five previous weeks, and picking one finishes
 * this activity and starts a new one with that week's extras.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Nothing is reloaded in place: showing another period always goes through a fresh instance
 * started with new extras, so every field below is filled once per instance by onCreate or by the
 * dialog.
 */
public class WeeklyReportActivity extends AppCompatActivity {

    // Preferences
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * The constant values are the literal keys used in the preferences file, so changing any of
     * them makes stored values unreachable and the defaults in onCreate take over.
     */
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_TGL_START = ""; // TGL SIMPAN
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Read as a whole number of days and added to the start date to get dateTarget.
     */
    public static final String PREFS_KEY_DURASI = "1"; // DURASI DIET
    ArrayList<HashMap<String,String>> nutrisiChartList;
    /**
     * Diet duration in days; zero or less means the budget window is treated as ending on its
     * start date.
     */
    Integer durasiInt = 0;
    /**
     * Both hold dates as dd/MM/yyyy strings, the format parsed and produced by the local
     * formatters in onCreate.
     */
    String dateStart, dateTarget;
    private Calendar calendar;
    String filterDateStart,filterDateEnd,noAds;
    /**
     * Two entries, start then end, both yyyy-MM-dd, inclusive at both ends.
     */
    String [] filterDate;
    Button btnOtherPeriod;
    /**
     * Each week's start and end are copied into their own fields because listDate is cleared and
     * refilled for every week while the dialog is built, and the click listeners read these fields
     * later.
     */
    String dateweek1start, dateweek1end;
    String dateweek2start, dateweek2end;
    String dateweek3start, dateweek3end;
    String dateweek4start, dateweek4end;
    String dateweek5start, dateweek5end;
    ArrayList<HashMap<String,String>> diaryKegiatanList;
    ArrayList<HashMap<String,String>> diaryMakananList;
    /**
     * Parallel lists filled by getpreviousfiveweek: the same seven days as yyyy-MM-dd for queries
     * and extras, and as d MMM yyyy for display.
     */
    ArrayList<String> listDate = new ArrayList<>();
    ArrayList<String> listDateDisp = new ArrayList<>();
    LinearLayout ll_no_food_logged, ll_food_logged;
    /**
     * Keys read later are total_kalori, makanan_nama and jumlah_catat; an empty map switches the
     * card to the no-food layout.
     */
    HashMap<String,String> mostEatenFood = new HashMap<String,String>();
    TextView tv_jml_dicatat, tv_total_kalori, tv_periode_weekly_report, tv_target_mingguan, tv_kalori_intake_weekly, tv_kalori_terbakar_weekly, tv_food_weekly, tv_nama_makanan_weekly,tv_comment_weekly;

    /**
     * Matches the tanggal_format values from getChartStatList and the range strings passed in the
     * intent extras.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * The per-day repository queries take dates in this long form, and the period header uses it
     * too; the English locale fixes the month names.
     */
    private final SimpleDateFormat dateFormatKegiatan = new SimpleDateFormat("d MMMM yyyy",Locale.ENGLISH);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_report);

        // One repository instance serves every query in this method, including the per-day queries
        // inside the loop.
        MakananRepo dbcenter = new MakananRepo(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key falls back to "0"; a stored value that is not a number throws here,
        // outside any try block.
        Double budget = Double.parseDouble(mPrefs.getString(PREFS_KEY_BUDGET, "0"));
        dateStart = mPrefs.getString(PREFS_KEY_TGL_START, "");
        durasiInt = Integer.parseInt(mPrefs.getString(PREFS_KEY_DURASI, "1"));
        noAds = mPrefs.getString(PREFS_KEY_NOADS, "tidak");

        // The target date is the start date plus durasiInt days, for example a start on day 10
        // with a duration of 5 gives day 15.
        if (durasiInt > 0) {
            Calendar calEnd = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                calEnd.setTime(sdf.parse(dateStart));
                // Adding to DAY_OF_MONTH relies on the lenient Calendar to roll over month and
                // year ends, so day 30 plus 5 lands in the following month.
                calEnd.set(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH), calEnd.get(Calendar.DAY_OF_MONTH) + durasiInt);
                dateTarget = sdf.format(calEnd.getTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            dateTarget = dateStart;
        }

        Double targetTotal = 0d, burnedPerMeal, burnTotal = 0d, intakeTotal = 0d;

        ArrayList<float[]> yValues = new ArrayList<float[]>();

        //real-time intake and burned
        Intent intent = getIntent();
        filterDateStart = intent.getStringExtra("filterDateStart");
        filterDateEnd = intent.getStringExtra("filterDateEnd");

        // Both extras must be present; with only one, the default week is used.
        if(filterDateStart != null && filterDateEnd != null ){
            filterDate = new String[]{filterDateStart,filterDateEnd};
        }
        else{
            filterDate = getCurrentWeek();
        }

        diaryMakananList = dbcenter.getChartStatList(filterDate[0],filterDate[1]);
        mostEatenFood = dbcenter.getMostEatenFood(filterDate[0],filterDate[1]);
        tv_comment_weekly = findViewById(R.id.tv_comment_weekly);
        tv_periode_weekly_report = findViewById(R.id.tv_periode_weekly_report);
        try {
            // A range string that is not yyyy-MM-dd throws here, which skips the whole daily loop
            // and leaves the chart with no bars.
            tv_periode_weekly_report.setText(dateFormatKegiatan.format(dateFormat.parse(filterDate[0])) + " - " + dateFormatKegiatan.format(dateFormat.parse(filterDate[1])));
            Date dateBegin = dateFormat.parse(filterDate[0]);
            Date dateEnd = dateFormat.parse(filterDate[1]);
            // The end date is included, so a Monday-to-Sunday range runs seven times and yields
            // seven chart entries.
            while (dateBegin.before(dateEnd) || dateBegin.equals(dateEnd)) {
                // This query takes the long date form, while the match against diaryMakananList
                // below uses yyyy-MM-dd, so both formats of the same day are needed.
                nutrisiChartList = dbcenter.getPieNutrisi(dateFormatKegiatan.format(dateBegin));
                System.out.println("nutrisiChartList : "+nutrisiChartList.toString());

                // now keeps the current time of day while calStart and calEnd are midnight, so
                // equality with calStart practically never holds and the after test decides.
                Calendar now = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();
                Calendar calStart = Calendar.getInstance();

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    calEnd.setTime(sdf.parse(dateTarget));
                    calStart.setTime(sdf.parse(dateStart));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The check compares the current moment with the budget window, not the day being
                // summed, so every day in the range gets the same source. For example, with a
                // budget of 1500 still active, seven days give a target of 10500.
                if(budget > 0){ // cek budget
                    if (now.before(calEnd) && (now.after(calStart) || now.equals(calStart))) {
                        targetTotal += budget; // budget masih berlaku, pakai budget
                    }else{
                        // Outside the window, or with no positive budget, each day adds the
                        // repository's calorie requirement instead.
                        targetTotal += dbcenter.getKebutuhanKalori(); // jika budget sudah kadaluarsa, ambil kebutuhan kalori
                    }
                }else{
                    targetTotal += dbcenter.getKebutuhanKalori();
                }

                boolean adadata = false;
                float sarapan=0,makanSiang=0,makanMalam=0,snack=0;
                // Meal splits are only taken when getChartStatList has a row for this day; the
                // loop stops at the first matching row.
                for(int i=0;i<diaryMakananList.size();i++){
                    if(diaryMakananList.get(i).get("tanggal_format").equals(dateFormat.format(dateBegin))){
                        Float value = Float.valueOf(diaryMakananList.get(i).get("total_kalori"));
                        adadata = true;


                        // A meal type absent from the day's rows keeps its value of 0, and a later
                        // row of the same type overwrites an earlier one.
                        for(int j=0;j<nutrisiChartList.size();j++){
                            if(nutrisiChartList.get(j).get("jenis").equals("breakfast")){sarapan = Float.valueOf(nutrisiChartList.get(j).get("total_kalori"));}
                            if(nutrisiChartList.get(j).get("jenis").equals("lunch")){makanSiang = Float.valueOf(nutrisiChartList.get(j).get("total_kalori"));}
                            if(nutrisiChartList.get(j).get("jenis").equals("dinner")){makanMalam = Float.valueOf(nutrisiChartList.get(j).get("total_kalori"));}
                            if(nutrisiChartList.get(j).get("jenis").equals("snack")){snack = Float.valueOf(nutrisiChartList.get(j).get("total_kalori"));}
                        }
                        break;
                    }
                }
                // A day with no entries still gets an all-zero stack, so the index of each entry
                // stays equal to the day's offset from the range start.
                if(adadata==false){
                    yValues.add(new float[]{0,0,0,0});
                    System.out.println("masuk sini");
                }else{
                    yValues.add(new float[]{sarapan,makanSiang,makanMalam,snack});
                    System.out.println("masuk sana");
                }


                // Burned calories come from the activity diary, queried in the long date form like
                // the meal split.
                diaryKegiatanList = dbcenter.getDiaryKegiatanList(dateFormatKegiatan.format(dateBegin));
                NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
                for (int i=0;i<diaryKegiatanList.size();i++ ) {
                    try {
                        String kalori = diaryKegiatanList.get(i).get("diary_kegiatan_kalori");
                        // The English number format accepts grouping commas, so "1,200" adds 1200;
                        // an entry that fails to parse is printed and skipped without stopping the
                        // day.
                        Number number = format.parse(kalori);
                        burnedPerMeal = number.doubleValue();
                        burnTotal += burnedPerMeal;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                // Moving by Calendar rather than adding milliseconds keeps each step to one
                // calendar day.
                Calendar c = Calendar.getInstance();
                c.setTime(dateBegin);
                c.add(Calendar.DATE,1);
                dateBegin = c.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Intake is summed over every row of the range in one pass, independent of the daily loop,
        // so it still fills in if that loop failed part way.
        for(int i=0;i<diaryMakananList.size();i++){
            intakeTotal += Double.parseDouble(diaryMakananList.get(i).get("total_kalori"));
        }

        // ----- DISPLAY -----
        // statistik report target & kalori
        tv_target_mingguan = findViewById(R.id.tv_target_mingguan);
        tv_kalori_intake_weekly = findViewById(R.id.tv_kalori_intake_weekly);
        tv_kalori_terbakar_weekly = findViewById(R.id.tv_kalori_terbakar_weekly);

        // The %.0f format rounds to whole calories, for example 1234.5 shows as 1235.
        tv_target_mingguan.setText(String.format(Locale.US,"%.0f",targetTotal));
        tv_kalori_intake_weekly.setText(String.format(Locale.US,"%.0f",intakeTotal));
        tv_kalori_terbakar_weekly.setText(String.format(Locale.US,"%.0f", burnTotal));

        //Set Chart nya
        BarChart chart = (BarChart) findViewById(R.id.barchartWeekly);
        // Seven fixed Monday-to-Sunday labels; they line up with the bars only when the range
        // starts on a Monday, as the ranges built in this class do.
        final ArrayList<String> labels = new ArrayList<String>();

        labels.add("Senin");
        labels.add("Selasa");
        labels.add("Rabu");
        labels.add("Kamis");
        labels.add("Jumat");
        labels.add("Sabtu");
        labels.add("Minggu");

        // Satu stacked BarEntry per hari
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        for (int i = 0; i < yValues.size(); i++) {
            // Adding at index i appends, since the list already holds i entries; each BarEntry
            // carries the four meal values as one stack.
            entries.add(i,new BarEntry(i,yValues.get(i)));
        }

        //-----Set warna Stack nya--------
        ArrayList<Integer> colors = new ArrayList<>();

        // Data dengan stack color:
        colors.add(ContextCompat.getColor(this, R.color.breakfast));
        // The four colours follow the stack order of each float array: breakfast, lunch, dinner,
        // then snack.
        colors.add(ContextCompat.getColor(this, R.color.lunch));
        colors.add(ContextCompat.getColor(this, R.color.dinner));
        colors.add(ContextCompat.getColor(this, R.color.bar_fat));

        //Value Formater

        MyBarValueFormatter formater = new MyBarValueFormatter(getApplicationContext());

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        // Legend labels follow the same order as the colours and the stack values.
        dataSet.setStackLabels(new String[]{"Breakfast", "Lunch", "Dinner", "Snack"});
        dataSet.setValueTextSize(10f);
        // The formatter hides the label of any segment whose value is not positive, so empty meals
        // print nothing.
        dataSet.setValueFormatter(formater);
        dataSet.setDrawValues(true);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);

        chart.setData(data);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getLegend().setEnabled(true);
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        chart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chart.getLegend().setDrawInside(false);

        chart.getDescription().setText("");
        chart.getXAxis().setLabelCount(6);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        // Fixed pixel margins (left, top, right, bottom) replace automatic offsets, keeping room
        // for the legend placed above the chart.
        chart.setViewPortOffsets(80f, 60f, 50f, 60f);
        chart.animateX(1000, Easing.EaseInBounce);
        // Maps each bar's x value i to labels[i], so an eighth day would have no label.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart.invalidate();


        // --------- Most Eaten Food -----------
        ll_no_food_logged = findViewById(R.id.ll_no_food_logged);
        ll_food_logged = findViewById(R.id.ll_food_logged);
        tv_food_weekly = findViewById(R.id.tv_food_weekly);
        tv_nama_makanan_weekly = findViewById(R.id.tv_nama_makanan_weekly);
        tv_jml_dicatat = findViewById(R.id.tv_jml_dicatat);
        tv_total_kalori = findViewById(R.id.tv_total_kalori);

        // An empty result from getMostEatenFood means nothing was logged in the range, and the
        // other card is shown instead.
        if (!mostEatenFood.isEmpty()){
            ll_food_logged.setVisibility(View.VISIBLE);
            ll_no_food_logged.setVisibility(View.GONE);

            Double Percentage = 0.0 ;
            // The food's share of the range's intake, for example 300 of 1200 kcal gives 25; with
            // intakeTotal at 0 the division yields Infinity or NaN and that text is shown.
            Percentage = (Double.parseDouble(mostEatenFood.get("total_kalori")) / intakeTotal) * 100;

            tv_food_weekly.setText(String.format(Locale.US, "%.0f",Percentage) + "% berasal dari makanan ini");
            tv_nama_makanan_weekly.setText(mostEatenFood.get("makanan_nama"));
            tv_jml_dicatat.setText(mostEatenFood.get("jumlah_catat") + " kali");
            tv_total_kalori.setText(mostEatenFood.get("total_kalori") + " kkal");
            // The day count is the number of rows getChartStatList returned for the range.
            tv_comment_weekly.setText("Semangat, kamu mencatat "+diaryMakananList.size()+" hari selama seminggu ini");
        }else{
            ll_food_logged.setVisibility(View.GONE);
            ll_no_food_logged.setVisibility(View.VISIBLE);
            tv_comment_weekly.setText("Sayang sekali, kamu belum mengisi diary selama seminggu ini");
        }


        // The dialog is built anew on each tap, recomputing the five weeks from today's date at
        // that moment.
        btnOtherPeriod = findViewById(R.id.btnOtherPeriod);
        btnOtherPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(WeeklyReportActivity.this);
                final View dialogView = LayoutInflater.from(WeeklyReportActivity.this).inflate(R.layout.custom_dialog_weekly_report, null);
                builder.setView(dialogView);

                final AlertDialog dialog = builder.show();

                ImageButton btnWeeklyReportClose = dialogView.findViewById(R.id.btnWeeklyReportClose);
                TextView tv_week_one_weekly_report = dialogView.findViewById(R.id.tv_week_one);
                TextView tv_week_two_weekly_report = dialogView.findViewById(R.id.tv_week_two);
                TextView tv_week_three_weekly_report = dialogView.findViewById(R.id.tv_week_three);
                TextView tv_week_four_weekly_report = dialogView.findViewById(R.id.tv_week_four);
                TextView tv_week_five_weekly_report = dialogView.findViewById(R.id.tv_week_five);
                LinearLayout ll_week_one = dialogView.findViewById(R.id.ll_week_one);
                LinearLayout ll_week_two = dialogView.findViewById(R.id.ll_week_two);
                LinearLayout ll_week_three = dialogView.findViewById(R.id.ll_week_three);
                LinearLayout ll_week_four = dialogView.findViewById(R.id.ll_week_four);
                LinearLayout ll_week_five = dialogView.findViewById(R.id.ll_week_five);
                LinearLayout ll_locked_weekly_report = dialogView.findViewById(R.id.ll_locked_weekly_report);
                LinearLayout ll_premium_weekly_report = dialogView.findViewById(R.id.ll_premium_weekly_report);

                // The default "tidak" shows the locked panel; any other stored value shows the
                // premium panel.
                if(!noAds.equals("tidak")) {
                    ll_locked_weekly_report.setVisibility(View.GONE);
                    ll_premium_weekly_report.setVisibility(View.VISIBLE);
                }else{
                    ll_locked_weekly_report.setVisibility(View.VISIBLE);
                    ll_premium_weekly_report.setVisibility(View.GONE);
                }

                // getpreviousfiveweek appends, so both lists must be cleared before each week or
                // indices 0 and 6 would belong to an earlier week.
                listDate.clear();
                listDateDisp.clear();
                // Minus one is the week before the current one: index 0 is its Monday and index 6
                // its Sunday.
                getpreviousfiveweek(-1);
                tv_week_one_weekly_report.setText(listDateDisp.get(0)+" - "+listDateDisp.get(6));
                dateweek1start = listDate.get(0);
                dateweek1end = listDate.get(6);

                ll_week_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish only marks this instance to close, so the startActivity and
                        // transition calls after it still run from here.
                        dialog.dismiss();
                        Intent j = new Intent(getApplicationContext(), WeeklyReportActivity.class);
                        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        System.out.println("ListDate : "+listDate.toString());
                        // The extras carry yyyy-MM-dd strings, which the new instance reads in
                        // onCreate as its range.
                        j.putExtra("filterDateStart", dateweek1start);
                        j.putExtra("filterDateEnd", dateweek1end);
                        startActivity(j);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });

                listDate.clear();
                listDateDisp.clear();
                // Same steps as week one, moved back a further seven days.
                getpreviousfiveweek(-2);
                tv_week_two_weekly_report.setText(listDateDisp.get(0)+" - "+listDateDisp.get(6));
                dateweek2start = listDate.get(0);
                dateweek2end = listDate.get(6);

                ll_week_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent j = new Intent(getApplicationContext(), WeeklyReportActivity.class);
                        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        System.out.println("ListDate : "+listDate.toString());
                        j.putExtra("filterDateStart", dateweek2start);
                        j.putExtra("filterDateEnd", dateweek2end);
                        startActivity(j);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });

                listDate.clear();
                listDateDisp.clear();
                // Same steps, three weeks back.
                getpreviousfiveweek(-3);
                tv_week_three_weekly_report.setText(listDateDisp.get(0)+" - "+listDateDisp.get(6));
                dateweek3start = listDate.get(0);
                dateweek3end = listDate.get(6);

                ll_week_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent j = new Intent(getApplicationContext(), WeeklyReportActivity.class);
                        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        System.out.println("ListDate : "+listDate.toString());
                        j.putExtra("filterDateStart", dateweek3start);
                        j.putExtra("filterDateEnd", dateweek3end);
                        startActivity(j);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });

                listDate.clear();
                listDateDisp.clear();
                // Same steps, four weeks back.
                getpreviousfiveweek(-4);
                tv_week_four_weekly_report.setText(listDateDisp.get(0)+" - "+listDateDisp.get(6));
                dateweek4start = listDate.get(0);
                dateweek4end = listDate.get(6);

                ll_week_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent j = new Intent(getApplicationContext(), WeeklyReportActivity.class);
                        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        System.out.println("ListDate : "+listDate.toString());
                        j.putExtra("filterDateStart", dateweek4start);
                        j.putExtra("filterDateEnd", dateweek4end);
                        startActivity(j);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });

                listDate.clear();
                listDateDisp.clear();
                // After this call listDate holds week five, which is what the listeners print when
                // tapped.
                getpreviousfiveweek(-5);
                tv_week_five_weekly_report.setText(listDateDisp.get(0)+" - "+listDateDisp.get(6));
                dateweek5start = listDate.get(0);
                dateweek5end = listDate.get(6);

                ll_week_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent j = new Intent(getApplicationContext(), WeeklyReportActivity.class);
                        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        System.out.println("ListDate : "+listDate.toString());
                        j.putExtra("filterDateStart", dateweek5start);
                        j.putExtra("filterDateEnd", dateweek5end);
                        startActivity(j);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });

                // Closing leaves the current report as it is.
                btnWeeklyReportClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

    } // ON CREATE END

    /**
     * Fills listDate and listDateDisp with the seven days of the week that starts index weeks from
     * this week's Monday; for example -2 starts on the Monday fourteen days before this week's
     * Monday.
     */
    protected void getpreviousfiveweek(int index){
        Calendar c = Calendar.getInstance();
        // The first day of week is set to Monday, as in getCurrentWeek, so the Monday picked does
        // not depend on the default locale.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Week count to days, so -3 becomes -21.
        index = index * 7;
        c.add(Calendar.DATE, index);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        SimpleDateFormat df2 = new SimpleDateFormat("d MMM yyyy",Locale.ENGLISH);

        // Appends without clearing, so callers must clear both lists first to keep exactly seven
        // entries.
        for (int i = 0; i < 7; i++){
            listDate.add(df.format(c.getTime()));
            listDateDisp.add(df2.format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }

    }

    /**
     * Returns the Monday-to-Sunday week before the current one, the same range as
     * getpreviousfiveweek(-1). It also sets the calendar field that getPreviousWeek and
     * getNextWeek move, so it has to run before them.
     */
    public String[] getCurrentWeek() {
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return getPreviousWeek();
    }

    /**
     * Get 1 Next Week
     *
     */
    public String[] getNextWeek() {
        // Uses the default locale, unlike the other formatters, which give English-locale output.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String[] periodDate = new String[2];
        // Starts at the calendar's current day and moves the calendar six days on, so it ends on
        // the range's last day and a second call would start from there.
        periodDate[0] = df.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        periodDate[1] = df.format(calendar.getTime());
        return periodDate;
    }

    /**
     * Get 1 Previous Week
     *
     */
    public String[] getPreviousWeek() {
        // Steps the shared calendar back one week before reading the range, so from this week's
        // Monday it starts at the Monday seven days earlier.
        calendar.add(Calendar.DATE, -7);
        return getNextWeek();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate behaves like the back button, closing this report.
        onBackPressed();
        return true;
    }

    //CLASS VALUE FORMATER
    public class MyBarValueFormatter extends ValueFormatter {

        private Context context;
        int toggle = 0;
        float totalVal = 0;

        public MyBarValueFormatter(Context context){
            this.context = context;
        }

        @Override
        public String getFormattedValue(float value) {

            // Positive values print as plain float text, for example 350.0; zero and negative
            // values print nothing, so empty stack segments stay unlabelled.
            if (value > 0) {
                return String.valueOf(value);
            }
            return "";
        }
    }

}
