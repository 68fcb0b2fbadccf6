/*
 * Shows and edits how the day's calorie target is split into breakfast, lunch, dinner and snack
 * shares. onCreate loads the saved shares and personal data from MakananRepo, then picks the
 * calorie total: a budget from SharedPreferences if today falls inside the budget's date window,
 * otherwise the stored daily need. Each of the four meal rows opens a number-picker dialog whose
 * OK button changes only the in-memory share and its kcal label. The update button saves the four
 * shares only when they add up to 100, then returns to the diary screen. The four share strings,
 * dblKalori and indexPilihan are the fields that link the dialogs to the update button.
 */
package com.evvodor.www.hitungkalori;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every listener is an anonymous class created in onCreate, so all behaviour after setup runs
 * through fields on this activity.
 */
public class KomposisiTargetMakananActivity extends AppCompatActivity {

    RelativeLayout rl_komposisi_sarapan;
    RelativeLayout rl_komposisi_makan_siang;
    RelativeLayout rl_komposisi_makan_malam;
    RelativeLayout rl_komposisi_snack;

    TextView tv_value_komposisi_kalori, tv_value_komposisi_sarapan, tv_value_komposisi_makan_siang, tv_value_komposisi_makan_malam, tv_value_komposisi_snack;
    TextView tv_komposisi_kalori, tv_komposisi_sarapan, tv_komposisi_makan_siang, tv_komposisi_makan_malam, tv_komposisi_snack;
    TextView tv_disp_sarapan, tv_disp_makan_siang, tv_disp_makan_malam, tv_disp_snack;
    Button btnUpdateKomposisi;

    HashMap<String, String> komposisi_makanan = new HashMap<>();
    HashMap<String, String> pribadi = new HashMap<String, String>();

    /**
     * dblKalori is set once in onCreate and every meal's kcal is derived from it as share / 100 *
     * dblKalori; the four meal doubles hold the latest derived values.
     */
    Double dblKalori, dblSarapan, dblMakanSiang, dblMakanMalam, dblSnack;

    /**
     * Shares are kept as the percentage text, for example "25". The dialogs compare them to
     * dispVal entries as strings and the update button parses them as integers.
     */
    String strKomposisiSarapan = "", strKomposisiMakanSiang  = "", strKomposisiMakanMalam  = "", strKomposisiSnack  = "";

    /**
     * durasiInt is the budget length in days read from preferences; indexPilihan is the picker
     * index that an OK button will apply.
     */
    Integer durasiInt = 0, indexPilihan = 0;

    /**
     * Both use the dd/MM/yyyy pattern. dateTarget stays empty when durasiInt is not positive or
     * its calculation throws.
     */
    String dateStart = "", dateTarget = "";

    /**
     * Name of the SharedPreferences file and the keys that onCreate reads the budget start date,
     * duration and calorie budget from.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREFS_KEY_DURASI = "1";
    public static final String PREFS_KEY_BUDGET = "0";

    /**
     * Placeholder only; onCreate replaces it with the stored budget before it is read.
     */
    Double budgetKalori = Double.valueOf("0.0");

