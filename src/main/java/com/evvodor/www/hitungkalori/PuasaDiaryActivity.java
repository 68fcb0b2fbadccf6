/*
 * Shows one day of a fasting-mode food diary: sahur and buka meal lists, an activity list, calorie
 * and macronutrient progress bars, water and weight figures, and a bar chart of the day's totals.
 * Each way of choosing a day (opening with no extra, opening with a "datenya" extra, tapping the
 * calendar) reads the day's rows from MakananRepo, sums them, fills the views and stores the
 * totals as whole-number strings in the frag* fields. Those fields are exposed by returnFragValue
 * and passed as extras to the food search screen. tanggalTerpilih, kept up to date by setSubtitle,
 * is the selected day that every button passes on. Some buttons show an interstitial ad on every
 * jumlahKlik-th click of a persisted counter.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.asp.fliptimerviewlibrary.CountDownClock;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also acts as the drawer's item listener; onNavigationItemSelected routes each drawer entry to
 * another screen and closes the drawer afterwards.
 */
public class PuasaDiaryActivity extends ActionBarList implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Every preference this class reads or writes lives in this one private file. The constants
     * below it are key names, so their string contents are identifiers, not default values.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Key for a calorie budget stored as a string. onCreate parses it as a double, and a day's
     * totals use it only when it is above zero; otherwise they fall back to
     * MakananRepo.getKebutuhanKalori().
     */
    public static final String PREFS_KEY_BUDGET = "0";
    /**
     * Key for the fasting length in days, stored as a string. onCreate adds this many days to the
     * start date to work out dateTarget.
     */
    public static final String PREFS_KEY_DURASI = "1";
    public static final String PREFS_KEY_TARGET = "2";
    public static final String PREFS_KEY_PUASA = "puasa";
    /**
     * Key for the click counter shared by the sahur, buka and activity buttons. It is stored as an
     * int and persists across launches, so the interstitial cadence continues from where the last
     * session left off.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Key for the program start date, read back in "dd/MM/yyyy" form by onCreate.
     */
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREFS_REMOTE_DIARY_ADS = "remote_diary_ads";
    public static final String PREFS_REMOTE_DIARY_PATH = "remote_diary_path";
    public static final String PREFS_REMOTE_DIARY_CLICK_PATH = "remote_diary_click_path";
    /**
     * Key for the ad flag. A value of "ya" hides the banner container and the premium offer, and
     * raises the interstitial interval to 999999999 clicks.
     */
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    /**
     * Keys for the bounds of the fasting period. onCreate parses both with "d MMMM yyyy" in
     * Locale.US, and the buka button compares the selected day against them.
     */
    public static final String PREFS_KEY_REMOTE_PUASA_START = "remote_puasa_start";
    public static final String PREFS_KEY_REMOTE_PUASA_END = "remote_puasa_end";
    /**
     * Key whose value picks the upgrade screen: "tipe1" opens UpgradeMemberActivity, and any other
     * value opens UpgradeMemberOldActivity, both from the premium banner and from the drawer.
     */
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    /**
     * Key for the identifier that the activity-delete request sends URL-encoded as its uuid
     * parameter.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Shape of every selected-day string: day without padding, English month name, four-digit
     * year. The diary and activity lookups take this form, and setSubtitle stores it into
     * tanggalTerpilih. A SimpleDateFormat instance is not thread-safe, so it is only used on the
     * UI thread here.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
    /**
     * Copies of remote-config values read from preferences in onCreate. Only the fasting start and
     * end take part in logic here, through the buka button's date check.
     */
    String remotePuasaStart, remotePuasaEnd, remoteDiaryAds, remoteDiaryPath, remoteDiaryClickPath;
    String dateStart, dateTarget;
    /**
     * Fasting duration parsed from preferences. A value of zero or below skips the dateTarget
     * calculation, which leaves dateTarget null.
     */
    Integer durasiInt;
    MyPagerAdapter adapter;
    /**
     * tanggalTerpilih is the selected day in dateFormat's shape and travels as the "datenya"
     * extra. dateTerpilih is the same day in "dd/MM/yyyy" form, which the water total lookup
     * expects.
     */
    String tanggalTerpilih, dateTerpilih;
    TextView tvMinum, tvBerat;
    /**
     * Forwarded unchanged as the "remotePuasaMode" extra to the search, water, weight, activity
     * and login screens.
     */
    String remotePuasaMode = "ya";
    /**
     * Compared to "ya" in several places. Any other value, including the default, counts as ads
     * enabled.
     */
    String noAds = "tidak";
    String mysqlUpdateDiary = "";
    String uniqueID = "";
    /**
     * Default matches the preference default, so UpgradeMemberActivity is chosen until the
     * preference says otherwise.
     */
    String remotePrice = "tipe1";
    /**
     * Premium banner. onCreate shows it only on even days of the month, and only while ads are
     * enabled.
     */
    RelativeLayout rl_premium_offer;
    TextView tvProteinPct;
    TextView tvLemakPct;
    TextView tvKarbPct;
    ViewPager pager;
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Macro percentages kept as strings and parsed on every day load. A non-numeric value would
     * stop the load at the first Double.parseDouble.
     */
    String strKomposisiKarb = "";
    String strKomposisiProt = "";
    String strKomposisiLemak = "";
    TabLayout tabLayout;
    /**
     * makananList holds every diary row for the day. Rows whose "jenis" is "sahur" or "buka" are
     * also copied into sahurList or bukaList. The row adapters read these fields directly by
     * position instead of their own item list, so the lists must be refilled before a new adapter
     * is set.
     */
    ArrayList<HashMap<String, String>> makananList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> sahurList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> bukaList = new ArrayList<HashMap<String, String>>();
    /**
     * Activity rows for the day. Each map holds the diary_kegiatan_* keys that
     * CustomAdapterKegiatan reads and that the delete request sends.
     */
    ArrayList<HashMap<String, String>> diaryKegiatanList = new ArrayList<HashMap<String, String>>();
    /**
     * Personal data from MakananRepo. Its "berat" entry is parsed in onCreate to compute the daily
     * water target.
     */
    HashMap<String, String> pribadi = new HashMap<String, String>();
    HashMap<String, String> defaultPilihan = new HashMap<String, String>();
    /**
     * Holds the "komposisi_karb", "komposisi_prot" and "komposisi_lemak" percentages that are
     * copied into the str fields above.
     */
    HashMap<String, String> komposisi_makro = new HashMap<String, String>();
    CompoundButton.OnCheckedChangeListener puasaListener;
    /**
     * Static parser with the same pattern as dateFormat, used only by getDateFromString. Being
     * shared static state, it should only be used from one thread.
     */
    static final SimpleDateFormat format2 = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
    String beratToday = "";
    private ProtFragment protFragment;
    private FatFragment fatFragment;
    private CarbFragment carbFragment;
    private KaloriFragment kaloriFragment;
    private MacronutrisiFragment macronutrisiFragment;
    /**
     * Day totals and limits, each formatted as a whole number with "%.0f" in an English locale, so
     * 66.67 becomes "67". They stay null until a day has been loaded.
     */
    private String fragTotalCarbAll, fragTotalProtAll, fragTotalFatAll, fragLimitCarb, fragLimitProt, fragLimitFat, fragTotalKegiatan, fragLimitKebutuhanKalori, fragTotalAll;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseFirestore fireStore;
    /**
     * Month calendar at the top. Its listener reloads every list and total for a tapped day.
     */
    private CompactCalendarView compactCalendarView;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBar, progressBarProtein, progressBarLemak, progressBarKarb;
    private PopupWindow mPopupWindow;
    private InterstitialAd mInterstitialAd;
    /**
     * Tracks whether the app bar is expanded. The date button and each calendar tap flip it, and
     * it picks the arrow rotation: 180 degrees when expanding and 0 when collapsing.
     */
    private boolean isExpanded = false;
    /**
     * Captured once in onCreate. The auth listener and the weight button read this snapshot
     * instead of querying FirebaseAuth again.
     */
    private FirebaseUser user;
    /**
     * kebutuhanMinum is the daily water target in millilitres, derived from body weight.
     * totalMinum is the amount logged for the selected day.
     */
    private double kebutuhanMinum = 0, berat = 0, totalMinum = 0;
    Button btnSahur, btnBuka, btnAktifitas, btnBerat, btnMinum;
    TextView txtTotalKegiatan, txtTotalMakanan, txtBudget;


    /**
     * Builds the whole screen in one pass: ads, preferences, auth listener, countdown, drawer,
     * pager, calendar listener, the initial day load, then the button listeners. The
     * fasting-period calendars are parsed after the initial load, so the selected-day calendar
     * starts from the day just shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puasa_diary);

        // The initialization callback is empty, and loadAd is called right after without waiting
        // for it. The interstitial arrives asynchronously in loadAd's callback, and until then
        // mInterstitialAd is null.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Load an ad.
        loadAd();

        // This request object is used only for the banner; loadAd builds its own request for each
        // interstitial.
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //get the SharedPreferences
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Parsed once here and copied into finalBudget, so a budget changed elsewhere only takes
        // effect when the activity is created again.
        Double budget = Double.parseDouble(preferences.getString(PREFS_KEY_BUDGET, "0"));
        noAds = preferences.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = preferences.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");


        // Expected in "dd/MM/yyyy" form. If it does not parse, the exception below is caught and
        // dateTarget stays unset.
        dateStart = preferences.getString(PREFS_KEY_TGL_START, "");

        durasiInt = Integer.parseInt(preferences.getString(PREFS_KEY_DURASI, "1"));
        if (durasiInt > 0) {
            Calendar cal = java.util.Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                cal.setTime(sdf.parse(dateStart));
                // Adds durasiInt days by setting the day-of-month past its end. Calendar is
                // lenient by default and rolls over, so day 25 plus 10 in a 31-day month becomes
                // day 4 of the next month, with the month and year carried forward.
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) + durasiInt);
                dateTarget = sdf.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        remotePuasaStart = preferences.getString(PREFS_KEY_REMOTE_PUASA_START, "");
        remotePuasaEnd = preferences.getString(PREFS_KEY_REMOTE_PUASA_END, "");
        noAds = preferences.getString(PREFS_KEY_NOADS, "tidak");
        mysqlUpdateDiary = preferences.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
        // A null default here means the identifier may be absent when the activity-delete request
        // encodes it.
        uniqueID = preferences.getString(PREF_UNIQUE_ID, null);

        remoteDiaryAds = preferences.getString(PREFS_REMOTE_DIARY_ADS, "tidak");
        remoteDiaryPath = preferences.getString(PREFS_REMOTE_DIARY_PATH, "");
        remoteDiaryClickPath = preferences.getString(PREFS_REMOTE_DIARY_CLICK_PATH, "https://www.app-site.example");
        adContainer = findViewById(R.id.memory_ads_container);
        // The banner loads only while ads are enabled. When the flag is "ya", the whole container
        // is hidden instead.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner becomes visible only once an ad has actually loaded, so a failed
                    // load leaves whatever visibility the layout gave it.
                    adView.setVisibility(View.VISIBLE);
                }

            });
        } else {
            adContainer.setVisibility(View.GONE);
        }

        auth = FirebaseAuth.getInstance();
        fireStore = FirebaseFirestore.getInstance();
        // Applies a settings object built with only the builder's defaults.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .build();
        fireStore.setFirestoreSettings(settings);

        user = auth.getCurrentUser();
        // Sets the first drawer item's title from the user snapshot taken above, not from the
        // firebaseAuth argument. A user is "Home" only when signed in with a verified email; no
        // user or an unverified one gives "Login". onNavigationItemSelected later routes by this
        // title text.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                NavigationView navigationView = findViewById(R.id.nav_view);
                MenuItem navHome = navigationView.getMenu().findItem(R.id.nav_home);
                if (user == null) {
                    navHome.setTitle("Login");
                } else if (user.isEmailVerified()) {
                    navHome.setTitle("Home");
                } else {
                    navHome.setTitle("Login");
                }

            }
        };

        // The weight shown at start is today's, looked up by a "dd/MM/yyyy" key. The initial-day
        // branches below overwrite it for the day actually loaded.
        tvBerat = (TextView) findViewById(R.id.tvBerat);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        MakananRepo repo = new MakananRepo(getApplicationContext());
        tvBerat.setText(repo.getBeratToday(sdf.format(new Date())));
        tvMinum = (TextView) findViewById(R.id.tvMinum);
        txtBudget = (TextView) findViewById(R.id.txtBudget);
        txtTotalKegiatan = (TextView) findViewById(R.id.txtTotalKegiatan);
        txtTotalMakanan = (TextView) findViewById(R.id.txtTotalMakanan);
        pribadi = repo.getPribadi();
        defaultPilihan = repo.getUkuranDefault();
        // Assumes the personal record exists and holds a numeric "berat"; otherwise get() or
        // parseDouble throws and onCreate stops here.
        berat = Double.parseDouble(pribadi.get("berat").toString());
        // Converts kilograms to pounds (2.20462), halves the result to get fluid ounces, then
        // converts US fluid ounces to millilitres (29.5735). For 60 kg: 60 × 2.20462 = 132.28 lb,
        // halved is 66.14 oz, × 29.5735 ≈ 1955.96 ml, shown truncated as 1955 ml.
        kebutuhanMinum = (berat * 2.20462) / 2 * 29.5735;
        komposisi_makro = repo.getKomposisiMakro();
        strKomposisiKarb = komposisi_makro.get("komposisi_karb");
        strKomposisiProt = komposisi_makro.get("komposisi_prot");
        strKomposisiLemak = komposisi_makro.get("komposisi_lemak");

        rl_premium_offer = findViewById(R.id.rl_premium_offer);
        // Builds the next midnight in the device's time zone by moving to tomorrow and zeroing the
        // time fields, so the countdown below measures the time left today.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // Milliseconds until midnight. For example, at 22:30:00 this is 1.5 hours, or 5,400,000
        // ms.
        long eventMillis = tomorrow.getTimeInMillis() - System.currentTimeMillis();
        CountDownClock cdc = (CountDownClock) findViewById(R.id.timerProgramCountdown);
        cdc.startCountDown(eventMillis);
        // The countdown is always shorter than a day, so both day digits are hidden.
        cdc.findViewById(com.asp.fliptimerviewlibrary.R.id.firstDigitDays).setVisibility(View.GONE);
        cdc.findViewById(com.asp.fliptimerviewlibrary.R.id.secondDigitDays).setVisibility(View.GONE);

        // Reaches into the library's view tree by position: the first child is a LinearLayout, its
        // first child a RelativeLayout, and that layout's third child the days label. A library
        // layout with a different shape would make these casts fail.
        LinearLayout llayimagetitlelayouttimer = (LinearLayout) cdc.getChildAt(0);
        RelativeLayout rlLayouttitle = (RelativeLayout) llayimagetitlelayouttimer.getChildAt(0);
        TextView tvDays = (TextView) rlLayouttitle.getChildAt(2);
        tvDays.setVisibility(View.GONE);

        // Relabels the remaining three unit captions in white as hours, minutes and seconds, found
        // through the library's own view ids.
        TextView tvJam = cdc.findViewById(com.asp.fliptimerviewlibrary.R.id.ddd);
        tvJam.setText("Jam");
        tvJam.setTextColor(Color.parseColor("#FFFFFF"));

        TextView tvMenit = cdc.findViewById(com.asp.fliptimerviewlibrary.R.id.ds);
        tvMenit.setText("Menit");
        tvMenit.setTextColor(Color.parseColor("#FFFFFF"));

        TextView tvDetik = cdc.findViewById(com.asp.fliptimerviewlibrary.R.id.sssk);
        tvDetik.setText("Detik");
        tvDetik.setTextColor(Color.parseColor("#FFFFFF"));
        // A tap on the countdown opens the fasting timer.
        cdc.setOnClickListener(v -> startActivity(new Intent(PuasaDiaryActivity.this, PuasaActivity.class)));

        // Both targets receive the "special_offer" extra set to "ya". remotePrice, read from
        // preferences above, picks the screen.
        rl_premium_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remotePrice.equals("tipe1")) {
                    Intent i = new Intent(PuasaDiaryActivity.this, UpgradeMemberActivity.class);
                    i.putExtra("special_offer", "ya");
                    startActivity(i);
                } else {
                    Intent i = new Intent(PuasaDiaryActivity.this, UpgradeMemberOldActivity.class);
                    i.putExtra("special_offer", "ya");
                    startActivity(i);
                }
            }
        });

        // Formats with the default locale. The numeric day of the month then decides the banner:
        // even days such as the 14th show it while ads are enabled, and odd days such as the 15th
        // hide it.
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat curFormater = new SimpleDateFormat("dd");
        String DateToStr = curFormater.format(curDate);
        int genap = Integer.parseInt(DateToStr) % 2;
        if (genap == 0) {
            if (!noAds.equals("ya")) {
                rl_premium_offer.setVisibility(View.VISIBLE);
            } else {
                rl_premium_offer.setVisibility(View.GONE);
            }
        } else {
            rl_premium_offer.setVisibility(View.GONE);
        }

        // Goes through the overridden setTitle below, which writes to the custom title TextView
        // instead of the action bar.
        setTitle("Tanggal Diary");

        // The toggle ties the toolbar's drawer icon to the drawer; syncState below makes the icon
        // match the drawer's current open or closed state.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // set up the Action Bar Drawer Toggle, which handles opening and closing of the drawer
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // assign the Action Bar Drawer Toggle to the drawer layout
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // sync the state of the toggle with the drawer
        actionBarDrawerToggle.syncState();
        // Set the Navigation callbacks
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer selections go to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);

        // Views that every day load writes into. They must be found before the initial load below
        // runs.
        appBarLayout = findViewById(R.id.app_bar_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarProtein = (ProgressBar) findViewById(R.id.progressbarProtein);
        progressBarKarb = (ProgressBar) findViewById(R.id.progressbarKarb);
        progressBarLemak = (ProgressBar) findViewById(R.id.progressbarLemak);
        tvProteinPct = (TextView) findViewById(R.id.txtProteinPct);
        tvLemakPct = (TextView) findViewById(R.id.txtLemakPct);
        tvKarbPct = (TextView) findViewById(R.id.txtKarbPct);

        pager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabDots);
        // The five fragments share this one Bundle, each receiving "asalnya" set to "puasa".
        Bundle bundle = new Bundle();
        bundle.putString("asalnya", "puasa");
        kaloriFragment = new KaloriFragment();
        kaloriFragment.setArguments(bundle);

        protFragment = new ProtFragment();
        protFragment.setArguments(bundle);

        fatFragment = new FatFragment();
        fatFragment.setArguments(bundle);

        carbFragment = new CarbFragment();
        carbFragment.setArguments(bundle);

        macronutrisiFragment = new MacronutrisiFragment();
        macronutrisiFragment.setArguments(bundle);

        // Passing true lets the tab dots follow later adapter changes, so this can run before the
        // adapter exists.
        tabLayout.setupWithViewPager(pager, true);

        // The order of addFragment calls sets the page order: calories, macronutrients, protein,
        // fat, carbohydrate.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(kaloriFragment);
        adapter.addFragment(macronutrisiFragment);
        adapter.addFragment(protFragment);
        adapter.addFragment(fatFragment);
        adapter.addFragment(carbFragment);
        pager.setAdapter(adapter);


        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        // Uses the device time zone with English month names, matching dateFormat's English
        // locale.
        compactCalendarView.setLocale(TimeZone.getDefault(), Locale.ENGLISH);
        compactCalendarView.setShouldDrawDaysHeader(true);
        // Copy that the anonymous listener below can capture, since budget is not a final local.
        final Double finalBudget = budget;

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            // Reloads everything for the tapped day. It follows the same steps as the initial-load
            // branches further down, and adds a call to refreshBarchart and a collapse toggle.
            @Override
            public void onDayClick(Date dateClicked) {

                // Also moves tanggalTerpilih to the tapped day, which every button reads at click
                // time.
                setSubtitle(dateFormat.format(dateClicked));
                final ImageView arrow = findViewById(R.id.date_picker_arrow);
                // Flips the expanded state on every tap. Picking a day while the calendar is open
                // therefore collapses the app bar and turns the arrow back.
                float rotation = isExpanded ? 0 : 180;
                ViewCompat.animate(arrow).rotation(rotation).start();
                isExpanded = !isExpanded;
                appBarLayout.setExpanded(isExpanded, true);

                // The adapters read these fields directly, so stale rows from the previous day
                // must be cleared before refilling.
                makananList.clear();

                sahurList.clear();
                bukaList.clear();
                diaryKegiatanList.clear();

                Double totalLemakSahur = 0.0, totalKarbSahur = 0.0, totalProtSahur = 0.0, totalKaloriSahur = 0.0;
                Double totalLemakBuka = 0.0, totalKarbBuka = 0.0, totalProtBuka = 0.0, totalKaloriBuka = 0.0;
                Double totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0,
                        sisaKalori = 0.0, totalKalori = 0.0, totalKaloriAktifitas = 0.0;

                // English number parsing accepts a dot as the decimal point and commas as grouping
                // separators, so "1,234.5" reads as 1234.5.
                NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
                MakananRepo repo = new MakananRepo(getApplicationContext());
                // Food rows are looked up by the "d MMMM yyyy" string, whereas weight and water
                // use "dd/MM/yyyy".
                makananList = repo.getDiaryList(dateFormat.format(dateClicked));
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                tvBerat.setText(repo.getBeratToday(sdf.format(dateClicked)));

                try {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    // Water totals are keyed by "dd/MM/yyyy", so the tapped day is reformatted
                    // into that shape here.
                    dateTerpilih = sdf2.format(dateClicked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                totalMinum = repo.getTotalMinumByDate(dateTerpilih);
                // Both figures are truncated to whole millilitres; for example, 750.9 logged
                // against 1955.96 needed shows "750 / 1955 ml".
                tvMinum.setText(String.valueOf((int) totalMinum) + " / " + String.valueOf((int) kebutuhanMinum) + " ml");

                // Empties the chart first, so a day with no food rows shows no bars from the
                // previously viewed day.
                refreshBarchart();
                // Each row counts toward the day totals whatever its jenis. Rows that are neither
                // "sahur" nor "buka" add to the totals without appearing in either list.
                for (int i = 0; i < makananList.size(); i++) {
                    if (makananList.get(i).get("jenis").equals("sahur")) {
                        sahurList.add(makananList.get(i));
                        try {
                            // Adds the four values in order. If one fails to parse, the values
                            // before it are already added and the rest of this block is skipped
                            // for that row.
                            totalKaloriSahur = totalKaloriSahur + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                            totalLemakSahur = totalLemakSahur + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                            totalProtSahur = totalProtSahur + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                            totalKarbSahur = totalKarbSahur + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (makananList.get(i).get("jenis").equals("buka")) {
                        bukaList.add(makananList.get(i));
                        try {
                            totalKaloriBuka = totalKaloriBuka + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                            totalLemakBuka = totalLemakBuka + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                            totalProtBuka = totalProtBuka + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                            totalKarbBuka = totalKarbBuka + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Day totals are summed in a separate try block, so a parse failure in the
                    // meal subtotals above does not stop them.
                    try {
                        totalKalori = totalKalori + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                        totalLemak = totalLemak + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                        totalProtein = totalProtein + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                        totalKarb = totalKarb + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                        // Redraws the chart with the running totals after every row. The last
                        // row's call leaves the full day's totals on screen.
                        setBarchartDaily(String.valueOf(totalKalori), String.valueOf(totalLemak), String.valueOf(totalProtein), String.valueOf(totalKarb));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Activity rows reduce the calories counted against the budget, through
                // progressKalori and sisaKalori below.
                diaryKegiatanList = repo.getDiaryKegiatanList(dateFormat.format(dateClicked));
                for (int i = 0; i < diaryKegiatanList.size(); i++) {
                    try {
                        totalKaloriAktifitas = totalKaloriAktifitas + formatter.parse(diaryKegiatanList.get(i).get("diary_kegiatan_kalori")).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Double carb_gr = 0.0, prot_gr = 0.0, fat_gr = 0.0;
                Double budgetKalori = 0.0;
                // A positive stored budget overrides the calculated need; zero or an unparsable
                // value falls back to getKebutuhanKalori.
                if (finalBudget > 0) {
                    budgetKalori = finalBudget;
                } else {
                    budgetKalori = repo.getKebutuhanKalori();
                }

                // Converts each percentage of the calorie budget into grams at 4 kcal/g for
                // carbohydrate and protein and 9 kcal/g for fat. With 2000 kcal and 50/20/30:
                // carbs 0.5 × 2000 / 4 = 250 g, protein 0.2 × 2000 / 4 = 100 g, fat 0.3 × 2000 / 9
                // ≈ 66.67 g.
                carb_gr = (Double.parseDouble(strKomposisiKarb) / 100) * budgetKalori / 4;
                prot_gr = (Double.parseDouble(strKomposisiProt) / 100) * budgetKalori / 4;
                fat_gr = (Double.parseDouble(strKomposisiLemak) / 100) * budgetKalori / 9;

                // Percent of each gram limit already eaten; for example, 200 g of carbs against
                // 250 g is 80.
                Double progressKarb = (double) totalKarb / carb_gr * 100;
                Double progressProt = (double) totalProtein / prot_gr * 100;
                Double progressLemak = (double) totalLemak / fat_gr * 100;
                // Net calories as a percent of budget: food minus activity. For 1900 eaten, 100
                // burned and a 2000 budget, (1900 − 100) / 2000 × 100 = 90.
                Double progressKalori = (totalKalori - totalKaloriAktifitas) / budgetKalori * 100;

                tvKarbPct.setText(String.format(Locale.ENGLISH, "%.0f", totalKarb) + " / " + String.format(Locale.ENGLISH, "%.0f", carb_gr) + "g");
                tvProteinPct.setText(String.format(Locale.ENGLISH, "%.0f", totalProtein) + " / " + String.format(Locale.ENGLISH, "%.0f", prot_gr) + "g");
                tvLemakPct.setText(String.format(Locale.ENGLISH, "%.0f", totalLemak) + " / " + String.format(Locale.ENGLISH, "%.0f", fat_gr) + "g");
                // These strings are what returnFragValue hands out and what the food search screen
                // receives as extras, so they must be set before fragmentRefresh and before any
                // button click.
                fragTotalCarbAll = String.format(Locale.ENGLISH, "%.0f", totalKarb);
                fragTotalProtAll = String.format(Locale.ENGLISH, "%.0f", totalProtein);
                fragTotalFatAll = String.format(Locale.ENGLISH, "%.0f", totalLemak);
                fragLimitCarb = String.format(Locale.ENGLISH, "%.0f", carb_gr);
                fragLimitProt = String.format(Locale.ENGLISH, "%.0f", prot_gr);
                fragLimitFat = String.format(Locale.ENGLISH, "%.0f", fat_gr);

                fragTotalAll = String.format(Locale.ENGLISH, "%.0f", totalKalori);
                fragTotalKegiatan = String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas);
                fragLimitKebutuhanKalori = String.format(Locale.ENGLISH, "%.0f", budgetKalori);
                fragmentRefresh();

                // Assumes the calorie bar's progress drawable is a LayerDrawable whose layer 1 is
                // the fill, and the macro bars' drawables are RotateDrawables wrapping their fill.
                // Other drawable types would make these casts throw.
                LayerDrawable progressBarDrawable = (LayerDrawable) progressBar.getProgressDrawable();
                Drawable progressBarShape = progressBarDrawable.getDrawable(1);
                Drawable progressBarDrawableKarb = ((RotateDrawable) progressBarKarb.getProgressDrawable()).getDrawable();
                Drawable progressBarDrawableLemak = ((RotateDrawable) progressBarLemak.getProgressDrawable()).getDrawable();
                Drawable progressBarDrawableProt = ((RotateDrawable) progressBarProtein.getProgressDrawable()).getDrawable();


                // intValue truncates before the colour bands are checked, so 94.9 counts as 94 and
                // turns yellow, while 95 turns red. Values below 80 keep the base colour.
                progressBar.setProgress(progressKalori.intValue());
                if (progressKalori.intValue() < 80) {
                    progressBarShape.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
                } else if (progressKalori.intValue() >= 80 && progressKalori.intValue() < 95) {
                    progressBarShape.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarShape.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                // The macro bars use the same 80 and 95 thresholds as the calorie bar, with a blue
                // base colour instead of white.
                progressBarKarb.setProgress(progressKarb.intValue());
                if (progressKarb.intValue() < 80) {
                    progressBarDrawableKarb.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
                } else if (progressKarb.intValue() >= 80 && progressKarb.intValue() < 95) {
                    progressBarDrawableKarb.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarDrawableKarb.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                progressBarProtein.setProgress(progressProt.intValue());
                if (progressProt.intValue() < 80) {
                    progressBarDrawableProt.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
                } else if (progressProt.intValue() >= 80 && progressProt.intValue() < 95) {
                    progressBarDrawableProt.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarDrawableProt.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                progressBarLemak.setProgress(progressLemak.intValue());
                if (progressLemak.intValue() < 80) {
                    progressBarDrawableLemak.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
                } else if (progressLemak.intValue() >= 80 && progressLemak.intValue() < 95) {
                    progressBarDrawableLemak.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarDrawableLemak.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                // Meal and activity subtotals show one decimal place, while the summary figures
                // below show whole numbers.
                TextView txtTotalSahur = (TextView) findViewById(R.id.txtTotalSahur);
                txtTotalSahur.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriSahur));
                TextView txtTotalBuka = (TextView) findViewById(R.id.txtTotalBuka);
                txtTotalBuka.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriBuka));
                TextView txtTotalAktifitas = (TextView) findViewById(R.id.txtTotalAktifitas);
                txtTotalAktifitas.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriAktifitas));
                txtTotalKegiatan.setText(String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas));
                txtBudget.setText(String.format(Locale.ENGLISH, "%.0f", budgetKalori));
                txtTotalMakanan.setText(String.format(Locale.ENGLISH, "%.0f", totalKalori));

                TextView txtTotalKalori = (TextView) findViewById(R.id.txtTotalKalori);
                // Net calories are clamped for display: 300 eaten and 500 burned gives −200, which
                // shows as "0".
                sisaKalori = totalKalori - totalKaloriAktifitas;
                if (sisaKalori < 0) {
                    txtTotalKalori.setText("0");
                } else {
                    txtTotalKalori.setText(String.format(Locale.ENGLISH, "%.0f", sisaKalori));
                }

                // Empty-state texts are set on every load, and each ListView shows its text when
                // its adapter has no rows.
                TextView emptySahurView = (TextView) findViewById(R.id.emptySahurListView);
                emptySahurView.setText("Belum ada Makanan Terpilih");
                TextView emptyBukaView = (TextView) findViewById(R.id.emptyBukaListView);
                emptyBukaView.setText("Belum ada Makanan Terpilih");
                TextView emptyAktifitasView = (TextView) findViewById(R.id.emptyAktifitasListView);
                emptyAktifitasView.setText("Belum ada Kegiatan yang diinputkan");

                // A new adapter is built on each load. The height helper must run after setAdapter
                // so it can measure the new rows, which lets the list sit inside the scrolling
                // page at full length.
                ListView lvSahur = (ListView) findViewById(R.id.listSahur);
                CustomAdapterSahur adapter = new CustomAdapterSahur(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, sahurList);
                lvSahur.setAdapter(adapter);
                lvSahur.setEmptyView(emptySahurView);
                UIUtils.setListViewHeightBasedOnItems(lvSahur);

                ListView lvBuka = (ListView) findViewById(R.id.listBuka);
                CustomAdapterBuka adapterBuka = new CustomAdapterBuka(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, bukaList);
                lvBuka.setAdapter(adapterBuka);
                lvBuka.setEmptyView(emptyBukaView);
                UIUtils.setListViewHeightBasedOnItems(lvBuka);

                ListView lvAktifitas = (ListView) findViewById(R.id.listAktifitas);
                CustomAdapterKegiatan adapterKegiatan = new CustomAdapterKegiatan(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, diaryKegiatanList);
                lvAktifitas.setAdapter(adapterKegiatan);
                lvAktifitas.setEmptyView(emptyAktifitasView);
                UIUtils.setListViewHeightBasedOnItems(lvAktifitas);

                // The sums above are reassigned in the loop and so cannot be captured by the
                // anonymous listener; these final copies freeze the values for this day.
                final Double finalTotalKaloriSahur = totalKaloriSahur;
                final Double finalTotalProtSahur = totalProtSahur;
                final Double finalTotalLemakSahur = totalLemakSahur;
                final Double finalTotalKarbSahur = totalKarbSahur;

                TextView tvMakanPagi;
                tvMakanPagi = (TextView) findViewById(R.id.tvMakanPagi);
                // Replaces any earlier listener. Tapping the sahur heading then shows the figures
                // captured for the day most recently loaded.
                tvMakanPagi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //inflate the layout of popup window
                        LayoutInflater inflater = (LayoutInflater)
                                getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_layout, null);
                        // create the popup window
                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // The field holds the latest popup. The close button dismisses whichever
                        // popup the field refers to when it is clicked.
                        mPopupWindow = new PopupWindow(popupView, width, height);
                        mPopupWindow.setElevation(5.0f);
                        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.ib_close);

                        // Set a click listener for the popup window close button
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismiss the popup window
                                mPopupWindow.dismiss();
                            }
                        });

                        // show the popup window
                        // which view you pass in doesn't matter, it is only used for the window tolken
                        mPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);

                        TextView tvKalori = (TextView) popupView.findViewById(R.id.tv);
                        TextView tvLemak = (TextView) popupView.findViewById(R.id.tvTotalLemak);
                        TextView tvKarb = (TextView) popupView.findViewById(R.id.tvTotalKarb);
                        TextView tvProtein = (TextView) popupView.findViewById(R.id.tvTotalProtein);
                        // String.valueOf prints the full double, for example "350.0", unlike the
                        // rounded labels on the page.
                        tvKalori.setText("Total Kalori Sahur : " + String.valueOf(finalTotalKaloriSahur));
                        tvLemak.setText("Total Lemak Sahur : " + String.valueOf(finalTotalLemakSahur));
                        tvKarb.setText("Total Karbohidrat Sahur : " + String.valueOf(finalTotalKarbSahur));
                        tvProtein.setText("Total Protein Sahur : " + String.valueOf(finalTotalProtSahur));

                        // Builds a four-bar chart in the popup in the order calories, fat,
                        // protein, carbohydrate.
                        BarChart barchart = popupView.findViewById(R.id.barchart);
                        ArrayList<String> theLabel = new ArrayList<String>();
                        theLabel.add("Kalori");
                        theLabel.add("Lemak");
                        theLabel.add("Protein");
                        theLabel.add("Karbohidrat");
                        ArrayList<BarEntry> chartsahur = new ArrayList<>();
                        // Converts each double to a float by way of its decimal text, as BarEntry
                        // takes float values.
                        chartsahur.add(new BarEntry(0, Float.valueOf(String.valueOf(finalTotalKaloriSahur))));
                        chartsahur.add(new BarEntry(1, Float.valueOf(String.valueOf(finalTotalLemakSahur))));
                        chartsahur.add(new BarEntry(2, Float.valueOf(String.valueOf(finalTotalProtSahur))));
                        chartsahur.add(new BarEntry(3, Float.valueOf(String.valueOf(finalTotalKarbSahur))));
                        BarDataSet dsetsahur = new BarDataSet(chartsahur, "");
                        dsetsahur.setColors(ColorTemplate.COLORFUL_COLORS);
                        dsetsahur.setValueTextSize(10f);
                        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                        dataSets.add(dsetsahur);
                        BarData data = new BarData(dataSets);
                        barchart.setData(data);
                        barchart.getAxisRight().setEnabled(false);
                        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                        Legend legend = barchart.getLegend();
                        legend.setEnabled(false);
                        Description desc = barchart.getDescription();
                        desc.setText("");
                        barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
                        barchart.animateX(1000, Easing.EaseInBounce);
                        barchart.invalidate();

                    }
                });

                // Frozen buka sums for the listener below, for the same reason as the sahur
                // copies.
                final Double finalTotalKaloriBuka = totalKaloriBuka;
                final Double finalTotalProtBuka = totalProtBuka;
                final Double finalTotalLemakBuka = totalLemakBuka;
                final Double finalTotalKarbBuka = totalKarbBuka;
                TextView tvMakanMalam;
                tvMakanMalam = (TextView) findViewById(R.id.tvMakanMalam);
                // Same popup as the sahur one, with the buka sums and buka labels.
                tvMakanMalam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //inflate the layout of popup window
                        LayoutInflater inflater = (LayoutInflater)
                                getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_layout, null);
                        // create the popup window
                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mPopupWindow = new PopupWindow(popupView, width, height);

                        mPopupWindow.setElevation(5.0f);
                        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.ib_close);

                        // Set a click listener for the popup window close button
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismiss the popup window
                                mPopupWindow.dismiss();
                            }
                        });

                        // show the popup window
                        // which view you pass in doesn't matter, it is only used for the window tolken
                        mPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);

                        TextView tvKalori = (TextView) popupView.findViewById(R.id.tv);
                        TextView tvLemak = (TextView) popupView.findViewById(R.id.tvTotalLemak);
                        TextView tvKarb = (TextView) popupView.findViewById(R.id.tvTotalKarb);
                        TextView tvProtein = (TextView) popupView.findViewById(R.id.tvTotalProtein);
                        tvKalori.setText("Total Kalori Buka Puasa : " + String.valueOf(finalTotalKaloriBuka));
                        tvLemak.setText("Total Lemak Buka Puasa : " + String.valueOf(finalTotalLemakBuka));
                        tvKarb.setText("Total Karbohidrat Buka Puasa : " + String.valueOf(finalTotalKarbBuka));
                        tvProtein.setText("Total Protein Buka Puasa : " + String.valueOf(finalTotalProtBuka));

                        // Declared final only by style; it is used within this method.
                        final BarChart barchart = popupView.findViewById(R.id.barchart);
                        ArrayList<String> theLabel = new ArrayList<String>();
                        theLabel.add("Kalori");
                        theLabel.add("Lemak");
                        theLabel.add("Protein");
                        theLabel.add("Karbohidrat");
                        ArrayList<BarEntry> chartBuka = new ArrayList<>();
                        chartBuka.add(new BarEntry(0, Float.valueOf(String.valueOf(finalTotalKaloriBuka))));
                        chartBuka.add(new BarEntry(1, Float.valueOf(String.valueOf(finalTotalLemakBuka))));
                        chartBuka.add(new BarEntry(2, Float.valueOf(String.valueOf(finalTotalProtBuka))));
                        chartBuka.add(new BarEntry(3, Float.valueOf(String.valueOf(finalTotalKarbBuka))));
                        BarDataSet dsetBuka = new BarDataSet(chartBuka, "");
                        dsetBuka.setColors(ColorTemplate.COLORFUL_COLORS);
                        dsetBuka.setValueTextSize(10f);
                        ArrayList<IBarDataSet> dataSets2 = new ArrayList<>();
                        dataSets2.add(dsetBuka);
                        BarData data2 = new BarData(dataSets2);
                        barchart.setData(data2);
                        barchart.getAxisRight().setEnabled(false);
                        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                        Legend legend2 = barchart.getLegend();
                        legend2.setEnabled(false);
                        Description desc2 = barchart.getDescription();
                        desc2.setText("");
                        barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
                        barchart.animateX(1000, Easing.EaseInBounce);
                        barchart.invalidate();
                    }
                });
            }

            // Moves the subtitle, and therefore tanggalTerpilih, to the first day of the new month
            // without reloading the lists. Buttons pressed afterwards act on that first day, while
            // the page still shows the earlier day's data.
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                setSubtitle(dateFormat.format(firstDayOfNewMonth));

            }
        });


        // Stores the extra into tanggalTerpilih as part of the test. Without an extra it is null
        // here, and setCurrentDate below fills it with today.
        if ((tanggalTerpilih = getIntent().getStringExtra("datenya")) == null) {
            //set subtitle to the current date
            setCurrentDate(new Date());
            // Loads today using the same steps as onDayClick, except that refreshBarchart is not
            // called and the app bar is not toggled.
            makananList.clear();
            diaryKegiatanList.clear();

            sahurList.clear();
            bukaList.clear();

            Double totalLemakSahur = 0.0, totalKarbSahur = 0.0, totalProtSahur = 0.0, totalKaloriSahur = 0.0;
            Double totalLemakBuka = 0.0, totalKarbBuka = 0.0, totalProtBuka = 0.0, totalKaloriBuka = 0.0;
            Double totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0,
                    sisaKalori = 0.0, totalKalori = 0.0, totalKaloriAktifitas = 0.0;
            NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
            MakananRepo repo1 = new MakananRepo(getApplicationContext());
            // Today's food rows, keyed in dateFormat's shape.
            makananList = repo1.getDiaryList(dateFormat.format(new Date()));
            tvBerat.setText(repo1.getBeratToday(sdf.format(new Date())));

            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                dateTerpilih = sdf2.format(new Date());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Water logged today, keyed by the "dd/MM/yyyy" string just built.
            totalMinum = repo1.getTotalMinumByDate(dateTerpilih);
            tvMinum.setText(String.valueOf((int) totalMinum) + " / " + String.valueOf((int) kebutuhanMinum) + " ml");
            // Splits rows into the sahur and buka lists and sums them, exactly as in onDayClick.
            for (int i = 0; i < makananList.size(); i++) {
                if (makananList.get(i).get("jenis").equals("sahur")) {
                    sahurList.add(makananList.get(i));
                    try {
                        totalKaloriSahur = totalKaloriSahur + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                        totalLemakSahur = totalLemakSahur + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                        totalProtSahur = totalProtSahur + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                        totalKarbSahur = totalKarbSahur + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (makananList.get(i).get("jenis").equals("buka")) {
                    bukaList.add(makananList.get(i));
                    try {
                        totalKaloriBuka = totalKaloriBuka + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                        totalLemakBuka = totalLemakBuka + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                        totalProtBuka = totalProtBuka + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                        totalKarbBuka = totalKarbBuka + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    totalKalori = totalKalori + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                    totalLemak = totalLemak + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                    totalProtein = totalProtein + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                    totalKarb = totalKarb + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                    setBarchartDaily(String.valueOf(totalKalori), String.valueOf(totalLemak), String.valueOf(totalProtein), String.valueOf(totalKarb));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sums today's activity calories. A row that fails to parse is skipped after its trace
            // is printed.
            diaryKegiatanList = repo1.getDiaryKegiatanList(dateFormat.format(new Date()));
            for (int i = 0; i < diaryKegiatanList.size(); i++) {
                try {
                    totalKaloriAktifitas = totalKaloriAktifitas + formatter.parse(diaryKegiatanList.get(i).get("diary_kegiatan_kalori")).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Double carb_gr = 0.0, prot_gr = 0.0, fat_gr = 0.0;

            Double budgetKalori = 0.0;
            // Same budget choice as in onDayClick: the stored budget if positive, otherwise the
            // calculated need.
            if (finalBudget > 0) {
                budgetKalori = finalBudget;
            } else {
                budgetKalori = repo1.getKebutuhanKalori();
            }

            // Same gram conversion as in onDayClick, at 4, 4 and 9 kcal per gram.
            carb_gr = (Double.parseDouble(strKomposisiKarb) / 100) * budgetKalori / 4;
            prot_gr = (Double.parseDouble(strKomposisiProt) / 100) * budgetKalori / 4;
            fat_gr = (Double.parseDouble(strKomposisiLemak) / 100) * budgetKalori / 9;

            Double progressKarb = (double) totalKarb / carb_gr * 100;
            Double progressProt = (double) totalProtein / prot_gr * 100;
            Double progressLemak = (double) totalLemak / fat_gr * 100;
            Double progressKalori = (totalKalori - totalKaloriAktifitas) / budgetKalori * 100;
            tvKarbPct.setText(String.format(Locale.ENGLISH, "%.0f", totalKarb) + " / " + String.format(Locale.ENGLISH, "%.0f", carb_gr) + "g");
            tvProteinPct.setText(String.format(Locale.ENGLISH, "%.0f", totalProtein) + " / " + String.format(Locale.ENGLISH, "%.0f", prot_gr) + "g");
            tvLemakPct.setText(String.format(Locale.ENGLISH, "%.0f", totalLemak) + " / " + String.format(Locale.ENGLISH, "%.0f", fat_gr) + "g");
            fragTotalCarbAll = String.format(Locale.ENGLISH, "%.0f", totalKarb);
            fragTotalProtAll = String.format(Locale.ENGLISH, "%.0f", totalProtein);
            fragTotalFatAll = String.format(Locale.ENGLISH, "%.0f", totalLemak);
            fragLimitCarb = String.format(Locale.ENGLISH, "%.0f", carb_gr);
            fragLimitProt = String.format(Locale.ENGLISH, "%.0f", prot_gr);
            fragLimitFat = String.format(Locale.ENGLISH, "%.0f", fat_gr);

            fragTotalAll = String.format(Locale.ENGLISH, "%.0f", totalKalori);
            fragTotalKegiatan = String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas);
            fragLimitKebutuhanKalori = String.format(Locale.ENGLISH, "%.0f", budgetKalori);
            // Notifies the pager after the frag* fields hold today's values.
            fragmentRefresh();

            LayerDrawable progressBarDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            Drawable progressBarShape = progressBarDrawable.getDrawable(1);
            Drawable progressBarDrawableKarb = ((RotateDrawable) progressBarKarb.getProgressDrawable()).getDrawable();
            Drawable progressBarDrawableLemak = ((RotateDrawable) progressBarLemak.getProgressDrawable()).getDrawable();
            Drawable progressBarDrawableProt = ((RotateDrawable) progressBarProtein.getProgressDrawable()).getDrawable();


            // Same colour bands as in onDayClick: below 80 base, 80 to 94 yellow, 95 and above
            // red.
            progressBar.setProgress(progressKalori.intValue());
            if (progressKalori.intValue() < 80) {
                progressBarShape.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
            } else if (progressKalori.intValue() >= 80 && progressKalori.intValue() < 95) {
                progressBarShape.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            } else {
                progressBarShape.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }

            progressBarKarb.setProgress(progressKarb.intValue());
            if (progressKarb.intValue() < 80) {
                progressBarDrawableKarb.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
            } else if (progressKarb.intValue() >= 80 && progressKarb.intValue() < 95) {
                progressBarDrawableKarb.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            } else {
                progressBarDrawableKarb.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }

            progressBarProtein.setProgress(progressProt.intValue());
            if (progressProt.intValue() < 80) {
                progressBarDrawableProt.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
            } else if (progressProt.intValue() >= 80 && progressProt.intValue() < 95) {
                progressBarDrawableProt.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            } else {
                progressBarDrawableProt.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }

            progressBarLemak.setProgress(progressLemak.intValue());
            if (progressLemak.intValue() < 80) {
                progressBarDrawableLemak.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
            } else if (progressLemak.intValue() >= 80 && progressLemak.intValue() < 95) {
                progressBarDrawableLemak.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            } else {
                progressBarDrawableLemak.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }

            TextView txtTotalSahur = (TextView) findViewById(R.id.txtTotalSahur);
            txtTotalSahur.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriSahur));
            TextView txtTotalBuka = (TextView) findViewById(R.id.txtTotalBuka);
            txtTotalBuka.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriBuka));
            TextView txtTotalAktifitas = (TextView) findViewById(R.id.txtTotalAktifitas);
            txtTotalAktifitas.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriAktifitas));
            txtTotalKegiatan.setText(String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas));
            txtBudget.setText(String.format(Locale.ENGLISH, "%.0f", budgetKalori));
            txtTotalMakanan.setText(String.format(Locale.ENGLISH, "%.0f", totalKalori));

            TextView txtTotalKalori = (TextView) findViewById(R.id.txtTotalKalori);
            // Net calories below zero display as "0".
            sisaKalori = totalKalori - totalKaloriAktifitas;
            if (sisaKalori < 0) {
                txtTotalKalori.setText("0");
            } else {
                txtTotalKalori.setText(String.format(Locale.ENGLISH, "%.0f", sisaKalori));
            }

            TextView emptySahurView = (TextView) findViewById(R.id.emptySahurListView);
            emptySahurView.setText("Belum ada Makanan Terpilih");
            TextView emptyBukaView = (TextView) findViewById(R.id.emptyBukaListView);
            emptyBukaView.setText("Belum ada Makanan Terpilih");
            TextView emptyAktifitasView = (TextView) findViewById(R.id.emptyAktifitasListView);
            emptyAktifitasView.setText("Belum ada Kegiatan yang diinputkan");

            // Adapters read sahurList, bukaList and diaryKegiatanList, which are filled above.
            ListView lvSahur = (ListView) findViewById(R.id.listSahur);
            CustomAdapterSahur adapter = new CustomAdapterSahur(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, sahurList);
            lvSahur.setAdapter(adapter);
            lvSahur.setEmptyView(emptySahurView);
            UIUtils.setListViewHeightBasedOnItems(lvSahur);

            ListView lvBuka = (ListView) findViewById(R.id.listBuka);
            CustomAdapterBuka adapterBuka = new CustomAdapterBuka(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, bukaList);
            lvBuka.setAdapter(adapterBuka);
            lvBuka.setEmptyView(emptyBukaView);
            UIUtils.setListViewHeightBasedOnItems(lvBuka);

            ListView lvAktifitas = (ListView) findViewById(R.id.listAktifitas);
            CustomAdapterKegiatan adapterKegiatan = new CustomAdapterKegiatan(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, diaryKegiatanList);
            lvAktifitas.setAdapter(adapterKegiatan);
            lvAktifitas.setEmptyView(emptyAktifitasView);
            UIUtils.setListViewHeightBasedOnItems(lvAktifitas);


            // Frozen copies so the popup listeners below can capture today's sums.
            final Double finalTotalKaloriSahur = totalKaloriSahur;
            final Double finalTotalProtSahur = totalProtSahur;
            final Double finalTotalLemakSahur = totalLemakSahur;
            final Double finalTotalKarbSahur = totalKarbSahur;

            TextView tvMakanPagi;
            tvMakanPagi = (TextView) findViewById(R.id.tvMakanPagi);
            tvMakanPagi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //inflate the layout of popup window
                    LayoutInflater inflater = (LayoutInflater)
                            getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_layout, null);
                    // create the popup window
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mPopupWindow = new PopupWindow(popupView, width, height);
                    mPopupWindow.setElevation(5.0f);
                    ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.ib_close);

                    // Set a click listener for the popup window close button
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismiss the popup window
                            mPopupWindow.dismiss();
                        }
                    });

                    // show the popup window
                    // which view you pass in doesn't matter, it is only used for the window tolken
                    mPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);
                    TextView tvKalori = (TextView) popupView.findViewById(R.id.tv);
                    TextView tvLemak = (TextView) popupView.findViewById(R.id.tvTotalLemak);
                    TextView tvKarb = (TextView) popupView.findViewById(R.id.tvTotalKarb);
                    TextView tvProtein = (TextView) popupView.findViewById(R.id.tvTotalProtein);
                    tvKalori.setText("Total Kalori Sahur : " + String.valueOf(finalTotalKaloriSahur));
                    tvLemak.setText("Total Lemak Sahur : " + String.valueOf(finalTotalLemakSahur));
                    tvKarb.setText("Total Karbohidrat Sahur : " + String.valueOf(finalTotalKarbSahur));
                    tvProtein.setText("Total Protein Sahur : " + String.valueOf(finalTotalProtSahur));

                    BarChart barchart = popupView.findViewById(R.id.barchart);
                    ArrayList<String> theLabel = new ArrayList<String>();
                    theLabel.add("Kalori");
                    theLabel.add("Lemak");
                    theLabel.add("Protein");
                    theLabel.add("Karbohidrat");
                    ArrayList<BarEntry> chartsahur = new ArrayList<>();
                    chartsahur.add(new BarEntry(0, Float.valueOf(String.valueOf(finalTotalKaloriSahur))));
                    chartsahur.add(new BarEntry(1, Float.valueOf(String.valueOf(finalTotalLemakSahur))));
                    chartsahur.add(new BarEntry(2, Float.valueOf(String.valueOf(finalTotalProtSahur))));
                    chartsahur.add(new BarEntry(3, Float.valueOf(String.valueOf(finalTotalKarbSahur))));
                    BarDataSet dsetsahur = new BarDataSet(chartsahur, "");
                    dsetsahur.setColors(ColorTemplate.COLORFUL_COLORS);
                    dsetsahur.setValueTextSize(10f);
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(dsetsahur);
                    BarData data = new BarData(dataSets);
                    barchart.setData(data);
                    barchart.getAxisRight().setEnabled(false);
                    barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    Legend legend = barchart.getLegend();
                    legend.setEnabled(false);
                    Description desc = barchart.getDescription();
                    desc.setText("");
                    barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
                    barchart.animateX(1000, Easing.EaseInBounce);
                    barchart.invalidate();
                }
            });

            // Frozen buka sums for the evening-meal popup.
            final Double finalTotalKaloriBuka = totalKaloriBuka;
            final Double finalTotalProtBuka = totalProtBuka;
            final Double finalTotalLemakBuka = totalLemakBuka;
            final Double finalTotalKarbBuka = totalKarbBuka;
            TextView tvMakanMalam;
            tvMakanMalam = (TextView) findViewById(R.id.tvMakanMalam);
            tvMakanMalam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //inflate the layout of popup window
                    LayoutInflater inflater = (LayoutInflater)
                            getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_layout, null);
                    // create the popup window
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mPopupWindow = new PopupWindow(popupView, width, height);

                    mPopupWindow.setElevation(5.0f);
                    ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.ib_close);

                    // Set a click listener for the popup window close button
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismiss the popup window
                            mPopupWindow.dismiss();
                        }
                    });

                    // show the popup window
                    // which view you pass in doesn't matter, it is only used for the window tolken
                    mPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);

                    TextView tvKalori = (TextView) popupView.findViewById(R.id.tv);
                    TextView tvLemak = (TextView) popupView.findViewById(R.id.tvTotalLemak);
                    TextView tvKarb = (TextView) popupView.findViewById(R.id.tvTotalKarb);
                    TextView tvProtein = (TextView) popupView.findViewById(R.id.tvTotalProtein);
                    tvKalori.setText("Total Kalori Buka Puasa : " + String.valueOf(finalTotalKaloriBuka));
                    tvLemak.setText("Total Lemak Buka Puasa : " + String.valueOf(finalTotalLemakBuka));
                    tvKarb.setText("Total Karbohidrat Buka Puasa : " + String.valueOf(finalTotalKarbBuka));
                    tvProtein.setText("Total Protein Buka Puasa : " + String.valueOf(finalTotalProtBuka));

                    final BarChart barchart = popupView.findViewById(R.id.barchart);
                    ArrayList<String> theLabel = new ArrayList<String>();
                    theLabel.add("Kalori");
                    theLabel.add("Lemak");
                    theLabel.add("Protein");
                    theLabel.add("Karbohidrat");
                    ArrayList<BarEntry> chartBuka = new ArrayList<BarEntry>();
                    chartBuka.add(new BarEntry(0, Float.valueOf(String.valueOf(finalTotalKaloriBuka))));
                    chartBuka.add(new BarEntry(1, Float.valueOf(String.valueOf(finalTotalLemakBuka))));
                    chartBuka.add(new BarEntry(2, Float.valueOf(String.valueOf(finalTotalProtBuka))));
                    chartBuka.add(new BarEntry(3, Float.valueOf(String.valueOf(finalTotalKarbBuka))));
                    BarDataSet dsetBuka = new BarDataSet(chartBuka, "");
                    dsetBuka.setColors(ColorTemplate.COLORFUL_COLORS);
                    dsetBuka.setValueTextSize(10f);
                    ArrayList<IBarDataSet> dataSets2 = new ArrayList<IBarDataSet>();
                    dataSets2.add(dsetBuka);
                    BarData data2 = new BarData(dataSets2);
                    barchart.setData(data2);
                    barchart.getAxisRight().setEnabled(false);
                    barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    Legend legend2 = barchart.getLegend();
                    legend2.setEnabled(false);
                    Description desc2 = barchart.getDescription();
                    desc2.setText("");
                    barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
                    barchart.animateX(1000, Easing.EaseInBounce);
                    barchart.invalidate();

                }
            });
        } else {
            // Handles reopening on a given day, after a row delete or when another screen passes
            // "datenya". The extra must have dateFormat's shape; otherwise ParseException skips
            // this whole branch and the page stays unfilled.
            final SimpleDateFormat formatter2 = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
            try {
                Date date = formatter2.parse(tanggalTerpilih);

                // Also rewrites tanggalTerpilih through setSubtitle, and moves the calendar to the
                // parsed day.
                setCurrentDate(date);
                // Unlike the no-extra branch, diaryKegiatanList is not cleared here, but it is
                // replaced wholesale by the lookup further down.
                makananList.clear();

                sahurList.clear();
                bukaList.clear();

                Double totalLemakSahur = 0.0, totalKarbSahur = 0.0, totalProtSahur = 0.0, totalKaloriSahur = 0.0;
                Double totalLemakBuka = 0.0, totalKarbBuka = 0.0, totalProtBuka = 0.0, totalKaloriBuka = 0.0;
                Double totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0,
                        sisaKalori = 0.0, totalKalori = 0.0, totalKaloriAktifitas = 0.0;
                NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
                MakananRepo repo1 = new MakananRepo(getApplicationContext());
                // Food rows for the requested day, keyed in dateFormat's shape.
                makananList = repo1.getDiaryList(dateFormat.format(date));
                tvBerat.setText(repo1.getBeratToday(sdf.format(date)));
                try {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    dateTerpilih = sdf2.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Water total for the requested day, keyed by the "dd/MM/yyyy" string built just
                // above.
                totalMinum = repo.getTotalMinumByDate(dateTerpilih);
                tvMinum.setText(String.valueOf((int) totalMinum) + " / " + String.valueOf((int) kebutuhanMinum) + " ml");
                // Same split and sums as the other two load paths.
                for (int i = 0; i < makananList.size(); i++) {
                    if (makananList.get(i).get("jenis").equals("sahur")) {
                        sahurList.add(makananList.get(i));
                        try {
                            totalKaloriSahur = totalKaloriSahur + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                            totalLemakSahur = totalLemakSahur + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                            totalProtSahur = totalProtSahur + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                            totalKarbSahur = totalKarbSahur + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (makananList.get(i).get("jenis").equals("buka")) {
                        bukaList.add(makananList.get(i));
                        try {
                            totalKaloriBuka = totalKaloriBuka + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                            totalLemakBuka = totalLemakBuka + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                            totalProtBuka = totalProtBuka + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                            totalKarbBuka = totalKarbBuka + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        totalKalori = totalKalori + formatter.parse(makananList.get(i).get("kalori")).doubleValue();
                        totalLemak = totalLemak + formatter.parse(makananList.get(i).get("lemak")).doubleValue();
                        totalProtein = totalProtein + formatter.parse(makananList.get(i).get("protein")).doubleValue();
                        totalKarb = totalKarb + formatter.parse(makananList.get(i).get("karb")).doubleValue();
                        setBarchartDaily(String.valueOf(totalKalori), String.valueOf(totalLemak), String.valueOf(totalProtein), String.valueOf(totalKarb));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Activity rows for the requested day; their calories reduce the net total.
                diaryKegiatanList = repo1.getDiaryKegiatanList(dateFormat.format(date));
                for (int i = 0; i < diaryKegiatanList.size(); i++) {
                    try {
                        totalKaloriAktifitas = totalKaloriAktifitas + formatter.parse(diaryKegiatanList.get(i).get("diary_kegiatan_kalori")).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Double carb_gr = 0.0, prot_gr = 0.0, fat_gr = 0.0;

                Double budgetKalori = 0.0;
                // Same budget choice as the other load paths.
                if (finalBudget > 0) {
                    budgetKalori = finalBudget;
                } else {
                    budgetKalori = repo1.getKebutuhanKalori();
                }

                // Same gram conversion: percent of budget divided by 4, 4 and 9 kcal per gram.
                carb_gr = (Double.parseDouble(strKomposisiKarb) / 100) * budgetKalori / 4;
                prot_gr = (Double.parseDouble(strKomposisiProt) / 100) * budgetKalori / 4;
                fat_gr = (Double.parseDouble(strKomposisiLemak) / 100) * budgetKalori / 9;

                Double progressKarb = (double) totalKarb / carb_gr * 100;
                Double progressProt = (double) totalProtein / prot_gr * 100;
                Double progressLemak = (double) totalLemak / fat_gr * 100;
                Double progressKalori = (totalKalori - totalKaloriAktifitas) / budgetKalori * 100;
                tvKarbPct.setText(String.format(Locale.ENGLISH, "%.0f", totalKarb) + " / " + String.format(Locale.ENGLISH, "%.0f", carb_gr) + "g");
                tvProteinPct.setText(String.format(Locale.ENGLISH, "%.0f", totalProtein) + " / " + String.format(Locale.ENGLISH, "%.0f", prot_gr) + "g");
                tvLemakPct.setText(String.format(Locale.ENGLISH, "%.0f", totalLemak) + " / " + String.format(Locale.ENGLISH, "%.0f", fat_gr) + "g");
                fragTotalCarbAll = String.format(Locale.ENGLISH, "%.0f", totalKarb);
                fragTotalProtAll = String.format(Locale.ENGLISH, "%.0f", totalProtein);
                fragTotalFatAll = String.format(Locale.ENGLISH, "%.0f", totalLemak);
                fragLimitCarb = String.format(Locale.ENGLISH, "%.0f", carb_gr);
                fragLimitProt = String.format(Locale.ENGLISH, "%.0f", prot_gr);
                fragLimitFat = String.format(Locale.ENGLISH, "%.0f", fat_gr);

                fragTotalAll = String.format(Locale.ENGLISH, "%.0f", totalKalori);
                fragTotalKegiatan = String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas);
                fragLimitKebutuhanKalori = String.format(Locale.ENGLISH, "%.0f", budgetKalori);
                // Notifies the pager after the frag* fields hold the requested day's values.
                fragmentRefresh();

                LayerDrawable progressBarDrawable = (LayerDrawable) progressBar.getProgressDrawable();
                Drawable progressBarShape = progressBarDrawable.getDrawable(1);
                Drawable progressBarDrawableKarb = ((RotateDrawable) progressBarKarb.getProgressDrawable()).getDrawable();
                Drawable progressBarDrawableLemak = ((RotateDrawable) progressBarLemak.getProgressDrawable()).getDrawable();
                Drawable progressBarDrawableProt = ((RotateDrawable) progressBarProtein.getProgressDrawable()).getDrawable();


                // Same 80 and 95 thresholds as the other load paths.
                progressBar.setProgress(progressKalori.intValue());
                if (progressKalori.intValue() < 80) {
                    progressBarShape.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
                } else if (progressKalori.intValue() >= 80 && progressKalori.intValue() < 95) {
                    progressBarShape.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarShape.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                progressBarKarb.setProgress(progressKarb.intValue());
                if (progressKarb.intValue() < 80) {
                    progressBarDrawableKarb.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
                } else if (progressKarb.intValue() >= 80 && progressKarb.intValue() < 95) {
                    progressBarDrawableKarb.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarDrawableKarb.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                progressBarProtein.setProgress(progressProt.intValue());
                if (progressProt.intValue() < 80) {
                    progressBarDrawableProt.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
                } else if (progressProt.intValue() >= 80 && progressProt.intValue() < 95) {
                    progressBarDrawableProt.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarDrawableProt.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                progressBarLemak.setProgress(progressLemak.intValue());
                if (progressLemak.intValue() < 80) {
                    progressBarDrawableLemak.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
                } else if (progressLemak.intValue() >= 80 && progressLemak.intValue() < 95) {
                    progressBarDrawableLemak.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBarDrawableLemak.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }

                TextView txtTotalSahur = (TextView) findViewById(R.id.txtTotalSahur);
                txtTotalSahur.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriSahur));
                TextView txtTotalBuka = (TextView) findViewById(R.id.txtTotalBuka);
                txtTotalBuka.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriBuka));
                TextView txtTotalAktifitas = (TextView) findViewById(R.id.txtTotalAktifitas);
                txtTotalAktifitas.setText(String.format(Locale.ENGLISH, "%.1f", totalKaloriAktifitas));
                txtTotalKegiatan.setText(String.format(Locale.ENGLISH, "%.0f", totalKaloriAktifitas));
                txtBudget.setText(String.format(Locale.ENGLISH, "%.0f", budgetKalori));
                txtTotalMakanan.setText(String.format(Locale.ENGLISH, "%.0f", totalKalori));

                TextView txtTotalKalori = (TextView) findViewById(R.id.txtTotalKalori);
                // Net calories below zero display as "0".
                sisaKalori = totalKalori - totalKaloriAktifitas;
                if (sisaKalori < 0) {
                    txtTotalKalori.setText("0");
                } else {
                    txtTotalKalori.setText(String.format(Locale.ENGLISH, "%.0f", sisaKalori));
                }

                TextView emptySahurView = (TextView) findViewById(R.id.emptySahurListView);
                emptySahurView.setText("Belum ada Makanan Terpilih");
                TextView emptyBukaView = (TextView) findViewById(R.id.emptyBukaListView);
                emptyBukaView.setText("Belum ada Makanan Terpilih");
                TextView emptyAktifitasView = (TextView) findViewById(R.id.emptyAktifitasListView);
                emptyAktifitasView.setText("Belum ada Kegiatan yang diinputkan");

                // Rebuilds the three lists for the requested day.
                ListView lvSahur = (ListView) findViewById(R.id.listSahur);
                CustomAdapterSahur adapter = new CustomAdapterSahur(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, sahurList);
                lvSahur.setAdapter(adapter);
                lvSahur.setEmptyView(emptySahurView);
                UIUtils.setListViewHeightBasedOnItems(lvSahur);

                ListView lvBuka = (ListView) findViewById(R.id.listBuka);
                CustomAdapterBuka adapterBuka = new CustomAdapterBuka(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, bukaList);
                lvBuka.setAdapter(adapterBuka);
                lvBuka.setEmptyView(emptyBukaView);
                UIUtils.setListViewHeightBasedOnItems(lvBuka);

                ListView lvAktifitas = (ListView) findViewById(R.id.listAktifitas);
                CustomAdapterKegiatan adapterKegiatan = new CustomAdapterKegiatan(PuasaDiaryActivity.this, R.layout.tampil_detail_diary, diaryKegiatanList);
                lvAktifitas.setAdapter(adapterKegiatan);
                lvAktifitas.setEmptyView(emptyAktifitasView);
                UIUtils.setListViewHeightBasedOnItems(lvAktifitas);


                // Final copies for the sahur popup of the requested day.
                final Double finalTotalKaloriSahur = totalKaloriSahur;
                final Double finalTotalProtSahur = totalProtSahur;
                final Double finalTotalLemakSahur = totalLemakSahur;
                final Double finalTotalKarbSahur = totalKarbSahur;

                TextView tvMakanPagi;
                tvMakanPagi = (TextView) findViewById(R.id.tvMakanPagi);
                tvMakanPagi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //inflate the layout of popup window
                        LayoutInflater inflater = (LayoutInflater)
                                getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_layout, null);
                        // create the popup window
                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mPopupWindow = new PopupWindow(popupView, width, height);
                        mPopupWindow.setElevation(5.0f);
                        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.ib_close);

                        // Set a click listener for the popup window close button
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismiss the popup window
                                mPopupWindow.dismiss();
                            }
                        });

                        // show the popup window
                        // which view you pass in doesn't matter, it is only used for the window tolken
                        mPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);

                        TextView tvKalori = (TextView) popupView.findViewById(R.id.tv);
                        TextView tvLemak = (TextView) popupView.findViewById(R.id.tvTotalLemak);
                        TextView tvKarb = (TextView) popupView.findViewById(R.id.tvTotalKarb);
                        TextView tvProtein = (TextView) popupView.findViewById(R.id.tvTotalProtein);
                        tvKalori.setText("Total Kalori Sahur : " + String.valueOf(finalTotalKaloriSahur));
                        tvLemak.setText("Total Lemak Sahur : " + String.valueOf(finalTotalLemakSahur));
                        tvKarb.setText("Total Karbohidrat Sahur : " + String.valueOf(finalTotalKarbSahur));
                        tvProtein.setText("Total Protein Sahur : " + String.valueOf(finalTotalProtSahur));

                        BarChart barchart = popupView.findViewById(R.id.barchart);
                        ArrayList<String> theLabel = new ArrayList<String>();
                        theLabel.add("Kalori");
                        theLabel.add("Lemak");
                        theLabel.add("Protein");
                        theLabel.add("Karbohidrat");
                        ArrayList<BarEntry> chartsahur = new ArrayList<BarEntry>();
                        chartsahur.add(new BarEntry(0, Float.valueOf(String.valueOf(finalTotalKaloriSahur))));
                        chartsahur.add(new BarEntry(1, Float.valueOf(String.valueOf(finalTotalLemakSahur))));
                        chartsahur.add(new BarEntry(2, Float.valueOf(String.valueOf(finalTotalProtSahur))));
                        chartsahur.add(new BarEntry(3, Float.valueOf(String.valueOf(finalTotalKarbSahur))));
                        BarDataSet dsetsahur = new BarDataSet(chartsahur, "");
                        dsetsahur.setColors(ColorTemplate.COLORFUL_COLORS);
                        dsetsahur.setValueTextSize(10f);
                        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                        dataSets.add(dsetsahur);
                        BarData data = new BarData(dataSets);
                        barchart.setData(data);
                        barchart.getAxisRight().setEnabled(false);
                        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                        Legend legend = barchart.getLegend();
                        legend.setEnabled(false);
                        Description desc = barchart.getDescription();
                        desc.setText("");
                        barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
                        barchart.animateX(1000, Easing.EaseInBounce);
                        barchart.invalidate();
                    }
                });

                // Final copies for the buka popup of the requested day.
                final Double finalTotalKaloriBuka = totalKaloriBuka;
                final Double finalTotalProtBuka = totalProtBuka;
                final Double finalTotalLemakBuka = totalLemakBuka;
                final Double finalTotalKarbBuka = totalKarbBuka;
                TextView tvMakanMalam;
                tvMakanMalam = (TextView) findViewById(R.id.tvMakanMalam);
                tvMakanMalam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //inflate the layout of popup window
                        LayoutInflater inflater = (LayoutInflater)
                                getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_layout, null);
                        // create the popup window
                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mPopupWindow = new PopupWindow(popupView, width, height);

                        mPopupWindow.setElevation(5.0f);
                        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.ib_close);

                        // Set a click listener for the popup window close button
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismiss the popup window
                                mPopupWindow.dismiss();
                            }
                        });

                        // show the popup window
                        // which view you pass in doesn't matter, it is only used for the window tolken
                        mPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);

                        TextView tvKalori = (TextView) popupView.findViewById(R.id.tv);
                        TextView tvLemak = (TextView) popupView.findViewById(R.id.tvTotalLemak);
                        TextView tvKarb = (TextView) popupView.findViewById(R.id.tvTotalKarb);
                        TextView tvProtein = (TextView) popupView.findViewById(R.id.tvTotalProtein);
                        tvKalori.setText("Total Kalori Buka Puasa : " + String.valueOf(finalTotalKaloriBuka));
                        tvLemak.setText("Total Lemak Buka Puasa : " + String.valueOf(finalTotalLemakBuka));
                        tvKarb.setText("Total Karbohidrat Buka Puasa : " + String.valueOf(finalTotalKarbBuka));
                        tvProtein.setText("Total Protein Buka Puasa : " + String.valueOf(finalTotalProtBuka));

                        BarChart barchart = popupView.findViewById(R.id.barchart);
                        ArrayList<String> theLabel = new ArrayList<String>();
                        theLabel.add("Kalori");
                        theLabel.add("Lemak");
                        theLabel.add("Protein");
                        theLabel.add("Karbohidrat");
                        ArrayList<BarEntry> chartBuka = new ArrayList<BarEntry>();
                        chartBuka.add(new BarEntry(0, Float.valueOf(String.valueOf(finalTotalKaloriBuka))));
                        chartBuka.add(new BarEntry(1, Float.valueOf(String.valueOf(finalTotalLemakBuka))));
                        chartBuka.add(new BarEntry(2, Float.valueOf(String.valueOf(finalTotalProtBuka))));
                        chartBuka.add(new BarEntry(3, Float.valueOf(String.valueOf(finalTotalKarbBuka))));
                        BarDataSet dsetBuka = new BarDataSet(chartBuka, "");
                        dsetBuka.setColors(ColorTemplate.COLORFUL_COLORS);
                        dsetBuka.setValueTextSize(10f);
                        ArrayList<IBarDataSet> dataSets2 = new ArrayList<IBarDataSet>();
                        dataSets2.add(dsetBuka);
                        BarData data2 = new BarData(dataSets2);
                        barchart.setData(data2);
                        barchart.getAxisRight().setEnabled(false);
                        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                        Legend legend2 = barchart.getLegend();
                        legend2.setEnabled(false);
                        Description desc2 = barchart.getDescription();
                        desc2.setText("");
                        barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
                        barchart.animateX(1000, Easing.EaseInBounce);
                        barchart.invalidate();

                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // The date button and calendar taps share isExpanded, so whichever acts next continues
        // from the other's state.
        final ImageView arrow = findViewById(R.id.date_picker_arrow);
        final RelativeLayout datePickerButton = findViewById(R.id.date_picker_button);

        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rotation = isExpanded ? 0 : 180;
                ViewCompat.animate(arrow).rotation(rotation).start();
                isExpanded = !isExpanded;
                appBarLayout.setExpanded(isExpanded, true);
            }
        });

        // Buttons wired after the initial load. Each reads tanggalTerpilih and the frag* fields
        // when clicked, not when wired.
        btnSahur = (Button) findViewById(R.id.btnSahur);
        btnBuka = (Button) findViewById(R.id.btnBuka);
        btnAktifitas = (Button) findViewById(R.id.btnAktifitas);
        btnBerat = (Button) findViewById(R.id.btnBerat);
        btnMinum = (Button) findViewById(R.id.btnMinum);
        // These are parsed once, from the date current when onCreate runs; Buka parses the day shown
        // again, since calendar clicks change tanggalTerpilih. If a parse fails, that calendar and
        // the ones after it keep the time at which they were created.
        final Calendar calTanggalTerpilih = java.util.Calendar.getInstance();
        final Calendar calRemoteStart = java.util.Calendar.getInstance();
        final Calendar calRemoteEnd = java.util.Calendar.getInstance();
        try {
            SimpleDateFormat sdf4 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
            calTanggalTerpilih.setTime(sdf4.parse(tanggalTerpilih));
            calRemoteStart.setTime(sdf4.parse(remotePuasaStart));
            calRemoteEnd.setTime(sdf4.parse(remotePuasaEnd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sahur entries are not checked against the fasting period; only the buka button below is.
        btnSahur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog's two choices lead to a search by food name or a search by brand.
                AlertDialog.Builder pencarian = new AlertDialog.Builder(PuasaDiaryActivity.this);
                pencarian.setTitle("Pilih Pencarian Makanan");
                pencarian.setMessage("Pilih pencarian makanan berdasarkan ?");
                pencarian.setPositiveButton("Nama", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        // Counter is incremented and saved before the ad decision. commit writes
                        // synchronously, so the new count is on disk before the next click.
                        Integer buildCount = sharedPref.getInt(PREFS_KEY_BUILD, 0);
                        buildCount = buildCount + 1;

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt(PREFS_KEY_BUILD, buildCount);
                        editor.commit();
                        Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                        if (noAds.equals("ya")) {
                            jumlahKlik = 999999999;
                        }
                        // Shows an ad when the saved count is a multiple of the interval: if
                        // jumlahKlik were 5, clicks 5, 10, 15 would qualify. With the ad flag set,
                        // only a count that reaches 999999999 would qualify.
                        if (buildCount % jumlahKlik == 0) {
                            if (mInterstitialAd != null) {
                                // The callback is attached right after show, so navigation only
                                // happens once the ad is dismissed or fails to show.
                                mInterstitialAd.show(PuasaDiaryActivity.this);
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("admob", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        // Drops the used ad and requests the next one, so a later
                                        // qualifying click can show it.
                                        mInterstitialAd = null;
                                        loadAd();
                                        // The name search receives the selected day, the meal type
                                        // and all nine frag* totals and limits.
                                        Intent i = new Intent(getApplicationContext(), CariMakananDiaryActivity.class);
                                        i.putExtra("datenya", tanggalTerpilih);
                                        i.putExtra("jenisnya", "sahur");
                                        i.putExtra("remotePuasaMode", remotePuasaMode);
                                        i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                        i.putExtra("fragTotalProtAll", fragTotalProtAll);
                                        i.putExtra("fragTotalFatAll", fragTotalFatAll);
                                        i.putExtra("fragLimitCarb", fragLimitCarb);
                                        i.putExtra("fragLimitProt", fragLimitProt);
                                        i.putExtra("fragLimitFat", fragLimitFat);

                                        i.putExtra("fragTotalAll", fragTotalAll);
                                        i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                        i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                        startActivity(i);
                                        // The name search replaces this activity. Coming back
                                        // therefore goes through whatever that screen starts next,
                                        // not the back stack.
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        mInterstitialAd = null;
                                        // A failed show is handled like a dismissal, so the user
                                        // still reaches the search screen and a new ad is
                                        // requested.
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("admob", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("admob", "Ad showed fullscreen content.");
                                    }
                                });
                            } else {
                                // A qualifying click with no loaded ad navigates straight away,
                                // without requesting a new ad here.
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                                Intent i = new Intent(getApplicationContext(), CariMakananDiaryActivity.class);
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("jenisnya", "sahur");
                                i.putExtra("remotePuasaMode", remotePuasaMode);
                                i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                i.putExtra("fragTotalProtAll", fragTotalProtAll);
                                i.putExtra("fragTotalFatAll", fragTotalFatAll);
                                i.putExtra("fragLimitCarb", fragLimitCarb);
                                i.putExtra("fragLimitProt", fragLimitProt);
                                i.putExtra("fragLimitFat", fragLimitFat);

                                i.putExtra("fragTotalAll", fragTotalAll);
                                i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            // Clicks that do not qualify go straight to the name search with the
                            // same extras.
                            Intent i = new Intent(getApplicationContext(), CariMakananDiaryActivity.class);
                            i.putExtra("datenya", tanggalTerpilih);
                            i.putExtra("jenisnya", "sahur");
                            i.putExtra("remotePuasaMode", remotePuasaMode);
                            i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                            i.putExtra("fragTotalProtAll", fragTotalProtAll);
                            i.putExtra("fragTotalFatAll", fragTotalFatAll);
                            i.putExtra("fragLimitCarb", fragLimitCarb);
                            i.putExtra("fragLimitProt", fragLimitProt);
                            i.putExtra("fragLimitFat", fragLimitFat);

                            i.putExtra("fragTotalAll", fragTotalAll);
                            i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                            i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // The brand search receives only the day, the meal type and remotePuasaMode, and
                // this activity is not finished, so back returns here.
                pencarian.setNegativeButton("Merk", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        Integer buildCount = sharedPref.getInt(PREFS_KEY_BUILD, 0);
                        buildCount = buildCount + 1;

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt(PREFS_KEY_BUILD, buildCount);
                        editor.commit();
                        Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                        if (noAds.equals("ya")) {
                            jumlahKlik = 999999999;
                        }

                        if (buildCount % jumlahKlik == 0) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(PuasaDiaryActivity.this);
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("admob", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        // Reloads an ad after dismissal, as in the name branch.
                                        mInterstitialAd = null;
                                        loadAd();
                                        Intent i = new Intent(getApplicationContext(), CariBrandDiaryActivity.class);
                                        i.putExtra("datenya", tanggalTerpilih);
                                        i.putExtra("jenisnya", "sahur");
                                        i.putExtra("remotePuasaMode", remotePuasaMode);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        mInterstitialAd = null;
                                        // A failed show falls through to the dismissal path so
                                        // navigation still happens.
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("admob", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.

                                        Log.d("admob", "Ad showed fullscreen content.");
                                    }
                                });
                            } else {
                                // No ad is loaded, so the brand search opens directly.
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                                Intent i = new Intent(getApplicationContext(), CariBrandDiaryActivity.class);
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("jenisnya", "sahur");
                                i.putExtra("remotePuasaMode", remotePuasaMode);
                                startActivity(i);
                            }
                        } else {
                            // Clicks that do not qualify go straight to the brand search.
                            Intent i = new Intent(getApplicationContext(), CariBrandDiaryActivity.class);
                            i.putExtra("datenya", tanggalTerpilih);
                            i.putExtra("jenisnya", "sahur");
                            i.putExtra("remotePuasaMode", remotePuasaMode);
                            startActivity(i);
                        }

                    }
                });

                pencarian.show();
            }
        });


        btnBuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Buka entries are only offered when the day shown lies between the remote start
                // and end dates. A date equal to either bound passes, because before() and after()
                // are both strict.
                try {
                    // Re-parses the day shown now, since calendar taps and month scrolls change
                    // tanggalTerpilih after the calendars were first built. If parsing fails, the
                    // calendar keeps its previous value.
                    calTanggalTerpilih.setTime(dateFormat.parse(tanggalTerpilih));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (calTanggalTerpilih.before(calRemoteStart) || calTanggalTerpilih.after(calRemoteEnd)) {
                    // Outside the period, the user only gets an explanatory dialog and no search
                    // is opened.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PuasaDiaryActivity.this);
                    alertDialogBuilder.setTitle("Oooopppsss!!");
                    alertDialogBuilder.setMessage("Puasa Mode hanya bisa diakses di bulan Puasa\nSilakan gunakan menu Diary Makanan");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
                    alertDialogBuilder.show();
                } else {
                    // Inside the period, the flow matches the sahur button with "buka" as the meal
                    // type.
                    AlertDialog.Builder pencarian = new AlertDialog.Builder(PuasaDiaryActivity.this);
                    pencarian.setTitle("Pilih Pencarian Makanan");
                    pencarian.setMessage("Pilih pencarian makanan berdasarkan ?");
                    pencarian.setPositiveButton("Nama", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            Integer buildCount = sharedPref.getInt(PREFS_KEY_BUILD, 0);
                            buildCount = buildCount + 1;

                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt(PREFS_KEY_BUILD, buildCount);
                            editor.commit();
                            // Same persisted counter and interval rule as the sahur button, so
                            // sahur, buka and activity clicks all advance one shared count.
                            Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                            if (noAds.equals("ya")) {
                                jumlahKlik = 999999999;
                            }

                            if (buildCount % jumlahKlik == 0) {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(PuasaDiaryActivity.this);
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            Log.d("admob", "Ad was clicked.");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d("admob", "Ad dismissed fullscreen content.");
                                            mInterstitialAd = null;
                                            loadAd();
                                            // The name search for buka gets the same nine frag*
                                            // extras as for sahur.
                                            Intent i = new Intent(getApplicationContext(), CariMakananDiaryActivity.class);
                                            i.putExtra("datenya", tanggalTerpilih);
                                            i.putExtra("jenisnya", "buka");
                                            i.putExtra("remotePuasaMode", remotePuasaMode);
                                            i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                            i.putExtra("fragTotalProtAll", fragTotalProtAll);
                                            i.putExtra("fragTotalFatAll", fragTotalFatAll);
                                            i.putExtra("fragLimitCarb", fragLimitCarb);
                                            i.putExtra("fragLimitProt", fragLimitProt);
                                            i.putExtra("fragLimitFat", fragLimitFat);

                                            i.putExtra("fragTotalAll", fragTotalAll);
                                            i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                            i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            Log.e("admob", "Ad failed to show fullscreen content.");
                                            mInterstitialAd = null;
                                            // A failed show reuses the dismissal path, so the user
                                            // reaches the search and a new ad is requested.
                                            onAdDismissedFullScreenContent();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            Log.d("admob", "Ad recorded an impression.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.d("admob", "Ad showed fullscreen content.");
                                        }
                                    });
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                    Intent i = new Intent(getApplicationContext(), CariMakananDiaryActivity.class);
                                    i.putExtra("datenya", tanggalTerpilih);
                                    i.putExtra("jenisnya", "buka");
                                    i.putExtra("remotePuasaMode", remotePuasaMode);
                                    i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                    i.putExtra("fragTotalProtAll", fragTotalProtAll);
                                    i.putExtra("fragTotalFatAll", fragTotalFatAll);
                                    i.putExtra("fragLimitCarb", fragLimitCarb);
                                    i.putExtra("fragLimitProt", fragLimitProt);
                                    i.putExtra("fragLimitFat", fragLimitFat);

                                    i.putExtra("fragTotalAll", fragTotalAll);
                                    i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                    i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                // Clicks that do not qualify open the name search for buka
                                // directly.
                                Intent i = new Intent(getApplicationContext(), CariMakananDiaryActivity.class);
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("jenisnya", "buka");
                                i.putExtra("remotePuasaMode", remotePuasaMode);
                                i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                i.putExtra("fragTotalProtAll", fragTotalProtAll);
                                i.putExtra("fragTotalFatAll", fragTotalFatAll);
                                i.putExtra("fragLimitCarb", fragLimitCarb);
                                i.putExtra("fragLimitProt", fragLimitProt);
                                i.putExtra("fragLimitFat", fragLimitFat);

                                i.putExtra("fragTotalAll", fragTotalAll);
                                i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                startActivity(i);
                                finish();
                            }
                        }
                    });
                    // Brand search for buka. As with the sahur brand branch, this activity stays
                    // on the back stack.
                    pencarian.setNegativeButton("Brand", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            Integer buildCount = sharedPref.getInt(PREFS_KEY_BUILD, 0);
                            buildCount = buildCount + 1;

                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt(PREFS_KEY_BUILD, buildCount);
                            editor.commit();
                            Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                            if (noAds.equals("ya")) {
                                jumlahKlik = 999999999;
                            }

                            // Same modulo rule on the shared counter as the other buttons.
                            if (buildCount % jumlahKlik == 0) {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(PuasaDiaryActivity.this);
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            Log.d("admob", "Ad was clicked.");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d("admob", "Ad dismissed fullscreen content.");
                                            mInterstitialAd = null;
                                            loadAd();
                                            Intent i = new Intent(getApplicationContext(), CariBrandDiaryActivity.class);
                                            i.putExtra("datenya", tanggalTerpilih);
                                            i.putExtra("jenisnya", "buka");
                                            i.putExtra("remotePuasaMode", remotePuasaMode);
                                            startActivity(i);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            Log.e("admob", "Ad failed to show fullscreen content.");
                                            mInterstitialAd = null;
                                            // A failed show goes through the dismissal handler as
                                            // elsewhere.
                                            onAdDismissedFullScreenContent();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            Log.d("admob", "Ad recorded an impression.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.

                                            Log.d("admob", "Ad showed fullscreen content.");
                                        }
                                    });
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                    Intent i = new Intent(getApplicationContext(), CariBrandDiaryActivity.class);
                                    i.putExtra("datenya", tanggalTerpilih);
                                    i.putExtra("jenisnya", "buka");
                                    i.putExtra("remotePuasaMode", remotePuasaMode);
                                    startActivity(i);
                                }
                            } else {
                                // Clicks that do not qualify open the brand search directly.
                                Intent i = new Intent(getApplicationContext(), CariBrandDiaryActivity.class);
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("jenisnya", "buka");
                                i.putExtra("remotePuasaMode", remotePuasaMode);
                                startActivity(i);
                            }
                        }
                    });

                    pencarian.show();
                }
            }
        });

        // The water screen does not pass through the ad counter. This activity finishes and a
        // slide animation plays.
        btnMinum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(PuasaDiaryActivity.this, MinumActivity.class);
                i.putExtra("datenya", tanggalTerpilih);
                i.putExtra("remotePuasaMode", remotePuasaMode);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        btnBerat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Weight entry needs a signed-in user with a verified email, judged from the
                // snapshot taken in onCreate.
                if (user != null && user.isEmailVerified()) {
                    Intent i = new Intent(getApplicationContext(), BeratActivity.class);
                    i.putExtra("datenya", tanggalTerpilih);
                    i.putExtra("remotePuasaMode", remotePuasaMode);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(PuasaDiaryActivity.this);
                    alertbox.setTitle("Login Dahulu");
                    alertbox.setMessage("Untuk dapat menggunakan menu ini Anda diharuskan Login terlebih dahulu, Login sekarang ?");
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.putExtra("remotePuasaMode", remotePuasaMode);
                            // This activity is finished before the login screen starts, so it is
                            // not kept behind login.
                            finish();
                            startActivity(i);
                        }
                    });
                    alertbox.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertbox.show();
                }
            }
        });

        // Activity entry advances the same persisted counter as the meal buttons before deciding
        // on an ad.
        btnAktifitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Integer buildCount = sharedPref.getInt(PREFS_KEY_BUILD, 0);
                buildCount = buildCount + 1;

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(PREFS_KEY_BUILD, buildCount);
                editor.commit();
                Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                if (noAds.equals("ya")) {
                    jumlahKlik = 999999999;
                }

                if (buildCount % jumlahKlik == 0) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(PuasaDiaryActivity.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("admob", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("admob", "Ad dismissed fullscreen content.");
                                // Drops the used ad and starts loading the next before opening the
                                // activity search.
                                mInterstitialAd = null;
                                loadAd();
                                Intent i = new Intent(getApplicationContext(), CariKegiatanDiaryActivity.class);
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("remotePuasaMode", remotePuasaMode);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e("admob", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                                // A failed show is treated as a dismissal so the activity search
                                // still opens.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("admob", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("admob", "Ad showed fullscreen content.");
                            }
                        });
                    } else {
                        // No ad is loaded, so the activity search opens straight away.
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        Intent i = new Intent(getApplicationContext(), CariKegiatanDiaryActivity.class);
                        i.putExtra("datenya", tanggalTerpilih);
                        i.putExtra("remotePuasaMode", remotePuasaMode);
                        startActivity(i);
                        finish();
                    }
                } else {
                    // Clicks that do not qualify open the activity search directly and finish this
                    // screen.
                    Intent i = new Intent(getApplicationContext(), CariKegiatanDiaryActivity.class);
                    i.putExtra("datenya", tanggalTerpilih);
                    i.putExtra("remotePuasaMode", remotePuasaMode);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * Updates the subtitle, and through it tanggalTerpilih, then moves the calendar when it
     * exists. The null check covers calls made before compactCalendarView is assigned.
     */
    private void setCurrentDate(Date date) {
        setSubtitle(dateFormat.format(date));
        if (compactCalendarView != null) {
            compactCalendarView.setCurrentDate(date);

        }
    }

    /**
     * Does not call the superclass, so the activity's own title is left unchanged. The text goes
     * only to the custom title view, and is dropped if that view is missing.
     */
    @Override
    public void setTitle(CharSequence title) {
        final TextView textView = (TextView) findViewById(R.id.title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * tanggalTerpilih changes only when the date view exists, so the displayed date and the stored
     * selection move together.
     */
    public void setSubtitle(String datenya) {
        TextView textView = (TextView) findViewById(R.id.date_picker_text_view);

        if (textView != null) {
            textView.setText(datenya);
            tanggalTerpilih = datenya;
        }
    }


    // capture hardware back button and return you to list view
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Parses the legacy SDK string. On levels above 5, the first back press (repeat count 0)
        // is sent to onBackPressed and consumed; other keys and repeats go to the default
        // handling.
        int apilevel_sdk = Integer.parseInt(Build.VERSION.SDK);
        if (apilevel_sdk > 5 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * super finishes this activity, and DiaryActivity is then started with CLEAR_TOP, so back
     * always leads to that diary screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), DiaryActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /**
     * Every branch only shows a confirmation dialog; the work happens in the OK handlers. The call
     * to super runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        AlertDialog.Builder alertbox = new AlertDialog.Builder(PuasaDiaryActivity.this);

        switch (id) {
            case R.id.action_hapus_all:
                alertbox.setTitle("Hapus Diary Semua Tanggal");
                alertbox.setMessage("Apakah anda yakin akan menghapus diary untuk semua tanggal ?");
                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        MakananRepo repo = new MakananRepo(getApplicationContext());
                        // Removes diary entries and weight records for every date, then restarts
                        // this screen on today.
                        repo.hapusDiary("all");
                        repo.hapusBerat("all");
                        Toast.makeText(getApplicationContext(), "Diary untuk semua tanggal berhasil direset !!", Toast.LENGTH_SHORT).show();
                        // finish followed by starting this same class rebuilds the screen from
                        // scratch, with no "datenya" extra, so today is shown.
                        Intent i = new Intent(getApplicationContext(), PuasaDiaryActivity.class);
                        finish();
                        startActivity(i);
                    }
                });

                alertbox.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                alertbox.show();
                break;
            // Deletes the selected day's diary entries and its weight record, then restarts on
            // today.
            case R.id.action_hapus_tgl:
                alertbox.setTitle("Hapus Diary Tanggal Ini");
                alertbox.setMessage("Apakah anda yakin akan menghapus diary untuk tanggal " + tanggalTerpilih + " ?");
                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        MakananRepo repo = new MakananRepo(getApplicationContext());
                        // Diary rows are removed using the "d MMMM yyyy" string, while weight
                        // below needs "dd/MM/yyyy".
                        repo.hapusDiary(tanggalTerpilih);
                        String tgl = "";
                        Calendar datetime = Calendar.getInstance();
                        try {
                            SimpleDateFormat sdf2 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                            SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            // Converts the day's shape, for example a day written as 7 becomes
                            // "07". If parsing fails, tgl keeps its initial value.
                            datetime.setTime(sdf2.parse(tanggalTerpilih));
                            tgl = sdf3.format(datetime.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        repo.hapusBerat(tgl);
                        Toast.makeText(getApplicationContext(), "Diary untuk tanggal " + tanggalTerpilih + " berhasil direset !!", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), PuasaDiaryActivity.class);
                        finish();
                        startActivity(i);
                    }
                });

                alertbox.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                alertbox.show();
                break;

            // Sends the user to the weight-target setup with remotePuasaMode "ya", clearing
            // activities above it in the task.
            case R.id.action_set_budget_kalori:
                alertbox.setTitle("Reset Target Berat Badan");
                alertbox.setMessage("Apakah anda yakin akan mengatur ulang target berat badan ?");
                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(getApplicationContext(), CekKalori3Activity.class);
                        i.putExtra("remotePuasaMode", "ya");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                });

                alertbox.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                alertbox.show();
                break;

            case R.id.action_hapus_pribadi:
                alertbox.setTitle("Reset Data Kebutuhan Kalori");
                alertbox.setMessage("Apakah anda yakin akan menghapus kebutuhan kalori ?");
                alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        MakananRepo repo = new MakananRepo(getApplicationContext());
                        // Runs the repository's "allplus" deletion and returns to MenuActivity
                        // with CLEAR_TOP.
                        repo.hapusDiary("allplus");
                        Toast.makeText(getApplicationContext(), "Kebutuhan kalori berhasil di reset !!", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                });

                alertbox.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                alertbox.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The action depends on the title text that the auth listener set, so a title that differs
        // from "Login" or "Home" does nothing.
        if (id == R.id.nav_home) {
            NavigationView nav = findViewById(R.id.nav_view);
            MenuItem navHome = nav.getMenu().findItem(R.id.nav_home);
            if (navHome.getTitle().equals("Login")) {
                // This activity is finished before login starts, and the transition slides.
                finish();
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("remotePuasaMode", remotePuasaMode);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else if (navHome.getTitle().equals("Home")) {
                Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                i.putExtra("remotePuasaMode", remotePuasaMode);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.nav_chart) {
            Intent i = new Intent(getApplicationContext(), ChartActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_stat) {
            Intent i = new Intent(getApplicationContext(), StatActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_weekly_report) {
            Intent i = new Intent(getApplicationContext(), WeeklyReportActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_upgrade) {
            // Same choice of upgrade screen as the premium banner, but without the "special_offer"
            // extra.
            if (remotePrice.equals("tipe1")) {
                Intent i = new Intent(getApplicationContext(), UpgradeMemberActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(getApplicationContext(), UpgradeMemberOldActivity.class);
                startActivity(i);
            }

        } else if (id == R.id.nav_more_apps) {
            Intent i = new Intent(getApplicationContext(), MoreAppsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_pengingat) {
            // Reminders are not offered in this mode; the dialog only explains that and closes.
            AlertDialog.Builder alertbox = new AlertDialog.Builder(PuasaDiaryActivity.this);
            alertbox.setTitle("Perhatian");
            alertbox.setMessage("Pengingat hanya tersedia untuk menu Diary Makanan saja");
            alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.cancel();
                }
            });
            alertbox.show();
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
            // The settings and sync screen receives the selected day under the "tanggalTerpilih"
            // key, unlike the "datenya" key used elsewhere.
            intent.putExtra("tanggalTerpilih", tanggalTerpilih);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Closes the drawer after any selection, including ones that start another screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is active only between onStart and onStop, so the drawer title is updated
        // while the screen is visible.
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guards the removal, although onCreate always assigns authListener before onStart can
        // run.
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
    }

    /**
     * Parses with the static "d MMMM yyyy" English format and returns null for any string that
     * does not parse.
     */
    public Date getDateFromString(String time) {
        Date date = null;
        try {
            date = format2.parse(time);
        } catch (ParseException e) {
            return null;
        }
        return date;
    }

    /**
     * Rows for sahurList. getView and getCount read the outer sahurList field rather than the list
     * passed to the constructor.
     */
    private class CustomAdapterSahur extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        ViewHolder viewHolder;

        public CustomAdapterSahur(Context context, int textViewResourceId,
                                  ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }

        /**
         * Inflates a row once and keeps its views in a ViewHolder stored as the row's tag. Because
         * every position has its own view type, a recycled row is only ever reused for the same
         * position.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) convertView.findViewById(R.id.btnDeleteDetailDiary);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Shows the portion and name strings as stored, and the calories parsed with English
            // number rules.
            viewHolder.txtPorsiDiary.setText(sahurList.get(position).get("porsi"));
            viewHolder.txtDetailDiary.setText(sahurList.get(position).get("nama"));
            Double dblKaloriLama = 0.0;
            try {
                // A value that does not parse leaves 0.0, which shows as "0.0". A value like
                // "1,234.56" shows as "1234.6".
                dblKaloriLama = NumberFormat.getInstance(Locale.ENGLISH).parse(sahurList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH, "%.1f", dblKaloriLama));
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(PuasaDiaryActivity.this);
                    alertbox.setTitle("Hapus Menu");
                    // The message names the row's food. The position is fixed when the row is
                    // bound, so it refers to the row that was tapped.
                    alertbox.setMessage("Apakah anda yakin akan menghapus " + sahurList.get(position).get("nama") + " untuk sahur ?");
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            MakananRepo repo = new MakananRepo(getApplicationContext());
                            // Deletes the local row identified by its date, name, meal type and
                            // numeric id. The "id" string must parse as an integer.
                            repo.hapusDetailDiary(sahurList.get(position).get("tanggal"), sahurList.get(position).get("nama"), sahurList.get(position).get("jenis"), Integer.valueOf(sahurList.get(position).get("id")));

                            Intent i = new Intent(getApplicationContext(), PuasaDiaryActivity.class);
                            // Restarts this screen as a new task with the same "datenya", so the
                            // page reloads on the same day without the deleted row.
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("datenya", tanggalTerpilih);
                            finish();
                            startActivity(i);
                        }

                    });
                    alertbox.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    alertbox.show();
                }
            });

            return convertView;
        }

        /**
         * One view type per row keeps recycling from mixing rows; the minimum of one covers an
         * empty list.
         */
        @Override
        public int getViewTypeCount() {
            // ListView requires at least one view type
            if (getCount() == 0) {
                return 1;
            }
            return getCount();
        }

        @Override
        public int getCount() {
            // Counts the outer field, so the adapter stays in step with what getView reads.
            return sahurList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Pairs with getViewTypeCount: position n has type n, which lies within the 0..count−1
            // range that ListView requires.
            return position;
        }

        private class ViewHolder {
            TextView txtDetailDiary, txtKaloriDiary, txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }
    }

    /**
     * Rows for diaryKegiatanList. A delete updates the server and then the local database before
     * reloading the day.
     */
    private class CustomAdapterKegiatan extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        ViewHolder viewHolder;

        public CustomAdapterKegiatan(Context context, int textViewResourceId,
                                     ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) convertView.findViewById(R.id.btnDeleteDetailDiary);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String strJamKegiatan = "";
            String strMenitKegiatan = "";
            // Pads one-digit hours and minutes, so hour "7" and minute "45" show as "07:45".
            if (diaryKegiatanList.get(position).get("diary_kegiatan_jam").length() < 2) {
                strJamKegiatan = "0" + diaryKegiatanList.get(position).get("diary_kegiatan_jam");
            } else {
                strJamKegiatan = diaryKegiatanList.get(position).get("diary_kegiatan_jam");
            }

            if (diaryKegiatanList.get(position).get("diary_kegiatan_menit").length() < 2) {
                strMenitKegiatan = "0" + diaryKegiatanList.get(position).get("diary_kegiatan_menit");
            } else {
                strMenitKegiatan = diaryKegiatanList.get(position).get("diary_kegiatan_menit");
            }
            viewHolder.txtPorsiDiary.setText(strJamKegiatan + ":" + strMenitKegiatan);
            viewHolder.txtDetailDiary.setText(diaryKegiatanList.get(position).get("diary_kegiatan_nama"));
            // Parses with Double.valueOf, which does not accept grouping commas, unlike the
            // NumberFormat used for food rows.
            viewHolder.txtKaloriDiary.setText(String.format(Locale.US, "%.1f", Double.valueOf(diaryKegiatanList.get(position).get("diary_kegiatan_kalori"))));
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(PuasaDiaryActivity.this);
                    alertbox.setTitle("Hapus Menu");
                    alertbox.setMessage("Apakah anda yakin akan menghapus kegiatan " + diaryKegiatanList.get(position).get("diary_kegiatan_nama") + " ?");
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The server request is queued first, and the local row is deleted right
                        // after without waiting for the response.
                        public void onClick(DialogInterface arg0, int arg1) {
                            //first update data on server
                            String kegiatan_tgl_iso = "";
                            // Rewrites the selected day as "yyyy-MM-dd" for the server. If parsing
                            // fails, the initial value is sent.
                            try {
                                Calendar datetime = Calendar.getInstance();
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat sdfOrder = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                datetime.setTime(sdfOrder.parse(tanggalTerpilih));
                                kegiatan_tgl_iso = sdf2.format(datetime.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A queue is created per delete, and whichever callback fires stops
                            // it.
                            RequestQueue queue = Volley.newRequestQueue(PuasaDiaryActivity.this);
                            String urlNya = "";
                            try {
                                // Every text field is URL-encoded. The calories go as a negative
                                // number with two decimals, so 150.5 is sent as "-150.50". The
                                // token comes from string resources.
                                urlNya = getString(R.string.urlupdate) + "/update/updateDiaryKegiatan.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&kegiatanTgl=" + URLEncoder.encode(kegiatan_tgl_iso, "UTF-8") +
                                        "&kegiatanNama=" + URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_nama"), "UTF-8") + "&kegiatanJam=" + URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_jam"), "UTF-8") +
                                        "&kegiatanMenit=" + URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_menit"), "UTF-8") + "&kegiatanMet=" + URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_met"), "UTF-8") +
                                        "&kegiatanMetMenit=" + URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_met_menit"), "UTF-8") + "&kegiatanKalori=-" + String.format(Locale.US, "%.2f", Double.valueOf(diaryKegiatanList.get(position).get("diary_kegiatan_kalori"))) + "&token=" + getString(R.string.token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlNya,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Stops the queue after success. The response body is
                                            // not read.
                                            queue.stop();
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failure is only logged. The local delete below goes ahead
                                    // either way.
                                    Log.d("Error Volley", "update kegiatan diary gagal dilakukan !!");
                                    error.printStackTrace();
                                    queue.stop();
                                }
                            });
                            // Volley's default timeout. The policy allows one retry
                            // with a backoff multiplier of 1.
                            int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
                            stringRequest.setRetryPolicy(policy);
                            queue.add(stringRequest);

                            // Deletes the local activity row by its date, name and integer id.
                            MakananRepo repo = new MakananRepo(getApplicationContext());
                            repo.hapusDiaryKegiatan(diaryKegiatanList.get(position).get("diary_kegiatan_tgl"), diaryKegiatanList.get(position).get("diary_kegiatan_nama"), Integer.valueOf(diaryKegiatanList.get(position).get("diary_kegiatan_id")));

                            // Reopens this screen on the same day so the activity list and totals
                            // are recomputed.
                            Intent i = new Intent(getApplicationContext(), PuasaDiaryActivity.class);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("datenya", tanggalTerpilih);
                            finish();
                            startActivity(i);
                        }

                    });
                    alertbox.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    alertbox.show();
                }
            });

            return convertView;
        }

        /**
         * Same one-type-per-row scheme as the sahur adapter.
         */
        @Override
        public int getViewTypeCount() {
            // ListView requires at least one view type
            if (getCount() == 0) {
                return 1;
            }
            return getCount();
        }

        @Override
        public int getCount() {
            // Counts the outer activity list, which getView also reads.
            return diaryKegiatanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class ViewHolder {
            TextView txtDetailDiary, txtKaloriDiary, txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }
    }

    /**
     * Rows for bukaList, bound and deleted the same way as the sahur adapter.
     */
    private class CustomAdapterBuka extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        ViewHolder viewHolder;

        public CustomAdapterBuka(Context context, int textViewResourceId,
                                 ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) convertView.findViewById(R.id.btnDeleteDetailDiary);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Shows the portion and name, then the calories parsed with English number rules and
            // one decimal.
            viewHolder.txtPorsiDiary.setText(bukaList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(bukaList.get(position).get("nama").toString());
            Double dblKaloriLama = 0.0;
            try {
                // A calorie value that does not parse shows as "0.0".
                dblKaloriLama = NumberFormat.getInstance(Locale.ENGLISH).parse(bukaList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH, "%.1f", dblKaloriLama));
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(PuasaDiaryActivity.this);
                    alertbox.setTitle("Hapus Menu");
                    alertbox.setMessage("Apakah anda yakin akan menghapus " + bukaList.get(position).get("nama") + " untuk buka puasa ?");
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            MakananRepo repo = new MakananRepo(getApplicationContext());
                            // Deletes the row by date, name, meal type and integer id, then
                            // reloads the same day.
                            repo.hapusDetailDiary(bukaList.get(position).get("tanggal"), bukaList.get(position).get("nama"), bukaList.get(position).get("jenis"), Integer.valueOf(bukaList.get(position).get("id")));

                            Intent i = new Intent(getApplicationContext(), PuasaDiaryActivity.class);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("datenya", tanggalTerpilih);
                            finish();
                            startActivity(i);
                        }

                    });
                    alertbox.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    alertbox.show();
                }
            });

            return convertView;
        }

        /**
         * One view type per row, as in the other two adapters.
         */
        @Override
        public int getViewTypeCount() {
            // ListView requires at least one view type
            if (getCount() == 0) {
                return 1;
            }
            return getCount();
        }

        @Override
        public int getCount() {
            // Counts the outer buka list that getView reads.
            return bukaList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class ViewHolder {
            TextView txtDetailDiary, txtKaloriDiary, txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }
    }

    /**
     * Draws the four day totals on the page chart. The arguments are decimal strings from
     * String.valueOf(double), parsed back to floats.
     */
    private void setBarchartDaily(String totalKalori, String totalLemak, String totalProtein, String totalKarb) {
        BarChart barchart = (BarChart) findViewById(R.id.barchartDiary);
        ArrayList<String> theLabel = new ArrayList<String>();
        theLabel.add("Kalori");
        theLabel.add("Lemak");
        theLabel.add("Protein");
        theLabel.add("Karbohidrat");
        ArrayList<BarEntry> chartDiarykalori = new ArrayList<>();
        // x positions 0 to 3 match the label list's order, and the index is also attached as each
        // entry's data object.
        chartDiarykalori.add(new BarEntry(0f, Float.valueOf(totalKalori), 0));
        chartDiarykalori.add(new BarEntry(1f, Float.valueOf(totalLemak), 1));
        chartDiarykalori.add(new BarEntry(2f, Float.valueOf(totalProtein), 2));
        chartDiarykalori.add(new BarEntry(3f, Float.valueOf(totalKarb), 3));
        BarDataSet dsetkalori = new BarDataSet(chartDiarykalori, "");
        dsetkalori.setColors(ColorTemplate.COLORFUL_COLORS);
        dsetkalori.setValueTextSize(10f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dsetkalori);
        BarData data = new BarData(dataSets);
        barchart.setData(data);
        barchart.getAxisRight().setEnabled(false);
        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        Legend legend = barchart.getLegend();
        legend.setEnabled(false);
        Description desc = barchart.getDescription();
        desc.setText("");
        // Asks for three x-axis labels for four bars, so the chart may not label every bar.
        barchart.getXAxis().setLabelCount(3);
        barchart.setViewPortOffsets(60f, 20f, 50f, 60f);
        barchart.animateX(1000, Easing.EaseInBounce);
        // Maps each bar's x index to its name in theLabel, which gives Kalori, Lemak, Protein and
        // Karbohidrat.
        barchart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(theLabel));
        barchart.invalidate();

    }

    /**
     * Removes the page chart's data and redraws it empty. onDayClick calls it before summing, so a
     * day without food rows does not keep the old bars.
     */
    private void refreshBarchart() {
        BarChart barchart = (BarChart) findViewById(R.id.barchartDiary);
        barchart.setData(null);
        barchart.notifyDataSetChanged();
        barchart.invalidate();
        barchart.clear();
    }

    /**
     * Exposes the frag* strings under shorter keys. Values are null until a day has been loaded.
     */
    public HashMap<String, String> returnFragValue() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("totalCarb", fragTotalCarbAll);
        map.put("totalProt", fragTotalProtAll);
        map.put("totalFat", fragTotalFatAll);
        map.put("limitCarb", fragLimitCarb);
        map.put("limitProt", fragLimitProt);
        map.put("limitFat", fragLimitFat);

        map.put("totalAll", fragTotalAll);
        map.put("totalKegiatan", fragTotalKegiatan);
        map.put("limitKebutuhanKalori", fragLimitKebutuhanKalori);

        return map;
    }

    /**
     * Tells the pager adapter that its data changed after a day's totals are stored. Any exception
     * is printed and ignored.
     */
    public void fragmentRefresh() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one interstitial. On success it fills mInterstitialAd, which the buttons check
     * before showing; on failure the field is cleared so the buttons navigate without an ad.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getResources().getString(R.string.unitID),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        // Leaves the field null after a failed load. The next request is made only
                        // when an ad is dismissed or fails to show.
                        mInterstitialAd = null;
                    }

                });
    }

}
