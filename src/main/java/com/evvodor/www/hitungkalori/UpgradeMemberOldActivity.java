/*
 * Shows a subscription screen that sells one-, three- and six-month plans through Google Play
 * Billing and accepts promo codes checked against a backend over Volley. onCreate connects the
 * BillingClient, fills the price labels and wires the plan tiles, the buy button, the promo button
 * and the subscription-management button. Tile taps store the chosen plan in intPilihan, and the
 * buy button turns that choice, plus any accepted discount in adaDiskon and persen_diskon, into
 * one SKU query and one billing flow. Play returns the result to onPurchasesUpdated, which checks
 * each signature before handlePurchase updates the UI and writes the ad-free flags to the
 * PREFS_NAME preferences.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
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
 * Registers itself with the BillingClient in onCreate, so Play delivers every purchase result to
 * onPurchasesUpdated on this instance. All state lives in instance fields that the click listeners
 * read when they run, not when they are created.
 */
public class UpgradeMemberOldActivity extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
{
    /**
     * Passed to Security.verifyPurchase for every signature check in verifyValidSignature. A
     * purchase whose check fails never reaches handlePurchase.
     */
    String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private static final String TAG = "InAppBilling";

    /**
     * The preference file and keys are written in two places. Verified purchases in handlePurchase
     * set PREFS_KEY_NOADS and PREFS_KEY_ORDERID. A corporate promo code additionally sets the
     * corporate flag and both date keys. Flags are stored as the string "ya", not as booleans.
     */
    public final static String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_ORDERID = "orderid";
    public static final String PREFS_KEY_CORPORATE_MEMBER = "corporate_member";
    public static final String PREFS_KEY_DATE_CORP_START = "corp_start_date";
    public static final String PREFS_KEY_DATE_CORP_END = "corp_end_date";
    /**
     * Read once in onCreate. The value "1" shows the promo banner and switches the one-month label
     * to harga_sebulan. Any other value, or a missing key (default "0"), keeps the banner hidden
     * and shows harga_sebulan_normal.
     */
    public static final String PREFS_DISKON_REGULER = "diskon_reguler";

    // billing
    static final String ITEM_SKU_1BULAN = "bulanan_adfree";
    /**
     * These are Play product IDs for subscriptions. Every SKU query in this class uses
     * SkuType.SUBS, so these IDs must exist as subscription products, not as one-time products.
     */
    static final String ITEM_SKU_3BULAN = "tiga_bulanan_adfree";
    static final String ITEM_SKU_6BULAN = "enam_bulanan_adfree";

    /**
     * These hold the same ID strings as ITEM_SKU_1BULAN, ITEM_SKU_3BULAN and ITEM_SKU_6BULAN. A
     * contains check against either name therefore matches the same purchases.
     */
    static final String ITEM_SKU_ADREMOVAL = "bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL2 = "tiga_bulanan_adfree";
    static final String ITEM_SKU_ADREMOVAL3 = "enam_bulanan_adfree";
    /**
     * queryPurchases treats an owned purchase of this SKU as an active subscription. The buy
     * button never offers it.
     */
    static final String ITEM_SKU_ADREMOVAL_TAHUN = "tahunan_adfree_special";

    static final String ITEM_SKU_1BULAN_NORMAL = "bulanan_adfree";
    static final String ITEM_SKU_1BULANDISC5 = "bulanan_adfree5";
    static final String ITEM_SKU_1BULANDISC10 = "bulanan_adfree10";
    static final String ITEM_SKU_1BULANDISC20 = "bulanan_adfree20";

    /**
     * The three- and six-month discounted IDs are picked by the buy button only when adaDiskon is
     * true and persen_diskon is exactly 5, 10 or 20. Any other percentage falls back to the
     * undiscounted ID of the same length.
     */
    static final String ITEM_SKU_3BULANDISC5 = "tiga_bulanan_adfree5";
    static final String ITEM_SKU_3BULANDISC10 = "tiga_bulanan_adfree10";
    static final String ITEM_SKU_3BULANDISC20 = "tiga_bulanan_adfree20";

    static final String ITEM_SKU_6BULANDISC5 = "enam_bulanan_adfree5";
    static final String ITEM_SKU_6BULANDISC10 = "enam_bulanan_adfree10";
    static final String ITEM_SKU_6BULANDISC20 = "enam_bulanan_adfree20";

    /**
     * Only queryPurchases recognises this SKU, as an already active subscription that hides the
     * buy button.
     */
    static final String ITEM_SKU_1TAHUN = "tahunan_adfree_special_new";
    /**
     * For each plan, tvAngka* and tvBulan* are recoloured when the tile is selected, tv*Bulan
     * holds the price label, and tv*Coret is drawn with strikethrough in onCreate.
     */
    private TextView tvAngkaSatuBulan, tvBulanSatuBulan, tvSatuBulan, tvSatuBulanCoret;
    private TextView tvAngkaTigaBulan, tvBulanTigaBulan, tvTigaBulan, tvTigaBulanCoret;
    private TextView tvAngkaEnamBulan, tvBulanEnamBulan, tvEnamBulan, tvEnamBulanCoret;
    private Button btnKodePromo, btnManageSub;
    LinearLayout ll_promo_sebulan;
    private LinearLayout llEnamBulan, llTigaBulan, llSatuBulan;

