/*
 * Draws a bar chart of daily calories for the date range passed as two dd/MM/yyyy extras. The
 * dates are converted to yyyy-MM-dd and handed to MakananRepo.getChartList, whose rows each give
 * one bar with a date label. A dashed limit line shows the calorie need from the repository, and a
 * gray second line shows the stored budget when it is positive and differs from that need. The
 * left axis runs from 0 to 500 above the larger of the need and the highest bar.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ChartResultActivity extends AppCompatActivity {
    private BarChart mChart;
    ArrayList<HashMap<String,String>> diaryList = new ArrayList<>();
    String tglDari, tglSampai, filterTglDari, filterTglSampai;
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * The preference key is the text "0", stored under the same preferences name that
     * CekKaloriActivity uses.
     */
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_BUILD = "build_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_result);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // The budget is stored as text; the default "0" never draws a budget line, because the
        // check below needs a value above zero.
        Double budgetKaloriya =  Double.parseDouble(settings.getString(PREFS_KEY_BUDGET,"0"));

        Intent i = getIntent();
        tglDari = i.getStringExtra("tglDari");
        tglSampai = i.getStringExtra("tglSampai");

        Calendar calDariFormat = Calendar.getInstance(), calSampaiFormat = Calendar.getInstance();
        SimpleDateFormat simpleDateFormatFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // A date that fails to parse leaves its calendar at now, so the filter falls back to
        // today.
        try {
            calDariFormat.setTime(simpleDateFormatFormat.parse(tglDari));
            calSampaiFormat.setTime(simpleDateFormatFormat.parse(tglSampai));
        } catch (Exception e){
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormatDb = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        filterTglDari = simpleDateFormatDb.format(calDariFormat.getTime());
        filterTglSampai = simpleDateFormatDb.format(calSampaiFormat.getTime());

        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
        // Rows are maps of strings; this class reads the keys tanggal_format for labels and
        // total_kalori for bar heights.
        diaryList = makananRepo.getChartList(filterTglDari, filterTglSampai);

        mChart = (BarChart) findViewById(R.id.barchart);
        mChart.setDrawGridBackground(false);
        // The data and index labels are set before the axis and limit line setup that follows.
        setData();


        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        mChart.getXAxis().setLabelRotationAngle(90);

        // Start value below any real total so the first row replaces it; with no rows it stays,
        // and the axis is sized from the need alone.
        int maxChart = -99999;
        Double kebutuhanKalori = makananRepo.getKebutuhanKalori();
        // The Double goes through its text form to become the Float that LimitLine takes.
        LimitLine kebutuhanKaloriLimit = new LimitLine(Float.valueOf(String.valueOf(kebutuhanKalori)), "Max Kebutuhan Kalori");
        kebutuhanKaloriLimit.setLineWidth(2f);
        kebutuhanKaloriLimit.enableDashedLine(10f, 10f, 0f);
        kebutuhanKaloriLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        kebutuhanKaloriLimit.setTextSize(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();

        leftAxis.addLimitLine(kebutuhanKaloriLimit);
        // The need is rounded to whole calories before comparing. With a need of 2150.4 and a
        // budget of 2150 they match and no second line is drawn; a budget of 1800 adds the gray
        // line.
        if(!budgetKaloriya.equals(Double.valueOf(String.format("%.0f", kebutuhanKalori))) && budgetKaloriya > 0){
            LimitLine budgetKaloriyaLimit = new LimitLine(Float.valueOf(String.valueOf(budgetKaloriya)), "Budget Kalori");
            budgetKaloriyaLimit.setLineWidth(2f);
            budgetKaloriyaLimit.enableDashedLine(10f, 10f, 0f);
            budgetKaloriyaLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            budgetKaloriyaLimit.setLineColor(Color.parseColor("#c0c0c0"));
            budgetKaloriyaLimit.setTextSize(10f);
            leftAxis.addLimitLine(budgetKaloriyaLimit);
        }

        for(int x = 0; x < diaryList.size(); x++){
            // The cast truncates, so a total of 1999.9 counts as 1999.
            int nilaiKalori = (int) Double.parseDouble(diaryList.get(x).get("total_kalori"));
            if(nilaiKalori > maxChart){
                maxChart = nilaiKalori;
            }
        }
        // With a need of 2000, a top bar of 1500 gives an axis max of 2500, while a top bar of
        // 2400 gives 2900.
        if(Integer.valueOf(kebutuhanKalori.intValue()) > maxChart){
            leftAxis.setAxisMaxValue(Integer.valueOf(kebutuhanKalori.intValue()) + 500);
        } else {
            maxChart += 500;
            leftAxis.setAxisMaxValue(maxChart);
        }
        leftAxis.setAxisMinValue(0f);

        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        // Limit lines sit behind the bars so they don't cover them.
        leftAxis.setDrawLimitLinesBehindData(true);

        mChart.getAxisRight().setEnabled(false);

        mChart.animateX(2000, Easing.EaseInOutQuart);
        mChart.invalidate();
    }

    /**
     * Labels follow diaryList order, the same order setYAxisValues uses, so label x belongs to bar
     * x.
     */
    private ArrayList<String> setXAxisValues(){
        ArrayList<String> xVals = new ArrayList<String>();
        for (int x = 0; x < diaryList.size(); x++){
            xVals.add(diaryList.get(x).get("tanggal_format"));
        }
        return xVals;
    }

    private ArrayList<BarEntry> setYAxisValues(){
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int x = 0; x < diaryList.size(); x++){
            float kalori = Float.valueOf(diaryList.get(x).get("total_kalori"));
            // The x position is the row index, which IndexAxisValueFormatter uses to pick the
            // label; the index is also stored as the entry's data.
            yVals.add(new BarEntry(x, kalori, Integer.valueOf(x)));
        }
        return yVals;
    }

    private void setData(){
        // The index formatter is attached before the data, so the labels come from the same rows
        // as the bars.
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(setXAxisValues()));
        ArrayList<BarEntry> yVals = setYAxisValues();
        BarDataSet set1 = new BarDataSet(yVals, "Kalori");
        set1.setColor(Color.parseColor("#60bbce"));
        set1.setValueTextSize(10f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);

        mChart.setData(data);
    }

}
