/*
 * Shows every portion row of one food in a swipe list and turns a picked portion plus a quantity
 * into a diary entry stored through MakananRepo.insertTemp. There are two entry points: tapping a
 * row and tapping its pick button. Each builds a fresh quantity dialog that relies on two things.
 * One is the activity field qtyPorsi, which the dialog resets to 1.0 and its +/- and Enter
 * handlers change. The other is the daily limit strings the caller passed as extras, which the
 * dialog uses to scale calories and macros. A save runs in a fixed order: compute totals, insert
 * locally and log analytics, advance the streak kept in SharedPreferences, then fire the optional
 * remote diary, point and Firestore menu-count updates without waiting for any of them. It ends by
 * closing its dialogs, finishing this activity and opening the diary screen picked by
 * remotePuasaMode with the selected day and meal type.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every portion size (takaran) of one food, identified by the namanya and manufacturernya
 * extras. Tapping a row or its button opens a quantity dialog. Saving writes a diary entry,
 * updates the streak and remote counters, then returns to DiaryMainActivity.
 */
public class TakaranLainDiaryActivity extends ActionBarList {
    /**
     * SharedPreferences key for the device identifier read into uniqueID. It is read with a null
     * default, so it only holds a value once it has been stored elsewhere. It is URL-encoded into
     * both the streak post and the remote diary update.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Name of the single SharedPreferences file this screen reads and writes. Every key below
     * lives in it, and so does the PREF_FIRST_LOG_FOOD_DONE flag set after the first saved food.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Flag key whose stored value is compared with "ya". Only that value turns on the Firestore
     * menu-count update after a save.
     */
    public static final String PREFS_KEY_REMOTE_UPDATE = "remote_update";
    /**
     * Flag key whose value picks the upgrade screen. "tipe1", which is also the default, opens
     * UpgradeMemberActivity; any other value opens UpgradeMemberOldActivity.
     */
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_KEY_PUASA = "puasa";
    /**
     * Premium flag key. The value "ya" hides the ad container and shows the premium macro rows in
     * the quantity dialog. Any other value, including the default "tidak", loads an ad and shows
     * the upgrade rows instead.
     */
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Flag key for the remote diary copy. Only "ya" makes a save send the entry to the
     * updateDiary.php endpoint.
     */
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    /**
     * The streak keys hold numbers and a yyyy-MM-dd date as strings. onCreate parses them with
     * Integer.parseInt, and the save handlers write them back with toString and commit().
     */
    public static final String PREFS_TOTAL_STREAK = "total_streak";
    public static final String PREFS_MAX_STREAK = "max_streak";
    /**
     * Key of the day that last advanced or reset the streak, stored as yyyy-MM-dd. Only a selected
     * day after it lets a save touch the streak.
     */
    public static final String PREFS_TGL_STREAK = "date_streak";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Adapter over the portion rows. Its getCount and getView read the activity's dataMakanan
     * field directly, so they follow that field rather than a copy.
     */
    TakaranLainDiaryActivity.CustomAdapter adapter;
    TextView txtHeaderTakaranLain;

    /**
     * Firestore client, configured in onCreate. In this screen it is only used to find, create and
     * count documents in the menu collection after a save.
     */
    FirebaseFirestore fireStore;

    //firebase authentication
    FirebaseAuth auth;

    /**
     * Built once in onCreate and loaded into adView only for non-premium users. adContainer is the
     * frame that is removed for premium users.
     */
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Null until onCreate assigns it. Both logTakaranDiaryEvent overloads return without logging
     * while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Premium flag copied from PREFS_KEY_NOADS. Every check compares it with "ya", so any other
     * value, including this default, means non-premium.
     */
    private String noAds = "tidak";
    private String uniqueID = "";
    /**
     * Copy of PREFS_KEY_MYSQL_UPDATE_DIARY. It is empty when nothing is stored, and an empty value
     * counts as off because only "ya" enables the remote diary request.
     */
    private String mysqlUpdateDiary = "";

    // Helper Variables
    String namanya;
    /**
     * Food name and manufacturer from the caller's extras. Together they select the portion rows
     * from MakananRepo, and the name is also shown in bold in the header.
     */
    String manufacturernya;
    /**
     * Search text passed by the caller. onCreate replaces null with an empty string, so the save
     * handlers can trim it and send it as the keyword of the remote diary update.
     */
    private String filter = "";
    /**
     * Meal type from the caller. It is stored in each entry, used with the display name to match
     * Firestore menu documents, sent in the remote update and passed back to the diary screen.
     */
    String jenisDiary;
    /**
     * Day of the last streak change, as yyyy-MM-dd text. Each save parses it and compares it with
     * the selected day to decide whether the streak moves.
     */
    String tgl_streak="";
    /**
     * Mode extra from the caller. onCreate defaults it to "tidak", so the return-screen choice
     * after a save never sees null.
     */
    String remotePuasaMode;
    /**
     * Email of the signed-in Firebase user, or empty when nobody is signed in. The point request
     * after a save is sent only when this is not empty.
     */
    private String emailnya="";
    private String fragTotalCarbAll="";
    private String fragTotalProtAll="";
    private String fragTotalFatAll="";
    /**
     * The four limit strings (carb, protein, fat and calorie need) come from the caller's extras.
     * The quantity dialogs parse them with a US NumberFormat and divide by them to get every
     * percent and progress value, so they must be present and numeric for those views to fill.
     */
    private String fragLimitCarb="";
    private String fragLimitProt="";
    private String fragLimitFat="";
    private String fragTotalAll="";
    private String fragTotalKegiatan="";
    private String fragLimitKebutuhanKalori="";

    /**
     * Current run of consecutive logged days, loaded from PREFS_TOTAL_STREAK. A save rewrites it
     * only when the selected day is after tgl_streak.
     */
    Integer total_streak = 0;
    /**
     * Best run seen so far. It is raised only when total_streak passes it, and that is the only
     * case that posts to the streak endpoint.
     */
    Integer max_streak = 0;

    /**
     * Pricing variant from PREFS_KEY_REMOTE_PRICE. Each upgrade row compares it with "tipe1" to
     * choose which upgrade activity to start.
     */
    String remotePrice = "tipe1";
    /**
     * Selected diary day from the caller. The save handlers parse it as "d MMMM yyyy" with
     * Locale.US, so it must use a full English month name. It is also stored unchanged in each
     * entry and passed back to the diary screen.
     */
    String tanggalTerpilih;
    /**
     * Passed through unchanged to DetailNutrisiActivity and to the diary screen opened after a
     * save.
     */
    String showBottomNav = "tidak";
    /**
     * Copy of PREFS_KEY_REMOTE_UPDATE. A save touches the Firestore menu collection only when this
     * is "ya".
     */
    private String remoteFirebaseUpdate = "";

    /**
     * Portion rows for the food. Each is a map with the keys nama, manufacturer, takaran, kalori,
     * lemak, karb, protein, persen_karb, persen_lemak and persen_prot. The list, the adapter and
     * both dialogs index it by list position.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    /**
     * Quantity multiplier shared by whichever quantity dialog is open. Each dialog resets it to
     * 1.0, the +/- buttons step it by 0.25 and the Enter key overwrites it with the typed number.
     */
    Double qtyPorsi = 1.0;
    /**
     * Progress dialog created by the row-tap save when a new best streak is posted. It is kept in
     * a field so the same save handler can dismiss it before the activity finishes.
     */
    ProgressDialog streakProgress;

    private String puasaMode;

