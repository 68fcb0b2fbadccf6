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

/**
 * Billing purchase results arrive on this activity itself, because it is the
 * PurchasesUpdatedListener.
 */
public class DiaryMainActivity extends ActionBarList
        implements NavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener {
    /**
     * referensi IAB
     */

    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Renaming any of these key strings means values already saved under the old name are no
     * longer found.
     */
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_NOADS = "noads";

    public static final String PREFS_KEY_TRIAL = "false";
    public static final String PREFS_KEY_DURASI = "1";
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREFS_KEY_BUDGET = "0";
    static final String ITEM_SKU_1TAHUN_trial = "tahunan_trial";

    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREFS_REMOTE_DIARY_ADS = "remote_diary_ads";
    public static final String PREFS_REMOTE_DIARY_CLICK_PATH = "remote_diary_click_path";
    public static final String PREFS_REMOTE_DIARY_PATH = "remote_diary_path";
    public static final String PREFS_KEY_ADD_FOOD_COACHMARK_DONE = "add_food_coachmark_done";
    public static final String PREFS_KEY_ADD_FOOD_COACHMARK_STEP = "add_food_coachmark_step";
    public static final String PREFS_KEY_DIARY_COACHMARK_DONE = "diary_coachmark_done";
    public static final String PREFS_KEY_DIARY_COACHMARK_STEP = "diary_coachmark_step";
    public static final String PREFS_KEY_SEARCH_COACHMARK_DONE = "search_coachmark_done";
    public static final String PREFS_KEY_SEARCH_COACHMARK_STEP = "search_coachmark_step";
    public static final String PREFS_KEY_LAST_ACTIVE_DAY = "last_active_day";
    public static final String PREFS_TOTAL_STREAK = "total_streak";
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
    TextView tvLihatSemuaDiary;
    TextView tvMinumPersen;
    TextView tvMinumDaily;
    TextView tvMinumLastTime;
    TextView tvMinumSekarang;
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

    ImageView iv_streak_senin;
    ImageView iv_streak_selasa;
    ImageView iv_streak_rabu;
    ImageView iv_streak_kamis;
    ImageView iv_streak_jumat;
    ImageView iv_streak_sabtu;
    ImageView iv_streak_minggu;

    ImageView iv_no_streak_senin;
    ImageView iv_no_streak_selasa;
    ImageView iv_no_streak_rabu;
    ImageView iv_no_streak_kamis;
    ImageView iv_no_streak_jumat;
    ImageView iv_no_streak_sabtu;
    ImageView iv_no_streak_minggu;

    Float moodRatingVal = 0f;
    RatingBar ratingBar;

    TextView tv_total_streak;

    RelativeLayout rl_reminder_login;
    FrameLayout btnChatAI;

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

    /**
     * This is a boxed Boolean, so it must never become null. Unboxing null in a condition throws.
     */
    Boolean expand_streak = false;

    BottomNavigationView bottomNavigationView;
    /**
     * These fields keep coachmarkTargetView's background, elevation and padding, so they must be
     * captured before that view is restyled.
     */
    private Drawable coachmarkOriginalBackground;
    private float coachmarkOriginalElevation;
    private int coachmarkOriginalPaddingLeft;
    private int coachmarkOriginalPaddingTop;
    private int coachmarkOriginalPaddingRight;
    private int coachmarkOriginalPaddingBottom;
    private View coachmarkTargetView;
    private PopupWindow coachmarkPopupWindow;

    /**
     * Each list is created once per activity and never replaced, so refilling one without clearing
     * it first appends duplicate rows. Every value is a String and must be parsed.
     */
    ArrayList<HashMap<String, String>> makananList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> breakfastList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> lunchList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> dinnerList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> snackList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> diaryKegiatanList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> dataMinum = new ArrayList<HashMap<String, String>>();

    ArrayList<String> listDate = new ArrayList<>();
    ArrayList<String> listDateDisp = new ArrayList<>();
    List<Integer> listDateStreak = new ArrayList<>();


    // Member Variable
    private FirebaseFirestore fireStore;

    private com.android.billingclient.api.BillingClient mBillingClient;
    private InterstitialAd mInterstitialAd;


    // ui diary main hitung kalori

    private CompactCalendarView compactCalendarView;
    private AppBarLayout appBarLayout;
    TabLayout tabLayout;
    ViewPager pager;
    MyPagerAdapter adapter;
    private KaloriFragment kaloriFragment;
    private CarbFragment carbFragment;
    private ProtFragment protFragment;
    private FatFragment fatFragment;
    private ProgressBar progressBar;
    private ProgressBar progressBarKarb;
    private ProgressBar progressBarProtein;
    private ProgressBar progressBarLemak;
    /**
     * The pattern is fixed to English month names whatever the device locale is, so a parser built
     * on a different locale would not read these strings back. A SimpleDateFormat instance must
     * stay on one thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

    private boolean isExpanded = false;

    /**
     * All of these are null until assigned, and they hold numbers as text that must be parsed
     * before any arithmetic.
     */
    private String fragTotalAll, fragTotalKegiatan, fragTotalCarbAll, fragTotalProtAll, fragTotalFatAll, fragLimitKebutuhanKalori, fragLimitCarb, fragLimitProt, fragLimitFat;
    CompoundButton.OnCheckedChangeListener puasaListener;
    HashMap<String, String> pribadi = new HashMap<String, String>();
    HashMap<String, String> defaultPilihan = new HashMap<String, String>();
    HashMap<String, String> komposisi_makro = new HashMap<String, String>();
    HashMap<String, String> komposisi_makanan = new HashMap<String, String>();
    /**
     * dateStart, dateTerpilih, tanggalTerpilih, dateTarget and the three remoteDiary fields have
     * no initializer and are null until assigned. The others start with fixed defaults.
     */
    String dateStart, dateTerpilih, tanggalTerpilih, dateTarget, noAds = "tidak", mysqlUpdateDiary = "", uniqueID = "", puasaMode = "", trialTaken = PREFS_KEY_TRIAL, remotePrice = "tipe1", remoteDiaryAds, remoteDiaryPath, remoteDiaryClickPath;


    String strKomposisiKarb = "", strKomposisiProt = "", strKomposisiLemak = "";
    /**
     * The "0" defaults let these parse to zero before any meal data has been loaded.
     */
    String strSarapan = "0", strMakanSiang = "0", strMakanMalam = "0", strSnack = "0";
    String showBottomNav = "tidak";
    /**
     * These are boxed Integers and must not be set to null. They are unboxed wherever they are
     * used in arithmetic.
     */
    Integer durasiInt = 0, total_streak = 0;

    /**
     * The coachmark starts at step 0 with breakfast as the selected meal.
     */
    private int coachmarkStep = 0;
    private String coachmarkSelectedMeal = "breakfast";
    /**
     * Dividing a double by a zero budgetKalori gives Infinity or NaN, not an error, so check it
     * before showing a ratio.
     */
    double qtyPorsi = 0, budgetKalori = 0;
    String dateCompared = "";

    /**
     * While kebutuhanMinum is still 0, a percentage computed against it is Infinity or NaN rather
     * than an exception.
     */
    private double kebutuhanMinum = 0, berat = 0, totalMinum = 0;
    /**
     * As an instance field, this returns to false whenever the activity is recreated.
     */
    private boolean didAnimateMomentumToday = false;

    private FirebaseUser user;
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseAuth auth;

    private FirebaseAnalytics mFirebaseAnalytics;

    FrameLayout adContainer;
    AdRequest adRequest;
    AdView adView;

    boolean eligibleTrial = false;
}
