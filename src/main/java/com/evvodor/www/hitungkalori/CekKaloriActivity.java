/*
 * Collects weight, height, age and gender for the first calorie-check step and, once the three
 * numbers are nonzero, opens CekKalori2Activity with them as string extras plus the fasting mode
 * received in the launching intent. onCreate wires the views, shows or hides the banner ad from
 * the stored no-ads flag, and logs analytics events. onClick then handles the next button, the
 * gender panels and the sign-in button. Nearly every step goes through logOnboardingEvent, which
 * needs mFirebaseAnalytics to be set first.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.NumberFormat;
import java.util.Locale;

public class CekKaloriActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;
    EditText etBerat, etTinggi, etUsia;
    Button btnNextCekKalori, btnSignIn;
    LinearLayout ll_jenis_kelamin_cek_kalori_laki, ll_jenis_kelamin_cek_kalori_perempuan;
    Spinner spJenisKelamin;
    private FirebaseAuth auth;
    private FirebaseUser user;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Overwritten from preferences in onCreate; only the exact value "ya" turns ads off.
     */
    private String noAds = "tidak";

    /**
     * Pria is sent when the user never taps a gender panel; remotePuasaMode ends up "tidak" when
     * the launching intent lacks the extra.
     */
    String jenisKelamin = "Pria", remotePuasaMode = "";
    /**
     * Boxed values that onClick resets to 0.0 before each parse, so an earlier click's numbers
     * never carry over.
     */
    Double berat = 0.0, tinggi = 0.0, usia = 0.0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_kalori);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The analytics instance must be assigned before this first log call, or the helper
        // returns early and the event is dropped.
        logOnboardingEvent("onboarding_step1_view");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarCekKalori);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Mode 0 is MODE_PRIVATE, the same store and name ChartResultActivity reads.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        Bundle noAdsBundle = new Bundle();
        // Stored "ya" is logged as yes; the default "tidak" or any other value is logged as no.
        noAdsBundle.putString("no_ads", "ya".equals(noAds) ? "yes" : "no");
        logOnboardingEvent("onboarding_step1_prefs_loaded", noAdsBundle);

        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);

        if (!noAds.equals("ya")) {
            logOnboardingEvent("onboarding_step1_banner_load_requested");
            adView.loadAd(adRequest);
            // The banner is only made visible from onAdLoaded; if no ad arrives, it keeps the
            // visibility the layout gives it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    logOnboardingEvent("onboarding_step1_banner_loaded");
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            logOnboardingEvent("onboarding_step1_banner_hidden_premium");
            adContainer.setVisibility(View.GONE);
        }
        // getStringExtra returns null when the extra is absent; the first event logs that as empty
        // text and the second logs the value after it falls back to "tidak".
        remotePuasaMode = getIntent().getStringExtra("remotePuasaMode");
        Bundle remoteModeBundle = new Bundle();
        remoteModeBundle.putString("remote_puasa_mode", remotePuasaMode == null ? "" : remotePuasaMode);
        logOnboardingEvent("onboarding_step1_payload_received", remoteModeBundle);
        if (remotePuasaMode == null) {
            remotePuasaMode = "tidak";
        }
        Bundle normalizedRemoteModeBundle = new Bundle();
        normalizedRemoteModeBundle.putString("remote_puasa_mode", remotePuasaMode);
        logOnboardingEvent("onboarding_step1_payload_effective", normalizedRemoteModeBundle);

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        logOnboardingEvent(user != null ? "onboarding_step1_auth_signed_in" : "onboarding_step1_auth_guest");

        etBerat = (EditText) findViewById(R.id.txtBerat);
        etTinggi = (EditText) findViewById(R.id.txtTinggi);
        etUsia = (EditText) findViewById(R.id.txtUsia);
        ll_jenis_kelamin_cek_kalori_laki = (LinearLayout) findViewById(R.id.ll_jenis_kelamin_cek_kalori_laki);
        ll_jenis_kelamin_cek_kalori_perempuan = (LinearLayout) findViewById(R.id.ll_jenis_kelamin_cek_kalori_perempuan);
        ll_jenis_kelamin_cek_kalori_laki.setOnClickListener(this);
        ll_jenis_kelamin_cek_kalori_perempuan.setOnClickListener(this);

        btnNextCekKalori = (Button) findViewById(R.id.btnNextCekKalori);
        btnSignIn = (Button) findViewById(R.id.btn_signin);
        btnNextCekKalori.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        // The button is hidden whether or not a user is signed in, so its click branch runs only
        // if the button becomes visible again.
        logOnboardingEvent("onboarding_step1_signin_hidden");
        btnSignIn.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference, and each click matches at most one branch because the
        // four widgets are distinct.
        if(view == btnNextCekKalori){
            Bundle nextClickedBundle = new Bundle();
            nextClickedBundle.putString("jenis_kelamin", jenisKelamin == null ? "" : jenisKelamin);
            nextClickedBundle.putString("berat_input", etBerat.getText().toString());
            nextClickedBundle.putString("tinggi_input", etTinggi.getText().toString());
            nextClickedBundle.putString("usia_input", etUsia.getText().toString());
            logOnboardingEvent("onboarding_step1_next_clicked", nextClickedBundle);

            // Locale.ENGLISH makes a period the decimal point. parse reads the leading number and
            // ignores trailing text, so "70kg" gives 70, while empty text throws.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);

            // All three fields share one try block. If one parse throws (for example on empty
            // text), that field and the ones after it stay at 0.0, which the checks below reject.
            berat = 0.0; tinggi = 0.0; usia = 0.0;
            try{
                berat = numberFormat.parse(etBerat.getText().toString()).doubleValue();
                tinggi = numberFormat.parse(etTinggi.getText().toString()).doubleValue();
                usia = numberFormat.parse(etUsia.getText().toString()).doubleValue();

            } catch (Exception e){
                e.printStackTrace();
            }

            Bundle parsedInputBundle = new Bundle();
            parsedInputBundle.putDouble("berat", berat == null ? 0.0 : berat);
            parsedInputBundle.putDouble("tinggi", tinggi == null ? 0.0 : tinggi);
            parsedInputBundle.putDouble("usia", usia == null ? 0.0 : usia);
            parsedInputBundle.putString("jenis_kelamin", jenisKelamin == null ? "" : jenisKelamin);
            logOnboardingEvent("onboarding_step1_values_parsed", parsedInputBundle);

            // Checks run in the order weight, height, age, and only the first zero field gets a
            // toast; with weight and age both zero, only the weight message shows. Only an exact
            // zero is rejected.
            Boolean err = false;
            if (berat == 0) {
                logOnboardingEvent("onboarding_step1_validation_error_berat");
                Toast.makeText(this,"Berat harus diisi !!", Toast.LENGTH_SHORT).show();
                err = true;
            } else if(tinggi == 0){
                logOnboardingEvent("onboarding_step1_validation_error_tinggi");
                Toast.makeText(this,"Tinggi harus diisi !!", Toast.LENGTH_SHORT).show();
                err = true;
            } else if(usia == 0){
                logOnboardingEvent("onboarding_step1_validation_error_usia");
                Toast.makeText(this,"Usia harus diisi !!", Toast.LENGTH_SHORT).show();
                err = true;
            }

            if(!err){
                logOnboardingEvent("onboarding_step1_validation_passed", parsedInputBundle);
                logOnboardingEvent("onboarding_step1_route_next", parsedInputBundle);
                Intent i = new Intent(getApplicationContext(), CekKalori2Activity.class);
                // Doubles travel as text, so a typed 70 arrives as "70.0".
                i.putExtra("beratnya", String.valueOf(berat));
                i.putExtra("tingginya", String.valueOf(tinggi));
                i.putExtra("usianya", String.valueOf(usia));
                i.putExtra("jeniskelaminnya", jenisKelamin);
                i.putExtra("remotePuasaMode", remotePuasaMode);
                // This activity is not finished, so going back returns to the filled form.
                startActivity(i);
            }
        }
        if(view == btnSignIn){
            logOnboardingEvent("onboarding_step1_signin_clicked");
            Intent login = new Intent(getApplicationContext(), LoginActivity.class);
            login.putExtra("syncDatabase", "ya");
            startActivity(login);
            // Finishing here keeps back navigation from the login screen off this form.
            finish();
        }
        if(view == ll_jenis_kelamin_cek_kalori_laki){
            logOnboardingEvent("onboarding_step1_gender_selected_male");
            // The bold border marks the chosen panel and the other panel is reset, so only one is
            // highlighted at a time.
            ll_jenis_kelamin_cek_kalori_laki.setBackgroundResource(R.drawable.border_linear_layout_bold);
            ll_jenis_kelamin_cek_kalori_perempuan.setBackgroundResource(R.drawable.border_linear_layout);
            jenisKelamin = "Pria";
        }
        if(view == ll_jenis_kelamin_cek_kalori_perempuan){
            logOnboardingEvent("onboarding_step1_gender_selected_female");
            ll_jenis_kelamin_cek_kalori_laki.setBackgroundResource(R.drawable.border_linear_layout);
            ll_jenis_kelamin_cek_kalori_perempuan.setBackgroundResource(R.drawable.border_linear_layout_bold);
            jenisKelamin = "Wanita";
        }
    }

    /**
     * Sends an empty bundle; events are skipped silently until onCreate has assigned the analytics
     * instance.
     */
    private void logOnboardingEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    private void logOnboardingEvent(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // A null params bundle is swapped for an empty one, so callers may pass null.
        mFirebaseAnalytics.logEvent(eventName, params == null ? new Bundle() : params);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like the back button, after logging.
        logOnboardingEvent("onboarding_step1_back_clicked");
        onBackPressed();
        return true;
    }
}
