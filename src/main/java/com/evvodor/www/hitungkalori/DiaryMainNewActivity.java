/*
 * Runs the app's home diary screen, computing today's calorie and macronutrient totals and routing
 * the user to the other screens. On creation it reads the calorie budget, premium flag and price
 * variant from shared preferences, then calls calcNutrient to pull today's entries from
 * MakananRepo into the total fields. updateSummaryUI then copies those fields into the views. The
 * same creation pass decides whether to show a timed promo dialog and the premium nudge card;
 * PremiumNudge keeps its counters in a separate preferences file. It also sets up banner and
 * interstitial ads for users without the premium flag, and sends profile and login requests
 * through the shared Volley queue. onResume re-reads the preferences and recomputes the totals,
 * and most user actions are logged to Firebase Analytics through logDiaryEvent.
 */
package com.evvodor.www.hitungkalori;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick can serve the quick-action layouts and the start
 * button, telling them apart by comparing the clicked view's reference.
 */
public class DiaryMainNewActivity extends AppCompatActivity implements View.OnClickListener {
    BottomNavigationView bottomNavigationView;
    /**
     * Name of the shared preferences file that holds the budget period, premium state, retention
     * day numbers and identifiers; every constant below except PREFS_KEY_BUILD's neighbours in
     * PremiumNudge is used as a key inside it.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Key of the budget start date, stored as text in the dd/MM/yyyy pattern that calcNutrient
     * parses.
     */
    public static final String PREFS_KEY_TGL_START = "";
    /**
     * Key of the custom calorie budget, stored as text; it is read with a default of "0", and
     * calcNutrient applies it only when its value parses above zero.
     */
    public static final String PREFS_KEY_BUDGET = "0";
    /**
     * Key of the budget period length in days, stored as text and turned into durasiInt with
     * Integer.parseInt, which throws if the stored text is not a whole number.
     */
    public static final String PREFS_KEY_DURASI = "1";

    /**
     * Key whose value is "ya" for a premium user; every check in this class compares against "ya"
     * exactly, so any other value counts as not premium.
     */
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_ORDERID = "orderid";
    /**
     * Key of the price variant: "tipe1" routes upgrade taps to UpgradeMemberActivity, any other
     * value to UpgradeMemberOldActivity.
     */
    public static final String PREFS_KEY_REMOTE_PRICE= "remote_price";
    /**
     * Fasting-mode key; isPuasaModeEnabled and setPuasaModeEnabled use the same text "puasa" as a
     * literal rather than this constant.
     */
    public static final String PREFS_KEY_PUASA = "puasa";

    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Key of a persistent counter that grows by one on each search submitted from the home field;
     * its value modulo the click threshold decides when an interstitial is shown.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Key of the last day the screen was opened, counted as whole days since the Unix epoch in
     * UTC.
     */
    public static final String PREFS_KEY_LAST_ACTIVE_DAY = "last_active_day";
    /**
     * Key of the last day a retention event was logged, so that a return is reported at most once
     * per day.
     */
    public static final String PREFS_KEY_LAST_RETENTION_LOG_DAY = "last_retention_log_day";
    /**
     * Key of the push token that updateLogin sends to the server.
     */
    public static final String PREF_TOKEN_FCM = "token_fcm";
    /**
     * Container of the banner ad; hidden entirely for premium users.
     */
    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;
    /**
     * Tappable layout that opens the upgrade screen chosen by remotePrice.
     */
    LinearLayout ll_premium_ads;
    /**
     * Card shown when PremiumNudge.shouldShowCard allows it, with an upgrade button and a dismiss
     * button that snoozes it.
     */
    CardView cardPremium;
    Button btnUpgradePremium;
    Button btnDismissPremium;

    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;

    private FirebaseAnalytics mFirebaseAnalytics;

    TextView tv_user_main, tv_tgl_main;
    ImageView ivProfilePict;
    EditText et_cari_makanan;

    TextView txtKarbNew, txtProtNew, txtLemakNew, tvTotalKalori, tvKegiatanNew, tvMakananNew;
    TextView tvBudgetKalori, tvJumlahMakanPagi, tvJumlahMakanSiang, tvJumlahMakanMalam, tvJumlahSnack;
    TextView tvKaloriMakanPagi, tvKaloriMakanSiang, tvKaloriMakanMalam, tvKaloriSnack;
    TextView chipPagi, chipSiang, chipMalam, chipSnack;

    Button btnMulaiSekarang;
    Button btnLanjutkan;
    ProgressBar progressBarKarb, progressBarProt, progressBarLemak, circularProgresBar;

    /**
     * Day totals written by calcNutrient and read by updateSummaryUI and the logging code;
     * limitKebutuhanKalori is the day's calorie target, and the total* fields hold calories per
     * meal type. They are boxed Doubles, which is why the logging code checks them for null.
     */
    Double limitKebutuhanKalori = 0.0, limitKarb = 0.0, limitProtein = 0.0, limitLemak = 0.0,
            dblSisaProt = 0.0, dblSisaKarb = 0.0, dblSisaLemak = 0.0, dblTotalKalori = 0.0,
            totalKegiatan = 0.0, totalAll = 0.0, totalBreakfast = 0.0, totalLunch = 0.0, totalDinner = 0.0, totalSnack = 0.0,
            totalLemakBreakfast = 0.0, totalLemakLunch = 0.0, totalLemakDinner = 0.0, totalLemakSnack = 0.0, totalLemakAll = 0.0,
            totalProtBreakfast = 0.0, totalProtLunch = 0.0, totalProtDinner = 0.0, totalProtSnack = 0.0, totalProtAll = 0.0,
            totalCarbBreakfast = 0.0, totalCarbLunch = 0.0, totalCarbDinner = 0.0, totalCarbSnack = 0.0, totalCarbAll = 0.0;
    NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

    /**
     * Share of each macro limit already eaten today, in percent; values above 100 mean the limit
     * was passed.
     */
    Double persenProtein = 0.0;
    Double persenKarb = 0.0;
    Double persenLemak = 0.0;

    TextView tvPuasaToggle;

    /**
     * Raw macro values from MakananRepo as text: the target composition percentages and today's
     * eaten grams, parsed with Double.parseDouble in calcNutrient.
     */
    String strKomposisiKarb = "", strKomposisiProt = "", strKomposisiLemak = "",
            strTotalProtein = "", strTotalKarb = "", strTotalLemak = "", strTotalGula ="";
    /**
     * dateTarget is derived in calcNutrient as dateStart plus durasiInt days, in the same
     * dd/MM/yyyy pattern.
     */
    String dateStart, dateTarget;

    /**
     * adaData holds the count returned by MakananRepo.getDataKalori; above zero means a calorie
     * profile exists and unlocks the diary and profile routes, otherwise taps go to
     * CekKaloriActivity.
     */
    int durasiInt = 0, adaData = 0;

    /**
     * Target macro composition percentages keyed komposisi_karb, komposisi_prot and
     * komposisi_lemak, as returned by the repository.
     */
    HashMap<String, String> komposisi_makro = new HashMap<>();
    ArrayList<HashMap<String, String>> total_makro = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> pieChartData;

    /**
     * Today's activity entries; each map's diary_kegiatan_kalori value is summed into
     * totalKegiatan.
     */
    ArrayList<HashMap<String, String>> diaryKegiatanList = new ArrayList<HashMap<String, String>>();
    /**
     * All of today's food entries; calcNutrient splits them into the four meal lists below by
     * their jenis value.
     */
    ArrayList<HashMap<String, String>> makananList = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> breakfastList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> lunchList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> dinnerList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> snackList = new ArrayList<HashMap<String, String>>();

    String tanggalTerpilih = "", budgetKalori = "";
    LinearLayout ll_btn_cari_makanan, ll_btn_diary_makanan, ll_btn_community,
            ll_mulai_sekarang, ll_sudah_ada_data, ll_btn_bmi_calculator;

    /**
     * Cached preference values with the same defaults used when reading them, so they hold
     * sensible values before onCreate reads the file.
     */
    String noAds="tidak", remotePrice="tipe1", uniqueID="", token_fcm="";
    String orderid = "";

    private String displayName;
    private String email_login;
    /**
     * Searches submitted in this activity instance; it starts at zero each time the activity is
     * created, and onCreate passes it to PremiumNudge before any search can run.
     */
    int searchCountThisSession = 0;
    /**
     * Meal share percentages of the calorie target, formatted as whole numbers; for example a
     * stored 30 with a 2000 kcal target gives a breakfast target of 600 kcal.
     */
    String strSarapan = "0", strMakanSiang = "0", strMakanMalam = "0", strSnack = "0";
    /**
     * Holds a loaded interstitial; it is null until loading succeeds and is set back to null after
     * the ad is dismissed or fails to show, so a used ad is never shown twice.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set once when the activity instance is built; onResume reuses it, so the computed and
     * displayed day is the day the activity was created.
     */
    Date d = new Date();
    /**
     * Pattern of the date text passed to the repository queries; calcNutrient parses the same
     * pattern back, so the two must stay in step.
     */
    SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
    /**
     * Header date in Indonesian, with the weekday name spelled out.
     */
    SimpleDateFormat formatDisp = new SimpleDateFormat("EEEE, d MMMM yyyy", new Locale("id", "ID"));