    private Button btnPremiumMember;
    private TextView tvLanggananEnamBulan, tvLanggananTigaBulan, tvPromoSpesial;
    private LinearLayout linearUpgradeEnamBulan,linearUpgradeTigaBulan,linearUpgrade;

    private TextView tvFiturPremiumMember;

    private TextView tvLangganan;
    private BillingClient mBillingClient;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * These are amounts in whole rupiah and are used only for labels. onCreate assigns them, and
     * the promo handler derives the discounted three- and six-month labels from them.
     * persen_diskon stays 0 until a promo code with a parsable percentage is accepted.
     */
    Integer harga_sebulan=0, harga_sebulan_normal=0, harga_tigabulan=0, harga_enambulan=0, persen_diskon=0;
    /**
     * setPilihanLangganan's listeners read these labels at tap time, so a promo that replaces them
     * changes what later taps put on the buy button. kode_promo is assigned only when a
     * non-corporate code is accepted, and handlePurchase uses it to decide whether to call
     * update_promo_email.
     */
    String str_harga_enambulan="", str_harga_tigabulan="",str_harga_sebulan="", str_harga_sebulan_normal="", kode_promo="";
    /**
     * onCreate overwrites this with the "special_offer" intent extra. "ya" preselects the
     * six-month plan.
     */
    String special_offer = "tidak";

    /**
     * Both are reassigned on every promo-button tap. update_promo_email reads fUser's email and
     * depends on that assignment. It holds because kode_promo can only become non-empty inside the
     * same promo flow that sets fUser.
     */
    FirebaseAuth auth;
    FirebaseUser fUser;

    String diskon_reguler = "0";
    /**
     * Set to true when an accepted promo has a positive percentage, and never reset afterwards. If
     * a later code parses to 0, persen_diskon becomes 0 and the buy button falls back to the
     * undiscounted SKUs through the switch default.
     */
    Boolean adaDiskon = false;

