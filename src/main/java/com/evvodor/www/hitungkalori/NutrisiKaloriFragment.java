/*
 * Shows one day's meal nutrition summary: a pie chart of each meal type's share of the day's
 * calories, the day's total against a stored budget, and, only when the stored no-ads flag is
 * "ya", the two highest-calorie foods. The selected day is held as a "d MMMM yyyy" string in
 * tanggalTerpilih. It changes through the horizontal picker (via onDateSelected) or the previous
 * and next arrow buttons. Each change re-queries MakananRepo, resets and rewrites the percentage
 * labels, recomputes the total and then calls generatePieChart, which reads the shared
 * pieChartData field. Settings from the HITUNG_KALORI preferences decide the banner ad, the
 * premium offer banner, the top-food list and which upgrade screen opens.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.asp.fliptimerviewlibrary.CountDownClock;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Registers itself as the DatePickerListener, so the horizontal picker reports each picked day
 * back through onDateSelected.
 */
public class NutrisiKaloriFragment extends Fragment implements DatePickerListener {

    TextView txtTanggalNutrisi, txtSarapan, txtMakanSiang, txtMakanMalam, txtSnack;
    TextView tvLabelBreakfast, tvLabelLunch, tvLabelDinner, tvLabelSnack;
    /**
     * Selected day in "d MMMM yyyy" form with English month names. Every repository query receives
     * this string and the arrow handlers parse it back, so any value written here must keep that
     * form. It stays empty when no arguments are supplied.
     */
    String tanggalTerpilih = "";
    ImageButton btnNextDate, btnPrevDate;
    PieChart pieChart;
    /**
     * Rows from getPieNutrisi, read by their "jenis", "persen" and "total_kalori" keys. The field
     * is replaced on every date change and read directly by generatePieChart.
     */
    ArrayList<HashMap<String, String>> pieChartData;
    /**
     * Rows from getMakananTertinggiKalori; at most the first two are shown, through their
     * "makanan_nama" and "kalori" keys.
     */
    ArrayList<HashMap<String, String>> makananList;
    AdRequest adRequest;
    FrameLayout adContainer;
    AdView adView;
    TextView tvTargetKalori, tvTotalKalori;
    /**
     * Read from preferences and displayed as the raw string, without parsing, beside the computed
     * total.
     */
    String budgetKalori = "";
    TextView tvNamaMakananTertinggi, tvMakananTertinggi,tvNamaMakananTertinggi2, tvMakananTertinggi2;
    RelativeLayout rl_button_premium, rl_premium_offer, rl_makanan_tertinggi2;
    LinearLayout ll_premium_ads;
    Button btnUpgradePremium;
    /**
     * Preference file name and keys. The budget is stored under the literal key "0", and the
     * fasting flag is read further down with the same "puasa" literal.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    /**
     * Premium flag: only the exact value "ya" counts as premium. Any other value shows ads and
     * hides the top-food list.
     */
    String noAds = "tidak";
    /**
     * Chooses the upgrade screen at click time: "tipe1" opens UpgradeMemberActivity, and any other
     * value opens UpgradeMemberOldActivity.
     */
    String remotePrice = "tipe1";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    HorizontalPicker horizontalPicker;

    /**
     * Running sum of the day's "total_kalori" values; it is reset to zero before each recount.
     */
    Double dblTotalKalori = 0.0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NutrisiKaloriFragment() {

    }


    /**
     * Builds the fragment with an argument bundle that holds the two values under the keys
     * "someInt" and "someTitle".
     */
    public static NutrisiKaloriFragment newInstance(int someInt,
                                     String someTitle) {
        NutrisiKaloriFragment nutrisiKaloriFragment = new NutrisiKaloriFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        nutrisiKaloriFragment.setArguments(args);
        return nutrisiKaloriFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the "tanggalnya" argument is read. Without a bundle, tanggalTerpilih keeps its
        // empty default, and the later date parse fails and is logged.
        if (getArguments() != null) {
            tanggalTerpilih = getArguments().getString("tanggalnya");
        }
    }