    /**
     * The 19 choices the picker shows, as text. The picker itself works on their indexes 0 to 18,
     * and OK maps an index back to its text.
     */
    String dispVal[] = {"05","10","15","20","25","30","35","40","45","50","55","60","65","70","75","80","85","90","100"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komposisi_target_makanan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Kept as a local variable; the update button's listener captures it to save the shares.
        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
        komposisi_makanan = makananRepo.getKomposisiMakanan();
        pribadi = makananRepo.getPribadi();


        //ambil budget dan durasi target makan
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dateStart = settings.getString(PREFS_KEY_TGL_START, "");
        // Stored values are strings, so both are parsed here. A value that is not a number makes
        // parse throw at this point, outside any try block.
        durasiInt = Integer.parseInt(settings.getString(PREFS_KEY_DURASI, "1"));
        budgetKalori = Double.parseDouble(settings.getString(PREFS_KEY_BUDGET, "0"));

        // The end date is the start day plus durasiInt days. Example: start on day 10 with 7 days
        // gives day 17. Calendar is lenient by default, so day 28 plus 7 in a 30-day month rolls
        // over to day 5 of the next month. If parsing throws, for example on an empty start date,
        // the trace is printed and dateTarget stays empty.
        if (durasiInt > 0){
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format;
            try {
                format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                cal.setTime(format.parse(dateStart));
                int day = cal.get(Calendar.DATE);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                cal.set(year, month, day+durasiInt);
                dateTarget = format.format(cal.getTime());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Parsing runs in order, so if dateTarget fails to parse, dateStart is not parsed either.
        // A calendar that was not set keeps the time it got from getInstance.
        Calendar now = Calendar.getInstance();
        Calendar dateTargetCal = Calendar.getInstance();
        Calendar dateStartCal = Calendar.getInstance();
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            //get tgl sekarang
            now.setTime(new Date());

            //get tgl target
            dateTargetCal.setTime(format.parse(dateTarget));

            //get tgl start
            dateStartCal.setTime(format.parse(dateStart));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The budget applies only when it is positive, now is strictly before the target day at
        // 00:00 and now is at or after the start. Example: start on day 10 with 7 days gives a
        // target of day 17 at 00:00, so the budget covers day 10 through the end of day 16.
        // Otherwise the total comes from the "kebutuhankalori" entry of the personal data, parsed
        // as a double.
        if ((budgetKalori > 0) && (now.before(dateTargetCal)) && (now.after(dateStartCal) || now.equals(dateStartCal))){
            //pakai budget kalori
            dblKalori = budgetKalori;
        }else {
            //get dbl Kalori harian dari database
            dblKalori = Double.parseDouble(pribadi.get("kebutuhankalori"));
        }

        tv_komposisi_kalori = (TextView) findViewById(R.id.tv_komposisi_kalori);
        tv_komposisi_sarapan = (TextView) findViewById(R.id.tv_komposisi_sarapan);
        tv_komposisi_makan_siang = (TextView) findViewById(R.id.tv_komposisi_makan_siang);
        tv_komposisi_makan_malam = (TextView) findViewById(R.id.tv_komposisi_makan_malam);
        tv_komposisi_snack = (TextView) findViewById(R.id.tv_komposisi_snack);

        tv_value_komposisi_kalori = (TextView) findViewById(R.id.tv_value_komposisi_kalori);
        tv_value_komposisi_sarapan = (TextView) findViewById(R.id.tv_value_komposisi_sarapan);
        tv_value_komposisi_makan_siang = (TextView) findViewById(R.id.tv_value_komposisi_makan_siang);
        tv_value_komposisi_makan_malam = (TextView) findViewById(R.id.tv_value_komposisi_makan_malam);
        tv_value_komposisi_snack = (TextView) findViewById(R.id.tv_value_komposisi_snack);

        tv_disp_sarapan = (TextView) findViewById(R.id.tv_disp_sarapan);
        tv_disp_makan_siang = (TextView) findViewById(R.id.tv_disp_makan_siang);
        tv_disp_makan_malam = (TextView) findViewById(R.id.tv_disp_makan_malam);
        tv_disp_snack = (TextView) findViewById(R.id.tv_disp_snack);

        btnUpdateKomposisi = (Button) findViewById(R.id.btnUpdateKomposisi);

        rl_komposisi_sarapan = findViewById(R.id.rl_komposisi_sarapan);
        rl_komposisi_makan_siang = findViewById(R.id.rl_komposisi_makan_siang);
        rl_komposisi_makan_malam = findViewById(R.id.rl_komposisi_makan_malam);
        rl_komposisi_snack = findViewById(R.id.rl_komposisi_snack);

        //value komposisi makanan
        strKomposisiSarapan = komposisi_makanan.get("komposisi_sarapan");
        strKomposisiMakanSiang = komposisi_makanan.get("komposisi_makan_siang");
        strKomposisiMakanMalam = komposisi_makanan.get("komposisi_makan_malam");
        strKomposisiSnack = komposisi_makanan.get("komposisi_snack");

        // The total is shown with no decimals, so 1999.6 appears as "2000".
        tv_value_komposisi_kalori.setText(String.format(Locale.ENGLISH, "%.0f",dblKalori));

        tv_value_komposisi_sarapan.setText(strKomposisiSarapan+"%");
        tv_value_komposisi_makan_siang.setText(strKomposisiMakanSiang+"%");
        tv_value_komposisi_makan_malam.setText(strKomposisiMakanMalam+"%");
        tv_value_komposisi_snack.setText(strKomposisiSnack+"%");

        // Each share becomes kcal as percent / 100 * total. Example: "25" with 2000 gives 500.
        dblSarapan = Double.parseDouble(strKomposisiSarapan)/100 * dblKalori;
        dblMakanSiang = Double.parseDouble(strKomposisiMakanSiang)/100 * dblKalori;
        dblMakanMalam = Double.parseDouble(strKomposisiMakanMalam)/100 * dblKalori;
        dblSnack = Double.parseDouble(strKomposisiSnack)/100 * dblKalori;

        // The kcal labels are rounded to whole numbers, so the four labels can add up to one more
        // or less than the total.
        tv_disp_sarapan.setText(String.format(Locale.US, "%.0f",dblSarapan)+" kkal");
        tv_disp_makan_siang.setText(String.format(Locale.US, "%.0f",dblMakanSiang)+" kkal");
        tv_disp_makan_malam.setText(String.format(Locale.US, "%.0f",dblMakanMalam)+" kkal");
        tv_disp_snack.setText(String.format(Locale.US, "%.0f",dblSnack)+" kkal");

        //button komposisi
        rl_komposisi_sarapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog and picker are built on every click. The listeners below capture
                // the final references to this dialog and picker.
                final Dialog d = new Dialog(KomposisiTargetMakananActivity.this);
                d.setContentView(R.layout.custom_komposisi_picker);

                final NumberPicker sarapan_picker_number = d.findViewById(R.id.komposisi_value);
                // Labels come from dispVal while the picker's own value range is 0 to
                // dispVal.length - 1. Blocking descendant focus keeps the inner text field from
                // taking focus, so values are only chosen by scrolling.
                sarapan_picker_number.setDisplayedValues(dispVal);
                sarapan_picker_number.setMinValue(0);
                sarapan_picker_number.setMaxValue(dispVal.length - 1);
                sarapan_picker_number.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                // Finds the index of the current share by exact string match. "5" would not match
                // "05". With no match the index stays 0, so the dialog opens on "05" and OK would
                // apply it.
                int index_display_val = 0;
                for (int i=0; i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiSarapan)){
                        index_display_val = i;
                    }
                }

                sarapan_picker_number.setValue(index_display_val);
                // indexPilihan is one field shared by all four dialogs. It is reset to the current
                // index each time a dialog opens, so OK without scrolling keeps the existing
                // share.
                indexPilihan = index_display_val;

                sarapan_picker_number.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        // When scrolling stops, the picker's settled value is read as well as each
                        // step from onValueChange. Either way indexPilihan ends as the index OK
                        // will use.
                        indexPilihan = sarapan_picker_number.getValue();
                    }
                });

                sarapan_picker_number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                // The dialog is made two thirds of the screen width by integer math. Example: 1080
                // px gives 720 px.
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(20, 20, 20, 5);
                llp.width = d.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
                llp.gravity = Gravity.CENTER;

                // Only the width and height reach the window, so the height stays WRAP_CONTENT.
                d.getWindow().setLayout(llp.width,llp.height);

                // Back presses and outside touches do not close the dialog; only its two buttons
                // do.
                d.setCancelable(false);

                Button btnOk = (Button)d.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)d.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker index is mapped back through dispVal. The change stays in
                        // memory until the update button saves it.
                        strKomposisiSarapan = String.valueOf(dispVal[indexPilihan]);
                        dblSarapan = (Double.parseDouble(strKomposisiSarapan)/100) * dblKalori;
                        tv_value_komposisi_sarapan.setText(strKomposisiSarapan+"%");
                        tv_disp_sarapan.setText(String.format(Locale.ENGLISH, "%.0f",dblSarapan)+" kkal");
                        d.cancel();
                    }
                });

                // Cancel leaves the share and labels as they were. indexPilihan may keep a
                // scrolled value, but the next dialog resets it when it opens.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.cancel();
                    }
                });

                d.show();
            }
        });


        // Lunch works like breakfast: same layout, same shared indexPilihan, but it reads and
        // writes strKomposisiMakanSiang, dblMakanSiang and the lunch labels.
        rl_komposisi_makan_siang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog d = new Dialog(KomposisiTargetMakananActivity.this);
                d.setContentView(R.layout.custom_komposisi_picker);

                final NumberPicker makan_siang_picker_number = d.findViewById(R.id.komposisi_value);

                makan_siang_picker_number.setDisplayedValues(dispVal);
                makan_siang_picker_number.setMinValue(0);
                makan_siang_picker_number.setMaxValue(dispVal.length - 1);
                makan_siang_picker_number.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int index_display_val = 0;
                for (int i=0; i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiMakanSiang)){
                        index_display_val = i;
                    }
                }

                makan_siang_picker_number.setValue(index_display_val);
                indexPilihan = index_display_val;

                makan_siang_picker_number.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        indexPilihan = makan_siang_picker_number.getValue();
                    }
                });

                makan_siang_picker_number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(20, 20, 20, 5);
                llp.width = d.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
                llp.gravity = Gravity.CENTER;

                d.getWindow().setLayout(llp.width,llp.height);

                d.setCancelable(false);

                Button btnOk = (Button)d.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)d.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the chosen index back through dispVal. The change stays in memory
                        // until the update button saves it.
                        strKomposisiMakanSiang = String.valueOf(dispVal[indexPilihan]);
                        dblMakanSiang = (Double.parseDouble(strKomposisiMakanSiang)/100) * dblKalori;
                        tv_value_komposisi_makan_siang.setText(strKomposisiMakanSiang+"%");
                        tv_disp_makan_siang.setText(String.format(Locale.ENGLISH, "%.0f",dblMakanSiang)+" kkal");
                        d.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.cancel();
                    }
                });

                d.show();
            }
        });

        // Dinner uses the same dialog pattern, tied to strKomposisiMakanMalam, dblMakanMalam and
        // the dinner labels.
        rl_komposisi_makan_malam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog d = new Dialog(KomposisiTargetMakananActivity.this);
                d.setContentView(R.layout.custom_komposisi_picker);

                final NumberPicker makan_malam_picker_number = d.findViewById(R.id.komposisi_value);

                makan_malam_picker_number.setDisplayedValues(dispVal);
                makan_malam_picker_number.setMinValue(0);
                makan_malam_picker_number.setMaxValue(dispVal.length - 1);
                makan_malam_picker_number.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int index_display_val = 0;
                for (int i=0; i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiMakanMalam)){
                        index_display_val = i;
                    }
                }

                makan_malam_picker_number.setValue(index_display_val);
                indexPilihan = index_display_val;

                makan_malam_picker_number.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        indexPilihan = makan_malam_picker_number.getValue();
                    }
                });

                makan_malam_picker_number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(20, 20, 20, 5);
                llp.width = d.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
                llp.gravity = Gravity.CENTER;

                d.getWindow().setLayout(llp.width,llp.height);

                d.setCancelable(false);

                Button btnOk = (Button)d.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)d.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the chosen dinner share in memory only.
                        strKomposisiMakanMalam = String.valueOf(dispVal[indexPilihan]);
                        dblMakanMalam = (Double.parseDouble(strKomposisiMakanMalam)/100) * dblKalori;
                        tv_value_komposisi_makan_malam.setText(strKomposisiMakanMalam+"%");
                        tv_disp_makan_malam.setText(String.format(Locale.ENGLISH, "%.0f",dblMakanMalam)+" kkal");
                        d.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.cancel();
                    }
                });

                d.show();
            }
        });

        // Snack uses the same dialog pattern, tied to strKomposisiSnack, dblSnack and the snack
        // labels.
        rl_komposisi_snack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog d = new Dialog(KomposisiTargetMakananActivity.this);
                d.setContentView(R.layout.custom_komposisi_picker);

                final NumberPicker snack_picker_number = d.findViewById(R.id.komposisi_value);

                snack_picker_number.setDisplayedValues(dispVal);
                snack_picker_number.setMinValue(0);
                snack_picker_number.setMaxValue(dispVal.length - 1);
                snack_picker_number.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int index_display_val = 0;
                for (int i=0; i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiSnack)){
                        index_display_val = i;
                    }
                }

                snack_picker_number.setValue(index_display_val);
                indexPilihan = index_display_val;

                snack_picker_number.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        indexPilihan = snack_picker_number.getValue();
                    }
                });

                snack_picker_number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(20, 20, 20, 5);
                llp.width = d.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
                llp.gravity = Gravity.CENTER;

                d.getWindow().setLayout(llp.width,llp.height);

                d.setCancelable(false);

                Button btnOk = (Button)d.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)d.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the chosen snack share in memory only.
                        strKomposisiSnack = String.valueOf(dispVal[indexPilihan]);
                        dblSnack = (Double.parseDouble(strKomposisiSnack)/100) * dblKalori;
                        tv_value_komposisi_snack.setText(strKomposisiSnack+"%");
                        tv_disp_snack.setText(String.format(Locale.ENGLISH, "%.0f",dblSnack)+" kkal");
                        d.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.cancel();
                    }
                });

                d.show();
            }
        });

        // Checks and saves all four shares at once. This is the only place the choices made in the
        // dialogs are written to the repository.
        btnUpdateKomposisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt accepts leading zeros, so "05" counts as 5.
                Integer sarapan_akhir_int = Integer.parseInt(strKomposisiSarapan);
                Integer makan_siang_akhir_int = Integer.parseInt(strKomposisiMakanSiang);
                Integer makan_malam_akhir_int = Integer.parseInt(strKomposisiMakanMalam);
                Integer snack_akhir_int = Integer.parseInt(strKomposisiSnack);

                Integer total_persen = sarapan_akhir_int + makan_siang_akhir_int + makan_malam_akhir_int + snack_akhir_int;

                // Example: 25 + 30 + 30 + 15 = 100 is saved. 25 + 30 + 30 + 20 = 105 only shows
                // the failure toast; nothing is saved and the screen stays open with its in-memory
                // choices.
                if (total_persen != 100){
                    Toast.makeText(getApplicationContext(), "Update Komposisi Gagal dilakukan !! Total Persentase tidak sama dengan 100%", Toast.LENGTH_SHORT).show();
                }else{
                    makananRepo.updateKomposisiMakanan(strKomposisiSarapan,strKomposisiMakanSiang,strKomposisiMakanMalam,strKomposisiSnack);
                    Toast.makeText(getApplicationContext(), "Update Komposisi Berhasil !!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(KomposisiTargetMakananActivity.this, DiaryMainNewActivity.class);
                    // CLEAR_TOP removes activities above an existing diary screen in the task.
                    // SINGLE_TOP lets that screen receive the intent instead of a new instance
                    // being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    // Called right after finish so that this exit uses the slide animations.
                    overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                }
            }
        });

    }

    /**
     * Makes the toolbar's up arrow act as the back button; returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
