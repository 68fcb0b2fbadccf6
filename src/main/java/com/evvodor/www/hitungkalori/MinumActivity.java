/*
 * Shows and records the day's drinks for one selected date. onCreate computes a daily target in ml
 * from the stored berat, reads that date's total and history from MakananRepo, and draws a percent
 * ring, an ml counter and the remaining amount. Pressing btnCatatMinum inserts one row of the
 * current default serving size, reloads the history list, and animates the ring and counter on
 * worker threads through jalanProgress and jalanAngka; every jalanAngka run ends by re-enabling
 * the buttons the press disabled. It also sends a GET to the update server, and every few presses
 * the insert waits behind an interstitial ad and runs from the ad's callback. UkuranAdapter picks
 * the default size, CustomAdapter lists the rows with a delete action that calls redrawProgress,
 * and leaving goes through onBackPressed to a diary screen with the date extras.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The buttons registered in onCreate share this one onClick, which tells them apart by comparing
 * the clicked view with the stored fields.
 */
public class MinumActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * SharedPreferences file and keys. PREFS_KEY_BUILD holds the running count of accepted record
     * presses, and that count decides when an interstitial is due.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * The value under this key is read into uniqueID in onCreate and sent as the uuid parameter of
     * every server update, both for inserts and for deletes.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    FloatingActionButton fabTambahMinum;
    ProgressBar mprogressBar;
    /**
     * Percent currently drawn on the ring. It is written by the jalanProgress and
     * jalanProgressMinus worker threads and read by the runnables they post, and a record press
     * only inserts while it is below 100.
     */
    int progressStatus = 0;
    /**
     * ml figure currently shown in tvProgress. jalanAngka counts it up one at a time, and
     * redrawProgress writes it directly after a delete.
     */
    int angkaStatus = 0;
    /**
     * Daily target in ml, set once in onCreate from berat. Every percent and remaining-amount
     * figure on this screen is computed against it.
     */
    double kebutuhanMinum = 0;
    /**
     * ml added per record press. It stays 200 until onCreate or a press reads the default size's
     * ukuran_value.
     */
    double sekaliMinum = 200;
    double berat = 0;
    double totalMinum = 0;
    /**
     * Created while the activity object is constructed on the main thread, so runnables the
     * progress threads post here update the views on that thread.
     */
    Handler handler = new Handler();
    TextView tvProgress, tvTeksProgress, tvLabelMinum, tvSisaMinum, tvSatuanMinum;
    /**
     * History rows for dateTerpilih. CustomAdapter reads this field directly for its count and row
     * data, so the field is reassigned to each fresh query before a new adapter is built over it.
     */
    ArrayList<HashMap<String, String>> dataMinum = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> pribadi = new HashMap<String, String>();
    HashMap<String, String> defaultPilihan = new HashMap<String, String>();
    CustomAdapter adapter;
    /**
     * dateTerpilih is tanggalTerpilih re-formatted as dd/MM/yyyy for MakananRepo queries.
     * remotePuasaMode and showBottomNav only pass through to the next screen, or decide which
     * screen that is.
     */
    String dateTerpilih,  remotePuasaMode, showBottomNav = "tidak";
    /**
     * Date as received in the datenya extra. It is parsed with the pattern d MMMM yyyy and handed
     * on unchanged to every screen this one opens.
     */
    String tanggalTerpilih;
    ImageButton ibUbahUkuran, ibHistoryMinum, btnTambahUkuranMinum;
    Button btnCatatMinum;
    RecyclerView recyclerView;
    UkuranAdapter ukuranAdapter;
    ArrayList<HashMap<String, String>> dataUkuran;
    /**
     * Plays the water sound. Each record press releases the previous player before creating a new
     * one, and stopPlayerTask pauses it 2000 ms after it starts.
     */
    MediaPlayer mp;
    Runnable stopPlayerTask = new Runnable() {
        @Override
        public void run() {
            mp.pause();
        }
    };
    /**
     * Read from PREFS_KEY_NOADS. Only the value "ya" hides the banner container and raises the
     * interstitial interval to 999999999 presses.
     */
    private String noAds = "tidak";
    private String uniqueID = "";
    /**
     * Holds the loaded interstitial, or null while none is loaded. A record press shows it only
     * when it is non-null, and it is cleared after each dismissal or failed show.
     */
    private InterstitialAd mInterstitialAd;

    AdView adView;
    LinearLayout ll_premium_ads;
    FrameLayout adContainer;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minum);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The ad preference is read before any ad is requested, because noAds decides below
        // whether the banner loads or its container is hidden.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        this.noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        this.uniqueID = settings.getString(PREF_UNIQUE_ID, null);

        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);

        // The initialization result is not awaited. loadAd runs right away whatever noAds holds,
        // and the press interval later decides whether the ad is shown.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadAd();

        if(!this.noAds.equals("ya")){
            adView.loadAd(adRequest);
            // The banner view is made visible only once an ad has loaded into it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else {
            adContainer.setVisibility(View.GONE);
        }

        mprogressBar = (ProgressBar)findViewById(R.id.circularProgressBar);

        // The profile, the default serving size and the list of sizes are read once here.
        // dataUkuran backs the size picker for the life of the screen.
        MakananRepo repo = new MakananRepo(this);
        pribadi = repo.getPribadi();
        defaultPilihan = repo.getUkuranDefault();
        dataUkuran = repo.getUkuranList();


        Intent intent = getIntent();
        tanggalTerpilih = intent.getStringExtra("datenya");
        remotePuasaMode   = intent.getStringExtra("remotePuasaMode");
        showBottomNav     = intent.getStringExtra("showBottomNav");

        // A missing extra defaults to "tidak", so onBackPressed opens DiaryMainActivity unless the
        // caller passed "ya".
        if(remotePuasaMode == null){
            remotePuasaMode = "tidak";
        }

        // berat from the profile is parsed as a double. A missing or non-numeric value throws
        // here, before any view is filled.
        berat = Double.parseDouble(pribadi.get("berat").toString());

        // Daily target from berat. For berat 60 it is 60 × 2.20462 / 2 × 29.5735 ≈ 1955.95, which
        // the int casts below show as 1955 ml.
        kebutuhanMinum = berat * 2.20462 / 2 * 29.5735;

        Calendar calendar = Calendar.getInstance();
        // Converts the shown date into the dd/MM/yyyy form the repository uses. If parsing fails,
        // the stack trace is printed and dateTerpilih stays null for the queries that follow.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.US);
            SimpleDateFormat db_formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date dateNya = formatter.parse(tanggalTerpilih);
            calendar.setTime(dateNya);
            dateTerpilih = db_formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        totalMinum = repo.getTotalMinumByDate(dateTerpilih);

        // With a saved total of 400 ml against 1955.95, the ring starts at (int)(400 / 1955.95 ×
        // 100) = 20 and the counter at 400. With no total, both stay at 0.
        if(totalMinum > 0){
            angkaStatus = (int)(totalMinum);
            progressStatus = (int)(totalMinum / kebutuhanMinum * 100);
            mprogressBar.setProgress(progressStatus);
        }


        fabTambahMinum = (FloatingActionButton)findViewById(R.id.fabTambahMinum);
        fabTambahMinum.setOnClickListener(this);

        ibUbahUkuran = (ImageButton)findViewById(R.id.ib_ukuranminum);
        ibUbahUkuran.setOnClickListener(this);

        ibHistoryMinum = (ImageButton)findViewById(R.id.ib_history_minum);
        ibHistoryMinum.setOnClickListener(this);


        tvProgress = (TextView)findViewById(R.id.textViewProgress);
        tvTeksProgress = (TextView)findViewById(R.id.tvTeksProgress);
        tvLabelMinum = (TextView)findViewById(R.id.tvLabelMinum);
        tvSisaMinum = (TextView)findViewById(R.id.tvSisaMinum);
        // The first texts are written directly with no animation. Later changes go through
        // jalanProgress, jalanProgressMinus and jalanAngka.
        tvProgress.setText(String.valueOf((int)totalMinum)+"/ "+String.valueOf((int)kebutuhanMinum)+" ml");
        tvTeksProgress.setText(String.valueOf((int)(totalMinum/kebutuhanMinum*100))+"%");

        // Both values are truncated before subtracting, so 1955.95 − 400 gives 1555. Once the
        // total reaches the target, the label keeps whatever text it already had.
        int sisaMinum = (int)kebutuhanMinum - (int)totalMinum;
        if(sisaMinum > 0){
            tvSisaMinum.setText(String.valueOf(sisaMinum)+" ml ");
        }

        tvSatuanMinum = (TextView)findViewById(R.id.tv_satuan_minum);
        tvSatuanMinum.setText(defaultPilihan.get("ukuran_nama"));

        dataMinum = repo.getMinumHistoryByDate(dateTerpilih);
        recyclerView = (RecyclerView)findViewById(R.id.rvUkuranMinum);
        ukuranAdapter = new UkuranAdapter(dataUkuran);;
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(MinumActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(ukuranAdapter);

        // Only a default size that has a value replaces the 200 ml start value. The record button
        // reads the default again on every press regardless.
        if(defaultPilihan.get("ukuran_value") != null){
            sekaliMinum = Double.valueOf(defaultPilihan.get("ukuran_value"));
        }

        // The history list and its adapter are set up only when the date already has rows.
        // Otherwise only the label is hidden, and the first recorded drink builds the adapter.
        if(dataMinum.size() == 0){
            tvLabelMinum.setVisibility(View.GONE);
        }else {
            adapter = new CustomAdapter(this, R.layout.row_history_minum, dataMinum);
            ListView lv = (ListView) findViewById(R.id.list);
            lv.setAdapter(adapter);
            UIUtils.setListViewHeightBasedOnItems(lv);
        }

        btnCatatMinum = (Button)findViewById(R.id.btnCatatMinum);
        btnTambahUkuranMinum = (ImageButton)findViewById(R.id.ib_TambahUkuranMinum);
        btnCatatMinum.setOnClickListener(this);
        btnTambahUkuranMinum.setOnClickListener(this);

    }

    /**
     * Called after a history row is deleted. It re-reads the date's total, animates the ring down
     * to the new percent, and updates the remaining amount and the counter text. A drop from 600
     * to 400 ml against 1955.95 moves the ring from 30 down to 20.
     */
    public void redrawProgress(){
        MakananRepo repo = new MakananRepo(this);
        totalMinum = repo.getTotalMinumByDate(dateTerpilih);
        int persenMinum = (int)(totalMinum/kebutuhanMinum*100);

        jalanProgressMinus(persenMinum);
        int sisaMinum = (int)kebutuhanMinum - (int)totalMinum;
        if(sisaMinum > 0){
            tvSisaMinum.setText(String.valueOf(sisaMinum)+" ml ");
        }

        // The counter goes to the re-read total (the deleted row's size, not the current serving
        // size, is gone). jalanAngka only counts upward, so the lower total is written here.
        angkaStatus = (int)totalMinum;
        tvProgress.setText(String.valueOf(angkaStatus) + " / " + String.valueOf((int)kebutuhanMinum) + " ml");

    }




    /**
     * Each branch checks one view. The size and history buttons open another activity with the
     * same date and showBottomNav extras and finish this one.
     */
    @Override
    public void onClick(View v) {
        if(v == ibUbahUkuran){
            Intent intent = new Intent(getApplicationContext(), UkuranMinumActivity.class);
            intent.putExtra("datenya", tanggalTerpilih);
            intent.putExtra("showBottomNav", showBottomNav);
            startActivity(intent);
            finish();
        }

        if(v == ibHistoryMinum){
            Intent intent = new Intent(getApplicationContext(), HistoryMinumActivity.class);
            intent.putExtra("datenya", tanggalTerpilih);
            intent.putExtra("showBottomNav", showBottomNav);
            startActivity(intent);
            finish();
        }

        if(v == btnCatatMinum){

            // The default size is re-read on every press because tapping a size in UkuranAdapter
            // changes it in the repository without touching sekaliMinum.
            MakananRepo repo = new MakananRepo(this);
            defaultPilihan = repo.getUkuranDefault();
            sekaliMinum = Double.valueOf(defaultPilihan.get("ukuran_value"));

            // A press only records while the ring is below 100 percent. At 100 or more, nothing
            // happens beyond the reload above.
            if(progressStatus < 100){

                // Every accepted press increments the stored count, including presses that end up
                // showing an ad. commit writes it synchronously before the modulo check.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                Integer build_count = settings.getInt(PREFS_KEY_BUILD, 0);
                build_count = build_count + 1;

                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(PREFS_KEY_BUILD, build_count);
                editor.commit();
                Integer jumlahKlikMAx = 0;
                if(this.noAds.equals("ya")){
                    jumlahKlikMAx = 999999999;
                }else {
                    jumlahKlikMAx = getResources().getInteger(R.integer.jumlahKlik);
                }

                // An ad is due when the count is a multiple of the interval. With an interval of
                // 5, presses 5, 10 and 15 qualify; with noAds "ya", only every 999999999th press
                // does.
                Integer modusnya = build_count % jumlahKlikMAx;
                if(modusnya == 0){

                    // With an ad loaded, the drink is not recorded yet. The callback set on the ad
                    // records it after the ad is dismissed or fails to show. Without a loaded ad,
                    // the else branch records at once.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MinumActivity.this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("admob", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("admob", "Ad dismissed fullscreen content.");
                                // A shown interstitial is dropped and a new one is requested, so
                                // the next due press can show an ad again.
                                mInterstitialAd = null;

                                loadAd();

                                // Record steps begin here. Both buttons stay unclickable until
                                // jalanAngka finishes its count, which blocks a second insert
                                // while the counter is still running.
                                fabTambahMinum.setClickable(false);
                                btnCatatMinum.setClickable(false);
                                if (mp != null) mp.release();
                                // The sound is paused by stopPlayerTask 2000 ms after it starts,
                                // instead of playing to its end.
                                mp = MediaPlayer.create(getApplicationContext(), R.raw.water);
                                mp.start();
                                Handler handler = new Handler();
                                handler.postDelayed(stopPlayerTask, 2000);

                                Context context = getApplicationContext();
                                MakananRepo mr = new MakananRepo(context);

                                Date current = Calendar.getInstance().getTime();
                                DateFormat dateFormat = new SimpleDateFormat("HH:mm");

                                // One row is inserted per press. It holds the selected date as
                                // dd/MM/yyyy, the current time as HH:mm, the serving as
                                // String.valueOf of a double (200 becomes "200.0") and the default
                                // size's id.
                                Makanan target = new Makanan();

                                target.minum_date = dateTerpilih;
                                target.minum_time = dateFormat.format(current);
                                target.minum_value = String.valueOf(sekaliMinum);
                                target.minum_ukuran_id = String.valueOf(defaultPilihan.get("ukuran_id"));

                                mr.insertMinum(target);

                                tvLabelMinum.setVisibility(View.VISIBLE);


                                // A fresh adapter is built over the re-queried list and set on the
                                // ListView. CustomAdapter uses one view type per row, so its type
                                // count changes with every insert.
                                dataMinum = mr.getMinumHistoryByDate(dateTerpilih);
                                adapter = new CustomAdapter(MinumActivity.this, R.layout.row_history_minum, dataMinum);
                                ListView lv = (ListView) findViewById(R.id.list);
                                lv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                UIUtils.setListViewHeightBasedOnItems(lv);

                                // The ring target comes from the re-read total. For example, 600
                                // ml against 1955.95 is 30.67, cast to 30, and jalanProgress steps
                                // from the current percent up to it.
                                totalMinum = mr.getTotalMinumByDate(dateTerpilih);
                                double persentaseMinum = totalMinum/kebutuhanMinum*100;

                                jalanProgress((int)(persentaseMinum));

                                int sisaMinum = (int)kebutuhanMinum - (int)totalMinum;
                                if(sisaMinum > 0){
                                    tvSisaMinum.setText(String.valueOf(sisaMinum)+" ml ");
                                }

                                // The counter target is the shown figure plus one serving, not the
                                // re-read total: 400 + 200.0 gives 600. It equals the total as
                                // long as angkaStatus already held the previous total.
                                double targetAngka = (angkaStatus + sekaliMinum);
                                int angkaSementara = (int)targetAngka;
                                jalanAngka(angkaSementara);


                                // The server takes the date as yyyy-MM-dd, so tanggalTerpilih is
                                // parsed again from d MMMM yyyy. On failure, date_post_insert
                                // keeps its initial value.
                                String date_post_insert = "";
                                try {
                                    date_post_insert = "";
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                    Date dateNya = formatter.parse(tanggalTerpilih);
                                    c.setTime(dateNya);
                                    date_post_insert = df.format(c.getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Sends the new row to the update endpoint as a GET carrying uuid,
                                // date, HH:mm time, serving amount, proses=tambah and the token
                                // resource, each value URL-encoded as UTF-8. If building the URL
                                // throws, the trace is printed and url keeps its initial value.
                                RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                String url = "";
                                try {
                                    url = getString(R.string.urlupdate) +
                                            "/update/updateMinum.php?uuid=" +
                                            URLEncoder.encode(uniqueID, "UTF-8") +
                                            "&minumTgl=" +
                                            URLEncoder.encode(date_post_insert, "UTF-8") +
                                            "&minumTime=" +
                                            URLEncoder.encode(dateFormat.format(current), "UTF-8") +
                                            "&jumlah=" +
                                            URLEncoder.encode(String.valueOf(sekaliMinum).trim(), "UTF-8") +
                                            "&proses=tambah&token="+getString(R.string.token);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The server's reply is not read. The local insert has already
                                // happened whatever the server returns.
                                Response.Listener<String> responseListener = new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                    }
                                };

                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Error Volley", "update minum diary gagal dilakukan !!");
                                        error.printStackTrace();
                                    }
                                };
                                StringRequest updateRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
                                // Default initial timeout, one retry, backoff multiplier 1.0. The
                                // response is ignored and a failure is only logged, so the local
                                // row is kept either way.
                                updateRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                                queue.add(updateRequest);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("admob", "Ad failed to show fullscreen content.");
                                // After a failed show, the drink is recorded and a new ad is
                                // loaded the same way as after a dismissal.
                                mInterstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("admob", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("admob", "Ad showed fullscreen content.");
                            }
                        });



                    } else {
                        // Same record steps as in the dismissal callback, run immediately because
                        // no interstitial is loaded. Here the activity itself is the context for
                        // the player.
                        fabTambahMinum.setClickable(false);
                        btnCatatMinum.setClickable(false);
                        if (mp != null) mp.release();
                        mp = MediaPlayer.create(this, R.raw.water);
                        mp.start();
                        Handler handler = new Handler();
                        handler.postDelayed(stopPlayerTask, 2000);

                        Date current = Calendar.getInstance().getTime();
                        DateFormat dateFormat = new SimpleDateFormat("HH:mm");

                        Makanan target = new Makanan();

                        target.minum_date = dateTerpilih;
                        target.minum_time = dateFormat.format(current);
                        target.minum_value = String.valueOf(sekaliMinum);
                        target.minum_ukuran_id = String.valueOf(defaultPilihan.get("ukuran_id"));

                        repo.insertMinum(target);

                        tvLabelMinum.setVisibility(View.VISIBLE);


                        dataMinum = repo.getMinumHistoryByDate(dateTerpilih);
                        adapter = new CustomAdapter(this, R.layout.row_history_minum, dataMinum);
                        ListView lv = (ListView) findViewById(R.id.list);
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        UIUtils.setListViewHeightBasedOnItems(lv);

                        totalMinum = repo.getTotalMinumByDate(dateTerpilih);
                        double persentaseMinum = totalMinum/kebutuhanMinum*100;

                        jalanProgress((int)(persentaseMinum));

                        int sisaMinum = (int)kebutuhanMinum - (int)totalMinum;
                        if(sisaMinum > 0){
                            tvSisaMinum.setText(String.valueOf(sisaMinum)+" ml ");
                        }

                        double targetAngka = (angkaStatus + sekaliMinum);
                        int angkaSementara = (int)targetAngka;
                        jalanAngka(angkaSementara);

                        String date_post_insert = "";
                        try {
                            date_post_insert = "";
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                            Date dateNya = formatter.parse(tanggalTerpilih);
                            c.setTime(dateNya);
                            date_post_insert = df.format(c.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                        String url = "";
                        try {
                            url = getString(R.string.urlupdate) +
                                    "/update/updateMinum.php?uuid=" +
                                    URLEncoder.encode(uniqueID, "UTF-8") +
                                    "&minumTgl=" +
                                    URLEncoder.encode(date_post_insert, "UTF-8") +
                                    "&minumTime=" +
                                    URLEncoder.encode(dateFormat.format(current), "UTF-8") +
                                    "&jumlah=" +
                                    URLEncoder.encode(String.valueOf(sekaliMinum).trim(), "UTF-8") +
                                    "&proses=tambah&token="+getString(R.string.token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Response.Listener<String> responseListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        };

                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error Volley", "update minum diary gagal dilakukan !!");
                                error.printStackTrace();
                            }
                        };
                        StringRequest updateRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
                        updateRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                        queue.add(updateRequest);
                    }


                }else {

                    // This press is not due for an ad, so the same record steps run directly.
                    fabTambahMinum.setClickable(false);
                    btnCatatMinum.setClickable(false);
                    if (mp != null) mp.release();
                    mp = MediaPlayer.create(this, R.raw.water);
                    mp.start();
                    Handler handler = new Handler();
                    handler.postDelayed(stopPlayerTask, 2000);

                    Date current = Calendar.getInstance().getTime();
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm");

                    Makanan target = new Makanan();

                    target.minum_date = dateTerpilih;
                    target.minum_time = dateFormat.format(current);
                    target.minum_value = String.valueOf(sekaliMinum);
                    target.minum_ukuran_id = String.valueOf(defaultPilihan.get("ukuran_id"));

                    repo.insertMinum(target);

                    tvLabelMinum.setVisibility(View.VISIBLE);


                    dataMinum = repo.getMinumHistoryByDate(dateTerpilih);
                    adapter = new CustomAdapter(this, R.layout.row_history_minum, dataMinum);
                    ListView lv = (ListView) findViewById(R.id.list);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    UIUtils.setListViewHeightBasedOnItems(lv);

                    totalMinum = repo.getTotalMinumByDate(dateTerpilih);
                    double persentaseMinum = totalMinum/kebutuhanMinum*100;

                    jalanProgress((int)(persentaseMinum));

                    int sisaMinum = (int)kebutuhanMinum - (int)totalMinum;
                    if(sisaMinum > 0){
                        tvSisaMinum.setText(String.valueOf(sisaMinum)+" ml ");
                    }

                    double targetAngka = (angkaStatus + sekaliMinum);
                    int angkaSementara = (int)targetAngka;
                    jalanAngka(angkaSementara);

                    String date_post_insert = "";
                    try {
                        date_post_insert = "";
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                        Date dateNya = formatter.parse(tanggalTerpilih);
                        c.setTime(dateNya);
                        date_post_insert = df.format(c.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                    String url = "";
                    try {
                        url = getString(R.string.urlupdate) +
                                "/update/updateMinum.php?uuid=" +
                                URLEncoder.encode(uniqueID, "UTF-8") +
                                "&minumTgl=" +
                                URLEncoder.encode(date_post_insert, "UTF-8") +
                                "&minumTime=" +
                                URLEncoder.encode(dateFormat.format(current), "UTF-8") +
                                "&jumlah=" +
                                URLEncoder.encode(String.valueOf(sekaliMinum).trim(), "UTF-8") +
                                "&proses=tambah&token="+getString(R.string.token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    };

                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error Volley", "update minum diary gagal dilakukan !!");
                            error.printStackTrace();
                        }
                    };
                    StringRequest updateRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
                    updateRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                    queue.add(updateRequest);
                }
            }
        }

        // Adds a custom serving size through a dialog with a name field and an amount field.
        if(v == btnTambahUkuranMinum){

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MinumActivity.this);
            View mView = LayoutInflater.from(this).inflate(R.layout.prompt_ukuran_minum, null);
            mBuilder.setView(mView);
            mBuilder.setTitle("Tambah Ukuran Minum");

            final EditText etNamaUkuran = (EditText)mView.findViewById(R.id.etNamaUkuran);
            final EditText etJumlahUkuran = (EditText)mView.findViewById(R.id.etJumlahUkuran);

            mBuilder.setPositiveButton("Tambah", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    String nama = etNamaUkuran.getText().toString();
                    String jumlah = etJumlahUkuran.getText().toString();

                    // On the first failing rule, the dialog is cancelled with a toast. The rules
                    // are checked in order: empty name, empty amount, then an amount that is not
                    // only digits. So "250" passes while "25.5", "-1" or "250 " fail, and a name
                    // of only spaces passes.
                    if ( nama.equals("") || nama.isEmpty()){
                        Toast.makeText(getApplicationContext(), "Nama Ukuran harus diisi !!", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }else if (jumlah.equals("") || jumlah.isEmpty()){
                        Toast.makeText(getApplicationContext(), "Jumlah Ukuran harus diisi !!", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }else if (!jumlah.matches("[0-9]+")){
                        Toast.makeText(getApplicationContext(), "Jumlah Ukuran harus berupa angka", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }else {
                        Context context = getApplicationContext();
                        MakananRepo mr = new MakananRepo(context);
                        // The amount is stored as the digit string that was typed. After the toast
                        // and the picker refresh, the screen is left through onBackPressed.
                        mr.insertCustomUkuran(nama, jumlah);

                        Toast.makeText(getApplicationContext(), "Ukuran custom berhasil ditambahkan !!", Toast.LENGTH_SHORT).show();
                        ukuranAdapter.notifyDataSetChanged();
                        dialog.cancel();
                        onBackPressed();
                    }

                }
            });

            mBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            mBuilder.show();
        }//end if tombol tambah ukuran minum


    }


    /**
     * Animates the ring down on a worker thread, one percent every 40 ms, with each step posted to
     * handler for the main thread; going from 30 to 20 takes ten steps, about 400 ms. It ends with
     * progressStatus set to the target. If the target is not below the current percent, the loop
     * does not run and only the field is set.
     */
    private void jalanProgressMinus(int progresnya) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                while (progressStatus > progresnya){
                    progressStatus--;

                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            mprogressBar.setProgress(progressStatus);
                            tvTeksProgress.setText(String.valueOf(progressStatus)+"%");
                            Log.d("progressnya", String.valueOf(progresnya));
                        }
                    });
                }

                progressStatus = progresnya;

            }
        });

        t.start();
    }

    /**
     * Upward counterpart of jalanProgressMinus: steps progressStatus up by one every 40 ms until
     * it reaches the target. A target above 100 is still counted to, and the text shows it, for
     * example 120%. If the target is below the current percent, only the field is set and no view
     * is updated.
     */
    private void jalanProgress(int progresnya) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                while (progressStatus < progresnya){
                    progressStatus++;

                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            mprogressBar.setProgress(progressStatus);
                            tvTeksProgress.setText(String.valueOf(progressStatus)+"%");
                            Log.d("progressnya", String.valueOf(progresnya));
                        }
                    });
                }

                progressStatus = progresnya;

            }
        });

        t.start();
    }

    /**
     * Counts angkaStatus up to angkanya in steps of one ml, with a 2 ms sleep per step, and
     * updates tvProgress through runOnUiThread; 400 to 600 is 200 steps, at least 400 ms. It then
     * pins angkaStatus to the target and re-enables the two buttons the record steps disabled,
     * even when no counting was needed.
     */
    private void jalanAngka(int angkanya) {



        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                while (angkaStatus < angkanya){
                    angkaStatus++;

                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            tvProgress.setText(String.valueOf(angkaStatus) + " / " + String.valueOf((int)kebutuhanMinum) + " ml");
                        }
                    });

                }

                angkaStatus = angkanya;
                // Posted to the UI thread once the count is done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fabTambahMinum.setClickable(true);
                        btnCatatMinum.setClickable(true);
                    }
                });
            }
        });

        t.start();
    }

    /**
     * The toolbar's up arrow takes the same route as the back button.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Always returns to the diary it came from (the fasting one for remotePuasaMode "ya") for the
     * selected date instead of popping the back stack,
     * and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
        intent.putExtra("datenya", tanggalTerpilih);
        intent.putExtra("showBottomNav", showBottomNav);
        startActivity(intent);
        finish();
    }

    /**
     * Horizontal picker over dataUkuran. Each item shows a size name and is highlighted when its
     * value equals the stored default's ukuran_value. Tapping an item makes its id the default in
     * the repository.
     */
    class UkuranAdapter extends RecyclerView.Adapter<UkuranAdapter.UkuranViewHolder> {

        private ArrayList<HashMap<String, String>> dataUkuran;
        String ukuranDefault = "";
        MakananRepo makananRepo = new MakananRepo(MinumActivity.this);


        public UkuranAdapter(ArrayList<HashMap<String, String>> data){
            this.dataUkuran = data;
        }

        @NonNull
        @Override
        public UkuranViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_ukuran_minum_new, parent, false);
            return new UkuranViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull UkuranViewHolder holder, final int position) {


                holder.tvUkuranMinum.setText(dataUkuran.get(position).get("nama"));

                // The default is read from the repository on every bind, so after a tap and
                // notifyDataSetChanged each rebound item compares against the new default.
                // Matching is by value, so two sizes with the same amount are both highlighted.
                String ukuranDefault = makananRepo.getUkuranDefault().get("ukuran_value");
                if(ukuranDefault.equals(dataUkuran.get(position).get("value"))){
                    holder.llUkuranMinum.setBackgroundResource(R.drawable.layout_minum_selected);
                    holder.tvUkuranMinum.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    holder.llUkuranMinum.setBackgroundResource(R.drawable.layout_minum_picker);
                    holder.tvUkuranMinum.setTextColor(Color.parseColor("#000000"));
                }

                holder.llUkuranMinum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped item is highlighted at once. Then its id is stored as the
                        // default and all items rebind, so the previous choice loses its
                        // highlight. The record button picks up the new size the next time it
                        // re-reads the default.
                        holder.llUkuranMinum.setBackgroundResource(R.drawable.layout_minum_selected);
                        holder.tvUkuranMinum.setTextColor(Color.parseColor("#ffffff"));
                        makananRepo.setUkuranDefault(Integer.valueOf(dataUkuran.get(position).get("id")));

                        UkuranAdapter.this.notifyDataSetChanged();
                    }
                });
        }

        @Override
        public int getItemCount(){
            // A null list shows an empty picker.
            return dataUkuran != null ? dataUkuran.size() : 0;
        }

        /**
         * Holds the item's name text and the layout whose background marks the selection.
         */
        public class UkuranViewHolder extends RecyclerView.ViewHolder {
            private TextView tvUkuranMinum;
            LinearLayout llUkuranMinum;

            public UkuranViewHolder(@NonNull View itemView){
                super(itemView);
                tvUkuranMinum = (TextView)itemView.findViewById(R.id.tvUkuranMinum);
                llUkuranMinum = (LinearLayout) itemView.findViewById(R.id.llUkuranMinum);
            }

        }
    }//end recyclerview ukuranAdapter


    /**
     * Lists the date's drink rows with time and amount. Each row has an options menu whose delete
     * action removes the row locally, tells the server and redraws the totals.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        ViewHolder viewHolder;
        MakananRepo makananRepo = new MakananRepo(MinumActivity.this);
        HashMap<String, String> defaultPilihan = makananRepo.getUkuranDefault();
        int selectedPosition = Integer.valueOf(defaultPilihan.get("ukuran_id"));



        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        /**
         * Reads the activity's dataMinum, which is the same list object handed to the constructor,
         * so rows removed through adapter.remove drop out of the count.
         */
        @Override
        public int getCount() {
            return dataMinum.size();
        }


        /**
         * Each position is its own view type, so a row view is recycled only for the same
         * position.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View rowView;

            // A new row inflates the layout and caches its views in a ViewHolder stored as the
            // row's tag. A recycled row takes its holder back from the tag. viewHolder is a field
            // that each call overwrites.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_history_minum, parent, false);


                viewHolder = new ViewHolder();
                viewHolder.jam = (TextView) rowView.findViewById(R.id.tv_jam_minum);
                viewHolder.ukuran = (TextView) rowView.findViewById(R.id.tv_ukuran_minum);
                viewHolder.option = (TextView) rowView.findViewById(R.id.textViewOptions);
                viewHolder.llHistoryMinum = (LinearLayout) rowView.findViewById(R.id.ll_row_history_minum);
                rowView.setTag(viewHolder);


            } else {
                rowView = convertView;
                viewHolder = (ViewHolder)rowView.getTag();

            }


            // Texts are set on every call, whether the row is new or recycled. A stored value of
            // "200.0" shows as " + 200.0 ml".
            viewHolder.jam.setText(dataMinum.get(position).get("time"));
            viewHolder.ukuran.setText(" + " + dataMinum.get(position).get("value") + " ml");

            viewHolder.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu menu = new PopupMenu(context, view);
                    menu.inflate(R.menu.menu_delete_minum);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Only the delete item opens the confirmation dialog. The listener
                            // returns false either way.
                            if (menuItem.getItemId() == R.id.delete_minum) {

                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(MinumActivity.this);
                                    mBuilder.setTitle("Hapus History Minum");
                                    mBuilder.setMessage("Apakah anda yakin akan menghapus history minum baris ini ?");
                                    mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // On confirm, the row is deleted by id in the
                                            // repository. Then the same update request as a record
                                            // press is sent, but with proses=hapus and the row's
                                            // own time and value. Finally the row is removed from
                                            // the list and the ring and counter are redrawn.
                                            makananRepo.hapusMinum(Integer.valueOf(dataMinum.get(position).get("id")));


                                            String date_post_insert = "";
                                            try {
                                                date_post_insert = "";
                                                Calendar c = Calendar.getInstance();
                                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                                Date dateNya = formatter.parse(tanggalTerpilih);
                                                c.setTime(dateNya);
                                                date_post_insert = df.format(c.getTime());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                            String url = "";
                                            try {
                                                url = getString(R.string.urlupdate) +
                                                        "/update/updateMinum.php?uuid=" +
                                                        URLEncoder.encode(uniqueID, "UTF-8") +
                                                        "&minumTgl=" +
                                                      URLEncoder.encode(date_post_insert, "UTF-8") +
                                                        "&minumTime=" +
                                                        URLEncoder.encode(dataMinum.get(position).get("time"), "UTF-8") +
                                                        "&jumlah=" +
                                                        URLEncoder.encode(dataMinum.get(position).get("value"), "UTF-8") +
                                                        "&proses=hapus&token="+getString(R.string.token);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Response.Listener<String> responseListener = new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                }
                                            };

                                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.d("Error Volley", "update minum diary gagal dilakukan !!");
                                                    error.printStackTrace();
                                                }
                                            };
                                            StringRequest updateRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
                                            updateRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                                            queue.add(updateRequest);


                                            // Removing the item shrinks dataMinum, the list the
                                            // adapter wraps, so redrawProgress and the empty check
                                            // below see the new size.
                                            adapter.remove(adapter.getItem(position));
                                            CustomAdapter.this.notifyDataSetChanged();
                                            redrawProgress();
                                            // Deleting the last row for the date shows a toast and
                                            // leaves to the diary screen.
                                            if(dataMinum.size() == 0){
                                                Toast.makeText(getApplicationContext(), "Histori minum untuk tanggal ini berhasil dihapus semua !!", Toast.LENGTH_SHORT).show();
                                                onBackPressed();
                                            }else {
                                                Toast.makeText(getApplicationContext(), "Histori minum berhasil dihapus !!", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });
                                    mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    mBuilder.show();
                            }
                            return false;
                        }
                    });
                    menu.show();
                }
            });

            return rowView;
        }

        /**
         * Row views cached through setTag, so a recycled row skips the lookups.
         */
        private class ViewHolder {
            TextView jam;
            TextView ukuran;
            TextView option;
            RadioButton rgUkuran;

            LinearLayout llHistoryMinum;
        }

    }

    /**
     * Requests an interstitial for the unitID resource. The callback stores it in mInterstitialAd
     * on success or sets the field to null on failure, and a record press checks that field. It is
     * called from onCreate and again after each dismissal or failed show.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    MinumActivity.this.mInterstitialAd = interstitialAd;
                    Log.i("admob", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.i("admob", loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
    }


}