    /**
     * Belongs to the fragment instance, not the view, so a view recreated on the same instance
     * does not replay the opening chart animation.
     */
    boolean hasAnimatedPieOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_nutrisi_kalori, container, false);
        // One request is built up front and reused by the delayed ad load below.
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) v.findViewById(R.id.adsView);


        // These values are read once per view creation; onResume refreshes only the fasting
        // labels.
        SharedPreferences pref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        budgetKalori = pref.getString(PREFS_KEY_BUDGET, "0");
        noAds = pref.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = pref.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");
        String isPuasa = pref.getString("puasa", "tidak");
        // The comparison ignores case, so "ya" and "YA" both switch the breakfast and dinner
        // labels to their fasting names.
        boolean isPuasaBool = "ya".equalsIgnoreCase(isPuasa);

        rl_premium_offer = (RelativeLayout) v.findViewById(R.id.rl_premium_offer);
        // Midnight at the start of the next day in the device time zone; the countdown ends there.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);

        // time left until midnight
        long interval = tomorrow.getTimeInMillis() - System.currentTimeMillis();

        // At 22:30:00 local time the interval is 1.5 hours, 5,400,000 ms, so the clock counts down
        // to midnight.
        CountDownClock wallC = (CountDownClock) v.findViewById(R.id.timerProgramCountdown);
        wallC.startCountDown(interval);
        // The day digits are hidden because the interval is at most one day. The third child of
        // the first row is found by position, so this code depends on the clock view's child
        // order.
        wallC.findViewById(R.id.firstDigitDays).setVisibility(View.GONE);
        wallC.findViewById(R.id.secondDigitDays).setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout) wallC.getChildAt(0);
        RelativeLayout rl = (RelativeLayout) ll.getChildAt(0);
        TextView tv = (TextView) rl.getChildAt(2);
        tv.setVisibility(View.GONE);

        TextView ddd = (TextView) wallC.findViewById(R.id.ddd);
        ddd.setText("Jam");
        ddd.setTextColor(Color.parseColor("#FFFFFF"));

        TextView ds = (TextView) wallC.findViewById(R.id.ds);
        ds.setText("Menit");
        ds.setTextColor(Color.parseColor("#FFFFFF"));

        TextView sssk = (TextView) wallC.findViewById(R.id.sssk);
        sssk.setText("Detik");
        sssk.setTextColor(Color.parseColor("#FFFFFF"));

        // The offer banner passes special_offer=ya to whichever upgrade screen remotePrice
        // selects. remotePrice holds the value loaded when the view was created.
        rl_premium_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remotePrice.equals("tipe1")) {
                    Intent intent = new Intent(getActivity(), UpgradeMemberActivity.class);
                    intent.putExtra("special_offer","ya");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UpgradeMemberOldActivity.class);
                    intent.putExtra("special_offer","ya");
                    startActivity(intent);
                }
            }
        });

        // The day of month is formatted as two digits, for example "07", which parseInt turns into
        // 7.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd");
        String formattedDate = df.format(c);

        // special offer is only shown on even days
        int dayNumber = Integer.parseInt(formattedDate);
        // Day 14 gives 14 % 2 == 0, so the banner shows unless the user is premium. Day 15 gives
        // 1, so the banner is hidden for everyone.
        if(( dayNumber % 2 ) == 0){
            if(!noAds.equals("ya")) {
                rl_premium_offer.setVisibility(View.VISIBLE);
            } else {
                rl_premium_offer.setVisibility(View.GONE);
            }
        }else{
            rl_premium_offer.setVisibility(View.GONE);
        }

        txtTanggalNutrisi = (TextView) v.findViewById(R.id.txtTanggalNutrisi);
        txtSarapan = (TextView) v.findViewById(R.id.txtSarapan);
        txtMakanSiang = (TextView) v.findViewById(R.id.txtMakanSiang);
        txtMakanMalam = (TextView) v.findViewById(R.id.txtMakanMalam);
        txtSnack = (TextView) v.findViewById(R.id.txtSnack);
        tvLabelBreakfast = (TextView) v.findViewById(R.id.tvLabelBreakfast);
        tvLabelLunch = (TextView) v.findViewById(R.id.tvLabelLunch);
        tvLabelDinner = (TextView) v.findViewById(R.id.tvLabelDinner);
        tvLabelSnack = (TextView) v.findViewById(R.id.tvLabelSnack);
        // The null checks let a layout without these labels still load. With the fasting flag on,
        // breakfast and dinner read "Sahur" and "Buka"; otherwise they read "Pagi" and "Malam".
        if (tvLabelBreakfast != null) tvLabelBreakfast.setText(isPuasaBool ? "Sahur" : "Pagi");
        if (tvLabelLunch != null) tvLabelLunch.setText("Siang");
        if (tvLabelDinner != null) tvLabelDinner.setText(isPuasaBool ? "Buka" : "Malam");
        if (tvLabelSnack != null) tvLabelSnack.setText("Snack");
        tvTargetKalori = (TextView) v.findViewById(R.id.tvTargetKalori);
        tvTotalKalori = (TextView) v.findViewById(R.id.tvTotalKalori);
        tvNamaMakananTertinggi = (TextView) v.findViewById(R.id.tvNamaMakananTertinggi);
        tvNamaMakananTertinggi2 = (TextView) v.findViewById(R.id.tvNamaMakananTertinggi2);
        tvMakananTertinggi = (TextView) v.findViewById(R.id.tvMakananTertinggi);
        tvMakananTertinggi2 = (TextView) v.findViewById(R.id.tvMakananTertinggi2);
        rl_makanan_tertinggi2 = (RelativeLayout) v.findViewById(R.id.rl_makanan_tertinggi2);
        rl_button_premium = (RelativeLayout) v.findViewById(R.id.rl_btn_premium);
        btnUpgradePremium = (Button) v.findViewById(R.id.btnUpgradePremium);
        btnNextDate = (ImageButton) v.findViewById(R.id.btnNextDate);
        btnPrevDate = (ImageButton) v.findViewById(R.id.btnPrevDate);
        adContainer = (FrameLayout) v.findViewById(R.id.memory_ads_container);
        pieChart = (PieChart) v.findViewById(R.id.pieChartNutrisi);

        // The listener is set and the picker configured before init; the block below then moves
        // the picker to the argument date.
        horizontalPicker = (HorizontalPicker) v.findViewById(R.id.datePicker);
        horizontalPicker.setListener(this);
        horizontalPicker.setDays(20);
        horizontalPicker.setOffset(10);
        horizontalPicker.showTodayButton(false);
        horizontalPicker.init();

        try {
            // Parsed with English month names, as the arrow buttons parse. If parsing fails,
            // including on null, the error is logged and the picker keeps its own initial date.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("d MMMM yyyy").withLocale(Locale.US);
            DateTime dateTime = DateTime.parse(tanggalTerpilih, dtf);
            horizontalPicker.setDate(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For non-premium users the ad view stays hidden until a load succeeds. For premium users
        // the whole ad container is removed.
        if(!noAds.equals("ya")) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            // The load is posted 400 ms later and skipped if the fragment's view is gone by then,
            // so a screen closed quickly does not load into a destroyed view.
            adView.postDelayed(new Runnable() {
                public void run() {
                    if (getView() != null) adView.loadAd(adRequest);
                }
            }, 400);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // The header and the budget show the raw strings, unformatted.
        txtTanggalNutrisi.setText(tanggalTerpilih);
        tvTargetKalori.setText(budgetKalori);

        //tampilkan pie chart data
        final MakananRepo makananRepo = new MakananRepo(getContext());
        // This single final repository is also captured and reused by both arrow handlers.
        pieChartData = makananRepo.getPieNutrisi(tanggalTerpilih);

        //tampilkan makanan tertinggi
        makananList = makananRepo.getMakananTertinggiKalori(tanggalTerpilih);

        // Premium users see up to two top-calorie foods. With one row the second block is hidden;
        // with no rows the first name reads "Belum Ada Data" and its calorie text is hidden.
        if(noAds.equals("ya")) {
            tvNamaMakananTertinggi.setVisibility(View.VISIBLE);
            if (makananList.size() > 0) {
                tvNamaMakananTertinggi.setText(makananList.get(0).get("makanan_nama"));
                tvMakananTertinggi.setText(makananList.get(0).get("kalori"));
                tvMakananTertinggi.setVisibility(View.VISIBLE);

                if (makananList.size() > 1) {
                    rl_makanan_tertinggi2.setVisibility(View.VISIBLE);
                    tvNamaMakananTertinggi2.setText(makananList.get(1).get("makanan_nama"));
                    tvMakananTertinggi2.setText(makananList.get(1).get("kalori"));
                    tvMakananTertinggi2.setVisibility(View.VISIBLE);
                } else {
                    rl_makanan_tertinggi2.setVisibility(View.GONE);
                }
            } else {
                rl_makanan_tertinggi2.setVisibility(View.GONE);
                tvMakananTertinggi.setVisibility(View.GONE);
                tvNamaMakananTertinggi.setText("Belum Ada Data");
            }
        } else {
            // Non-premium users get no food names, only the upgrade button.
            rl_makanan_tertinggi2.setVisibility(View.GONE);
            tvMakananTertinggi.setVisibility(View.GONE);
            tvNamaMakananTertinggi.setVisibility(View.GONE);
            rl_button_premium.setVisibility(View.VISIBLE);
        }

        // Opens the same screen that the offer banner would choose, but without the special_offer
        // extra.
        btnUpgradePremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remotePrice.equals("tipe1")) {
                    Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);
                }
            }
        });

        //tampilkan total Kalori
        dblTotalKalori = 0.0;
        // Each pie row must hold a numeric "total_kalori". For example, rows of 350.5, 420 and
        // 300.2 sum to 1070.7.
        if(pieChartData.size() > 0) {
            for (int i = 0; i < pieChartData.size(); i++) {
                dblTotalKalori = dblTotalKalori + Double.valueOf(pieChartData.get(i).get("total_kalori"));
            }
        }
        // Formats with no decimals and English digits, so 1070.7 displays as "1071".
        tvTotalKalori.setText(String.format(Locale.ENGLISH,"%.0f", dblTotalKalori));

        // Must run after pieChartData is assigned, because it reads the field directly.
        generatePieChart();

        // Steps the selected day back by one, using the same pattern and locale as the picker so
        // the string stays parseable. Calendar handles the rollover: the 1st of a month becomes
        // the last day of the previous month.
        btnPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, such as an empty or unparseable tanggalTerpilih or a non-numeric
                // value in the data, stops the update at that step and is logged.
                try{
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat formatTanggal = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                    Date convertedCurrentDate = formatTanggal.parse(tanggalTerpilih);

                    c.setTime(convertedCurrentDate);
                    c.add(Calendar.DATE, -1);

                    tanggalTerpilih = formatTanggal.format(c.getTime());
                    txtTanggalNutrisi.setText(tanggalTerpilih);

                    // The labels are reset first because generatePieChart only rewrites the labels
                    // of meal types that have rows. A meal with no rows on the new day therefore
                    // shows 0 %.
                    txtSarapan.setText("0 %");
                    txtMakanSiang.setText("0 %");
                    txtMakanMalam.setText("0 %");
                    txtSnack.setText("0 %");
                    //tampilkan pie chart data
                    pieChartData.clear();
                    // clear() empties the old list object before the field is pointed at the newly
                    // returned list.
                    pieChartData = makananRepo.getPieNutrisi(tanggalTerpilih);

                    //tampilkan makanan tertinggi
                    makananList.clear();
                    makananList = makananRepo.getMakananTertinggiKalori(tanggalTerpilih);

                    // The first name view's visibility is not changed in either branch here, so it
                    // keeps whatever onCreateView set.
                    if(noAds.equals("ya")) {
                        if (makananList.size() > 0) {
                            tvNamaMakananTertinggi.setText(makananList.get(0).get("makanan_nama"));
                            tvMakananTertinggi.setText(makananList.get(0).get("kalori"));
                            tvMakananTertinggi.setVisibility(View.VISIBLE);

                            if (makananList.size() > 1) {
                                rl_makanan_tertinggi2.setVisibility(View.VISIBLE);
                                tvNamaMakananTertinggi2.setText(makananList.get(1).get("makanan_nama"));
                                tvMakananTertinggi2.setText(makananList.get(1).get("kalori"));
                            } else {
                                rl_makanan_tertinggi2.setVisibility(View.GONE);
                            }
                        } else {
                            rl_makanan_tertinggi2.setVisibility(View.GONE);
                            tvMakananTertinggi.setVisibility(View.GONE);
                            tvNamaMakananTertinggi.setText("Belum Ada Data");
                        }
                    } else {
                        rl_makanan_tertinggi2.setVisibility(View.GONE);
                        tvMakananTertinggi.setVisibility(View.GONE);
                        tvNamaMakananTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium.setVisibility(View.VISIBLE);
                    }

                    //tampilkan total Kalori
                    dblTotalKalori = 0.0;
                    // Same recount as in onCreateView, done after the new rows are loaded.
                    if(pieChartData.size() > 0) {
                        for (int i = 0; i < pieChartData.size(); i++) {
                            dblTotalKalori = dblTotalKalori + Double.valueOf(pieChartData.get(i).get("total_kalori"));
                        }
                    }
                    tvTotalKalori.setText(String.format(Locale.ENGLISH,"%.0f", dblTotalKalori));

                    generatePieChart();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirrors the previous-day handler but adds one day, so the last day of a month becomes
        // the 1st of the next.
        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat formatTanggal = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                    Date convertedCurrentDate = formatTanggal.parse(tanggalTerpilih);

                    c.setTime(convertedCurrentDate);
                    // Only this offset differs from the previous-day handler.
                    c.add(Calendar.DATE, 1);

                    tanggalTerpilih = formatTanggal.format(c.getTime());
                    txtTanggalNutrisi.setText(tanggalTerpilih);

                    txtSarapan.setText("0 %");
                    txtMakanSiang.setText("0 %");
                    txtMakanMalam.setText("0 %");
                    txtSnack.setText("0 %");
                    //tampilkan pie chart data
                    pieChartData.clear();
                    pieChartData = makananRepo.getPieNutrisi(tanggalTerpilih);

                    //tampilkan makanan tertinggi
                    makananList.clear();
                    makananList = makananRepo.getMakananTertinggiKalori(tanggalTerpilih);

                    if(noAds.equals("ya")) {
                        if (makananList.size() > 0) {
                            tvNamaMakananTertinggi.setText(makananList.get(0).get("makanan_nama"));
                            tvMakananTertinggi.setText(makananList.get(0).get("kalori"));
                            tvMakananTertinggi.setVisibility(View.VISIBLE);

                            if (makananList.size() > 1) {
                                rl_makanan_tertinggi2.setVisibility(View.VISIBLE);
                                tvNamaMakananTertinggi2.setText(makananList.get(1).get("makanan_nama"));
                                tvMakananTertinggi2.setText(makananList.get(1).get("kalori"));
                            } else {
                                rl_makanan_tertinggi2.setVisibility(View.GONE);
                            }
                        } else {
                            rl_makanan_tertinggi2.setVisibility(View.GONE);
                            tvMakananTertinggi.setVisibility(View.GONE);
                            tvNamaMakananTertinggi.setText("Belum Ada Data");
                        }
                    } else {
                        rl_makanan_tertinggi2.setVisibility(View.GONE);
                        tvMakananTertinggi.setVisibility(View.GONE);
                        tvNamaMakananTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium.setVisibility(View.VISIBLE);
                    }

                    //tampilkan total Kalori
                    dblTotalKalori = 0.0;
                    if(pieChartData.size() > 0) {
                        for (int i = 0; i < pieChartData.size(); i++) {
                            dblTotalKalori = dblTotalKalori + Double.valueOf(pieChartData.get(i).get("total_kalori"));
                        }
                    }
                    tvTotalKalori.setText(String.format(Locale.ENGLISH,"%.0f", dblTotalKalori));

                    generatePieChart();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return v;
    }

    /**
     * Rebuilds the pie from pieChartData, adding one entry and exactly one colour per row in row
     * order, so the colour list stays aligned with the entries. As a side effect it writes each
     * known meal's percentage label.
     */
    private void generatePieChart() {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> yValues = new ArrayList();
        ArrayList xValues = new ArrayList();
        if(pieChartData.size() > 0) {
            for(int i=0; i < pieChartData.size(); i++){
                // "persen" must parse as a float. The row index is passed as the entry's second
                // argument.
                yValues.add(new PieEntry(Float.valueOf(pieChartData.get(i).get("persen")), i));
                xValues.add(pieChartData.get(i).get("jenis"));
                // "jenis" must not be null, because a switch on a null String throws. Unknown
                // types get a white slice and leave every label untouched.
                switch (pieChartData.get(i).get("jenis")) {
                    case "breakfast" :
                        colors.add(getResources().getColor(R.color.breakfast));
                        txtSarapan.setText(pieChartData.get(i).get("persen") + " %");
                        break;
                    case "lunch" :
                        colors.add(getResources().getColor(R.color.lunch));
                        txtMakanSiang.setText(pieChartData.get(i).get("persen") + " %");
                        break;
                    case "dinner" :
                        colors.add(getResources().getColor(R.color.dinner));
                        txtMakanMalam.setText(pieChartData.get(i).get("persen") + " %");
                        break;
                    case "snack" :
                        // Snack slices use the bar_fat colour resource.
                        colors.add(getResources().getColor(R.color.bar_fat));
                        txtSnack.setText(pieChartData.get(i).get("persen") + " %");
                        break;
                    default:
                        colors.add(Color.rgb(255, 255, 255));
                }
            }
        }

        // The dataset is built even for empty data, but with no rows it is not attached to the
        // chart.
        PieDataSet dataSet = new PieDataSet(yValues,"Nutrisi");
        PieData data = new PieData(dataSet);
        if(pieChartData.size() > 0) {
            pieChart.setData(data);
        } else {
            // Clearing the chart makes it show its no-data text instead of the previous day's
            // slices.
            pieChart.setData(null);
            pieChart.clear();
        }
        // The chart redraws only at invalidate below, so colours and value drawing set here, after
        // the data is attached, still take effect.
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        // Only the first call on this instance animates; later date changes redraw without
        // animation.
        if (!hasAnimatedPieOnce) {
            pieChart.animateXY(1000, 1000);
            hasAnimatedPieOnce = true; // Set to true so it never animates again
        }

        // This styling is reapplied on every call. Touch is disabled, so the chart does not react
        // to taps or drags.
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.getDescription().setText("");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(75f);
        pieChart.setTouchEnabled(false);
        pieChart.setNoDataText("Data tidak ditemukan");
        // invalidate triggers the redraw that applies the data and settings above.
        pieChart.invalidate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Pauses the banner ad while the fragment is not in the foreground; onResume resumes it.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * The ad view is destroyed together with its view; the next onCreateView assigns a fresh one.
     */
    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        super.onDestroyView();
    }

    /**
     * Called by the picker with the chosen day. It formats the day with the English "d MMMM yyyy"
     * pattern so the arrow buttons can parse it later, then runs the same refresh as the arrow
     * handlers, but without their try block.
     */
    @Override
    public void onDateSelected(DateTime dateSelected) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("d MMMM yyyy").withLocale(Locale.US);
        String dateString = dtf.print(dateSelected);
        // A new repository is created for each selection, using the activity as its context.
        MakananRepo makananRepo = new MakananRepo(getActivity());

        tanggalTerpilih = dateString;
        txtTanggalNutrisi.setText(tanggalTerpilih);

        // Reset for the same reason as in the arrow handlers: generatePieChart only rewrites the
        // labels of meal types that have rows.
        txtSarapan.setText("0 %");
        txtMakanSiang.setText("0 %");
        txtMakanMalam.setText("0 %");
        txtSnack.setText("0 %");
        //tampilkan pie chart data
        pieChartData.clear();
        pieChartData = makananRepo.getPieNutrisi(tanggalTerpilih);

        //tampilkan makanan tertinggi
        makananList.clear();
        makananList = makananRepo.getMakananTertinggiKalori(tanggalTerpilih);

        if(noAds.equals("ya")) {
            if (makananList.size() > 0) {
                tvNamaMakananTertinggi.setText(makananList.get(0).get("makanan_nama"));
                tvMakananTertinggi.setText(makananList.get(0).get("kalori"));
                tvMakananTertinggi.setVisibility(View.VISIBLE);

                if (makananList.size() > 1) {
                    rl_makanan_tertinggi2.setVisibility(View.VISIBLE);
                    tvNamaMakananTertinggi2.setText(makananList.get(1).get("makanan_nama"));
                    tvMakananTertinggi2.setText(makananList.get(1).get("kalori"));
                } else {
                    rl_makanan_tertinggi2.setVisibility(View.GONE);
                }
            } else {
                rl_makanan_tertinggi2.setVisibility(View.GONE);
                tvMakananTertinggi.setVisibility(View.GONE);
                tvNamaMakananTertinggi.setText("Belum Ada Data");
            }
        } else {
            rl_makanan_tertinggi2.setVisibility(View.GONE);
            tvMakananTertinggi.setVisibility(View.GONE);
            tvNamaMakananTertinggi.setText("Hanya Untuk Premium Member");
            rl_button_premium.setVisibility(View.VISIBLE);
        }

        //tampilkan total Kalori
        dblTotalKalori = 0.0;
        if(pieChartData.size() > 0) {
            for (int i = 0; i < pieChartData.size(); i++) {
                dblTotalKalori = dblTotalKalori + Double.valueOf(pieChartData.get(i).get("total_kalori"));
            }
        }
        tvTotalKalori.setText(String.format(Locale.ENGLISH,"%.0f", dblTotalKalori));

        // Redraws the chart and labels from the rows just loaded for the chosen day.
        generatePieChart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns early, before resuming the ad, when there is no activity or view.
        if (getActivity() == null || getView() == null) return;
        if (adView != null) adView.resume();

        // Re-reads only the fasting flag, so a change made on another screen updates the breakfast
        // and dinner labels on return. The budget, premium flag and price type are not refreshed
        // here.
        SharedPreferences pref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String isPuasa = pref.getString("puasa", "tidak");
        boolean isPuasaBool = "ya".equalsIgnoreCase(isPuasa);
        if (tvLabelBreakfast != null) tvLabelBreakfast.setText(isPuasaBool ? "Sahur" : "Pagi");
        if (tvLabelDinner != null) tvLabelDinner.setText(isPuasaBool ? "Buka" : "Malam");
    }
}
