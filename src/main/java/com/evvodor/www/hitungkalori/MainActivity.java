/*
 * Runs the app's launch screen. It records launch analytics, sends deep-link intents to a YouTube
 * video or an in-app web view, and connects to Play Billing to cache subscription prices and set
 * the ad-free flag from active subscriptions. At the same time it copies Firebase Remote Config
 * values into the HITUNG_KALORI preferences, then either puts loading behind a biometric prompt or
 * starts it directly. Loading starts when a 2-second fade-in ends: it downloads favourite menu
 * IDs, builds query fragments from them, fetches server settings and can download new food and
 * activity rows. The billing, remote-config and loading chains run asynchronously and all write
 * the same preferences file in no fixed order.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the BillingClient purchase listener through setListener(this), so purchase-flow
 * results arrive in onPurchasesUpdated on this activity. It also implements the acknowledge
 * callback, though queryPurchases passes its own listener to each acknowledgePurchase call.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    FirebaseAuth auth;
    FirebaseUser user;

    /**
     * Product IDs that queryPurchases recognises as ad-free subscriptions, matched exactly against
     * each purchase's SKU list, so "bulanan_adfree" does not match "bulanan_adfree_new". Only
     * ITEM_SKU_1BULAN_NORMAL, ITEM_SKU_3BULAN and ITEM_SKU_6BULAN are queried for prices.
     */
    static final String ITEM_SKU_ADREMOVAL = "bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL2 = "tiga_bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL3 = "enam_bulanan_adfree";
    static final String ITEM_SKU_1BULAN = "bulanan_adfree_new";
    static final String ITEM_SKU_1BULAN_NORMAL = "bulanan_adfree_15";
    static final String ITEM_SKU_3BULAN = "tiga_bulanan_adfree_new";
    static final String ITEM_SKU_6BULAN = "enam_bulanan_adfree_new";
    static final String ITEM_SKU_ADREMOVAL_TAHUN = "tahunan_adfree_special";
    static final String ITEM_SKU_1TAHUN = "tahunan_adfree_special_new";
    static final String ITEM_SKU_1TAHUN_trial = "tahunan_adfree_special_trial";

    /**
     * These strings serve as SharedPreferences keys: the billing callback stores each plan's
     * store-formatted price under them, and healCachedPricingIfNeeded reads them back with a
     * default of "0".
     */
    static final String PRICE_LOCAL_1BULAN = "IDR 15.000";
    static final String PRICE_LOCAL_3BULAN = "IDR 36.000";
    static final String PRICE_LOCAL_6BULAN = "IDR 67.000";

    /**
     * Every preference in this class lives in this one file, opened with mode 0 (MODE_PRIVATE);
     * some methods name it with the literal "HITUNG_KALORI" instead of this constant, which is the
     * same file.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_VERSION = "version";
    public static final String PREFS_VERSION_NEWS = "version_news";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_DATE_CORP_START = "corp_start_date";
    public static final String PREFS_KEY_DATE_CORP_END = "corp_end_date";

    /**
     * The noads and corporate_member values are compared against the strings "ya" and "tidak";
     * noads is written by queryPurchases, by the corporate-membership check in procedureLoad and
     * by the empty-purchase branch, so the last commit wins.
     */
    public static final String PREFS_KEY_ORDERID = "orderid";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_ACQUIRED_FATSECRET = "secret_acquired";
    public static final String PREFS_SECRET_FATSECRET = "secret_key";
    public static final String PREFS_KEY_CORPORATE_MEMBER = "corporate_member";

    /**
     * Keys under which the successful Remote Config fetch in onCreate mirrors its values, so other
     * screens can read them from preferences without contacting Firebase.
     */
    public static final String PREFS_KEY_MYSQL_UPDATE_LOGIN = "mysql_update_login";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREFS_KEY_REMOTE_UPDATE = "remote_update";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_KEY_REMOTE_PUASA = "remote_puasa";
    public static final String PREFS_KEY_REMOTE_PUASA_START = "remote_puasa_start";
    public static final String PREFS_KEY_REMOTE_PUASA_END = "remote_puasa_end";
    public static final String PREFS_KEY_REMOTE_DIARY_ADS = "remote_diary_ads";
    public static final String PREFS_KEY_REMOTE_DIARY_PATH = "remote_diary_path";
    public static final String PREFS_KEY_REMOTE_DIARY_CLICK_PATH = "remote_diary_click_path";

    /**
     * Read once in onCreate; when true and strong biometrics are available, loading waits for a
     * successful fingerprint prompt.
     */
    public static final String PREFS_KEY_SWITCH_FINGERPRINT = "fingerprint_switch";

    public static final String PREF_TOKEN_FCM = "token_fcm";
    /**
     * Holds the day of the last favourite-menu download as dd/MM/yyyy; every branch of the
     * settings chain rewrites it with today's date, except the branches that skip it on JSON or
     * network errors.
     */
    public static final String PREFS_FAV_DATE = "favorite_date";
    public static final String PREFS_PROMOSI = "promosi";
    public static final String PREFS_PROMOSI_LINK = "promosi_link";
    public static final String PREFS_JUMLAH_GET_RATING = "jumlah_rating";
    public static final String PREFS_DISKON_REGULER = "diskon_reguler";
    /**
     * These keys store parenthesised, comma-separated quoted ID lists built from the
     * favourite-menu response, one per meal, for use as SQL IN clauses elsewhere.
     */
    public static final String PREFS_INCLAUSE_BREAKFAST = "inclause_breakfast";
    public static final String PREFS_INCLAUSE_LUNCH = "inclause_lunch";
    public static final String PREFS_INCLAUSE_DINNER = "inclause_dinner";
    public static final String PREFS_INCLAUSE_SNACK = "inclause_snack";

    /**
     * These keys store matching "ORDER BY CASE a.makanan_id WHEN ... END" fragments that rank each
     * meal's rows in the server's favourite order.
     */
    public static final String PREFS_ORDERBY_BREAKFAST = "orderby_breakfast";
    public static final String PREFS_ORDERBY_LUNCH = "orderby_lunch";
    public static final String PREFS_ORDERBY_DINNER = "orderby_dinner";
    public static final String PREFS_ORDERBY_SNACK = "orderby_snack";


    TextView txtJudul, txtVersion, loadingStatus;
    /**
     * responObj is set by the update-database response and then read by updateSqliteMakanan on a
     * background thread; the two array fields are filled inside that task.
     */
    private JSONObject responObj;
    private JSONArray responnya, responArrayMakanan, responArrayKegiatan;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String currentVersion;
    String VersionName = "";
    String StoredVersionname = "";
    private String noAds = "tidak";
    private String uniqueID = null;
    /**
     * Local counts come from MakananRepo and online counts from getSettingData.php; if either
     * local count is below its online count, the update dialog appears, and the same numbers set
     * the ranges of the update request.
     */
    private int jumlahRecordLocal = 0, jumlahRecordOnline = 0;
    private int jumlahKegiatanLocal = 0, jumlahKegiatanOnline = 0;

    /**
     * Placeholders until the Remote Config fetch succeeds; on failure they are never read back
     * into preferences, so the previous stored values stay.
     */
    String remotePuasaMode = "";
    String remoteStartDate = "";
    String remoteEndDate = "";
    String remoteUpdate = "";
    String mysql_update_login = "";
    String mysql_update_diary = "";
    String remoteDiaryAds = "";
    String remoteDiaryPath = "";
    String remoteDiaryClickPath = "";
    String remotePrice = "tipe1";
    String fcmToken = "";
    String favoritDate = "";
    /**
     * Defaults used only until getSettingData.php answers; they are persisted only in the branch
     * where no database update is needed.
     */
    String adaPromosi = "0";
    String linkPromosi = "";
    String jumlahRating = "10000";
    String diskonReguler = "0";
    /**
     * Loaded from preferences in onAnimationEnd; the dates are expected as yyyy-MM-dd, and the
     * literal string "null" means no date.
     */
    String corporate_member = "tidak";
    String corp_start_date = "";
    String corp_end_date = "";
    /**
     * Built fresh from each favourite-menu response and written to preferences by whichever
     * settings-chain branch finishes.
     */
    String inClauseBreakfast = "";
    String inClauseLunch = "";
    String inClauseDinner = "";
    String inClauseSnack = "";

    String orderByBreakfast = "";
    String orderByLunch = "";
    String orderByDinner = "";
    String orderBySnack = "";

    private BillingClient mBillingClient;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Boxed value from preferences, compared with equals(true); getBoolean's default of false
     * keeps it non-null.
     */
    Boolean swFingerprint;
    ImageView imgLoader;

    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Analytics must be assigned before the first logMainEvent call, because both overloads
        // silently drop events while mFirebaseAnalytics is null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        logMainEvent("main_open");

        // The completion callback is empty, so nothing waits on ad SDK initialisation.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Any extras, even without a link, count as an intent launch for analytics; only a "link"
        // extra changes the flow.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            Bundle logIntentBundle = new Bundle();
            logIntentBundle.putString("has_link", getIntent().getStringExtra("link") != null ? "yes" : "no");
            logIntentBundle.putString("has_mode", getIntent().getStringExtra("mode") != null ? "yes" : "no");
            logMainEvent("main_open_from_intent", logIntentBundle);

            Bundle acquisitionBundle = new Bundle();
            acquisitionBundle.putString("entry_type", getIntent().getStringExtra("link") != null ? "deep_link" : "intent");
            acquisitionBundle.putString("has_link", getIntent().getStringExtra("link") != null ? "yes" : "no");
            acquisitionBundle.putString("has_mode", getIntent().getStringExtra("mode") != null ? "yes" : "no");
            logMainEvent("acquisition_entry", acquisitionBundle);

            // With a link, the screen redirects and finishes; finish() does not return from
            // onCreate, so billing, Remote Config and the biometric/loading setup below still run
            // for this instance.
            if(getIntent().getStringExtra("link") != null){
                Bundle deepLinkBundle = new Bundle();
                deepLinkBundle.putString("link", getIntent().getStringExtra("link") != null ? getIntent().getStringExtra("link") : "");
                deepLinkBundle.putString("mode", getIntent().getStringExtra("mode") != null ? getIntent().getStringExtra("mode") : "");
                logMainEvent("acquisition_deeplink_open", deepLinkBundle);

                if(getIntent().getStringExtra("mode") != null){
                    // A "mode" extra, whatever its value, means the link is treated as a YouTube
                    // video ID: first the vnd.youtube: scheme for the app, then the web watch URL.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + getIntent().getStringExtra("link")));
                    Intent w = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + getIntent().getStringExtra("link")));
                    // If no activity handles the app scheme, startActivity throws
                    // ActivityNotFoundException and the browser intent is used instead; the
                    // fallback itself is not guarded.
                    try {
                        logMainEvent("main_open_youtube_redirect");
                        startActivity(i);
                        finish();
                    } catch (ActivityNotFoundException ex) {
                        startActivity(w);
                        finish();
                    }
                }else{
                    logMainEvent("main_open_webview_redirect");
                    // Without "mode", the raw link is passed unchanged to WebviewActivity under
                    // the same extra name.
                    Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtra("link", getIntent().getStringExtra("link"));
                    startActivity(intent);
                    finish();
                }
            }
        }else{
            logMainEvent("main_open_without_intent");
            Bundle launcherBundle = new Bundle();
            launcherBundle.putString("entry_type", "launcher");
            launcherBundle.putString("has_link", "no");
            launcherBundle.putString("has_mode", "no");
            logMainEvent("acquisition_entry", launcherBundle);
            Log.d("intentnya","tidak ada");
        }

        // build_count counts launches: a stored 4 becomes 5; a first launch reads the default 0
        // and stores 1.
        settings = getSharedPreferences(PREFS_NAME, 0);
        Integer savedBuildCount = settings.getInt(PREFS_KEY_BUILD, 0);
        swFingerprint = settings.getBoolean(PREFS_KEY_SWITCH_FINGERPRINT, false);
        // The device ID is created before anything else reads preferences, and the price cache is
        // checked before the billing query can overwrite it.
        generateUUID();
        healCachedPricingIfNeeded();

        getFCMToken();
        Integer run = savedBuildCount + 1;

        editor = settings.edit();
        editor.putInt(PREFS_KEY_BUILD, run);
        editor.commit();

        loadingStatus = findViewById(R.id.loadingStatus);

        auth = FirebaseAuth.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();

        loadingStatus.setText("Menghubungkan ke Billing Library");
        // enablePendingPurchases is required by the library before build; setListener(this) routes
        // purchase updates to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result starts the price and purchase queries; any other code
                // leaves the cached prices and the noads flag as they were.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadingStatus.setText("Berhasil terhubung ke Billing Library");
                    Log.d("Billing Status", "connect");
                    Bundle connectBundle = new Bundle();
                    connectBundle.putString("response_code", String.valueOf(billingResult.getResponseCode()));
                    logMainEvent("billing_connect_success", connectBundle);

                    // Only three plans are priced here, all as subscriptions; the other SKU
                    // constants are used only when matching owned purchases.
                    ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(ITEM_SKU_1BULAN_NORMAL)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(ITEM_SKU_3BULAN)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(ITEM_SKU_6BULAN)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build()
                    );

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> queryProductDetailsList) {
                                    // A failed or null result skips the whole cache update and
                                    // only logs the response code.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && queryProductDetailsList != null) {
                                        Bundle detailsBundle = new Bundle();
                                        detailsBundle.putString("response_code", String.valueOf(billingResult.getResponseCode()));
                                        detailsBundle.putInt("product_count", queryProductDetailsList != null ? queryProductDetailsList.size() : 0);
                                        logMainEvent("billing_product_details_loaded", detailsBundle);

                                        settings = getSharedPreferences(PREFS_NAME, 0);
                                        editor = settings.edit();
                                        for (ProductDetails productDetails : queryProductDetailsList) {
                                            // Products without an offer or pricing phase are
                                            // skipped, so a single bad entry cannot stop the loop
                                            // or throw on get(0).
                                            if (productDetails == null
                                                    || productDetails.getProductId() == null
                                                    || productDetails.getSubscriptionOfferDetails() == null
                                                    || productDetails.getSubscriptionOfferDetails().isEmpty()
                                                    || productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases() == null
                                                    || productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() == null
                                                    || productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
                                                continue;
                                            }
                                            // The price comes from the first pricing phase of the
                                            // first offer, as the store formats it (currency
                                            // symbol and separators included).
                                            ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails()
                                                    .get(0)
                                                    .getPricingPhases()
                                                    .getPricingPhaseList()
                                                    .get(0);
                                            String price = pricingPhase.getFormattedPrice();
                                            // Unrecognised product IDs are ignored; each
                                            // recognised one overwrites its own key, so a plan
                                            // missing from the response keeps its old cached
                                            // price.
                                            if (ITEM_SKU_1BULAN_NORMAL.equals(productDetails.getProductId())) {
                                                editor.putString(PRICE_LOCAL_1BULAN, price);
                                            } else if (ITEM_SKU_3BULAN.equals(productDetails.getProductId())) {
                                                editor.putString(PRICE_LOCAL_3BULAN, price);
                                            } else if (ITEM_SKU_6BULAN.equals(productDetails.getProductId())) {
                                                editor.putString(PRICE_LOCAL_6BULAN, price);
                                            }
                                        }
                                        // One commit covers all matched products, even if none
                                        // matched.
                                        editor.commit();
                                    } else {
                                        Bundle failBundle = new Bundle();
                                        failBundle.putString("response_code", String.valueOf(billingResult.getResponseCode()));
                                        failBundle.putString("has_products", queryProductDetailsList != null ? "yes" : "no");
                                        logMainEvent("billing_product_details_failed", failBundle);
                                        Log.d("eligibleTrial", billingResult.getResponseCode() + "masuk sana");
                                    }
                                }
                            }
                    );
                    // Started right after the details request without waiting for it; the two
                    // callbacks may run in either order.
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                logMainEvent("billing_connect_disconnected");
                Toast.makeText(MainActivity.this, "Billing gagal dibuat", Toast.LENGTH_SHORT);
            }
        });

        loadingStatus.setText("Menghubungkan ke Firebase");
        // Fetches are throttled to once per 3600 seconds; inside that window fetchAndActivate
        // completes with the already cached values.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // The listener is bound to this activity, so it is dropped if the activity stops before
        // the fetch completes.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            loadingStatus.setText("Terhubung ke Firebase");
                            boolean updated = task.getResult();
                            // FirebaseRemoteConfig.getString returns an empty string for a missing
                            // key, so remotePrice can lose its "tipe1" default here.
                            remotePuasaMode = mFirebaseRemoteConfig.getString("puasa_mode");
                            remoteStartDate = mFirebaseRemoteConfig.getString("puasa_start_date");
                            remoteEndDate = mFirebaseRemoteConfig.getString("puasa_end_date");
                            remoteUpdate = mFirebaseRemoteConfig.getString("remote_update");
                            mysql_update_login = mFirebaseRemoteConfig.getString("mysql_update_login");
                            mysql_update_diary = mFirebaseRemoteConfig.getString("mysql_update_diary");
                            remoteDiaryAds = mFirebaseRemoteConfig.getString("remote_diary_ads");
                            remotePrice = mFirebaseRemoteConfig.getString("remote_price");
                            remoteDiaryPath = mFirebaseRemoteConfig.getString("remote_diary_path");
                            remoteDiaryClickPath = mFirebaseRemoteConfig.getString("remote_diary_click_path");

                            // All ten values are written together; a failed fetch writes none, so
                            // readers see either the whole new set or the previous one.
                            settings = getSharedPreferences(PREFS_NAME, 0);
                            editor = settings.edit();
                            editor.putString(PREFS_KEY_REMOTE_PUASA, remotePuasaMode);
                            editor.putString(PREFS_KEY_REMOTE_PUASA_START, remoteStartDate);
                            editor.putString(PREFS_KEY_REMOTE_PUASA_END, remoteEndDate);
                            editor.putString(PREFS_KEY_REMOTE_UPDATE, remoteUpdate);
                            editor.putString(PREFS_KEY_MYSQL_UPDATE_LOGIN, mysql_update_login);
                            editor.putString(PREFS_KEY_MYSQL_UPDATE_DIARY, mysql_update_diary);
                            editor.putString(PREFS_KEY_REMOTE_DIARY_ADS, remoteDiaryAds);
                            editor.putString(PREFS_KEY_REMOTE_PRICE, remotePrice);
                            editor.putString(PREFS_KEY_REMOTE_DIARY_PATH, remoteDiaryPath);
                            editor.putString(PREFS_KEY_REMOTE_DIARY_CLICK_PATH, remoteDiaryClickPath);
                            editor.commit();

                        }
                    }
                });

        // Cek FingerPrint
        executor = ContextCompat.getMainExecutor(this);
        // Callbacks run on the main executor, so they can touch views and start activities
        // directly.
        biometricPrompt = new BiometricPrompt(MainActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Any error, including the user tapping the "Batal" negative button, leaves the
                // screen through back navigation instead of loading.
                onBackPressed();
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A successful scan is the only route to procedureLoad when the fingerprint switch
                // is on.
                procedureLoad();
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed scan shows a toast, and the prompt stays open for another attempt.
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(), "Otentikasi Sidik Jari Gagal !!",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // The negative button text is required because device credentials are not allowed as a
        // fallback.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Hitung Kalori Terkunci")
                .setDescription("Sentuh Sensor Sidik Jari")
                .setNegativeButtonText("Batal")
                .build();

        // Only strong biometrics count; a device with just weak biometrics reaches the default
        // branch and loads without a prompt.
        BiometricManager biometricManager = BiometricManager.from(this);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                // With the switch off, the prompt is skipped even though hardware is present.
                if(swFingerprint.equals(true)) {
                    biometricPrompt.authenticate(promptInfo);
                }else{
                    procedureLoad();
                }
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e("MY_APP_TAG", "No biometric features available on this device.");
                procedureLoad();
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                procedureLoad();
                break;
            // Covers statuses such as no enrolled fingerprints, so users who enabled the switch
            // but removed their fingerprints are not locked out.
            default:
                Log.e("MY_APP_TAG", "Biometric features diluar semua");
                procedureLoad();
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Bundle purchaseBundle = new Bundle();
        purchaseBundle.putString("response_code", String.valueOf(billingResult.getResponseCode()));
        purchaseBundle.putInt("purchase_count", list != null ? list.size() : 0);
        logMainEvent("billing_purchase_update", purchaseBundle);
        Log.d("pesan", "onPurchasesUpdated() response: " + billingResult.getResponseCode());
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        Bundle ackBundle = new Bundle();
        ackBundle.putString("response_code", String.valueOf(billingResult.getResponseCode()));
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            logMainEvent("billing_ack_success", ackBundle);
        } else {
            logMainEvent("billing_ack_failed", ackBundle);
        }
    }

    /**
     * Both overloads do nothing while analytics is unset, so they are safe to call before
     * initialisation.
     */
    private void logMainEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    /**
     * A null params bundle is replaced by an empty one, since logEvent is always given a bundle.
     */
    private void logMainEvent(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params == null ? new Bundle() : params);
    }

    /**
     * Swaps the cached 3- and 6-month prices when the 3-month one is numerically larger, then logs
     * the values found before the swap. A missing key reads as "0" and gives 0, so the swap needs
     * both prices cached.
     */
    private void healCachedPricingIfNeeded() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        String price3m = prefs.getString(PRICE_LOCAL_3BULAN, "0");
        String price6m = prefs.getString(PRICE_LOCAL_6BULAN, "0");
        long p3m = extractDigitsAsLong(price3m);
        long p6m = extractDigitsAsLong(price6m);
        // Example: 3-month "IDR 67.000" gives 67000 and 6-month "IDR 36.000" gives 36000; 67000 >
        // 36000, so the two strings trade keys. Equal values are left alone.
        if (p3m > 0 && p6m > 0 && p3m > p6m) {
            // apply writes asynchronously; the values are already in memory, so the billing
            // callback's later edits build on the swapped state.
            prefs.edit()
                    .putString(PRICE_LOCAL_3BULAN, price6m)
                    .putString(PRICE_LOCAL_6BULAN, price3m)
                    .apply();
            Bundle bundle = new Bundle();
            bundle.putString("old_price_3m", price3m == null ? "" : price3m);
            bundle.putString("old_price_6m", price6m == null ? "" : price6m);
            logMainEvent("billing_price_cache_healed", bundle);
        }
    }

    /**
     * Turns a formatted price into a number by keeping only ASCII digits; null, empty or
     * digit-free text gives 0.
     */
    private long extractDigitsAsLong(String text) {
        if (text == null || text.isEmpty()) {
            return 0L;
        }
        // Decimal and group separators are both removed: "IDR 36.000" becomes 36000, and "Rp
        // 1.234,50" becomes 123450, not 1234.
        String digitsOnly = text.replaceAll("[^0-9]", "");
        if (digitsOnly.isEmpty()) {
            return 0L;
        }
        // More than 18–19 digits overflows a long; parseLong throws and the result is 0, which the
        // caller treats as no price.
        try {
            return Long.parseLong(digitsOnly);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Logs the same source and state twice under two event names; only the second event replaces
     * null values with empty strings.
     */
    private void logLaunchToDiary(String source, String updateState) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("update_state", updateState);
        logMainEvent("launch_complete_go_to_diary", bundle);
        Bundle landingBundle = new Bundle();
        landingBundle.putString("source", source == null ? "" : source);
        landingBundle.putString("update_state", updateState == null ? "" : updateState);
        logMainEvent("acquisition_landing_home", landingBundle);
    }

    /**
     * Builds a 2-second fade-in for the title, version text and logo; the whole loading chain
     * starts from the animation's end callback, so nothing loads before the fade finishes.
     */
    private void procedureLoad(){
        AlphaAnimation fade_in = new AlphaAnimation((float) 0.0, (float) 1.0);
        fade_in.setDuration(2000);
        fade_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs first, so the version-news flag is reset before any other screen can read
                // it.
                CheckFirstRun();
                settings = getSharedPreferences(PREFS_NAME, 0);
                favoritDate = settings.getString(PREFS_FAV_DATE, "");
                corporate_member = settings.getString(PREFS_KEY_CORPORATE_MEMBER, "tidak");
                corp_start_date = settings.getString(PREFS_KEY_DATE_CORP_START, "");
                corp_end_date = settings.getString(PREFS_KEY_DATE_CORP_END, "");
                // If parsing fails, for example when no favourite date is stored, favDate keeps
                // the current time; before() compares only year and day of year.
                Calendar now = Calendar.getInstance();
                Calendar favDate = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                try {
                    favDate.setTime(formatter.parse(favoritDate));
                    now.set(Calendar.HOUR_OF_DAY, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                favoritDate = "";
                if(before(favDate, now) || favoritDate.equals("")){
                    loadingStatus.setText("Mengambil Data dari Hitung Kalori");
                    // A shared queue from ApplicationClass, reused for every request in this
                    // chain.
                    RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());

                    String urlall = "";
                    try {
                        // If a resource lookup fails, urlall stays empty and Volley reports the
                        // failure to the error listener, which still continues to the diary.
                        urlall = getString(R.string.urlupdate)+"/update/allFavoritMenu.php?token="+getString(R.string.token)+"";
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    StringRequest dataReq = new StringRequest(Request.Method.GET, urlall, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                loadingStatus.setText("Terhubung ke Hitung Kalori");

                                // Each meal array has 20 slots and is written by row index, so the
                                // response may hold at most 20 rows; slots not filled stay null
                                // and are emitted below as the text 'null'.
                                String[] val_breakfast = new String[20];
                                String[] val_lunch = new String[20];
                                String[] val_dinner = new String[20];
                                String[] val_snack = new String[20];

                                // Every row must carry all four keys; a missing one throws
                                // JSONException and takes the catch path, which skips the settings
                                // request.
                                JSONArray json = new JSONArray(response);
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsonObject = json.getJSONObject(i);
                                    val_breakfast[i] = jsonObject.getString("breakfast");
                                    val_lunch[i] = jsonObject.getString("lunch");
                                    val_dinner[i] = jsonObject.getString("dinner");
                                    val_snack[i] = jsonObject.getString("snack");
                                }

                                // xstatus suppresses the comma before the first value. With
                                // breakfast IDs 12 and 7 and 18 empty slots:
                                // "('12','7','null',...)", 20 quoted entries in all. Values are
                                // inserted without escaping.
                                boolean xstatus = true;
                                inClauseBreakfast = "(";
                                for (String value : val_breakfast) {
                                    if(xstatus) {
                                        xstatus = false;
                                    } else {
                                        inClauseBreakfast = inClauseBreakfast + ",";
                                    }
                                    inClauseBreakfast = inClauseBreakfast + "'"+value+"'";
                                }
                                inClauseBreakfast = inClauseBreakfast+")";

                                // Ranks follow array position: " ORDER BY CASE a.makanan_id  WHEN
                                // '12' THEN 1 WHEN '7' THEN 2 WHEN 'null' THEN 3 ... END", up to
                                // THEN 20.
                                orderByBreakfast = " ORDER BY CASE a.makanan_id ";
                                int urutan = 1;
                                for (String value : val_breakfast) {
                                    orderByBreakfast = orderByBreakfast.concat(" WHEN '"+value+"' THEN "+urutan);
                                    urutan++;
                                }
                                orderByBreakfast = orderByBreakfast.concat(" END");

                                // Lunch, dinner and snack repeat the breakfast construction on
                                // their own arrays; the same flag is reset to true before each.
                                xstatus = true;
                                inClauseLunch = "(";
                                for (String value : val_lunch) {
                                    if(xstatus) {
                                        xstatus = false;
                                    } else {
                                        inClauseLunch = inClauseLunch + ",";
                                    }
                                    inClauseLunch = inClauseLunch + "'"+value+"'";
                                }
                                inClauseLunch = inClauseLunch+")";

                                orderByLunch = " ORDER BY CASE a.makanan_id ";
                                int urutanlunch = 1;
                                for (String value : val_lunch) {
                                    orderByLunch = orderByLunch.concat(" WHEN '"+value+"' THEN "+urutanlunch);
                                    urutanlunch++;
                                }
                                orderByLunch = orderByLunch.concat(" END");

                                xstatus = true;
                                inClauseDinner = "(";
                                for (String value : val_dinner) {
                                    if(xstatus) {
                                        xstatus = false;
                                    } else {
                                        inClauseDinner = inClauseDinner + ",";
                                    }
                                    inClauseDinner = inClauseDinner + "'"+value+"'";
                                }
                                inClauseDinner = inClauseDinner+")";

                                orderByDinner = " ORDER BY CASE a.makanan_id ";
                                int urutandinner = 1;
                                for (String value : val_dinner) {
                                    orderByDinner = orderByDinner.concat(" WHEN '"+value+"' THEN "+urutandinner);
                                    urutandinner++;
                                }
                                orderByDinner = orderByDinner.concat(" END");

                                xstatus = true;
                                inClauseSnack = "(";
                                for (String value : val_snack) {
                                    if(xstatus) {
                                        xstatus = false;
                                    } else {
                                        inClauseSnack = inClauseSnack + ",";
                                    }
                                    inClauseSnack = inClauseSnack + "'"+value+"'";
                                }
                                inClauseSnack = inClauseSnack+")";

                                orderBySnack = " ORDER BY CASE a.makanan_id ";
                                int urutansnack = 1;
                                for (String value : val_snack) {
                                    orderBySnack = orderBySnack.concat(" WHEN '"+value+"' THEN "+urutansnack);
                                    urutansnack++;
                                }
                                orderBySnack = orderBySnack.concat(" END");

                                loadingStatus.setText("Mengambil data makanan dari Hitung Kalori");
                                RequestQueue queue;
                                queue = ApplicationClass.getRequestQueue(getApplicationContext());

                                String url = "";
                                try {
                                    url = getString(R.string.urlupdate)+"/update/getSettingData.php?token="+getString(R.string.token)+"";
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                // The settings response must contain jumlah_data,
                                // jumlah_data_kegiatan, promotion_status, promotion_image,
                                // jumlah_get_rating and diskon_reguler; any missing key throws and
                                // goes to the JSON catch.
                                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(response);
                                            MakananRepo rep = new MakananRepo(getApplicationContext());
                                            // A new repository is created on the UI thread only to
                                            // read the two local counts.
                                            jumlahRecordLocal = rep.getLastRecordMakanan();
                                            jumlahRecordOnline = jsonObj.getInt("jumlah_data");
                                            jumlahKegiatanLocal = rep.getJumlahRecordKegiatan();
                                            jumlahKegiatanOnline = jsonObj.getInt("jumlah_data_kegiatan");
                                            adaPromosi = jsonObj.getString("promotion_status");
                                            linkPromosi = jsonObj.getString("promotion_image");
                                            jumlahRating = jsonObj.getString("jumlah_get_rating");
                                            diskonReguler = jsonObj.getString("diskon_reguler");

                                            Log.d("jumlah kegiatan lokal", String.valueOf(jumlahRecordLocal));
                                            Log.d("jumlah kegiatan online", String.valueOf(jumlahRecordOnline));
                                            // Both local counts must reach their online counts to
                                            // skip the update. Example: foods 150/150 and
                                            // activities 40/40 skip it; foods 120/150 show the
                                            // dialog even if activities match.
                                            if(jumlahRecordLocal >= jumlahRecordOnline && jumlahKegiatanLocal >= jumlahKegiatanOnline){
                                                // Membership is re-checked only in this branch;
                                                // after an update prompt, the stored noads value is
                                                // left as it was.
                                                if(corporate_member.equals("ya")){
                                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                                    Calendar ds_corp = Calendar.getInstance();
                                                    Calendar de_corp = Calendar.getInstance();
                                                    Calendar now_corp = Calendar.getInstance();
                                                    try {
                                                        // The literal "null" and unparsable text both leave
                                                        // the calendar at the moment it was created.
                                                        if(!corp_start_date.equals("null")) {
                                                            ds_corp.setTime(inputFormat.parse(corp_start_date));
                                                        }
                                                        if(!corp_end_date.equals("null")) {
                                                            de_corp.setTime(inputFormat.parse(corp_end_date));
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    // The end date parses to midnight at the start of
                                                    // that day, so membership counts as expired from the
                                                    // first moment of the end day. On expiry both noads
                                                    // and corporate_member become "tidak"; otherwise
                                                    // noads becomes "ya".
                                                    if(now_corp.after(de_corp)){
                                                        editor = settings.edit();
                                                        editor.putString("noads", "tidak");
                                                        editor.putString("corporate_member", "tidak");
                                                        editor.commit();
                                                    }else{
                                                        editor = settings.edit();
                                                        editor.putString("noads", "ya");
                                                        editor.commit();
                                                    }
                                                }
                                                // Promotion values are saved only here, while the
                                                // clauses and today's date are also saved in every
                                                // update-prompt branch.
                                                loadingStatus.setText("Semua Modul berhasil diload");
                                                editor = settings.edit();
                                                editor.putString(PREFS_PROMOSI, adaPromosi);
                                                editor.putString(PREFS_PROMOSI_LINK, linkPromosi);
                                                editor.putString(PREFS_JUMLAH_GET_RATING, jumlahRating);
                                                editor.putString(PREFS_DISKON_REGULER, diskonReguler);
                                                editor.putString(PREFS_INCLAUSE_BREAKFAST, inClauseBreakfast);
                                                editor.putString(PREFS_INCLAUSE_LUNCH, inClauseLunch);
                                                editor.putString(PREFS_INCLAUSE_DINNER, inClauseDinner);
                                                editor.putString(PREFS_INCLAUSE_SNACK, inClauseSnack);
                                                editor.putString(PREFS_ORDERBY_BREAKFAST, orderByBreakfast);
                                                editor.putString(PREFS_ORDERBY_LUNCH, orderByLunch);
                                                editor.putString(PREFS_ORDERBY_DINNER, orderByDinner);
                                                editor.putString(PREFS_ORDERBY_SNACK, orderBySnack);
                                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                editor.putString(PREFS_FAV_DATE, formatter.format(new Date()));
                                                editor.commit();

                                                // The dialog is shown only while the activity is
                                                // alive, but dismissed without that check once the
                                                // worker finishes.
                                                ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                                dialog.setMessage("Mempersiapkan data...");
                                                dialog.setCancelable(false);
                                                if (!isFinishing() && !isDestroyed()) {
                                                    dialog.show();
                                                }

                                                // getWritableDatabase on a new DataBaseHelper runs
                                                // off the UI thread; the diary opens only after it
                                                // returns, and this activity finishes.
                                                new Thread(() -> {
                                                    DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                                    db_create.getWritableDatabase();
                                                    runOnUiThread(() -> {
                                                        dialog.dismiss();
                                                        logLaunchToDiary("main_activity", "no_update_needed");
                                                        Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    });
                                                }).start();

                                            }else{
                                                // The dialog cannot be dismissed by tapping outside,
                                                // so one of the two buttons decides the path.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                                builder.setMessage("Terdapat data makanan baru dari Hitung Kalori, lakukan update data makanan sekarang ?");
                                                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                                        String url = "";
                                                        try {
                                                            // The ranges come straight from the counts. Example:
                                                            // local 120, online 150, activities 40 and 40 give
                                                            // fromId=120&toId=150&fromKegiatanId=40&toKegiatanId=40.
                                                            url = getString(R.string.urlupdate)+"/update/updateDatabaseMakanan.php?token="+getString(R.string.token)+"&fromId="+jumlahRecordLocal+"&toId="+jumlahRecordOnline+"&fromKegiatanId="+jumlahKegiatanLocal+"&toKegiatanId="+jumlahKegiatanOnline+"";
                                                        } catch (Exception e2) {
                                                            e2.printStackTrace();
                                                        }
                                                        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        try {
                                                                            // responObj is the hand-off to the AsyncTask; it
                                                                            // must be set before execute.
                                                                            responObj = new JSONObject(response);
                                                                            // The insert task is not awaited: preferences are
                                                                            // saved and the diary is launched while rows may
                                                                            // still be inserting in the background.
                                                                            new updateSqliteMakanan().execute();
                                                                            editor = settings.edit();
                                                                            editor.putString(PREFS_INCLAUSE_BREAKFAST, inClauseBreakfast);
                                                                            editor.putString(PREFS_INCLAUSE_LUNCH, inClauseLunch);
                                                                            editor.putString(PREFS_INCLAUSE_DINNER, inClauseDinner);
                                                                            editor.putString(PREFS_INCLAUSE_SNACK, inClauseSnack);
                                                                            editor.putString(PREFS_ORDERBY_BREAKFAST, orderByBreakfast);
                                                                            editor.putString(PREFS_ORDERBY_LUNCH, orderByLunch);
                                                                            editor.putString(PREFS_ORDERBY_DINNER, orderByDinner);
                                                                            editor.putString(PREFS_ORDERBY_SNACK, orderBySnack);
                                                                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                                            editor.putString(PREFS_FAV_DATE, formatter.format(new Date()));
                                                                            editor.commit();

                                                                            ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                                                            dialog.setMessage("Mempersiapkan data...");
                                                                            dialog.setCancelable(false);
                                                                            if (!isFinishing() && !isDestroyed()) {
                                                                                dialog.show();
                                                                            }

                                                                            new Thread(() -> {
                                                                                DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                                                                db_create.getWritableDatabase();
                                                                                runOnUiThread(() -> {
                                                                                    dialog.dismiss();
                                                                                    logLaunchToDiary("main_activity", "update_success");
                                                                                    Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                });
                                                                            }).start();

                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                            loadingStatus.setText("Ada modul yang gagal di Load");
                                                                            editor = settings.edit();
                                                                            editor.putString(PREFS_INCLAUSE_BREAKFAST, inClauseBreakfast);
                                                                            editor.putString(PREFS_INCLAUSE_LUNCH, inClauseLunch);
                                                                            editor.putString(PREFS_INCLAUSE_DINNER, inClauseDinner);
                                                                            editor.putString(PREFS_INCLAUSE_SNACK, inClauseSnack);

                                                                            editor.putString(PREFS_ORDERBY_BREAKFAST, orderByBreakfast);
                                                                            editor.putString(PREFS_ORDERBY_LUNCH, orderByLunch);
                                                                            editor.putString(PREFS_ORDERBY_DINNER, orderByDinner);
                                                                            editor.putString(PREFS_ORDERBY_SNACK, orderBySnack);
                                                                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                                            editor.putString(PREFS_FAV_DATE, formatter.format(new Date()));
                                                                            editor.commit();

                                                                            ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                                                            dialog.setMessage("Mempersiapkan data...");
                                                                            dialog.setCancelable(false);
                                                                            if (!isFinishing() && !isDestroyed()) {
                                                                                dialog.show();
                                                                            }

                                                                            new Thread(() -> {
                                                                                DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                                                                db_create.getWritableDatabase();
                                                                                runOnUiThread(() -> {
                                                                                    dialog.dismiss();
                                                                                    logLaunchToDiary("main_activity", "update_json_error_continue");
                                                                                    Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                });
                                                                            }).start();
                                                                        }
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                            // A failed update request saves the same preferences
                                                            // and proceeds, so the local counts stay lower and
                                                            // the prompt appears again on a later launch.
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                Log.d("Error Volley", "Gagal mengambil data dari server !!");
                                                                error.printStackTrace();
                                                                loadingStatus.setText("Koneksi internet bermasalah, update database gagal");
                                                                editor = settings.edit();
                                                                editor.putString(PREFS_INCLAUSE_BREAKFAST, inClauseBreakfast);
                                                                editor.putString(PREFS_INCLAUSE_LUNCH, inClauseLunch);
                                                                editor.putString(PREFS_INCLAUSE_DINNER, inClauseDinner);
                                                                editor.putString(PREFS_INCLAUSE_SNACK, inClauseSnack);
                                                                editor.putString(PREFS_ORDERBY_BREAKFAST, orderByBreakfast);
                                                                editor.putString(PREFS_ORDERBY_LUNCH, orderByLunch);
                                                                editor.putString(PREFS_ORDERBY_DINNER, orderByDinner);
                                                                editor.putString(PREFS_ORDERBY_SNACK, orderBySnack);
                                                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                                editor.putString(PREFS_FAV_DATE, formatter.format(new Date()));
                                                                editor.commit();

                                                                ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                                                dialog.setMessage("Mempersiapkan data...");
                                                                dialog.setCancelable(false);
                                                                if (!isFinishing() && !isDestroyed()) {
                                                                    dialog.show();
                                                                }

                                                                new Thread(() -> {
                                                                    DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                                                    db_create.getWritableDatabase();
                                                                    runOnUiThread(() -> {
                                                                        dialog.dismiss();
                                                                        logLaunchToDiary("main_activity", "update_network_error_continue");
                                                                        Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    });
                                                                }).start();
                                                            }
                                                        });
                                                        queue.add(postRequest);
                                                    }
                                                });
                                                // Declining saves the clauses and date and goes to
                                                // the diary; nothing records the refusal, so the
                                                // prompt returns whenever the counts still differ.
                                                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int id) {
                                                        dialogInterface.cancel();
                                                        loadingStatus.setText("Semua Modul berhasil diload");
                                                        editor = settings.edit();
                                                        editor.putString(PREFS_INCLAUSE_BREAKFAST, inClauseBreakfast);
                                                        editor.putString(PREFS_INCLAUSE_LUNCH, inClauseLunch);
                                                        editor.putString(PREFS_INCLAUSE_DINNER, inClauseDinner);
                                                        editor.putString(PREFS_INCLAUSE_SNACK, inClauseSnack);
                                                        editor.putString(PREFS_ORDERBY_BREAKFAST, orderByBreakfast);
                                                        editor.putString(PREFS_ORDERBY_LUNCH, orderByLunch);
                                                        editor.putString(PREFS_ORDERBY_DINNER, orderByDinner);
                                                        editor.putString(PREFS_ORDERBY_SNACK, orderBySnack);
                                                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                        editor.putString(PREFS_FAV_DATE, formatter.format(new Date()));
                                                        editor.commit();

                                                        ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                                        dialog.setMessage("Mempersiapkan data...");
                                                        dialog.setCancelable(false);
                                                        if (!isFinishing() && !isDestroyed()) {
                                                            dialog.show();
                                                        }

                                                        new Thread(() -> {
                                                            DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                                            db_create.getWritableDatabase();
                                                            runOnUiThread(() -> {
                                                                dialog.dismiss();
                                                                logLaunchToDiary("main_activity", "update_declined_continue");
                                                                Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            });
                                                        }).start();
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                // Showing a dialog on a finishing activity would
                                                // throw, so the check guards that; in that case no
                                                // branch runs.
                                                if(!isFinishing()){
                                                    builder.show();
                                                }
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                            loadingStatus.setText("Ada modul yang gagal di Load");

                                            ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                            dialog.setMessage("Mempersiapkan data...");
                                            dialog.setCancelable(false);
                                            if (!isFinishing() && !isDestroyed()) {
                                                dialog.show();
                                            }

                                            new Thread(() -> {
                                                DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                                db_create.getWritableDatabase();
                                                runOnUiThread(() -> {
                                                    dialog.dismiss();
                                                    logLaunchToDiary("main_activity", "setting_json_error_continue");
                                                    Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                });
                                            }).start();

                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    // On a settings network failure the built clauses are also
                                    // discarded, since no preferences are written.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Error Volley", "Gagal mengambil data dari server !!");
                                        error.printStackTrace();

                                        ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                        dialog.setMessage("Mempersiapkan data...");
                                        dialog.setCancelable(false);
                                        if (!isFinishing() && !isDestroyed()) {
                                            dialog.show();
                                        }

                                        new Thread(() -> {
                                            DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                            db_create.getWritableDatabase();
                                            runOnUiThread(() -> {
                                                dialog.dismiss();
                                                logLaunchToDiary("main_activity", "setting_network_error_continue");
                                                Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                                startActivity(intent);
                                                finish();
                                            });
                                        }).start();

                                    }
                                });

                                // 5-second timeout with one retry; Volley adds timeout × 1.0
                                // before the retry, so the second attempt waits 10 seconds.
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
                                queue.add(jsonObjectRequest);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();

                                ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                                dialog.setMessage("Mempersiapkan data...");
                                dialog.setCancelable(false);
                                if (!isFinishing() && !isDestroyed()) {
                                    dialog.show();
                                }

                                new Thread(() -> {
                                    DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                    db_create.getWritableDatabase();
                                    runOnUiThread(() -> {
                                        dialog.dismiss();
                                        Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                        startActivity(intent);
                                        finish();
                                    });
                                }).start();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                            dialog.setMessage("Mempersiapkan data...");
                            dialog.setCancelable(false);
                            if (!isFinishing() && !isDestroyed()) {
                                dialog.show();
                            }

                            new Thread(() -> {
                                DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                                db_create.getWritableDatabase();
                                runOnUiThread(() -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                });
                            }).start();

                        }
                    });
                    // Same policy as the settings request: one retry, 10-second second attempt.
                    dataReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
                    queue.add(dataReq);

                }else{
                    loadingStatus.setText("Semua Modul berhasil diload");

                    ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                    dialog.setMessage("Mempersiapkan data...");
                    dialog.setCancelable(false);
                    if (!isFinishing() && !isDestroyed()) {
                        dialog.show();
                    }

                    new Thread(() -> {
                        DataBaseHelper db_create = new DataBaseHelper(getApplicationContext());
                        db_create.getWritableDatabase();
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                            startActivity(intent);
                            finish();
                        });
                    }).start();

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        txtJudul = findViewById(R.id.txtWelcome);
        txtJudul.setText("Hitung Kalori");
        txtJudul.setAnimation(fade_in);

        txtVersion = findViewById(R.id.txtVersion);
        // The version label is fixed text, separate from the package versionName that
        // CheckFirstRun stores.
        txtVersion.setText("Versi 3.5a");
        txtVersion.setAnimation(fade_in);

        imgLoader = findViewById(R.id.imgLoader);

        // Two-pass decode: the first pass reads only the image dimensions into options, so the
        // sample size can be chosen before any pixels are loaded.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.logo_hitung_kalori_round_new, options);
        // A 720×720 target; the sample size chosen here divides both dimensions in the second
        // decode.
        options.inSampleSize = calculateInSampleSize(options, 720, 720);

        options.inJustDecodeBounds = false;
        final Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.logo_hitung_kalori_round_new, options);

        imgLoader.setImageBitmap(background);
        imgLoader.setAnimation(fade_in);

    }

    /**
     * Inserts the rows from the update response into the local database off the UI thread and
     * shows progress in loadingStatus.
     */
    private class updateSqliteMakanan extends AsyncTask < Void, String, String>  {

        @Override
        protected String doInBackground(Void...voids) {
            try
            {
                // Rows are inserted one by one with no transaction, so a failure partway leaves
                // the earlier rows stored.
                if(responObj.has("makanan")) {
                    responArrayMakanan = responObj.getJSONArray("makanan");
                    for (int f = 0; f < responArrayMakanan.length(); f++) {
                        Makanan addMenu = new Makanan();
                        JSONObject jsonobject = responArrayMakanan.getJSONObject(f);
                        addMenu.makanan_id = jsonobject.getString("makanan_id");
                        addMenu.makanan_manufacturer = jsonobject.getString("makanan_manufacturer");
                        addMenu.makanan_nama = jsonobject.getString("makanan_nama");
                        addMenu.makanan_takaran = jsonobject.getString("makanan_takaran");
                        addMenu.makanan_link = jsonobject.getString("makanan_link");
                        addMenu.makanan_kalori = jsonobject.getString("makanan_kalori");
                        addMenu.makanan_karb = jsonobject.getString("makanan_karb");
                        addMenu.makanan_lemak = jsonobject.getString("makanan_lemak");
                        addMenu.makanan_protein = jsonobject.getString("makanan_prot");

                        // A fresh repository is created for every row.
                        MakananRepo rep = new MakananRepo(getApplicationContext());
                        rep.insertMakananDatabase(addMenu);

                        // The total is the gap between counts, not the array length. Example:
                        // local 120, online 150 gives "Update Data Makanan 1 dari 30".
                        publishProgress("Update Data Makanan " + (f+1) + " dari "+ (jumlahRecordOnline-jumlahRecordLocal));
                    }
                }

                if(responObj.has("kegiatan")) {
                    responArrayKegiatan = responObj.getJSONArray("kegiatan");
                    for (int f = 0; f < responArrayKegiatan.length(); f++) {
                        // Activity rows reuse the Makanan model, filling only its kegiatan fields;
                        // the met value comes from kegiatan_met_jam.
                        Makanan addKegiatan = new Makanan();
                        JSONObject jsonobject = responArrayKegiatan.getJSONObject(f);
                        addKegiatan.kegiatan_nama = jsonobject.getString("kegiatan_nama");
                        addKegiatan.kegiatan_met = jsonobject.getString("kegiatan_met_jam");
                        addKegiatan.kegiatan_met_menit = jsonobject.getString("kegiatan_met_menit");
                        addKegiatan.kegiatan_kategori = jsonobject.getString("kegiatan_kategori");

                        MakananRepo rep = new MakananRepo(getApplicationContext());
                        rep.insertMasterKegiatan(addKegiatan);

                        publishProgress("Update Data Kegiatan " + (f+1) + " dari "+ (jumlahKegiatanOnline-jumlahKegiatanLocal));
                    }
                }

                // Reached only when both sections parse; any JSONException falls through to the
                // failure message.
                return "Database Makanan berhasil diupdate";

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "Database Makanan gagal diupdate";
        }
        @Override
        protected void onProgressUpdate(String...progress) {
            loadingStatus.setText(progress[0]);
        }

        @Override
        protected void onPostExecute(String hasil) {
            loadingStatus.setText(hasil);
        }
    }

    /**
     * Returns "Version: " followed by the package versionName, or null if the package cannot be
     * found; only cls's package name is used.
     */
    public static String getVersionName(Context context, Class<?> cls) {
        try {
            ComponentName comp = new ComponentName(context, cls);
            PackageInfo pinfo = context
                    .getPackageManager()
                    .getPackageInfo(comp.getPackageName(), 0);
            return "Version: " + pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Rebuilds the ad-free flag from the subscriptions the store reports as owned: each one is
     * acknowledged, and any recognised product ID sets noads to "ya" with its order ID.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Assumes a non-null list; a non-empty list clears the flag first, so only
                        // a recognised subscription can turn it back on.
                        if(!purchases.isEmpty()){
                            // Reset status, lalu aktifkan lagi hanya untuk langganan yang dikenali
                            SharedPreferences resetPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                            // Written only when currently "ya", which saves a commit when the flag
                            // is already off.
                            if (resetPrefs.getString("noads", "tidak").equals("ya")) {
                                SharedPreferences.Editor resetEditor = resetPrefs.edit();
                                resetEditor.putString("noads", "tidak");
                                resetEditor.commit();
                            }
                            for (Purchase purchase : purchases) {
                                // Every purchase is sent for acknowledgement, even if already
                                // acknowledged, and the empty listener ignores the result.
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    }
                                };
                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                // Every branch writes the same values; with several recognised
                                // purchases, the last one in the list sets orderid.
                                if(purchase.getSkus().contains(ITEM_SKU_ADREMOVAL)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_ADREMOVAL2)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_ADREMOVAL3)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_ADREMOVAL_TAHUN)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_1BULAN_NORMAL)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_1BULAN)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_3BULAN)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_6BULAN)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_1TAHUN)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }else if(purchase.getSkus().contains(ITEM_SKU_1TAHUN_trial)){
                                    SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", 0);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("noads", "ya");
                                    editor.putString("orderid", purchase.getOrderId());
                                    editor.commit();
                                }
                            }
                        }else{
                            // With no owned subscriptions the flag is forced off, which also
                            // overrides a corporate "ya" written earlier in the same launch.
                            settings = getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
                            editor = settings.edit();
                            editor.putString("noads", "tidak");
                            editor.commit();
                        }
                    }
                });
    }

    /**
     * Returns quickly if the field is set; otherwise loads PREF_UNIQUE_ID or creates and commits a
     * random UUID, so the ID stays the same across launches until the data is cleared.
     */
    public void generateUUID() {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
            uniqueID = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueID);
                editor.commit();
            }
        }
    }

    /**
     * Asks Firebase Messaging for a token only when none is cached; the token is saved when the
     * task completes, so it is not available during this onCreate.
     */
    public void getFCMToken(){
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        fcmToken = sharedPrefs.getString(PREF_TOKEN_FCM, "");
        if (fcmToken == "") {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure nothing is stored, so the request is repeated on the next
                            // launch.
                            if (!task.isSuccessful()) {
                                Log.w("error", "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new FCM token
                            String token = task.getResult();
                            fcmToken = token;
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString(PREF_TOKEN_FCM, fcmToken);
                            editor.commit();
                        }
                    });
        }
    }

    /**
     * Sets version_news to "0" on a first install or when the package version differs from the
     * stored one, then always stores the current version string.
     */
    public void CheckFirstRun() {
        VersionName = getVersionName(this, MainActivity.class);
        SharedPreferences sharedPrefs = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        StoredVersionname = sharedPrefs.getString("version", "");
        // No stored version means a fresh install or cleared data.
        if(StoredVersionname == null || StoredVersionname.length() == 0){
            // Ini Pertama Kali Install (Bisa untuk Reset Aplikasi karena uninstall)
            sharedPrefs.edit().putString(PREFS_VERSION_NEWS, "0").commit();
        }else{
            if(!StoredVersionname.equals(VersionName)){
                // Versi aplikasi berubah
                sharedPrefs.edit().putString(PREFS_VERSION_NEWS, "0").commit();
            }
        }
        // Stores the "Version: x" form from getVersionName, so later comparisons use the same
        // prefix.
        sharedPrefs.edit().putString(PREFS_VERSION, VersionName).commit();
    }

    /**
     * Returns true only when the first calendar falls on an earlier day; time of day is ignored,
     * and the same object, nulls or the same day give false.
     */
    public boolean before(Calendar calendar, Calendar calendar_2) {
        if (calendar == calendar_2)
            return false;

        if ((calendar == null) || (calendar_2 == null))
            return false;

        // Year first, then day of year: day 365 of one year is before day 1 of the next because
        // its year is smaller, and day 10 is before day 11 in the same year.
        if ((calendar.get(Calendar.YEAR) < calendar_2.get(Calendar.YEAR))
                || ((calendar.get(Calendar.YEAR) == calendar_2.get(Calendar.YEAR))
                && (calendar.get(Calendar.DAY_OF_YEAR) < calendar_2
                .get(Calendar.DAY_OF_YEAR))))
            return true;

        return false;
    }

    /**
     * Returns a power-of-two decode divisor that keeps both sides at or above the requested size;
     * 1 means no downsampling.
     */
    public int calculateInSampleSize(BitmapFactory.Options opt, int reqwidth, int reqheight)
    {
        int h = opt.outHeight;
        int w = opt.outWidth;
        int inSampleSize = 1;
        if (h > reqheight || w > reqwidth)
        {
            // Halving first makes the loop pick the largest power of two that keeps the image at
            // least as large as the target.
            h /= 2;
            w /= 2;
            // Example: 2000×2000 with a 720 target halves to 1000; 1000/1 ≥ 720 gives 2, then
            // 1000/2 = 500 stops, so the result 2 decodes at 1000×1000. A 1400 image halves to 700
            // and stays at 1.
            while ((h / inSampleSize) >= reqheight && (w / inSampleSize) >= reqwidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
