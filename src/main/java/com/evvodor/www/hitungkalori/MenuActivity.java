/*
 * Main menu screen that routes taps on its tiles to the app's other screens and runs several
 * start-up jobs. On creation it fetches the advertising ID in the background and initialises
 * mobile ads. It then loads cached flags from SharedPreferences, uses them to choose which upgrade
 * tiles to show, and registers a notification channel. Depending on those flags it may report the
 * login to a server and open one startup dialog. The flags read in onCreate are shared with
 * onClick and showTheDialog, so onCreate must finish before either relies on them.
 */
package com.evvodor.www.hitungkalori;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tiles bound in onCreate; onClick tells them apart by reference equality with the clicked
     * view.
     */
    LinearLayout linearCari, linearBMI, linearDiary, linearLeaderboard, linearAbout, linearKritik, linearUpgrade, linearDiaryPuasa, linearCommunity, linearManageSubs;

    /**
     * Each string below starts with the same default that onCreate passes to getString, so a
     * missing preference key gives the same value as these initialisers.
     */
    private String puasaMode = "";
    private String remotePuasaMode = "";
    private String remoteStartDate = "";
    private String remoteEndDate = "";
    private String mysqlUpdateLogin = "";
    /**
     * "tipe1" selects UpgradeMemberActivity and makes the promotion dialog possible; any other
     * value selects UpgradeMemberOldActivity.
     */
    private String remotePrice = "tipe1";
    private String uniqueID = "";
    private String version_news = "";
    private String token_fcm = "";
    /**
     * Compared against "ya" and "tidak"; it selects the upgrade tiles in onCreate and the dialog
     * type in showTheDialog.
     */
    private String noAds = "tidak";
    private String orderid = "";
    /**
     * Only the value "1" counts as an active promotion in showTheDialog.
     */
    private String adaPromosi = "0";
    private String linkPromosi = "";
    private String jumlahGetRating = "10000";
    private String sudahRate = "tidak";
    private String corporate_member = "tidak";

    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Created in onCreate before showTheDialog runs, because showTheDialog reads the diary record
     * count from it.
     */
    MakananRepo makananRepo;

    FirebaseAuth auth;

    /**
     * Name of the private SharedPreferences file; the keys below are read from it in onCreate.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_REMOTE_PUASA = "remote_puasa";
    public static final String PREFS_KEY_REMOTE_PUASA_START = "remote_puasa_start";
    public static final String PREFS_KEY_REMOTE_PUASA_END = "remote_puasa_end";
    public static final String PREFS_KEY_MYSQL_UPDATE_LOGIN = "mysql_update_login";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_VERSION_NEWS = "version_news";
    public static final String PREF_TOKEN_FCM = "token_fcm";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_ORDERID = "orderid";
    public static final String PREFS_PROMOSI = "promosi";
    public static final String PREFS_PROMOSI_LINK = "promosi_link";
    public static final String PREFS_JUMLAH_GET_RATING = "jumlah_rating";
    public static final String PREFS_HAVE_RATE = "sudah_rate";
    public static final String PREFS_KEY_CORPORATE_MEMBER = "corporate_member";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_new);

        // Getting the advertising ID blocks on Google Play services, so it runs on a background
        // thread instead of the main thread.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info idInfo = null;
                // Any of these failures leaves idInfo null, and the next block then catches the
                // NullPointerException, so the task returns null instead of crashing.
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String advertId = null;
                try{
                    advertId = idInfo.getId();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                return advertId;

            }

            // Runs on the main thread with the ID or null; the value is only printed to standard
            // output.
            @Override
            protected void onPostExecute(String advertId) {
                // Get Ad Id here
                System.out.println(advertId);
            }
        };

        task.execute();

        // The completion listener is empty, so nothing in this activity waits for ads to finish
        // initialising.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        linearCari = (LinearLayout)findViewById(R.id.layout_cari);
        linearBMI = (LinearLayout)findViewById(R.id.layout_bmi);
        linearDiary = (LinearLayout)findViewById(R.id.layout_diary);
        linearLeaderboard = (LinearLayout) findViewById(R.id.layout_leaderboard);
        linearAbout = (LinearLayout) findViewById(R.id.layout_about);
        linearKritik = (LinearLayout) findViewById(R.id.layout_kritik);
        linearUpgrade = (LinearLayout) findViewById(R.id.layout_upgrade);
        linearManageSubs = (LinearLayout) findViewById(R.id.layout_manage_subs);

        linearCari.setOnClickListener(this);
        linearBMI.setOnClickListener(this);
        linearDiary.setOnClickListener(this);
        linearAbout.setOnClickListener(this);
        linearKritik.setOnClickListener(this);
        linearLeaderboard.setOnClickListener(this);
        linearUpgrade.setOnClickListener(this);
        linearManageSubs.setOnClickListener(this);

        // Every flag is read once here, so preference changes made while this activity is alive
        // are not seen until it is created again.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        puasaMode = settings.getString(PREFS_KEY_PUASA, "puasa");
        remotePuasaMode = settings.getString(PREFS_KEY_REMOTE_PUASA, "ya");
        remoteStartDate = settings.getString(PREFS_KEY_REMOTE_PUASA_START, "remote_puasa_start");
        remoteEndDate = settings.getString(PREFS_KEY_REMOTE_PUASA_END, "remote_puasa_end");
        mysqlUpdateLogin = settings.getString(PREFS_KEY_MYSQL_UPDATE_LOGIN, "mysql_update_login");
        // No default is given, so uniqueID is null when the key is absent, and the login URL then
        // carries the text "null".
        uniqueID = settings.getString(PREF_UNIQUE_ID, null);
        version_news = settings.getString(PREFS_VERSION_NEWS,"0");
        token_fcm = settings.getString(PREF_TOKEN_FCM,"");
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        corporate_member = settings.getString(PREFS_KEY_CORPORATE_MEMBER, "tidak");
        orderid = settings.getString(PREFS_KEY_ORDERID, "");
        adaPromosi = settings.getString(PREFS_PROMOSI, "0");
        linkPromosi = settings.getString(PREFS_PROMOSI_LINK, "");
        jumlahGetRating = settings.getString(PREFS_JUMLAH_GET_RATING, "10000");
        sudahRate = settings.getString(PREFS_HAVE_RATE, "tidak");
        remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        makananRepo = new MakananRepo(getApplicationContext());

        // Three cases: noAds not "ya" shows only Upgrade; "ya" with corporate_member "ya" hides
        // both tiles; "ya" otherwise shows only Manage Subscriptions.
        if (!noAds.equals("ya")){
            linearUpgrade.setVisibility(View.VISIBLE);
            linearManageSubs.setVisibility(View.GONE);
        }else {
            if (corporate_member.equals("ya")){
                linearUpgrade.setVisibility(View.GONE);
                linearManageSubs.setVisibility(View.GONE);
            }else {
                linearUpgrade.setVisibility(View.GONE);
                linearManageSubs.setVisibility(View.VISIBLE);
            }
        }

        // The channel is registered on every creation; re-registering an existing ID keeps the
        // importance and vibration the user already has and only updates its name and description.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id of the channel.
        String id = "CHANNEL9";
        // The user-visible name of the channel.
        CharSequence name = "Hitung Kalori Notifications";
        // The user-visible description of the channel.
        String description = "Hitung Kalori Channel";
        int importance = NotificationManager.IMPORTANCE_MAX;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.setLightColor(Color.RED);
        // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);

        // The login report is sent only when the cached flag is exactly "ya"; any other value
        // skips the network call.
        if (mysqlUpdateLogin.equals("ya")){
            // A fresh queue is made for this single request and stopped in both the success and
            // the error listener, so its worker threads end after one outcome.
            final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            String url = getString(R.string.urlupdate) + "/update/loginUser.php?uuid="+ uniqueID +"&token="+ getString(R.string.token) +"&token_fcm=" + token_fcm + "&appVer=" + "3.5a" + "&orderId=" + orderid + "&noAds=" + noAds + "&debug=" + getString(R.string.debug);
            // The query carries tokens, so only the endpoint is logged
            Log.d("url_login", getString(R.string.urlupdate) + "/update/loginUser.php");
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            queue.stop();
                        }
                    },
                    // error listener
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error Volley", "update login user gagal dilakukan !!");
                            queue.stop();
                        }
                    });
            // The arguments are initial timeout in ms (Volley's default), maximum retries (1) and backoff
            // multiplier (1f).
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f));
            queue.add(stringRequest);
        }



        // The dialog appears only while version_news is "0". The tag lookup stops a second dialog
        // when the activity is recreated, for example after rotation, because the fragment manager
        // restores the dialog added earlier under the same tag.
        if (version_news.equals("0") && getSupportFragmentManager().findFragmentByTag("fragment_dialog") == null){
            showTheDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a click delivers exactly one view, so at most one
        // branch runs.
        if (v == linearCari){
            Intent intent = new Intent(getApplicationContext(), CariActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if (v == linearDiary){
            Intent intent = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Community needs a signed-in user with a verified email; with no user or an unverified
        // email the login screen opens instead.
        if (v == linearLeaderboard){

            auth = FirebaseAuth.getInstance();
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

            if (currentUser == null){
                Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
                intent.putExtra("fromMainMenu", "ya");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else {
                if (currentUser.isEmailVerified()){
                    Intent intent = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
                    // Email and display name are passed as extras; either may be null depending on
                    // the sign-in provider.
                    intent.putExtra("emailnya",currentUser.getEmail());
                    intent.putExtra("namanya",currentUser.getDisplayName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }else {
                    Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
                    intent.putExtra("fromMainMenu", "ya");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        }

        if (v == linearBMI){
            Intent intent = new Intent(getApplicationContext(), BMICalculatorActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if (v == linearAbout){
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // A mailto URI opened with ACTION_VIEW; if no app handles it, a toast is shown instead of
        // crashing.
        if (v == linearKritik){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse("mailto:support@feedback.example?subject=Kritik dan Saran terhadap Aplikasi Hitung Kalori"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }catch (ActivityNotFoundException e) {
                Toast.makeText(MenuActivity.this, "Aplikasi Mail tidak ditemukan", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }

        if (v == linearUpgrade){
            if (remotePrice.equals("tipe1")){
                Intent intent = new Intent(getApplicationContext(), UpgradeMemberActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getApplicationContext(), UpgradeMemberOldActivity.class);
                startActivity(intent);
            }
            // Runs after either upgrade screen starts, so both get the same slide animation.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // This branch starts no slide animation, since it leaves the app for the Play Store.
        if (v == linearManageSubs){
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MenuActivity.this, "Tidak bisa membuka Google Play", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // A second press inside the 2000 ms window falls through to the normal back behaviour and
        // returns at once, so the flag is not set again.
        if (doubleBackToExitPressedOnce){
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(MenuActivity.this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();

        // Handler() binds to this thread's looper, so the reset runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }

    /**
     * Picks one of three dialogs and adds it under the tag "fragment_dialog", which onCreate
     * checks. FragmentDialog is chosen whenever noAds is not "tidak". Otherwise an active
     * promotion ("1") gives FragmentDialogPromosi. Without a promotion, diary counts that are at
     * least 20 and end in 0, 1 or 2 after mod 20 give the promotion dialog when a link is set and
     * remotePrice is "tipe1". Every other case gives FragmentDialogUpgrade.
     */
    protected void showTheDialog() {
        Date currentTime = Calendar.getInstance().getTime();
        // Pattern "dd" gives the day of the month with two digits, so dateInInt is between 1 and
        // 31; the 7th gives "07", which is 7 and takes the odd branch.
        DateFormat dateFormat = new SimpleDateFormat("dd");
        String dateString = dateFormat.format(currentTime);
        int dateInInt = Integer.parseInt(dateString);

        if (adaPromosi.equals("1")){
            if (!noAds.equals("tidak")){
                FragmentDialog newFragment = new FragmentDialog();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (newFragment.isAdded()) {
                    ft.show(newFragment);

                }else {
                    ft.add(newFragment, "fragment_dialog");
                }
                ft.commit();
            }else {
                FragmentDialogPromosi newFragment = new FragmentDialogPromosi();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (newFragment.isAdded()) {
                    ft.show(newFragment);
                }else {
                    ft.add(newFragment, "fragment_dialog");
                }
                ft.commit();
            }
        }else {
            // The branches for odd and even days hold the same checks, so the dialog chosen here
            // depends on noAds, the diary count and the remote flags.
            if(dateInInt%2 != 0){
                if (!noAds.equals("tidak")){
                    FragmentDialog newFragment = new FragmentDialog();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (newFragment.isAdded()) {
                        ft.show(newFragment);

                    }else {
                        ft.add(newFragment, "fragment_dialog");
                    }
                    ft.commit();

                }else{
                    // Example: 41 records gives 41 % 20 = 1 and passes, 45 gives 5 and fails, and
                    // 2 gives 2 but is below 20, so only a count of 20 or more in the windows
                    // 20–22, 40–42 and so on passes.
                    if((makananRepo.getJumlahRecordDiary()%20 == 0 || makananRepo.getJumlahRecordDiary()%20 == 1 || makananRepo.getJumlahRecordDiary()%20 == 2)
                            && makananRepo.getJumlahRecordDiary()>=20 && !linkPromosi.equals("") && remotePrice.equals("tipe1")){
                        FragmentDialogPromosi newFragment = new FragmentDialogPromosi();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (newFragment.isAdded()) {
                            ft.show(newFragment);
                        }else {
                            ft.add(newFragment, "fragment_dialog");
                        }
                        ft.commit();
                    }
                    else {
                        FragmentDialogUpgrade newFragment = new FragmentDialogUpgrade();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (newFragment.isAdded()) {
                            ft.show(newFragment);

                        }else {
                            ft.add(newFragment, "fragment_dialog");
                        }
                        ft.commit();
                    }

                }
            }else {
                if (!noAds.equals("tidak")){
                    FragmentDialog newFragment = new FragmentDialog();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (newFragment.isAdded()) {
                        ft.show(newFragment);

                    }else {
                        ft.add(newFragment, "fragment_dialog");
                    }
                    ft.commit();

                }else{
                    if((makananRepo.getJumlahRecordDiary()%20 == 0 || makananRepo.getJumlahRecordDiary()%20 == 1 || makananRepo.getJumlahRecordDiary()%20 == 2)
                            && makananRepo.getJumlahRecordDiary()>=20 && !linkPromosi.equals("") && remotePrice.equals("tipe1")){
                        FragmentDialogPromosi newFragment = new FragmentDialogPromosi();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (newFragment.isAdded()) {
                            ft.show(newFragment);
                        }else {
                            ft.add(newFragment, "fragment_dialog");
                        }
                        ft.commit();
                    }
                    else {
                        FragmentDialogUpgrade newFragment = new FragmentDialogUpgrade();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (newFragment.isAdded()) {
                            ft.show(newFragment);

                        }else {
                            ft.add(newFragment, "fragment_dialog");
                        }
                        ft.commit();
                    }

                }
            }
        }



    }
}