    /**
     * Builds the whole screen in one pass: analytics and retention logging first, then
     * preferences, ads, views and listeners. calcNutrient runs before the promo and nudge checks
     * because those read totalAll and limitKebutuhanKalori. The profile request, the adaData
     * lookup and the login ping come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_main_new);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics is set on the line above, so this first event is not dropped by
        // logDiaryEvent's null check.
        logDiaryEvent("diary_home_view");
        // Runs before any other write to PREFS_KEY_LAST_ACTIVE_DAY so the previous visit's day is
        // still stored when the gap is measured.
        logRetentionReturnIfNeeded();

        // First child of the content frame, which is the root of activity_diary_main_new.
        final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        if (rootView != null) {
            // Pads the root's bottom edge by the navigation bar height so the screen's content is
            // not drawn under the system navigation bar; the insets are returned unchanged for
            // child views.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                // Mendapatkan inset untuk navigation bar
                Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                // Memperbarui padding agar konten tidak tertutup navigation bar
                v.setPadding(v.getPaddingLeft(),
                        v.getPaddingTop(),
                        v.getPaddingRight(),
                        systemBarsInsets.bottom);
                return insets;
            });
        }

        // Clears PremiumNudge's once-per-session flag, so each creation of this activity counts as
        // a new session for rule 3 of shouldShowCard.
        SharedPreferences sp_gate = getSharedPreferences(PremiumNudge.PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_gate = sp_gate.edit();
        editor_gate.putBoolean("session_shown", false);
        editor_gate.apply();

        //setup admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Starts loading an interstitial for every user; for premium users it is shown only when
        // the search counter reaches a multiple of 999999999.
        loadAd();

        // Reads the budget period settings; a custom budget applies only when these three values
        // describe a period containing today.
        SharedPreferences sp_budget = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        budgetKalori = sp_budget.getString(PREFS_KEY_BUDGET, "0");
        dateStart = sp_budget.getString(PREFS_KEY_TGL_START, "");
        durasiInt = Integer.parseInt(sp_budget.getString(PREFS_KEY_DURASI, "0"));

        //get uuid, token
        uniqueID = sp_budget.getString(PREF_UNIQUE_ID, null);
        token_fcm = sp_budget.getString(PREF_TOKEN_FCM, "");

        noAds = sp_budget.getString(PREFS_KEY_NOADS, "tidak");
        orderid = sp_budget.getString(PREFS_KEY_ORDERID, "");
        remotePrice = sp_budget.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        // Request reused for the banner below; loadAd builds its own request for the interstitial.
        adRequest = new AdRequest.Builder().build();

        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);
        ll_premium_ads	= findViewById(R.id.ll_premium_ads);

        cardPremium = findViewById(R.id.card_premium);
        btnUpgradePremium = findViewById(R.id.btn_upgrade_premium);
        btnDismissPremium = findViewById(R.id.btn_dismiss_premium);

        // Only non-premium users load a banner, and the view is made visible only after an ad
        // actually arrives.
        if (!noAds.equals("ya")) {
            // Cek apakah user bukan premium
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Nonaktifkan iklan jika user premium
            adContainer.setVisibility(View.GONE);
        }

        // Set onClickListener untuk iklan
        ll_premium_ads.setOnClickListener(new View.OnClickListener() {
            // Chooses the upgrade screen from remotePrice in the same way as openUpgradeScreen,
            // logging which one was opened.
            @Override
            public void onClick(View view) {
                Intent intent;
                String menuDestination;
                if(remotePrice.equals("tipe1")){
                    intent = new Intent(DiaryMainNewActivity.this, UpgradeMemberActivity.class);
                    menuDestination = "UpgradeMemberActivity";
                }else{
                    intent = new Intent(DiaryMainNewActivity.this, UpgradeMemberOldActivity.class);
                    menuDestination = "UpgradeMemberOldActivity";
                }
                logNavigationEvent("upgrade_screen_open", menuDestination);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        // Signed-out users get fallback values, so displayName and email_login are never left
        // unset.
        auth = FirebaseAuth.getInstance();
        FirebaseUser loginUser = FirebaseAuth.getInstance().getCurrentUser();
        displayName = loginUser != null ? loginUser.getDisplayName() : "Pejuang Diet";
        email_login = loginUser != null ? loginUser.getEmail() : "none";
        tv_user_main = (TextView) findViewById(R.id.tv_user_main);
        tv_tgl_main = (TextView) findViewById(R.id.tv_tgl_main);
        ivProfilePict = (ImageView) findViewById(R.id.ivProfilePict);

        tv_tgl_main.setText(formatDisp.format(d));

        et_cari_makanan = (EditText) findViewById(R.id.et_cari_makanan);
        // Makes the keyboard show a search key; the editor-action listener further down treats
        // that action as a submit.
        et_cari_makanan.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_cari_makanan.setSingleLine(true);

        txtKarbNew = (TextView) findViewById(R.id.txtKarbNew);
        txtProtNew = (TextView) findViewById(R.id.txtProteinNew);
        txtLemakNew = (TextView) findViewById(R.id.txtLemakNew);

        btnMulaiSekarang = (Button) findViewById(R.id.btnMulaiSekarang);
        btnLanjutkan = (Button) findViewById(R.id.btnLanjutkan);
        tvTotalKalori = (TextView) findViewById(R.id.tvTotalKalori);
        tvKegiatanNew = (TextView) findViewById(R.id.tvKegiatanNew);
        tvMakananNew = (TextView) findViewById(R.id.tvMakananNew);

        tvBudgetKalori = (TextView) findViewById(R.id.tvBudgetKalori);
        tvJumlahMakanPagi = (TextView) findViewById(R.id.tvJumlahMakanPagi);
        tvJumlahMakanSiang = (TextView) findViewById(R.id.tvJumlahMakanSiang);
        tvJumlahMakanMalam = (TextView) findViewById(R.id.tvJumlahMakanMalam);
        tvJumlahSnack = (TextView) findViewById(R.id.tvJumlahSnack);
        tvKaloriMakanPagi = (TextView) findViewById(R.id.tvKaloriMakanPagi);
        tvKaloriMakanSiang = (TextView) findViewById(R.id.tvKaloriMakanSiang);
        tvKaloriMakanMalam = (TextView) findViewById(R.id.tvKaloriMakanMalam);
        tvKaloriSnack = (TextView) findViewById(R.id.tvKaloriSnack);
        chipPagi = (TextView) findViewById(R.id.chipPagi);
        chipSiang = (TextView) findViewById(R.id.chipSiang);
        chipMalam = (TextView) findViewById(R.id.chipMalam);
        chipSnack = (TextView) findViewById(R.id.chipSnack);

        // The fasting-mode toggle is the view whose id is tvLihatSemuaDiary; the null check keeps
        // layouts without it working.
        tvPuasaToggle = findViewById(R.id.tvLihatSemuaDiary);
        if (tvPuasaToggle != null) {
            tvPuasaToggle.setOnClickListener(v -> {
                // Flips the stored flag, then recomputes, because calcNutrient picks the meal chip
                // labels (Sahur/Buka or Pagi/Malam) from this flag.
                boolean next = !isPuasaModeEnabled();
                setPuasaModeEnabled(next);

                Bundle params = new Bundle();
                params.putString("enabled", next ? "yes" : "no");
                logDiaryEvent("puasa_mode_toggle", params);

                applyPuasaModeChipState();
                calcNutrient(format.format(d));
                updateSummaryUI();

                Toast.makeText(this, next ? "Mode puasa aktif" : "Mode puasa nonaktif", Toast.LENGTH_SHORT).show();
                // Switching the mode on opens the fasting diary, as DiaryActivity's fasting entry
                // does (only with calorie data, which that diary needs).
                if (next && adaData > 0) {
                    // Opens the fasting diary with remotePuasaMode set to "ya"; this only happens
                    // when fasting mode was just turned on and calorie data exists.
                    Intent i = new Intent(getApplicationContext(), PuasaDiaryActivity.class);
                    i.putExtra("remotePuasaMode", "ya");
                    startActivity(i);
                }
            });
        }

        progressBarKarb = (ProgressBar) findViewById(R.id.progressBarKarb);
        progressBarProt = (ProgressBar) findViewById(R.id.progressBarProt);
        progressBarLemak = (ProgressBar) findViewById(R.id.progressBarLemak);
        circularProgresBar = (ProgressBar) findViewById(R.id.circularProgressBar);

        // Must run before updateSummaryUI, which only copies the fields that calcNutrient fills.
        calcNutrient(format.format(d));
        updateSummaryUI();
        applyPuasaModeChipState();

        // Non-premium users see the promo dialog when PromoManager allows it for the current
        // number of saved diary records; onPromoShown records the impression before the dialog
        // opens.
        boolean hasActivePremium = "ya".equals(noAds);
        MakananRepo promoRepo = new MakananRepo(this);
        int promoRecordCount = promoRepo.getJumlahRecordDiary();
        if (!hasActivePremium && PromoManager.shouldShowPromo(this, promoRecordCount)) {
            PromoManager.onPromoShown(this);

            Bundle promoParams = new Bundle();
            promoParams.putInt("total_catat", promoRecordCount);
            logDiaryEvent("promo_popup_shown", promoParams);

            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_promo_premium, null, false);

            TextView tvCountdown   = dialogView.findViewById(R.id.tvPromoCountdown);
            Button   btnClaim      = dialogView.findViewById(R.id.btnClaimDiskon);
            TextView tvNantiSaja   = dialogView.findViewById(R.id.tvNantiSaja);

            // Five-minute countdown that ticks once per second; for example, 299000 ms left gives
            // 299 seconds, which is 4 minutes 59 seconds and is shown as 00:04:59. The hour part
            // is fixed at zero.
            final CountDownTimer timer = new CountDownTimer(5 * 60 * 1000L, 1000L) {
                @Override
                public void onTick(long ms) {
                    long totalSec = ms / 1000L;
                    long m = totalSec / 60;
                    long s = totalSec % 60;
                    String txt = String.format(Locale.getDefault(), "%02d:%02d:%02d", 0L, m, s);
                    tvCountdown.setText("Promo berakhir dalam: " + txt);
                }

                @Override
                public void onFinish() {
                    tvCountdown.setText("Promo sudah berakhir");
                }
            };
            timer.start();

            TextView tvHargaNormal = dialogView.findViewById(R.id.tvHargaNormal);
            // Adds a strikethrough to the normal price while keeping the view's existing paint
            // flags.
            tvHargaNormal.setPaintFlags(tvHargaNormal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            AlertDialog promo = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setCancelable(true)
                    .create();

            // Logs the claim with the user's unique id, closes the dialog and always opens
            // UpgradeMemberActivity, whatever the price variant.
            btnClaim.setOnClickListener(v -> {
                Bundle claimParams = new Bundle();
                claimParams.putString("source", "promo_popup");
                claimParams.putString("uuid", uniqueID);
                logDiaryEvent("promo_claim_clicked", claimParams);
                promo.dismiss();
                Intent i = new Intent(DiaryMainNewActivity.this, UpgradeMemberActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            });

            // "Later" lets PromoManager record the refusal before the dialog closes.
            tvNantiSaja.setOnClickListener(v -> {
                logDiaryEvent("promo_popup_dismiss_clicked");
                PromoManager.onNantiSajaClicked(this);
                promo.dismiss();
            });

            // Cancels the countdown on every kind of close (claim, later, back or outside tap), so
            // the timer stops updating a view that is gone.
            promo.setOnDismissListener(dialog -> timer.cancel());
            promo.show();

            if (promo.getWindow() != null) {
                // A transparent window background lets the rounded dialog layout show its own
                // shape; 0.10 gives a very light dim behind it.
                promo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams lp = promo.getWindow().getAttributes();
                lp.dimAmount = 0.10f;
                promo.getWindow().setAttributes(lp);

                promo.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        // Compares the net calories (food minus activity, floored at zero) with the day's target,
        // as computed by calcNutrient above.
        boolean exceededBudget = totalAll > limitKebutuhanKalori;

        // Premium state
        boolean isPremium = "ya".equals(noAds);

        // Sinkronkan flag ke SharedPreferences agar PremiumNudge bekerja akurat
        SharedPreferences notifPrefs = getSharedPreferences(PremiumNudge.PREF, Context.MODE_PRIVATE);
        // Writes the premium state into PremiumNudge's own preferences file before asking it
        // whether to show the card.
        notifPrefs.edit().putBoolean(PremiumNudge.KEY_IS_PREMIUM, isPremium).apply();

        // The last argument reports that no premium gate was hit this session;
        // searchCountThisSession is still zero at this point.
        boolean nudgeCanShow = PremiumNudge.shouldShowCard(
                this,
                isPremium,
                promoRecordCount,
                exceededBudget,
                searchCountThisSession,
                false
        );

        // onShown is called whenever showing is allowed, even if the card view is missing, so the
        // session and weekly counters still advance.
        if (nudgeCanShow) {
            if (cardPremium != null) {
                cardPremium.setVisibility(View.VISIBLE);
                Bundle cardParams = new Bundle();
                cardParams.putString("exceeded_calorie_budget", exceededBudget ? "yes" : "no");
                cardParams.putInt("search_count_session", searchCountThisSession);
                cardParams.putString("hit_premium_gate", "no");
                logDiaryEvent("premium_card_shown", cardParams);
            }
            PremiumNudge.onShown(this);
        } else {
            if (cardPremium != null) cardPremium.setVisibility(View.GONE);
        }

        if (btnUpgradePremium != null) {
            btnUpgradePremium.setOnClickListener(v -> {
                logDiaryEvent("premium_card_upgrade_clicked");
                openUpgradeScreen();
            });
        }

        if (btnDismissPremium != null) {
            btnDismissPremium.setOnClickListener(v -> {
                logDiaryEvent("premium_card_dismiss_clicked");
                if (cardPremium != null) {
                    // Screen density converts the 8 dp upward slide into pixels; for example, a
                    // density of 2.0 moves the card by 16 px.
                    float dp = getResources().getDisplayMetrics().density;

                    cardPremium.animate()
                            .alpha(0f)
                            .scaleX(0.98f)
                            .scaleY(0.98f)
                            .translationY(-8f * dp)
                            .setDuration(220)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .withEndAction(() -> {
                                // The view is hidden before its animated properties are restored,
                                // so the reset is not visible.
                                cardPremium.setVisibility(View.GONE);
                                // reset properti agar kalau dipakai lagi (di hari berikutnya) tidak bekas animasi
                                cardPremium.setAlpha(1f);
                                cardPremium.setScaleX(1f);
                                cardPremium.setScaleY(1f);
                                cardPremium.setTranslationY(0f);

                                // The 24-hour snooze is written only when the animation ends;
                                // without a card view it is written at once.
                                PremiumNudge.onDismiss(this);
                            })
                            .start();
                } else {
                    PremiumNudge.onDismiss(this);
                }
            });
        }

        // Sets the bottom navigation's bottom margin and padding to zero on every insets pass, so
        // the root padding from the first listener is the only spacing above the system navigation
        // bar.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigationView = findViewById(R.id.bottom_navigation), (v, insets) -> {
            insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.bottomMargin = 0;
            v.setLayoutParams(lp);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), 0);
            return insets;
        });
        // Asks for an insets pass now, so the listener above runs without waiting for the next
        // system change.
        ViewCompat.requestApplyInsets(bottomNavigationView);

        //bottom navigation view
        bottomNavigationView.setSelectedItemId(R.id.page_1);
        // The home item is selected before this listener is attached, so that first selection does
        // not produce a tap event; each case returns true to accept the selection.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.page_1:
                        logNavigationEvent("bottom_nav_tap", "page_1");
                        return true;

                    // The diary tab opens the diary only when a calorie profile exists; otherwise
                    // it opens CekKaloriActivity so that one can be created first.
                    case R.id.page_2:
                        logNavigationEvent("bottom_nav_tap", "page_2");
                        // Handle click for icon2 and open a new activity
                        if (adaData > 0) {
                            logLegacyDiaryEntryGate("bottom_nav");
                            logNavigationEvent("bottom_nav_route", "DiaryMainActivity");
                            Intent i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                            i.putExtra("showBottomNav", "ya");
                            i.putExtra("legacy_diary_entry_source", "bottom_nav");
                            startActivity(i);
                            overridePendingTransition(0, 0);
                        } else {
                            logNavigationEvent("bottom_nav_route", "CekKaloriActivity");
                            Intent i = new Intent(getApplicationContext(), CekKaloriActivity.class);
                            i.putExtra("showBottomNav", "ya");
                            startActivity(i);
                            overridePendingTransition(0, 0);
                        }
                        return true;
                    // Premium users are sent to the store's subscription page; if no app can
                    // handle that link, ActivityNotFoundException is caught and a toast is shown
                    // instead.
                    case R.id.page_3:
                        logNavigationEvent("bottom_nav_tap", "page_3");
                        // Handle click for icon3 and open a new activity
                        if ("ya".equals(noAds)) {
                            try {
                                logNavigationEvent("bottom_nav_route", "PlaySubscriptions");
                                Intent playStoreIntent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/account/subscriptions")
                                );
                                startActivity(playStoreIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(DiaryMainNewActivity.this, "Tidak bisa membuka Google Play", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            logNavigationEvent("bottom_nav_route", "UpgradeMemberActivity");
                            startActivity(new Intent(getApplicationContext(), UpgradeMemberActivity.class));
                            overridePendingTransition(0, 0);
                        }
                        return true;

                    // The profile tab also needs calorie data and otherwise opens
                    // CekKaloriActivity.
                    case R.id.page_4:
                        logNavigationEvent("bottom_nav_tap", "page_4");
                        if (adaData > 0) {
                            logNavigationEvent("bottom_nav_route", "ProfileActivity");
                            Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                            i.putExtra("showBottomNav", "ya");
                            startActivity(i);
                            overridePendingTransition(0, 0);
                        } else {
                            logNavigationEvent("bottom_nav_route", "CekKaloriActivity");
                            Intent i = new Intent(getApplicationContext(), CekKaloriActivity.class);
                            i.putExtra("showBottomNav", "ya");
                            startActivity(i);
                            overridePendingTransition(0, 0);
                        }
                        return true;
                }
                // Returning false for unknown items leaves them unselected.
                return false;
            }
        });

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        Menu menuNav = navView.getMenu();
        // For premium users the third item becomes a disabled, non-checkable crown labelled
        // Premium; onResume applies the same change again.
        if ("ya".equals(noAds)) {
            MenuItem item3 = menuNav.findItem(R.id.page_3);
            item3.setIcon(R.drawable.ic_crown_gold);
            item3.setEnabled(false);     // user premium -> icon statis
            item3.setCheckable(false);
            item3.setTitle("Premium");
        }

        ll_btn_cari_makanan = (LinearLayout) findViewById(R.id.ll_btn_cari_makanan);
        ll_btn_bmi_calculator = (LinearLayout) findViewById(R.id.ll_btn_bmi_calculator);
        ll_btn_diary_makanan = (LinearLayout) findViewById(R.id.ll_btn_diary_makanan);
        ll_btn_community = (LinearLayout) findViewById(R.id.ll_btn_komunitas);
        ll_mulai_sekarang = (LinearLayout) findViewById(R.id.ll_mulai_sekarang);
        ll_sudah_ada_data = (LinearLayout) findViewById(R.id.ll_sudah_ada_data);

        // All four layouts and the start button share this activity's onClick, which matches them
        // by reference.
        ll_btn_cari_makanan.setOnClickListener(this);
        ll_btn_bmi_calculator.setOnClickListener(this);
        ll_btn_diary_makanan.setOnClickListener(this);
        ll_btn_community.setOnClickListener(this);

        btnMulaiSekarang.setOnClickListener(this);

        // The continue button may be absent from the layout; when present it routes the same way
        // as the diary quick action, using a slide animation.
        if (btnLanjutkan != null) {
            btnLanjutkan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logDiaryEvent("cta_lanjutkan_click");
                    Intent i;

                    if (adaData > 0) {
                        logLegacyDiaryEntryGate("cta_lanjutkan");
                        logNavigationEvent("cta_lanjutkan_route", "DiaryMainActivity");
                        i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                        i.putExtra("showBottomNav", "ya");
                        i.putExtra("legacy_diary_entry_source", "cta_lanjutkan");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else {
                        logNavigationEvent("cta_lanjutkan_route", "CekKaloriActivity");
                        i = new Intent(getApplicationContext(), CekKaloriActivity.class);
                        i.putExtra("showBottomNav", "ya");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
            });
        }

        // Treats the search, go, done and send actions, as well as an Enter key-down event, as a
        // submit; returning true consumes them so the field does not react again.
        et_cari_makanan.setOnEditorActionListener((v, actionId, event) -> {
            boolean isGo = (actionId == EditorInfo.IME_ACTION_GO);
            boolean isDone = (actionId == EditorInfo.IME_ACTION_DONE);
            boolean isSearch = (actionId == EditorInfo.IME_ACTION_SEARCH);
            boolean isSend = (actionId == EditorInfo.IME_ACTION_SEND);
            boolean isEnterKey = (event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

            if (isGo || isDone || isSearch || isSend || isEnterKey) {
                submitCariMakananFromEditText();
                return true;
            }
            return false;
        });
        // Also catches hardware Enter key-downs that arrive as key events rather than editor
        // actions.
        et_cari_makanan.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                submitCariMakananFromEditText();
                return true;
            }
            return false;
        });

        tv_user_main.setText("Halo, " + displayName);

        //update profile pict
        RequestQueue MyRequestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
        // The profile lookup sends the URL-encoded login email, so addresses containing a plus
        // sign or similar characters reach the server intact.
        String apiURL = getString(R.string.urlupdate)+"/update/getUserProfiles.php?token="+getString(R.string.token)+"&email="+Uri.encode(email_login);

        // Picks the avatar in this order: the server-side image name, then the first photo URL
        // found in the signed-in user's provider data, then the blank placeholder.
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, apiURL, new Response.Listener<String>() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onResponse(String response) {
                // Handle JSON response here
                try {
                    Log.d("ProfileCheck", "email_login=" + email_login + ", response=" + response);

                    JSONObject respObj = new JSONObject(response);
                    String image_name = respObj.optString("image_name");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    Uri googlePhotoUrl = null;
                    if (user != null) {
                        // Stops at the first provider entry that has a photo.
                        for (com.google.firebase.auth.UserInfo info : user.getProviderData()) {
                            if (info.getPhotoUrl() != null) {
                                googlePhotoUrl = info.getPhotoUrl();
                                break;
                            }
                        }
                    }

                    // Rejects an empty name as well as the literal text null, which optString can
                    // return for a JSON null.
                    if (image_name != null && !image_name.isEmpty() && !"null".equals(image_name)) {
                        Log.d("ProfileCheck", "Using server image first: " + image_name);
                        Picasso.get()
                                .load(getString(R.string.urlupdate) + "/update/upload/" + image_name)
                                .placeholder(R.drawable.blank_profile_picture)
                                .error(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    } else if (googlePhotoUrl != null) {
                        Log.d("ProfileCheck", "Using Firebase fallback photo: " + googlePhotoUrl);
                        Picasso.get()
                                .load(googlePhotoUrl)
                                .placeholder(R.drawable.blank_profile_picture)
                                .error(R.drawable.blank_profile_picture)
                                .noFade()
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    } else {
                        Picasso.get()
                                .load(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    }
                } catch (Exception e) {
                    // Any parse or load error falls back to the placeholder image.
                    e.printStackTrace();
                    Picasso.get().load(R.drawable.blank_profile_picture).into(ivProfilePict);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only network failures show this toast; the avatar keeps whatever it showed
                // before.
                Toast.makeText(getApplicationContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });

        // A 5000 ms timeout with one retry; Volley's backoff multiplier of 1.0 doubles the
        // timeout, so the retry waits up to 10000 ms.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        MyRequestQueue.add(MyStringRequest);

        //check if diary available
        adaData = promoRepo.getDataKalori();
        // Snapshot event of the computed day; the meal counts come from the lists that
        // calcNutrient filled.
        Bundle stateParams = new Bundle();
        stateParams.putString("has_data", adaData > 0 ? "yes" : "no");
        stateParams.putInt("breakfast_count", breakfastList != null ? breakfastList.size() : 0);
        stateParams.putInt("lunch_count", lunchList != null ? lunchList.size() : 0);
        stateParams.putInt("dinner_count", dinnerList != null ? dinnerList.size() : 0);
        stateParams.putInt("snack_count", snackList != null ? snackList.size() : 0);
        stateParams.putString("puasa_mode", isPuasaModeEnabled() ? "yes" : "no");
        stateParams.putDouble("total_all", totalAll != null ? totalAll : 0d);
        stateParams.putDouble("budget_kalori", limitKebutuhanKalori != null ? limitKebutuhanKalori : 0d);
        logDiaryEvent("diary_home_state_loaded", stateParams);

        // Shows the summary layout when calorie data exists and the start-now layout otherwise;
        // exactly one of the two is visible.
        if (adaData > 0) {
            ll_sudah_ada_data.setVisibility(View.VISIBLE);
            ll_mulai_sekarang.setVisibility(View.GONE);
        } else {
            ll_sudah_ada_data.setVisibility(View.GONE);
            ll_mulai_sekarang.setVisibility(View.VISIBLE);
        }

        //update login
        updateLogin();
    }

    /**
     * Each branch compares the clicked view by reference, so exactly one branch runs per tap.
     */
    @Override
    public void onClick(View view) {
        if (view == ll_btn_cari_makanan) {
            logDiaryEvent("quick_action_search_click");
            // Lets the user search by food name (positive button) or by brand (negative button).
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Pilih Pencarian Makanan");

            builder.setMessage("Pilih pencarian makanan berdasarkan ?");

            builder.setPositiveButton("Nama", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    logNavigationEvent("search_picker_select", "CariMakananActivity");
                    Intent i = new Intent(getApplicationContext(), CariMakananActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

            builder.setNegativeButton("Merk", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    logNavigationEvent("search_picker_select", "CariBrandActivity");
                    Intent i = new Intent(getApplicationContext(), CariBrandActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

            AlertDialog ad = builder.create();

            ad.show();

            // The rounded background is applied after show(), once the dialog window exists.
            ad.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog_bg);
        }

        //buka bmi calculator
        if (view == ll_btn_bmi_calculator){
            logNavigationEvent("quick_action_click", "BMICalculatorActivity");
            startActivity(new Intent(getApplicationContext(), BMICalculatorActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Same routing rule as the bottom navigation: the diary needs calorie data, and without it
        // the user goes to CekKaloriActivity.
        if(view == ll_btn_diary_makanan){
            logDiaryEvent("quick_action_diary_click");
            Intent i;
            if(adaData>0) {
                logLegacyDiaryEntryGate("quick_action_diary");
                logNavigationEvent("quick_action_route", "DiaryMainActivity");
                // Launch Food DiaryMainActivity
                i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                i.putExtra("showBottomNav", "ya");
                i.putExtra("legacy_diary_entry_source", "quick_action_diary");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                logNavigationEvent("quick_action_route", "CekKaloriActivity");
                i = new Intent(getApplicationContext(), CekKaloriActivity.class);
                i.putExtra("showBottomNav", "ya");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // The community needs a signed-in user with a verified email; otherwise LoginActivity
        // opens with request code 1001, which onActivityResult handles.
        if (view == ll_btn_community) {
            logDiaryEvent("quick_action_community_click");
            auth = FirebaseAuth.getInstance();
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                // Not signed in, launch the Login activity
                logNavigationEvent("community_route", "LoginActivity");
                startActivityForResult(new Intent(this, LoginActivity.class), 1001);
            } else {
                if(user.isEmailVerified()){
                    logNavigationEvent("community_route", "CommunityMenuMainActivity");
                    Intent i = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
                    i.putExtra("emailnya", user.getEmail());
                    i.putExtra("namanya", user.getDisplayName());
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }else{
                    logNavigationEvent("community_route", "LoginActivity");
                    startActivityForResult(new Intent(this, LoginActivity.class), 1001);
                }
            }
        }

        // The start button uses the same data-dependent routing as the diary quick action.
        if(view==btnMulaiSekarang){
            logDiaryEvent("cta_mulai_sekarang_click");
            Intent i;
            if(adaData>0) {
                logLegacyDiaryEntryGate("cta_mulai_sekarang");
                logNavigationEvent("cta_mulai_sekarang_route", "DiaryMainActivity");
                // Launch Food DiaryMainActivity
                i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                i.putExtra("showBottomNav", "ya");
                i.putExtra("legacy_diary_entry_source", "cta_mulai_sekarang");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                logNavigationEvent("cta_mulai_sekarang_route", "CekKaloriActivity");
                i = new Intent(getApplicationContext(), CekKaloriActivity.class);
                i.putExtra("showBottomNav", "ya");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    /**
     * Does nothing when analytics is not set yet; otherwise sends the event with an empty
     * parameter bundle.
     */
    private void logDiaryEvent(@NonNull String eventName) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    /**
     * A null bundle is replaced by an empty one before logging.
     */
    private void logDiaryEvent(@NonNull String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(eventName, params == null ? new Bundle() : params);
    }

    /**
     * Logs the given event with a single destination parameter naming the route taken.
     */
    private void logNavigationEvent(String sourceEvent, String destinationName) {
        Bundle params = new Bundle();
        params.putString("destination", destinationName);
        logDiaryEvent(sourceEvent, params);
    }

    /**
     * Logs legacy_diary_entry_gate with the name of the control that led into DiaryMainActivity.
     */
    private void logLegacyDiaryEntryGate(String gateName) {
        Bundle params = new Bundle();
        params.putString("gate", gateName);
        logDiaryEvent("legacy_diary_entry_gate", params);
    }

    /**
     * Counts days as whole days since the Unix epoch in UTC. Example: last active day 100 and
     * today 105 give a gap of 5 and the bucket 4_7; both events are logged because the gap is at
     * least 2, and day 105 is stored as logged. A first launch (stored -1) or a second visit on
     * the same day logs nothing.
     */
    private void logRetentionReturnIfNeeded() {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long today = System.currentTimeMillis() / 86_400_000L;
        long lastActiveDay = sp.getLong(PREFS_KEY_LAST_ACTIVE_DAY, -1L);
        long lastLoggedDay = sp.getLong(PREFS_KEY_LAST_RETENTION_LOG_DAY, -1L);

        // Logs only when a previous visit exists, today is later than that visit, and today has
        // not been logged yet.
        if (lastActiveDay >= 0 && today > lastActiveDay && lastLoggedDay != today) {
            long gapDays = today - lastActiveDay;
            Bundle params = new Bundle();
            params.putLong("days_since_last_active", gapDays);
            params.putString(
                    "gap_bucket",
                    gapDays >= 30 ? "30_plus" :
                            gapDays >= 8 ? "8_29" :
                                    gapDays >= 4 ? "4_7" :
                                            gapDays >= 2 ? "2_3" :
                                                    "1"
            );
            logDiaryEvent("retention_day_return", params);
            if (gapDays >= 2) {
                logDiaryEvent("user_returned_after_gap", params);
            }
            // Prevents a second return event on the same day.
            sp.edit().putLong(PREFS_KEY_LAST_RETENTION_LOG_DAY, today).apply();
        }

        // Always stores today, including on a first launch, so the next visit has a day to measure
        // from.
        sp.edit().putLong(PREFS_KEY_LAST_ACTIVE_DAY, today).apply();
    }

    /**
     * Opens the upgrade screen chosen by remotePrice ("tipe1" gives the newer screen) and logs
     * which one was opened.
     */
    private void openUpgradeScreen() {
        Intent intent;
        String menuDestination;
        if (remotePrice.equals("tipe1")) {
            intent = new Intent(DiaryMainNewActivity.this, UpgradeMemberActivity.class);
            menuDestination = "UpgradeMemberActivity";
        } else {
            intent = new Intent(DiaryMainNewActivity.this, UpgradeMemberOldActivity.class);
            menuDestination = "UpgradeMemberOldActivity";
        }

        logNavigationEvent("upgrade_screen_open", menuDestination);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Loads an interstitial using the ad unit id from resources; success stores it in
     * mInterstitialAd and failure clears it, and submitCariMakananFromEditText reads that field.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getResources().getString(R.string.unitID),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                        logDiaryEvent("interstitial_loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        Log.i("admob", adError.getMessage());
                        Bundle params = new Bundle();
                        params.putString("message", adError.getMessage());
                        logDiaryEvent("interstitial_failed_to_load", params);
                        mInterstitialAd = null;
                    }
                });
    }

    //calc function for every day
    @SuppressLint("NewApi")
    private void calcNutrient(String tanggalLokal){
        //clear data
        if (breakfastList != null) breakfastList.clear();
        // Clears the meal lists and running totals first, because this method runs again on resume
        // and on the fasting toggle and would otherwise add to old values.
        if (lunchList != null) lunchList.clear();
        if (dinnerList != null) dinnerList.clear();
        if (snackList != null) snackList.clear();
        dblTotalKalori = 0.0;
        totalKegiatan = 0.0;
        totalAll = 0.0;

        // The steps run in order: pick the day's calorie target, derive macro gram limits and
        // percentages, sum food and activity calories, then group food entries by meal and fill
        // the meal chips.
        MakananRepo MyDB = new MakananRepo(getApplicationContext());

        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

        // periode budget kalori: tanggal mulai sampai tanggal mulai + durasi
        Calendar targetCal = Calendar.getInstance();
        Calendar selectedCal = Calendar.getInstance();
        Calendar targetACal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        try {
            SimpleDateFormat backendFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat selectedDateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

            targetCal.setTime(backendFormat.parse(dateStart));
            // Adds durasiInt days through a lenient Calendar, so overflow rolls into the next
            // month; for example, day 28 plus 7 becomes day 35, which becomes day 4 or 5 of the
            // next month depending on its length.
            targetCal.set(targetCal.get(Calendar.YEAR), targetCal.get(Calendar.MONTH), targetCal.get(Calendar.DAY_OF_MONTH) + durasiInt);
            // The end date is formatted and parsed again, so targetACal lands on midnight of that
            // day, just like the other parsed dates.
            dateTarget = backendFormat.format(targetCal.getTime());
            selectedCal.setTime(selectedDateFormat.parse(tanggalLokal));
            targetACal.setTime(backendFormat.parse(dateTarget));
            startCal.setTime(backendFormat.parse(dateStart));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A custom budget applies when it is positive and the selected day lies from the start day
        // inclusive up to the end day exclusive; a 7-day period starting on day S covers days S to
        // S+6.
        if(Double.valueOf(budgetKalori) > 0
                && selectedCal.before(targetACal)
                && (selectedCal.after(startCal) || selectedCal.equals(startCal))){
            limitKebutuhanKalori = Double.valueOf(budgetKalori);
        }else {
            // Outside the period, or with no custom budget, the target comes from the repository's
            // calculated daily need.
            limitKebutuhanKalori = MyDB.getKebutuhanKalori();
        }

        //for chart makro nutrisi
        komposisi_makro = MyDB.getKomposisiMakro();
        strKomposisiKarb = komposisi_makro.get("komposisi_karb");

        strKomposisiProt = komposisi_makro.get("komposisi_prot");
        strKomposisiLemak = komposisi_makro.get("komposisi_lemak");

        //perhitungan pie chart
        total_makro = MyDB.getPieMakroNutrisi(tanggalLokal);
        // get(0) needs the repository to return at least one row; keys missing from that row
        // become "0" on the lines below.
        strTotalKarb = total_makro.get(0).get("karbohidrat");
        strTotalLemak = total_makro.get(0).get("lemak");
        strTotalProtein = total_makro.get(0).get("protein");

        if(strTotalProtein == null) strTotalProtein = "0";
        if(strTotalKarb == null) strTotalKarb = "0";
        if(strTotalLemak == null) strTotalLemak = "0";

        // Sugar is formatted to one decimal place with US digits.
        Double totalGula = MyDB.getNutrisiGula(tanggalLokal);
        strTotalGula = String.format(Locale.US, "%.1f", totalGula);
        if(strTotalGula == null) strTotalGula = "0";

        // Converts calorie shares to grams at 4 kcal per gram for carbohydrate and protein and 9
        // for fat. Example: with a 2000 kcal target, 50% carbs gives 250 g, 20% protein gives 100
        // g and 30% fat gives about 66.7 g.
        limitKarb = Double.parseDouble(strKomposisiKarb)/100.0 * limitKebutuhanKalori /4;
        limitProtein = Double.parseDouble(strKomposisiProt)/100.0 * limitKebutuhanKalori /4;
        limitLemak = Double.parseDouble(strKomposisiLemak)/100.0 * limitKebutuhanKalori /9;

        // Percent of each gram limit eaten; for example, 125 g of carbs against a 250 g limit
        // gives 50.
        persenKarb = Double.parseDouble(strTotalKarb)/limitKarb * 100.0;
        persenLemak = Double.parseDouble(strTotalLemak)/limitLemak * 100.0;
        persenProtein = Double.parseDouble(strTotalProtein)/limitProtein * 100.0;

        // The remaining grams are floored at zero once a limit is passed.
        dblSisaProt = limitProtein - Double.parseDouble(strTotalProtein);
        if(dblSisaProt < 0) dblSisaProt = 0.0;

        dblSisaKarb = limitKarb - Double.parseDouble(strTotalKarb);
        if(dblSisaKarb < 0) dblSisaKarb = 0.0;

        dblSisaLemak = limitLemak - Double.parseDouble(strTotalLemak);
        if(dblSisaLemak < 0) dblSisaLemak = 0.0;

        //perhitungan pie chart
        pieChartData = MyDB.getPieNutrisi(tanggalLokal);
        dblTotalKalori = 0.0;
        if(pieChartData.size()>0) {
            for (int i=0; i < pieChartData.size(); i++) {
                Double mKalori = Double.valueOf(pieChartData.get(i).get("total_kalori"));
                dblTotalKalori = dblTotalKalori + mKalori;
            }
        }

        //ambil nilai total kegiatan dan hitung total all
        diaryKegiatanList = MyDB.getDiaryKegiatanList(tanggalLokal);
        for(int i=0; i < diaryKegiatanList.size(); i++) {
            try {
                totalKegiatan = totalKegiatan + nf.parse(diaryKegiatanList.get(i).get("diary_kegiatan_kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Net calories are food minus activity, floored at zero; for example, 1800 eaten and 400
        // burned give 1400.
        totalAll = dblTotalKalori - totalKegiatan;

        if(totalAll < 0) totalAll = 0.0;

        // intValue truncates, so 49.9 percent shows as 49 on the bar.
        progressBarKarb.setProgress(persenKarb.intValue());
        progressBarProt.setProgress(persenProtein.intValue());
        progressBarLemak.setProgress(persenLemak.intValue());

        // The ring shows net calories as a percent of the target, rounded and clamped to 0..100:
        // 1500 of 2000 gives 75, and 2500 of 2000 gives 100. A target of zero or less leaves the
        // ring at 0.
        double progressPercent = 0.0d;
        if (limitKebutuhanKalori != null && limitKebutuhanKalori > 0) {
            progressPercent = (totalAll / limitKebutuhanKalori) * 100.0d;
        }
        long roundedProgress = Math.round(progressPercent);
        int progressToApply = (int) Math.max(0L, Math.min(100L, roundedProgress));
        circularProgresBar.setProgress(progressToApply);

        // The text labels show the unclamped percentage with two decimals, so they can read above
        // 100 while the bars stop at their maximum.
        txtKarbNew.setText(String.format(Locale.US,"%.2f", persenKarb) + " %");
        txtProtNew.setText(String.format(Locale.US,"%.2f", persenProtein) + " %");
        txtLemakNew.setText(String.format(Locale.US,"%.2f", persenLemak) + " %");

        // untuk list
        totalBreakfast = 0.0;
        totalLunch = 0.0; totalDinner = 0.0; totalSnack = 0.0;

        // Each entry goes to one meal list by its jenis value (breakfast, lunch, dinner or snack),
        // and its kalori text is parsed into that meal's total; entries with any other jenis are
        // not counted.
        makananList = MyDB.getDiaryList(tanggalLokal);
        for(int i=0; i< makananList.size(); i++){
            if(makananList.get(i).get("jenis").equals("breakfast")){
                breakfastList.add(makananList.get(i));

                try {
                    // Unparseable calorie text is skipped for this entry, but the entry stays in
                    // the meal list and still counts toward the item totals.
                    totalBreakfast = totalBreakfast + nf.parse(makananList.get(i).get("kalori")).doubleValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(makananList.get(i).get("jenis").equals("lunch")){
                lunchList.add(makananList.get(i));

                try {
                    totalLunch = totalLunch + nf.parse(makananList.get(i).get("kalori")).doubleValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(makananList.get(i).get("jenis").equals("dinner")){
                dinnerList.add(makananList.get(i));

                try {
                    totalDinner = totalDinner + nf.parse(makananList.get(i).get("kalori")).doubleValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(makananList.get(i).get("jenis").equals("snack")){
                snackList.add(makananList.get(i));

                try {
                    totalSnack = totalSnack + nf.parse(makananList.get(i).get("kalori")).doubleValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The meal shares are rounded to whole percents before use; %.0f rounds half up, so 33.5
        // becomes 34.
        HashMap<String, String> komposisiMakanan = MyDB.getKomposisiMakanan();
        strSarapan = String.format(Locale.US, "%.0f", Double.parseDouble(komposisiMakanan.get("komposisi_sarapan")));
        strMakanSiang = String.format(Locale.US, "%.0f", Double.parseDouble(komposisiMakanan.get("komposisi_makan_siang")));
        strMakanMalam = String.format(Locale.US, "%.0f", Double.parseDouble(komposisiMakanan.get("komposisi_makan_malam")));
        strSnack = String.format(Locale.US, "%.0f", Double.parseDouble(komposisiMakanan.get("komposisi_snack")));

        // Each meal's calorie target is its share of the day's target; 25% of 2000 kcal is 500.
        Double kalSarapan = Double.parseDouble(strSarapan)/100.0 * limitKebutuhanKalori;
        Double kalSiang = Double.parseDouble(strMakanSiang)/100.0 * limitKebutuhanKalori;
        Double kalMalam = Double.parseDouble(strMakanMalam)/100.0 * limitKebutuhanKalori;
        Double kalSnack = Double.parseDouble(strSnack)/100.0 * limitKebutuhanKalori;

        // In fasting mode the morning and evening chips are relabelled as Sahur and Buka; the
        // lunch and snack labels stay the same.
        boolean puasaModeAktif = isPuasaModeEnabled();
        String labelPagi = puasaModeAktif ? "Sahur" : "Pagi";
        String labelMalam = puasaModeAktif ? "Buka" : "Malam";

        if (chipPagi != null) {
            // Chip text is eaten over target for the meal, both rounded, for example "Pagi 350/500
            // kkal".
            chipPagi.setText(labelPagi + " " + String.format(Locale.US, "%.0f", totalBreakfast) + "/" + String.format(Locale.US, "%.0f", kalSarapan) + " kkal");
        }
        if (chipSiang != null) {
            chipSiang.setText("Siang " + String.format(Locale.US, "%.0f", totalLunch) + "/" + String.format(Locale.US, "%.0f", kalSiang) + " kkal");
        }
        if (chipMalam != null) {
            chipMalam.setText(labelMalam + " " + String.format(Locale.US, "%.0f", totalDinner) + "/" + String.format(Locale.US, "%.0f", kalMalam) + " kkal");
        }
        if (chipSnack != null) {
            chipSnack.setText("Snack " + String.format(Locale.US, "%.0f", totalSnack) + "/" + String.format(Locale.US, "%.0f", kalSnack) + " kkal");
        }
    }

    /**
     * Only copies the fields that calcNutrient filled into the summary views, so it must run after
     * calcNutrient to show the current day.
     */
    private void updateSummaryUI() {
        tvKegiatanNew.setText(String.format(Locale.US, "%.0f", totalKegiatan));
        tvMakananNew.setText(String.format(Locale.US, "%.0f", dblTotalKalori));
        tvTotalKalori.setText(String.format(Locale.US, "%.0f", totalAll));
        tvBudgetKalori.setText(String.format(Locale.US, "%.0f", limitKebutuhanKalori));

        tvJumlahMakanPagi.setText(String.valueOf(breakfastList.size()));
        tvJumlahMakanSiang.setText(String.valueOf(lunchList.size()));
        tvJumlahMakanMalam.setText(String.valueOf(dinnerList.size()));
        tvJumlahSnack.setText(String.valueOf(snackList.size()));

        tvKaloriMakanPagi.setText(String.format(Locale.US, "%.0f", totalBreakfast));
        tvKaloriMakanSiang.setText(String.format(Locale.US, "%.0f", totalLunch));
        tvKaloriMakanMalam.setText(String.format(Locale.US, "%.0f", totalDinner));
        tvKaloriSnack.setText(String.format(Locale.US, "%.0f", totalSnack));
    }

    /**
     * Re-reads the budget, premium flag and price variant on each return to the screen, then
     * recomputes and redraws, so preference changes made while the screen was hidden appear
     * without recreating the activity.
     */
    @Override
    public void onResume()   {
        super.onResume();
        logDiaryEvent("diary_home_resume");

        //update budget kalori
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        budgetKalori = sp.getString(PREFS_KEY_BUDGET, "0");
        dateStart = sp.getString(PREFS_KEY_TGL_START, "");
        durasiInt = Integer.parseInt(sp.getString(PREFS_KEY_DURASI, "0"));
        noAds = sp.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = sp.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        calcNutrient(format.format(d));
        updateSummaryUI();
        applyPuasaModeChipState();

        Bundle resumeParams = new Bundle();
        resumeParams.putString("puasa_mode", isPuasaModeEnabled() ? "yes" : "no");
        resumeParams.putString("no_ads", "ya".equals(noAds) ? "yes" : "no");
        resumeParams.putDouble("total_all", totalAll != null ? totalAll : 0d);
        resumeParams.putDouble("budget_kalori", limitKebutuhanKalori != null ? limitKebutuhanKalori : 0d);
        logDiaryEvent("diary_home_refreshed", resumeParams);

        // With the navigation listener attached, selecting the home item here also runs its page_1
        // case and logs a tap event.
        bottomNavigationView.setSelectedItemId(R.id.page_1);
        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        Menu menuNav = navView.getMenu();
        // Repeats the premium menu change from onCreate, covering a purchase made while this
        // screen was in the background.
        if ("ya".equals(noAds)) {
            MenuItem item3 = menuNav.findItem(R.id.page_3);
            item3.setIcon(R.drawable.ic_crown_gold);
            item3.setEnabled(false);     // user premium -> icon statis
            item3.setCheckable(false);
            item3.setTitle("Premium");
        }

        // Refreshes the greeting and avatar on every resume.
        loadUserProfile();

        //update login
        updateLogin();
    }

    /**
     * Signed-out users get the Guest greeting and the placeholder avatar with no network call.
     * Signed-in users get their name at once, then the avatar picked from the server image, then
     * the account photo URL, then the placeholder.
     */
    private void loadUserProfile() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser == null) {
            logDiaryEvent("profile_load_guest");
            displayName = "Guest";
            email_login = "none";
            tv_user_main.setText("Halo, " + displayName);
            Picasso.get().load(R.drawable.blank_profile_picture).resize(200, 200).centerCrop().into(ivProfilePict);
        } else {
            // SET SEKARANG (AMAN WALAU PHOTO BELUM ADA)
            displayName = (currentUser.getDisplayName() != null) ? currentUser.getDisplayName() : "Pejuang Diet";
            email_login = (currentUser.getEmail() != null) ? currentUser.getEmail() : "none";
            tv_user_main.setText("Halo, " + displayName);
            logDiaryEvent("profile_load_signed_in");

            // Every call uses the app's one request queue.
            RequestQueue MyRequestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
            String checkURL = getString(R.string.urlupdate)+"/update/getUserProfiles.php?token="+getString(R.string.token)+"&email="+Uri.encode(email_login);
            // The callback captures currentUser from this call, so the fallback photo belongs to
            // the user who was signed in when the request was sent.
            StringRequest MyStringRequest = new StringRequest(Request.Method.GET, checkURL, response -> {
                try {
                    JSONObject respObj = new JSONObject(response);
                    String image_name = respObj.optString("image_name"); // optString agar null-safe

                    Uri googlePhotoUrl = currentUser.getPhotoUrl();

                    // Uses the same empty and literal-null test as the profile request in
                    // onCreate.
                    if (image_name != null && !image_name.isEmpty() && !"null".equals(image_name)) {
                        logDiaryEvent("profile_image_loaded_server");
                        Log.d("ProfileCheck", "onResume: Using server image first: " + image_name);
                        Picasso.get()
                                .load(getString(R.string.urlupdate) + "/update/upload/" + image_name)
                                .placeholder(R.drawable.blank_profile_picture)
                                .error(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    } else if (googlePhotoUrl != null) {
                        logDiaryEvent("profile_image_loaded_firebase");
                        Log.d("ProfileCheck", "onResume: Using Firebase fallback photo: " + googlePhotoUrl);
                        Picasso.get()
                                .load(googlePhotoUrl)
                                .placeholder(R.drawable.blank_profile_picture)
                                .error(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    } else {
                        logDiaryEvent("profile_image_loaded_default");
                        Picasso.get()
                                .load(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    }
                } catch (Exception e) {
                    logDiaryEvent("profile_image_parse_error");
                    e.printStackTrace();
                    Picasso.get().load(R.drawable.blank_profile_picture).into(ivProfilePict);
                }
            }, error -> {
                // A network failure here shows the placeholder silently, unlike onCreate, which
                // shows a toast.
                logDiaryEvent("profile_image_network_error");
                Log.e("ProfileCheck", "Volley error in onResume", error);
                Picasso.get().load(R.drawable.blank_profile_picture).resize(200, 200).centerCrop().into(ivProfilePict);
            });
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            MyRequestQueue.add(MyStringRequest);
        }
    }

    /**
     * Sends the unique id, push token, app version, order id, premium flag and debug flag to the
     * login endpoint as query parameters; the response body is not used.
     */
    void updateLogin(){
        RequestQueue MyRequestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
        String url = getString(R.string.urlupdate) + "/update/loginUser.php?uuid="+uniqueID+"&token="+getString(R.string.token)+"&token_fcm=" + token_fcm + "&appVer=3.5a&orderId="+orderid+"&noAds="+noAds+"&debug="+getString(R.string.debug);
        // The logged URL replaces the token value with asterisks.
        Log.d("url_login", url.replace("&token=" + getString(R.string.token) + "&", "&token=***&"));

        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Volley", "update login user gagal dilakukan !!");
            }
        });

        // Uses Volley's default timeout with one retry and a backoff multiplier of 1.0.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * True for two seconds after the first back press.
     */
    boolean doubleBackToExitPressedOnce;

    /**
     * Two back presses within 2000 ms leave the screen; the first press only shows a hint and arms
     * the flag.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            logDiaryEvent("diary_home_exit_confirmed");
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        logDiaryEvent("diary_home_back_pressed_once");
        Toast.makeText(this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();

        // The handler posts to the main thread's looper and clears the flag after 2000 ms, so a
        // later press starts the sequence again.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                },
                2000
        );
    }

    /**
     * Logs every result, then refreshes the greeting and avatar after a successful login started
     * from the community button (request code 1001).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle params = new Bundle();
        params.putInt("request_code", requestCode);
        params.putInt("result_code", resultCode);
        logDiaryEvent("activity_result_received", params);

        // requestCode 1001 = login dari tombol komunitas
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            logDiaryEvent("login_result_success");
            // Waits 800 ms before reading the signed-in user, then takes the photo from the first
            // provider entry that has one.
            new Handler().postDelayed(() -> {
                // sekarang sudah bisa merefresh UI/profile
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    displayName = user.getDisplayName() != null ? user.getDisplayName() : "Pejuang Diet";
                    email_login = user.getEmail() != null ? user.getEmail() : "none";
                    tv_user_main.setText("Halo, " + displayName);
                    Uri photo = null;
                    for (com.google.firebase.auth.UserInfo info : user.getProviderData()) {
                        if (info.getPhotoUrl() != null) {
                            photo = info.getPhotoUrl();
                            break;
                        }
                    }
                    if (photo != null) {
                        Picasso.get()
                                .load(photo)
                                .placeholder(R.drawable.blank_profile_picture)
                                .error(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                        ivProfilePict.setTag("firebase_loaded");
                    } else {
                        Picasso.get()
                                .load(R.drawable.blank_profile_picture)
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivProfilePict);
                    }
                }
            }, 800);
        }
    }

    /**
     * Each submit raises the session count and the persistent counter. When the counter is a
     * multiple of the threshold and an interstitial is loaded, the ad is shown and the search
     * opens after the ad closes or fails; otherwise the search opens at once. With a threshold of
     * 3, for example, submits 3, 6 and 9 show an ad.
     */
    private void submitCariMakananFromEditText() {
        searchCountThisSession++;
        Bundle submitParams = new Bundle();
        submitParams.putInt("search_count_session", searchCountThisSession);
        submitParams.putString("keyword", et_cari_makanan.getText().toString());
        submitParams.putInt("keyword_length", et_cari_makanan.getText().toString().trim().length());
        logDiaryEvent("search_submit_from_home", submitParams);

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Integer newCount = sp.getInt(PREFS_KEY_BUILD, 0) + 1;
        SharedPreferences.Editor e = sp.edit();
        e.putInt(PREFS_KEY_BUILD, newCount);
        // commit writes synchronously, so the stored count is updated before the modulo check
        // below.
        e.commit();

        Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
        // Premium users get a threshold of 999999999, so the counter practically never reaches a
        // multiple of it.
        Integer checkIklan = (noAds.equals("ya")) ? 999999999 : jumlahKlik;

        // buka pencarian; keyword dengan tanda kutip ditolak
        Runnable goSearch = () -> {
            // Reads the field when the runnable runs, which may be after an ad was dismissed, not
            // when the user pressed submit.
            String keyword = et_cari_makanan.getText().toString();
            Bundle keywordParams = new Bundle();
            keywordParams.putString("keyword", keyword);
            keywordParams.putInt("keyword_length", keyword != null ? keyword.trim().length() : 0);
            // A keyword containing a double quote is refused with a toast and no screen opens.
            if (keyword.contains("\"")) {
                logDiaryEvent("search_submit_invalid_quote", keywordParams);
                Toast.makeText(this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
            } else {
                logDiaryEvent("search_submit_route", keywordParams);
                Intent i = new Intent(getApplicationContext(), CariMakananActivity.class);
                i.putExtra("keyword", et_cari_makanan.getText().toString());
                startActivity(i);
            }
        };

        //Check Max Click
        if (newCount % checkIklan == 0) {
            // An ad is needed at this count but may not have loaded yet; in that case the search
            // runs without it.
            if (mInterstitialAd != null) {
                logDiaryEvent("interstitial_show_before_search");
                // The show call and the callback are both set up in this branch; the callback
                // decides when the search continues.
                mInterstitialAd.show(DiaryMainNewActivity.this);

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d("admob", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("admob", "Ad dismissed fullscreen content.");
                        logDiaryEvent("int_dismiss_continue_search");
                        // Clears the used ad and starts loading the next one before continuing the
                        // search.
                        mInterstitialAd = null;

                        // preload lagi untuk next time
                        loadAd();
                        goSearch.run();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("admob", "Ad failed to show fullscreen content.");
                        Bundle failParams = new Bundle();
                        failParams.putString("message", adError.getMessage());
                        logDiaryEvent("int_fail_continue_search", failParams);
                        // A failed show clears the ad but does not reload it here; the search
                        // still runs.
                        mInterstitialAd = null;

                        // tetap lanjut supaya UX enak
                        goSearch.run();
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("admob", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("admob", "Ad showed fullscreen content.");
                    }
                });
            }else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                logDiaryEvent("interstitial_not_ready_continue_search");
                goSearch.run();
            }
        }else {
            // Most submits reach this branch and open the search directly.
            logDiaryEvent("search_continue_without_interstitial");
            goSearch.run();
        }
    }

    /**
     * Fasting mode is on when the stored value equals "ya", ignoring case; the default is "tidak".
     */
    private boolean isPuasaModeEnabled() {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return "ya".equalsIgnoreCase(sp.getString("puasa", "tidak"));
    }

    /**
     * Stored as "ya" or "tidak" to match isPuasaModeEnabled.
     */
    private void setPuasaModeEnabled(boolean enabled) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("puasa", enabled ? "ya" : "tidak").apply();
    }

    /**
     * Looks the toggle view up again if the field is empty, and does nothing when the layout has
     * no such view; the On label is fully opaque and the Off label slightly faded.
     */
    private void applyPuasaModeChipState() {
        if (tvPuasaToggle == null) {
            tvPuasaToggle = findViewById(R.id.tvLihatSemuaDiary);
        }
        if (tvPuasaToggle == null) return;

        boolean puasaActive = isPuasaModeEnabled();
        tvPuasaToggle.setText(puasaActive ? "Mode Puasa: On >" : "Mode Puasa: Off >");
        tvPuasaToggle.setAlpha(puasaActive ? 1f : 0.9f);
    }

    /**
     * Rate-limits the premium card with state kept in its own preferences file: premium users and
     * users with fewer than two records never see it. It is also held back if it was already shown
     * this session, inside a 24-hour snooze, or shown three times this week. Once allowed, the
     * first three impressions need three searches, and later ones need five; going over budget or
     * a premium gate passes at any time.
     */
    static final class PremiumNudge {
        /**
         * Separate preferences file, so nudge counters can be reset without touching the budget
         * settings.
         */
        static final String PREF               = "premium_nudge_prefs";
        static final String KEY_IS_PREMIUM     = "is_premium";

        static final String KEY_SESSION_SHOWN  = "session_shown";     // boolean
        static final String KEY_WEEKLY_IMPRESSIONS = "weekly_impressions"; // int
        static final String KEY_WEEK_START     = "week_start_epoch";  // long (ms)
        static final String KEY_SNOOZE_UNTIL   = "snooze_until_epoch";// long (ms)
        static final String KEY_FIRST_RUN_IMPRESSIONS = "first_run_impressions";

        /**
         * Besides answering, this can reset the weekly counter and store a new week start, and it
         * does so even when a later rule returns false.
         */
        static boolean shouldShowCard(Context ctx,
                                      boolean isPremium,
                                      int totalSavedRecords,
                                      boolean overBudget,
                                      int searchesThisSession,
                                      boolean hitPremiumGateThisSession) {

            // Rules are checked in order, and the first one that fails returns false.
            SharedPreferences sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);

            // 1) Premium → jangan tampil
            if (isPremium) return false;

            // 2) Belum cukup data → belum perlu diganggu
            if (totalSavedRecords < 2) return false;

            // 3) Sudah pernah tampil di sesi ini? (kalau sudah, skip)
            if (sp.getBoolean(KEY_SESSION_SHOWN, false)) return false;

            // 4) Dismiss 24 jam (snooze)
            long now = System.currentTimeMillis();
            // A snooze time of zero (never dismissed) is always in the past, so it does not block
            // the card.
            long snoozeUntil = sp.getLong(KEY_SNOOZE_UNTIL, 0L);
            if (now < snoozeUntil) return false;

            // 5) Frekuensi mingguan (maks 3x/minggu)
            long weekStart = sp.getLong(KEY_WEEK_START, 0L);
            // A new calendar week, or no week stored yet, resets the impression count to zero.
            if (!isSameWeek(weekStart, now)) {
                sp.edit().putLong(KEY_WEEK_START, startOfWeek(now)).putInt(KEY_WEEKLY_IMPRESSIONS, 0).apply();
            }
            int weeklyImps = sp.getInt(KEY_WEEKLY_IMPRESSIONS, 0);
            // At three impressions the card is blocked until the week changes.
            if (weeklyImps >= 3) return false;

            // Counts the impressions that onShown has recorded, up to three.
            int firstRunImps = sp.getInt(KEY_FIRST_RUN_IMPRESSIONS, 0);

            // Example: with one earlier impression and three searches this session, the card
            // shows; after three impressions, the same three searches are not enough and five are
            // needed.
            if (firstRunImps < 3) {
                // Tampilan awal → ambang pencarian lebih rendah (>=3)
                return overBudget || hitPremiumGateThisSession || (searchesThisSession >= 3);
            }

            // 6) Syarat tampil (overBudget, atau search>=5, atau hit premium gate)
            boolean gateFlag = overBudget || hitPremiumGateThisSession || (searchesThisSession >= 5);
            return gateFlag;
        }

        /**
         * Marks the session as shown, adds one to the weekly count and raises the first-run count,
         * which stops at 3.
         */
        static void onShown(Context ctx) {
            SharedPreferences sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            int weekly = sp.getInt(KEY_WEEKLY_IMPRESSIONS, 0) + 1;

            int firstRun = sp.getInt(KEY_FIRST_RUN_IMPRESSIONS, 0);
            if (firstRun < 3) firstRun++;

            sp.edit()
                    .putBoolean(KEY_SESSION_SHOWN, true)
                    .putInt(KEY_WEEKLY_IMPRESSIONS, weekly)
                    .putInt(KEY_FIRST_RUN_IMPRESSIONS, firstRun)
                    .apply();
        }

        /**
         * Snoozes the card for 24 hours from now: 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        static void onDismiss(Context ctx) {
            long oneDayMs = 24L * 60L * 60L * 1000L;
            ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(KEY_SNOOZE_UNTIL, System.currentTimeMillis() + oneDayMs)
                    .apply();
        }

        /**
         * A stored start of zero always counts as a different week, which forces the first reset.
         * Otherwise the week-of-year and year fields in the default time zone must both match.
         */
        private static boolean isSameWeek(long weekStartEpoch, long nowEpoch) {
            if (weekStartEpoch == 0L) return false;
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTimeInMillis(weekStartEpoch);
            c2.setTimeInMillis(nowEpoch);
            return (c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR))
                    && (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
        }

        /**
         * Moves to the Monday of the same calendar week, as the default locale defines weeks, and
         * sets the time to midnight; the result is stored as KEY_WEEK_START.
         */
        private static long startOfWeek(long nowEpoch) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(nowEpoch);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // awal minggu
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }
    }
}