    /**
     * 1 means one month, 2 means three months and 3 means six months. The tile listeners and the
     * special_offer branch change it. Because it starts at 2, a buy tap before any tile tap
     * queries the three-month SKU.
     */
    private Integer intPilihan=2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_member_old);

        Toolbar toolbar = findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // setListener(this) routes purchase results to onPurchasesUpdated. The billing library
        // requires enablePendingPurchases before build() is called.
        mBillingClient = BillingClient.newBuilder(UpgradeMemberOldActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection finishes asynchronously. Owned subscriptions are queried only after setup
        // reports OK, so the buy button stays visible until that callback hides it.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown. A buy tap after this reaches the SKU query callbacks,
                // which close the activity on any non-OK result.
                Toast.makeText(UpgradeMemberOldActivity.this, "Billing gagal dibuat",Toast.LENGTH_SHORT).show();
            }
        });

        // Mode 0 is Context.MODE_PRIVATE. This is the same file that handlePurchase and the
        // corporate promo path write.
        SharedPreferences sharedPreferencesdiskon = getSharedPreferences(PREFS_NAME, 0);
        diskon_reguler = sharedPreferencesdiskon.getString(PREFS_DISKON_REGULER, "0");
        tvAngkaSatuBulan = findViewById(R.id.tvAngkaSatuBulan);
        tvBulanSatuBulan = findViewById(R.id.tvBulanSatuBulan);
        tvSatuBulan = findViewById(R.id.tvSatuBulan);
        tvSatuBulanCoret = findViewById(R.id.tvSatuBulanCoret);
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and adds the
        // strikethrough. The same is done for all three plans.
        tvSatuBulanCoret.setPaintFlags(tvSatuBulanCoret.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tvAngkaTigaBulan = findViewById(R.id.tvAngkaTigaBulan);
        tvBulanTigaBulan = findViewById(R.id.tvBulanTigaBulan);
        tvTigaBulan = findViewById(R.id.tvTigaBulan);
        tvTigaBulanCoret = findViewById(R.id.tvTigaBulanCoret);
        tvTigaBulanCoret.setPaintFlags(tvTigaBulanCoret.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tvAngkaEnamBulan = findViewById(R.id.tvAngkaEnamBulan);
        tvBulanEnamBulan = findViewById(R.id.tvBulanEnamBulan);
        tvEnamBulan = findViewById(R.id.tvEnamBulan);
        tvEnamBulanCoret = findViewById(R.id.tvEnamBulanCoret);
        tvEnamBulanCoret.setPaintFlags(tvEnamBulanCoret.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tvFiturPremiumMember = findViewById(R.id.tvFiturPremiumMember);

        llEnamBulan = findViewById(R.id.llEnamBulan);
        llTigaBulan = findViewById(R.id.llTigaBulan);
        llSatuBulan = findViewById(R.id.llSatuBulan);

        ll_promo_sebulan = findViewById(R.id.ll_promo_sebulan);

        if(diskon_reguler.equals("1")){
            // Formats the current date with only the "MMM" pattern, giving the abbreviated month
            // name in the device's default locale for the promo banner.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM");
            Date date = new Date();
            String bulan = sdf.format(date);
            tvPromoSpesial = findViewById(R.id.tvPromoSpesial);
            tvPromoSpesial.setText(" Promo "+bulan+" !!");
            ll_promo_sebulan.setVisibility(View.VISIBLE);
        }else{
            ll_promo_sebulan.setVisibility(View.GONE);
        }

        btnPremiumMember = findViewById(R.id.btnPremiumMember);
        btnManageSub = findViewById(R.id.btnManageSub);

        btnKodePromo = findViewById(R.id.btnKodePromo);

        // These fixed amounts only feed the labels. The price actually charged comes from the
        // SkuDetails that Play returns for the chosen SKU. With diskon_reguler "1" the one-month
        // label shows 15000, otherwise 10000.
        harga_sebulan_normal = 10000;
        harga_sebulan = 15000;
        harga_tigabulan = 25000;
        harga_enambulan = 45000;

        // getCurrencyInstance() uses the device default locale for grouping and symbol placement.
        // Only the currency is forced to the one for Locale("in","ID"), and
        // setMaximumFractionDigits(0) drops decimals, so 45000 prints with no fractional part.
        Locale locale = new Locale("in", "ID");
        NumberFormat rupiahFormat = NumberFormat.getCurrencyInstance();
        rupiahFormat.setMaximumFractionDigits(0);
        rupiahFormat.setCurrency(Currency.getInstance(locale));

        str_harga_enambulan = rupiahFormat.format(harga_enambulan);
        str_harga_tigabulan = rupiahFormat.format(harga_tigabulan);
        str_harga_sebulan = rupiahFormat.format(harga_sebulan);
        str_harga_sebulan_normal = rupiahFormat.format(harga_sebulan_normal);

        // The initial labels append the plan length. The promo handler later replaces the three-
        // and six-month labels without this suffix.
        tvEnamBulan.setText(str_harga_enambulan+" / 6 Bulan");
        tvTigaBulan.setText(str_harga_tigabulan+" / 3 Bulan");
        if(diskon_reguler.equals("1")){
            tvSatuBulan.setText(str_harga_sebulan+" / 1 Bulan");
        }else{
            tvSatuBulan.setText(str_harga_sebulan_normal+" / 1 Bulan");
        }

        // The listeners are attached before the special_offer check, so the tiles respond to taps
        // whichever plan is preselected.
        setPilihanLangganan();

        // getStringExtra returns null when the extra is absent. The next check turns that into
        // "tidak", so the equals call below always has a non-null receiver.
        special_offer = getIntent().getStringExtra("special_offer");
        if(special_offer == null){
            special_offer = "tidak";
        }

        // A special offer preselects the six-month plan: it highlights that tile, greys the text
        // of the other two and sets intPilihan to 3. The other tiles' backgrounds are set to null
        // here, whereas a later tile tap gives them the unselected border drawable instead.
        if(special_offer.equals("ya")){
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

            btnPremiumMember.setText("Berlangganan "+str_harga_enambulan+" / 6 Bulan");
            intPilihan = 3;
        }

        // Builds a one-element SKU list for the current intPilihan and queries its SkuDetails
        // asynchronously. The first returned detail launches the Play purchase sheet. The result
        // arrives later in onPurchasesUpdated, not in this listener.
        btnPremiumMember.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                switch (intPilihan){
                    case 1:
                        final List<String> skuList1 = new ArrayList<>();

                        // Both values of diskon_reguler query ITEM_SKU_1BULAN_NORMAL, and the
                        // one-month plan never looks at adaDiskon. The flag only changes which
                        // one-month amount the label shows.
                        if(diskon_reguler.equals("1")){
                            skuList1.add(ITEM_SKU_1BULAN_NORMAL);
                        }else{
                            skuList1.add(ITEM_SKU_1BULAN_NORMAL);
                        }

                        SkuDetailsParams params1 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList1).setType(BillingClient.SkuType.SUBS)
                                .build();

                        mBillingClient.querySkuDetailsAsync(params1,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // Any non-OK response code shows a connection toast and
                                        // closes this screen with finish(). A null detail list
                                        // gets the same treatment.
                                        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                            Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else{
                                            if(skuDetailsList != null) {
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                // The returned BillingResult only tells whether the
                                                // sheet opened. The purchase itself is reported
                                                // through onPurchasesUpdated.
                                                BillingResult responseCode = mBillingClient.launchBillingFlow(UpgradeMemberOldActivity.this, flowParams);
                                            }else{
                                                Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    }
                                });
                        break;
                    case 3:
                        final List<String> skuList3 = new ArrayList<>();
                        // The SKU follows the promo percentage. For example, persen_diskon 10 with
                        // adaDiskon true queries ITEM_SKU_6BULANDISC10, while 15 or 0 falls to the
                        // default and queries ITEM_SKU_6BULAN.
                        if(adaDiskon.equals(true)) {
                            switch (persen_diskon) {
                                case 5:
                                    skuList3.add(ITEM_SKU_6BULANDISC5);
                                    break;
                                case 10:
                                    skuList3.add(ITEM_SKU_6BULANDISC10);
                                    break;
                                case 20:
                                    skuList3.add(ITEM_SKU_6BULANDISC20);
                                    break;
                                default:
                                    skuList3.add(ITEM_SKU_6BULAN);
                                    break;
                            }
                        }else{
                            skuList3.add(ITEM_SKU_6BULAN);
                        }

                        SkuDetailsParams params3 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList3).setType(BillingClient.SkuType.SUBS)
                                .build();

                        mBillingClient.querySkuDetailsAsync(params3,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                            Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else{
                                            if(skuDetailsList != null) {
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                BillingResult responseCode = mBillingClient.launchBillingFlow(UpgradeMemberOldActivity.this, flowParams);
                                            }else{
                                                Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    }
                                });
                        break;
                    case 2 :
                        final List<String> skuList2 = new ArrayList<>();

                        // This uses the same percentage mapping as the six-month case, applied to
                        // the three-month IDs.
                        if(adaDiskon.equals(true)) {
                            switch (persen_diskon) {
                                case 5:
                                    skuList2.add(ITEM_SKU_3BULANDISC5);
                                    break;
                                case 10:
                                    skuList2.add(ITEM_SKU_3BULANDISC10);
                                    break;
                                case 20:
                                    skuList2.add(ITEM_SKU_3BULANDISC20);
                                    break;
                                default:
                                    skuList2.add(ITEM_SKU_3BULAN);
                                    break;
                            }
                        }else{
                            skuList2.add(ITEM_SKU_3BULAN);
                        }

                        SkuDetailsParams params2 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList2).setType(BillingClient.SkuType.SUBS)
                                .build();

                        mBillingClient.querySkuDetailsAsync(params2,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                            Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else{
                                            if(skuDetailsList != null) {
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                BillingResult responseCode = mBillingClient.launchBillingFlow(UpgradeMemberOldActivity.this, flowParams);
                                            }else{
                                                Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    }
                                });
                        break;
                    // Any intPilihan value outside 1 to 3 queries the undiscounted three-month
                    // SKU, ignoring adaDiskon.
                    default:
                        final List<String> skuList12 = new ArrayList<>();
                        skuList12.add(ITEM_SKU_3BULAN);

                        SkuDetailsParams params12 = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList12).setType(BillingClient.SkuType.SUBS)
                                .build();

                        mBillingClient.querySkuDetailsAsync(params12,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                            Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else{
                                            if(skuDetailsList != null) {
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                BillingResult responseCode = mBillingClient.launchBillingFlow(UpgradeMemberOldActivity.this, flowParams);
                                            }else{
                                                Toast.makeText(getApplicationContext(), "Terjadi masalah koneksi silakan ulangi beberapa saat lagi",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    }
                                });
                        break;
                }


                               }
        });

        // Opens the Play subscriptions page with ACTION_VIEW. If no app can handle the intent, the
        // ActivityNotFoundException is caught and a toast shown instead of crashing.
        btnManageSub.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/account/subscriptions")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UpgradeMemberOldActivity.this, "Tidak bisa membuka Google Play",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        btnKodePromo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current user is re-read on every tap, so logging in through LoginActivity
                // and returning here is picked up without recreating the activity.
                auth = FirebaseAuth.getInstance();
                fUser = FirebaseAuth.getInstance().getCurrentUser();

                // A signed-out user gets a dialog whose LOGIN button opens LoginActivity with both
                // extras set to "ya". BATAL just closes the dialog.
                if (fUser == null) {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(UpgradeMemberOldActivity.this);
                    builder3.setTitle("Harap diperhatikan");
                    builder3.setMessage("Untuk dapat menggunakan KODE PROMO anda harus login terlebih dahulu");
                    builder3.setNegativeButton("LOGIN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent i = new Intent(UpgradeMemberOldActivity.this, LoginActivity.class);
                            i.putExtra("fromMainMenu", "ya");
                            i.putExtra("fromUpgrade", "ya");
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });
                    builder3.setPositiveButton("BATAL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    builder3.show();
                } else {
                    // Only a user with a verified email may enter a code. An unverified user gets
                    // the same login prompt as a signed-out user.
                    if (fUser.isEmailVerified()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UpgradeMemberOldActivity.this);
                        builder.setTitle("Masukan KODE PROMO");

                        // Set up the input
                        final EditText input = new EditText(UpgradeMemberOldActivity.this);
                        // The EditText sits inside a FrameLayout so its margins and centre gravity
                        // take effect inside the dialog. Its width is two thirds of the screen, so
                        // a 1080-pixel-wide display gives 720 pixels.
                        FrameLayout container = new FrameLayout(UpgradeMemberOldActivity.this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(20,20,20,5);

                        final int widthMulti3Quarters = builder.getContext().getResources().getDisplayMetrics().widthPixels*2/3;
                        params.width = widthMulti3Quarters;
                        params.gravity = Gravity.CENTER;

                        input.setLayoutParams(params);
                        input.requestFocus();

                        container.addView(input);

                        builder.setView(container);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The last argument makes the progress dialog non-cancelable, so
                                // every outcome must close it. The found, used, not-found,
                                // exception and network-error paths each call cancel or dismiss.
                                final ProgressDialog progress_promo = ProgressDialog.show(UpgradeMemberOldActivity.this, "Melakukan validasi promo","Harap Tunggu...", false, false);

                                RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());

                                String url = "";
                                try {
                                    // Uri.encode escapes the typed code and the email, so spaces
                                    // or '&' in either cannot split the query string.
                                    url = getString(R.string.api_url)+"/promo/get_promo_code?promonya="+Uri.encode(input.getText().toString())+"&emailnya="+Uri.encode(fUser.getEmail());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                StringRequest request = new StringRequest(
                                        Request.Method.GET,
                                        url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String sResponse) {//Jika response berhasil
                                                try {
                                                    JSONObject response = new JSONObject(sResponse);
                                                    // Only the exact response text "promo ditemukan"
                                                    // counts as found. Anything else shows a toast that
                                                    // includes the server's response text.
                                                    if(response.getString("response").equals("promo ditemukan")) {
                                                        JSONArray jsonArray = response.getJSONArray("data");
                                                        // Only the first entry of "data" is read. An empty
                                                        // promo_email marks the code as still available, and
                                                        // promo_kategori decides between the corporate path
                                                        // and the discount path.
                                                        String promo_uniquecode = jsonArray.getJSONObject(0).getString("promo_email");
                                                        String promo_code = jsonArray.getJSONObject(0).getString("promo_kategori");
                                                        // A CORPORATE code grants membership without a Play
                                                        // purchase. It hides the buy button, shows the
                                                        // manage button and stores the flags, with
                                                        // "BY_PROMO_CODE" in place of an order ID and the
                                                        // server's start and end dates stored as strings.
                                                        if (promo_code.equals("CORPORATE")) {
                                                            JSONArray jsonArrayCorpPromo = response.getJSONArray("data_corp_promo");
                                                            String corp_start_date = jsonArrayCorpPromo.getJSONObject(0).getString("promo_email_start_date");
                                                            String corp_end_date = jsonArrayCorpPromo.getJSONObject(0).getString("promo_email_end_date");

                                                            btnPremiumMember.setText("Kamu sudah Berlangganan");
                                                            btnPremiumMember.setClickable(false);
                                                            btnPremiumMember.setFocusable(false);
                                                            btnPremiumMember.setVisibility(View.GONE);
                                                            btnManageSub.setVisibility(View.VISIBLE);

                                                            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
                                                            editor = sharedPreferences.edit();
                                                            editor.putString(PREFS_KEY_NOADS, "ya");
                                                            editor.putString(PREFS_KEY_ORDERID, "BY_PROMO_CODE");
                                                            editor.putString(PREFS_KEY_CORPORATE_MEMBER, "ya");
                                                            editor.putString(PREFS_KEY_DATE_CORP_START, corp_start_date);
                                                            editor.putString(PREFS_KEY_DATE_CORP_END, corp_end_date);
                                                            // commit() writes synchronously, so the flags are on
                                                            // disk before the user can choose OK and end the
                                                            // process.
                                                            editor.commit();
                                                            progress_promo.cancel();

                                                            AlertDialog.Builder builder = new AlertDialog.Builder(UpgradeMemberOldActivity.this);
                                                            builder.setTitle("PERHATIAN!!");
                                                            builder.setMessage(
                                                                    "Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda\n"
                                                                            +
                                                                            "Akan keluar dari Aplikasi Sekarang ?");
                                                            builder.setPositiveButton("OK",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // Ends the app process right away, so the next
                                                                            // launch starts fresh and reads the preferences just
                                                                            // written.
                                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                                        }
                                                                    });
                                                            builder.setNegativeButton("Nanti Saja",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            // The server response can arrive after the activity
                                                            // has begun finishing. Showing the dialog is skipped
                                                            // then, and the try block also absorbs a window
                                                            // error.
                                                            try {
                                                                if (!isFinishing()) {
                                                                    builder.show();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            if(promo_uniquecode.isEmpty()) {
                                                                Toast.makeText(getApplicationContext(), "Berhasil Memasukan Kode Promo", Toast.LENGTH_SHORT).show();
                                                                kode_promo = input.getText().toString();
                                                                // Everything in the category from index 4 onward
                                                                // must parse as an integer. A category whose tail is
                                                                // "10" gives persen_diskon 10. A shorter category or
                                                                // a non-numeric tail throws, and the catch below
                                                                // dismisses the progress dialog after the success
                                                                // toast has already been shown.
                                                                persen_diskon = Integer.parseInt(promo_code.substring(4));
                                                                // A zero percentage leaves adaDiskon as it was, so
                                                                // the buy button keeps the undiscounted SKUs unless
                                                                // an earlier code set it.
                                                                if (persen_diskon > 0) {
                                                                    adaDiskon = true;
                                                                }

                                                                Locale locale = new Locale("in", "ID");
                                                                NumberFormat rupiahFormat = NumberFormat.getCurrencyInstance();
                                                                rupiahFormat.setMaximumFractionDigits(0);
                                                                rupiahFormat.setCurrency(Currency.getInstance(locale));

                                                                // The discount is done in integer arithmetic and
                                                                // then rounded up to the next thousand. With 45000
                                                                // and 10 percent: 45000*10/100 = 4500, 45000-4500 =
                                                                // 40500, 40500/1000.0 = 40.5, ceil gives 41, and
                                                                // times 1000 gives 41000. The three-month plan at 5
                                                                // percent gives 25000-1250 = 23750, which becomes
                                                                // 24000.
                                                                str_harga_enambulan = rupiahFormat.format(Math.ceil(((harga_enambulan - (harga_enambulan*persen_diskon/100))/1000.0))*1000.0);
                                                                str_harga_tigabulan = rupiahFormat.format(Math.ceil(((harga_tigabulan - (harga_tigabulan*persen_diskon/100))/1000.0))*1000.0);
                                                                tvEnamBulan.setText(str_harga_enambulan);
                                                                tvTigaBulan.setText(str_harga_tigabulan);
                                                                // The button text follows the currently selected
                                                                // plan. The one-month label is not discounted, so
                                                                // the default case reuses str_harga_sebulan
                                                                // unchanged.
                                                                switch (intPilihan){
                                                                    case 2:
                                                                        btnPremiumMember.setText("Berlangganan "+str_harga_tigabulan+" / 3 Bulan");
                                                                        break;
                                                                    case 3:
                                                                        btnPremiumMember.setText("Berlangganan "+str_harga_enambulan+" / 6 Bulan");
                                                                        break;
                                                                    default:
                                                                        btnPremiumMember.setText("Berlangganan "+str_harga_sebulan+" / 1 Bulan");
                                                                        break;
                                                                }

                                                                // Registers the tile listeners again. They read the
                                                                // str_harga_* fields only when tapped, so later taps
                                                                // show the discounted amounts.
                                                                setPilihanLangganan();
                                                                progress_promo.cancel();
                                                            }else{
                                                                // A non-empty promo_email means the server has
                                                                // already tied the code to an email. The discount is
                                                                // not applied and nothing changes except closing the
                                                                // progress dialog.
                                                                Toast.makeText(getApplicationContext(), "Kode Promo Sudah Dipakai / Expired", Toast.LENGTH_SHORT).show();
                                                                progress_promo.cancel();
                                                            }
                                                        }
                                                    }else{
                                                        Toast.makeText(getApplicationContext(), "Kode Promo Anda Tidak Valid - "+response.getString("response"), Toast.LENGTH_SHORT).show();
                                                        progress_promo.cancel();
                                                    }
                                                } catch (Exception e) {//Catch pengecualian (error)
                                                    e.printStackTrace();//Info kesalahan ditampilkan melalui logcat
                                                    progress_promo.dismiss();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {//Jika response gagal
                                                // Called by Volley for timeouts, connection failures
                                                // and error status codes after the retry below is
                                                // used up.
                                                Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!",Toast.LENGTH_SHORT).show();
                                                volleyError.printStackTrace();
                                                progress_promo.cancel();
                                            }
                                        }
                                ) {
                                    // Each request carries a bearer token read from the api_token
                                    // string resource at send time.
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String, String> headers = new HashMap<String, String>();
                                        headers.put("Content-Type", "application/json");
                                        headers.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                                        return headers;
                                    }
                                };

                                // DefaultRetryPolicy allows one retry with backoff multiplier 1,
                                // so the retry's timeout is doubled. Volley's 2500 ms default
                                // gives 2500 ms for the first attempt and 5000 ms for the second.
                                int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
                                request.setRetryPolicy(policy);

                                queue.add(request);

                            }
                        });
                        builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    } else {
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(UpgradeMemberOldActivity.this);
                        builder4.setTitle("Harap diperhatikan");
                        builder4.setMessage("Untuk dapat menggunakan KODE PROMO anda harus login terlebih dahulu");
                        builder4.setNegativeButton("LOGIN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent i = new Intent(UpgradeMemberOldActivity.this, LoginActivity.class);
                                i.putExtra("fromMainMenu", "ya");
                                i.putExtra("fromUpgrade", "ya");
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }
                        });
                        builder4.setPositiveButton("BATAL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        builder4.show();
                    }
                }
            }
        });

        // Opens FiturPremiumActivity on top of this screen, without finishing it.
        tvFiturPremiumMember.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), FiturPremiumActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Attaches one listener to each plan tile. A tap gives that tile the selected border, gives
     * the other two the unselected border, updates the buy-button text and sets intPilihan. It is
     * called from onCreate and again after a discount code is accepted.
     */
    private void setPilihanLangganan(){
        llEnamBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llEnamBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));
                llTigaBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
                llSatuBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));

                // str_harga_enambulan is read at tap time, so after a promo the button shows the
                // discounted amount.
                btnPremiumMember.setText("Berlangganan "+str_harga_enambulan+" / 6 Bulan");
                intPilihan = 3;
            }
        });

        llTigaBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llEnamBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
                llTigaBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));
                llSatuBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));

                btnPremiumMember.setText("Berlangganan "+str_harga_tigabulan+" / 3 Bulan");
                intPilihan = 2;
            }
        });

        llSatuBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llEnamBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
                llTigaBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade_unselected));
                llSatuBulan.setBackground(getResources().getDrawable(R.drawable.custom_border_linear_upgrade));

                // The one-month text follows the same diskon_reguler rule as the initial label in
                // onCreate: "1" shows harga_sebulan, anything else shows harga_sebulan_normal.
                if(diskon_reguler.equals("1")){
                    btnPremiumMember.setText("Berlangganan "+str_harga_sebulan+" / 1 Bulan");
                }else{
                    btnPremiumMember.setText("Berlangganan "+str_harga_sebulan_normal+" / 1 Bulan");
                }

                intPilihan = 1;
            }
        });
    }

    /**
     * Asks Play for the subscriptions this account owns. Each one is acknowledged, and any
     * recognised SKU switches the screen to its subscribed state. It runs only from the setup
     * callback in onCreate.
     */
    private void queryPurchases()
    {
        // Query the purchase async
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                // Every returned purchase is acknowledged whatever its state. The
                                // result goes to an empty listener, so acknowledgement failures
                                // are not seen here.
                                if (!list.isEmpty()) {
                                    for (Purchase purch : list) {
                                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purch.getPurchaseToken())
                                                .build();
                                        AcknowledgePurchaseResponseListener responseListener = new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            }
                                        };

                                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,responseListener);
                                        // A purchase matching any listed SKU group hides the buy
                                        // button and shows the manage button. A purchase of an
                                        // unlisted SKU leaves the screen unchanged. No preferences
                                        // are written on this path.
                                        if (purch.getSkus().contains(ITEM_SKU_1BULAN)) {
                                            btnPremiumMember.setText("Kamu sudah Berlangganan");
                                            btnPremiumMember.setClickable(false);
                                            btnPremiumMember.setFocusable(false);
                                            btnPremiumMember.setVisibility(View.GONE);
                                            btnManageSub.setVisibility(View.VISIBLE);

                                        } else if (purch.getSkus().contains(ITEM_SKU_1BULAN_NORMAL)) {
                                            btnPremiumMember.setText("Kamu sudah Berlangganan");
                                            btnPremiumMember.setClickable(false);
                                            btnPremiumMember.setFocusable(false);
                                            btnPremiumMember.setVisibility(View.GONE);
                                            btnManageSub.setVisibility(View.VISIBLE);

                                        } else if (purch.getSkus().contains(ITEM_SKU_3BULAN) || purch.getSkus().contains(ITEM_SKU_3BULANDISC5) ||
                                                purch.getSkus().contains(ITEM_SKU_3BULANDISC10) || purch.getSkus().contains(ITEM_SKU_3BULANDISC20)) {
                                            btnPremiumMember.setText("Kamu sudah Berlangganan");
                                            btnPremiumMember.setClickable(false);
                                            btnPremiumMember.setFocusable(false);
                                            btnPremiumMember.setVisibility(View.GONE);
                                            btnManageSub.setVisibility(View.VISIBLE);

                                        } else if (purch.getSkus().contains(ITEM_SKU_6BULAN) || purch.getSkus().contains(ITEM_SKU_6BULANDISC5) ||
                                                purch.getSkus().contains(ITEM_SKU_6BULANDISC10) || purch.getSkus().contains(ITEM_SKU_6BULANDISC20)) {
                                            btnPremiumMember.setText("Kamu sudah Berlangganan");
                                            btnPremiumMember.setClickable(false);
                                            btnPremiumMember.setFocusable(false);
                                            btnPremiumMember.setVisibility(View.GONE);
                                            btnManageSub.setVisibility(View.VISIBLE);

                                        } else if (purch.getSkus().contains(ITEM_SKU_ADREMOVAL_TAHUN)) {
                                            btnPremiumMember.setText("Kamu sudah Berlangganan");
                                            btnPremiumMember.setClickable(false);
                                            btnPremiumMember.setFocusable(false);
                                            btnPremiumMember.setVisibility(View.GONE);
                                            btnManageSub.setVisibility(View.VISIBLE);

                                        } else if (purch.getSkus().contains(ITEM_SKU_1TAHUN)) {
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
     * Called only for purchases that passed the signature check. It matches the purchase's SKUs
     * against the one-month group, then the three-month group, then, in a separate check, the
     * six-month group. Each match hides the buy button, shows a dialog offering to end the app,
     * and stores the ad-free flag with Play's order ID.
     */
    private void handlePurchase(Purchase purchase) {
        // ITEM_SKU_1BULAN and ITEM_SKU_1BULAN_NORMAL hold the same ID. This branch never calls
        // update_promo_email, even when kode_promo is set.
        if (purchase.getSkus().contains(ITEM_SKU_1BULAN) || purchase.getSkus().contains(ITEM_SKU_1BULAN_NORMAL)) {
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("PERHATIAN!!");
            builder.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda\n"+
                    "Akan keluar dari Aplikasi Sekarang ?");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            builder.setNegativeButton("Nanti Saja",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            try {
                if(!isFinishing()) {
                    builder.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These writes run after builder.show() but in the same main-thread call. The dialog
            // cannot take a tap until this method returns, so the flags are committed before OK
            // can end the process.
            settings = getSharedPreferences(PREFS_NAME, 0);
            editor = settings.edit();
            editor.putString(PREFS_KEY_NOADS, "ya");
            editor.putString(PREFS_KEY_ORDERID, purchase.getOrderId());
            editor.commit();

        } else if (purchase.getSkus().contains(ITEM_SKU_3BULAN) || purchase.getSkus().contains(ITEM_SKU_3BULANDISC5) ||
                purchase.getSkus().contains(ITEM_SKU_3BULANDISC10) || purchase.getSkus().contains(ITEM_SKU_3BULANDISC20)) {
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("PERHATIAN!!");
            builder.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda ");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            builder.setNegativeButton("Nanti Saja",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            try {
                if(!isFinishing()) {
                    builder.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // kode_promo is non-empty only after a non-corporate code was accepted in this
            // activity. The server is then told the code has been used with the signed-in email.
            if(!kode_promo.equals("")){
                //update promo email
                update_promo_email();
            }

            settings = getSharedPreferences(PREFS_NAME, 0);
            editor = settings.edit();
            editor.putString(PREFS_KEY_NOADS, "ya");
            editor.putString(PREFS_KEY_ORDERID, purchase.getOrderId());
            editor.commit();
        }

        // This check is a separate if, not part of the chain above. A purchase listing SKUs from
        // both groups would run both blocks and show two dialogs.
        if (purchase.getSkus().contains(ITEM_SKU_6BULAN) || purchase.getSkus().contains(ITEM_SKU_6BULANDISC5) ||
                purchase.getSkus().contains(ITEM_SKU_6BULANDISC10) || purchase.getSkus().contains(ITEM_SKU_6BULANDISC20)) {
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("PERHATIAN!!");
            builder.setMessage("Proses berlangganan berhasil dilakukan !! Silakan keluar dari aplikasi dan masuk kembali. Bila masih muncul iklan, restart handphone anda dan buka kembali aplikasi bila masih ada masalah segera kirim pesan melalui menu didepan kami siap membantu Anda ");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            builder.setNegativeButton("Nanti Saja",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            try {
                if(!isFinishing()) {
                    builder.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(!kode_promo.equals("")){
                //update promo email
                update_promo_email();
            }

            settings = getSharedPreferences(PREFS_NAME, 0);
            editor = settings.edit();
            editor.putString(PREFS_KEY_NOADS, "ya");
            editor.putString(PREFS_KEY_ORDERID, purchase.getOrderId());
            editor.commit();
        }
    }

    /**
     * Receives the outcome of every billing flow launched by the buy button. Only an OK result
     * with a non-null list is processed as a purchase. Other codes only log, except
     * ITEM_ALREADY_OWNED, which updates the buttons.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // The purchase's original JSON and signature are checked against base64Key before
                // anything is granted.
                boolean validPurchase = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (validPurchase) {
                } else {
                    Log.i(TAG, "Got a purchase: " +purchase + "; but signature is bad. Skipping...");
                    // return leaves the whole method, not just this iteration. Purchases after a
                    // bad one in the same list are not handled either.
                    return;
                }

                handlePurchase(purchase);

            }

        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d("InAppBilling", "User Canceled" + billingResult.getResponseCode());
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // Play reports the SKU as already owned. The buttons switch to the subscribed state,
            // but no preferences are written here.
            btnPremiumMember.setText("Kamu sudah Berlangganan");
            btnPremiumMember.setClickable(false);
            btnPremiumMember.setFocusable(false);
            btnPremiumMember.setVisibility(View.GONE);
            btnManageSub.setVisibility(View.VISIBLE);

        } else {
            Log.d("InAppBilling", "Other code" + billingResult.getResponseCode());
            // Handle any other error codes.
        }

    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        billingResult.getResponseCode();
    }

    /**
     * Tells the backend that kode_promo was used with the signed-in user's email. The success body
     * is ignored and a failure shows only a toast, so the purchase itself is unaffected.
     */
    public void update_promo_email() {

        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());

        String url = "";
        try {
            url = getString(R.string.api_url)+"/promo/update_promo_email?promonya="+Uri.encode(kode_promo)+"&emailnya="+Uri.encode(fUser.getEmail());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is a POST with the parameters in the query string and no request body. It uses the
        // same bearer header and retry policy as the promo lookup.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String sResponse) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {//Jika response gagal
                        Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!",Toast.LENGTH_SHORT).show();
                        volleyError.printStackTrace();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                return headers;
            }
        };

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);

        queue.add(request);

    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Returns whatever Security.verifyPurchase decides. An IOException is logged and treated
        // as an invalid signature.
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            Log.e("InAppBilling", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button, returning to the previous screen.
     * Returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
}
