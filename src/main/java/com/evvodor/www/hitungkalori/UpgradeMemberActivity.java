/*
 * Runs a subscription paywall with one-, three- and six-month plan cards, a buy button that starts
 * a Play Billing subscription flow, a server-checked promo-code dialog and a link to Play's
 * subscription page. onCreate loads price texts and diskon_reguler from preferences, wires the
 * views and connects mBillingClient; on a successful setup, queryPurchases swaps the buy button
 * for the manage button if a subscription already exists. intPilihan, set by applySelection,
 * together with the promo state adaDiskon and persen_diskon, decides which product ID the buy
 * button requests. Results return through onPurchasesUpdated, which checks signatures before
 * handlePurchase writes the noads and orderid preferences.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing PurchasesUpdatedListener lets onCreate pass this activity to the billing client
 * builder, so every finished, cancelled or failed purchase flow lands in onPurchasesUpdated below.
 * onAcknowledgePurchaseResponse exists to satisfy the second interface.
 */
public class UpgradeMemberActivity extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Both are reassigned whenever handlePurchase or the corporate promo branch writes
     * preferences, so they only hold the file and editor opened most recently; nothing reads them
     * between those writes.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    BottomNavigationView bottomNavigationView;
    FirebaseAuth auth;
    FirebaseUser fUser;

    /**
     * harga_tigabulan and harga_enambulan get their values in onCreate from parsePriceToLong on
     * the stored price texts. The promo branch uses them as the base for discounted prices, so
     * they must be set before a promo code is accepted.
     */
    Integer harga_sebulan = 0;
    Integer harga_sebulan_normal = 0;
    Integer harga_tigabulan = 0;
    Integer harga_enambulan = 0;
    /**
     * Filled from the promo category text when a percentage code is accepted. The buy button maps
     * 5, 10 and 20 to discounted product IDs for the three- and six-month plans; any other value,
     * including 0, falls back to the undiscounted product.
     */
    Integer persen_diskon = 0;
    /**
     * Set in onCreate from MakananRepo.getDataKalori(). Bottom navigation pages 2 and 4 open
     * CekKaloriActivity instead of the diary or profile screen while it is 0 or below.
     */
    Integer adaData = 0; //nilai awal 0 bila ada nilai lebih dari 0 berarti ada datanya.

    /**
     * Price texts shown on the plan cards and button. onCreate reads them from preferences; an
     * accepted percentage promo overwrites str_harga_tigabulan and str_harga_enambulan with
     * formatted discounted prices, and applySelection passes them to buildPriceSummary, which
     * parses their digits again.
     */
    String str_harga_enambulan = "";
    String str_harga_tigabulan = "";
    String str_harga_sebulan = "";
    String str_harga_sebulan_normal = "";

    /**
     * Only the percentage promo branch sets it. After a three- or six-month purchase,
     * handlePurchase calls update_promo_email when it is non-empty so the server can link the code
     * to the user's email.
     */
    String kode_promo = ""; //bila diisi berarti sudah punya kode promo.

    /**
     * onCreate replaces this with the "special_offer" intent extra, or "tidak" when the extra is
     * missing; the value "ya" preselects the six-month plan.
     */
    String special_offer = "tidak"; //bila promo special offer.

    /**
     * Only the text "1" counts as active: it switches the one-month product to bulanan_adfree_new,
     * shows the month label in tvPromoSpesial and shows str_harga_sebulan on the one-month card.
     * Any other value uses bulanan_adfree_15 and the normal price.
     */
    String diskon_reguler = "0"; //untuk mengetahui apakah masa promo

    /**
     * Becomes true only when an accepted promo yields a percentage above zero. The buy button
     * compares it with equals(true), so it must stay non-null.
     */
    Boolean adaDiskon = false;

    private static final String TAG = "InAppBilling";

    /**
     * verifyValidSignature passes this to Security.verifyPurchase as the key that each purchase's
     * JSON and signature are checked against.
     */
    String base64Key = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * The buy button, queryPurchases and handlePurchase use string literals with these same values
     * rather than the constants, so a product ID changed here must also be changed in each of
     * those literals.
     */
    static final String ITEM_SKU_1BULAN = "bulanan_adfree_new";
    static final String ITEM_SKU_1BULANDISC10 = "bulanan_adfree10";
    static final String ITEM_SKU_1BULANDISC20 = "bulanan_adfree20";
    static final String ITEM_SKU_1BULANDISC5 = "bulanan_adfree5";
    static final String ITEM_SKU_1BULAN_NORMAL = "bulanan_adfree_15";
    static final String ITEM_SKU_1TAHUN = "tahunan_adfree_special_new";
    static final String ITEM_SKU_1TAHUN_trial = "tahunan_adfree_special_trial";
    static final String ITEM_SKU_3BULAN = "tiga_bulanan_adfree_new";
    static final String ITEM_SKU_3BULANDISC10 = "tiga_bulanan_adfree10";
    static final String ITEM_SKU_3BULANDISC20 = "tiga_bulanan_adfree20";
    static final String ITEM_SKU_3BULANDISC5 = "tiga_bulanan_adfree5";
    static final String ITEM_SKU_6BULAN = "enam_bulanan_adfree_new";
    static final String ITEM_SKU_6BULANDISC10 = "enam_bulanan_adfree10";
    static final String ITEM_SKU_6BULANDISC20 = "enam_bulanan_adfree20";
    static final String ITEM_SKU_6BULANDISC5 = "enam_bulanan_adfree5";
    static final String ITEM_SKU_ADREMOVAL = "bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL2 = "tiga_bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL3 = "enam_bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL_TAHUN = "tahunan_adfree_special";

    /**
     * onCreate uses these exact texts as SharedPreferences keys when it reads the three stored
     * price strings.
     */
    static final String PRICE_LOCAL_1BULAN = "IDR 15.000";
    static final String PRICE_LOCAL_3BULAN = "IDR 36.000";
    static final String PRICE_LOCAL_6BULAN = "IDR 67.000";

    /**
     * The purchase and promo paths write the literals "noads" and "orderid", which equal these
     * keys. noads becomes "ya" and orderid holds the Play order ID, or BY_PROMO_CODE for a
     * corporate code.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_ORDERID = "orderid";
    public static final String PREFS_DISKON_REGULER = "diskon_reguler";

    /**
     * Written only by the CORPORATE promo branch. The start and end dates are stored exactly as
     * the server's JSON returns them, without parsing.
     */
    public static final String PREFS_KEY_CORPORATE_MEMBER = "corporate_member";
    public static final String PREFS_KEY_DATE_CORP_START = "corp_start_date";
    public static final String PREFS_KEY_DATE_CORP_END = "corp_end_date";

    //fungsi billing
    private BillingClient mBillingClient;

    //elemen ui polos yang baru.
    private LinearLayout linearUpgrade, linearUpgradeTigaBulan, linearUpgradeEnamBulan;
    private TextView tvLangganan, tvLanggananTigaBulan, tvLanggananEnamBulan, tvFiturPremiumMember;
    /**
     * Once a subscription is known, btnPremiumMember is hidden and made unclickable and
     * btnManageSub is shown; every path that confirms a subscription performs this same swap.
     */
    private Button btnPremiumMember, btnManageSub, btnKodePromo;

    //elemen tombol
    LinearLayout ll_promo_sebulan;

    private TextView tvAngkaSatuBulan, tvAngkaTigaBulan, tvAngkaEnamBulan;
    private TextView tvBulanSatuBulan, tvBulanTigaBulan, tvBulanEnamBulan;
    private TextView tvSatuBulan, tvTigaBulan, tvEnamBulan;
    private TextView tvPromoSpesial, tvTigaBulanCoret, tvEnamBulanCoret;
    private TextView tvSatuBulanCoret;
    /**
     * Shows the text from buildPriceSummary for the selected plan; applySelection writes it only
     * when the view exists in the layout.
     */
    private TextView tvPricePerPeriod;

    /**
     * The three plan cards. setPilihanLangganan routes their taps to applySelection, which redraws
     * all three backgrounds on each tap so that only one card looks selected.
     */
    private LinearLayout llEnamBulan, llTigaBulan, llSatuBulan;
    LinearLayout ll_angka_satu_bulan, ll_angka_tiga_bulan, ll_angka_enam_bulan;
    private FirebaseAnalytics mFirebaseAnalytics;

    //Pilihan menu yang dipilih oleh user
    private Integer intPilihan = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_member_new);
        // The analytics instance must be assigned before the first event, because logPaywallEvent
        // silently drops events while mFirebaseAnalytics is null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logPaywallEvent("paywall_view");

        //Padding bawah konten mengikuti navigation bar
        View rootView2 = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The padding is set to the navigation bar height rather than added to it, so repeated
        // insets passes do not stack. The insets are returned unconsumed, so child views still
        // receive them.
        if (rootView2 != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView2, (v, insets) -> {
                Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // beri padding bawah agar konten tidak ketutup
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), navInsets.bottom);
                return insets;
            });
        }

        //menu toolbar atas
        Toolbar myToolbar = findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(myToolbar);
        // Showing the up arrow makes the toolbar call onSupportNavigateUp, which leaves the screen
        // through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //ambil data shared preference untuk berbagai keperluan
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME,getApplicationContext().MODE_PRIVATE);
        diskon_reguler = prefs.getString(PREFS_DISKON_REGULER, "0"); //0 berarti tidak ada diskon

        // A missing key yields the text "0", which parsePriceToLong turns into 0, so the cards
        // then read "0 / 3 Bulan" and similar.
        str_harga_sebulan_normal = prefs.getString("IDR 15.000", "0");
        str_harga_tigabulan = prefs.getString("IDR 36.000", "0");
        str_harga_enambulan = prefs.getString("IDR 67.000", "0");
        // The cast keeps only the int part of the parsed long. For example, a stored "Rp 36.000"
        // keeps the digits "36000" and becomes 36000.
        harga_tigabulan = (int) parsePriceToLong(str_harga_tigabulan);
        harga_enambulan = (int) parsePriceToLong(str_harga_enambulan);

        //initialisasi semua ui elemen
        tvAngkaSatuBulan= findViewById(R.id.tvAngkaSatuBulan);
        tvBulanSatuBulan= findViewById(R.id.tvBulanSatuBulan);
        tvSatuBulan= findViewById(R.id.tvSatuBulan);

        tvAngkaTigaBulan= findViewById(R.id.tvAngkaTigaBulan);
        tvBulanTigaBulan= findViewById(R.id.tvBulanTigaBulan);
        tvTigaBulan= findViewById(R.id.tvTigaBulan);
        tvTigaBulanCoret= findViewById(R.id.tvTigaBulanCoret);
        // OR-ing in the flag keeps the paint flags the layout already set while adding the
        // strike-through on the crossed-out reference prices.
        tvTigaBulanCoret.setPaintFlags(tvTigaBulanCoret.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

        tvAngkaEnamBulan= findViewById(R.id.tvAngkaEnamBulan);
        tvBulanEnamBulan= findViewById(R.id.tvBulanEnamBulan);
        tvEnamBulan= findViewById(R.id.tvEnamBulan);
        tvEnamBulanCoret= findViewById(R.id.tvEnamBulanCoret);
        tvEnamBulanCoret.setPaintFlags(tvEnamBulanCoret.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPricePerPeriod = findViewById(R.id.tvPricePerPeriod);

        llEnamBulan = findViewById(R.id.llEnamBulan);
        llTigaBulan= findViewById(R.id.llTigaBulan);
        llSatuBulan= findViewById(R.id.llSatuBulan);

        ll_angka_satu_bulan = (LinearLayout) findViewById(R.id.ll_angka_satu_bulan);
        ll_angka_tiga_bulan = (LinearLayout) findViewById(R.id.ll_angka_tiga_bulan);
        ll_angka_enam_bulan = (LinearLayout) findViewById(R.id.ll_angka_enam_bulan);

        // SimpleDateFormat with pattern "MMM" and the default locale turns the current time into a
        // short month name. tvPromoSpesial is looked up only in this branch, so outside the promo
        // it stays unassigned in this class.
        if(diskon_reguler.equals("1")){
            DateFormat simpledateformat = new SimpleDateFormat("MMM");
            Date date = new Date();
            tvPromoSpesial = findViewById(R.id.tvPromoSpesial);
            tvPromoSpesial.setText(" Promo " + simpledateformat.format(date) + " !!");
        }

        btnPremiumMember = (Button) findViewById(R.id.btnPremiumMember);
        btnManageSub = (Button) findViewById(R.id.btnManageSub);
        btnKodePromo = (Button) findViewById(R.id.btnKodePromo);

        // These texts are replaced later if a percentage promo is accepted or the special offer
        // changes the button text.
        tvEnamBulan.setText(str_harga_enambulan + " / 6 Bulan");
        tvTigaBulan.setText(str_harga_tigabulan + " / 3 Bulan");
        if(diskon_reguler.equals("1")){
            tvSatuBulan.setText(str_harga_sebulan + " / 1 Bulan");
        } else {
            tvSatuBulan.setText(str_harga_sebulan_normal + " / 1 Bulan");
        }

        // --- coret otomatis berdasarkan harga bulanan ---
        long priceMonthlyValue = parsePriceToLong(str_harga_sebulan_normal);
        if (priceMonthlyValue > 0) {
            long threeMonthCoreted = priceMonthlyValue * 3L;
            long sixMonthCoreted = priceMonthlyValue * 6L;

            if (tvTigaBulanCoret != null) {
                tvTigaBulanCoret.setText(formatIdr(threeMonthCoreted));
            }
            if (tvEnamBulanCoret != null) {
                tvEnamBulanCoret.setText(formatIdr(sixMonthCoreted));
            }
        }

        // Bottom Navigation -> start //
        MakananRepo db = new MakananRepo(getApplicationContext());
        adaData = db.getDataKalori();

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // On every insets pass, the bar's bottom margin and padding are forced to zero, so it gets
        // no navigation-bar spacing of its own on top of the padding that the root view listener
        // above adds.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigationView, (v, insets) -> {
            Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.bottomMargin = 0; // jangan ditambah navInsets.bottom
            v.setLayoutParams(mlp);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), 0);
            return insets;
        });
        // The selection is set before the listener is attached, so marking this page as selected
        // does not trigger the navigation code below.
        bottomNavigationView.setSelectedItemId(R.id.page_3);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.page_1:
                        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen from the back
                        // stack instead of stacking a new one. finish() then removes this paywall.
                        Intent mainMenu = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                        mainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mainMenu);
                        overridePendingTransition(0, 0);
                        finish();
                        return true;
                    case R.id.page_2:
                        // Without stored calorie data (adaData 0 or below), the diary tab opens
                        // CekKaloriActivity so the user creates data first. Both targets receive
                        // showBottomNav "ya".
                        if (adaData > 0) {
                            Intent kaloriDiary = new Intent(getApplicationContext(), DiaryMainActivity.class);
                            kaloriDiary.putExtra("showBottomNav", "ya");
                            startActivity(kaloriDiary);
                            overridePendingTransition(0, 0);
                        } else {
                            Intent createDiary = new Intent(getApplicationContext(), CekKaloriActivity.class);
                            createDiary.putExtra("showBottomNav", "ya");
                            startActivity(createDiary);
                            overridePendingTransition(0, 0);
                        }
                        finish();
                        return true;
                    // This tab is the paywall itself, so it reports the tap as handled without
                    // starting anything.
                    case R.id.page_3:
                        return true;
                    // Unlike pages 1 and 2, this branch does not call finish(), so the paywall
                    // stays in the back stack under the profile or setup screen.
                    case R.id.page_4:
                        if (adaData > 0) {
                            Intent mainProfil = new Intent(getApplicationContext(), ProfileActivity.class);
                            mainProfil.putExtra("showBottomNav", "ya");
                            startActivity(mainProfil);
                            overridePendingTransition(0, 0);
                        } else {
                            Intent createDiary = new Intent(getApplicationContext(), CekKaloriActivity.class);
                            createDiary.putExtra("showBottomNav", "ya");
                            startActivity(createDiary);
                            overridePendingTransition(0, 0);
                        }
                        return true;
                }
                return false;
            }
        });
        // <- Bottom Navigation -> end //

        // Billing mulai sini
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The connection is made asynchronously. queryPurchases runs only when setup returns OK;
        // any other setup code does nothing, and a later disconnect shows a toast without trying
        // to reconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d("PurchaseSKU","sini");
                    queryPurchases();

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(UpgradeMemberActivity.this,"Billing gagal dibuat", Toast.LENGTH_SHORT).show();
            }
        });

        // Billing Selesai disini

        //pilihan langganan.
        setPilihanLangganan();
        applySelection(2); // default ke paket 3 bulan

        //Bila special offer, pilihan default diganti ke paket 6 bulan.
        special_offer = getIntent().getStringExtra("special_offer");
        if(special_offer == null){
            special_offer = "tidak";
        }
        Bundle paywallViewParams = new Bundle();
        paywallViewParams.putString("special_offer", special_offer != null ? special_offer : "tidak");
        paywallViewParams.putString("diskon_reguler", diskon_reguler != null ? diskon_reguler : "0");
        paywallViewParams.putString("price_1m", str_harga_sebulan_normal != null ? str_harga_sebulan_normal : "");
        paywallViewParams.putString("price_3m", str_harga_tigabulan != null ? str_harga_tigabulan : "");
        paywallViewParams.putString("price_6m", str_harga_enambulan != null ? str_harga_enambulan : "");
        logPaywallEvent("paywall_offer_loaded", paywallViewParams);

        // The six-month card is highlighted and the other cards are greyed out by setting views
        // directly, then intPilihan is set to 3 so the buy button requests the six-month product.
        if(special_offer.equals("ya")){
            //pelanggan nya defaultnya 6 BULAN.
            llEnamBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));
            llTigaBulan.setBackground(null);
            tvTigaBulan.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));
            tvAngkaTigaBulan.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));
            tvBulanTigaBulan.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));
            tvTigaBulanCoret.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));

            llSatuBulan.setBackground(null);
            tvSatuBulan.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));
            tvAngkaSatuBulan.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));
            tvBulanSatuBulan.setTextColor(getResources().getColor(R.color.upgrade_style_not_selected));

            btnPremiumMember.setText("Berlangganan " + str_harga_enambulan + " / 6 Bulan");
            intPilihan = 3; //ganti ke 6 bulan
        }

        //bila tombol beli ditekan
        btnPremiumMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle compoundParams = new Bundle();
                compoundParams.putInt("selected_plan", intPilihan != null ? intPilihan : 0);
                compoundParams.putString("special_offer", special_offer != null ? special_offer : "tidak");
                compoundParams.putString("has_discount", (adaDiskon != null && adaDiskon) ? "yes" : "no");
                compoundParams.putInt("discount_percent", persen_diskon != null ? persen_diskon : 0);
                logPaywallEvent("paywall_cta_clicked", compoundParams);

                switch(intPilihan) {
                    case 1:
                        //lewat sini : lanjutkan ke pembayaran langganan
                        //bulanan berlangganan
                        List<String> skuList = new ArrayList<>();
                        // When diskon_reguler is "1", the one-month plan buys bulanan_adfree_new;
                        // otherwise it buys bulanan_adfree_15, the product that the normal-price
                        // card text represents.
                        if(diskon_reguler.equals("1")){
                            skuList.add("bulanan_adfree_new");
                        } else {
                            skuList.add("bulanan_adfree_15");
                        }

                        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType(BillingClient.SkuType.SUBS)
                                .build();
                        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();

                                    Bundle purchaseStartParams = new Bundle();
                                    purchaseStartParams.putInt("selected_plan", intPilihan != null ? intPilihan : 0);
                                    purchaseStartParams.putString("special_offer", special_offer != null ? special_offer : "tidak");
                                    logPaywallEvent("purchase_start", purchaseStartParams);
                                    mBillingClient.launchBillingFlow(UpgradeMemberActivity.this, billingFlowParams);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                        break;
                    case 2:
                        List<String> skuTriList2 = new ArrayList<>();
                        // The discount percent selects the product. For example, adaDiskon true
                        // with persen_diskon 10 buys tiga_bulanan_adfree10, while a percent such
                        // as 15 falls to the default tiga_bulanan_adfree_new at full price.
                        if(adaDiskon.equals(true)){
                            switch (persen_diskon) {
                                case 5 : {
                                    skuTriList2.add("tiga_bulanan_adfree5");
                                } break;
                                case 10 : {
                                    skuTriList2.add("tiga_bulanan_adfree10");
                                } break;
                                case 20 : {
                                    skuTriList2.add("tiga_bulanan_adfree20");
                                } break;
                                default : {
                                    skuTriList2.add("tiga_bulanan_adfree_new");
                                } break;
                            }
                        } else {
                            skuTriList2.add("tiga_bulanan_adfree_new");
                        }

                        SkuDetailsParams skuTribulanParams2 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuTriList2)
                                .setType(BillingClient.SkuType.SUBS)
                                .build();
                        mBillingClient.querySkuDetailsAsync(skuTribulanParams2, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();

                                    Bundle purchaseStartParams = new Bundle();
                                    purchaseStartParams.putInt("selected_plan", intPilihan != null ? intPilihan : 0);
                                    purchaseStartParams.putString("special_offer", special_offer != null ? special_offer : "tidak");
                                    logPaywallEvent("purchase_start", purchaseStartParams);
                                    mBillingClient.launchBillingFlow(UpgradeMemberActivity.this, billingFlowParams);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                        break;
                    case 3:
                        List<String> skuKeniList2 = new ArrayList<>();
                        // This uses the same mapping as the three-month plan: 5, 10 and 20 pick
                        // the matching enam_bulanan product, and any other percent or no discount
                        // buys enam_bulanan_adfree_new.
                        if(adaDiskon.equals(true)){
                            switch (persen_diskon) {
                                case 5: {
                                    skuKeniList2.add("enam_bulanan_adfree5");
                                }
                                break;
                                case 10: {
                                    skuKeniList2.add("enam_bulanan_adfree10");
                                }
                                break;
                                case 20: {
                                    skuKeniList2.add("enam_bulanan_adfree20");
                                }
                                break;
                                default: {
                                    skuKeniList2.add("enam_bulanan_adfree_new");
                                }
                                break;
                            }
                        } else {
                            skuKeniList2.add("enam_bulanan_adfree_new");
                        }

                        SkuDetailsParams skuKeniParams2 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuKeniList2)
                                .setType(BillingClient.SkuType.SUBS)
                                .build();
                        mBillingClient.querySkuDetailsAsync(skuKeniParams2, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();

                                    Bundle purchaseStartParams = new Bundle();
                                    purchaseStartParams.putInt("selected_plan", intPilihan != null ? intPilihan : 0);
                                    purchaseStartParams.putString("special_offer", special_offer != null ? special_offer : "tidak");
                                    logPaywallEvent("purchase_start", purchaseStartParams);
                                    mBillingClient.launchBillingFlow(UpgradeMemberActivity.this, billingFlowParams);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                        break;
                    // This is reached when intPilihan is not 1, 2 or 3, for example after
                    // applySelection was called with another number. It always buys the
                    // undiscounted three-month product.
                    default:
                        //pilihan lain: paket 3 bulan tanpa diskon
                        List<String> skuDefaultList = new ArrayList<>();
                        skuDefaultList.add("tiga_bulanan_adfree_new");

                        SkuDetailsParams skuDefaultParams = SkuDetailsParams.newBuilder()
                                .setSkusList(skuDefaultList)
                                .setType(BillingClient.SkuType.SUBS)
                                .build();
                        mBillingClient.querySkuDetailsAsync(skuDefaultParams, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();

                                    Bundle purchaseStartParams = new Bundle();
                                    purchaseStartParams.putInt("selected_plan", intPilihan != null ? intPilihan : 0);
                                    purchaseStartParams.putString("special_offer", special_offer != null ? special_offer : "tidak");
                                    logPaywallEvent("purchase_start", purchaseStartParams);
                                    mBillingClient.launchBillingFlow(UpgradeMemberActivity.this, billingFlowParams);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                        break;
                }

            }
        });

        //bila tombol lihat subscription ditekan
        btnManageSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    logPaywallEvent("paywall_manage_subscription_clicked");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UpgradeMemberActivity.this, "Tidak bisa membuka Google Play",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        //Ini untuk mengecek dan mengaktifkan promo
        btnKodePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth = FirebaseAuth.getInstance();
                fUser = FirebaseAuth.getInstance().getCurrentUser();

                if(fUser == null){
                    logPaywallEvent("paywall_promo_login_required");
                    AlertDialog.Builder alert = new AlertDialog.Builder(UpgradeMemberActivity.this);
                    alert.setTitle("Harap diperhatikan");
                    alert.setMessage("Untuk dapat menggunakan KODE PROMO anda harus login terlebih dahulu");
                    // LOGIN sits on the negative button and BATAL on the positive one. Android
                    // only uses these roles for button placement, so the behaviour follows the
                    // listeners.
                    alert.setNegativeButton("LOGIN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intentMainNow = new Intent (UpgradeMemberActivity.this, LoginActivity.class);
                            intentMainNow.putExtra("fromMainMenu", "ya");
                            intentMainNow.putExtra("fromUpgrade", "ya");
                            startActivity(intentMainNow);
                            UpgradeMemberActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });
                    alert.setPositiveButton("BATAL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                } else {
                    //cek apakah email sudah diverifikasi. kalau sudah lanjut ke pages berikutnya.
                    if(fUser.isEmailVerified()){
                        logPaywallEvent("paywall_promo_dialog_shown");
                        AlertDialog.Builder alertPromo = new AlertDialog.Builder(UpgradeMemberActivity.this);
                        alertPromo.setTitle("Masukan KODE PROMO");
                        // Set an EditText view to get user input
                        final EditText input = new EditText(UpgradeMemberActivity.this);
                        FrameLayout container = new FrameLayout(UpgradeMemberActivity.this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(20, 20, 20, 5);
                        //lebar input dua pertiga lebar layar
                        params.width = (alertPromo.getContext().getResources().getDisplayMetrics().widthPixels*2)/3;
                        params.gravity = Gravity.CENTER;
                        input.setLayoutParams(params);
                        input.requestFocus();
                        //input dimasukkan ke FrameLayout lalu dijadikan view dialog
                        container.addView(input);
                        alertPromo.setView(container);
                        // OK logs the entered code, shows a progress dialog that cannot be
                        // cancelled, and sends a GET request with the code and the user's email
                        // URL-encoded into the query. Every response and error path below closes
                        // that progress dialog.
                        alertPromo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Bundle promoParams = new Bundle();
                                promoParams.putString("promo_code", input.getText().toString());
                                logPaywallEvent("paywall_promo_submit", promoParams);
                                final ProgressDialog progressDialogValidasiPromo = ProgressDialog.show (UpgradeMemberActivity.this,
                                        "Melakukan validasi promo", "Harap Tunggu...", false, false);
                                RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                String url = "";
                                // If building the URL throws, the exception is only printed and
                                // the request is still sent with an empty url.
                                try {
                                    String myEmail = "";
                                    myEmail = fUser.getEmail();

                                    url = getString(R.string.api_url) + "/promo/get_promo_code?promonya=" + Uri.encode(input.getText().toString()) + "&emailnya=" + Uri.encode(myEmail);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                StringRequest getRequest = new StringRequest (Request.Method.GET, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String nilai = jsonObject.getString("response");
                                            // The exact text "promo ditemukan" marks a known code.
                                            // Any other value shows an invalid-code toast with the
                                            // server's text appended.
                                            if(nilai.equals("promo ditemukan")){
                                                logPaywallEvent("paywall_promo_valid");
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                String promo_email = jsonArray.getJSONObject(0).getString("promo_email");
                                                String promo_kategori = jsonArray.getJSONObject(0).getString("promo_kategori");

                                                // A CORPORATE code grants ad-free status without any
                                                // Play purchase: the buttons are swapped and noads,
                                                // orderid BY_PROMO_CODE, the corporate flag and the
                                                // server's start and end dates are stored. commit()
                                                // writes synchronously, so the values are saved
                                                // before the dialog's OK can end the process.
                                                if(promo_kategori.equals("CORPORATE")){
                                                    JSONArray jsonArrayCorp = jsonObject.getJSONArray("data_corp_promo");
                                                    String start_date_corp = jsonArrayCorp.getJSONObject(0).getString("promo_email_start_date");
                                                    String end_date_corp = jsonArrayCorp.getJSONObject(0).getString("promo_email_end_date");

                                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                                    btnPremiumMember.setClickable(false);
                                                    btnPremiumMember.setFocusable(false);
                                                    btnPremiumMember.setVisibility(View.GONE);
                                                    btnManageSub.setVisibility(View.VISIBLE);
                                                    SharedPreferences promoPrefs = getSharedPreferences(PREFS_NAME, UpgradeMemberActivity.MODE_PRIVATE);
                                                    editor = promoPrefs.edit();
                                                    editor.putString("noads", "ya");
                                                    editor.putString("orderid", "BY_PROMO_CODE");
                                                    editor.putString(PREFS_KEY_CORPORATE_MEMBER, "ya");
                                                    editor.putString(PREFS_KEY_DATE_CORP_START, start_date_corp);
                                                    editor.putString(PREFS_KEY_DATE_CORP_END, end_date_corp);
                                                    editor.commit();
                                                    progressDialogValidasiPromo.cancel();

                                                    AlertDialog.Builder alert = new AlertDialog.Builder(UpgradeMemberActivity.this);
                                                    alert.setTitle("PERHATIAN!!");
                                                    alert.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda\nAkan keluar dari Aplikasi Sekarang ?");
                                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            // Ends this app's process immediately; the dialog
                                                            // text asks the user to open the app again.
                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                        }
                                                    });
                                                    alert.setNegativeButton("Nanti Saja", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    try {
                                                        // Showing a dialog on an activity that is finishing
                                                        // can throw, so the dialog is skipped in that state,
                                                        // and any other failure is only printed.
                                                        if (!isFinishing()) {
                                                            alert.show();
                                                        }
                                                    } catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                } else if(promo_email.isEmpty()) {
                                                    //artinya kode promo lain, bukan khusus email, kode promo sekali pakai.
                                                    Toast.makeText(getApplicationContext(), "Berhasil Memasukan Kode Promo",Toast.LENGTH_SHORT).show();
                                                    kode_promo = input.getText().toString();
                                                    //ambil nilai diskon
                                                    String diskon = promo_kategori.substring(4);
                                                    //Ubah persen diskon jadi int dan masukan ke variabel persen diskon
                                                    persen_diskon = Integer.parseInt(diskon);
                                                    if(persen_diskon > 0){
                                                        adaDiskon = true;
                                                    }

                                                    // getCurrencyInstance() uses the device's default
                                                    // locale, and only the currency symbol is switched
                                                    // to the Indonesian rupiah, so the grouping
                                                    // separators follow the device. Fraction digits are
                                                    // dropped.
                                                    Locale indonesia = new Locale("in","ID");
                                                    NumberFormat formatRupiah = NumberFormat.getCurrencyInstance();
                                                    formatRupiah.setMaximumFractionDigits(0);
                                                    formatRupiah.setCurrency(Currency.getInstance(indonesia));

                                                    //harga diskon enam bulan
                                                    str_harga_enambulan = formatRupiah.format(Math.ceil((harga_enambulan - ((harga_enambulan*persen_diskon)/100))/1000.0)*1000.0);
                                                    //harga diskon tiga bulan
                                                    str_harga_tigabulan = formatRupiah.format(Math.ceil((harga_tigabulan - ((harga_tigabulan*persen_diskon)/100))/1000.0)*1000.0);
                                                    // The discounted texts replace the card labels
                                                    // without the " / n Bulan" suffix that onCreate
                                                    // added.
                                                    tvEnamBulan.setText(str_harga_enambulan);
                                                    tvTigaBulan.setText(str_harga_tigabulan);

                                                    // The default case covers plan 1, and any other
                                                    // value, and shows str_harga_sebulan.
                                                    switch (intPilihan) {
                                                        default: {
                                                            btnPremiumMember.setText("Berlangganan " + str_harga_sebulan + " / 1 Bulan");
                                                        }break;
                                                        case 2: {
                                                            btnPremiumMember.setText("Berlangganan " + str_harga_tigabulan + " / 3 Bulan");
                                                        }break;
                                                        case 3: {
                                                            btnPremiumMember.setText("Berlangganan " + str_harga_enambulan + " / 6 Bulan");
                                                        }break;
                                                    }
                                                    // Re-attaches the same three card listeners;
                                                    // setOnClickListener replaces the earlier listener
                                                    // on each card rather than adding a second one.
                                                    setPilihanLangganan();

                                                    progressDialogValidasiPromo.cancel();
                                                } else if (!promo_email.isEmpty()) {
                                                    logPaywallEvent("paywall_promo_invalid");
                                                    Toast.makeText(getApplicationContext(), "Kode Promo Sudah Dipakai / Expired",Toast.LENGTH_SHORT).show();
                                                    progressDialogValidasiPromo.cancel();
                                                }
                                            } else {
                                                logPaywallEvent("paywall_promo_invalid");
                                                //promo tidak ditemukan.. karena expired atau memang tidak ada. Muncullah pesan ini.
                                                Toast.makeText(getApplicationContext(), "Kode Promo Anda Tidak Valid - " + jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                                                progressDialogValidasiPromo.cancel();

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialogValidasiPromo.dismiss();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!",Toast.LENGTH_SHORT).show();
                                        error.printStackTrace();
                                        progressDialogValidasiPromo.cancel();
                                    }
                                }){
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String,String> headers = new HashMap<String, String>();
                                        headers.put("Content-Type","application/json");
                                        headers.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                                        return headers;
                                    }
                                };
                                // Add the request you created to the queue.
                                getRequest.setRetryPolicy(new DefaultRetryPolicy(
                                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                        1,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                queue.add(getRequest);
                            }
                        });
                        alertPromo.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                                dialog.cancel();
                            }
                        });

                        alertPromo.show();
                    } else {
                        logPaywallEvent("paywall_promo_login_required");
                        //belum diverifikasi email
                        AlertDialog.Builder alert = new AlertDialog.Builder(UpgradeMemberActivity.this);
                        alert.setTitle("Harap diperhatikan");
                        alert.setMessage("Untuk dapat menggunakan KODE PROMO anda harus login terlebih dahulu");
                        alert.setNegativeButton("LOGIN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intentMainNow = new Intent (UpgradeMemberActivity.this, LoginActivity.class);
                                intentMainNow.putExtra("fromMainMenu", "ya");
                                intentMainNow.putExtra("fromUpgrade", "ya");
                                startActivity(intentMainNow);
                                UpgradeMemberActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }
                        });
                        alert.setPositiveButton("BATAL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    }
                }

            }
        });
    }

    /**
     * Routes each card tap to applySelection with the plan code for that card: 3 for six months, 2
     * for three months, 1 for one month. It is safe to call again, because each call replaces the
     * card's previous listener.
     */
    public void setPilihanLangganan(){
        //pilihan pembelian
        llEnamBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection(3);
            }
        });
        llTigaBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection(2);
            }
        });
        llSatuBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection(1);
            }
        });
    }

    //Region InApp Billing

    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if(!list.isEmpty()) {
                            // Process the purchases.

                            //loop terkait data yang sudah dibeli boleh ditambahkan apabila ada tambahan sku.
                            for(Purchase purchase:list) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                                        new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                                            }
                                        };
                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                if(purchase.getSkus().contains("bulanan_adfree_new")) {
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                } else if(purchase.getSkus().contains("bulanan_adfree_15")){
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                } else if(purchase.getSkus().contains("tiga_bulanan_adfree_new") || purchase.getSkus().contains("tiga_bulanan_adfree5") || purchase.getSkus().contains("tiga_bulanan_adfree10") || purchase.getSkus().contains("tiga_bulanan_adfree20")){
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                } else if(purchase.getSkus().contains("enam_bulanan_adfree_new") || purchase.getSkus().contains("enam_bulanan_adfree5") || purchase.getSkus().contains("enam_bulanan_adfree10") || purchase.getSkus().contains("enam_bulanan_adfree20")){
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                } else if(purchase.getSkus().contains("tahunan_adfree_special")){
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                } else if(purchase.getSkus().contains("tahunan_adfree_special_new")){
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                } else if(purchase.getSkus().contains("tahunan_adfree_special_trial")){
                                    btnPremiumMember.setText("Kamu sudah Berlangganan");
                                    btnPremiumMember.setClickable(false);
                                    btnPremiumMember.setFocusable(false);
                                    btnPremiumMember.setVisibility(View.GONE);
                                    btnManageSub.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                });
    }



    /**
     * Handles a purchase that passed its signature check. Each of the three product groups shows
     * the success dialog, swaps the buttons and commits noads "ya" with the Play order ID. Only
     * the three- and six-month groups also report an applied promo code through
     * update_promo_email.
     */
    private void handlePurchase(Purchase purchase) {
        //processes orderId and signature . Do necessary actions
        if(purchase.getSkus().contains("bulanan_adfree_new") || purchase.getSkus().contains("bulanan_adfree_15")) {
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

            AlertDialog.Builder alert = new AlertDialog.Builder(UpgradeMemberActivity.this);
            alert.setTitle("PERHATIAN!!");
            alert.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda\nAkan keluar dari Aplikasi Sekarang ?");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            alert.setNegativeButton("Nanti Saja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            try
            {
                if (!isFinishing())
                {
                    alert.show();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // commit() writes synchronously on this thread before the shown dialog can process a
            // tap, so the flags are stored before OK can end the process.
            settings = getSharedPreferences(PREFS_NAME, UpgradeMemberActivity.MODE_PRIVATE);
            editor = settings.edit();
            editor.putString("noads", "ya");
            editor.putString("orderid", purchase.getOrderId());
            editor.commit();

        }
        else if(purchase.getSkus().contains("tiga_bulanan_adfree_new") || purchase.getSkus().contains("tiga_bulanan_adfree5") || purchase.getSkus().contains("tiga_bulanan_adfree10") || purchase.getSkus().contains("tiga_bulanan_adfree20")){
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

            AlertDialog.Builder alert = new AlertDialog.Builder(UpgradeMemberActivity.this);
            alert.setTitle("PERHATIAN!!");
            alert.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda ");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            alert.setNegativeButton("Nanti Saja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            try
            {
                if (!isFinishing())
                {
                    alert.show();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            //Update email pengguna untuk Berlangganan. karena ini masuk pertama kali.
            if(!kode_promo.equals("")){
                update_promo_email();
            }

            settings = getSharedPreferences(PREFS_NAME, UpgradeMemberActivity.MODE_PRIVATE);
            editor = settings.edit();
            editor.putString("noads", "ya");
            editor.putString("orderid", purchase.getOrderId());
            editor.commit();

        }

        // This check starts a separate if rather than an else-if, so it is tested even after one
        // of the branches above has run.
        if(purchase.getSkus().contains("enam_bulanan_adfree_new") || purchase.getSkus().contains("enam_bulanan_adfree5") || purchase.getSkus().contains("enam_bulanan_adfree10") || purchase.getSkus().contains("enam_bulanan_adfree20")){
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

            AlertDialog.Builder alert = new AlertDialog.Builder(UpgradeMemberActivity.this);
            alert.setTitle("PERHATIAN!!");
            alert.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda ");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            alert.setNegativeButton("Nanti Saja", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            try
            {
                if (!isFinishing())
                {
                    alert.show();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            if(!kode_promo.equals("")){
                update_promo_email();
            }
            settings = getSharedPreferences(PREFS_NAME, UpgradeMemberActivity.MODE_PRIVATE);
            editor = settings.edit();
            editor.putString("noads", "ya");
            editor.putString("orderid", purchase.getOrderId());
            editor.commit();

        }
    }

    // Handling Purchases
    //Purchase mendapat callback jika pembelian selesai.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK, the count and plan are logged once for the whole batch, then each purchase's
        // signature is checked before handlePurchase runs.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("purchase_count", purchases.size());
            bundle.putInt("selected_plan", intPilihan != null ? intPilihan : 0);
            logPaywallEvent("purchase_success", bundle);

            for(Purchase purchase : purchases){
                // verifyValidSignature checks the raw purchase JSON against Play's signature using
                // base64Key; only purchases that pass reach handlePurchase.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    //artinya signature error, pembelian dilewati.
                    Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    return;
                }

                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            logPaywallEvent("purchase_cancel");
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG ,"User Canceled" + billingResult.getResponseCode());
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            logPaywallEvent("purchase_already_owned");
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("response_code", String.valueOf(billingResult.getResponseCode()));
            logPaywallEvent("purchase_failed", bundle);
            // Handle any other error codes.
            Log.d(TAG ,"Other code" + billingResult.getResponseCode());
        }
    }

    //End InApp Billing

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
    }

    /**
     * Sends the applied promo code and the user's email to the server as URL-encoded query
     * parameters on a POST with no body. A successful response is ignored; an error shows the
     * busy-server toast. The request gets one retry with default timing.
     */
    public void update_promo_email(){
        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
        String url = "";
        try {
            String myEmail = "";
            myEmail = fUser.getEmail();

            url = getString(R.string.api_url) +"/promo/update_promo_email?promonya=" + Uri.encode(kode_promo) + "&emailnya=" + Uri.encode(myEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest getRequest = new StringRequest (Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!",Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json");
                headers.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                return headers;
            }
        };
        // Add the request you created to the queue.

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(getRequest);
    }

    /**
     * Delegates to Security.verifyPurchase with base64Key. An IOException from it is logged and
     * treated as an invalid signature, so that purchase is not handled.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish() after the superclass call makes sure the activity closes, and
        // overridePendingTransition then applies the slide animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Resets all three card borders and all three duration-box backgrounds, then highlights the
     * chosen plan and builds its summary. Plan 2 with the text "IDR 36.000" gives "IDR 36.000
     * untuk 3 bulan (≈ … / hari)" with a per-day price of 400. A plan outside 1 to 3 leaves
     * everything unselected and the summary empty, but still stores the value in intPilihan.
     */
    private void applySelection(int plan) {
        // Reset style ke kondisi awal
        llEnamBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
        llTigaBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
        llSatuBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
        ll_angka_satu_bulan.setBackground(getResources().getDrawable(R.drawable.bg_duration_square_unselected));
        ll_angka_tiga_bulan.setBackground(getResources().getDrawable(R.drawable.bg_duration_square_unselected));
        ll_angka_enam_bulan.setBackground(getResources().getDrawable(R.drawable.bg_duration_square_unselected));

        String summary = "";
        switch (plan) {
            case 1: {
                llSatuBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));
                ll_angka_satu_bulan.setBackground(getResources().getDrawable(R.drawable.bg_duration_square_selected));
                // The one-month price falls back to the normal price when str_harga_sebulan is
                // null or empty.
                String harga1B = (str_harga_sebulan != null && !str_harga_sebulan.isEmpty()) ? str_harga_sebulan : str_harga_sebulan_normal;
                summary = buildPriceSummary(harga1B, 1);
            } break;
            case 2: {
                llTigaBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));
                ll_angka_tiga_bulan.setBackground(getResources().getDrawable(R.drawable.bg_duration_square_selected));
                summary = buildPriceSummary(str_harga_tigabulan, 3);
            } break;
            case 3: {
                llEnamBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));
                ll_angka_enam_bulan.setBackground(getResources().getDrawable(R.drawable.bg_duration_square_selected));
                summary = buildPriceSummary(str_harga_enambulan, 6);
            } break;
        }
        intPilihan = plan;
        Bundle selectionParams = new Bundle();
        selectionParams.putInt("selected_plan", plan);
        selectionParams.putString("summary", summary != null ? summary : "");
        // An event is logged on every call, including the initial applySelection(2) made in
        // onCreate.
        logPaywallEvent("paywall_plan_selected", selectionParams);
        if (tvPricePerPeriod != null) {
            tvPricePerPeriod.setText(summary);
        }
    }

    private void logPaywallEvent(String eventName) {
        // Returns quietly before analytics is set up, so calls are safe from any point of
        // onCreate.
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    private void logPaywallEvent(String eventName, @Nullable Bundle params) {
        if (mFirebaseAnalytics == null) return;
        // A null params bundle is replaced with an empty one before it is passed to logEvent.
        Bundle eventParams = params != null ? params : new Bundle();
        mFirebaseAnalytics.logEvent(eventName, eventParams);
    }

    /**
     * Keeps only the digits, so separators and currency text disappear: "IDR 15.000" becomes
     * 15000. Any decimal digits merge into the number, so "15.000,50" becomes 1500050. Null, no
     * digits, or a number too long for a long all give 0.
     */
    private long parsePriceToLong(String price) {
        if (price == null) return 0;
        String digitsOnly = price.replaceAll("[^0-9]", "");
        if (digitsOnly.isEmpty()) return 0;
        try {
            return Long.parseLong(digitsOnly);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Formats in the Indonesian locale's currency style with no fraction digits. Both the card
     * reference prices and the summary amounts go through this method.
     */
    private String formatIdr(long amount) {
        Locale indonesia = new Locale("in", "ID");
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(indonesia);
        formatRupiah.setMaximumFractionDigits(0);
        return formatRupiah.format(amount);
    }

    /**
     * Builds a per-month version of the summary: the total divided by the number of months,
     * rounded, then rounded again to the nearest thousand. For example, 67000 for 6 months gives
     * 11166.67, then 11167, and finally 11000. If the text has no digits or the number does not
     * parse, the line is returned without the per-month part.
     */
    private String buildPriceSummaryMonth(String priceString, int months) {
        if (priceString == null || priceString.isEmpty()) return "";
        String digits = priceString.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return priceString + " untuk " + months + " bulan";
        try {
            long total = Long.parseLong(digits);
            long perMonth = Math.round((double) total / months);
            perMonth = Math.round(perMonth / 1000.0) * 1000;
            return priceString + " untuk " + months + " bulan (≈ " + formatIdr(perMonth) + " / bulan)";
        } catch (NumberFormatException e) {
            return priceString + " untuk " + months + " bulan";
        }
    }

    /**
     * Builds "<price> untuk <n> bulan (≈ <per day> / hari)" assuming 30 days per month. For
     * example, 36000 for 3 months is 36000/90 = 400 per day. An empty or null price gives "", and
     * a text without digits or that does not parse gives the line without the per-day part.
     */
    private String buildPriceSummary(String priceString, int months) {
        if (priceString == null || priceString.isEmpty()) return "";
        String digits = priceString.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return priceString + " untuk " + months + " bulan";
        try {
            long total = Long.parseLong(digits);
            long days = 30L * months; // aproksimasi 30 hari/bulan
            // This guard covers zero or negative months, so the division below never divides by
            // zero.
            if (days <= 0) return priceString + " untuk " + months + " bulan";
            double perDayDouble = (double) total / days;
            long perDay;
            // Per-day amounts of 1000 or more are rounded to the nearest 100: 50000/30 = 1666.67
            // becomes 1700. Amounts from 100 up to 1000 are rounded to whole units, and anything
            // smaller is rounded but kept at least 1.
            if (perDayDouble >= 1000) {
                perDay = Math.round(perDayDouble / 100.0) * 100; // rapikan ke 100 rupiah
            } else if (perDayDouble >= 100) {
                perDay = Math.round(perDayDouble);
            } else {
                perDay = Math.max(1, Math.round(perDayDouble)); // tetap minimal 1
            }
            return priceString + " untuk " + months + " bulan (≈ " + formatIdr(perDay) + " / hari)";
        } catch (NumberFormatException e) {
            return priceString + " untuk " + months + " bulan";
        }
    }

    public void createPaywall() {
    }
}