    /**
     * Reads the stored flags and streak state, sets up Firestore, ads and the signed-in email, and
     * copies the caller's extras into fields. It then loads the portion rows and binds the
     * adapter. Finally it wires the row tap (quantity dialog), the swipe menu (one Detail item)
     * and the swipe item click (detail screen).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takaran_lain_diary);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The analytics instance is assigned first because both logging helpers do nothing while
        // it is null. This first event therefore really gets logged.
        logTakaranDiaryEvent("diary_food_multiple_portion_view");

        adRequest = new AdRequest.Builder().build();
        adView = (AdView)findViewById(R.id.adsView);

        // Mode 0 is Context.MODE_PRIVATE, the same mode the save handlers use when they write the
        // streak back.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        remoteFirebaseUpdate   = settings.getString(PREFS_KEY_REMOTE_UPDATE, "");
        mysqlUpdateDiary   = settings.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
        uniqueID     = settings.getString(PREF_UNIQUE_ID, null);

        noAds   = settings.getString(PREFS_KEY_NOADS, "tidak");
        tgl_streak = settings.getString(PREFS_TGL_STREAK, "2000-01-01");
        // A stored streak value that is not an integer makes parseInt throw here, while the screen
        // is still being created.
        total_streak = Integer.parseInt(settings.getString(PREFS_TOTAL_STREAK, "0"));
        max_streak = Integer.parseInt(settings.getString(PREFS_MAX_STREAK, "0"));
        remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        //Firestore
        fireStore = FirebaseFirestore.getInstance();
        // The settings builder is given no options, so the Firestore client keeps the builder's
        // defaults.
        FirebaseFirestoreSettings firestoreSettings = new FirebaseFirestoreSettings.Builder()
                .build();
        fireStore.setFirestoreSettings(firestoreSettings);
        //Auth
        auth = FirebaseAuth.getInstance();

        //Email
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user, emailnya stays empty, and that skips the point request on
        // save.
        if (user != null) {
            emailnya = user.getEmail();
        }

        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);
        // Non-premium users get an ad request now. adView is made visible only from onAdLoaded, so
        // it appears only after an ad has actually loaded.
        if(!noAds.equals("ya")) {
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(AdView.VISIBLE);
                }
            });
        }else{

            // For premium users the whole ad container is set to GONE, so it takes no space in the
            // layout.
            adContainer.setVisibility(View.GONE);
        }

        // Extras from the caller. Any missing extra comes back null, and only remotePuasaMode and
        // filter get defaults below.
        Intent intent = getIntent();
        namanya = intent.getStringExtra("namanya");
        manufacturernya = intent.getStringExtra("manufacturernya");
        tanggalTerpilih = intent.getStringExtra("datenya");
        jenisDiary = intent.getStringExtra("jenisnya");
        showBottomNav = intent.getStringExtra("showBottomNav");
        remotePuasaMode = intent.getStringExtra("remotePuasaMode");
        filter = intent.getStringExtra("filternya");

        // The four limit extras read here later become the denominators of the dialog percentages
        // and progress bars.
        fragTotalCarbAll = intent.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = intent.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = intent.getStringExtra("fragTotalFatAll");
        fragLimitCarb = intent.getStringExtra("fragLimitCarb");
        fragLimitProt = intent.getStringExtra("fragLimitProt");
        fragLimitFat = intent.getStringExtra("fragLimitFat");
        fragTotalAll = intent.getStringExtra("fragTotalAll");
        fragTotalKegiatan = intent.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = intent.getStringExtra("fragLimitKebutuhanKalori");

        if (remotePuasaMode == null) {

            remotePuasaMode = "tidak";
        }

        if (filter == null) {

            filter = "";
        }

        // Null extras are logged as empty strings, so every parameter of this event carries a
        // value.
        Bundle payloadReceivedParams = new Bundle();
        payloadReceivedParams.putString("food_name", namanya != null ? namanya : "");
        payloadReceivedParams.putString("manufacturer", manufacturernya != null ? manufacturernya : "");
        payloadReceivedParams.putString("selected_date", tanggalTerpilih != null ? tanggalTerpilih : "");
        payloadReceivedParams.putString("meal_type", jenisDiary != null ? jenisDiary : "");
        payloadReceivedParams.putString("filter", filter != null ? filter : "");
        logTakaranDiaryEvent("diary_food_multiple_portion_payload_received", payloadReceivedParams);

        txtHeaderTakaranLain = (TextView) findViewById(R.id.txtHeaderTakaranLain);
        // Html.fromHtml renders the food name in bold inside the header sentence.
        String labelTitle = "Daftar Porsi untuk Makanan <b>" + namanya+ "</b>";
        txtHeaderTakaranLain.setText(Html.fromHtml(labelTitle));

        // Loads every portion row stored for this name and manufacturer. The list then lives in
        // dataMakanan for the adapter and both dialogs.
        dataMakanan = new MakananRepo(getApplicationContext()).getTakaranList(namanya, manufacturernya);

        Bundle screenparams = new Bundle();
        screenparams.putString("food_name", namanya != null ? namanya : "");
        screenparams.putString("manufacturer", manufacturernya != null ? manufacturernya : "");
        screenparams.putInt("portion_count", dataMakanan != null ? dataMakanan.size() : 0);
        logTakaranDiaryEvent("diary_food_multiple_portion_loaded", screenparams);
        // An empty result still binds an empty list. The user additionally sees a toast, and a
        // separate analytics event is logged.
        if(dataMakanan.size()==0){

            logTakaranDiaryEvent("diary_food_multiple_portion_empty", screenparams);
            Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }

        // The row layout id is passed to ArrayAdapter, but getView below inflates that layout
        // itself.
        adapter = new TakaranLainDiaryActivity.CustomAdapter(this, R.layout.tampil_takaran_lain_button, dataMakanan);
        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.list);
        setListAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Row tap: builds a new quantity dialog for the tapped portion. position indexes
        // dataMakanan, and every nested listener captures it, so all values in the dialog refer to
        // that row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each tap inflates a new dialog view. Nothing carries over from an earlier dialog
                // except the shared qtyPorsi field, which is reset a few lines below.
                AlertDialog.Builder quantityDialog = new AlertDialog.Builder(TakaranLainDiaryActivity.this, R.style.CustomAlertDialog);
                View quantityDialogView = LayoutInflater.from(TakaranLainDiaryActivity.this).inflate(R.layout.prompt_quantity_makanan, null);
                quantityDialog.setView(quantityDialogView);
                quantityDialog.setTitle("Porsi Makanan");

                Button btnSimpanQty = (Button) quantityDialogView.findViewById(R.id.btn_prompt_simpan);
                Button btnBatalQty = (Button) quantityDialogView.findViewById(R.id.btn_prompt_batal);
                TextView btnKurangQty = (TextView) quantityDialogView.findViewById(R.id.btnKurangQty);
                TextView btnTambahQty = (TextView) quantityDialogView.findViewById(R.id.btnTambahQty);
                TextView tvKaloriValue = (TextView) quantityDialogView.findViewById(R.id.tvKaloriValue);
                TextView tvKarbValue = (TextView) quantityDialogView.findViewById(R.id.tvKarbValue);
                TextView tvProteinValue = (TextView) quantityDialogView.findViewById(R.id.tvProteinValue);
                TextView tvLemakValue = (TextView) quantityDialogView.findViewById(R.id.tvLemakValue);

                TextView tvPersenKalori = (TextView) quantityDialogView.findViewById(R.id.tvPersenKalori);
                TextView tvPersenLemak = (TextView) quantityDialogView.findViewById(R.id.tvPersenLemak);
                TextView tvPersenProt = (TextView) quantityDialogView.findViewById(R.id.tvPersenProt);
                TextView tvPersenKarb = (TextView) quantityDialogView.findViewById(R.id.tvPersenKarb);

                TextView tvBatasKalori = (TextView) quantityDialogView.findViewById(R.id.tvBatasKalori);
                TextView tvBatasLemak = (TextView) quantityDialogView.findViewById(R.id.tvBatasLemak);
                TextView tvBatasKarb = (TextView) quantityDialogView.findViewById(R.id.tvBatasKarb);
                TextView tvBatasProt = (TextView) quantityDialogView.findViewById(R.id.tvBatasProt);

                ProgressBar progressBarKalori = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarKaloriPrompt);
                ProgressBar progressBarLemak = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarLemakPrompt);
                ProgressBar progressBarProt = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarProteinPrompt);
                ProgressBar progressBarKarb = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarKarbPrompt);

                LinearLayout llNonPremiumLEMAK = (LinearLayout) quantityDialogView.findViewById(R.id.ll_non_premium_promt_lemak);
                LinearLayout llNonPremiumPROTEIN = (LinearLayout) quantityDialogView.findViewById(R.id.ll_non_premium_promt_prot);
                LinearLayout llNonPremiumKARB = (LinearLayout) quantityDialogView.findViewById(R.id.ll_non_premium_promt_karb);
                LinearLayout llPremiumLEMAK = (LinearLayout) quantityDialogView.findViewById(R.id.ll_premium_prompt_lemak);
                LinearLayout llPremiumPROTEIN = (LinearLayout) quantityDialogView.findViewById(R.id.ll_premium_prompt_prot);
                LinearLayout llPremiumKARB = (LinearLayout) quantityDialogView.findViewById(R.id.ll_premium_prompt_karb);

                // The dialog always opens at one portion: the box shows "1" and qtyPorsi is reset
                // to match. The +/- buttons step from the field, not from the text.
                final EditText input = (EditText) quantityDialogView.findViewById(R.id.etQty);
                input.setText("1");
                qtyPorsi = 1.0;

                // Premium users see the macro rows. Other users see the upgrade rows, whose click
                // listeners below open the upgrade screen.
                if(noAds.equals("ya")){

                    llNonPremiumPROTEIN.setVisibility(View.GONE);
                    llNonPremiumLEMAK.setVisibility(View.GONE);
                    llNonPremiumKARB.setVisibility(View.GONE);
                    llPremiumLEMAK.setVisibility(View.VISIBLE);
                    llPremiumPROTEIN.setVisibility(View.VISIBLE);
                    llPremiumKARB.setVisibility(View.VISIBLE);

                }else{

                    llNonPremiumPROTEIN.setVisibility(View.VISIBLE);
                    llNonPremiumLEMAK.setVisibility(View.VISIBLE);
                    llNonPremiumKARB.setVisibility(View.VISIBLE);
                    llPremiumLEMAK.setVisibility(View.GONE);
                    llPremiumPROTEIN.setVisibility(View.GONE);
                    llPremiumKARB.setVisibility(View.GONE);
                }

                // US format reads '.' as the decimal point, so "12.5" parses to 12.5 on any device
                // locale. The same instance is captured by the Enter and +/- handlers of this
                // dialog.
                NumberFormat localeFormat = NumberFormat.getInstance(Locale.US);
                Double kalori = 0.0;
                Double lemak = 0.0;
                Double protein = 0.0;
                Double karb = 0.0;
                Double target_kalori = 0.0;
                Double target_protein = 0.0;
                Double target_karb = 0.0;
                Double target_lemak = 0.0;

                // Shows the one-portion figures. All eight numbers are parsed before any view is
                // set, so one missing or non-numeric value leaves every view below at its layout
                // text.
                try {

                    kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue();
                    lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue();
                    karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue();
                    protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue();
                    target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                    target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                    target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                    target_karb = localeFormat.parse(fragLimitCarb).doubleValue();

                    // Nutrient values show two decimals and the limits none. For example, a limit
                    // parsed as 1850.4 is shown as "1850".
                    tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                    tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                    tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                    tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                    tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                    tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                    tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                    tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                    // Percent of each daily limit, with two decimals: 120 kkal against a 2000 kkal
                    // limit gives 120 / 2000 * 100 = 6.0, shown as "6.00%".
                    tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalori / target_kalori * 100.0) + "%");
                    tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karb / target_karb * 100.0) + "%");
                    tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemak / target_lemak * 100.0) + "%");
                    tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protein / target_protein * 100.0) + "%");

                    // Progress is the percent rounded by "%.0f" and parsed back to an int, so 7.5
                    // becomes 8 here. The quantity handlers below use an int cast instead, which
                    // turns the same 7.5 into 7.
                    progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalori / target_kalori * 100.0)));
                    progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemak / target_lemak * 100.0)));
                    progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karb / target_karb * 100.0)));
                    progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protein / target_protein * 100.0)));
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Each non-premium macro row logs the tap with the row's details and source
                // "quantity_dialog", then opens the upgrade screen chosen by remotePrice. The
                // three listeners behave the same.
                llNonPremiumLEMAK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle upgradeParams = buildDiaryFoodBundle(position);
                        upgradeParams.putString("source", "quantity_dialog");
                        logTakaranDiaryEvent("diary_food_qty_upg_click", upgradeParams);
                        if(remotePrice.equals("tipe1")){
                            Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberActivity.class);
                            startActivity(intentUpg);
                        }else{
                            Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberOldActivity.class);
                            startActivity(intentUpg);
                        }
                    }
                });

                llNonPremiumPROTEIN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle upgradeParams = buildDiaryFoodBundle(position);
                        upgradeParams.putString("source", "quantity_dialog");
                        logTakaranDiaryEvent("diary_food_qty_upg_click", upgradeParams);
                        if(remotePrice.equals("tipe1")){
                            Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberActivity.class);
                            startActivity(intentUpg);
                        }else{
                            Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberOldActivity.class);
                            startActivity(intentUpg);
                        }
                    }
                });

                llNonPremiumKARB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle upgradeParams = buildDiaryFoodBundle(position);
                        upgradeParams.putString("source", "quantity_dialog");
                        logTakaranDiaryEvent("diary_food_qty_upg_click", upgradeParams);
                        if(remotePrice.equals("tipe1")){
                            Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberActivity.class);
                            startActivity(intentUpg);
                        }else{
                            Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberOldActivity.class);
                            startActivity(intentUpg);
                        }
                    }
                });

                // Enter recomputes the figures from the typed quantity. Only the key-down of Enter
                // is handled and consumed; every other key and action returns false, so the
                // EditText handles it normally.
                input.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // If the event is a key-down event on the "enter" button
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {

                            // A new single-thread executor per press parses and computes off the
                            // UI thread. The shutdown after execute lets that one queued task
                            // finish and then ends the thread.
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.execute(() -> {

                                try{

                                    // The typed quantity also becomes qtyPorsi, so the next +/-
                                    // step continues from it.
                                    Double qty = localeFormat.parse(input.getText().toString()).doubleValue();
                                    qtyPorsi = qty;
                                    Double kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * qty;
                                    Double lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * qty;
                                    Double karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * qty;
                                    Double protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * qty;
                                    Double target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                                    Double target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                                    Double target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                                    Double target_karb = localeFormat.parse(fragLimitCarb).doubleValue();
                                    // Percent of each limit, truncated by the int cast. For
                                    // example, 1.5 portions of 120 kkal is 180 kkal, and 180 /
                                    // 2000 * 100 = 9.0 gives 9.
                                    final int progress_kalori = (int) (kalori / target_kalori * 100);
                                    final int progress_karb = (int) (karb / target_karb * 100);
                                    final int progress_lemak = (int) (lemak / target_lemak * 100);
                                    final int progress_protein = (int) (protein / target_protein * 100);

                                    // Views may only be changed on the UI thread, so the computed
                                    // values are posted back with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Update UI elements here
                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                                            // These percent texts are the truncated ints without
                                            // decimals, e.g. "9%", unlike the two-decimal text
                                            // shown when the dialog opens.
                                            tvPersenKalori.setText(progress_kalori+"%");
                                            tvPersenKarb.setText(progress_karb+"%");
                                            tvPersenLemak.setText(progress_lemak+"%");
                                            tvPersenProt.setText(progress_protein+"%");

                                            progressBarKalori.setProgress(progress_kalori);
                                            progressBarLemak.setProgress(progress_lemak);
                                            progressBarKarb.setProgress(progress_karb);
                                            progressBarProt.setProgress(progress_protein);
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                            executor.shutdown();
                            // Returning true marks the Enter press as consumed by this listener.
                            return true;
                        }
                        return false;
                    }
                });

                // Adds a quarter portion: qtyPorsi 1.0 becomes 1.25 and the box shows "1.25". The
                // figures are then recomputed from that text in the background.
                btnTambahQty.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        qtyPorsi += 0.25;
                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {

                            try{

                                // The background task reads the text just written, so qty equals
                                // qtyPorsi rounded to two decimals.
                                Double qty = localeFormat.parse(input.getText().toString()).doubleValue();
                                Double kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * qty;
                                Double lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * qty;
                                Double karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * qty;
                                Double protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * qty;
                                Double target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                                Double target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                                Double target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                                Double target_karb = localeFormat.parse(fragLimitCarb).doubleValue();
                                final int progress_kalori = (int) (kalori / target_kalori * 100);
                                final int progress_karb = (int) (karb / target_karb * 100);
                                final int progress_lemak = (int) (lemak / target_lemak * 100);
                                final int progress_protein = (int) (protein / target_protein * 100);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Update UI elements here
                                        tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                        tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                                        tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                        tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                                        tvPersenKalori.setText(progress_kalori+"%");
                                        tvPersenKarb.setText(progress_karb+"%");
                                        tvPersenLemak.setText(progress_lemak+"%");
                                        tvPersenProt.setText(progress_protein+"%");

                                        progressBarKalori.setProgress(progress_kalori);
                                        progressBarLemak.setProgress(progress_lemak);
                                        progressBarKarb.setProgress(progress_karb);
                                        progressBarProt.setProgress(progress_protein);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });
                        executor.shutdown();

                    }
                });

                // Removes a quarter portion only while qtyPorsi is above 0.25. From 1.00 the steps
                // are 0.75, 0.50 and 0.25, and further taps change nothing.
                btnKurangQty.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(qtyPorsi > 0.25) {

                            qtyPorsi -= 0.25;
                            input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.execute(() -> {

                                try{

                                    Double qty = localeFormat.parse(input.getText().toString()).doubleValue();
                                    Double kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * qty;
                                    Double lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * qty;
                                    Double karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * qty;
                                    Double protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * qty;
                                    Double target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                                    Double target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                                    Double target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                                    Double target_karb = localeFormat.parse(fragLimitCarb).doubleValue();
                                    final int progress_kalori = (int) (kalori / target_kalori * 100);
                                    final int progress_karb = (int) (karb / target_karb * 100);
                                    final int progress_lemak = (int) (lemak / target_lemak * 100);
                                    final int progress_protein = (int) (protein / target_protein * 100);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Update UI elements here
                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                                            tvPersenKalori.setText(progress_kalori+"%");
                                            tvPersenKarb.setText(progress_karb+"%");
                                            tvPersenLemak.setText(progress_lemak+"%");
                                            tvPersenProt.setText(progress_protein+"%");

                                            progressBarKalori.setProgress(progress_kalori);
                                            progressBarLemak.setProgress(progress_lemak);
                                            progressBarKarb.setProgress(progress_karb);
                                            progressBarProt.setProgress(progress_protein);
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                            executor.shutdown();

                        }

                    }
                });

                // show() returns the dialog so the Save and Cancel handlers can close it. Those
                // buttons live in the custom view, so their listeners are attached by hand.
                final AlertDialog Quantity = quantityDialog.show();
                // Save computes totals from the typed quantity and stores the entry locally. It
                // then updates the streak, sends the optional remote diary, point and Firestore
                // updates, and finally leaves for the diary screen.
                btnSimpanQty.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The click is logged with the raw text in the box, before it is parsed.
                        Bundle quantityAddParams = buildDiaryFoodBundle(position);
                        quantityAddParams.putString("quantity", input.getText().toString());
                        quantityAddParams.putString("entry_source", "multiple_portion_dialog_list_tap");
                        logTakaranDiaryEvent("food_add_clicked", quantityAddParams);

                        // This local shadows the qtyPorsi field, so the saved quantity is whatever
                        // text is in the box. A typed value counts even if Enter was never
                        // pressed.
                        String qtyPorsi = input.getText().toString();

                        // Builds the display name "manufacturer - nama", or just nama when the
                        // trimmed manufacturer is empty. For example, manufacturer "Abc" and nama
                        // "Roti" give "Abc - Roti", while an empty manufacturer gives "Roti".
                        String mergeNamaDanBrand = dataMakanan.get(position).get("manufacturer").toString().trim();

                        if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {

                            mergeNamaDanBrand = mergeNamaDanBrand + " - ";
                        }

                        mergeNamaDanBrand = mergeNamaDanBrand + dataMakanan.get(position).get("nama").toString().trim();


                        // The English format also uses '.' as the decimal point, so it parses the
                        // same text the dialog's US format produced.
                        NumberFormat localeFormat = NumberFormat.getInstance(Locale.ENGLISH);
                        Double kalori = 0.0;
                        Double lemak = 0.0;
                        Double protein = 0.0;
                        Double karb = 0.0;
                        Double porsi = 0.0;
                        try {
                            // Stored values are totals for the chosen quantity: kalori "120" with
                            // quantity "1.50" gives 180.0. If a parse fails, nothing is written.
                            kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                            lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                            karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                            protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                            // porsi keeps the parsed quantity itself: the text "1.50" becomes 1.5.
                            porsi = localeFormat.parse(qtyPorsi).doubleValue();
                        }catch(Exception e){
                            e.printStackTrace();
                            return;
                        }

                        // Entry fields are strings. The totals go in through String.valueOf, so
                        // 180.0 is stored as "180.0" and a porsi of 1.5 as "1.5".
                        Makanan ctd = new Makanan();
                        ctd.temp_date = tanggalTerpilih;
                        ctd.temp_jenis = jenisDiary;
                        ctd.temp_nama = mergeNamaDanBrand;
                        ctd.temp_takaran = dataMakanan.get(position).get("takaran").toString();
                        ctd.temp_kalori = String.valueOf(kalori);
                        ctd.temp_lemak = String.valueOf(lemak);
                        ctd.temp_karb = String.valueOf(karb);
                        ctd.temp_prot = String.valueOf(protein);
                        ctd.temp_porsi = String.valueOf(porsi);

                        MakananRepo repo = new MakananRepo(getApplicationContext());
                        SharedPreferences foodFirstLogPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        // The first-log flag is read before the insert and set only after it. As a
                        // result, first_log_food is logged on the first save that finds the flag
                        // unset.
                        boolean isFirstLogFoodDone = foodFirstLogPreferences.getBoolean("PREF_FIRST_LOG_FOOD_DONE", false);
                        // The entry is stored locally before any network work starts, so it exists
                        // even if every request below fails.
                        repo.insertTemp(ctd);
                        Bundle quantityInsertParams = buildDiaryFoodBundle(position);
                        quantityInsertParams.putString("quantity", String.valueOf(porsi));
                        quantityInsertParams.putString("entry_source", "multiple_portion_dialog_list_tap");
                        quantityInsertParams.putString("display_name", mergeNamaDanBrand);
                        logTakaranDiaryEvent("food_add_success", quantityInsertParams);
                        // This logs first_log_food and sets the flag with apply(), which writes in
                        // the background. Later saves therefore skip this branch.
                        if (!isFirstLogFoodDone) {
                            logTakaranDiaryEvent("first_log_food", quantityInsertParams);
                            foodFirstLogPreferences.edit().putBoolean("PREF_FIRST_LOG_FOOD_DONE", true).apply();
                        }

                        // Streak update. A parse failure of either date jumps to the catch and
                        // leaves the streak and its prefs unchanged; the rest of the save still
                        // runs.
                        try {

                            Calendar calLocal = Calendar.getInstance();
                            Calendar calCompare = Calendar.getInstance();
                            // sdf is the stored yyyy-MM-dd form. sdf3 reads the selected day with
                            // Locale.US, so its month name must be English.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat sdf3 = new SimpleDateFormat("d MMMM yyyy", Locale.US);

                            Date strDateLocal = sdf3.parse(tanggalTerpilih);
                            Date strDateCompare = sdf.parse(tgl_streak);

                            calLocal.setTime(strDateLocal);
                            calCompare.setTime(strDateCompare);

                            System.out.println(sdf.format(calLocal.getTime()) +" - " + sdf.format(calCompare.getTime()));

                            // Only a selected day after the stored streak date changes anything. A
                            // second save for the same day, or a save for an earlier day, skips
                            // the whole block, including the prefs write.
                            if (calCompare.before(calLocal)) {

                                // CalFunction.getCountOfDays receives both days as yyyy-MM-dd
                                // strings, selected day first, then the stored streak day.
                                int countDiff =  new CalFunction().getCountOfDays(sdf.format(calLocal.getTime()), sdf.format(calCompare.getTime()));

                                // Only a result of exactly -1 extends the streak; any other result
                                // restarts the run at 1.
                                if(countDiff != -1){

                                    total_streak = 1;
                                }else{

                                    // Continues the run, e.g. a total_streak of 4 becomes 5.
                                    total_streak = total_streak + 1;

                                    // A run that passes the best so far raises max_streak and
                                    // posts it. For example, total 5 against max 4 sets max to 5
                                    // and sends streak_count 5.
                                    if(total_streak>max_streak){

                                        max_streak = total_streak;

                                        // The user cannot dismiss this dialog (last argument
                                        // false). It is closed before this screen finishes.
                                        final ProgressDialog progress = ProgressDialog.show(TakaranLainDiaryActivity.this, "Melakukan update Streak", "Harap Tunggu...", false, false);
                                        streakProgress = progress;
                                        // Shared Volley queue from ApplicationClass, requested
                                        // with this activity as the context.
                                        final RequestQueue queue = ApplicationClass.getRequestQueue(TakaranLainDiaryActivity.this);
                                        String urlpost = "";
                                        try {
                                            // All values travel in the query string: uuid, the new
                                            // best as streak_count, the selected day as
                                            // streak_date, and the token. If building the URL
                                            // throws, urlpost stays empty.
                                            urlpost = getString(R.string.api_url)+"/streak/update?uuid=" + URLEncoder.encode(uniqueID, "UTF-8")+
                                                    "&streak_count=" + URLEncoder.encode(String.valueOf(max_streak), "UTF-8") +
                                                    "&streak_date="+ URLEncoder.encode(sdf.format(calLocal.getTime()), "UTF-8")+
                                                    "&token="+getString(R.string.token);
                                        } catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        StringRequest stringRequestStreak = new StringRequest(Request.Method.POST, urlpost,
                                                new Response.Listener<String>() {
                                                    // The server's reply is ignored on success.
                                                    @Override
                                                    public void onResponse(String response) {
                                                    }

                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {

                                                        // On failure the user sees a toast and the streak
                                                        // progress dialog is cancelled. The local streak
                                                        // values were already committed by the time this
                                                        // callback runs.
                                                        Toast.makeText(TakaranLainDiaryActivity.this, "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                                                        error.printStackTrace();
                                                        progress.cancel();

                                                    }
                                                }){

                                            // The API token is sent as a Bearer header in addition
                                            // to the token in the query string.
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                HashMap<String, String> headers = new HashMap<>();
                                                headers.put("Content-Type", "application/json");
                                                headers.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
                                                return headers;
                                            }
                                        };

                                        // Volley's default initial timeout. Retry count and backoff use
                                        // Volley's defaults.
                                        stringRequestStreak.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                        // The request is only queued; the handler continues
                                        // without waiting for the reply.
                                        queue.add(stringRequestStreak);
                                    }
                                }

                                // Saves the streak state: the selected day becomes the new streak
                                // date, so any later save for that same day skips this block.
                                SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                SharedPreferences.Editor editor = setting.edit();
                                editor.putString(PREFS_TGL_STREAK, sdf.format(calLocal.getTime()));
                                editor.putString(PREFS_TOTAL_STREAK, total_streak.toString());
                                editor.putString(PREFS_MAX_STREAK, max_streak.toString());
                                // commit() writes synchronously, so the values are on disk before
                                // the screen finishes.
                                editor.commit();
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // Remote copy of the entry, sent only when the stored mysql flag is "ya".
                        if(mysqlUpdateDiary.equals("ya")) {

                            String url = "";
                            String tgl = "";

                            // Converts the selected day to yyyy-MM-dd for diaryTgl. If parsing
                            // fails, tgl stays empty and the request is still sent.
                            try {

                                Calendar calLocal = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat sdf3 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                Date strDateLocal = sdf3.parse(tanggalTerpilih);
                                calLocal.setTime(strDateLocal);
                                tgl = sdf.format(calLocal.getTime());

                            }catch(Exception e) {
                                e.printStackTrace();
                            }

                            RequestQueue queue3 = ApplicationClass.getRequestQueue(getApplicationContext());
                            try {
                                // GET with every field in the query. Nutrient totals use one
                                // decimal, so 33.333 becomes "33.3", while porsi is the plain
                                // double text such as "1.5" and the keyword is the trimmed filter.
                                url = getString(R.string.urlupdate) + "/update/updateDiary.php?" +
                                        "uuid=" + URLEncoder.encode(uniqueID ,"UTF-8") +
                                        "&diaryTgl=" + URLEncoder.encode(tgl ,"UTF-8") +
                                        "&jenis=" + URLEncoder.encode(jenisDiary ,"UTF-8") +
                                        "&makananNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim() ,"UTF-8") +
                                        "&makananManufacturer=" + URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim() ,"UTF-8") +
                                        "&porsi=" + URLEncoder.encode(String.valueOf(porsi) ,"UTF-8") +
                                        "&token=" + getString(R.string.token) +
                                        "&kalori=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", kalori),"UTF-8") +
                                        "&lemak=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", lemak),"UTF-8") +
                                        "&karb=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", karb),"UTF-8") +
                                        "&prot=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", protein),"UTF-8") +
                                        "&keyword=" + URLEncoder.encode(filter.trim() ,"UTF-8") +
                                        "&takaran=" + URLEncoder.encode(dataMakanan.get(position).get("takaran").toString() ,"UTF-8");
                            }catch(Exception e) {
                                e.printStackTrace();
                            }

                            // The reply is ignored, and a failure is only logged.
                            StringRequest stringRequestInfList = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String responseInfolist) {
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error Volley", "update data diary dilakukan !!");
                                            error.printStackTrace();
                                        }
                                    });
                            // Volley's default timeout, with at most
                            // one retry. Responses are ignored and errors are only logged.
                            stringRequestInfList.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue3.add(stringRequestInfList);
                        }

                        // Add Point

                        if(!emailnya.equals("")) {

                            // Points for a signed-in user: a fixed 5 per saved entry, dated with
                            // the device's current day rather than the selected diary day.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            String dateStr = sdf.format(new Date());

                            RequestQueue queue4 = ApplicationClass.getRequestQueue(getApplicationContext());
                            String urlGetPoint = "";
                            try {
                                // The date is yyyy-MM-dd text and is appended as is; only the
                                // email is URL-encoded.
                                urlGetPoint = getString(R.string.api_url)+"/point/update_point?email="+URLEncoder.encode(emailnya, "UTF-8")+"&tanggal="+dateStr+"&point="+5;
                            }catch(Exception e) {
                                e.printStackTrace();
                            }

                            StringRequest stringRequestPoint = new StringRequest(Request.Method.POST, urlGetPoint,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                // The reply is parsed as JSON only to check it. The
                                                // object is discarded, and a parse error is just
                                                // printed.
                                                new JSONObject(response);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                        }
                                    }){
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<>();
                                    headers.put("Content-Type", "application/json");
                                    headers.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
                                    return headers;
                                }
                            };

                            stringRequestPoint.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue4.add(stringRequestPoint);
                        }

                        // Menu popularity count in Firestore, updated only when the stored
                        // remote-update flag is "ya".
                        if (remoteFirebaseUpdate.equals("ya")) {

                            // Copied into a final local so the asynchronous listener can use it.
                            final String namaMakanan = mergeNamaDanBrand;
                            CollectionReference menuRef = fireStore.collection("menu");
                            // Documents are matched on both the display name and the meal type, so
                            // the same food is counted separately for each meal type.
                            Query query = menuRef.whereEqualTo("menu_display_nama", namaMakanan).whereEqualTo("menu_jenis", jenisDiary);

                            // get() is asynchronous, so this listener can run after finish()
                            // below. It still reads dataMakanan at the captured position.
                            query.get()
                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(Task<QuerySnapshot> task) {

                                            if (task.isSuccessful()) {

                                                // No match: a new document is created for this name
                                                // and meal type, starting at count 1.
                                                if(task.getResult().size()==0){

                                                    Map<String, Object> menu = new HashMap<>();
                                                    menu.put("menu_display_nama", namaMakanan);
                                                    menu.put("menu_nama", dataMakanan.get(position).get("nama").toString().trim());
                                                    menu.put("menu_manufacturer", dataMakanan.get(position).get("manufacturer").toString().trim());
                                                    menu.put("menu_jenis", jenisDiary);
                                                    menu.put("menu_count", 1);

                                                    // document() with no path generates a new id; the
                                                    // result of the write is not observed.
                                                    fireStore.collection("menu").document()
                                                            .set(menu);

                                                }else {

                                                    // Every matching document's count is raised by one
                                                    // in a transaction, so duplicates for the same name
                                                    // and meal type are each incremented. menu_count must
                                                    // be present, or the transaction fails.
                                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                                        FavoritFragment.tambahMenuCount(fireStore, document.getId());
                                                    }
                                                }
                                            } else {
                                                // A failed query is only logged; no document is
                                                // created or changed.
                                                Log.d("tesFireStore", "Error getting documents: ", task.getException());
                                            }
                                        }
                                    });

                        }

                        // The return intent passes back the selected day, the meal type and the
                        // bottom-nav flag.
                        Context context = getApplicationContext();
                        // The fasting diary (remotePuasaMode "ya") gets its food back, the other diary otherwise.
                        Intent intent = new Intent(context, "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
                        // setFlags replaces any flags already on the intent with
                        // FLAG_ACTIVITY_NEW_TASK alone.
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("datenya", tanggalTerpilih);
                        intent.putExtra("jenisnya", jenisDiary);
                        intent.putExtra("showBottomNav", showBottomNav);
                        // Both dialogs this path may have opened are closed before finish(), so
                        // neither stays attached to the finishing activity.
                        Quantity.dismiss();
                        if (streakProgress != null) {
                            streakProgress.dismiss();
                        }
                        // finish() comes first, then the diary screen is started and the slide
                        // animation is applied to that transition.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                });
                // Cancel closes the dialog without saving. qtyPorsi keeps its last value until the
                // next dialog resets it.
                btnBatalQty.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Quantity.cancel();
                    }
                });
            }
        });

        // Every row reports view type 0, so every row gets the one Detail item built in
        // createMenu1.
        listView.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Create different menus depending on the view type
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;
                }
            }

            // Builds the single Detail item. Its index 0 is the case the menu-item click listener
            // below handles.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem detailItem = new SwipeMenuItem(getApplicationContext());
                detailItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // 90 dp converted to pixels by dp2px, e.g. 180 px at density 2.0.
                detailItem.setWidth(dp2px(90));
                detailItem.setIcon(R.drawable.ic_search_white_24dp);
                detailItem.setTitle("Detail");
                detailItem.setTitleSize(14);
                detailItem.setTitleColor(Color.BLACK);
                menu.addMenuItem(detailItem);
            }
        });

        // set item click listener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // Swipe item click: index 0 opens DetailNutrisiActivity for the row's name,
            // manufacturer and portion. The locals shadow the activity fields of the same names,
            // so those fields keep their values.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {

                String namanya;
                String manufacturernya;
                String takarannya;

                switch (index) {
                    case 0:
                        // Open Detail Item

                        namanya = dataMakanan.get(position).get("nama");
                        manufacturernya = dataMakanan.get(position).get("manufacturer");
                        takarannya = dataMakanan.get(position).get("takaran");

                        Intent intent = new Intent(getApplicationContext(), DetailNutrisiActivity.class);
                        intent.putExtra("manufacturernya", manufacturernya);
                        intent.putExtra("namanya", namanya);
                        intent.putExtra("takarannya", takarannya);
                        intent.putExtra("showBottomNav", showBottomNav);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        break;

                }
                // Returning false lets the swipe library close the menu after the click.
                return false;
            }
        });

    }

    /**
     * Logs an event with an empty Bundle. It does nothing until onCreate has set the analytics
     * instance.
     */
    private void logTakaranDiaryEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    /**
     * Same as the overload above but with parameters; a null Bundle is replaced by an empty one.
     */
    private void logTakaranDiaryEvent(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params != null ? params : new Bundle());
    }

    /**
     * Builds the shared analytics parameters for one portion row. A null list or an out-of-range
     * position gives an empty Bundle, and null map values become empty strings. Any exception is
     * swallowed, so callers can always add their own keys to the result.
     */
    private Bundle buildDiaryFoodBundle(int position) {
        Bundle params = new Bundle();
        try {
            if (dataMakanan != null && position >= 0 && position < dataMakanan.size()) {
                HashMap<String, String> item = dataMakanan.get(position);
                params.putString("food_name", item.get("nama") != null ? item.get("nama") : "");
                params.putString("manufacturer", item.get("manufacturer") != null ? item.get("manufacturer") : "");
                params.putString("portion", item.get("takaran") != null ? item.get("takaran") : "");
                params.putString("kalori", item.get("kalori") != null ? item.get("kalori") : "");
                params.putString("meal_type", jenisDiary != null ? jenisDiary : "");
                params.putString("selected_date", tanggalTerpilih != null ? tanggalTerpilih : "");
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    /**
     * Converts dp to whole pixels with the display density, truncating any fraction: 90 dp at
     * density 1.5 is 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // Class for ArrayAdapter
    class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Context passed by the activity; getView uses it to get the layout inflater service.
         */
        private final Context context;
        /**
         * Holder of the row currently being bound. getView reassigns it on every call, either new
         * or taken from the tag.
         */
        ViewHolder viewHolder;

        /**
         * Hands the row layout and the shared list to ArrayAdapter and keeps the context for
         * inflation.
         */
        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> data) {
            super(context, resource, data);
            this.context = context;
        }

        /**
         * Two view types are declared while getItemViewType returns 0 for every position. Only
         * type 0 ever occurs, which matches the swipe menu creator's single case.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
        /**
         * Counts the activity's dataMakanan list directly.
         */
        @Override
        public int getCount() {

            return dataMakanan.size();
        }

        /**
         * Binds one portion row: the combined name, the portion text, the raw nutrient strings
         * with units, and a small pie of the three macro percentages. It also sets the pick button
         * and pie click listeners for this row's position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New row: inflate it and cache its child views in a ViewHolder stored as the tag, so
            // recycled rows can skip findViewById.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_takaran_lain_button, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.nama      = (TextView) convertView.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran     = (TextView) convertView.findViewById(R.id.txtTakaran);
                viewHolder.kalori     = (TextView) convertView.findViewById(R.id.txtKalori);
                viewHolder.lemak     = (TextView) convertView.findViewById(R.id.txtLemak);
                viewHolder.karb     = (TextView) convertView.findViewById(R.id.txtKarb);
                viewHolder.protein     = (TextView) convertView.findViewById(R.id.txtProtein);
                viewHolder.btnPilihMakanan = (ImageButton) convertView.findViewById(R.id.btnPilihMakanan);
                viewHolder.pieChart = (PieChart) convertView.findViewById(R.id.chartPieNutrisi);

                convertView.setTag(viewHolder);

            } else {

                // Recycled row: the holder cached in its tag is reused.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Same name merge as the save handlers, e.g. "Abc - Roti", or just the name when the
            // manufacturer is blank.
            String mergeNamaDanBrand = dataMakanan.get(position).get("manufacturer").toString().trim();

            if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {

                mergeNamaDanBrand = mergeNamaDanBrand + " - ";
            }

            mergeNamaDanBrand = mergeNamaDanBrand + dataMakanan.get(position).get("nama").toString().trim();

            viewHolder.nama.setText(mergeNamaDanBrand);
            viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());

            // Three slices in fixed order: carb, fat, protein. Each persen value must parse as a
            // float, and getView does not catch a failure.
            ArrayList<PieEntry> pieEntryArrayList = new ArrayList<PieEntry>();
            pieEntryArrayList.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
            pieEntryArrayList.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
            pieEntryArrayList.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

            // The data set label never appears because the legend is disabled below.
            PieDataSet dataSet = new PieDataSet(pieEntryArrayList, "tes");
            ArrayList<String> years = new ArrayList<String>();
            years.add("2008");
            years.add("2009");
            years.add("2010");
            PieData data = new PieData(dataSet);
            viewHolder.pieChart.setData(data);
            // Legend, description text, slice text, value labels and touch are all switched off,
            // leaving a plain ring.
            viewHolder.pieChart.getLegend().setEnabled(false);
            viewHolder.pieChart.getDescription().setText("");
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            viewHolder.pieChart.getData().setDrawValues(false);
            // The hole radius is a percent of the chart radius, so 80 leaves a thin ring.
            viewHolder.pieChart.setHoleRadius(80);
            // Colors are applied in entry order: the first to the carb slice, the second to fat
            // and the third to protein.
            dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

            // List values are shown exactly as stored, with the unit appended and no space, e.g.
            // "120" becomes "120kkal".
            viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

            // Pick button: opens the same kind of quantity dialog as a row tap, plus a header with
            // the row's name, portion and pie. Rebinding a recycled row replaces this listener, so
            // the button always uses that row's current position.
            viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening the dialog is logged with the row's details and source
                    // "quantity_dialog".
                    Bundle promptParams = buildDiaryFoodBundle(position);
                    promptParams.putString("source", "quantity_dialog");
                    logTakaranDiaryEvent("diary_food_qty_upg_click", promptParams);

                    // A new dialog view is inflated on each tap, as in the row-tap path.
                    AlertDialog.Builder quantityDialog = new AlertDialog.Builder(TakaranLainDiaryActivity.this, R.style.CustomAlertDialog);
                    View quantityDialogView = LayoutInflater.from(TakaranLainDiaryActivity.this).inflate(R.layout.prompt_quantity_makanan, null);
                    quantityDialog.setView(quantityDialogView);
                    quantityDialog.setTitle("Porsi Makanan");
                    Button btnSimpanQty = (Button) quantityDialogView.findViewById(R.id.btn_prompt_simpan);
                    Button btnBatalQty = (Button) quantityDialogView.findViewById(R.id.btn_prompt_batal);
                    // Header views of the dialog layout. Only this path fills them.
                    TextView txtNama = (TextView) quantityDialogView.findViewById(R.id.txtNamaMakanan);
                    TextView txtTakaran = (TextView) quantityDialogView.findViewById(R.id.txtTakaran);
                    TextView txtKalori = (TextView) quantityDialogView.findViewById(R.id.txtKalori);
                    TextView txtLemak = (TextView) quantityDialogView.findViewById(R.id.txtLemak);
                    TextView txtKarb = (TextView) quantityDialogView.findViewById(R.id.txtKarb);
                    TextView txtProtein = (TextView) quantityDialogView.findViewById(R.id.txtProtein);
                    PieChart chart = (PieChart) quantityDialogView.findViewById(R.id.chartPieNutrisi);

                    String mergeNamaDanBrand = dataMakanan.get(position).get("manufacturer").toString().trim();

                    if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {

                        mergeNamaDanBrand = mergeNamaDanBrand + " - ";
                    }

                    mergeNamaDanBrand = mergeNamaDanBrand + dataMakanan.get(position).get("nama").toString().trim();

                    // The header first gets the raw strings; the try block below overwrites its
                    // four nutrient texts with two-decimal values and a space before the unit.
                    txtNama.setText(mergeNamaDanBrand);
                    txtTakaran.setText(dataMakanan.get(position).get("takaran"));
                    txtKalori.setText(dataMakanan.get(position).get("kalori") + "kkal");
                    txtLemak.setText(dataMakanan.get(position).get("lemak") + "g");
                    txtKarb.setText(dataMakanan.get(position).get("karb") + "g");
                    txtProtein.setText(dataMakanan.get(position).get("protein") + "g");

                    // Same pie setup as the list row, drawn inside the dialog header.
                    ArrayList<PieEntry> pieEntryArrayList = new ArrayList<PieEntry>();
                    pieEntryArrayList.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
                    pieEntryArrayList.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
                    pieEntryArrayList.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

                    PieDataSet dataSet = new PieDataSet(pieEntryArrayList, "tes");
                    ArrayList<String> years = new ArrayList<String>();
                    years.add("2008");
                    years.add("2009");
                    years.add("2010");
                    PieData data = new PieData(dataSet);
                    chart.setData(data);
                    chart.getLegend().setEnabled(false);
                    chart.getDescription().setText("");
                    chart.setDrawSliceText(false);
                    chart.setTouchEnabled(false);
                    chart.getData().setDrawValues(false);
                    chart.setHoleRadius(80);
                    dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

                    TextView btnKurangQty = (TextView) quantityDialogView.findViewById(R.id.btnKurangQty);
                    TextView btnTambahQty = (TextView) quantityDialogView.findViewById(R.id.btnTambahQty);
                    TextView tvKaloriValue = (TextView) quantityDialogView.findViewById(R.id.tvKaloriValue);
                    TextView tvKarbValue = (TextView) quantityDialogView.findViewById(R.id.tvKarbValue);
                    TextView tvProteinValue = (TextView) quantityDialogView.findViewById(R.id.tvProteinValue);
                    TextView tvLemakValue = (TextView) quantityDialogView.findViewById(R.id.tvLemakValue);

                    TextView tvPersenKalori = (TextView) quantityDialogView.findViewById(R.id.tvPersenKalori);
                    TextView tvPersenLemak = (TextView) quantityDialogView.findViewById(R.id.tvPersenLemak);
                    TextView tvPersenProt = (TextView) quantityDialogView.findViewById(R.id.tvPersenProt);
                    TextView tvPersenKarb = (TextView) quantityDialogView.findViewById(R.id.tvPersenKarb);

                    TextView tvBatasKalori = (TextView) quantityDialogView.findViewById(R.id.tvBatasKalori);
                    TextView tvBatasLemak = (TextView) quantityDialogView.findViewById(R.id.tvBatasLemak);
                    TextView tvBatasKarb = (TextView) quantityDialogView.findViewById(R.id.tvBatasKarb);
                    TextView tvBatasProt = (TextView) quantityDialogView.findViewById(R.id.tvBatasProt);

                    ProgressBar progressBarKalori = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarKaloriPrompt);
                    ProgressBar progressBarLemak = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarLemakPrompt);
                    ProgressBar progressBarProt = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarProteinPrompt);
                    ProgressBar progressBarKarb = (ProgressBar) quantityDialogView.findViewById(R.id.progressBarKarbPrompt);

                    LinearLayout llNonPremiumLEMAK = (LinearLayout) quantityDialogView.findViewById(R.id.ll_non_premium_promt_lemak);
                    LinearLayout llNonPremiumPROTEIN = (LinearLayout) quantityDialogView.findViewById(R.id.ll_non_premium_promt_prot);
                    LinearLayout llNonPremiumKARB = (LinearLayout) quantityDialogView.findViewById(R.id.ll_non_premium_promt_karb);
                    LinearLayout llPremiumLEMAK = (LinearLayout) quantityDialogView.findViewById(R.id.ll_premium_prompt_lemak);
                    LinearLayout llPremiumPROTEIN = (LinearLayout) quantityDialogView.findViewById(R.id.ll_premium_prompt_prot);
                    LinearLayout llPremiumKARB = (LinearLayout) quantityDialogView.findViewById(R.id.ll_premium_prompt_karb);

                    // Resets the shared quantity to one portion, as the row-tap dialog does.
                    final EditText input = (EditText) quantityDialogView.findViewById(R.id.etQty);
                    input.setText("1");
                    qtyPorsi = 1.0;

                    if(noAds.equals("ya")){

                        llNonPremiumPROTEIN.setVisibility(View.GONE);
                        llNonPremiumLEMAK.setVisibility(View.GONE);
                        llNonPremiumKARB.setVisibility(View.GONE);
                        llPremiumLEMAK.setVisibility(View.VISIBLE);
                        llPremiumPROTEIN.setVisibility(View.VISIBLE);
                        llPremiumKARB.setVisibility(View.VISIBLE);

                    }else{

                        llNonPremiumPROTEIN.setVisibility(View.VISIBLE);
                        llNonPremiumLEMAK.setVisibility(View.VISIBLE);
                        llNonPremiumKARB.setVisibility(View.VISIBLE);
                        llPremiumLEMAK.setVisibility(View.GONE);
                        llPremiumPROTEIN.setVisibility(View.GONE);
                        llPremiumKARB.setVisibility(View.GONE);
                    }

                    // US parsing again. This instance is shared with the Enter and +/- handlers of
                    // this dialog.
                    NumberFormat localeFormat = NumberFormat.getInstance(Locale.US);
                    Double kalori = 0.0;
                    Double lemak = 0.0;
                    Double protein = 0.0;
                    Double karb = 0.0;
                    Double target_kalori = 0.0;
                    Double target_protein = 0.0;
                    Double target_karb = 0.0;
                    Double target_lemak = 0.0;

                    // Parses all eight numbers before setting any view, as in the row-tap dialog.
                    // Here the one-portion values go to the header texts txtKalori to txtProtein,
                    // while the limits, percents and bars fill the same views as in the row-tap
                    // dialog.
                    try {

                        kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue();
                        lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue();
                        karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue();
                        protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue();
                        target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                        target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                        target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                        target_karb = localeFormat.parse(fragLimitCarb).doubleValue();

                        txtKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                        txtLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                        txtKarb.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                        txtProtein.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalori / target_kalori * 100.0) + "%");
                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karb / target_karb * 100.0) + "%");
                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemak / target_lemak * 100.0) + "%");
                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protein / target_protein * 100.0) + "%");

                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalori / target_kalori * 100.0)));
                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemak / target_lemak * 100.0)));
                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karb / target_karb * 100.0)));
                        progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protein / target_protein * 100.0)));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // These upgrade rows open the upgrade screen chosen by remotePrice without
                    // logging an event first.
                    llNonPremiumLEMAK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(remotePrice.equals("tipe1")){
                                Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberActivity.class);
                                startActivity(intentUpg);
                            }else{
                                Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberOldActivity.class);
                                startActivity(intentUpg);
                            }
                        }
                    });

                    llNonPremiumPROTEIN.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(remotePrice.equals("tipe1")){
                                Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberActivity.class);
                                startActivity(intentUpg);
                            }else{
                                Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberOldActivity.class);
                                startActivity(intentUpg);
                            }
                        }
                    });

                    llNonPremiumKARB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(remotePrice.equals("tipe1")){
                                Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberActivity.class);
                                startActivity(intentUpg);
                            }else{
                                Intent intentUpg = new Intent(TakaranLainDiaryActivity.this, UpgradeMemberOldActivity.class);
                                startActivity(intentUpg);
                            }
                        }
                    });

                    // Enter handling matches the row-tap dialog: the typed quantity becomes
                    // qtyPorsi, and the figures are rescaled off the UI thread and posted back.
                    input.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // If the event is a key-down event on the "enter" button
                            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                    (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(() -> {

                                    try{

                                        Double qty = localeFormat.parse(input.getText().toString()).doubleValue();
                                        qtyPorsi = qty;
                                        Double kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * qty;
                                        Double lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * qty;
                                        Double karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * qty;
                                        Double protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * qty;
                                        Double target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                                        Double target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                                        Double target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                                        Double target_karb = localeFormat.parse(fragLimitCarb).doubleValue();
                                        final int progress_kalori = (int) (kalori / target_kalori * 100);
                                        final int progress_karb = (int) (karb / target_karb * 100);
                                        final int progress_lemak = (int) (lemak / target_lemak * 100);
                                        final int progress_protein = (int) (protein / target_protein * 100);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Update UI elements here
                                                tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                                tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                                tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                                tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                                                tvPersenKalori.setText(progress_kalori+"%");
                                                tvPersenKarb.setText(progress_karb+"%");
                                                tvPersenLemak.setText(progress_lemak+"%");
                                                tvPersenProt.setText(progress_protein+"%");

                                                progressBarKalori.setProgress(progress_kalori);
                                                progressBarLemak.setProgress(progress_lemak);
                                                progressBarKarb.setProgress(progress_karb);
                                                progressBarProt.setProgress(progress_protein);
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                });
                                executor.shutdown();
                                return true;
                            }
                            return false;
                        }
                    });

                    // Quarter-portion step up, e.g. 1.75 becomes "2.00", followed by the same
                    // background recompute from the text.
                    btnTambahQty.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            qtyPorsi += 0.25;
                            input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.execute(() -> {

                                try{

                                    Double qty = localeFormat.parse(input.getText().toString()).doubleValue();
                                    Double kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * qty;
                                    Double lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * qty;
                                    Double karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * qty;
                                    Double protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * qty;
                                    Double target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                                    Double target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                                    Double target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                                    Double target_karb = localeFormat.parse(fragLimitCarb).doubleValue();
                                    final int progress_kalori = (int) (kalori / target_kalori * 100);
                                    final int progress_karb = (int) (karb / target_karb * 100);
                                    final int progress_lemak = (int) (lemak / target_lemak * 100);
                                    final int progress_protein = (int) (protein / target_protein * 100);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Update UI elements here
                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                                            tvPersenKalori.setText(progress_kalori+"%");
                                            tvPersenKarb.setText(progress_karb+"%");
                                            tvPersenLemak.setText(progress_lemak+"%");
                                            tvPersenProt.setText(progress_protein+"%");

                                            progressBarKalori.setProgress(progress_kalori);
                                            progressBarLemak.setProgress(progress_lemak);
                                            progressBarKarb.setProgress(progress_karb);
                                            progressBarProt.setProgress(progress_protein);
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                            executor.shutdown();

                        }
                    });

                    // Quarter-portion step down, guarded at 0.25: 0.50 goes to 0.25, and at 0.25
                    // the tap does nothing.
                    btnKurangQty.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if(qtyPorsi > 0.25) {

                                qtyPorsi -= 0.25;
                                input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(() -> {

                                    try{

                                        Double qty = localeFormat.parse(input.getText().toString()).doubleValue();
                                        Double kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * qty;
                                        Double lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * qty;
                                        Double karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * qty;
                                        Double protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * qty;
                                        Double target_kalori = localeFormat.parse(fragLimitKebutuhanKalori).doubleValue();
                                        Double target_lemak = localeFormat.parse(fragLimitFat).doubleValue();
                                        Double target_protein = localeFormat.parse(fragLimitProt).doubleValue();
                                        Double target_karb = localeFormat.parse(fragLimitCarb).doubleValue();
                                        final int progress_kalori = (int) (kalori / target_kalori * 100);
                                        final int progress_karb = (int) (karb / target_karb * 100);
                                        final int progress_lemak = (int) (lemak / target_lemak * 100);
                                        final int progress_protein = (int) (protein / target_protein * 100);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Update UI elements here
                                                tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                                tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");
                                                tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                                tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", target_kalori));
                                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", target_lemak));
                                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", target_protein));
                                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", target_karb));

                                                tvPersenKalori.setText(progress_kalori+"%");
                                                tvPersenKarb.setText(progress_karb+"%");
                                                tvPersenLemak.setText(progress_lemak+"%");
                                                tvPersenProt.setText(progress_protein+"%");

                                                progressBarKalori.setProgress(progress_kalori);
                                                progressBarLemak.setProgress(progress_lemak);
                                                progressBarKarb.setProgress(progress_karb);
                                                progressBarProt.setProgress(progress_protein);
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                });
                                executor.shutdown();

                            }

                        }
                    });

                    // Shown before the Save and Cancel listeners are set, as in the row-tap path.
                    final AlertDialog Quantity = quantityDialog.show();
                    // Save from the pick button. It runs the same steps in the same order as the
                    // row-tap save, but logs the entry source "multiple_portion_dialog_button" and
                    // opens no streak progress dialog.
                    btnSimpanQty.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Bundle addFromButtonParams = buildDiaryFoodBundle(position);
                            addFromButtonParams.putString("quantity", input.getText().toString());
                            addFromButtonParams.putString("entry_source", "multiple_portion_dialog_button");
                            logTakaranDiaryEvent("food_add_clicked", addFromButtonParams);

                            // Shadowing local again: the saved quantity is the text in the box,
                            // not the field.
                            String qtyPorsi = input.getText().toString();

                            String mergeNamaDanBrand = dataMakanan.get(position).get("manufacturer").toString().trim();

                            if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {

                                mergeNamaDanBrand = mergeNamaDanBrand + " - ";
                            }

                            mergeNamaDanBrand = mergeNamaDanBrand + dataMakanan.get(position).get("nama").toString().trim();


                            NumberFormat localeFormat = NumberFormat.getInstance(Locale.ENGLISH);
                            Double kalori = 0.0;
                            Double lemak = 0.0;
                            Double protein = 0.0;
                            Double karb = 0.0;
                            Double porsi = 0.0;
                            // Each total is the per-portion value times the quantity, e.g. protein
                            // "8" with "0.75" gives 6.0. A failed parse returns before anything is
                            // stored.
                            try {
                                kalori = localeFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                                lemak = localeFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                                karb = localeFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                                protein = localeFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * localeFormat.parse(qtyPorsi).doubleValue();
                                porsi = localeFormat.parse(qtyPorsi).doubleValue();
                            }catch(Exception e){
                                e.printStackTrace();
                                return;
                            }

                            // Builds the same entry as the row-tap save: combined name, portion
                            // text and string totals.
                            Makanan ctd = new Makanan();
                            ctd.temp_date = tanggalTerpilih;
                            ctd.temp_jenis = jenisDiary;
                            ctd.temp_nama = mergeNamaDanBrand;
                            ctd.temp_takaran = dataMakanan.get(position).get("takaran").toString();
                            ctd.temp_kalori = String.valueOf(kalori);
                            ctd.temp_lemak = String.valueOf(lemak);
                            ctd.temp_karb = String.valueOf(karb);
                            ctd.temp_prot = String.valueOf(protein);
                            ctd.temp_porsi = String.valueOf(porsi);

                            MakananRepo repo = new MakananRepo(getApplicationContext());
                            SharedPreferences foodFirstLogPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            // The flag is read before the insert and written after it, so
                            // first_log_food is logged only while the flag is still unset.
                            boolean isFirstLogFoodDone = foodFirstLogPreferences.getBoolean("PREF_FIRST_LOG_FOOD_DONE", false);
                            repo.insertTemp(ctd);
                            Bundle insertFromButtonParams = buildDiaryFoodBundle(position);
                            insertFromButtonParams.putString("quantity", String.valueOf(porsi));
                            insertFromButtonParams.putString("entry_source", "multiple_portion_dialog_button");
                            insertFromButtonParams.putString("display_name", mergeNamaDanBrand);
                            logTakaranDiaryEvent("food_add_success", insertFromButtonParams);
                            if (!isFirstLogFoodDone) {
                                logTakaranDiaryEvent("first_log_food", insertFromButtonParams);
                                foodFirstLogPreferences.edit().putBoolean("PREF_FIRST_LOG_FOOD_DONE", true).apply();
                            }

                            // Same streak rules as the row-tap save. Only a selected day after the
                            // stored streak date changes the streak; -1 from getCountOfDays
                            // extends the run, and anything else restarts it at 1.
                            try {

                                Calendar calLocal = Calendar.getInstance();
                                Calendar calCompare = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat sdf3 = new SimpleDateFormat("d MMMM yyyy", Locale.US);

                                Date strDateLocal = sdf3.parse(tanggalTerpilih);
                                Date strDateCompare = sdf.parse(tgl_streak);

                                calLocal.setTime(strDateLocal);
                                calCompare.setTime(strDateCompare);

                                System.out.println(sdf.format(calLocal.getTime()) +" - " + sdf.format(calCompare.getTime()));

                                if (calCompare.before(calLocal)) {

                                    int countDiff =  new CalFunction().getCountOfDays(sdf.format(calLocal.getTime()), sdf.format(calCompare.getTime()));

                                    if(countDiff != -1){

                                        total_streak = 1;
                                    }else{

                                        total_streak = total_streak + 1;

                                        if(total_streak>max_streak){

                                            max_streak = total_streak;
                                            // A new best is posted without a progress dialog; the
                                            // handler goes straight on to the prefs write.
                                            final RequestQueue queue = ApplicationClass.getRequestQueue(TakaranLainDiaryActivity.this);
                                            String urlpost = "";
                                            try {
                                                urlpost = getString(R.string.api_url)+"/streak/update?uuid=" + URLEncoder.encode(uniqueID, "UTF-8")+
                                                        "&streak_count=" + URLEncoder.encode(String.valueOf(max_streak), "UTF-8") +
                                                        "&streak_date="+ URLEncoder.encode(sdf.format(calLocal.getTime()), "UTF-8")+
                                                        "&token="+getString(R.string.token);
                                            } catch(Exception e){
                                                e.printStackTrace();
                                            }
                                            StringRequest stringRequestStreak = new StringRequest(Request.Method.POST, urlpost,
                                                    new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                        }

                                                    },
                                                    new Response.ErrorListener() {
                                                        // A failed post is only printed; no toast is shown
                                                        // on this path.
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {

                                                            error.printStackTrace();

                                                        }
                                                    }){

                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    HashMap<String, String> headers = new HashMap<>();
                                                    headers.put("Content-Type", "application/json");
                                                    headers.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
                                                    return headers;
                                                }
                                            };

                                            stringRequestStreak.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                            queue.add(stringRequestStreak);
                                        }
                                    }

                                    // Writes the new streak date, run and best synchronously with
                                    // commit().
                                    SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = setting.edit();
                                    editor.putString(PREFS_TGL_STREAK, sdf.format(calLocal.getTime()));
                                    editor.putString(PREFS_TOTAL_STREAK, total_streak.toString());
                                    editor.putString(PREFS_MAX_STREAK, max_streak.toString());
                                    editor.commit();

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            // Remote diary copy when the mysql flag is "ya". Fields, formats and
                            // retry count match the row-tap save.
                            if(mysqlUpdateDiary.equals("ya")) {

                                String url = "";
                                String tgl = "";

                                try {

                                    Calendar calLocal = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                    Date strDateLocal = sdf3.parse(tanggalTerpilih);
                                    calLocal.setTime(strDateLocal);
                                    tgl = sdf.format(calLocal.getTime());

                                }catch(Exception e) {
                                    e.printStackTrace();
                                }

                                RequestQueue queue3 = ApplicationClass.getRequestQueue(getApplicationContext());
                                try {
                                    url = getString(R.string.urlupdate) + "/update/updateDiary.php?" +
                                            "uuid=" + URLEncoder.encode(uniqueID ,"UTF-8") +
                                            "&diaryTgl=" + URLEncoder.encode(tgl ,"UTF-8") +
                                            "&jenis=" + URLEncoder.encode(jenisDiary ,"UTF-8") +
                                            "&makananNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim() ,"UTF-8") +
                                            "&makananManufacturer=" + URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim() ,"UTF-8") +
                                            "&porsi=" + URLEncoder.encode(String.valueOf(porsi) ,"UTF-8") +
                                            "&token=" + getString(R.string.token) +
                                            "&kalori=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", kalori),"UTF-8") +
                                            "&lemak=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", lemak),"UTF-8") +
                                            "&karb=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", karb),"UTF-8") +
                                            "&prot=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", protein),"UTF-8") +
                                            "&keyword=" + URLEncoder.encode(filter.trim() ,"UTF-8") +
                                            "&takaran=" + URLEncoder.encode(dataMakanan.get(position).get("takaran").toString() ,"UTF-8");
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }

                                StringRequest stringRequestInfList = new StringRequest(Request.Method.GET, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String responseInfolist) {
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error Volley", "update data diary dilakukan !!");
                                                error.printStackTrace();
                                            }
                                        });
                                stringRequestInfList.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                queue3.add(stringRequestInfList);
                            }

                            // Add Point

                            if(!emailnya.equals("")) {

                                // A fixed 5 points for the device's current day, sent only when a
                                // user is signed in.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                String dateStr = sdf.format(new Date());

                                RequestQueue queue4 = ApplicationClass.getRequestQueue(getApplicationContext());
                                String urlGetPoint = "";
                                try {
                                    urlGetPoint = getString(R.string.api_url)+"/point/update_point?email="+URLEncoder.encode(emailnya, "UTF-8")+"&tanggal="+dateStr+"&point="+5;
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }

                                StringRequest stringRequestPoint = new StringRequest(Request.Method.POST, urlGetPoint,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    new JSONObject(response);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                error.printStackTrace();
                                            }
                                        }){
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<>();
                                        headers.put("Content-Type", "application/json");
                                        headers.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
                                        return headers;
                                    }
                                };

                                stringRequestPoint.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                queue4.add(stringRequestPoint);
                            }

                            // Firestore menu count as in the row-tap save: a new document with
                            // count 1 when no document matches the name and meal type, otherwise
                            // FavoritFragment.tambahMenuCount for each match.
                            if (remoteFirebaseUpdate.equals("ya")) {

                                final String namaMakanan = mergeNamaDanBrand;
                                CollectionReference menuRef = fireStore.collection("menu");
                                Query query = menuRef.whereEqualTo("menu_display_nama", namaMakanan).whereEqualTo("menu_jenis", jenisDiary);

                                query.get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(Task<QuerySnapshot> task) {

                                                if (task.isSuccessful()) {

                                                    if(task.getResult().size()==0){

                                                        Map<String, Object> menu = new HashMap<>();
                                                        menu.put("menu_display_nama", namaMakanan);
                                                        menu.put("menu_nama", dataMakanan.get(position).get("nama").toString().trim());
                                                        menu.put("menu_manufacturer", dataMakanan.get(position).get("manufacturer").toString().trim());
                                                        menu.put("menu_jenis", jenisDiary);
                                                        menu.put("menu_count", 1);

                                                        fireStore.collection("menu").document()
                                                                .set(menu);

                                                    }else {

                                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                                            FavoritFragment.tambahMenuCount(fireStore, document.getId());
                                                        }
                                                    }
                                                } else {
                                                    Log.d("tesFireStore", "Error getting documents: ", task.getException());
                                                }
                                            }
                                        });

                            }


                            // Leaves for the diary screen chosen by remotePuasaMode, with the same
                            // extras as the row-tap save.
                            Context context = getApplicationContext();
                            // The fasting diary (remotePuasaMode "ya") gets its food back, the other diary otherwise.
                            Intent intent = new Intent(context, "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("datenya", tanggalTerpilih);
                            intent.putExtra("jenisnya", jenisDiary);
                            intent.putExtra("showBottomNav", showBottomNav);
                            // Only the quantity dialog needs closing on this path, since it
                            // creates no progress dialog.
                            Quantity.dismiss();
                            finish();
                            startActivity(intent);

                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        }});

                    // Cancel closes the dialog without saving.
                    btnBatalQty.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Quantity.cancel();
                        }
                    });
                }
            });

            // Tapping the pie opens DetailNutrisiActivity for this row, with the same extras as
            // the swipe menu's Detail item.
            viewHolder.pieChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String namanya = dataMakanan.get(position).get("nama");
                    String manufacturernya = dataMakanan.get(position).get("manufacturer");
                    String takarannya = dataMakanan.get(position).get("takaran");

                    // getContext() returns the context given to the adapter, which is this
                    // activity.
                    Intent intent = new Intent(getContext(), DetailNutrisiActivity.class);
                    intent.putExtra("manufacturernya", manufacturernya);
                    intent.putExtra("namanya", namanya);
                    intent.putExtra("takarannya", takarannya);
                    intent.putExtra("showBottomNav", showBottomNav);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }
            });

            return convertView;
        }

        /**
         * Cached child views of one row, stored as that row view's tag and reused when the row is
         * recycled.
         */
        private class ViewHolder {
            TextView nama;
            TextView takaran;
            TextView kalori;
            TextView lemak;
            TextView karb;
            TextView protein;
            ImageButton btnPilihMakanan;
            PieChart pieChart;

        }
    }

}
