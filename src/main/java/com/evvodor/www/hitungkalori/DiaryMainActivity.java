/*
 * Shows one day of a calorie diary. The page lists the meals under breakfast, lunch, dinner and
 * snack, plus the day's activities, the macro progress against a daily budget, water, weight and a
 * Monday-to-Sunday streak strip. onCreate binds the views and listeners and then calls
 * tampilkanDiary. tampilkanDiary reads the day from MakananRepo, refills the shared list fields,
 * and formats the frag* strings that the ViewPager pages pull through returnFragValue. The inner
 * row adapters read those same list fields, and every dialog works from the tanggalTerpilih and
 * frag* state that the last load and the date picker left behind. Around that core run a
 * three-step coachmark kept in SharedPreferences, click-counted interstitial ads, drawer and
 * bottom navigation, and Firebase analytics events.
 */
package com.evvodor.www.hitungkalori;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.scwang.wave.MultiWaveHeader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.text.DateFormat;
import android.widget.EditText;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import java.net.URLEncoder;
import java.text.NumberFormat;
import com.android.volley.RetryPolicy;
import android.widget.ListView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.TimeZone;

/**
 * Billing purchase results arrive on this activity itself, because it is the
 * PurchasesUpdatedListener.
 *
 * Diary screen for one selected date. Rows can be edited or deleted; each change is written
 * locally first and then sent to the server. The screen restarts itself afterwards so the list
 * reloads.
 */
