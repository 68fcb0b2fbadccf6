/*
 * Lets the user choose a From and To date for the calorie chart, defaulting to the last seven
 * days. On OK it opens ChartResultActivity with both dates. The two text labels hold the range
 * that is sent: the pickers write to myCalendar and myCalendar2 and then into the labels, and OK
 * parses the labels back as dd/MM/yyyy. Before opening the chart it checks that To is at least one
 * whole day after From.
 */
package com.evvodor.www.hitungkalori;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ChartActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnGrafikDariTgl, btnGrafikSampaiTgl, btnResetChart, btnOKChart;
    TextView txtDariTgl, txtSampaiTgl;
    /**
     * Each listener writes the picked date into its own calendar and refreshes the matching label.
     */
    DatePickerDialog.OnDateSetListener dateFrom, dateTo;
    /**
     * Both start at the current instant; the labels, not these calendars, get the seven-day
     * default.
     */
    Calendar myCalendar = Calendar.getInstance(), myCalendar2 = Calendar.getInstance();
    /**
     * Stays false until a From date is picked, and decides which day the From picker opens on.
     */
    Boolean sudahInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnGrafikDariTgl = (Button) findViewById(R.id.btnGrafikDariTgl);
        btnGrafikSampaiTgl = (Button) findViewById(R.id.btnGrafikSampaiTgl);
        btnResetChart = (Button) findViewById(R.id.btnResetChart);
        btnOKChart = (Button) findViewById(R.id.btnOKChart);
        txtDariTgl = (TextView) findViewById(R.id.txtDariTgl);
        txtSampaiTgl = (TextView) findViewById(R.id.txtSampaiTgl);

        btnGrafikDariTgl.setOnClickListener(this);
        btnGrafikSampaiTgl.setOnClickListener(this);
        btnResetChart.setOnClickListener(this);
        btnOKChart.setOnClickListener(this);

        dateFrom = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelFrom();
            }

        };

        dateTo = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, month);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelTo();
            }

        };

        // Must run after the views are bound, since it writes straight into both labels.
        setDefaultDate();

    }

    @Override
    public void onClick(View view) {
        if(view == btnGrafikDariTgl){
            // Before any From pick, the picker opens seven days back to match the default label;
            // on the 20th it opens on the 13th.
            if(sudahInit){
                new DatePickerDialog(this, dateFrom, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            } else {
                new DatePickerDialog(this, dateFrom, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH) - 7).show();
            }
        }
        if(view == btnGrafikSampaiTgl){
            new DatePickerDialog(this, dateTo, myCalendar2.get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH), myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
        }

        if(view == btnResetChart){
            // Labels go back to the default range, both calendars to today's date, and the next
            // From picker again opens seven days back.
            setDefaultDate();
            Calendar cal = Calendar.getInstance();
            myCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
            myCalendar2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
            sudahInit = false;
        }
        if(view == btnOKChart){
            // Both calendars start at now, so a label that fails to parse counts as now; if both
            // fail the difference is 0 days and the minimum-one-day toast shows.
            Calendar calDari = Calendar.getInstance(), calSampai = Calendar.getInstance();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                calDari.setTime(simpleDateFormat.parse(txtDariTgl.getText().toString()));
                calSampai.setTime(simpleDateFormat.parse(txtSampaiTgl.getText().toString()));
            } catch (Exception e){
                e.printStackTrace();
            }

            // Whole days, truncated. Labels 7 days apart give 604,800,000 ms / 86,400,000 = 7; each
            // date's zone and DST offsets are added, so a daylight-saving change loses no day.
            long durationDays = ((calSampai.getTimeInMillis() + calSampai.get(Calendar.ZONE_OFFSET) + calSampai.get(Calendar.DST_OFFSET))
                    - (calDari.getTimeInMillis() + calDari.get(Calendar.ZONE_OFFSET) + calDari.get(Calendar.DST_OFFSET))) / (60 * 60 * 24 * 1000);

            // Negative means To is before From, zero means the same day; only one day or more
            // opens the chart.
            if(durationDays < 0){
                Toast.makeText(getApplicationContext(), "Tanggal Sampai tidak boleh sebelum tanggal Dari !!", Toast.LENGTH_SHORT).show();
            } else if(durationDays == 0){
                Toast.makeText(getApplicationContext(), "Jarak antar tanggal minimal sehari !!", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(getApplicationContext(), ChartResultActivity.class);
                // The labels are sent as dd/MM/yyyy text and not as calendars.
                i.putExtra("tglDari", txtDariTgl.getText().toString());
                i.putExtra("tglSampai", txtSampaiTgl.getText().toString());
                startActivity(i);
            }
        }
    }

    private void updateLabelFrom(){
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtDariTgl.setText(sdf.format(myCalendar.getTime()));

        // Only a From pick sets the flag; picking a To date never changes it.
        sudahInit = true;
    }

    private void updateLabelTo(){
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtSampaiTgl.setText(sdf.format(myCalendar2.getTime()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Calendar is lenient by default, so day minus seven rolls into the previous month: on the 3rd
     * it lands on the 27th after a 31-day month or the 24th after a 28-day month. myCalendar and
     * myCalendar2 are left untouched.
     */
    private void setDefaultDate(){
        Calendar calDari = Calendar.getInstance();
        calDari.set(calDari.get(Calendar.YEAR), calDari.get(Calendar.MONTH),calDari.get(Calendar.DAY_OF_MONTH) - 7);
        Calendar calSampai = Calendar.getInstance();
        calSampai.set(calSampai.get(Calendar.YEAR),calSampai.get(Calendar.MONTH),calSampai.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        txtDariTgl.setText(simpleDateFormat.format(calDari.getTime()));
        txtSampaiTgl.setText(simpleDateFormat.format(calSampai.getTime()));
    }
}
