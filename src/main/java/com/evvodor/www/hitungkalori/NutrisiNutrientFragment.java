/*
 * Shows, for one selected day, the grams of protein, carbohydrate, fat and sugar eaten against
 * daily limits derived from a calorie need. The day is kept as English "d MMMM yyyy" text in
 * tanggalTerpilih. The date picker callback and the previous and next buttons each change it, then
 * run resetStateNutrisi, calcNutrient and displayValue in that order, passing results through the
 * fields. calcNutrient reads totals and macro shares from MakananRepo and computes limits,
 * percentages and remaining grams, and displayValue only copies them into views. Values read from
 * SharedPreferences decide whether ads load and whether the sugar figures or an upgrade button are
 * shown.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NutrisiNutrientFragment extends Fragment implements DatePickerListener{

    // Initialize variables
    TextView tvTotalProteinNutrient, tvMaxProteinNutrient, tvSisaProteinNutrient;
    TextView tvTotalKarbNutrient, tvMaxKarbNutrient, tvSisaKarbNutrient;
    TextView tvTotalLemakNutrient, tvMaxLemakNutrient, tvSisaLemakNutrient;
    TextView tvTotalGulaNutrient, tvMaxGulaNutrient, tvSisaGulaNutrient;
    TextView txtTanggalNutrisi;
    ProgressBar progressBarProteinNutrient, progressBarKarbNutrient,
            progressBarLemakNutrient, progressBarGulaNutrient;
    LinearLayout ll_not_premium_gula, ll_premium_gula

            ,ll_premium_ads;

    ImageButton btnNextDate, btnPrevDate;
    Button btnUpgradePremiumGula;
    FrameLayout adContainer;

    AdRequest adRequest;
    AdView adView;

    /**
     * Selected day as English text with day number, full month name and year. It is the key passed
     * to every MakananRepo query and must parse with the "d MMMM yyyy" patterns used below.
     */
    String tanggalTerpilih = "";
    String budgetKalori = "";
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_DURASI = "1";

    public static final String PREFS_KEY_TGL_START = "";

    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    /**
     * Only the exact value "ya" turns ads off and shows the sugar figures; any other value,
     * including the default "tidak", keeps ads and the upgrade prompt.
     */
    String noAds = "tidak";
    /**
     * Chooses the upgrade screen: "tipe1", which is also the default, opens UpgradeMemberActivity,
     * and anything else opens UpgradeMemberOldActivity.
     */
    String remotePrice = "";

    Double limitKebutuhanKalori = 0.0;
    Double limitKarb = 0.0, limitProtein = 0.0, limitLemak = 0.0, limitGula = 0.0;

    /**
     * Grams still allowed for the day, clamped to zero once the total passes the limit.
     */
    Double dblSisaProt = 0.0, dblSisaKarb = 0.0, dblSisaLemak = 0.0, dblSisaGula = 0.0;

    /**
     * Share of each limit already eaten, in percent; it may exceed 100 and is truncated to an int
     * for the progress bars.
     */
    Double persenProtein = 0.0;
    Double persenKarb = 0.0;
    Double persenLemak = 0.0;
    Double persenGula = 0.0;


    String strKomposisiKarb = "", strKomposisiProt = "", strKomposisiLemak = "";
    String strTotalProtein = "", strTotalKarb = "", strTotalLemak = "", strTotalGula = "";

    int durasiInt = 0;

    HashMap<String, String> komposisi_makro = new HashMap<String, String>();
    ArrayList<HashMap<String, String>> total_makro = new ArrayList<HashMap<String, String>>();

    HorizontalPicker horizontalPicker;
    String dateStart;
    String dateTarget;


    public NutrisiNutrientFragment() {}

    /**
     * The arguments stored here are not read by onCreate, which takes the selected date from a
     * "tanggalnya" argument instead.
     */
    public static NutrisiNutrientFragment newInstance(int someInt, String someTitle) {
        NutrisiNutrientFragment nutrisiNutrientFragment = new NutrisiNutrientFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt", someInt);
        bundle.putString("someTitle", someTitle);
        nutrisiNutrientFragment.setArguments(bundle);
        return nutrisiNutrientFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            tanggalTerpilih = getArguments().getString("tanggalnya");

        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view found here is released again in onDestroyView, so these fields hold views
        // only between the two callbacks.
        View myInflatedView = inflater.inflate(R.layout.fragment_nutrisi_nutrient, container, false);
        tvTotalProteinNutrient = (TextView) myInflatedView.findViewById(R.id.tvTotalProteinNutrient);
        tvMaxProteinNutrient = (TextView) myInflatedView.findViewById(R.id.tvMaxProteinNutrient);
        tvSisaProteinNutrient = (TextView) myInflatedView.findViewById(R.id.tvSisaProteinNutrient);

        tvTotalKarbNutrient = (TextView) myInflatedView.findViewById(R.id.tvTotalKarbNutrient);
        tvMaxKarbNutrient = (TextView) myInflatedView.findViewById(R.id.tvMaxKarbNutrient);
        tvSisaKarbNutrient = (TextView) myInflatedView.findViewById(R.id.tvSisaKarbNutrient);

        tvTotalLemakNutrient = (TextView) myInflatedView.findViewById(R.id.tvTotalLemakNutrient);
        tvMaxLemakNutrient = (TextView) myInflatedView.findViewById(R.id.tvMaxLemakNutrient);
        tvSisaLemakNutrient = (TextView) myInflatedView.findViewById(R.id.tvSisaLemakNutrient);

        txtTanggalNutrisi = (TextView) myInflatedView.findViewById(R.id.txtTanggalNutrisi);

        tvMaxGulaNutrient = (TextView) myInflatedView.findViewById(R.id.tvMaxGulaNutrient);
        tvTotalGulaNutrient = (TextView) myInflatedView.findViewById(R.id.tvTotalGulaNutrient);
        tvSisaGulaNutrient = (TextView) myInflatedView.findViewById(R.id.tvSisaGulaNutrient);

        progressBarProteinNutrient = (ProgressBar) myInflatedView.findViewById(R.id.progressBarProteinNutrient);
        progressBarKarbNutrient = (ProgressBar) myInflatedView.findViewById(R.id.progressBarKarbNutrient);
        progressBarLemakNutrient = (ProgressBar) myInflatedView.findViewById(R.id.progressBarLemakNutrient);

        progressBarGulaNutrient = (ProgressBar) myInflatedView.findViewById(R.id.progressBarGulaNutrient);

        btnNextDate = (ImageButton) myInflatedView.findViewById(R.id.btnNextDate);
        btnPrevDate = (ImageButton) myInflatedView.findViewById(R.id.btnPrevDate);

        btnUpgradePremiumGula = (Button) myInflatedView.findViewById(R.id.btnUpgradePremiumGula);
        ll_not_premium_gula = (LinearLayout) myInflatedView.findViewById(R.id.ll_not_premium_gula);
        ll_premium_gula = (LinearLayout) myInflatedView.findViewById(R.id.ll_premium_gula);

        // A fresh request is built for each view, and an ad view kept from an earlier view is
        // destroyed before the field points at the new layout's ad view.
        adRequest = new AdRequest.Builder().build();
        if (adView != null) {
            adView.destroy();
        }
        adView = myInflatedView.findViewById(R.id.adsView);

        adContainer = (FrameLayout)  myInflatedView.findViewById(R.id.memory_ads_container);

        // get budget from sharedpreferences
        SharedPreferences prefUtils = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The budget defaults to "0", which makes calcNutrient fall back to MakananRepo's calorie
        // need. A duration that is not integer text makes parseInt throw out of onCreateView.
        budgetKalori = prefUtils.getString(PREFS_KEY_BUDGET, "0");
        // The start date must be "dd/MM/yyyy" text for calcNutrient to parse it.
        dateStart = prefUtils.getString(PREFS_KEY_TGL_START, "");
        durasiInt = Integer.parseInt(prefUtils.getString(PREFS_KEY_DURASI, "0"));

        noAds = prefUtils.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = prefUtils.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        horizontalPicker = (HorizontalPicker) myInflatedView.findViewById(R.id.datePicker);
        horizontalPicker.setListener(this);
        // set number of days to load before and after the selected date
        horizontalPicker.setDays(20);
// set offset of the start date. for example if it is called today and offset is 2, the first day will be 2 days before today
        horizontalPicker.setOffset(10);
// hide the today button
        horizontalPicker.showTodayButton(false);
// init the component after all properties are set
        horizontalPicker.init();

        // Moves the picker to the selected day. A null or unparseable date is only logged, and the
        // text and figures below are still filled from the same string.
        try{


            DateTimeFormatter dtf = DateTimeFormat.forPattern("d MMMM yyyy").withLocale(Locale.ENGLISH);
            DateTime dt = DateTime.parse(tanggalTerpilih, dtf);
            horizontalPicker.setDate(dt);

        } catch (Exception e) {
            e.printStackTrace();
        }

        txtTanggalNutrisi.setText(tanggalTerpilih);
        calcNutrient(tanggalTerpilih);

        displayValue();

        // Steps one calendar day back; Calendar.add rolls across month and year ends, so the first
        // of a month becomes the last day of the previous month. Locale.US and Locale.ENGLISH both
        // give English month names, so the string keeps the format onDateSelected produces. The
        // picker's own selection is not moved here.
        btnPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Calendar cal = Calendar.getInstance();

                    SimpleDateFormat simpleDateFormat;
                    simpleDateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);

                    cal.setTime(simpleDateFormat.parse(tanggalTerpilih));

                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    tanggalTerpilih = simpleDateFormat.format(cal.getTime());

                    txtTanggalNutrisi.setText(tanggalTerpilih);
                    resetStateNutrisi();
                    calcNutrient(tanggalTerpilih);
                    displayValue();

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // Same as the previous-day button but one day forward, e.g. the last day of a month
        // becomes the first of the next.
        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Calendar cal = Calendar.getInstance();

                    SimpleDateFormat simpleDateFormat;
                    simpleDateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);

                    cal.setTime(simpleDateFormat.parse(tanggalTerpilih));

                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    tanggalTerpilih = simpleDateFormat.format(cal.getTime());

                    txtTanggalNutrisi.setText(tanggalTerpilih);
                    resetStateNutrisi();
                    calcNutrient(tanggalTerpilih);
                    displayValue();

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        btnUpgradePremiumGula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remotePrice.equals("tipe1")) {

                    Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);

                }



            }
        });

        // Any value other than "ya" counts as a non-premium user: an ad is requested and the sugar
        // section is swapped for the upgrade prompt.
        if (!noAds.equals("ya")) {

            try {
                adView.resume();
            } catch (Exception e) {

            }

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // code to show ads only when ad is loaded(when internet connection available)
                    adView.setVisibility(View.VISIBLE);
                }
            });

            ll_premium_gula.setVisibility(View.GONE);
            ll_not_premium_gula.setVisibility(View.VISIBLE);

        } else {
            // Premium: no ad request is made, the whole ad container is hidden and the sugar
            // figures replace the upgrade prompt.
            adContainer.setVisibility(View.GONE);
            ll_premium_gula.setVisibility(View.VISIBLE);
            ll_not_premium_gula.setVisibility(View.GONE);

        }

        return myInflatedView;
    }

    /**
     * Fills the limit, total, percentage and remaining fields for the given day and touches no
     * view, so displayValue must run afterwards to show them.
     */
    private void calcNutrient(String theTanggalTerpilih) {

        MakananRepo makananRepo = new MakananRepo(getContext());

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        Calendar selectedCal = Calendar.getInstance();
        Calendar startDateCal = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat;
        SimpleDateFormat simpleDateFormatDB;

        try {
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            simpleDateFormatDB = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

            // If any parse fails, the remaining calendars keep the moment they were created.
            // endCal is created before selectedCal, so the window check below normally fails and the
            // repository's calorie need is used.
            startCal.setTime(simpleDateFormat.parse(dateStart));

            // Adds durasiInt days by setting an out-of-range day of month, which the lenient
            // default Calendar normalises. For example, day 25 with a duration of 10 becomes day
            // 35, which is the 4th or 5th of the following month depending on the month's length.
            startCal.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH),
                    startCal.get(Calendar.DAY_OF_MONTH) + durasiInt);

            // The end date goes to text and back so that endCal, like the parsed start and
            // selected days, sits at midnight and the comparisons below compare whole days.
            dateTarget = simpleDateFormat.format(startCal.getTime());

            selectedCal.setTime(simpleDateFormatDB.parse(theTanggalTerpilih));
            endCal.setTime(simpleDateFormat.parse(dateTarget));
            startDateCal.setTime(simpleDateFormat.parse(dateStart));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The stored budget applies only when it is positive and the selected day is on or after
        // the start day and strictly before start plus durasiInt. For example, a start on the 1st
        // with a duration of 7 covers the 1st to the 7th, and the 8th already uses MakananRepo's
        // calorie need. A budget that is not numeric text makes Double.valueOf throw.
        if (Double.valueOf(budgetKalori) > 0) {

            if (selectedCal.before(endCal) && (selectedCal.after(startDateCal) || selectedCal.equals(startDateCal))) {
                limitKebutuhanKalori = Double.valueOf(budgetKalori);

            } else {
                limitKebutuhanKalori = makananRepo.getKebutuhanKalori();
            }

        } else {
            limitKebutuhanKalori = makananRepo.getKebutuhanKalori();
        }

        // Macro shares are percent-of-calories strings under "komposisi_karb", "komposisi_prot"
        // and "komposisi_lemak"; a missing one makes parseDouble below throw.
        komposisi_makro = makananRepo.getKomposisiMakro();


        strKomposisiKarb = komposisi_makro.get("komposisi_karb");
        strKomposisiProt = komposisi_makro.get("komposisi_prot");
        strKomposisiLemak = komposisi_makro.get("komposisi_lemak");

        // get komposisi nutrisi terpilih
        total_makro = makananRepo.getPieMakroNutrisi(theTanggalTerpilih);


        // hitung kalori terpilih 2 aktual

        strTotalKarb = total_makro.get(0).get("karbohidrat");
        // Only the first row of the day's macro totals is read, so getPieMakroNutrisi must return
        // at least one row. The totals stay as the repository's text and are displayed unchanged.
        strTotalLemak = total_makro.get(0).get("lemak");
        strTotalProtein = total_makro.get(0).get("protein");

        // A null total is treated as zero grams, both for display and for the arithmetic below.
        if (strTotalProtein == null) {
            strTotalProtein = "0";

        }
        if (strTotalKarb == null) {
            strTotalKarb = "0";
        }

        if (strTotalLemak == null) {
            strTotalLemak = "0";
        }

        double totalGulaVar = makananRepo.getNutrisiGula(theTanggalTerpilih);

        // Locale.US keeps a dot decimal separator so parseDouble below accepts the text, and one
        // decimal place rounds, e.g. 12.34 to "12.3".
        strTotalGula = String.format(Locale.US, "%.1f", totalGulaVar);

        if (strTotalGula == null) {
            strTotalGula = "0";
        }

        // The limit in grams is the macro's share of the calorie need divided by kcal per gram: 4
        // for carbohydrate and protein, 9 for fat. For example, 2000 kcal with a 50% carbohydrate
        // share gives 1000 / 4 = 250 g, and a 30% fat share gives 600 / 9 ≈ 66.7 g, shown as 67.
        limitKarb = (((Double.parseDouble(strKomposisiKarb) / 100) * limitKebutuhanKalori) / 4);
        limitProtein = (((Double.parseDouble(strKomposisiProt) / 100) * limitKebutuhanKalori) / 4);
        limitLemak = (((Double.parseDouble(strKomposisiLemak) / 100) * limitKebutuhanKalori) / 9);

        // sugar limit: 10% of the calorie need, 4 kcal per gram
        limitGula = (limitKebutuhanKalori / 10) / 4;


        // Percent of the limit eaten, e.g. 125 g of a 250 g limit gives 50. A zero limit makes the
        // division give Infinity or NaN, which intValue in displayValue turns into
        // Integer.MAX_VALUE or 0.
        persenKarb = (Double.parseDouble(strTotalKarb) / limitKarb) * 100;
        persenLemak = (Double.parseDouble(strTotalLemak) / limitLemak) * 100;
        persenProtein = (Double.parseDouble(strTotalProtein) / limitProtein) * 100;

        persenGula = (Double.parseDouble(strTotalGula) / limitGula) * 100;


        // Remaining grams are clamped at zero, so a day over its limit shows "Sisa : 0g" rather
        // than a negative amount.
        dblSisaProt = limitProtein - Double.parseDouble(strTotalProtein);
        if (dblSisaProt < 0) {
            dblSisaProt = 0.0;
        }
        dblSisaKarb = limitKarb - Double.parseDouble(strTotalKarb);
        if (dblSisaKarb < 0) {
            dblSisaKarb = 0.0;
        }
        dblSisaLemak = limitLemak - Double.parseDouble(strTotalLemak);
        if (dblSisaLemak < 0) {
            dblSisaLemak = 0.0;
        }

        dblSisaGula = limitGula - Double.parseDouble(strTotalGula);
        if (dblSisaGula < 0) {
            dblSisaGula = 0.0;
        }

    }

    /**
     * Clears the totals, remaining grams and macro shares between days; limits and percentages are
     * left for calcNutrient to overwrite.
     */
    private void resetStateNutrisi() {
        strKomposisiKarb = "";
        strKomposisiLemak = "";
        strKomposisiProt = "";

        dblSisaProt = 0.0;
        dblSisaKarb = 0.0;
        dblSisaLemak = 0.0;

        dblSisaGula = 0.0;

        strTotalProtein = "0";
        strTotalKarb = "0";
        strTotalLemak = "0";

        strTotalGula = "0";

    }

    /**
     * Totals are shown as the text received, while limits and remaining grams are rounded to whole
     * grams. Each progress bar gets the truncated percentage, which ProgressBar clamps to its
     * range. This needs the views bound in onCreateView.
     */
    private void displayValue() {
        tvTotalProteinNutrient.setText("Total : " + strTotalProtein);
        tvMaxProteinNutrient.setText("Batas : " + String.format(Locale.US, "%.0f", limitProtein) + "g");
        tvSisaProteinNutrient.setText("Sisa : " + String.format(Locale.US, "%.0f", dblSisaProt) + "g");
        progressBarProteinNutrient.setProgress(persenProtein.intValue());

        tvTotalKarbNutrient.setText("Total : " + strTotalKarb);
        tvMaxKarbNutrient.setText("Batas : " + String.format(Locale.US, "%.0f", limitKarb) + "g");
        tvSisaKarbNutrient.setText("Sisa : " + String.format(Locale.US, "%.0f", dblSisaKarb) + "g");
        progressBarKarbNutrient.setProgress(persenKarb.intValue());

        tvTotalLemakNutrient.setText("Total : " + strTotalLemak);
        tvMaxLemakNutrient.setText("Batas : " + String.format(Locale.US, "%.0f", limitLemak) + "g");
        tvSisaLemakNutrient.setText("Sisa : " + String.format(Locale.US, "%.0f", dblSisaLemak) + "g");
        progressBarLemakNutrient.setProgress(persenLemak.intValue());

        tvTotalGulaNutrient.setText("Total : " + strTotalGula);
        tvMaxGulaNutrient.setText("Batas : " + String.format(Locale.US, "%.0f", limitGula) + "g");
        tvSisaGulaNutrient.setText("Sisa : " + String.format(Locale.US, "%.0f", dblSisaGula) + "g");
        progressBarGulaNutrient.setProgress(persenGula.intValue());
    }

    /**
     * Unhooks the picker listener and pauses the ad before dropping every view reference. The ad
     * view itself is kept so onDestroy or the next onCreateView can destroy it. Exceptions from
     * the picker and ad calls are ignored so teardown still reaches super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        try {

            if (horizontalPicker != null) {
                horizontalPicker.setListener(null);
            }

        } catch (Exception e) {

        }

        try {
            if (adView != null) {
                adView.setAdListener(null);
                adView.pause();
            }
        } catch (Exception e) {

        }

        tvTotalProteinNutrient = null;
        tvMaxProteinNutrient = null;
        tvSisaProteinNutrient = null;

        tvTotalKarbNutrient = null;
        tvMaxKarbNutrient = null;
        tvSisaKarbNutrient = null;

        tvTotalLemakNutrient = null;
        tvMaxLemakNutrient = null;
        tvSisaLemakNutrient = null;

        tvTotalGulaNutrient = null;
        tvMaxGulaNutrient = null;
        tvSisaGulaNutrient = null;

        txtTanggalNutrisi = null;

        progressBarProteinNutrient = null;
        progressBarKarbNutrient = null;
        progressBarLemakNutrient = null;

        progressBarGulaNutrient = null;

        ll_not_premium_gula = null;
        ll_premium_gula = null;
        ll_premium_ads = null;

        btnNextDate = null;
        btnPrevDate = null;

        btnUpgradePremiumGula = null;

        adContainer = null;

        horizontalPicker = null;

        super.onDestroyView();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Picker callback. It formats the chosen day in the same English pattern as the buttons and
     * then runs the same reset, calculation and display sequence. It writes to txtTanggalNutrisi,
     * so onDestroyView removes this listener before clearing the view fields.
     */
    @Override
    public void onDateSelected(DateTime selectedTgl) {
        final DateTimeFormatter formatter = DateTimeFormat.forPattern("d MMMM yyyy").withLocale(Locale.ENGLISH);
        tanggalTerpilih = formatter.print(selectedTgl);
        txtTanggalNutrisi.setText(tanggalTerpilih);

        resetStateNutrisi();
        calcNutrient(tanggalTerpilih);
        displayValue();
    }
}