public class DiaryMainActivity extends ActionBarList
        implements NavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener {
    /**
     * referensi IAB
     */

    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Holds "ya" or "tidak". isPuasaModeEnabled compares the value ignoring case. The post-edit
     * restarts in the adapters read it with the default "puasa" and compare puasaMode with
     * equals("ya"), so when the key is missing they reopen this diary rather than the fasting one.
     */
    public static final String PREFS_KEY_PUASA = "puasa";
    /**
     * onCreate reads this with the default "tidak". Only the exact value "ya" hides the banner
     * container, raises jumlahKlik to 999999999 in bukaHalaman, and shows the premium macro rows
     * in the portion dialogs.
     */
    public static final String PREFS_KEY_NOADS = "noads";

    /**
     * Used here only as the starting value of trialTaken. No preference is read under this name in
     * this class.
     */
    public static final String PREFS_KEY_TRIAL = "false";
    public static final String PREFS_KEY_DURASI = "1";
    public static final String PREFS_KEY_TGL_START = "";
    /**
     * tampilkanDiary passes this constant as the preference key, so the custom budget is read from
     * the entry whose key is the text "0". That entry must hold a plain decimal for
     * Double.parseDouble. A value of 0 or less makes tampilkanDiary use repo.getKebutuhanKalori()
     * instead.
     */
    public static final String PREFS_KEY_BUDGET = "0";
    static final String ITEM_SKU_1TAHUN_trial = "tahunan_trial";

    /**
     * Read into uniqueID in onCreate and sent URL-encoded as the uuid parameter of every server
     * update and delete built by the row adapters.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * bukaHalaman increments this integer on every guarded navigation and stores it with commit().
     * The modulo of the new count against jumlahKlik decides whether an interstitial is shown
     * first.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Read into remotePrice with the default "tipe1". The drawer's upgrade item and the
     * non-premium macro rows compare it with "tipe1" to choose between UpgradeMemberActivity and
     * UpgradeMemberOldActivity.
     */
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREFS_REMOTE_DIARY_ADS = "remote_diary_ads";
    public static final String PREFS_REMOTE_DIARY_CLICK_PATH = "remote_diary_click_path";
    public static final String PREFS_REMOTE_DIARY_PATH = "remote_diary_path";
    /**
     * The add-food and search pairs are only removed here, by resetDiaryCoachmarkState, so a reset
     * from this screen also restarts the tours kept under those keys.
     */
    public static final String PREFS_KEY_ADD_FOOD_COACHMARK_DONE = "add_food_coachmark_done";
    public static final String PREFS_KEY_ADD_FOOD_COACHMARK_STEP = "add_food_coachmark_step";
    /**
     * The diary pair is written only through persistDiaryCoachmarkStep. Step 1 with done=false
     * marks the hand-off to the food search, and step 3 with done=true marks the tour as finished
     * or skipped.
     */
    public static final String PREFS_KEY_DIARY_COACHMARK_DONE = "diary_coachmark_done";
    public static final String PREFS_KEY_DIARY_COACHMARK_STEP = "diary_coachmark_step";
    public static final String PREFS_KEY_SEARCH_COACHMARK_DONE = "search_coachmark_done";
    public static final String PREFS_KEY_SEARCH_COACHMARK_STEP = "search_coachmark_step";
    /**
     * A day index, not a date. logRetentionReturnIfNeeded stores epoch milliseconds divided by one
     * day, and -1 is the "never seen" default.
     */
    public static final String PREFS_KEY_LAST_ACTIVE_DAY = "last_active_day";
    /**
     * Stored as a String and parsed with Integer.parseInt in getpreviousfiveweek, default "1". A
     * non-numeric value would throw there. Nothing in this class computes or writes the value.
     */
    public static final String PREFS_TOTAL_STREAK = "total_streak";
    /**
     * Holds the day index of the last retention_day_return event, so at most one such event is
     * logged per day index.
     */
    public static final String PREFS_KEY_LAST_RETENTION_LOG_DAY = "last_retention_log_day";

    private PopupWindow mPopupWindow;

    MultiWaveHeader waveHeader;
    TextView tvTekananDarah;
    TextView tvTanggalTekananDarah;
    TextView tvTekananDarahMMHG;
    TextView tvMinum;
    TextView tvBerat;
    TextView tvBeratKg;
    TextView tvTanggalBerat;
    TextView tvKaloriSnack;
    TextView tvKaloriMakanSiang;
    TextView tvKaloriMakanMalam;
    TextView tvKaloriMakanPagi;
    /**
     * Despite its id, onCreate uses this view as the fasting-mode header: its text shows the mode,
     * and tapping it flips PREFS_KEY_PUASA and relabels the meals.
     */
    TextView tvLihatSemuaDiary;
    TextView tvMinumPersen;
    TextView tvMinumDaily;
    TextView tvMinumLastTime;
    TextView tvMinumSekarang;
    /**
     * tampilkanDiary fills these with totals rounded by "%.0f": food calories, activity calories,
     * and the budget in effect, either the custom one or the computed need.
     */
    TextView txtTotalMakanan;
    TextView txtTotalKegiatan;
    TextView txtBudget;
    TextView tvProteinPct;
    TextView tvKarbPct;
    TextView tvLemakPct;
    TextView tv_budget_sarapan;
    TextView tv_budget_makan_siang;
    TextView tv_budget_makan_malam;
    TextView tv_budget_snack;

    LinearLayout llDiaryMain;
    LinearLayout ll_streak;
    LinearLayout ll_streak_hidden;
    LinearLayout ll_berat_diary;
    LinearLayout ll_tekanan_darah_diary;
    LinearLayout ll_summary_breakfast;
    LinearLayout ll_summary_lunch;
    LinearLayout ll_summary_dinner;
    LinearLayout ll_summary_snack;
    RelativeLayout rl_summary_breakfast;
    RelativeLayout rl_summary_lunch;
    RelativeLayout rl_summary_dinner;
    RelativeLayout rl_summary_snack;
    ImageButton btnTekananDarah;
    ImageButton btnBerat;
    ImageButton btnMinum;
    Button btnStatus;
    Button btnMakanPagi;
    Button btnMakanSiang;
    Button btnMakanMalam;
    Button btnAktifitas;
    Button btnNutrisi;
    Button btnSnack;
    ImageButton btnTambahMakanPagi;
    ImageButton btnTambahMakanSiang;
    ImageButton btnTambahMakanMalam;
    ImageButton btnTambahSnack;
    ImageButton btnMinumDiary;

    TextView tvJumlahMakanPagi;
    TextView tvJumlahMakanSiang;
    TextView tvJumlahMakanMalam;
    TextView tvJumlahSnack;

    ScrollView scrollViewMain;

    /**
     * Filled icons in Monday-to-Sunday order. The arrays built in getpreviousfiveweek use the same
     * order, so index 0 is always Monday of the shown week.
     */
    ImageView iv_streak_senin;
    ImageView iv_streak_selasa;
    ImageView iv_streak_rabu;
    ImageView iv_streak_kamis;
    ImageView iv_streak_jumat;
    ImageView iv_streak_sabtu;
    ImageView iv_streak_minggu;

    /**
     * getpreviousfiveweek sets each of these to GONE on every refresh. No code here makes them
     * visible again.
     */
    ImageView iv_no_streak_senin;
    ImageView iv_no_streak_selasa;
    ImageView iv_no_streak_rabu;
    ImageView iv_no_streak_kamis;
    ImageView iv_no_streak_jumat;
    ImageView iv_no_streak_sabtu;
    ImageView iv_no_streak_minggu;

    Float moodRatingVal = 0f;
    RatingBar ratingBar;

    /**
     * Shows the stored PREFS_TOTAL_STREAK value as it is. The seven-day strip beside it is
     * computed separately from diary rows.
     */
    TextView tv_total_streak;

    RelativeLayout rl_reminder_login;
    FrameLayout btnChatAI;

    /**
     * Each label gets the day of month as two digits ("dd") of its weekday in the shown week. It
     * is hidden when the day has a diary row or is today.
     */
    TextView tv_streak_senin;
    TextView tv_streak_selasa;
    TextView tv_streak_rabu;
    TextView tv_streak_kamis;
    TextView tv_streak_jumat;
    TextView tv_streak_sabtu;
    TextView tv_streak_minggu;

    LinearLayout ll_premium_ads;
    RelativeLayout rl_premium_offer;
    RelativeLayout rl_premium_special;
    LinearLayout ll_analisa_ai;
    TextView tv_premium_special_main;

    Boolean expand_streak = false;

    BottomNavigationView bottomNavigationView;
    /**
     * These snapshot the highlighted view's look before startCoachmarkTargetPulse changes it.
     * clearCoachmarkTargetPulse writes them back and then zeroes them, so they are only meaningful
     * while coachmarkTargetView is non-null.
     */
    private Drawable coachmarkOriginalBackground;
    private float coachmarkOriginalElevation;
    private int coachmarkOriginalPaddingLeft;
    private int coachmarkOriginalPaddingTop;
    private int coachmarkOriginalPaddingRight;
    private int coachmarkOriginalPaddingBottom;
    /**
     * The view currently carrying the coachmark highlight, or null. clearCoachmarkTargetPulse
     * restores it and sets it to null, so a second clear does nothing.
     */
    private View coachmarkTargetView;
    /**
     * The coachmark popup being shown. dismissDiaryCoachmarkPopup dismisses it and sets it to
     * null, and its dismiss listener clears the highlight.
     */
    private PopupWindow coachmarkPopupWindow;

    /**
     * Replaced by the repo's list on each tampilkanDiary call. The four meal lists below hold the
     * same row maps, split by their "jenis" value.
     */
    ArrayList<HashMap<String, String>> makananList = new ArrayList<HashMap<String, String>>();
    /**
     * Cleared and refilled in place by tampilkanDiary. The row adapters take their counts and rows
     * from these fields, not from the ArrayAdapter copy, so the list objects must stay the same.
     */
    ArrayList<HashMap<String, String>> breakfastList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> lunchList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> dinnerList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> snackList = new ArrayList<HashMap<String, String>>();
    /**
     * Also cleared and refilled in place rather than replaced, because
     * CustomAdapterKegiatan.getCount reads this field directly.
     */
    ArrayList<HashMap<String, String>> diaryKegiatanList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> dataMinum = new ArrayList<HashMap<String, String>>();

    /**
     * getpreviousfiveweek rebuilds all three on each load with seven entries, Monday first.
     * listDate holds "yyyy-MM-dd", listDateDisp holds "dd", and listDateStreak holds the repo's
     * per-day count.
     */
    ArrayList<String> listDate = new ArrayList<>();
    ArrayList<String> listDateDisp = new ArrayList<>();
    List<Integer> listDateStreak = new ArrayList<>();


    // Member Variable
    private FirebaseFirestore fireStore;

    private com.android.billingclient.api.BillingClient mBillingClient;
    /**
     * Set by loadAd's onAdLoaded and cleared after an ad is dismissed, fails to show or fails to
     * load. bukaHalaman shows an ad only when this is non-null.
     */
    private InterstitialAd mInterstitialAd;


    // ui diary main hitung kalori

    private CompactCalendarView compactCalendarView;
    /**
     * Collapsed or expanded together with the calendar arrow. isExpanded tracks which state was
     * last requested.
     */
    private AppBarLayout appBarLayout;
    /**
     * The adapter is set after the tabs are tied to the pager. fragmentRefresh calls
     * notifyDataSetChanged on it so that the pages re-read returnFragValue.
     */
    TabLayout tabLayout;
    ViewPager pager;
    MyPagerAdapter adapter;
    /**
     * Each page receives the shared bundle with "asalnya"="diary". They live in the pager adapter
     * that onCreate builds.
     */
    private KaloriFragment kaloriFragment;
    private CarbFragment carbFragment;
    private ProtFragment protFragment;
    private FatFragment fatFragment;
    /**
     * Main calorie bar and macro bars. tampilkanDiary sets each to a percentage truncated by an
     * (int) cast, so 59.9 shows as 59.
     */
    private ProgressBar progressBar;
    private ProgressBar progressBarKarb;
    private ProgressBar progressBarProtein;
    private ProgressBar progressBarLemak;
    /**
     * The pattern is fixed to English month names whatever the device locale is, so a parser built
     * on a different locale would not read these strings back. A SimpleDateFormat instance must
     * stay on one thread.
     *
     * The locale is fixed to English so that month names stay parseable by the US-locale parser in
     * the delete-by-date handler, whatever the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

    /**
     * Toggled by both a calendar day click and the picker button. The arrow turns to 180 when this
     * becomes true and back to 0 when it becomes false.
     */
    private boolean isExpanded = false;

    /**
     * All of these are null until assigned, and they hold numbers as text that must be parsed
     * before any arithmetic.
     *
     * The limit strings are parsed with Locale.US, so they must use a dot as the decimal
     * separator.
     *
     * Daily limits kept as text and parsed with a Locale.US NumberFormat. They are the divisors
     * for every percent and progress value, so a zero or unparseable limit stops those updates.
     *
     * Daily limits kept as text and parsed with Locale.US wherever they are used. They must be set
     * before the edit dialog opens.
     */
    //variable data akumulasi kalori,karb dkk yang diturunkan ke fragment
    private String fragTotalAll, fragTotalKegiatan, fragTotalCarbAll, fragTotalProtAll, fragTotalFatAll, fragLimitKebutuhanKalori, fragLimitCarb, fragLimitProt, fragLimitFat;
    CompoundButton.OnCheckedChangeListener puasaListener;
    /**
     * Loaded from MakananRepo.getPribadi in onCreate. Its "berat" entry must parse as a double,
     * because the water target is derived from it there.
     */
    HashMap<String, String> pribadi = new HashMap<String, String>();
    HashMap<String, String> defaultPilihan = new HashMap<String, String>();
    /**
     * Reloaded on each tampilkanDiary call. Its three komposisi values are percentages of the
     * calorie budget.
     */
    HashMap<String, String> komposisi_makro = new HashMap<String, String>();
    HashMap<String, String> komposisi_makanan = new HashMap<String, String>();
    /**
     * dateStart, dateTerpilih, tanggalTerpilih, dateTarget and the three remoteDiary fields have
     * no initializer and are null until assigned. The others start with fixed defaults.
     *
     * This date is held as "d MMMM yyyy" with an English month name. It is passed on as "datenya"
     * when the screen is reopened.
     *
     * noAds, remotePrice and puasaMode are compared using equals() on the field itself. noAds and
     * remotePrice must hold a value before a row's dialog is used. puasaMode is reloaded from
     * preferences before it is compared.
     *
     * Parsed with pattern "d MMMM yyyy" in Locale.US when a row is deleted, so it must hold
     * English month names, for example "5 March 2024".
     *
     * Both are compared with "ya". showBottomNav is passed on unchanged whenever the screen
     * restarts.
     */
    String dateStart, dateTerpilih, tanggalTerpilih, dateTarget, noAds = "tidak", mysqlUpdateDiary = "", uniqueID = "", puasaMode = "", trialTaken = PREFS_KEY_TRIAL, remotePrice = "tipe1", remoteDiaryAds, remoteDiaryPath, remoteDiaryClickPath;


    /**
     * Hold the percentages taken from komposisi_makro. They go through Double.parseDouble, so each
     * must be a plain decimal such as "50" and not null.
     */
    String strKomposisiKarb = "", strKomposisiProt = "", strKomposisiLemak = "";
    String strSarapan = "0", strMakanSiang = "0", strMakanMalam = "0", strSnack = "0";
    /**
     * When it is "ya", onCreate shows the bottom navigation with page_2 selected and wires its
     * listener. Any other value leaves the navigation without a listener.
     */
    String showBottomNav = "tidak";
    /**
     * total_streak is overwritten from preferences each time getpreviousfiveweek runs.
     */
    Integer durasiInt = 0, total_streak = 0;

    /**
     * Index of the coachmark step: 0 for the meal rows, 1 for the totals, and 2 or more for the
     * streak strip. It is reset to 0 by resetDiaryCoachmarkState.
     */
    private int coachmarkStep = 0;
    /**
     * Set to "breakfast" when step 0 is shown and replaced when a meal row is tapped during step
     * 0. Step 0's button opens the food search for this meal.
     */
    private String coachmarkSelectedMeal = "breakfast";
    /**
     * Dividing a double by a zero budgetKalori gives Infinity or NaN, not an error, so check it
     * before showing a ratio.
     *
     * Both the portion dialog and its +/- buttons read and write this value.
     *
     * This holds the quantity shown in the open porsi dialog and is shared by its minus and plus
     * buttons. Opening another row's dialog resets it.
     *
     * The current portion in the edit dialog, changed in steps of 0.25. It is shared across
     * dialogs and reset each time one opens.
     */
    double qtyPorsi = 0, budgetKalori = 0;
    String dateCompared = "";

    /**
     * kebutuhanMinum is the daily water target in ml, computed once in onCreate from berat.
     * totalMinum is the stored amount for the shown date, refreshed by tampilkanDiary.
     */
    private double kebutuhanMinum = 0, berat = 0, totalMinum = 0;
    /**
     * Set once the today icon has popped. A new instance starts it false again, so each restart
     * after an edit can animate once more.
     */
    private boolean didAnimateMomentumToday = false;

    /**
     * Taken once in onCreate. The auth listener and the weight button check this field, not a
     * fresh getCurrentUser() call, so a login is reflected only after the activity is recreated.
     */
    private FirebaseUser user;
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseAuth auth;

    /**
     * May be null only before onCreate assigns it. The log helpers check for null so calls made
     * before then do nothing.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The banner container is hidden for no-ads users. Otherwise adView gets one request in
     * onCreate.
     */
    FrameLayout adContainer;
    AdRequest adRequest;
    AdView adView;

    boolean eligibleTrial = false;

    /**
     * onCreate order matters. Preferences and extras are read first, then the views are bound and
     * the pager adapter is built, and only then does setCurrentDate plus tampilkanDiary run,
     * because the load writes into those views and notifies that adapter. The listeners are wired
     * next. Retention logging and the coachmark decision come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Goes to the overridden setTitle below, which writes R.id.title. It must follow
        // setContentView or the lookup finds no view.
        setTitle("Tanggal Diary");

        // These values are read once here. puasaMode is re-read later, but noAds and remotePrice
        // keep these values for the life of the instance, so a purchase shows its effect after a
        // restart.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        noAds = preferences.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = preferences.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");
        puasaMode = preferences.getString(PREFS_KEY_PUASA, "tidak");
        // The adapters pass uniqueID through URLEncoder, which throws on null, so a missing id
        // stays "" as the field starts.
        uniqueID = preferences.getString(PREF_UNIQUE_ID, "");

        // Extras: "datenya" is "d MMMM yyyy" with an English month name; without it, or when it
        // does not parse, today is shown. showBottomNav keeps "tidak" when it is not sent.
        Intent intent = getIntent();
        if (intent.getStringExtra("showBottomNav") != null) {
            showBottomNav = intent.getStringExtra("showBottomNav");
        }
        // The default is now. When "datenya" parses, the day shown and tanggalTerpilih become that
        // date, and the restarts after edits rely on this to stay on the same day.
        Date tanggal = new Date();
        if (intent.getStringExtra("datenya") != null) {
            try {
                tanggal = dateFormat.parse(intent.getStringExtra("datenya"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ads: the interstitial is loaded in every case, the banner only without no-ads.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();
        // Both views are looked up whatever noAds is, so the layout must contain both ids. The ad
        // request for the banner is only built in the branch below.
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);
        if (!noAds.equals("ya")) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // The auth instance is kept because onStart and onStop add and remove the listener on it.
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The drawer's first item reads "Home" for a user with a verified email and "Login"
        // otherwise; onNavigationItemSelected compares these two titles literally.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                NavigationView navigationView = findViewById(R.id.nav_view);
                MenuItem navHome = navigationView.getMenu().findItem(R.id.nav_home);
                // The listener ignores its firebaseAuth argument and tests the user field captured
                // above, so it sets the title from the state at creation time.
                if (user != null && user.isEmailVerified()) {
                    navHome.setTitle("Home");
                } else {
                    navHome.setTitle("Login");
                }
            }
        };

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState must run after
        // it is added as a listener so the icon starts in the closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer's item clicks come to onNavigationItemSelected of this activity.
        navigationView.setNavigationItemSelectedListener(this);

        // Every view that tampilkanDiary writes must be bound here before the first load at the
        // end of this method, or that call fails on a null view.
        appBarLayout = findViewById(R.id.app_bar_layout);
        txtTotalMakanan = (TextView) findViewById(R.id.txtTotalMakanan);
        txtTotalKegiatan = (TextView) findViewById(R.id.txtTotalKegiatan);
        txtBudget = (TextView) findViewById(R.id.txtBudget);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarProtein = (ProgressBar) findViewById(R.id.progressbarProtein);
        progressBarKarb = (ProgressBar) findViewById(R.id.progressbarKarb);
        progressBarLemak = (ProgressBar) findViewById(R.id.progressbarLemak);
        tvProteinPct = (TextView) findViewById(R.id.txtProteinPct);
        tvLemakPct = (TextView) findViewById(R.id.txtLemakPct);
        tvKarbPct = (TextView) findViewById(R.id.txtKarbPct);
        tvKaloriMakanPagi = (TextView) findViewById(R.id.tvKaloriMakanPagi);
        tvKaloriMakanSiang = (TextView) findViewById(R.id.tvKaloriMakanSiang);
        tvKaloriMakanMalam = (TextView) findViewById(R.id.tvKaloriMakanMalam);
        tvKaloriSnack = (TextView) findViewById(R.id.tvKaloriSnack);
        rl_summary_breakfast = findViewById(R.id.rl_summary_breakfast);
        rl_summary_lunch = findViewById(R.id.rl_summary_lunch);
        rl_summary_dinner = findViewById(R.id.rl_summary_dinner);
        rl_summary_snack = findViewById(R.id.rl_summary_snack);
        ll_streak = findViewById(R.id.ll_streak);
        tv_total_streak = findViewById(R.id.tv_total_streak);
        tv_streak_senin = findViewById(R.id.tv_streak_senin);
        tv_streak_selasa = findViewById(R.id.tv_streak_selasa);
        tv_streak_rabu = findViewById(R.id.tv_streak_rabu);
        tv_streak_kamis = findViewById(R.id.tv_streak_kamis);
        tv_streak_jumat = findViewById(R.id.tv_streak_jumat);
        tv_streak_sabtu = findViewById(R.id.tv_streak_sabtu);
        tv_streak_minggu = findViewById(R.id.tv_streak_minggu);
        iv_streak_senin = findViewById(R.id.iv_streak_senin);
        iv_streak_selasa = findViewById(R.id.iv_streak_selasa);
        iv_streak_rabu = findViewById(R.id.iv_streak_rabu);
        iv_streak_kamis = findViewById(R.id.iv_streak_kamis);
        iv_streak_jumat = findViewById(R.id.iv_streak_jumat);
        iv_streak_sabtu = findViewById(R.id.iv_streak_sabtu);
        iv_streak_minggu = findViewById(R.id.iv_streak_minggu);
        iv_no_streak_senin = findViewById(R.id.iv_no_streak_senin);
        iv_no_streak_selasa = findViewById(R.id.iv_no_streak_selasa);
        iv_no_streak_rabu = findViewById(R.id.iv_no_streak_rabu);
        iv_no_streak_kamis = findViewById(R.id.iv_no_streak_kamis);
        iv_no_streak_jumat = findViewById(R.id.iv_no_streak_jumat);
        iv_no_streak_sabtu = findViewById(R.id.iv_no_streak_sabtu);
        iv_no_streak_minggu = findViewById(R.id.iv_no_streak_minggu);
        tvLihatSemuaDiary = (TextView) findViewById(R.id.tvLihatSemuaDiary);
        btnMakanPagi = (Button) findViewById(R.id.btnMakanPagi);
        btnMakanSiang = (Button) findViewById(R.id.btnMakanSiang);
        btnMakanMalam = (Button) findViewById(R.id.btnMakanMalam);
        btnSnack = (Button) findViewById(R.id.btnSnack);
        btnAktifitas = (Button) findViewById(R.id.btnAktifitas);
        tvBerat = (TextView) findViewById(R.id.tvBerat);
        tvMinum = (TextView) findViewById(R.id.tvMinum);
        btnBerat = (ImageButton) findViewById(R.id.btnBerat);
        btnMinum = (ImageButton) findViewById(R.id.btnMinum);
        btnTekananDarah = (ImageButton) findViewById(R.id.btnTekananDarah);
        ll_analisa_ai = (LinearLayout) findViewById(R.id.ll_analisa_ai);

        MakananRepo repo = new MakananRepo(getApplicationContext());
        // getPribadi returns a map, and "berat" is parsed with Double.parseDouble. A missing or
        // non-numeric weight throws here and stops onCreate.
        pribadi = repo.getPribadi();
        // Daily water need in ml from the body weight, as on the fasting diary: kilograms to
        // pounds, half as fluid ounces, ounces to ml.
        berat = Double.parseDouble(pribadi.get("berat").toString());
        // Example: berat 60 gives 60 × 2.20462 = 132.28, halved to 66.14, times 29.5735 ≈ 1955.9
        // ml. The water label later shows the target as (int), which is 1955.
        kebutuhanMinum = (berat * 2.20462) / 2 * 29.5735;

        // The pages read their totals through returnFragValue(); any "asalnya" other than
        // "puasa" makes them take this activity as their host.
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabDots);
        // One bundle is shared by all five fragments. Each reads "asalnya", and "diary" tells them
        // to use this activity's returnFragValue.
        Bundle bundle = new Bundle();
        bundle.putString("asalnya", "diary");
        kaloriFragment = new KaloriFragment();
        kaloriFragment.setArguments(bundle);
        protFragment = new ProtFragment();
        protFragment.setArguments(bundle);
        fatFragment = new FatFragment();
        fatFragment.setArguments(bundle);
        carbFragment = new CarbFragment();
        carbFragment.setArguments(bundle);
        MacronutrisiFragment macronutrisiFragment = new MacronutrisiFragment();
        macronutrisiFragment.setArguments(bundle);
        // Tabs are tied before the adapter is set. The dot tabs are created when setAdapter runs,
        // one per page, so five dots appear.
        tabLayout.setupWithViewPager(pager, true);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // The page order is kalori, macro, protein, fat, carb. A change here changes which page
        // each dot leads to.
        adapter.addFragment(kaloriFragment);
        adapter.addFragment(macronutrisiFragment);
        adapter.addFragment(protFragment);
        adapter.addFragment(fatFragment);
        adapter.addFragment(carbFragment);
        pager.setAdapter(adapter);

        final ImageView arrow = findViewById(R.id.date_picker_arrow);
        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        // English month names on the calendar match dateFormat, so the date strings handed to
        // setSubtitle use the same English names that the delete handlers parse back.
        compactCalendarView.setLocale(TimeZone.getDefault(), Locale.ENGLISH);
        compactCalendarView.setShouldDrawDaysHeader(true);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // setSubtitle also replaces tanggalTerpilih, which the buttons and restarts pass
                // on. It is called before the reload.
                setSubtitle(dateFormat.format(dateClicked));
                // A day tap flips the arrow and the app bar the same way the picker button does,
                // then loads the tapped day.
                float rotation = isExpanded ? 0 : 180;
                ViewCompat.animate(arrow).rotation(rotation).start();
                isExpanded = !isExpanded;
                appBarLayout.setExpanded(isExpanded, true);
                tampilkanDiary(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The shown day follows the date the buttons pass on, the first of the month.
                setSubtitle(dateFormat.format(firstDayOfNewMonth));
                tampilkanDiary(firstDayOfNewMonth);
            }
        });
        // This only opens or closes the calendar. It does not reload the diary, since no date
        // changes here.
        findViewById(R.id.date_picker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rotation = isExpanded ? 0 : 180;
                ViewCompat.animate(arrow).rotation(rotation).start();
                isExpanded = !isExpanded;
                appBarLayout.setExpanded(isExpanded, true);
            }
        });
        // Method reference to onDebugMenuLongClick, which returns true so the long press does not
        // also count as a click.
        findViewById(R.id.title).setOnLongClickListener(this::onDebugMenuLongClick);

        // setCurrentDate sets tanggalTerpilih, the date every button and restart passes on.
        setCurrentDate(tanggal);
        // Runs after setCurrentDate so that tanggalTerpilih and the picker text already match the
        // date being loaded.
        tampilkanDiary(tanggal);

        // Each meal: its button and its summary row offer the food search for that meal.
        final String[] jenisMakan = {"breakfast", "lunch", "dinner", "snack"};
        final View[] btnMakan = {btnMakanPagi, btnMakanSiang, btnMakanMalam, btnSnack};
        final View[] rlMakan = {rl_summary_breakfast, rl_summary_lunch, rl_summary_dinner, rl_summary_snack};
        // The three arrays are indexed together: index i pairs a meal's "jenis" with its button
        // and its summary row. Their lengths must stay equal.
        for (int i = 0; i < jenisMakan.length; i++) {
            final String jenis = jenisMakan[i];
            btnMakan[i].setOnClickListener(v -> pilihPencarianMakanan(jenis));
            // During coachmark step 0, attachSingleMealCoachmarkClick gives the breakfast, lunch
            // and dinner rows a touch listener that consumes ACTION_UP, so this click listener
            // does not run for those taps.
            rlMakan[i].setOnClickListener(v -> {
                logLegacyDiaryMealTap(jenis);
                pilihPencarianMakanan(jenis);
            });
        }

        btnAktifitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through bukaHalaman, so this tap may show an interstitial first and this
                // screen closes afterwards.
                Intent i = new Intent(getApplicationContext(), CariKegiatanDiaryActivity.class);
                i.putExtra("datenya", tanggalTerpilih);
                i.putExtra("showBottomNav", showBottomNav);
                bukaHalaman(i, true);
            }
        });

        btnMinum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MinumActivity directly, without the ad counter, and finishes this screen
                // so returning from it starts a fresh diary.
                Intent i = new Intent(DiaryMainActivity.this, MinumActivity.class);
                i.putExtra("datenya", tanggalTerpilih);
                i.putExtra("showBottomNav", showBottomNav);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        btnChatAI = findViewById(R.id.btnChatAI);
        // Chat, nutrition and blood pressure open without bukaHalaman. Chat and nutrition leave
        // this screen on the back stack, and nutrition receives only the date.
        btnChatAI.setOnClickListener(v -> startActivity(new Intent(DiaryMainActivity.this, ChatAIActivity.class)));

        btnNutrisi = (Button) findViewById(R.id.btnNutrisi);
        btnNutrisi.setOnClickListener(v -> startActivity(new Intent(DiaryMainActivity.this, NutrisiActivity.class).putExtra("datenya", tanggalTerpilih)));

        btnTekananDarah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DiaryMainActivity.this, TekananDarahActivity.class);
                i.putExtra("datenya", tanggalTerpilih);
                i.putExtra("showBottomNav", showBottomNav);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // Weight entry needs a logged-in user with a verified email, as on the fasting diary.
        btnBerat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a verified email counts. A signed-in but unverified user gets the login
                // prompt too.
                if (user != null && user.isEmailVerified()) {
                    Intent i = new Intent(getApplicationContext(), BeratActivity.class);
                    i.putExtra("datenya", tanggalTerpilih);
                    i.putExtra("showBottomNav", showBottomNav);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(DiaryMainActivity.this);
                    alertbox.setTitle("Login Dahulu");
                    alertbox.setMessage("Untuk dapat menggunakan menu ini Anda diharuskan Login terlebih dahulu, Login sekarang ?");
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finish() runs before startActivity here. Both take effect after this
                            // callback, so the diary closes and the login screen opens.
                            finish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }
                    });
                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertbox.show();
                }
            }
        });

        // The header tells the fasting mode; a tap switches it and relabels the meals.
        tvLihatSemuaDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is written to preferences before the labels are reapplied, because
                // both apply methods read it back from preferences, not from puasaMode.
                setPuasaModeEnabled(!isPuasaModeEnabled());
                applyPuasaModeHeaderState();
                applyPuasaModeLabels();
            }
        });
        // Applied once at start so the labels match the stored mode before any tap.
        applyPuasaModeHeaderState();
        applyPuasaModeLabels();

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        if ("ya".equals(showBottomNav)) {
            bottomNavigationView.setVisibility(View.VISIBLE);
            // The item is selected before a listener exists, so this call does not trigger
            // navigation to page_2's handler.
            bottomNavigationView.setSelectedItemId(R.id.page_2);
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.page_1:
                            // Home is reached with CLEAR_TOP and SINGLE_TOP, then this screen
                            // finishes. The zero transition removes the animation.
                            Intent mainMenu = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                            mainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainMenu);
                            overridePendingTransition(0, 0);
                            finish();
                            return true;
                        case R.id.page_2:
                            // page_2 is this screen, so selecting it only confirms the selection.
                            return true;
                        case R.id.page_3:
                            // Upgrade and profile open on top without finishing. Returning brings
                            // back this diary with page_2 still selected.
                            startActivity(new Intent(getApplicationContext(), UpgradeMemberActivity.class));
                            overridePendingTransition(0, 0);
                            return true;
                        case R.id.page_4:
                            Intent mainProfil = new Intent(getApplicationContext(), ProfileActivity.class);
                            mainProfil.putExtra("showBottomNav", "ya");
                            startActivity(mainProfil);
                            overridePendingTransition(0, 0);
                            return true;
                    }
                    return false;
                }
            });
        }

        // Runs on every onCreate, including the self-restarts after edits. Its same-day guard
        // stops repeated events.
        logRetentionReturnIfNeeded();
        // Coming back from removing a favourite ("defaultnya" = "favorit"), the favourites page of
        // the meal is opened again over the diary.
        if ("favorit".equals(intent.getStringExtra("defaultnya"))) {
            // The diary stays under the favourites screen, so back from favourites returns to this
            // day.
            Intent favorit = new Intent(getApplicationContext(), VPMakananDiaryActivity.class);
            favorit.putExtra("datenya", tanggalTerpilih);
            favorit.putExtra("jenisnya", intent.getStringExtra("jenisnya"));
            favorit.putExtra("defaultnya", "favorit");
            favorit.putExtra("showBottomNav", showBottomNav);
            startActivity(favorit);
        } else {
            maybeShowDiaryCoachmark();
        }
    }

    /**
     * Loads one day: fills the meal lists by jenis (breakfast, lunch, dinner, snack) and the
     * activity list, sums the totals against the calorie budget, hands them to the pages, and
     * refreshes weight, water and the week's streak.
     */
    private void tampilkanDiary(Date date) {
        MakananRepo repo = new MakananRepo(getApplicationContext());
        // Parsing in English accepts grouping commas, so "1,234.5" reads as 1234.5. Text that does
        // not start with a number throws ParseException, which the catch below absorbs.
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        String tanggal = dateFormat.format(date);
        double totalKalori = 0, totalLemak = 0, totalProtein = 0, totalKarb = 0, totalKaloriAktifitas = 0;
        double totalPagi = 0, totalSiang = 0, totalMalam = 0, totalSnack = 0;

        // The lists are cleared and refilled in place: the adapters count the fields themselves.
        breakfastList.clear();
        lunchList.clear();
        dinnerList.clear();
        snackList.clear();
        // Replaces the whole list. The meal lists cleared above are refilled from it in the loop,
        // so a row whose "jenis" matches none of the four names counts in the totals but appears
        // in no list.
        makananList = repo.getDiaryList(tanggal);
        // The chart is emptied first. On an empty day setBarchartDaily is never called, so the
        // chart stays blank.
        refreshBarchart();
        for (HashMap<String, String> row : makananList) {
            double kalori = 0;
            // All four parses share one try. If "lemak" fails after "kalori" was read, the
            // calories are still counted and the row still adds its kalori to the meal total, but
            // its fat, protein and carbs are skipped.
            try {
                kalori = formatter.parse(row.get("kalori")).doubleValue();
                totalKalori = totalKalori + kalori;
                totalLemak = totalLemak + formatter.parse(row.get("lemak")).doubleValue();
                totalProtein = totalProtein + formatter.parse(row.get("protein")).doubleValue();
                totalKarb = totalKarb + formatter.parse(row.get("karb")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("breakfast".equals(row.get("jenis"))) {
                breakfastList.add(row);
                totalPagi = totalPagi + kalori;
            } else if ("lunch".equals(row.get("jenis"))) {
                lunchList.add(row);
                totalSiang = totalSiang + kalori;
            } else if ("dinner".equals(row.get("jenis"))) {
                dinnerList.add(row);
                totalMalam = totalMalam + kalori;
            } else if ("snack".equals(row.get("jenis"))) {
                snackList.add(row);
                totalSnack = totalSnack + kalori;
            }
        }
        // Cleared whatever happens, so a day without food shows no stale macro verdict.
        ll_analisa_ai.removeAllViews();
        if (!makananList.isEmpty()) {
            try {
                // The totals go in as String.valueOf(double), for example "1500.0", which
                // Float.valueOf in setBarchartDaily reads back.
                setBarchartDaily(String.valueOf(totalKalori), String.valueOf(totalLemak), String.valueOf(totalProtein), String.valueOf(totalKarb));
                // The AI verdict on the day's macros, one "name: status" entry each.
                tampilkanHasilMakroUI(this, ll_analisa_ai, new MakroPredictor(this).predict((float) totalKalori, (float) totalKarb, (float) totalProtein, (float) totalLemak));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared and filled with addAll rather than replaced, so the list object
        // CustomAdapterKegiatan reads stays the same.
        diaryKegiatanList.clear();
        diaryKegiatanList.addAll(repo.getDiaryKegiatanList(tanggal));
        for (HashMap<String, String> row : diaryKegiatanList) {
            try {
                // Activity calories use the same English parser. A row that fails to parse adds
                // nothing, and the other rows still add up.
                totalKaloriAktifitas = totalKaloriAktifitas + formatter.parse(row.get("diary_kegiatan_kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A stored budget above 0 replaces the computed need.
        double budget = Double.parseDouble(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(PREFS_KEY_BUDGET, "0"));
        // budgetKalori is also read later by nothing but this method's own arithmetic. The frag*
        // strings carry the budget to the dialogs.
        budgetKalori = budget > 0 ? budget : repo.getKebutuhanKalori();
        // The three komposisi values must be present and numeric. A null or bad one throws out of
        // tampilkanDiary before the frag* strings and the lists are updated.
        komposisi_makro = repo.getKomposisiMakro();
        strKomposisiKarb = komposisi_makro.get("komposisi_karb");
        strKomposisiProt = komposisi_makro.get("komposisi_prot");
        strKomposisiLemak = komposisi_makro.get("komposisi_lemak");
        // Gram limits at 4 kcal per gram of carbohydrate and protein and 9 per gram of fat.
        double carb_gr = (Double.parseDouble(strKomposisiKarb) / 100) * budgetKalori / 4;
        double prot_gr = (Double.parseDouble(strKomposisiProt) / 100) * budgetKalori / 4;
        double fat_gr = (Double.parseDouble(strKomposisiLemak) / 100) * budgetKalori / 9;

        // Every frag* value is rounded to a whole number here, so 66.7 g becomes "67". The portion
        // dialogs later parse these strings back as their limits.
        fragTotalCarbAll = String.format(Locale.ENGLISH, "%.0f", totalKarb);
        fragTotalProtAll = String.format(Locale.ENGLISH, "%.0f", totalProtein);
        fragTotalFatAll = String.format(Locale.ENGLISH, "%.0f", totalLemak);
        fragLimitCarb = String.format(Locale.ENGLISH, "%.0f", carb_gr);
        fragLimitProt = String.format(Locale.ENGLISH, "%.0f", prot_gr);
        fragLimitFat = String.format(Locale.ENGLISH, "%.0f", fat_gr);
        fragTotalAll = String.format(Locale.ENGLISH, "%.0f", totalKalori);
        fragTotalKegiatan = String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas);
        fragLimitKebutuhanKalori = String.format(Locale.ENGLISH, "%.0f", budgetKalori);
        // Runs after every frag* field is set, so pages that re-read returnFragValue on notify see
        // this day's values.
        fragmentRefresh();

        // Net calories over budget. Example: 1500 eaten, 300 burned and a 2000 budget give (1200 /
        // 2000) × 100 = 60.
        progressBar.setProgress((int) ((totalKalori - totalKaloriAktifitas) / budgetKalori * 100));
        // A macro bar uses the unrounded gram limit. 50 g carbs against 250 g gives 20. With a
        // zero limit the ratio is NaN or Infinity and the int cast does not throw.
        progressBarKarb.setProgress((int) (totalKarb / carb_gr * 100));
        progressBarProtein.setProgress((int) (totalProtein / prot_gr * 100));
        progressBarLemak.setProgress((int) (totalLemak / fat_gr * 100));
        // Uses the rounded strings, for example "50 / 250g". The text and the bar can differ
        // slightly, because the bar divides unrounded numbers.
        tvKarbPct.setText(fragTotalCarbAll + " / " + fragLimitCarb + "g");
        tvProteinPct.setText(fragTotalProtAll + " / " + fragLimitProt + "g");
        tvLemakPct.setText(fragTotalFatAll + " / " + fragLimitFat + "g");
        txtTotalMakanan.setText(fragTotalAll);
        txtTotalKegiatan.setText(fragTotalKegiatan);
        txtBudget.setText(fragLimitKebutuhanKalori);
        tvKaloriMakanPagi.setText(String.format(Locale.ENGLISH, "%.0f", totalPagi));
        tvKaloriMakanSiang.setText(String.format(Locale.ENGLISH, "%.0f", totalSiang));
        tvKaloriMakanMalam.setText(String.format(Locale.ENGLISH, "%.0f", totalMalam));
        tvKaloriSnack.setText(String.format(Locale.ENGLISH, "%.0f", totalSnack));

        // New adapters on each load, since ListView reads getViewTypeCount() only when one is set.
        pasangList(R.id.listBreakfast, new CustomAdapterBreakFast(this, R.layout.tampil_detail_diary, breakfastList));
        pasangList(R.id.listLunch, new CustomAdapterLunch(this, R.layout.tampil_detail_diary, lunchList));
        pasangList(R.id.listDinner, new CustomAdapterDinner(this, R.layout.tampil_detail_diary, dinnerList));
        pasangList(R.id.listSnack, new CustomAdapterSnack(this, R.layout.tampil_detail_diary, snackList));
        pasangList(R.id.listAktifitas, new CustomAdapterKegiatan(this, R.layout.tampil_detail_kegiatan, diaryKegiatanList));

        // Weight and water rows are stored by "dd/MM/yyyy", the streak by "yyyy-MM-dd".
        dateTerpilih = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
        // getBeratToday receives the "dd/MM/yyyy" string. The text shown is whatever the repo
        // returns for that day.
        tvBerat.setText(repo.getBeratToday(dateTerpilih));
        totalMinum = repo.getTotalMinumByDate(dateTerpilih);
        // Both values are cast to int. For example 1200 ml drunk against the 1955.9 target shows
        // "1200 / 1955 ml".
        tvMinum.setText(String.valueOf((int) totalMinum) + " / " + String.valueOf((int) kebutuhanMinum) + " ml");
        // The week strip is built from the loaded date, not from today, so scrolling to another
        // month shows that month's week.
        getpreviousfiveweek(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
    }

    private void pasangList(int id, ArrayAdapter<HashMap<String, String>> listAdapter) {
        // The list is looked up by id each time. The height helper runs after setAdapter, so it
        // works on the new adapter's rows.
        ListView listView = (ListView) findViewById(id);
        listView.setAdapter(listAdapter);
        UIUtils.setListViewHeightBasedOnItems(listView);
    }

    /**
     * Asks "Nama / Merk" and opens the food search or the brand search for the meal, with the
     * selected date and the day's totals.
     */
    private void pilihPencarianMakanan(final String jenis) {
        AlertDialog.Builder pencarian = new AlertDialog.Builder(DiaryMainActivity.this);
        pencarian.setTitle("Pilih Pencarian Makanan");
        pencarian.setMessage("Pilih pencarian makanan berdasarkan ?");
        pencarian.setPositiveButton("Nama", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "Nama" passes tutup=true, so this screen finishes once the search opens,
                // immediately or after an interstitial is dismissed.
                bukaHalaman(intentPencarian(CariMakananDiaryActivity.class, jenis), true);
            }
        });
        pencarian.setNegativeButton("Merk", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The brand search returns here with back, so this screen stays open.
                bukaHalaman(intentPencarian(CariBrandDiaryActivity.class, jenis), false);
            }
        });
        pencarian.show();
    }

    /**
     * All the extras are the strings from the last tampilkanDiary call. Before any load they would
     * be null, and the target screen would receive nulls.
     */
    private Intent intentPencarian(Class<?> tujuan, String jenis) {
        Intent i = new Intent(getApplicationContext(), tujuan);
        i.putExtra("datenya", tanggalTerpilih);
        i.putExtra("jenisnya", jenis);
        i.putExtra("showBottomNav", showBottomNav);
        i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
        i.putExtra("fragTotalProtAll", fragTotalProtAll);
        i.putExtra("fragTotalFatAll", fragTotalFatAll);
        i.putExtra("fragLimitCarb", fragLimitCarb);
        i.putExtra("fragLimitProt", fragLimitProt);
        i.putExtra("fragLimitFat", fragLimitFat);
        i.putExtra("fragTotalAll", fragTotalAll);
        i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
        i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
        return i;
    }

    /**
     * Counts the click in the shared build_count; on every jumlahKlik-th one (never with no-ads) a
     * loaded interstitial is shown first and the screen opens when it is closed.
     */
    private void bukaHalaman(final Intent i, final boolean tutup) {
        SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The count is saved with commit() before the ad check, so every guarded tap counts even
        // when no ad is ready. Example with jumlahKlik 5: taps 5, 10 and 15 try to show an ad.
        Integer buildCount = sharedPref.getInt(PREFS_KEY_BUILD, 0) + 1;
        sharedPref.edit().putInt(PREFS_KEY_BUILD, buildCount).commit();
        Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
        if (noAds.equals("ya")) {
            jumlahKlik = 999999999;
        }
        // When the count hits a multiple but no ad has loaded, that turn is lost. The page opens
        // at once and the next try comes jumlahKlik taps later.
        if (buildCount % jumlahKlik == 0 && mInterstitialAd != null) {
            // A new callback is attached before each show, so the intent and tutup flag captured
            // are this tap's. The page opens only from the callback.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mInterstitialAd = null;
                    // A new ad is requested only after a dismissal. After a failure to show,
                    // mInterstitialAd stays null until the next onCreate calls loadAd.
                    loadAd();
                    startActivity(i);
                    if (tutup) finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mInterstitialAd = null;
                    startActivity(i);
                    if (tutup) finish();
                }
            });
            mInterstitialAd.show(DiaryMainActivity.this);
        } else {
            startActivity(i);
            if (tutup) finish();
        }
    }

    private boolean onDebugMenuLongClick(View v) {
        // Returning true consumes the long press.
        showDebugCoachmarkMenu();
        return true;
    }

    private boolean isPuasaModeEnabled() {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Read fresh from preferences on every call, and the comparison ignores case, so "YA" also
        // counts as enabled.
        return "ya".equalsIgnoreCase(sp.getString(PREFS_KEY_PUASA, "tidak"));
    }

    private void setPuasaModeEnabled(boolean enabled) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // apply() writes in the background, but later reads from the same SharedPreferences object
        // already see the new value, so the labels applied right after are correct.
        sp.edit().putString(PREFS_KEY_PUASA, enabled ? "ya" : "tidak").apply();
        puasaMode = enabled ? "ya" : "tidak";
    }

    private void applyPuasaModeHeaderState() {
        // Returns early when the header view is missing, which skips the short labels too.
        if (tvLihatSemuaDiary == null) {
            return;
        }
        boolean enabled = isPuasaModeEnabled();
        tvLihatSemuaDiary.setText(enabled ? "Mode Puasa: On" : "Mode Puasa: Off");
        tvLihatSemuaDiary.setAlpha(enabled ? 1.0f : 0.9f);
        TextView tvLabelBreakfast = findViewById(R.id.tvLabelBreakfast);
        if (tvLabelBreakfast != null) {
            // The short labels use "Pagi" and "Malam", while the buttons set by
            // applyPuasaModeLabels use "Makan Pagi" and "Makan Malam". Lunch and snack keep one
            // label in both modes.
            tvLabelBreakfast.setText(isPuasaModeEnabled() ? "Sahur" : "Pagi");
        }
        TextView tvLabelLunch = findViewById(R.id.tvLabelLunch);
        if (tvLabelLunch != null) {
            tvLabelLunch.setText("Siang");
        }
        TextView tvLabelDinner = findViewById(R.id.tvLabelDinner);
        if (tvLabelDinner != null) {
            tvLabelDinner.setText(isPuasaModeEnabled() ? "Buka" : "Malam");
        }
        TextView tvLabelSnack = findViewById(R.id.tvLabelSnack);
        if (tvLabelSnack != null) {
            tvLabelSnack.setText("Snack");
        }
    }

    private String getLabelBreakfast() {
        return isPuasaModeEnabled() ? "Sahur" : "Makan Pagi";
    }

    private String getLabelDinner() {
        return isPuasaModeEnabled() ? "Buka" : "Makan Malam";
    }

    private void applyPuasaModeLabels() {
        // Each view is null-checked, so layouts without some of these ids still get the rest
        // relabelled.
        if (btnMakanPagi != null) {
            btnMakanPagi.setText(getLabelBreakfast());
        }
        if (btnMakanMalam != null) {
            btnMakanMalam.setText(getLabelDinner());
        }
        TextView tvMakanPagi = findViewById(R.id.tvMakanPagi);
        if (tvMakanPagi != null) {
            tvMakanPagi.setText(getLabelBreakfast());
        }
        TextView tvMakanMalam = findViewById(R.id.tvMakanMalam);
        if (tvMakanMalam != null) {
            tvMakanMalam.setText(getLabelDinner());
        }
    }

    private void setCurrentDate(Date date) {
        // The subtitle is set first because setSubtitle also stores tanggalTerpilih. The calendar
        // then moves to the same date.
        setSubtitle(dateFormat.format(date));
        if (compactCalendarView != null) {
            compactCalendarView.setCurrentDate(date);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title lives in a TextView inside the custom toolbar. Without R.id.title the call
        // changes nothing.
        TextView mTitle = findViewById(R.id.title);
        if (mTitle != null) mTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        TextView tvPickerDate = findViewById(R.id.date_picker_text_view);
        if (tvPickerDate != null) {
            // tanggalTerpilih is only updated when the picker TextView exists, so the date passed
            // on by the buttons follows the visible text.
            tvPickerDate.setText(subtitle);
            this.tanggalTerpilih = subtitle;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string. Only the first back key-down is routed
        // to onBackPressed, and repeats go to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Route the back key through onBackPressed
            onBackPressed();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // One builder is shared by the cases. Each case sets its own title, message and buttons
        // before calling show(), so no settings carry over between cases.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        switch (id) {

            case R.id.action_hapus_all:

                alertDialogBuilder.setTitle("Hapus Diary Semua Tanggal");
                alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus diary untuk semua tanggal ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakananRepo mdb = new MakananRepo(getApplicationContext());
                        // Deletes every diary date, then every weight entry. The restart omits
                        // "datenya", so the new screen shows today.
                        mdb.hapusDiary("all");

                        //delete berat badan
                        mdb.hapusBerat("all");

                        Toast.makeText(getApplicationContext(), "Diary untuk semua tanggal berhasil direset !!", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;

            case R.id.action_hapus_tgl:
                alertDialogBuilder.setTitle("Hapus Diary Tanggal Ini");
                alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus diary untuk tanggal " + tanggalTerpilih + " ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakananRepo mdb = new MakananRepo(getApplicationContext());
                        // Deletes by the "d MMMM yyyy" text, the same form stored in each row's
                        // "tanggal".
                        mdb.hapusDiary(tanggalTerpilih); // reset diary untuk tanggal terpilih

                        Calendar c = Calendar.getInstance();

                        String tanggalBerat = "";

                        try {
                            Locale localeUS = new Locale("en", "US");
                            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", localeUS);

                            SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", localeUS);
                            // Weight rows use "dd/MM/yyyy", so the picker date is converted.
                            // Example: day 5 of month 3 becomes "05/03/" plus the year. If parsing
                            // fails, hapusBerat receives "".
                            c.setTime(sdf.parse(tanggalTerpilih));
                            tanggalBerat = sdfs.format(c.getTime());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //delete berat badan per tanggal

                        mdb.hapusBerat(tanggalBerat);

                        Toast.makeText(getApplicationContext(), "Diary untuk tanggal " + tanggalTerpilih + " berhasil direset !!", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                        // This restart also omits "datenya", so after clearing one date the screen
                        // reopens on today, not on the cleared date.
                        i.putExtra("showBottomNav", showBottomNav);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;


            case R.id.action_hapus_pribadi:

                alertDialogBuilder.setTitle("Reset Data Kebutuhan Kalori");
                alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus kebutuhan kalori ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakananRepo mdb = new MakananRepo(getApplicationContext());
                        // "allplus" goes beyond the "all" reset. The app then returns to
                        // MenuActivity with CLEAR_TOP, not to this diary.
                        mdb.hapusDiary("allplus"); // reset data kalori


                        Toast.makeText(getApplicationContext(), "Kebutuhan kalori berhasil di reset !!", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;

            case R.id.action_set_budget_kalori:
                alertDialogBuilder.setTitle("Reset Target Berat Badan");
                alertDialogBuilder.setMessage("Apakah anda yakin akan mengatur ulang target berat badan ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only navigates. Nothing is deleted here, and
                        // CekKalori3Activity opens with CLEAR_TOP.
                        Intent i = new Intent(getApplicationContext(), CekKalori3Activity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();



                break;


            default:
                break;

        }

        // Every case only shows a dialog, so the menu result is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {

            NavigationView navigationView = findViewById(R.id.nav_view);
            Menu menu = navigationView.getMenu();
            MenuItem menuItem = menu.findItem(R.id.nav_home);

            // Branches on the title set by the auth listener. A title changed by other code would
            // match neither branch.
            if (menuItem.getTitle().equals("Login")) {
                // Request code 1001 pairs with onActivityResult, which recreates this screen after
                // a successful login so that the user field is read again.
                startActivityForResult(new Intent(this, LoginActivity.class), 1001);
            } else if (menuItem.getTitle().equals("Home")) {
                Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                i.putExtra("showBottomNav", showBottomNav);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.nav_chart) {

            startActivity(new Intent(getApplicationContext(), ChartActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.nav_stat) {

            startActivity(new Intent(getApplicationContext(), StatActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.nav_weekly_report) {

            startActivity(new Intent(getApplicationContext(), WeeklyReportActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.nav_upgrade) {

            // Any remotePrice other than "tipe1" opens the older upgrade screen.
            if (remotePrice.equals("tipe1")) {
                startActivity(new Intent(getApplicationContext(), UpgradeMemberActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {

                startActivity(new Intent(getApplicationContext(), UpgradeMemberOldActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


            }


        } else if (id == R.id.nav_more_apps) {
            startActivity(new Intent(getApplicationContext(), MoreAppsActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        } else if (id == R.id.nav_pengingat) {

            startActivity(new Intent(getApplicationContext(), ReminderActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        } else if (id == R.id.nav_export) {

            startActivity(new Intent(getApplicationContext(), BackupRestoreActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        } else if (id == R.id.nav_setting) {

            Intent i = new Intent(getApplicationContext(), SyncActivity.class);
            // SyncActivity gets the date under "tanggalTerpilih", not the "datenya" name the other
            // screens use.
            i.putExtra("tanggalTerpilih", tanggalTerpilih);
            startActivity(i);

            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Reached for every item, including ones that start another screen, so the drawer is
        // closed on return.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back always goes to DiaryMainNewActivity. CLEAR_TOP with SINGLE_TOP reuses an existing
        // instance of it when one is on the stack.
        Intent i = new Intent(this, DiaryMainNewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);


        finish();

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        super.onBackPressed();

    }

    private void onDebugCoachmarkChoice(DialogInterface dialog, int which) {
        // Choice 0 only resets the stored state. Choice 1 resets it and replays from step 0. Any
        // other index does nothing.
        if (which == 0) {
            resetDiaryCoachmarkState();
            Toast.makeText(this, "State coachmark diary direset", Toast.LENGTH_SHORT).show();
            return;
        }
        if (which == 1) {
            resetDiaryCoachmarkState();
            View root = findViewById(android.R.id.content);
            if (root != null) {
                // Posted 150 ms later on the content view, so the popup shows after this callback
                // has returned.
                root.postDelayed(() -> showDiaryCoachmarkStep(0), 150);
            } else {
                showDiaryCoachmarkStep(0);
            }
        }
    }

    private void resetDiaryCoachmarkState() {
        // Removes six keys, covering the diary, add-food and search tours, so all three start over
        // after a reset from here.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .remove(PREFS_KEY_DIARY_COACHMARK_DONE)
                .remove(PREFS_KEY_DIARY_COACHMARK_STEP)
                .remove(PREFS_KEY_ADD_FOOD_COACHMARK_DONE)
                .remove(PREFS_KEY_ADD_FOOD_COACHMARK_STEP)
                .remove(PREFS_KEY_SEARCH_COACHMARK_DONE)
                .remove(PREFS_KEY_SEARCH_COACHMARK_STEP)
                .apply();
        // After the keys are cleared, the in-memory step, the popup and the highlight are reset
        // too, so nothing from the old run stays on screen.
        coachmarkStep = 0;
        dismissDiaryCoachmarkPopup();
        clearCoachmarkTargetPulse();
    }

    // Shows the diary coachmark when forced by the intent or when the diary is still empty
    private void maybeShowDiaryCoachmark() {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A forced reset clears the done flag first, so the done check below never blocks it. It
        // then always starts at step 0 and skips the analytics event.
        boolean forceReset = getIntent() != null && getIntent().getBooleanExtra("reset_diary_coachmark", false);
        if (forceReset) {
            resetDiaryCoachmarkState();
        }
        if (sp.getBoolean(PREFS_KEY_DIARY_COACHMARK_DONE, false)) {
            return;
        }
        if (forceReset) {
            coachmarkStep = 0;
            showDiaryCoachmarkStep(coachmarkStep);
            return;
        }
        MakananRepo repo = new MakananRepo(getApplicationContext());
        boolean force = getIntent() != null && getIntent().getBooleanExtra("show_diary_coachmark", false);
        // Without the "show_diary_coachmark" extra, the tour appears only while the diary has no
        // records at all.
        boolean firstTime = repo.getJumlahRecordDiary() == 0;
        if (!force && !firstTime) {
            return;
        }
        // Resumes at the saved step. After step 0 saved 1 and the food search brought the user
        // back with "show_diary_coachmark", the tour continues at the totals card.
        coachmarkStep = sp.getInt(PREFS_KEY_DIARY_COACHMARK_STEP, 0);
        showDiaryCoachmarkStep(coachmarkStep);
        Bundle params = new Bundle();
        // "unknown" is used when the extra is missing or blank, so the event always carries an
        // entry_source.
        String entrySource = "unknown";
        if (getIntent() != null) {
            String rawEntrySource = getIntent().getStringExtra("legacy_diary_entry_source");
            if (rawEntrySource != null && !rawEntrySource.trim().isEmpty()) {
                entrySource = rawEntrySource;
            }
        }
        params.putString("entry_source", entrySource);
        logDiaryLegacyEvent("legacy_diary_home_view", params);
    }

    private void showDiaryCoachmarkStep(int step) {
        final View target;
        final String title;
        final String body;
        final String action;

        if (step == 0) {
            // The field is used when bound, with a lookup by id as fallback. If both are null, the
            // tour is finished rather than left waiting.
            target = rl_summary_breakfast != null ? rl_summary_breakfast : findViewById(R.id.rl_summary_breakfast);
            coachmarkSelectedMeal = "breakfast";
            // Touch targets are attached only on step 0. They let a tap on breakfast, lunch or
            // dinner choose the meal and jump straight to the food search.
            attachMealCoachmarkClickTargets();
            title = "Mulai dari sini";
            body = "Tap Sarapan, Makan Siang, atau Makan Malam untuk mulai mencatat makananmu.";
            action = "Lanjut";
        } else if (step == 1) {
            target = txtTotalMakanan != null ? txtTotalMakanan : findViewById(R.id.txtTotalMakanan);
            title = "Lihat progresmu";
            body = "Kalori dan makro kamu akan terupdate di sini setiap selesai menambah makanan.";
            action = "Lanjut";
        } else {
            target = ll_streak != null ? ll_streak : findViewById(R.id.ll_streak);
            title = "Bangun konsistensi";
            body = "Kembali lagi besok untuk menjaga streak kamu tetap berjalan.";
            action = "Selesai";
        }

        if (target == null) {
            finishDiaryCoachmark();
            return;
        }

        // wait until the target is laid out and visible
        if (!target.isShown()) {
            // Retries on the next frame until the target is shown. The step number is captured, so
            // the retry shows the same step.
            target.post(() -> showDiaryCoachmarkStep(step));
            return;
        }

        // The target is scrolled into view first. The popup waits 320 ms so its position is
        // measured after the scroll.
        target.post(() -> {
            requestCoachmarkTargetIntoView(target);
            target.postDelayed(() -> showCoachmarkPopup(target, title, body, action, step), 320);
        });
    }

    private void requestCoachmarkTargetIntoView(View target) {
        if (target == null) {
            return;
        }
        Rect visibleTargetRect = new Rect();
        target.getDrawingRect(visibleTargetRect);
        // The rectangle grows 24 dp above, clamped at 0, and 96 dp below, which leaves room for
        // the popup. Example at density 2: 48 px above and 192 px below.
        visibleTargetRect.top = Math.max(0, visibleTargetRect.top - dp(24));
        visibleTargetRect.bottom += dp(96);

        // ask every scrolling ancestor to bring the target rect on screen
        View currentChild = target;
        ViewParent parent = target.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            // The rectangle is converted into each ancestor's coordinates before asking it to show
            // that area. immediate=true makes a scroll view jump instead of animating.
            parentViewGroup.offsetDescendantRectToMyCoords(currentChild, visibleTargetRect);
            parentViewGroup.requestChildRectangleOnScreen(currentChild, visibleTargetRect, true);
            currentChild = parentViewGroup;
            parent = parentViewGroup.getParent();
        }
    }

    private void showCoachmarkPopup(@NonNull View target, @NonNull String title, @NonNull String body, @NonNull String action, int step) {
        // The old popup and highlight are cleared before the new target is recorded, so only one
        // view is highlighted at a time.
        dismissDiaryCoachmarkPopup();
        clearCoachmarkTargetPulse();
        coachmarkTargetView = target;
        startCoachmarkTargetPulse(target);

        LinearLayout coachmarkView = new LinearLayout(this);
        coachmarkView.setOrientation(LinearLayout.VERTICAL);
        coachmarkView.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(16));
        background.setStroke(dp(1), Color.parseColor("#E7EAF0"));
        coachmarkView.setBackground(background);
        coachmarkView.setElevation(dp(8));

        TextView titleText = new TextView(this);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor("#111827"));
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        coachmarkView.addView(titleText);

        TextView bodyText = new TextView(this);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyParams.topMargin = dp(8);
        bodyText.setLayoutParams(bodyParams);
        bodyText.setText(body);
        bodyText.setTextColor(Color.parseColor("#586074"));
        bodyText.setTextSize(14);
        coachmarkView.addView(bodyText);

        LinearLayout actions = new LinearLayout(this);
        LinearLayout.LayoutParams actionsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionsParams.topMargin = dp(12);
        actions.setLayoutParams(actionsParams);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END);

        TextView skip = new TextView(this);
        skip.setText("Skip");
        skip.setTextColor(Color.parseColor("#7A8192"));
        skip.setTextSize(14);
        skip.setPadding(dp(10), dp(8), dp(10), dp(8));
        TextView next = new TextView(this);
        next.setText(action);
        next.setTextColor(Color.WHITE);
        next.setTextSize(14);
        next.setTypeface(Typeface.DEFAULT_BOLD);
        next.setPadding(dp(14), dp(8), dp(14), dp(8));
        GradientDrawable nextBackground = new GradientDrawable();
        nextBackground.setColor(Color.parseColor("#FF833D"));
        nextBackground.setCornerRadius(dp(999));
        next.setBackground(nextBackground);
        actions.addView(skip);
        TextView gap = new TextView(this);
        gap.setWidth(dp(8));
        actions.addView(gap);
        actions.addView(next);
        coachmarkView.addView(actions);

        // Capped at 320 dp and kept 16 dp clear of each screen edge. On a 360 dp wide screen that
        // gives 320 dp, and on a 320 dp screen 288 dp.
        int popupWidth = Math.min(getResources().getDisplayMetrics().widthPixels - dp(32), dp(320));
        // The fourth argument makes the popup focusable, so it takes touches and the back key.
        // Touching outside dismisses it, and the dismiss listener clears the highlight.
        coachmarkPopupWindow = new PopupWindow(coachmarkView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        coachmarkPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coachmarkPopupWindow.setOutsideTouchable(true);
        coachmarkPopupWindow.setClippingEnabled(true);
        coachmarkPopupWindow.setOnDismissListener(this::clearCoachmarkTargetPulse);

        skip.setOnClickListener(v -> {
            // Skip removes the meal touch targets first, so the rows go back to their normal click
            // dialog, and then marks the tour done.
            clearMealCoachmarkTouchTargets();
            finishDiaryCoachmark();
        });
        next.setOnClickListener(v -> {
            // Step 0 hands off to the add-food screen with the meal chosen on step 0, "breakfast"
            // unless a row was tapped. The coachmark goes on at step 1 on the diary.
            if (step == 0) {
                persistDiaryCoachmarkStep(1, false);
                dismissDiaryCoachmarkPopup();
                clearCoachmarkTargetPulse();
                clearMealCoachmarkTouchTargets();
                openTambahMakananFromCoachmark(coachmarkSelectedMeal);
            } else if (step >= 2) {
                finishDiaryCoachmark();
            } else {
                // Step 1 saves step 2 and shows the streak card. The next press on step 2 reaches
                // the branch above and finishes.
                persistDiaryCoachmarkStep(step + 1, false);
                dismissDiaryCoachmarkPopup();
                showDiaryCoachmarkStep(step + 1);
            }
        });

        // place the popup below the target, or above it when there is no room below
        target.post(() -> {
            int[] targetLocation = new int[2];
            target.getLocationOnScreen(targetLocation);
            int popupHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            coachmarkView.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST), popupHeightSpec);
            int popupHeight = coachmarkView.getMeasuredHeight();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Example at density 2: a target at y 1200 px, 200 px tall, with a 300 px popup on a
            // 1600 px screen needs 1748 px, so the popup goes above at max(48, 1200 − 300 − 20) =
            // 880.
            boolean showBelow = targetLocation[1] + target.getHeight() + popupHeight + dp(24) < screenHeight;
            // x follows the target's left edge but is clamped between 16 dp and screenWidth −
            // popupWidth − 16 dp, so the popup stays inside the screen.
            int x = Math.max(dp(16), Math.min(targetLocation[0], screenWidth - popupWidth - dp(16)));
            int y = showBelow
                    ? targetLocation[1] + target.getHeight() + dp(10)
                    : Math.max(dp(24), targetLocation[1] - popupHeight - dp(10));
            View anchor = findViewById(android.R.id.content);
            // The popup is not shown once the activity is finishing, for example after step 0 has
            // already opened the food search.
            if (anchor != null && !isFinishing()) {
                coachmarkPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
            }
        });
    }

    private void attachMealCoachmarkClickTargets() {
        // Snack is not a target, so a snack tap during step 0 goes through the row's normal click
        // dialog.
        attachSingleMealCoachmarkClick(rl_summary_breakfast, "breakfast");
        attachSingleMealCoachmarkClick(rl_summary_lunch, "lunch");
        attachSingleMealCoachmarkClick(rl_summary_dinner, "dinner");
    }

    private void clearMealCoachmarkTouchTargets() {
        // Removing the touch listeners lets the rows' click listeners from onCreate work again.
        if (rl_summary_breakfast != null) rl_summary_breakfast.setOnTouchListener(null);
        if (rl_summary_lunch != null) rl_summary_lunch.setOnTouchListener(null);
        if (rl_summary_dinner != null) rl_summary_dinner.setOnTouchListener(null);
    }

    private void attachSingleMealCoachmarkClick(View mealRow, String mealType) {
        if (mealRow == null) return;
        mealRow.setOnTouchListener((v, event) -> {
            // Down and move events return false, so the row still gets its press handling. Only
            // the release is intercepted.
            if (event.getAction() != MotionEvent.ACTION_UP) return false;
            SharedPreferences coachmark = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            boolean coachmarkDone = coachmark.getBoolean(PREFS_KEY_DIARY_COACHMARK_DONE, false);
            int currentStep = coachmark.getInt(PREFS_KEY_DIARY_COACHMARK_STEP, 0);
            // Preferences are re-read on each release. Once step 1 is saved or the tour is done,
            // taps fall through to the row's normal click listener.
            if (coachmarkDone || currentStep != 0) return false;
            coachmarkSelectedMeal = mealType;
            persistDiaryCoachmarkStep(1, false);
            dismissDiaryCoachmarkPopup();
            clearCoachmarkTargetPulse();
            clearMealCoachmarkTouchTargets();
            openTambahMakananFromCoachmark(mealType);
            return true;
        });
    }

    /**
     * Opens the food search for the given meal and the currently selected date in place of this
     * screen, as the meal's "Nama" choice does. Step 1 is saved for the diary's tour.
     */
    private void openTambahMakananFromCoachmark(String mealType) {
        Intent openTambahMakanan = intentPencarian(CariMakananDiaryActivity.class, mealType);
        // The extras tell the food search to continue the diary tour at step 1 and which meal
        // started it. This screen finishes and does not wait for a result.
        openTambahMakanan.putExtra("show_diary_coachmark", true);
        openTambahMakanan.putExtra("diary_coachmark_step", 1);
        openTambahMakanan.putExtra("coachmark_source_meal", mealType);
        startActivity(openTambahMakanan);
        finish();
    }

    private void startCoachmarkTargetPulse(View target) {
        if (target == null) return;
        // When showCoachmarkPopup calls this, the same target was just recorded, so no second
        // clear runs. Another caller's earlier target is restored first.
        if (coachmarkTargetView != target) {
            clearCoachmarkTargetPulse();
        }
        coachmarkTargetView = target;
        coachmarkOriginalBackground = target.getBackground();
        coachmarkOriginalElevation = target.getElevation();
        coachmarkOriginalPaddingLeft = target.getPaddingLeft();
        coachmarkOriginalPaddingTop = target.getPaddingTop();
        coachmarkOriginalPaddingRight = target.getPaddingRight();
        coachmarkOriginalPaddingBottom = target.getPaddingBottom();

        GradientDrawable highlightBackground = new GradientDrawable();
        highlightBackground.setColor(Color.parseColor("#14FF833D"));
        highlightBackground.setStroke(dp(2), Color.parseColor("#FF833D"));
        highlightBackground.setCornerRadius(dp(14));
        // The highlight is layered over a mutated copy of the original background, so other views
        // sharing that drawable's state are not tinted. Without constant state the original
        // drawable object itself is used.
        Drawable base = coachmarkOriginalBackground != null ? coachmarkOriginalBackground.getConstantState() != null ? coachmarkOriginalBackground.getConstantState().newDrawable().mutate() : coachmarkOriginalBackground : null;
        Drawable background = base != null ? new LayerDrawable(new Drawable[]{base, highlightBackground}) : highlightBackground;
        target.setBackground(background);
        // The padding is set back to the saved values, because setBackground can take the new
        // drawable's padding. The row contents then stay where they were.
        target.setPadding(coachmarkOriginalPaddingLeft, coachmarkOriginalPaddingTop, coachmarkOriginalPaddingRight, coachmarkOriginalPaddingBottom);
        target.setElevation(coachmarkOriginalElevation + dp(6));
        target.animate().cancel();
        // One pulse only: 420 ms up to 1.04 and 420 ms back to 1. Earlier animations are cancelled
        // so the scale does not stack.
        target.animate().scaleX(1.04f).scaleY(1.04f).setDuration(420).withEndAction(() ->
                target.animate().scaleX(1f).scaleY(1f).setDuration(420).start()
        ).start();
    }

    private void clearCoachmarkTargetPulse() {
        // Cancels the animation and resets scale before restoring, so an interrupted pulse does
        // not leave the view enlarged.
        if (coachmarkTargetView != null) {
            coachmarkTargetView.animate().cancel();
            coachmarkTargetView.setScaleX(1f);
            coachmarkTargetView.setScaleY(1f);
            coachmarkTargetView.setElevation(coachmarkOriginalElevation);
            coachmarkTargetView.setBackground(coachmarkOriginalBackground);
            coachmarkTargetView.setPadding(coachmarkOriginalPaddingLeft, coachmarkOriginalPaddingTop, coachmarkOriginalPaddingRight, coachmarkOriginalPaddingBottom);
        }
        // All snapshots are cleared, so a later call, such as the popup's dismiss listener after
        // an explicit clear, finds no target and changes nothing.
        coachmarkTargetView = null;
        coachmarkOriginalBackground = null;
        coachmarkOriginalElevation = 0f;
        coachmarkOriginalPaddingLeft = 0;
        coachmarkOriginalPaddingTop = 0;
        coachmarkOriginalPaddingRight = 0;
        coachmarkOriginalPaddingBottom = 0;
    }

    private void dismissDiaryCoachmarkPopup() {
        // Dismissing fires the dismiss listener, which clears the highlight. The reference is
        // dropped even when the popup was not showing.
        if (coachmarkPopupWindow != null && coachmarkPopupWindow.isShowing()) {
            coachmarkPopupWindow.dismiss();
        }
        coachmarkPopupWindow = null;
    }

    private void persistDiaryCoachmarkStep(int step, boolean done) {
        // Step and done flag are written together, so a reader never sees a new step with an old
        // done flag from this call.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putInt(PREFS_KEY_DIARY_COACHMARK_STEP, step)
                .putBoolean(PREFS_KEY_DIARY_COACHMARK_DONE, done)
                .apply();
    }

    private void finishDiaryCoachmark() {
        // Step 3 with done=true makes maybeShowDiaryCoachmark return early on later opens until a
        // reset removes the keys.
        persistDiaryCoachmarkStep(3, true);
        clearMealCoachmarkTouchTargets();
        dismissDiaryCoachmarkPopup();
        clearCoachmarkTargetPulse();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.75, dp(16) = 44 and dp(1) = 3.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Firebase also calls the listener once when it is added, so the drawer's first item is
        // retitled each time the screen starts.
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed when the screen stops and added again in onStart.
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }

    private void setBarchartDaily(String kalori, String lemak, String protein, String karbo) {
        // The four bars are at x 0 to 3 with the labels "Kalori", "Lemak", "Protein" and
        // "Karbohidrat". The IndexAxisValueFormatter set below maps each x to its label.
        BarChart barchart    = findViewById(R.id.barchartDiary);
        final ArrayList<String> xAxisLabel = new ArrayList<>();//create a new instance of ArrayList
        xAxisLabel.add("Kalori");
        xAxisLabel.add("Lemak");
        xAxisLabel.add("Protein");
        xAxisLabel.add("Karbohidrat");
        ArrayList<BarEntry> val1 = new ArrayList<>();//create new instances of ArrayList that hold BarEntry instances

        // Float.valueOf throws NumberFormatException on a non-numeric total. tampilkanDiary's try
        // around this call catches it, and the macro verdict is then skipped as well.
        val1.add(new BarEntry(0,Float.valueOf(kalori),0));
        val1.add(new BarEntry(1,Float.valueOf(lemak),1));
        val1.add(new BarEntry(2,Float.valueOf(protein),2));
        val1.add(new BarEntry(3,Float.valueOf(karbo),3));

        BarDataSet barDataSet1 = new BarDataSet(val1, "");

        //set colors for each bar. If you have more bars then colors,
        //then first color repeat
        barDataSet1.setColors(ColorTemplate.COLORFUL_COLORS);
        barDataSet1.setValueTextSize(10);
        //add bars to ArrayList, it is allowed to display multiple bars together
        final ArrayList<IBarDataSet> bars = new ArrayList<>();
        bars.add(barDataSet1);
        BarData data = new BarData(bars);
        barchart.setData(data);

        barchart.getAxisLeft().setEnabled(false);
        barchart.getAxisRight().setEnabled(false);
        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        barchart.getLegend().setEnabled(false);  // Hide the legend
        barchart.getDescription().setText("");
        barchart.getXAxis().setLabelCount(3);

        barchart.getAxisLeft().setDrawGridLines(false);
        barchart.getXAxis().setDrawGridLines(false);
        barchart.getXAxis().setDrawAxisLine(false);

        // Viewport offsets are in pixels and do not scale with density.
        barchart.setViewPortOffsets(60f, 20f, 50f, 60f);

        // animate calls invalidate()...
        barchart.animateX(1000, Easing.EaseInBounce);
        XAxis xAxis = barchart.getXAxis();

        // The font is loaded from assets on every call. A missing "poppins.ttf" throws, and
        // tampilkanDiary's catch absorbs it.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "poppins.ttf");
        xAxis.setTypeface(font);


        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        barchart.invalidate();
    }

    private void refreshBarchart() {
        BarChart mBarChart = findViewById(R.id.barchartDiary);

        // Null data followed by clear() leaves an empty chart until setBarchartDaily sets new
        // data.
        mBarChart.setData(null);
        mBarChart.notifyDataSetChanged();
        mBarChart.invalidate();
        mBarChart.clear();
    }

    public HashMap<String, String> returnFragValue() {
        // A new map on every call, so fragments can keep the result. Before the first
        // tampilkanDiary every value is null.
        HashMap<String, String> returnValue = new HashMap<>();

        returnValue.put("totalCarb", fragTotalCarbAll);
        returnValue.put("totalProt", fragTotalProtAll);
        returnValue.put("totalFat", fragTotalFatAll);
        returnValue.put("limitCarb", fragLimitCarb);
        returnValue.put("limitProt", fragLimitProt);
        returnValue.put("limitFat", fragLimitFat);
        returnValue.put("totalAll", fragTotalAll);
        returnValue.put("totalKegiatan", fragTotalKegiatan);
        returnValue.put("limitKebutuhanKalori", fragLimitKebutuhanKalori);

        return returnValue;
    }

    public void fragmentRefresh() {
        try {
            // Exceptions are only logged. Pages that miss the notify keep their previous numbers
            // until the next refresh.
            adapter.notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void getpreviousfiveweek(String CurrDate){


        Calendar cal = Calendar.getInstance();

        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Integer.parseInt throws when the stored text is not a whole number. This method has no
        // try around it, and the throw would also skip the strip update below.
        total_streak = Integer.parseInt(preferences.getString(PREFS_TOTAL_STREAK,"1"));

        tv_total_streak.setText(String.valueOf(total_streak));

        // The string must be "yyyy-MM-dd". Characters 0 to 3 give the year, 5 and 6 the month
        // (minus one for Calendar) and 8 and 9 the day.
        cal.set(Calendar.YEAR,Integer.valueOf(CurrDate.substring(0,4)));
        cal.set(Calendar.MONTH,Integer.valueOf(CurrDate.substring(5,7))-1);
        cal.set(Calendar.DATE,(Integer.valueOf(CurrDate.substring(8,10))));

        int daysBack = -1;
        // Steps back one day until Monday. A Thursday goes back 3 days, a Sunday 6 days, and a
        // Monday stays put, so the strip always runs Monday to Sunday.
        while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
            cal.add(Calendar.DATE,daysBack);
        }


        listDateDisp.clear();
        listDate.clear();
        listDateStreak.clear();

        // Seven days from that Monday. Each day's diary count comes from getFoundDiary with the
        // same "yyyy-MM-dd" string stored in listDate.
        for (int i=0; i<7; i++) {
            listDateDisp.add(df.format(cal.getTime()));

            listDate.add(df2.format(cal.getTime()));

            MakananRepo rep = new MakananRepo(getApplicationContext());
            listDateStreak.add(rep.getFoundDiary(df2.format(cal.getTime())));

            cal.add(Calendar.DATE,1);
        }

        tv_streak_senin.setText(listDateDisp.get(0).toString());
        tv_streak_selasa.setText(listDateDisp.get(1).toString());
        tv_streak_rabu.setText(listDateDisp.get(2).toString());
        tv_streak_kamis.setText(listDateDisp.get(3).toString());
        tv_streak_jumat.setText(listDateDisp.get(4).toString());
        tv_streak_sabtu.setText(listDateDisp.get(5).toString());
        tv_streak_minggu.setText(listDateDisp.get(6).toString());

        // Compact streak mode:
        // - Completed day shows logo
        // - Today not logged shows faint logo as placeholder
        // - Other days show day label only
        TextView[] dayTextViews = new TextView[]{tv_streak_senin, tv_streak_selasa, tv_streak_rabu, tv_streak_kamis, tv_streak_jumat, tv_streak_sabtu, tv_streak_minggu};
        ImageView[] dayIconViews = new ImageView[]{iv_streak_senin, iv_streak_selasa, iv_streak_rabu, iv_streak_kamis, iv_streak_jumat, iv_streak_sabtu, iv_streak_minggu};
        ImageView[] noStreakIcons = new ImageView[]{iv_no_streak_senin, iv_no_streak_selasa, iv_no_streak_rabu, iv_no_streak_kamis, iv_no_streak_jumat, iv_no_streak_sabtu, iv_no_streak_minggu};

        final java.text.SimpleDateFormat todayFmt = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        // Today is formatted like listDate, so equals() marks today's slot only when today falls
        // inside the displayed week.
        final String today = todayFmt.format(new java.util.Date());

        int completedDays = 0;
        int todayIdx = -1;
        boolean todayCompleted = false;

        for(int i=0;i<listDateStreak.size();i++) {
            // Hide no-streak icons
            if (noStreakIcons[i] != null) noStreakIcons[i].setVisibility(View.GONE);

            String dateIso = listDate.get(i);
            boolean isToday = today.equals(dateIso);
            // A count above 0 marks a logged day. A null count counts as not logged.
            boolean isCompleted = listDateStreak.get(i) != null && listDateStreak.get(i) > 0;

            if(isToday) todayIdx = i;
            if(isToday && isCompleted) todayCompleted = true;

            // Past day helper
            boolean isPastDay = false;
            try {
                java.util.Date parsed = todayFmt.parse(dateIso);
                if(parsed != null) {
                    // Both sides are parsed from "yyyy-MM-dd", so each is midnight, and only
                    // earlier calendar days count as past. A parse failure leaves the day as not
                    // past.
                    isPastDay = parsed.before(todayFmt.parse(today));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Default: hide icon, show day label
            dayTextViews[i].setVisibility(View.VISIBLE);
            dayIconViews[i].setVisibility(View.GONE);

            // Reset visual states
            dayTextViews[i].setAlpha(1f);
            dayTextViews[i].setTypeface(android.graphics.Typeface.DEFAULT);
            dayIconViews[i].setAlpha(1f);
            dayIconViews[i].clearColorFilter();

            if(isCompleted) {
                completedDays++;
                // Completed: show logo instead of the day label
                dayTextViews[i].setVisibility(View.GONE);
                dayIconViews[i].setVisibility(View.VISIBLE);
                dayIconViews[i].setAlpha(1f);
            } else {
                // Not logged yet:
                // - Today: show faint logo placeholder
                // - Past days: faint day label (still visible but not bold)
                // - Future days: normal day label
                if(isToday) {
                    // An unlogged today shows a faint, grey-tinted icon in place of the label. The
                    // colour filter is cleared again at the next refresh.
                    dayTextViews[i].setVisibility(View.GONE);
                    dayIconViews[i].setVisibility(View.VISIBLE);
                    dayIconViews[i].setAlpha(0.35f);
                    // Grey tint so it's clearly "belum"/pudar (no red)
                    dayIconViews[i].setColorFilter(android.graphics.Color.parseColor("#9CA3AF")); // gray-400
                } else {
                    if(isPastDay) {
                        dayTextViews[i].setAlpha(0.6f);
                    } else {
                        dayTextViews[i].setAlpha(1f);
                    }
                    dayTextViews[i].setTypeface(android.graphics.Typeface.DEFAULT);
                }
            }
        }

        // Update minimal streak visuals (dots + progress)
        View[] dots = new View[]{
                findViewById(R.id.v_streak_dot_senin),
                findViewById(R.id.v_streak_dot_selasa),
                findViewById(R.id.v_streak_dot_rabu),
                findViewById(R.id.v_streak_dot_kamis),
                findViewById(R.id.v_streak_dot_jumat),
                findViewById(R.id.v_streak_dot_sabtu),
                findViewById(R.id.v_streak_dot_minggu)
        };

        // Dots are filled by count, not by day. With 3 logged days the first three dots are
        // filled, whichever weekdays those were. Today's dot is the next colour only when it is
        // not already inside that count.
        int cDot = android.graphics.Color.parseColor("#E5E7EB");
        int cDotToday = android.graphics.Color.parseColor("#D1D5DB");
        int cDotDone = android.graphics.Color.parseColor("#F97316");

        for(int i=0;i<dots.length;i++) {
            if(dots[i] == null) continue;
            android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
            gd.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            int fill = cDot;
            if(i < completedDays) {
                fill = cDotDone;
            } else if(i == todayIdx) {
                fill = cDotToday;
            }
            gd.setColor(fill);
            dots[i].setBackground(gd);
        }

        try {
            TextView tvProgress = findViewById(R.id.tv_streak_progress);
            if(tvProgress != null) {
                tvProgress.setText("Progress minggu ini: " + completedDays + "/7");
                View vBg = findViewById(R.id.v_streak_line_bg);
                View vProgress = findViewById(R.id.v_streak_line_progress);
                if(vBg != null && vProgress != null) {
                    final int completedFinal = completedDays;
                    // Posted so the background bar has been laid out and has a width. Example: a
                    // width of 700 px with 3 days gives 700 × 3 / 7 = 300 px.
                    vBg.post(() -> {
                        int bgW = vBg.getWidth();

                        final int targetW = Math.max(0, Math.min(bgW, (int) (bgW * (completedFinal / 7f))));
                        ViewGroup.LayoutParams lp = vProgress.getLayoutParams();

                        final int startW = (lp != null) ? lp.width : vProgress.getWidth();
                        // MATCH_PARENT and WRAP_CONTENT are negative layout widths, so any
                        // negative start becomes 0 and the bar grows from empty.
                        final int safeStartW = (startW >= 0) ? startW : 0;

                        // When the width already matches, it is set directly with no animation,
                        // which avoids a zero-length animation on repeat loads.
                        if (safeStartW == targetW) {
                            lp.width = targetW;
                            vProgress.setLayoutParams(lp);
                            return;
                        }

                        android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(safeStartW, targetW);
                        anim.setDuration(350L);
                        anim.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                        anim.addUpdateListener(a -> {
                            int w = (int) a.getAnimatedValue();
                            ViewGroup.LayoutParams lp2 = vProgress.getLayoutParams();
                            lp2.width = w;
                            vProgress.setLayoutParams(lp2);
                        });
                        anim.start();
                    });
                }
            }
        } catch (Exception ignore) {}

        // Micro-interaction: today chip gets "pop" feedback when it becomes completed.
        // Only animate once per screen session (avoid repeated animation on every callback).
        if(!didAnimateMomentumToday && todayIdx >= 0 && todayCompleted) {
            // The pop runs only when today's icon is visible, and only then is the flag set. The
            // dot pulse below depends only on the outer condition.
            ImageView icon = dayIconViews[todayIdx];
            boolean iconVisible = icon != null && icon.getVisibility() == View.VISIBLE;
            if(iconVisible) {
                didAnimateMomentumToday = true;

                icon.setScaleX(0.88f);
                icon.setScaleY(0.88f);
                icon.animate()
                        .scaleX(1.08f)
                        .scaleY(1.08f)
                        .setDuration(180L)
                        .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                        .withEndAction(() -> icon.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(140L)
                                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                                .start())
                        .start();
            }

            // Also pulse the today's progress dot
            View todayDot = null;
            // The index maps to the same dot ids as the dots array above, Monday first.
            switch (todayIdx) {
                case 0: todayDot = findViewById(R.id.v_streak_dot_senin); break;
                case 1: todayDot = findViewById(R.id.v_streak_dot_selasa); break;
                case 2: todayDot = findViewById(R.id.v_streak_dot_rabu); break;
                case 3: todayDot = findViewById(R.id.v_streak_dot_kamis); break;
                case 4: todayDot = findViewById(R.id.v_streak_dot_jumat); break;
                case 5: todayDot = findViewById(R.id.v_streak_dot_sabtu); break;
                case 6: todayDot = findViewById(R.id.v_streak_dot_minggu); break;
            }
            if(todayDot != null) {
                final View pulseDot = todayDot;
                todayDot.setScaleX(0.9f);
                todayDot.setScaleY(0.9f);
                todayDot.animate()
                        .scaleX(1.15f).scaleY(1.15f)
                        .setDuration(160L)
                        .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                        .withEndAction(() -> pulseDot.animate()
                                .scaleX(1f).scaleY(1f)
                                .setDuration(120L)
                                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                                .start())
                        .start();
            }
        }
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id comes from a string resource. The loaded ad is only stored, and bukaHalaman
        // decides when to show it.
        InterstitialAd.load(this, this.getResources().getString(R.string.unitID), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i("admob", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("admob", loadAdError.getMessage());
                    // A failure leaves no ad. bukaHalaman then skips its ad turns until another
                    // load succeeds.
                    mInterstitialAd = null;
                }
            }
        );
    }

    public void tampilkanHasilMakroUI(Context context, LinearLayout container, String[] hasilArray) {
        // Clears the container itself, so callers need not clear it first.
        container.removeAllViews();
        boolean semuaNormal = true;
        int shownCount = 0;

        for (int i = 0; i < hasilArray.length; i++) {
            String item = hasilArray[i];
            if (item == null || item.trim().isEmpty()) continue;

            // Entries without ": " are skipped. With an extra ": " in the status, only the part
            // before the next one is shown.
            String[] parts = item.split(": ");
            if (parts.length >= 2) {
                String nutrisiType = parts[0];
                String status = parts[1];

                View cardView = LayoutInflater.from(context).inflate(R.layout.item_makro_result, container, false);
                TextView txtNama = cardView.findViewById(R.id.txtMakroNama);
                TextView txtStatus = cardView.findViewById(R.id.txtMakroStatus);

                txtNama.setText("Makronutrisi " + nutrisiType);
                txtStatus.setText(status);

                // Any status containing "Kelebihan" turns red and switches the closing message to
                // the warning. The match is case-sensitive.
                if (status.contains("Kelebihan")) {
                    txtStatus.setTextColor(Color.parseColor("#D32F2F"));
                    semuaNormal = false;
                }

                container.addView(cardView);

                // Tambah pemisah garis horizontal antar elemen
                if (shownCount < hasilArray.length - 1) {
                    View garis = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    params.setMargins(32, 16, 32, 16);
                    garis.setLayoutParams(params);
                    garis.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    container.addView(garis);
                }
                shownCount++;
            }
        }

        // Tambahkan pesan akhir
        TextView pesan = new TextView(context);
        pesan.setTextSize(16);
        pesan.setPadding(24, 24, 24, 24);

        // With no entries, or none containing "Kelebihan", semuaNormal stays true, so an empty
        // result still shows the balanced message.
        if (semuaNormal) {
            pesan.setText("\ud83c\udf89 Asupan Anda hari ini seimbang!\nPertahankan pola makan sehat seperti ini! \ud83e\udd66\ud83c\udf57\ud83c\udf5a");
            pesan.setBackgroundColor(0xFFDFFFD6); // hijau muda
        } else {
            pesan.setText("\u26a0\ufe0f Perhatikan makronutrien yang berlebihan ya.");
            pesan.setBackgroundColor(0xFFFFF2CC); // kuning muda
        }

        container.addView(pesan);
    }

    public boolean[] convertToBoolean(String[] stringArray) {
        boolean[] booleanArray = new boolean[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            // Only the exact text "1" becomes true. Every other value becomes false, and a null
            // element throws NullPointerException.
            booleanArray[i] = stringArray[i].equals("1");
        }
        return booleanArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login with request code 1001 recreates the screen. recreate() runs
        // onCreate again, which reads the user afresh.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            recreate(); // Cara simple restart aktivitas
        }
    }

    // ---- Diary funnel analytics (legacy) ----

    private void logDiaryLegacyEvent(String name) {
        // Logging is skipped, with no error, when analytics is not yet set.
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(name, new android.os.Bundle());
    }

    private void logDiaryLegacyEvent(String name, android.os.Bundle params) {
        if (mFirebaseAnalytics == null) return;
        // A null params bundle is replaced by an empty one, so the event is still logged.
        mFirebaseAnalytics.logEvent(name, params != null ? params : new android.os.Bundle());
    }

    private void logLegacyDiaryMealTap(String mealType) {
        android.os.Bundle p = new android.os.Bundle();
        // Tagged with the meal's jenis, such as "lunch". It is sent only from the summary-row
        // clicks in onCreate.
        p.putString("meal_type", mealType);
        logDiaryLegacyEvent("legacy_diary_meal_tap", p);
    }

    // ---- Retention measurement (day-gap) ----
    private void logRetentionReturnIfNeeded() {
        // Track "return after gap" using local day index.
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Epoch milliseconds divided by one day gives a UTC day number, so the day changes at UTC
        // midnight, not at the device's local midnight.
        long nowDay = System.currentTimeMillis() / (24L * 60L * 60L * 1000L);
        long lastDay = pref.getLong(PREFS_KEY_LAST_ACTIVE_DAY, -1L);
        long lastLogged = pref.getLong(PREFS_KEY_LAST_RETENTION_LOG_DAY, -1L);

        // On the first ever run the day is recorded and nothing is logged, since there is no
        // previous day.
        if (lastDay < 0) {
            pref.edit().putLong(PREFS_KEY_LAST_ACTIVE_DAY, nowDay).apply();
            return;
        }

        // Logs only when a later day starts. The lastLogged check keeps a second open on the same
        // day from logging again, and when the clock moves backwards nothing is logged.
        if (nowDay > lastDay && lastLogged != nowDay) {
            long gap = nowDay - lastDay;
            android.os.Bundle p = new android.os.Bundle();
            p.putLong("days_since_last_active", gap);
            // Example buckets: a gap of 1 gives "1", 3 gives "2_3", 5 gives "4_7", 12 gives "8_29"
            // and 45 gives "30_plus".
            p.putString("gap_bucket", gap >= 30 ? "30_plus" : gap >= 8 ? "8_29" : gap >= 4 ? "4_7" : gap >= 2 ? "2_3" : "1");
            logDiaryLegacyEvent("retention_day_return", p);

            // The gap event is the same bundle, sent only for gaps of two days or more.
            if (gap >= 2) logDiaryLegacyEvent("user_returned_after_gap", p);
            pref.edit().putLong(PREFS_KEY_LAST_RETENTION_LOG_DAY, nowDay).apply();
        }

        // Always moves the last-active day to today, even when nothing was logged, so the next gap
        // counts from this open.
        pref.edit().putLong(PREFS_KEY_LAST_ACTIVE_DAY, nowDay).apply();
    }

    private void showDebugCoachmarkMenu() {
    }

    /**
     * One holder field is shared across getView calls. It only briefly carries the current row's
     * views, and the click listeners capture position, not the holder.
     */
    private class CustomAdapterSnack extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;

        ViewHolder viewHolder;

        private class ViewHolder{
            TextView txtDetailDiary;
            TextView txtKaloriDiary;
            TextView txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        public CustomAdapterSnack(Context context, int resource, ArrayList<HashMap<String, String>> data) {
            super(context, resource, data);
            this.context = context;
        }

        @Override
        public int getCount() {

            // Reads snackList directly rather than the adapter's own list. tampilkanDiary passes
            // the same object, so both agree.
            return snackList.size();

        }

        @Override
        public int getViewTypeCount() {

            // Each row gets its own view type, and at least one type exists when the list is
            // empty. A recycled view is then only given back to the same position.
            if (getCount() == 0) {
                return 1;

            } else {
                return getCount();

            }

        }

        @Override
        public int getItemViewType(int position) {

            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView)convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView)convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView)convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton)convertView.findViewById(R.id.btnDeleteDetailDiary);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // toString() on a missing "porsi" or "nama" throws NullPointerException, so every row
            // must carry both keys.
            viewHolder.txtPorsiDiary.setText(snackList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(snackList.get(position).get("nama").toString());
            Double nilaiKaloriitem = 0.0;
            try {
                // A calories value that does not parse shows as 0.0. "%.1f" rounds, so "123.456"
                // shows as 123.5.
                nilaiKaloriitem = NumberFormat.getInstance(Locale.ENGLISH).parse(snackList.get(position).get("kalori")).doubleValue();
            }catch (Exception e){
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH,"%.1f", nilaiKaloriitem));

            // Despite the button's id, a tap opens a choice: the positive button edits the portion
            // and the negative button deletes the row.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder AdBuilder = new AlertDialog.Builder(DiaryMainActivity.this);
                    AdBuilder.setTitle("Edit Inputan Makanan");
                    AdBuilder.setMessage("Pilih Action yang akan dilakukan untuk " + snackList.get(position).get("nama"));
                    AdBuilder.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {

                            // The choice dialog is cancelled before the portion dialog is built,
                            // so only one dialog is on screen.
                            dialogInterface.cancel();

                            AlertDialog.Builder builder = new AlertDialog.Builder(DiaryMainActivity.this);
                            // Get the layout inflater
                            LayoutInflater inflater = LayoutInflater.from(DiaryMainActivity.this);

                            // Inflate the layout for the dialog
                            // pass null as the parent view because its going in the dialog layout
                            View view = inflater.inflate(R.layout.prompt_quantity_makanan, null);
                            builder.setView(view);
                            builder.setTitle("Ubah Porsi Makanan");
                            final TextView btnKurang = (TextView) view.findViewById(R.id.btnKurangQty);
                            final TextView btnTambah = (TextView) view.findViewById(R.id.btnTambahQty);
                            final TextView tvKaloriDetailValue = (TextView) view.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarbDetailValue = (TextView) view.findViewById(R.id.tvKarbValue);
                            final TextView tvProteinDetailValue = (TextView) view.findViewById(R.id.tvProteinValue);
                            final TextView tvLemakDetailValue = (TextView) view.findViewById(R.id.tvLemakValue);
                            final TextView tvPersenKalori = (TextView) view.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak = (TextView) view.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt = (TextView) view.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb = (TextView) view.findViewById(R.id.tvPersenKarb);
                            final TextView fragLimitKebutuhanKaloriTV = (TextView) view.findViewById(R.id.tvBatasKalori);
                            final TextView fragLimitFatTV = (TextView) view.findViewById(R.id.tvBatasLemak);
                            final TextView fragLimitCarbTV = (TextView) view.findViewById(R.id.tvBatasKarb);
                            final TextView fragLimitProtTV = (TextView) view.findViewById(R.id.tvBatasProt);
                            final ProgressBar progressBarKalori = (ProgressBar) view.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemak = (ProgressBar) view.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarKarb = (ProgressBar) view.findViewById(R.id.progressBarKarbPrompt);
                            final ProgressBar progressBarProtein = (ProgressBar) view.findViewById(R.id.progressBarProteinPrompt);
                            final LinearLayout llNonPremiumLemak = (LinearLayout) view.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumProt = (LinearLayout) view.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumKarb = (LinearLayout) view.findViewById(R.id.ll_non_premium_promt_karb);
                            final LinearLayout llPremiumLemak = (LinearLayout) view.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumProt = (LinearLayout) view.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumKarb = (LinearLayout) view.findViewById(R.id.ll_premium_prompt_karb);
                            final EditText input = (EditText) view.findViewById(R.id.etQty);
                            input.setText(snackList.get(position).get("porsi"));
                            // qtyPorsi is shared and reset here from the row. Double.valueOf sits
                            // outside any try, so "porsi" must be plain decimal text such as
                            // "1.5", or the tap throws before the dialog opens.
                            qtyPorsi = Double.valueOf(snackList.get(position).get("porsi"));

                            // Only noAds "ya" shows the macro values. Other users see the
                            // non-premium rows, whose taps open an upgrade screen.
                            if (noAds.equals("ya")){
                                llNonPremiumLemak.setVisibility(View.GONE);
                                llNonPremiumProt.setVisibility(View.GONE);
                                llNonPremiumKarb.setVisibility(View.GONE);
                                llPremiumLemak.setVisibility(View.VISIBLE);
                                llPremiumProt.setVisibility(View.VISIBLE);
                                llPremiumKarb.setVisibility(View.VISIBLE);
                            }else {
                                llNonPremiumLemak.setVisibility(View.VISIBLE);
                                llNonPremiumProt.setVisibility(View.VISIBLE);
                                llNonPremiumKarb.setVisibility(View.VISIBLE);
                                llPremiumLemak.setVisibility(View.GONE);
                                llPremiumProt.setVisibility(View.GONE);
                                llPremiumKarb.setVisibility(View.GONE);
                            }

                            //Get Konfigurasi nutrisi harian
                            Double kalorinya = 0.0;
                            Double lemaknya = 0.0;
                            Double karbnya = 0.0;
                            Double protnya = 0.0;
                            Double finalKalorinya = 0.0;
                            Double finalLemaknya = 0.0;
                            Double finalKarbnya = 0.0;
                            Double finalProtnya = 0.0;
                            Double nilaiKonfigurasiLemak = 0.0;
                            Double nilaiKonfigurasiProt = 0.0;
                            Double nilaiKonfigurasiKalori = 0.0;
                            Double fragLimitCarbValue = 0.0;
                            try {

                                // nutrition values per single portion
                                finalKalorinya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("kalori")).doubleValue())/qtyPorsi;
                                finalLemaknya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("lemak")).doubleValue())/qtyPorsi;
                                finalKarbnya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("karb")).doubleValue())/qtyPorsi;
                                finalProtnya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("protein")).doubleValue())/qtyPorsi;

                                kalorinya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("kalori")).doubleValue();
                                lemaknya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("lemak")).doubleValue();
                                karbnya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("karb")).doubleValue();
                                protnya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("protein")).doubleValue();
                                // The limits are the rounded frag* strings from the last load. For
                                // example "2000" parsed in US format is 2000.0.
                                nilaiKonfigurasiKalori = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                nilaiKonfigurasiLemak = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                nilaiKonfigurasiProt = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                fragLimitCarbValue = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                tvLemakDetailValue.setText(String.format(Locale.ENGLISH,"%.2f",lemaknya) + " g");
                                tvKarbDetailValue.setText(String.format(Locale.ENGLISH,"%.2f", karbnya) + " g");
                                tvProteinDetailValue.setText(String.format(Locale.ENGLISH,"%.2f", protnya) + " g");
                                fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH,"%.0f", nilaiKonfigurasiKalori));
                                fragLimitFatTV.setText(String.format(Locale.ENGLISH,"%.0f", nilaiKonfigurasiLemak));
                                fragLimitProtTV.setText(String.format(Locale.ENGLISH,"%.0f", nilaiKonfigurasiProt));
                                fragLimitCarbTV.setText(String.format(Locale.ENGLISH,"%.0f", fragLimitCarbValue));
                                // Example: 300 kcal against a 2000 limit shows "15.00%". All the
                                // text is set before the bars, so it is already shown if a bar
                                // value fails to parse.
                                tvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", (kalorinya/nilaiKonfigurasiKalori)*100) + "%");
                                tvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", (karbnya/fragLimitCarbValue)*100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", (lemaknya/nilaiKonfigurasiLemak)*100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", (protnya/nilaiKonfigurasiProt)*100) + "%");
                                // The ratio is rounded by "%.0f" and read back with
                                // Integer.valueOf. A NaN or Infinity ratio formats as a word,
                                // throws, and the catch skips the bars that remain.
                                progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(kalorinya/nilaiKonfigurasiKalori)*100)));
                                progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(lemaknya/nilaiKonfigurasiLemak)*100)));
                                progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(karbnya/fragLimitCarbValue)*100)));
                                progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(protnya/nilaiKonfigurasiProt)*100)));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Copies for the listeners below, so each recalculation multiplies the
                            // same per-portion values by the current quantity.
                            final Double finalKalorinya1 = finalKalorinya;
                            final Double finalLemaknya1 = finalLemaknya;
                            final Double finalKarbnya1 = finalKarbnya;
                            final Double finalProtnya1 = finalProtnya;

                            // Each non-premium row opens the upgrade screen chosen by remotePrice.
                            // The dialog stays open underneath.
                            llNonPremiumLemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            });

                            llNonPremiumProt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            });

                            llNonPremiumKarb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            });

                            // One US formatter is shared by the key listener and both buttons, and
                            // all three use it on the input text.
                            final NumberFormat finalFormatNumberUS = NumberFormat.getInstance(Locale.US);

                            final View.OnKeyListener lstKey = new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                        switch (i) {
                                            // Only Enter on key-down recalculates. Returning true
                                            // consumes the Enter, so no newline goes into the
                                            // field.
                                            case KeyEvent.KEYCODE_ENTER: {

                                                Double hasilPorsi = 0.0;
                                                Double hasilLemak = 0.0;
                                                Double hasilKarb = 0.0;
                                                Double hasilProt = 0.0;
                                                try {

                                                    // Typed text is used directly, but qtyPorsi is not
                                                    // updated. Example: qtyPorsi 1, type 3 and Enter,
                                                    // and the dialog shows 3 portions. Pressing + then
                                                    // sets the field to "1.25".
                                                    hasilPorsi = finalKalorinya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    hasilLemak = finalLemaknya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    hasilKarb = finalKarbnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    hasilProt = finalProtnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    Double nilaiKonfigurasiKalori1 = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                                    Double nilaiKonfigurasiLemak1 = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                                    Double nilaiKonfigurasiProt1 = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                                    Double nilaiKonfigurasiKarb1 = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();
                                                    tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilPorsi) + " kkal");
                                                    tvKarbDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilKarb) + " g");
                                                    tvProteinDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilProt) + " g");
                                                    tvLemakDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilLemak) + " g");
                                                    fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKalori1));
                                                    fragLimitFatTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiLemak1));
                                                    fragLimitProtTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiProt1));
                                                    fragLimitCarbTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKarb1));
                                                    tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100) + "%");
                                                    tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (hasilKarb / nilaiKonfigurasiKarb1) * 100) + "%");
                                                    tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (hasilLemak / nilaiKonfigurasiLemak1) * 100) + "%");
                                                    tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (hasilProt / nilaiKonfigurasiProt1) * 100) + "%");
                                                    progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100)));
                                                    progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilLemak / nilaiKonfigurasiLemak1) * 100)));
                                                    progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilKarb / nilaiKonfigurasiKarb1) * 100)));
                                                    progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilProt / nilaiKonfigurasiProt1) * 100)));

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                return true;
                                            }
                                            default:
                                                break;
                                        }
                                    }

                                    return false;
                                }
                            };

                            input.setOnKeyListener(lstKey);

                            //Click -
                            btnKurang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The quantity never goes below 0.25. From 0.5 one press gives
                                    // 0.25, and further presses leave it there.
                                    if (qtyPorsi>0.25){
                                        qtyPorsi = qtyPorsi - 0.25;
                                        // Written with "%.2f" in English, so the field holds text
                                        // such as "1.25" that the US formatter parses back.
                                        input.setText(String.format(Locale.ENGLISH,"%.2f",qtyPorsi));
                                        Double hasilPorsi = 0.0;
                                        Double hasilLemak = 0.0;
                                        Double hasilKarb = 0.0;
                                        Double hasilProt = 0.0;
                                        try {

                                            // The field was just set from qtyPorsi, so this is
                                            // per-portion × qtyPorsi. Example: 200 kcal × 1.25 =
                                            // 250 kcal.
                                            hasilPorsi = finalKalorinya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            hasilLemak = finalLemaknya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            hasilKarb = finalKarbnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            hasilProt = finalProtnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            Double nilaiKonfigurasiKalori1 = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                            Double nilaiKonfigurasiLemak1 = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                            Double nilaiKonfigurasiProt1 = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                            Double nilaiKonfigurasiKarb1 = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();
                                            tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilPorsi) + " kkal");
                                            tvKarbDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilKarb) + " g");
                                            tvProteinDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilProt) + " g");
                                            tvLemakDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilLemak) + " g");
                                            fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKalori1));
                                            fragLimitFatTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiLemak1));
                                            fragLimitProtTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiProt1));
                                            fragLimitCarbTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKarb1));
                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (hasilKarb / nilaiKonfigurasiKarb1) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (hasilLemak / nilaiKonfigurasiLemak1) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (hasilProt / nilaiKonfigurasiProt1) * 100) + "%");
                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilLemak / nilaiKonfigurasiLemak1) * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilKarb / nilaiKonfigurasiKarb1) * 100)));
                                            progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilProt / nilaiKonfigurasiProt1) * 100)));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }
                            });

                            //Click +
                            btnTambah.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // There is no upper bound. Each press adds 0.25 to the shared
                                    // quantity.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    input.setText(String.format(Locale.ENGLISH,"%.2f",qtyPorsi));
                                    Double hasilPorsi = 0.0;
                                    Double hasilLemak = 0.0;
                                    Double hasilKarb = 0.0;
                                    Double hasilProt = 0.0;
                                    try {

                                        hasilPorsi = finalKalorinya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        hasilLemak = finalLemaknya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        hasilKarb = finalKarbnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        hasilProt = finalProtnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        Double nilaiKonfigurasiKalori1 = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                        Double nilaiKonfigurasiLemak1 = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                        Double nilaiKonfigurasiProt1 = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                        Double nilaiKonfigurasiKarb1 = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();
                                        tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilPorsi) + " kkal");
                                        tvKarbDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilKarb) + " g");
                                        tvProteinDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilProt) + " g");
                                        tvLemakDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilLemak) + " g");
                                        fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKalori1));
                                        fragLimitFatTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiLemak1));
                                        fragLimitProtTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiProt1));
                                        fragLimitCarbTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKarb1));
                                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100) + "%");
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (hasilKarb / nilaiKonfigurasiKarb1) * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (hasilLemak / nilaiKonfigurasiLemak1) * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (hasilProt / nilaiKonfigurasiProt1) * 100) + "%");
                                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100)));
                                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilLemak / nilaiKonfigurasiLemak1) * 100)));
                                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilKarb / nilaiKonfigurasiKarb1) * 100)));
                                        progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilProt / nilaiKonfigurasiProt1) * 100)));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });

                            // Set up the buttons
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface alertDialog, int which) {
                                    String inputDisubmit = input.getText().toString();

                                    // An empty field shows a toast and leaves the row unchanged.
                                    // Blank spaces pass this check and then fail to parse.
                                    if(!inputDisubmit.equals("") && !inputDisubmit.isEmpty()){
                                        NumberFormat formatNumberUS = NumberFormat.getInstance(Locale.US);
                                        Double hasilPorsi = 0.0;
                                        Double hasilKarbo = 0.0;
                                        Double hasilLemak = 0.0;
                                        Double hasilProtein = 0.0;
                                        Double porsiFinal = 0.0;
                                        Double nilaiPorsi = 0.0;
                                        Double nilaiKarbo = 0.0;
                                        Double nilaiLemak = 0.0;
                                        Double nilaiProtein = 0.0;
                                        try {
                                            // Saving divides by the stored porsi again, not by
                                            // qtyPorsi. Example: "300" kcal at "1.5" with input
                                            // "2" saves 200 × 2 = 400 kcal.
                                            nilaiPorsi = formatNumberUS.parse(snackList.get(position).get("kalori")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            nilaiLemak = formatNumberUS.parse(snackList.get(position).get("lemak")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            nilaiKarbo = formatNumberUS.parse(snackList.get(position).get("karb")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            nilaiProtein = formatNumberUS.parse(snackList.get(position).get("protein")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            //KALORI
                                            hasilPorsi = nilaiPorsi * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            hasilLemak = nilaiLemak * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            hasilKarbo = nilaiKarbo * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            hasilProtein = nilaiProtein * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            porsiFinal = formatNumberUS.parse(inputDisubmit).doubleValue();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // update row porsi
                                        MakananRepo editMakanan = new MakananRepo(getApplicationContext());
                                        // The local row is updated first, with the porsi text as
                                        // typed. If a parse above failed, the totals still hold
                                        // 0.0 from their declarations and those values are
                                        // written.
                                        editMakanan.updatePorsiMakanan(inputDisubmit, hasilLemak, hasilKarbo, hasilProtein,hasilPorsi, snackList.get(position).get("id").toString());

                                        // update row di server
                                        String dtgl = "";
                                        try {
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            // The server date comes from tanggalTerpilih, the day
                                            // on screen. If it fails to parse, dtgl stays "".
                                            Date date2 = new SimpleDateFormat("d MMMM yyyy", Locale.US).parse(tanggalTerpilih);
                                            cal.setTime(date2);
                                            dtgl = format1.format(cal.getTime());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        String urlreq1 = "";
                                        // The update goes through the shared request queue.
                                        RequestQueue Queue = ApplicationClass.getRequestQueue(getContext());
                                        try{
                                            // The numbers are sent with two decimals in US format,
                                            // and every value except the token is URL-encoded. A
                                            // missing "takaran" throws inside this try and leaves
                                            // the URL empty.
                                            urlreq1 = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(dtgl, "UTF-8")+"&jenis=" + URLEncoder.encode(snackList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(snackList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder.encode(String.format(Locale.US,"%.2f",porsiFinal), "UTF-8") + "&token=" + getString(R.string.token) + "&kalori="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilPorsi), "UTF-8") + "&lemak="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilLemak), "UTF-8") + "&karb="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilKarbo), "UTF-8") + "&prot="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilProtein), "UTF-8") +"&takaran=" + URLEncoder.encode(snackList.get(position).get("takaran").toString(), "UTF-8");
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        StringRequest sr = new StringRequest(Request.Method.GET,
                                                urlreq1,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.d("Error Volley", "update data diary dilakukan !!");
                                                        error.printStackTrace();
                                                    }
                                                });
                                        // The retry policy uses Volley's default initial timeout, one
                                        // retry and a backoff multiplier of 1.0. The response is
                                        // ignored, so the local update above stands whatever the
                                        // server does.
                                        sr.setRetryPolicy(new DefaultRetryPolicy(
                                                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                                1,
                                                1.0f));
                                        // The request is only queued. The restart below runs
                                        // straight away and does not wait for the response.
                                        Queue.add(sr);


                                        SharedPreferences sharedpreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                        // A missing key gives "puasa", which is not "ya", so the
                                        // edit then reopens this diary.
                                        puasaMode = sharedpreferences.getString(PREFS_KEY_PUASA, "puasa");
                                        if (puasaMode.equals("ya")) {
                                            Intent intent = new Intent(DiaryMainActivity.this, PuasaDiaryActivity.class);
                                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav", showBottomNav);
                                            startActivity(intent);
                                            finish(); //Finish the activity
                                        } else {
                                            Intent intent = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            // NEW_TASK plus finish replaces this screen with a
                                            // fresh instance on the same date, which reloads the
                                            // lists from the repo.
                                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav", showBottomNav);
                                            startActivity(intent);
                                            finish(); //Finish the activity
                                        }
                                    }else {
                                        Toast.makeText(DiaryMainActivity.this, "Porsi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                        }
                    });

                    AdBuilder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MakananRepo deleteDiary = new MakananRepo(getApplicationContext());
                            // Deletes locally by the row's tanggal, nama, jenis and id. The "id"
                            // text must be an integer, or Integer.valueOf throws before anything
                            // is sent.
                            deleteDiary.hapusDetailDiary(snackList.get(position).get("tanggal"),snackList.get(position).get("nama"),snackList.get(position).get("jenis"),Integer.valueOf(snackList.get(position).get("id")));


                            //delete diary by server
                            String tgl = "";
                            try {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                // The delete takes its date from the row's own "tanggal", while
                                // the portion update took it from tanggalTerpilih.
                                Date date2 = new SimpleDateFormat("d MMMM yyyy", Locale.US).parse(snackList.get(position).get("tanggal"));
                                cal.setTime(date2);
                                tgl = format1.format(cal.getTime());
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            String urlreq2 = "";
                            // The delete goes through the shared request queue, built on the
                            // application context.
                            RequestQueue Queue = ApplicationClass.getRequestQueue(getApplicationContext());
                            try{
                                // The delete sends the stored strings as they are, not
                                // reformatted, so the values match the text held locally.
                                urlreq2 = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tgl, "UTF-8")+"&jenis=" + URLEncoder.encode(snackList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(snackList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder.encode(snackList.get(position).get("porsi").toString(), "UTF-8") + "&token=" + getString(R.string.token) + "&kalori="+URLEncoder.encode(snackList.get(position).get("kalori").toString(), "UTF-8") + "&lemak="+URLEncoder.encode(snackList.get(position).get("lemak").toString(), "UTF-8") + "&karb="+URLEncoder.encode(snackList.get(position).get("karb").toString(), "UTF-8") + "&prot="+URLEncoder.encode(snackList.get(position).get("protein").toString(), "UTF-8") +"&takaran=" + URLEncoder.encode(snackList.get(position).get("takaran").toString(), "UTF-8");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            StringRequest sr = new StringRequest(Request.Method.GET,
                                    urlreq2,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error Volley", "delete data diary gagal dilakukan !!");
                                            error.printStackTrace();

                                        }
                                    });
                            // This uses the same policy as the update request: the default initial
                            // timeout, one retry and no backoff growth. Success and failure both
                            // fall through to the relaunch below.
                            sr.setRetryPolicy(new DefaultRetryPolicy(
                                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                    1,
                                    1.0f));
                            Queue.add(sr);


                            // Always reopens this diary, whatever the fasting mode, unlike the
                            // portion edit.
                            Intent intent = new Intent(getApplicationContext(), DiaryMainActivity.class);
                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("datenya", tanggalTerpilih);
                            intent.putExtra("showBottomNav", showBottomNav);
                            startActivity(intent);
                            finish(); //Finish the activity
                        }
                    });
                    AdBuilder.show();


                }
            });
            return convertView;
        }
    }

    /**
     * Two constructors. tampilkanDiary uses the three-argument one further down, and both give the
     * adapter lunchList.
     */
    private class CustomAdapterLunch extends ArrayAdapter<HashMap<String, String>> {
        ViewHolder viewHolder;

        private final Context context;

        CustomAdapterLunch(Context context, ArrayList<HashMap<String, String>> list) {
            super(context, R.layout.tampil_detail_diary, list);
            this.context = context;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) view.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) view.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) view.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) view.findViewById(R.id.btnDeleteDetailDiary);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.txtPorsiDiary.setText(lunchList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(lunchList.get(position).get("nama").toString());
            Double kaloriDouble = 0.0;
            try {
                NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
                // A fresh English formatter for each row. A parse failure leaves 0.0 shown for
                // that row.
                kaloriDouble = f.parse(lunchList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH, "%.1f", kaloriDouble));
            // The choice dialog's buttons are the same as for snacks: positive edits the portion
            // and negative deletes.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(DiaryMainActivity.this);
                    alert.setTitle("Edit Inputan Makanan");
                    alert.setMessage("Pilih Action yang akan dilakukan untuk " + lunchList.get(position).get("nama"));

                    alert.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            AlertDialog.Builder alert = new AlertDialog.Builder(DiaryMainActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(DiaryMainActivity.this);
                            View alertLayout = inflater.inflate(R.layout.prompt_quantity_makanan, null);
                            alert.setView(alertLayout);
                            alert.setTitle("Ubah Porsi Makanan");

                            final TextView btnKurangQty = (TextView) alertLayout.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = (TextView) alertLayout.findViewById(R.id.btnTambahQty);
                            final TextView tvKalori = (TextView) alertLayout.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarb = (TextView) alertLayout.findViewById(R.id.tvKarbValue);
                            final TextView tvProtein = (TextView) alertLayout.findViewById(R.id.tvProteinValue);
                            final TextView tvLemak = (TextView) alertLayout.findViewById(R.id.tvLemakValue);
                            final TextView tvPersenKalori = (TextView) alertLayout.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak = (TextView) alertLayout.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt = (TextView) alertLayout.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb = (TextView) alertLayout.findViewById(R.id.tvPersenKarb);
                            final TextView tvBatasKalori = (TextView) alertLayout.findViewById(R.id.tvBatasKalori);
                            final TextView tvBatasLemak = (TextView) alertLayout.findViewById(R.id.tvBatasLemak);
                            final TextView tvBatasKarb = (TextView) alertLayout.findViewById(R.id.tvBatasKarb);
                            final TextView tvBatasProt = (TextView) alertLayout.findViewById(R.id.tvBatasProt);
                            final ProgressBar progressBarKalori = (ProgressBar) alertLayout.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemak = (ProgressBar) alertLayout.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarProt = (ProgressBar) alertLayout.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar progressBarKarb = (ProgressBar) alertLayout.findViewById(R.id.progressBarKarbPrompt);
                            LinearLayout ll_non_premium_promt_lemak = (LinearLayout) alertLayout.findViewById(R.id.ll_non_premium_promt_lemak);
                            LinearLayout ll_non_premium_promt_prot = (LinearLayout) alertLayout.findViewById(R.id.ll_non_premium_promt_prot);
                            LinearLayout ll_non_premium_promt_karb = (LinearLayout) alertLayout.findViewById(R.id.ll_non_premium_promt_karb);

                            LinearLayout llPremiumPromptLemak = (LinearLayout) alertLayout.findViewById(R.id.ll_premium_prompt_lemak);
                            LinearLayout llPremiumPromptProt = (LinearLayout) alertLayout.findViewById(R.id.ll_premium_prompt_prot);
                            LinearLayout llPremiumPromptKarb = (LinearLayout) alertLayout.findViewById(R.id.ll_premium_prompt_karb);


                            final EditText input = (EditText) alertLayout.findViewById(R.id.etQty);
                            input.setText(lunchList.get(position).get("porsi"));
                            // Reset for this dialog from the row's porsi. A non-decimal value
                            // throws here before the dialog appears.
                            qtyPorsi = Double.valueOf(lunchList.get(position).get("porsi"));
                            if(noAds.equals("ya")){
                                ll_non_premium_promt_prot.setVisibility(View.GONE);
                                ll_non_premium_promt_lemak.setVisibility(View.GONE);
                                ll_non_premium_promt_karb.setVisibility(View.GONE);

                                llPremiumPromptLemak.setVisibility(View.VISIBLE);
                                llPremiumPromptProt.setVisibility(View.VISIBLE);
                                llPremiumPromptKarb.setVisibility(View.VISIBLE);
                            }
                            else{
                                ll_non_premium_promt_prot.setVisibility(View.VISIBLE);
                                ll_non_premium_promt_lemak.setVisibility(View.VISIBLE);
                                ll_non_premium_promt_karb.setVisibility(View.VISIBLE);

                                llPremiumPromptLemak.setVisibility(View.GONE);
                                llPremiumPromptProt.setVisibility(View.GONE);
                                llPremiumPromptKarb.setVisibility(View.GONE);
                            }
                            NumberFormat f;
                            // This US formatter stays effectively final, so the +/- listeners
                            // capture it directly without a final copy.
                            f = NumberFormat.getInstance(Locale.US);
                            // nilai per porsi, dipakai untuk menghitung ulang saat porsi diubah
                            Double kalorinya = 0.00,lemaknya=0.00,karbnya=0.00,protnya=0.00;
                            Double kaloripromptnya=0.00,lemakpromptnya=0.00,karbpromptnya=0.00,protpromptnya=0.00;
                            try{
                                kalorinya = f.parse(lunchList.get(position).get("kalori")).doubleValue();
                                // Divided by the row's quantity to get per-portion values.
                                // Example: 450 kcal at 1.5 portions gives 300 kcal per portion.
                                kalorinya = kalorinya / qtyPorsi;
                                lemaknya = f.parse(lunchList.get(position).get("lemak")).doubleValue();
                                lemaknya = lemaknya / qtyPorsi;
                                karbnya = f.parse(lunchList.get(position).get("karb")).doubleValue();
                                karbnya = karbnya / qtyPorsi;
                                protnya = f.parse(lunchList.get(position).get("protein")).doubleValue();
                                protnya = protnya / qtyPorsi;

                                kaloripromptnya = f.parse(lunchList.get(position).get("kalori")).doubleValue();
                                lemakpromptnya = f.parse(lunchList.get(position).get("lemak")).doubleValue();
                                karbpromptnya =  f.parse(lunchList.get(position).get("karb")).doubleValue();
                                protpromptnya =  f.parse(lunchList.get(position).get("protein")).doubleValue();
                                Double kalori_limitnya = f.parse(fragLimitKebutuhanKalori).doubleValue();
                                Double lemak_limitnya = f.parse(fragLimitFat).doubleValue();
                                Double prot_limitnya = f.parse(fragLimitProt).doubleValue();
                                Double karb_limitnya = f.parse(fragLimitCarb).doubleValue();

                                // The first view shows the row's stored totals, not per-portion
                                // values. Example: 450 kcal against 2000 shows "22.50%".
                                tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kaloripromptnya) + " kkal");
                                tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbpromptnya) + " g");
                                tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protpromptnya) + " g");
                                tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemakpromptnya) + " g");


                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limitnya));
                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limitnya));
                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limitnya));
                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limitnya));

                                tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kaloripromptnya / kalori_limitnya * 100) + "%");
                                tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbpromptnya / karb_limitnya * 100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemakpromptnya / lemak_limitnya * 100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protpromptnya / prot_limitnya * 100) + "%");

                                // The bars are set last. A NaN or Infinity ratio throws at
                                // Integer.valueOf and the remaining bars keep their layout
                                // defaults.
                                progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kaloripromptnya / kalori_limitnya * 100)));
                                progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemakpromptnya / lemak_limitnya * 100)));
                                progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbpromptnya / karb_limitnya * 100)));
                                progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protpromptnya / prot_limitnya * 100)));
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            // Each upgrade row checks remotePrice when tapped, so it follows the
                            // value read in onCreate.
                            ll_non_premium_promt_lemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(remotePrice.equals("tipe1")) {
                                        Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            ll_non_premium_promt_prot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(remotePrice.equals("tipe1")) {
                                        Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            ll_non_premium_promt_karb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(remotePrice.equals("tipe1")) {
                                        Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // Per-portion values captured for the listeners. They do not change
                            // when the quantity changes.
                            final Double finalKalorinya = kalorinya;
                            final Double finalLemaknya = lemaknya;
                            final Double finalKarbnya = karbnya;
                            final Double finalProtnya = protnya;
                            final NumberFormat finalF = f;
                            final View.OnKeyListener keyListener = new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                                    // If the event is a key-down event on the "enter" button
                                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                        Double kalorinya = 0.00,lemaknya=0.00,karbnya=0.00,protnya=0.00;
                                        Double kalori_limit = 0.00,lemak_limit=0.00,prot_limit=0.00,karb_limit=0.00;
                                        try{
                                            // Enter multiplies by the typed amount. Example: 300
                                            // kcal per portion and "2" give 600.00 kkal, which is
                                            // 30.00% of 2000.
                                            kalorinya = finalKalorinya * finalF.parse(input.getText().toString()).doubleValue();
                                            lemaknya = finalLemaknya * finalF.parse(input.getText().toString()).doubleValue();
                                            karbnya = finalKarbnya * finalF.parse(input.getText().toString()).doubleValue();
                                            protnya = finalProtnya * finalF.parse(input.getText().toString()).doubleValue();
                                            kalori_limit = finalF.parse(fragLimitKebutuhanKalori).doubleValue();
                                            lemak_limit = finalF.parse(fragLimitFat).doubleValue();
                                            prot_limit = finalF.parse(fragLimitProt).doubleValue();
                                            karb_limit = finalF.parse(fragLimitCarb).doubleValue();


                                            tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                            tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya) + " g");
                                            tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protnya) + " g");
                                            tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limit));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limit));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limit));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limit));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya / kalori_limit * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya / karb_limit * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya / lemak_limit * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protnya / prot_limit * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalorinya / kalori_limit * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemaknya / lemak_limit * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbnya / karb_limit * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protnya / prot_limit * 100)));
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            };
                            input.setOnKeyListener(keyListener);
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The same lower limit of 0.25 as the other meals. The
                                    // quantity and the field move together only through these
                                    // buttons.
                                    if(qtyPorsi>0.25) {
                                        qtyPorsi = qtyPorsi - 0.25;
                                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
                                        Double kalorinya = 0.00, lemaknya = 0.00, karbnya = 0.00, protnya = 0.00;
                                        Double kalori_limit = 0.00, lemak_limit = 0.00, prot_limit = 0.00, karb_limit = 0.00;
                                        try {
                                            kalorinya = finalKalorinya * f.parse(input.getText().toString()).doubleValue();
                                            lemaknya = finalLemaknya * f.parse(input.getText().toString()).doubleValue();
                                            karbnya = finalKarbnya * f.parse(input.getText().toString()).doubleValue();
                                            protnya = finalProtnya * f.parse(input.getText().toString()).doubleValue();
                                            kalori_limit = f.parse(fragLimitKebutuhanKalori).doubleValue();
                                            lemak_limit = f.parse(fragLimitFat).doubleValue();
                                            prot_limit = f.parse(fragLimitProt).doubleValue();
                                            karb_limit = f.parse(fragLimitCarb).doubleValue();

                                            tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                            tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya) + " g");
                                            tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protnya) + " g");
                                            tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limit));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limit));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limit));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limit));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya / kalori_limit * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya / karb_limit * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya / lemak_limit * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protnya / prot_limit * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalorinya / kalori_limit * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemaknya / lemak_limit * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbnya / karb_limit * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protnya / prot_limit * 100)));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Example: from 1.5, one press gives 1.75 and 300 × 1.75 = 525
                                    // kcal.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    input.setText(String.format(Locale.ENGLISH, "%.2f",qtyPorsi));
                                    Double kalorinya = 0.00,lemaknya=0.00,karbnya=0.00,protnya=0.00;
                                    Double kalori_limit = 0.00,lemak_limit=0.00,prot_limit=0.00,karb_limit=0.00;
                                    try {
                                        kalorinya = finalKalorinya * f.parse(input.getText().toString()).doubleValue();
                                        lemaknya = finalLemaknya * f.parse(input.getText().toString()).doubleValue();
                                        karbnya = finalKarbnya * f.parse(input.getText().toString()).doubleValue();
                                        protnya = finalProtnya * f.parse(input.getText().toString()).doubleValue();
                                        kalori_limit = f.parse(fragLimitKebutuhanKalori).doubleValue();
                                        lemak_limit = f.parse(fragLimitFat).doubleValue();
                                        prot_limit = f.parse(fragLimitProt).doubleValue();
                                        karb_limit = f.parse(fragLimitCarb).doubleValue();


                                        tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                        tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya) + " g");
                                        tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protnya) + " g");
                                        tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya) + " g");


                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limit));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limit));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limit));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limit));

                                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya / kalori_limit * 100) + "%");
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya / karb_limit * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya / lemak_limit * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protnya / prot_limit * 100) + "%");

                                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalorinya / kalori_limit * 100)));
                                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemaknya / lemak_limit * 100)));
                                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbnya / karb_limit * 100)));
                                        progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protnya / prot_limit * 100)));
                                    }catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String porsi = input.getText().toString();
                                    // Saving recomputes from the stored porsi, qtyPorsiLama, so
                                    // the saved amount does not depend on how the quantity was
                                    // reached.
                                    if(!porsi.equals("") && !porsi.isEmpty()) {
                                        Double kalori = 0.00,lemak=0.00,karb=0.00,prot=0.00;
                                        Double kaloriDB = 0.00,lemakDB=0.00,karbDB=0.00,protDB=0.00,porsiBaru=0.00;
                                        NumberFormat f;
                                        f = NumberFormat.getInstance(Locale.US);
                                        try {
                                            kaloriDB = f.parse(lunchList.get(position).get("kalori")).doubleValue();
                                            lemakDB = f.parse(lunchList.get(position).get("lemak")).doubleValue();
                                            karbDB = f.parse(lunchList.get(position).get("karb")).doubleValue();
                                            protDB = f.parse(lunchList.get(position).get("protein")).doubleValue();
                                            Double qtyPorsiLama = f.parse(lunchList.get(position).get("porsi")).doubleValue();
                                            kaloriDB = kaloriDB / qtyPorsiLama;
                                            lemakDB = lemakDB / qtyPorsiLama;
                                            karbDB = karbDB / qtyPorsiLama;
                                            protDB = protDB / qtyPorsiLama;
                                            kalori = kaloriDB * f.parse(porsi).doubleValue();
                                            lemak = lemakDB * f.parse(porsi).doubleValue();
                                            karb = karbDB * f.parse(porsi).doubleValue();
                                            prot = protDB * f.parse(porsi).doubleValue();
                                            porsiBaru = f.parse(porsi).doubleValue();
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        // The local update comes before the server call. A failed
                                        // parse leaves 0.00 in all four totals, and those are
                                        // saved.
                                        new MakananRepo(getApplicationContext()).updatePorsiMakanan(porsi,lemak,karb,prot,kalori,lunchList.get(position).get("id"));
                                        String inputUFormat = null;
                                        try{
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy",Locale.US);
                                            Date date = null;

                                            // Parsed from tanggalTerpilih with the US locale. A
                                            // failure sends an empty date, since the catch sets
                                            // "".
                                            date = dateFormat.parse(tanggalTerpilih);
                                            calendar.setTime(date);

                                            inputUFormat = inputFormat.format(calendar.getTime());
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                            inputUFormat = "";
                                        }
                                        //UPDATE PORSI KE DIARY
                                        RequestQueue requestQueue = ApplicationClass.getRequestQueue(getContext());
                                        String upDiary ="";
                                        try {
                                            upDiary = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(inputUFormat, "UTF-8") + "&jenis=" + URLEncoder.encode(lunchList.get(position).get("jenis"), "UTF-8") +
                                                    "&makananShowname=" + URLEncoder.encode(lunchList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder.encode(String.format(Locale.US,"%.2f",porsiBaru), "UTF-8") +
                                                    "&token=" + getString(R.string.token) + "&kalori=" +URLEncoder.encode(String.format(Locale.US, "%.2f",kalori), "UTF-8") +
                                                    "&lemak=" +URLEncoder.encode(String.format(Locale.US, "%.2f",lemak), "UTF-8") +
                                                    "&karb=" +URLEncoder.encode(String.format(Locale.US, "%.2f",karb), "UTF-8") +
                                                    "&prot=" +URLEncoder.encode(String.format(Locale.US, "%.2f",prot), "UTF-8") +
                                                    "&takaran=" + URLEncoder.encode(lunchList.get(position).get("takaran").toString(), "UTF-8");

                                            // token disamarkan agar tidak tercatat di log
                                            Log.d("url_update_porsi",upDiary.replace("&token=" + getString(R.string.token), "&token=***"));
                                        }
                                        catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        StringRequest stringRequestUp = new StringRequest(Request.Method.GET, upDiary,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.d("Error Volley", "update data diary dilakukan !!");
                                                        error.printStackTrace();
                                                    }
                                                });

                                        // Volley's default timeout; the 1 allows one retry.
                                        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                                        // Volley's default backoff multiplier, with one retry.
                                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                        stringRequestUp.setRetryPolicy(policy);
                                        requestQueue.add(stringRequestUp);
                                        SharedPreferences sf_puasa = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                        puasaMode = sf_puasa.getString(PREFS_KEY_PUASA,"puasa");
                                        // After saving, the fasting diary opens when the stored
                                        // mode is "ya". That path uses CLEAR_TOP and SINGLE_TOP
                                        // rather than NEW_TASK.
                                        if(puasaMode.equals("ya")){
                                            Intent refresh = new Intent(DiaryMainActivity.this,PuasaDiaryActivity.class);
                                            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            refresh.putExtra("datenya",tanggalTerpilih);
                                            refresh.putExtra("showBottomNav",showBottomNav);
                                            startActivity(refresh);
                                            finish();
                                        }
                                        else {
                                            Intent refresh = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            refresh.putExtra("datenya",tanggalTerpilih);
                                            refresh.putExtra("showBottomNav",showBottomNav);
                                            startActivity(refresh);
                                            finish();
                                        }
                                    }
                                    else{
                                        Toast.makeText(DiaryMainActivity.this,"Porsi tidak boleh kosong",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Canceled.
                                    dialog.cancel();

                                }
                            });
                            alert.show();
                        }
                    });
                    alert.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Deletes locally first by tanggal, nama, jenis and id, then queues
                            // the server delete using the row's own date.
                            new MakananRepo(getApplicationContext()).hapusDetailDiary(lunchList.get(position).get("tanggal"), lunchList.get(position).get("nama"),
                                    lunchList.get(position).get("jenis"), Integer.valueOf(lunchList.get(position).get("id")));
                            String inputUforDelete = "";
                            try{
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy",Locale.US);
                                Date date = null;

                                date = dateFormat.parse(lunchList.get(position).get("tanggal"));
                                calendar.setTime(date);

                                inputUforDelete = inputFormat.format(calendar.getTime());
                            }catch(Exception ex){
                                ex.printStackTrace();
                                inputUforDelete = "";
                            }
                            RequestQueue senDeleteToServer;
                            senDeleteToServer = ApplicationClass.getRequestQueue(getApplicationContext());
                            String dbDeleteUrl = "";
                            try {
                                // The server receives the row's stored strings as they are, with
                                // the date turned into "yyyy-MM-dd".
                                dbDeleteUrl = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(inputUforDelete, "UTF-8") + "&jenis=" + URLEncoder.encode(lunchList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(lunchList.get(position).get("nama").toString().trim(), "UTF-8")
                                        + "&porsi=" + URLEncoder.encode(lunchList.get(position).get("porsi").toString(), "UTF-8")
                                        + "&token=" + getString(R.string.token) +
                                        "&kalori=" + URLEncoder.encode(lunchList.get(position).get("kalori").toString(), "UTF-8") +
                                        "&lemak=" + URLEncoder.encode(lunchList.get(position).get("lemak").toString(), "UTF-8") +
                                        "&karb=" + URLEncoder.encode(lunchList.get(position).get("karb").toString(), "UTF-8") +
                                        "&prot=" + URLEncoder.encode(lunchList.get(position).get("protein").toString(), "UTF-8") +
                                        "&takaran=" + URLEncoder.encode(lunchList.get(position).get("takaran").toString(), "UTF-8");
                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, dbDeleteUrl,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error Volley", "delete data diary gagal dilakukan !!");
                                            error.printStackTrace();
                                        }
                                    });
                            // This uses the same retry settings as the porsi update: the default
                            // timeout and one retry.
                            int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            stringRequest.setRetryPolicy(policy);
                            senDeleteToServer.add(stringRequest);
                            // Always reopens this diary on the shown date.
                            Intent refresh = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                            refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            refresh.putExtra("datenya",tanggalTerpilih);
                            refresh.putExtra("showBottomNav",showBottomNav);
                            startActivity(refresh);
                            finish();

                        }
                    });
                    alert.show();
                }
            });

            return view;
        }

        private class ViewHolder {

            TextView txtDetailDiary, txtKaloriDiary, txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        public CustomAdapterLunch(Context context, int resource, ArrayList<HashMap<String, String>> data) {
            super(context, resource, data);
            this.context = context;
        }

        @Override
        public int getCount() {
            return lunchList.size();
        }

        @Override
        public int getViewTypeCount() {
            if (this.getCount() == 0) {
                return 1;
            }
            return this.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    private class CustomAdapterKegiatan extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;

        ViewHolder viewHolder;

        private class ViewHolder {
            TextView txtKaloriDiary;
            TextView txtDetailDiary;
            TextView txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        public CustomAdapterKegiatan(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads diaryKegiatanList directly, which tampilkanDiary refills in place.
            return diaryKegiatanList.size();
        }

        @Override
        public int getViewTypeCount() {
            if (this.getCount() == 0) {
                return 1;
            }
            return this.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_detail_kegiatan, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = view.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = view.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = view.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = view.findViewById(R.id.btnDeleteDetailDiary);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            final String jam;
            final String menit;
            // Pads a single digit with "0", so jam "7" and menit "5" show as "07:05". A missing
            // value throws NullPointerException at length().
            if(diaryKegiatanList.get(position).get("diary_kegiatan_jam").length() < 2) {
                jam = "0" + diaryKegiatanList.get(position).get("diary_kegiatan_jam");
            }
            else
                jam = diaryKegiatanList.get(position).get("diary_kegiatan_jam");

            if(diaryKegiatanList.get(position).get("diary_kegiatan_menit").length() < 2) {
                menit = "0" + diaryKegiatanList.get(position).get("diary_kegiatan_menit");
            }
            else
                menit = diaryKegiatanList.get(position).get("diary_kegiatan_menit");

            viewHolder.txtPorsiDiary.setText(jam+":"+menit);
            viewHolder.txtDetailDiary.setText(diaryKegiatanList.get(position).get("diary_kegiatan_nama"));
            // Double.parseDouble ignores the locale and accepts only plain decimals, unlike the
            // NumberFormat parsers used for meals. A bad value throws here.
            viewHolder.txtKaloriDiary.setText(String.format(Locale.US, "%.1f", Double.parseDouble(diaryKegiatanList.get(position).get("diary_kegiatan_kalori"))));
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DiaryMainActivity.this, R.style.CustomAlertDialog);
                    alertDialogBuilder.setTitle("Hapus Menu");
                    alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus kegiatan " + diaryKegiatanList.get(position).get("diary_kegiatan_nama") + " ?");
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    String urlLog = "";
                                    String tgl = "";
                                    try{
                                        Calendar Cal = Calendar.getInstance();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                        SimpleDateFormat in = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                        // The server date comes from tanggalTerpilih, the day on
                                        // screen. The local delete below uses the row's own
                                        // "diary_kegiatan_tgl".
                                        Date date = in.parse(tanggalTerpilih);
                                        Cal.setTime(date);

                                        tgl = sdf.format(Cal.getTime());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    RequestQueue queueLog = ApplicationClass.getRequestQueue(DiaryMainActivity.this);
                                    try {
                                        // The calories are sent with a leading "-", so a 150 kcal
                                        // activity is sent as "-150.00". The same update endpoint
                                        // then records the removal.
                                        urlLog = DiaryMainActivity.this.getString(R.string.urlupdate) + "/update/updateDiaryKegiatan.php?uuid=" +
                                                URLEncoder.encode(uniqueID, "UTF-8") + "&kegiatanTgl=" +
                                                URLEncoder.encode(tgl, "UTF-8") + "&kegiatanNama=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_nama"), "UTF-8") + "&kegiatanJam=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_jam"), "UTF-8") + "&kegiatanMenit=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_menit"), "UTF-8") + "&kegiatanMet=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_met"), "UTF-8") + "&kegiatanMetMenit=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_met_menit"), "UTF-8") + "&kegiatanKalori=" +
                                                "-" + String.format(Locale.US, "%.2f",Double.parseDouble(diaryKegiatanList.get(position).get("diary_kegiatan_kalori"))) +
                                                "&token="+DiaryMainActivity.this.getString(R.string.token);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    StringRequest getLog = new StringRequest(Request.Method.GET, urlLog, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error Volley", "update kegiatan diary gagal dilakukan !!");
                                            error.printStackTrace();
                                        }
                                    });
                                    // Volley's default timeout, retry count and
                                    // backoff multiplier.
                                    getLog.setRetryPolicy(new DefaultRetryPolicy(
                                            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                    // Here the server request is queued before the local delete,
                                    // the reverse of the meal adapters. Both happen before the
                                    // restart.
                                    queueLog.add(getLog);

                                    MakananRepo repo = new MakananRepo(getApplicationContext());
                                    // Deletes by date, name and id. The id must be integer text
                                    // for Integer.valueOf.
                                    repo.hapusDiaryKegiatan(diaryKegiatanList.get(position).get("diary_kegiatan_tgl"), diaryKegiatanList.get(position).get("diary_kegiatan_nama"), Integer.valueOf(diaryKegiatanList.get(position).get("diary_kegiatan_id")));

                                    Intent detailMain = new Intent(getApplicationContext(), DiaryMainActivity.class);
                                    detailMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    detailMain.putExtra("datenya",tanggalTerpilih);
                                    detailMain.putExtra("showBottomNav", showBottomNav);
                                    startActivity(detailMain);
                                    finish();
                                }
                            });

                    alertDialogBuilder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    alertDialogBuilder.show();
                }
            });

            return view;
        }
    }

    private class CustomAdapterDinner extends ArrayAdapter<HashMap<String, String>>
    {
        private final Context context;

        ViewHolder viewHolder;

        private class ViewHolder
        {
            TextView txtDetailDiary,txtKaloriDiary,txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            // The inflater is fetched on every call, even when a recycled view is used.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary=(TextView)convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary=(TextView)convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary=(ImageButton)convertView.findViewById(R.id.btnDeleteDetailDiary);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtPorsiDiary.setText(dinnerList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(dinnerList.get(position).get("nama").toString());

            Double kaloriDouble = 0.0;
            try {
                // Dinner parses calories in US format, while breakfast, lunch and snack rows use
                // English. Both read dot decimals.
                kaloriDouble = NumberFormat.getInstance(Locale.US).parse(dinnerList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.txtKaloriDiary.setText(String.format(Locale.US, "%.1f", kaloriDouble));
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DiaryMainActivity.this);
                    alertBuilder.setTitle("Edit Inputan Makanan");

                    // set dialog message
                    alertBuilder.setMessage("Pilih Action yang akan dilakukan untuk "+dinnerList.get(position).get("nama"));
                    alertBuilder.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();

                            AlertDialog.Builder builder = new AlertDialog.Builder(DiaryMainActivity.this);
                            LayoutInflater factory = LayoutInflater.from(DiaryMainActivity.this);
                            final View textEntryView = factory.inflate(R.layout.prompt_quantity_makanan, null);
                            builder.setView(textEntryView);
                            builder.setTitle("Ubah Porsi Makanan");

                            final TextView btnKurangQty = (TextView)textEntryView.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = (TextView) textEntryView.findViewById(R.id.btnTambahQty);

                            final TextView tvKaloriValue =(TextView)textEntryView.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarbValue =(TextView)textEntryView.findViewById(R.id.tvKarbValue);
                            final TextView tvProteinValue =(TextView)textEntryView.findViewById(R.id.tvProteinValue);
                            final TextView tvLemakValue =(TextView)textEntryView.findViewById(R.id.tvLemakValue);
                            final  TextView tvPersenKalori=(TextView)textEntryView.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak= (TextView)textEntryView.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt=(TextView)textEntryView.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb=(TextView)textEntryView.findViewById(R.id.tvPersenKarb);

                            final TextView tvBatasKalori=(TextView)textEntryView.findViewById(R.id.tvBatasKalori);
                            final TextView tvBatasLemak=(TextView)textEntryView.findViewById(R.id.tvBatasLemak);
                            final TextView tvBatasKarb=(TextView)textEntryView.findViewById(R.id.tvBatasKarb);
                            final TextView tvBatasProt=(TextView)textEntryView.findViewById(R.id.tvBatasProt);

                            final ProgressBar progressBarKalori = (ProgressBar)textEntryView.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemak = (ProgressBar)textEntryView.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarProt = (ProgressBar)textEntryView.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar progressBarKarb = (ProgressBar)textEntryView.findViewById(R.id.progressBarKarbPrompt);

                            final LinearLayout llNonPremiumLemak = (LinearLayout)textEntryView.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumProt = (LinearLayout)textEntryView.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumKarb = (LinearLayout)textEntryView.findViewById(R.id.ll_non_premium_promt_karb);
                            final LinearLayout llPremiumLemak = (LinearLayout)textEntryView.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumProt = (LinearLayout)textEntryView.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumKarb = (LinearLayout)textEntryView.findViewById(R.id.ll_premium_prompt_karb);

                            final EditText input = (EditText) textEntryView.findViewById(R.id.etQty);
                            input.setText(dinnerList.get(position).get("porsi"));
                            // Reset from the row's porsi, outside any try, like the other meals.
                            qtyPorsi = Double.valueOf(dinnerList.get(position).get("porsi"));

                            if (noAds.equals("ya")){
                                llNonPremiumProt.setVisibility(View.GONE);
                                llNonPremiumLemak.setVisibility(View.GONE);
                                llNonPremiumKarb.setVisibility(View.GONE);

                                llPremiumLemak.setVisibility(View.VISIBLE);
                                llPremiumProt.setVisibility(View.VISIBLE);
                                llPremiumKarb.setVisibility(View.VISIBLE);
                            }else{
                                llNonPremiumProt.setVisibility(View.VISIBLE);
                                llNonPremiumLemak.setVisibility(View.VISIBLE);
                                llNonPremiumKarb.setVisibility(View.VISIBLE);

                                llPremiumLemak.setVisibility(View.GONE);
                                llPremiumProt.setVisibility(View.GONE);
                                llPremiumKarb.setVisibility(View.GONE);
                            }

                            // Single-element arrays let the anonymous listeners overwrite values.
                            // Passing an Object[] to String.format spreads it as the varargs, so
                            // holderKalori[0] is the formatted argument.
                            final Object[] holderBatasKarb= new Object[1];
                            final Object[] holderBatasProt= new Object[1];
                            final Object[] holderBatasLemak= new Object[1];
                            final Object[] holderBatasKalori= new Object[1];

                            final Object[] holderProt= new Object[1];
                            final Object[] holderLemak= new Object[1];
                            final Object[] holderKarb= new Object[1];
                            final Object[] holderKalori= new Object[1];

                            final NumberFormat nf = NumberFormat.getInstance(Locale.US);

                            Double kaloriDouble = 0.0;
                            Double lemakDouble = 0.0;
                            Double karbDouble = 0.0;
                            Double proteinDouble = 0.0;

                            Double kaloriNya = 0.0;
                            Double lemakNya = 0.0;
                            Double karbNya = 0.0;
                            Double proteinNya = 0.0;

                            try {
                                kaloriDouble = nf.parse(dinnerList.get(position).get("kalori")).doubleValue();
                                // Per-portion calories. Example: 600 kcal at 2 portions gives 300,
                                // which later presses multiply.
                                kaloriNya = kaloriDouble / qtyPorsi;

                                lemakDouble = nf.parse(dinnerList.get(position).get("lemak")).doubleValue();
                                lemakNya = lemakDouble / qtyPorsi;

                                karbDouble = nf.parse(dinnerList.get(position).get("karb")).doubleValue();
                                karbNya = karbDouble/ qtyPorsi;

                                proteinDouble = nf.parse(dinnerList.get(position).get("protein")).doubleValue();
                                proteinNya =proteinDouble/ qtyPorsi;

                                kaloriDouble = nf.parse(dinnerList.get(position).get("kalori")).doubleValue();
                                holderKalori[0] = kaloriDouble;

                                lemakDouble = nf.parse(dinnerList.get(position).get("lemak")).doubleValue();
                                holderLemak[0] = lemakDouble;

                                karbDouble = nf.parse(dinnerList.get(position).get("karb")).doubleValue();
                                holderKarb[0] = karbDouble;

                                proteinDouble = nf.parse(dinnerList.get(position).get("protein")).doubleValue();
                                holderProt[0] = proteinDouble;

                                Double batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                holderBatasKalori[0] = batasKaloriDouble;

                                Double batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                holderBatasLemak[0] = batasLemakDouble;

                                Double batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                holderBatasProt[0] = batasProteinDouble;

                                Double batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();
                                holderBatasKarb[0] = batasKarbDouble;


                                // Shows the stored total first. Example: 600 kcal against 2000
                                // shows 600.00 kkal and 30.00%.
                                tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", holderKarb) + " g");
                                tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", holderProt) + " g");
                                tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", holderLemak) + " g");

                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasKalori));
                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasLemak));
                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasProt));
                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasKarb));

                                tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                // The bars come after all the text, so a NaN or Infinity ratio
                                // stops only the bars that remain.
                                progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            llNonPremiumLemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (remotePrice.equals("ya")){
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                            llNonPremiumProt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Protein and carbs use "tipe1" to choose
                                    // UpgradeMemberActivity, as on the other meals.
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);                                    
                                    }
                                }
                            });

                            llNonPremiumKarb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);                                    
                                    }
                                }
                            });



                            final Double finalKalorinya = kaloriNya;
                            final Double finalLemaknya = lemakNya;
                            final Double finalKarbnya = karbNya;
                            final Double finalProtnya = proteinNya;

                            View.OnKeyListener onKeyListener = new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    Double karbDouble = 0.0;
                                    Double proteinDouble = 0.0;
                                    Double lemakDouble = 0.0;
                                    Double kaloriDouble = 0.0;
                                    Double batasKaloriDouble = 0.0;
                                    Double batasProteinDouble = 0.0;
                                    Double batasLemakDouble = 0.0;
                                    Double batasKarbDouble = 0.0;

                                    // Only Enter on key-down recalculates and consumes the key.
                                    // Other keys return false and type normally.
                                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                        try {

                                            // The typed text is read directly, and qtyPorsi stays
                                            // unchanged. The holder is updated so the calories
                                            // text shows the new value.
                                            kaloriDouble = finalKalorinya * nf.parse(input.getText().toString()).doubleValue();
                                            holderKalori[0] = kaloriDouble;

                                            lemakDouble = finalLemaknya * nf.parse(input.getText().toString()).doubleValue();
                                            karbDouble = finalKarbnya * nf.parse(input.getText().toString()).doubleValue();
                                            proteinDouble = finalProtnya * nf.parse(input.getText().toString()).doubleValue();

                                            batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                            batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                            batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karbDouble) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", proteinDouble) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemakDouble) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriDouble));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakDouble));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProteinDouble));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbDouble));

                                            tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    }

                                    return false;
                                }
                            };

                            input.setOnKeyListener(onKeyListener);

                            // A second final copy of the same per-portion calories, used by both
                            // buttons.
                            final Double finalKaloriNya = kaloriNya;
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    Double karbDouble = 0.0;
                                    Double proteinDouble = 0.0;
                                    Double lemakDouble = 0.0;
                                    Double kaloriDouble = 0.0;

                                    Double batasKaloriDouble = 0.0;
                                    Double batasProteinDouble = 0.0;
                                    Double batasLemakDouble = 0.0;
                                    Double batasKarbDouble = 0.0;

                                    // Stops at 0.25. Example: from 1, one press gives 0.75 and 300
                                    // × 0.75 = 225 kcal.
                                    if (qtyPorsi > 0.25) {
                                        qtyPorsi = qtyPorsi - 0.25;
                                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
                                        try {
                                            kaloriDouble = finalKaloriNya * nf.parse(input.getText().toString()).doubleValue();
                                            holderKalori[0] = kaloriDouble;

                                            lemakDouble = finalLemaknya * nf.parse(input.getText().toString()).doubleValue();
                                            karbDouble = finalKarbnya * nf.parse(input.getText().toString()).doubleValue();
                                            proteinDouble = finalProtnya * nf.parse(input.getText().toString()).doubleValue();

                                            batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                            batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                            batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karbDouble) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", proteinDouble) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemakDouble) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriDouble));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakDouble));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProteinDouble));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbDouble));

                                            tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Double karbDouble = 0.0;
                                    Double proteinDouble = 0.0;
                                    Double lemakDouble = 0.0;
                                    Double kaloriDouble = 0.0;

                                    Double batasKaloriDouble = 0.0;
                                    Double batasProteinDouble = 0.0;
                                    Double batasLemakDouble = 0.0;
                                    Double batasKarbDouble = 0.0;
                                    // Adds 0.25 with no upper bound, then recomputes from the text
                                    // just written.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                    try {
                                        kaloriDouble = finalKaloriNya * nf.parse(input.getText().toString()).doubleValue();
                                        holderKalori[0] = kaloriDouble;

                                        lemakDouble = finalLemaknya * nf.parse(input.getText().toString()).doubleValue();
                                        karbDouble = finalKarbnya * nf.parse(input.getText().toString()).doubleValue();
                                        proteinDouble = finalProtnya * nf.parse(input.getText().toString()).doubleValue();

                                        batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                        batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                        batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                        batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();

                                        tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                        tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karbDouble) + " g");
                                        tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", proteinDouble) + " g");
                                        tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemakDouble) + " g");
                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriDouble));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakDouble));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProteinDouble));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbDouble));

                                        tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                        progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String value = input.getText().toString();
                                    // An empty value shows a toast. Otherwise the save goes ahead
                                    // even if parsing fails, and then saves zeros.
                                    if (!value.equals("")&&!value.isEmpty()) {

                                        String tgl2 = "";

                                        Double kaloriDouble = 0.0;
                                        Double lemakDouble = 0.0;
                                        Double karbDouble = 0.0;
                                        Double proteinDouble = 0.0;
                                        Double porsiDouble = 0.0;

                                        Double kaloriNya = 0.0;
                                        Double lemakNya = 0.0;
                                        Double karbNya = 0.0;
                                        Double proteinNya = 0.0;

                                        NumberFormat nf = NumberFormat.getInstance(Locale.US);
                                        try {
                                            // Per-portion values come from the stored porsi.
                                            // Example: "600" at "2" with input "1.5" saves 300 ×
                                            // 1.5 = 450 kcal.
                                            kaloriNya = nf.parse(dinnerList.get(position).get("kalori")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();
                                            lemakNya = nf.parse(dinnerList.get(position).get("lemak")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();
                                            karbNya = nf.parse(dinnerList.get(position).get("karb")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();
                                            proteinNya = nf.parse(dinnerList.get(position).get("protein")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();

                                            kaloriDouble = kaloriNya * nf.parse(value).doubleValue();
                                            lemakDouble = lemakNya * nf.parse(value).doubleValue();
                                            karbDouble = karbNya * nf.parse(value).doubleValue();
                                            proteinDouble = proteinNya * nf.parse(value).doubleValue();
                                            porsiDouble = nf.parse(value).doubleValue();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        MakananRepo repo = new MakananRepo(getApplicationContext());

                                        // The typed text is stored as the new porsi together with
                                        // the recomputed totals.
                                        repo.updatePorsiMakanan(value,
                                                lemakDouble, karbDouble, proteinDouble,
                                                kaloriDouble, dinnerList.get(position).get("id"));


                                        try {
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            SimpleDateFormat d1 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            // tanggalTerpilih must be "d MMMM yyyy" with an
                                            // English month, or tgl2 stays "" and the server gets
                                            // an empty date.
                                            Date date = d1.parse(tanggalTerpilih);
                                            cal.setTime(date);
                                            tgl2 = sdf.format(cal.getTime());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // Each save goes through the shared request queue.
                                        RequestQueue queue = ApplicationClass.getRequestQueue(CustomAdapterDinner.this.getContext());
                                        String url = "";
                                        try {
                                            // Sends two-decimal US values. "takaran" must be
                                            // present, or the NullPointerException inside this try
                                            // leaves the URL empty.
                                            url = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" + URLEncoder
                                                    .encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder
                                                    .encode(tgl2, "UTF-8") + "&jenis=" + URLEncoder
                                                    .encode(dinnerList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder
                                                    .encode(dinnerList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", porsiDouble), "UTF-8") + "&token=" + getString(R.string.token) + "&kalori="
                                                    + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", kaloriDouble), "UTF-8") + "&lemak=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", lemakDouble), "UTF-8") + "&karb=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", karbDouble), "UTF-8") + "&prot=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", proteinDouble), "UTF-8") + "&takaran=" + URLEncoder
                                                    .encode(dinnerList.get(position).get("takaran").toString(), "UTF-8");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error Volley", "update data diary dilakukan !!");
                                                error.printStackTrace();
                                            }
                                        });

                                        // The default initial timeout, one retry and a backoff
                                        // multiplier of 1.0.
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                                        queue.add(stringRequest);

                                        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                        // A missing key defaults to "puasa", so the save reopens
                                        // this diary unless the mode is exactly "ya".
                                        puasaMode = prefs.getString(PREFS_KEY_PUASA, "puasa");
                                        if (puasaMode.equals("ya")) {
                                            Intent intent = new Intent(DiaryMainActivity.this, PuasaDiaryActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav",showBottomNav);
                                            startActivity(intent);
                                            DiaryMainActivity.this.finish();
                                        } else {
                                            Intent intent = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav",showBottomNav);
                                            startActivity(intent);
                                            DiaryMainActivity.this.finish();
                                        }

                                    }else{
                                       Toast.makeText(DiaryMainActivity.this, "Porsi tidak boleh kosong",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();

                        }
                    });

                    alertBuilder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MakananRepo repo = new MakananRepo(getApplicationContext());
                            // Deletes the local row by its four fields before the server call is
                            // queued.
                            repo.hapusDetailDiary(dinnerList.get(position).get("tanggal"),
                                    dinnerList.get(position).get("nama"),
                                    dinnerList.get(position).get("jenis"),
                                    Integer.valueOf(dinnerList.get(position).get("id"))
                            );

                            String url="";
                            String tgl="";
                            try {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat d1 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                // The row's tanggal uses the same "d MMMM yyyy" form. If it fails
                                // to parse, tgl stays "" and the server receives an empty date.
                                Date date = d1.parse(dinnerList.get(position).get("tanggal"));
                                cal.setTime(date);
                                tgl = sdf2.format(cal.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                            try {
                                url = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tgl, "UTF-8")
                                        + "&jenis=" + URLEncoder.encode(dinnerList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(dinnerList.get(position).get("nama").toString().trim(), "UTF-8")
                                        + "&porsi=" + URLEncoder.encode(dinnerList.get(position).get("porsi").toString(), "UTF-8") + "&token=" + getString(R.string.token)
                                        + "&kalori=" + URLEncoder.encode(dinnerList.get(position).get("kalori").toString(), "UTF-8") + "&lemak=" + URLEncoder.encode(dinnerList.get(position).get("lemak").toString(), "UTF-8")
                                        + "&karb=" + URLEncoder.encode(dinnerList.get(position).get("karb").toString(), "UTF-8") + "&prot=" + URLEncoder.encode(dinnerList.get(position).get("protein").toString(), "UTF-8")
                                        + "&takaran=" + URLEncoder.encode(dinnerList.get(position).get("takaran").toString(), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error Volley", "delete data diary gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            });

                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                            queue.add(stringRequest);

                            // A new diary instance is started for the same date, and finish()
                            // closes this instance.
                            Intent intent = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("datenya",tanggalTerpilih);
                            intent.putExtra("showBottomNav",showBottomNav);
                            startActivity(intent);
                            DiaryMainActivity.this.finish();
                        }
                    });

                    alertBuilder.show();
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return dinnerList.size();
        }

        @Override
        public int getViewTypeCount() {
            if (getCount() == 0) return 1;
            return getCount();
        }

        @Override
        public int getItemViewType(int i)
        {
            return i;
        }

        public CustomAdapterDinner(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }
    }

    private class CustomAdapterBreakFast extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;

        //viewHolder adalah subClass dari CustomAdapterBreakfast
        ViewHolder viewHolder;

        /**
         * This constructor gives the adapter breakfastList itself. tampilkanDiary uses the
         * three-argument one below, also with breakfastList.
         */
        public CustomAdapterBreakFast(Context context) {
            super(context, R.layout.tampil_detail_diary, breakfastList);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads breakfastList directly, which tampilkanDiary clears and refills in place.
            return breakfastList.size();
        }

        @Override
        public int getViewTypeCount() {
            // Every row is its own view type, with at least one when the list is empty, as in the
            // other meal adapters.
            return getCount() == 0 ? 1 : getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                //inflate the layout
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);

                //Well set up the viewholder (subclass)
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) convertView.findViewById(R.id.btnDeleteDetailDiary);
                // store the holder with the view
                convertView.setTag(viewHolder);
            } else
                //hanya akan diakses pada saat ini kalau di declare viewholder di atasnnya
                viewHolder = (ViewHolder) convertView.getTag();

            // "porsi" and "nama" must be present, or toString() throws.
            viewHolder.txtPorsiDiary.setText((breakfastList.get(position).get("porsi").toString()));
            viewHolder.txtDetailDiary.setText((breakfastList.get(position).get("nama").toString()));
            Double kalori = 0.0;
            try {
                // English parse. A failure shows 0.0, and "%.1f" shows one decimal, for example
                // "250.0".
                kalori = NumberFormat.getInstance(Locale.ENGLISH).parse(breakfastList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH, "%.1f", kalori));


            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    //ini untuk membuat alert dialog ubah porsi atau hapus data makanan detail diary
                    AlertDialog.Builder builder = new AlertDialog.Builder(DiaryMainActivity.this);
                    // Positive opens the portion editor and negative deletes, as in the other meal
                    // adapters.
                    builder.setTitle("Edit Inputan Makanan");
                    builder.setMessage("Pilih Action yang akan dilakukan untuk " + breakfastList.get(position).get("nama"));
                    builder.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                            //dialog box custom ubah qty inputan makanan
                            AlertDialog.Builder promptBuilder = new AlertDialog.Builder(DiaryMainActivity.this);
                            LayoutInflater li = LayoutInflater.from(DiaryMainActivity.this);
                            View promptView = li.inflate(R.layout.prompt_quantity_makanan, null);
                            promptBuilder.setView(promptView);
                            promptBuilder.setTitle("Ubah Porsi Makanan");
                            final TextView btnKurangQty = promptView.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = promptView.findViewById(R.id.btnTambahQty);
                            final TextView tvKaloriValue = promptView.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarbValue = promptView.findViewById(R.id.tvKarbValue);
                            final TextView tvProteinValue = promptView.findViewById(R.id.tvProteinValue);
                            final TextView tvLemakValue = promptView.findViewById(R.id.tvLemakValue);
                            final TextView tvPersenKalori = promptView.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak = promptView.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt = promptView.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb = promptView.findViewById(R.id.tvPersenKarb);
                            final TextView tvBatasKalori = promptView.findViewById(R.id.tvBatasKalori);
                            final TextView tvBatasLemak = promptView.findViewById(R.id.tvBatasLemak);
                            final TextView tvBatasKarb = promptView.findViewById(R.id.tvBatasKarb);
                            final TextView tvBatasProt = promptView.findViewById(R.id.tvBatasProt);
                            final ProgressBar progressBarKaloriPrompt = promptView.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemakPrompt = promptView.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarProteinPrompt = promptView.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar progressBarKarbPrompt = promptView.findViewById(R.id.progressBarKarbPrompt);
                            final LinearLayout llNonPremiumPromtLemak = promptView.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumPromtProt = promptView.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumPromtKarb = promptView.findViewById(R.id.ll_non_premium_promt_karb);
                            final LinearLayout llPremiumPromptLemak = promptView.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumPromptProt = promptView.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumPromptKarb = promptView.findViewById(R.id.ll_premium_prompt_karb);
                            EditText etQty = promptView.findViewById(R.id.etQty);
                            etQty.setText(breakfastList.get(position).get("porsi"));

                            // qtyPorsi is reset from this row, outside any try, so a non-decimal
                            // porsi throws before the editor opens.
                            qtyPorsi = Double.valueOf(breakfastList.get(position).get("porsi"));

                            // The premium rows show macros only for noAds "ya".
                            if (noAds.equals("ya")) {

                                llNonPremiumPromtProt.setVisibility(View.GONE);
                                llNonPremiumPromtLemak.setVisibility(View.GONE);
                                llNonPremiumPromtKarb.setVisibility(View.GONE);
                                llPremiumPromptLemak.setVisibility(View.VISIBLE);
                                llPremiumPromptProt.setVisibility(View.VISIBLE);
                                llPremiumPromptKarb.setVisibility(View.VISIBLE);

                            } else {

                                llNonPremiumPromtProt.setVisibility(View.VISIBLE);
                                llNonPremiumPromtLemak.setVisibility(View.VISIBLE);
                                llNonPremiumPromtKarb.setVisibility(View.VISIBLE);
                                llPremiumPromptLemak.setVisibility(View.GONE);
                                llPremiumPromptProt.setVisibility(View.GONE);
                                llPremiumPromptKarb.setVisibility(View.GONE);

                            }

                            Double kalorinya = 0.0, lemaknya = 0.0, karbnya = 0.0, protnya = 0.0;
                            Double batasKalori = 0.0, batasLemak = 0.0, batasKarb = 0.0, batasProt = 0.0;
                            Integer progressKalori = 0, progressKarb = 0, progressLemak = 0, progressProt = 0;

                            NumberFormat nf = NumberFormat.getInstance(Locale.US);
                            try {

                                kalorinya = nf.parse(breakfastList.get(position).get("kalori")).doubleValue();
                                // Per-portion values. Example: 250 kcal at 1 portion gives 250 per
                                // portion, and 1.25 portions later gives 312.5.
                                kalorinya = kalorinya / qtyPorsi;
                                lemaknya = nf.parse(breakfastList.get(position).get("lemak")).doubleValue();
                                lemaknya = lemaknya / qtyPorsi;
                                karbnya = nf.parse(breakfastList.get(position).get("karb")).doubleValue();
                                karbnya = karbnya / qtyPorsi;
                                protnya = nf.parse(breakfastList.get(position).get("protein")).doubleValue();
                                protnya = protnya / qtyPorsi;

                                Double kalori = nf.parse(breakfastList.get(position).get("kalori")).doubleValue();
                                Double lemak = nf.parse(breakfastList.get(position).get("lemak")).doubleValue();
                                Double karb = nf.parse(breakfastList.get(position).get("karb")).doubleValue();
                                Double protein = nf.parse(breakfastList.get(position).get("protein")).doubleValue();

                                batasKalori = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                batasLemak = nf.parse(fragLimitFat).doubleValue();
                                batasProt = nf.parse(fragLimitProt).doubleValue();
                                batasKarb = nf.parse(fragLimitCarb).doubleValue();

                                // The dialog opens with the stored totals. Example: 250 kcal
                                // against a "2000" limit shows 12.50%.
                                tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");

                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKalori));
                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemak));
                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProt));
                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarb));

                                tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (kalori / batasKalori) * 100) + "%");
                                tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karb / batasKarb) * 100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemak / batasLemak) * 100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (protein / batasProt) * 100) + "%");

                                // Each percentage is rounded by "%.0f" and parsed back to an
                                // Integer for the bar. NaN or Infinity throws at that step and the
                                // catch stops the remaining bars.
                                progressKalori = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((kalori / batasKalori) * 100)));
                                progressBarKaloriPrompt.setProgress(progressKalori);
                                progressLemak = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((lemak / batasLemak) * 100)));
                                progressBarLemakPrompt.setProgress(progressLemak);
                                progressKarb = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((karb / batasKarb) * 100)));
                                progressBarKarbPrompt.setProgress(progressKarb);
                                progressProt = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((protein / batasProt) * 100)));
                                progressBarProteinPrompt.setProgress(progressProt);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            llNonPremiumPromtLemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Each upgrade row opens the screen that remotePrice selects,
                                    // and the dialog stays open.
                                    if (remotePrice.equals("tipe1")) {

                                        Intent in = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(in);

                                    } else {

                                        Intent in = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(in);

                                    }
                                }
                            });

                            llNonPremiumPromtProt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (remotePrice.equals("tipe1")) {

                                        Intent in = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(in);

                                    } else {

                                        Intent in = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(in);

                                    }
                                }
                            });

                            llNonPremiumPromtKarb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (remotePrice.equals("tipe1")) {

                                        Intent in = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(in);

                                    } else {

                                        Intent in = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(in);

                                    }
                                }
                            });

                            //untuk enter dari keyboard
                            final EditText input = etQty;
                            // Effectively final copies for the listeners, captured once when the
                            // dialog opens.
                            Double finalKalorinya = kalorinya;
                            Double finalLemaknya = lemaknya;
                            Double finalKarbnya = karbnya;
                            Double finalProtnya = protnya;
                            input.setOnKeyListener(new View.OnKeyListener() {
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    // If the event is a key-down event on the "enter" button
                                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                        Double tampungKalori = 0.0, tampungLemak = 0.0, tampungKarb = 0.0, tampungProtein = 0.0;
                                        Double batasKaloriBaru = 0.0, batasLemakBaru = 0.0, batasKarbBaru = 0.0, batasProtBaru = 0.0;
                                        Integer progressKaloriBaru = 0, progressKarbBaru = 0, progressProtBaru = 0, progressLemakBaru = 0;

                                        try {

                                            // hitung ulang rumus semuanya disini
                                            tampungKalori = finalKalorinya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungLemak = finalLemaknya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungKarb = finalKarbnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungProtein = finalProtnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();

                                            batasKaloriBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                            batasProtBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                            batasKarbBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKalori) + " kkal");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKarb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungProtein) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungLemak) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriBaru));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakBaru));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProtBaru));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbBaru));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKalori / batasKaloriBaru) * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKarb / batasKarbBaru) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (tampungLemak / batasLemakBaru) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (tampungProtein / batasProtBaru) * 100) + "%");

                                            progressKaloriBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKalori / batasKaloriBaru) * 100)));
                                            progressBarKaloriPrompt.setProgress(progressKaloriBaru);
                                            progressLemakBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungLemak / batasLemakBaru) * 100)));
                                            progressBarLemakPrompt.setProgress(progressLemakBaru);
                                            progressKarbBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKarb / batasKarbBaru) * 100)));
                                            progressBarKarbPrompt.setProgress(progressKarbBaru);
                                            progressProtBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungProtein / batasProtBaru) * 100)));
                                            progressBarProteinPrompt.setProgress(progressProtBaru);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        return true;
                                    }
                                    return false;
                                }
                            });

                            //ini ketika tombol kurang qty porsi diclick
                            Double finalKalorinya1 = kalorinya;
                            // Stops at 0.25. The field text is rewritten from qtyPorsi before the
                            // recalculation reads it back.
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (qtyPorsi > 0.25) {
                                        qtyPorsi -= 0.25;
                                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                        Double tampungKalori = 0.0, tampungLemak = 0.0, tampungKarb = 0.0, tampungProtein = 0.0;
                                        Double batasKaloriBaru = 0.0, batasLemakBaru = 0.0, batasKarbBaru = 0.0, batasProtBaru = 0.0;
                                        Integer progressKaloriBaru = 0, progressKarbBaru = 0, progressProtBaru = 0, progressLemakBaru = 0;

                                        try {

                                            // hitung ulang rumus semuanya disini
                                            tampungKalori = finalKalorinya1 * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungLemak = finalLemaknya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungKarb = finalKarbnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungProtein = finalProtnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();

                                            batasKaloriBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                            batasProtBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                            batasKarbBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKalori) + " kkal");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKarb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungProtein) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungLemak) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriBaru));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakBaru));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProtBaru));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbBaru));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKalori / batasKaloriBaru) * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKarb / batasKarbBaru) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (tampungLemak / batasLemakBaru) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (tampungProtein / batasProtBaru) * 100) + "%");

                                            progressKaloriBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKalori / batasKaloriBaru) * 100)));
                                            progressBarKaloriPrompt.setProgress(progressKaloriBaru);
                                            progressLemakBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungLemak / batasLemakBaru) * 100)));
                                            progressBarLemakPrompt.setProgress(progressLemakBaru);
                                            progressKarbBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKarb / batasKarbBaru) * 100)));
                                            progressBarKarbPrompt.setProgress(progressKarbBaru);
                                            progressProtBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungProtein / batasProtBaru) * 100)));
                                            progressBarProteinPrompt.setProgress(progressProtBaru);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                }
                            });

                            //ini ketika tombol tambah qty porsi diclick
                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Adds 0.25 per press with no upper bound.
                                    qtyPorsi += 0.25;
                                    input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                    Double tampungKalori = 0.0, tampungLemak = 0.0, tampungKarb = 0.0, tampungProtein = 0.0;
                                    Double batasKaloriBaru = 0.0, batasLemakBaru = 0.0, batasKarbBaru = 0.0, batasProtBaru = 0.0;
                                    Integer progressKaloriBaru = 0, progressKarbBaru = 0, progressProtBaru = 0, progressLemakBaru = 0;

                                    try {

                                        // hitung ulang rumus semuanya disini
                                        tampungKalori = finalKalorinya1 * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                        tampungLemak = finalLemaknya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                        tampungKarb = finalKarbnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                        tampungProtein = finalProtnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();

                                        batasKaloriBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                        batasLemakBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                        batasProtBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                        batasKarbBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                        tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKalori) + " kkal");
                                        tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKarb) + " g");
                                        tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungProtein) + " g");
                                        tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungLemak) + " g");

                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriBaru));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakBaru));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProtBaru));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbBaru));

                                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKalori / batasKaloriBaru) * 100) + "%");
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKarb / batasKarbBaru) * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (tampungLemak / batasLemakBaru) * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (tampungProtein / batasProtBaru) * 100) + "%");

                                        progressKaloriBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKalori / batasKaloriBaru) * 100)));
                                        progressBarKaloriPrompt.setProgress(progressKaloriBaru);
                                        progressLemakBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungLemak / batasLemakBaru) * 100)));
                                        progressBarLemakPrompt.setProgress(progressLemakBaru);
                                        progressKarbBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKarb / batasKarbBaru) * 100)));
                                        progressBarKarbPrompt.setProgress(progressKarbBaru);
                                        progressProtBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungProtein / batasProtBaru) * 100)));
                                        progressBarProteinPrompt.setProgress(progressProtBaru);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });

                            //klik tombol OK untuk ubah porsi makanan
                            promptBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String porsinya_baru = input.getText().toString();
                                    // An empty field shows a toast. Otherwise the save goes ahead.
                                    if (!porsinya_baru.equals("") && !porsinya_baru.isEmpty()) {
                                        NumberFormat nf = NumberFormat.getInstance(Locale.US);
                                        Double kaloriBaru = 0.0, lemakBaru = 0.0, karbBaru = 0.0, protBaru = 0.0;
                                        Double tampungPorsi = 0.0;
                                        try {

                                            Double kalori = nf.parse(breakfastList.get(position).get("kalori")).doubleValue();
                                            Double porsi = nf.parse(breakfastList.get(position).get("porsi")).doubleValue();
                                            // The stored totals are divided by the stored porsi,
                                            // then multiplied by the typed amount. Example: 250
                                            // kcal at 1 portion with input "2" saves 500.
                                            Double hasilKalori = kalori / porsi;

                                            Double lemak = nf.parse(breakfastList.get(position).get("lemak")).doubleValue();
                                            Double hasilLemak = lemak / porsi;

                                            Double karb = nf.parse(breakfastList.get(position).get("karb")).doubleValue();
                                            Double hasilKarb = karb / porsi;

                                            Double prot = nf.parse(breakfastList.get(position).get("protein")).doubleValue();
                                            Double hasilProt = prot / porsi;

                                            kaloriBaru = hasilKalori * nf.parse(porsinya_baru).doubleValue();
                                            lemakBaru = hasilLemak * nf.parse(porsinya_baru).doubleValue();
                                            karbBaru = hasilKarb * nf.parse(porsinya_baru).doubleValue();
                                            protBaru = hasilProt * nf.parse(porsinya_baru).doubleValue();
                                            tampungPorsi = nf.parse(porsinya_baru).doubleValue();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        MakananRepo repo2 = new MakananRepo(getApplicationContext());
                                        // The local update comes first. If a parse failed, the
                                        // four totals are still 0.0 and are saved.
                                        repo2.updatePorsiMakanan(porsinya_baru, lemakBaru, karbBaru, protBaru, kaloriBaru, breakfastList.get(position).get("id"));

                                        String tanggalBaru;
                                        try {
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            // tanggalTerpilih is parsed with the US locale. On
                                            // failure tanggalBaru is "" and the server gets an
                                            // empty date.
                                            java.util.Date datenya = dateFormat.parse(tanggalTerpilih);
                                            cal.setTime(datenya);

                                            tanggalBaru = newFormat.format(cal.getTime());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            tanggalBaru = "";
                                        }

                                        RequestQueue queue2 = ApplicationClass.getRequestQueue(getContext());
                                        String url2 = "";
                                        try {
                                            // Two-decimal US values are sent, and "takaran" must
                                            // exist. Unlike the snack and dinner saves, this one
                                            // uses Volley's default retry count.
                                            url2 = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" +
                                                    URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tanggalBaru, "UTF-8") +
                                                    "&jenis=" + URLEncoder.encode(breakfastList.get(position).get("jenis"), "UTF-8") +
                                                    "&makananShowname=" + URLEncoder.encode(breakfastList.get(position).get("nama").toString().trim(), "UTF-8") +
                                                    "&porsi=" + URLEncoder.encode(String.format(Locale.US, "%.2f", tampungPorsi), "UTF-8") + "&token=" + getString(R.string.token) +
                                                    "&kalori=" + URLEncoder.encode(String.format(Locale.US, "%.2f", kaloriBaru), "UTF-8") +
                                                    "&lemak=" + URLEncoder.encode(String.format(Locale.US, "%.2f", lemakBaru), "UTF-8") +
                                                    "&karb=" + URLEncoder.encode(String.format(Locale.US, "%.2f", karbBaru), "UTF-8") +
                                                    "&prot=" + URLEncoder.encode(String.format(Locale.US, "%.2f", protBaru), "UTF-8") + "&takaran=" + URLEncoder.encode(breakfastList.get(position).get("takaran").toString(), "UTF-8");

                                            // token disamarkan agar tidak tercatat di log
                                            Log.d("url_update_porsi", url2.replace("&token=" + getString(R.string.token) + "&", "&token=***&"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        StringRequest sr2 = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error Volley", "update data diary dilakukan !!");
                                                error.printStackTrace();
                                            }
                                        });

                                        // The initial timeout is Volley's default.
                                        sr2.setRetryPolicy(new DefaultRetryPolicy(
                                                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                        queue2.add(sr2);

                                        SharedPreferences pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                        // The default "puasa" is not "ya", so a missing key
                                        // reopens this diary after the save.
                                        puasaMode = pref.getString(PREFS_KEY_PUASA, "puasa");

                                        if (puasaMode.equals("ya")) {
                                            // The fasting diary opens with CLEAR_TOP and
                                            // SINGLE_TOP, and this screen finishes either way.
                                            Intent i = new Intent(DiaryMainActivity.this, PuasaDiaryActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            i.putExtra("datenya", tanggalTerpilih);
                                            i.putExtra("showBottomNav", showBottomNav);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            Intent i = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.putExtra("datenya", tanggalTerpilih);
                                            i.putExtra("showBottomNav", showBottomNav);
                                            startActivity(i);
                                            finish();
                                        }

                                    } else {
                                        Toast.makeText(DiaryMainActivity.this, "Porsi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            promptBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            promptBuilder.show();
                        }
                    });
                    builder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MakananRepo repo2 = new MakananRepo(getApplicationContext());
                            // Deletes the local row by tanggal, nama, jenis and id. A non-integer
                            // id throws before the server call.
                            repo2.hapusDetailDiary(breakfastList.get(position).get("tanggal"),
                                    breakfastList.get(position).get("nama"),
                                    breakfastList.get(position).get("jenis"),
                                    Integer.valueOf(breakfastList.get(position).get("id")));

                            String tanggalBaru;
                            try {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                // The server date comes from the row's own "tanggal", converted to
                                // "yyyy-MM-dd".
                                java.util.Date datenya = dateFormat.parse(breakfastList.get(position).get("tanggal"));
                                cal.setTime(datenya);

                                tanggalBaru = newFormat.format(cal.getTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                tanggalBaru = "";
                            }

                            RequestQueue queue2 = ApplicationClass.getRequestQueue(getApplicationContext());
                            String url2 = "";
                            try {
                                // The delete sends the stored values as they are, URL-encoded,
                                // except the token.
                                url2 = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" +
                                        URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tanggalBaru, "UTF-8") +
                                        "&jenis=" + URLEncoder.encode(breakfastList.get(position).get("jenis"), "UTF-8") +
                                        "&makananShowname=" + URLEncoder.encode(breakfastList.get(position).get("nama").toString().trim(), "UTF-8") +
                                        "&porsi=" + URLEncoder.encode(breakfastList.get(position).get("porsi").toString(), "UTF-8") + "&token=" + getString(R.string.token) +
                                        "&kalori=" + URLEncoder.encode(breakfastList.get(position).get("kalori").toString(), "UTF-8") +
                                        "&lemak=" + URLEncoder.encode(breakfastList.get(position).get("lemak").toString(), "UTF-8") +
                                        "&karb=" + URLEncoder.encode(breakfastList.get(position).get("karb").toString(), "UTF-8") +
                                        "&prot=" + URLEncoder.encode(breakfastList.get(position).get("protein").toString(), "UTF-8") +
                                        "&takaran=" + URLEncoder.encode(breakfastList.get(position).get("takaran").toString(), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            StringRequest sr2 = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error Volley", "delete data diary gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            });

                            // Default timeout, retry count and backoff, the same as this adapter's
                            // portion update.
                            sr2.setRetryPolicy(new DefaultRetryPolicy(
                                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue2.add(sr2);

                            // Always reopens this diary on the date shown, whatever the fasting
                            // mode.
                            Intent i = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("datenya", tanggalTerpilih);
                            i.putExtra("showBottomNav", showBottomNav);
                            startActivity(i);
                            finish();
                        }
                    });

                    builder.show();

                }
            });

            return (convertView);
        }

        private class ViewHolder {
            TextView txtPorsiDiary, txtDetailDiary, txtKaloriDiary;
            ImageButton btnDetailDeleteDiary;

        }

        /**
         * This is the constructor tampilkanDiary calls. The items must be breakfastList, because
         * getCount and getView read that field.
         */
        public CustomAdapterBreakFast(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }
    }
}
