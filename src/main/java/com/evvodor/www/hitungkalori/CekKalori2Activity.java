/*
 * Collects an activity level in a multi-step flow. onCreate reads the berat, tinggi, usia,
 * jenisKelamin and remotePuasaMode Intent extras into fields, uses SharedPreferences to decide
 * whether to load a banner ad, and wires the four ll_aktifitas rows and the next button to
 * onClick. Clicking a row highlights that row and its radio button, clears the other three, and
 * stores the row's level string in levelAktifitas, which survives recreation through
 * onSaveInstanceState. The next button copies the fields into extras for CekKalori3Activity. Most
 * steps also send a Firebase Analytics event through the two logOnboardingStep2Event helpers,
 * which do nothing until mFirebaseAnalytics is set.
 */
package com.evvodor.www.hitungkalori;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The activity itself is the single click listener for every row and the button, so onClick tells
 * the sources apart by comparing view references.
 */
public class CekKalori2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Name of the private SharedPreferences file opened in onCreate; of the keys below, only
     * PREFS_KEY_NOADS is read in this class.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Key for the ad switch: the stored value is compared with "ya", and a missing key reads as
     * "tidak", so ads load unless the value is exactly "ya".
     */
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Assigned at the start of onCreate, so the logging helpers, which return early while it is
     * null, can send events from that point on.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_kalori2);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logOnboardingStep2Event("onboarding_step2_view");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCekKalori2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        noAds = pref.getString(PREFS_KEY_NOADS,"tidak");
        Bundle noAdsParams = new Bundle();
        // Analytics gets "yes" only for the exact value "ya"; any other stored text, including the
        // default "tidak", is reported as "no".
        noAdsParams.putString("no_ads", "ya".equals(noAds) ? "yes" : "no");
        logOnboardingStep2Event("onboarding_step2_prefs_loaded", noAdsParams);

        //load iklan
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);

        // Without the flag the banner is requested and made visible only once a load succeeds;
        // with it the whole container is set to GONE, so it takes no space in the layout.
        if(!noAds.equals("ya")) {
            logOnboardingStep2Event("onboarding_step2_banner_load_requested");
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    logOnboardingStep2Event("onboarding_step2_banner_loaded");
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            logOnboardingStep2Event("onboarding_step2_banner_hidden_premium");
            adContainer.setVisibility(View.GONE);

        }

        Intent intent = getIntent();
        // Each extra is read with getStringExtra, so a key the caller did not send leaves its
        // field null.
        berat = intent.getStringExtra("beratnya");
        tinggi = intent.getStringExtra("tingginya");
        usia = intent.getStringExtra("usianya");
        jenisKelamin = intent.getStringExtra("jeniskelaminnya");
        remotePuasaMode = intent.getStringExtra("remotePuasaMode");
        Bundle payloadParams = new Bundle();
        // Extras may be absent, so each null is logged as an empty string rather than stored in
        // the Bundle as null.
        payloadParams.putString("berat", berat == null ? "" : berat);
        payloadParams.putString("tinggi", tinggi == null ? "" : tinggi);
        payloadParams.putString("usia", usia == null ? "" : usia);
        payloadParams.putString("jenis_kelamin", jenisKelamin == null ? "" : jenisKelamin);
        payloadParams.putString("remote_puasa_mode", remotePuasaMode == null ? "" : remotePuasaMode);
        logOnboardingStep2Event("onboarding_step2_payload_received", payloadParams);

        // From here on remotePuasaMode is not null, so the effective-payload event and the extra
        // passed to the next screen both carry "tidak" when the caller sent nothing.
        if (remotePuasaMode == null) {
            remotePuasaMode = "tidak";
        }
        Bundle effectivePayloadParams = new Bundle();
        effectivePayloadParams.putString("jenis_kelamin", jenisKelamin == null ? "" : jenisKelamin);
        effectivePayloadParams.putString("remote_puasa_mode", remotePuasaMode);
        logOnboardingStep2Event("onboarding_step2_payload_effective", effectivePayloadParams);

        //instantiate
        btnNextCekKalori2 = (Button)findViewById(R.id.btnNextCekKalori2);
        ll_aktifitas_1 = (LinearLayout)findViewById(R.id.ll_aktifitas_1);
        ll_aktifitas_2 = (LinearLayout)findViewById(R.id.ll_aktifitas_2);
        ll_aktifitas_3 = (LinearLayout)findViewById(R.id.ll_aktifitas_3);
        ll_aktifitas_4 = (LinearLayout)findViewById(R.id.ll_aktifitas_4);
        radio_cek1 = (RadioButton)findViewById(R.id.radio_cek1);
        radio_cek2 = (RadioButton)findViewById(R.id.radio_cek2);
        radio_cek3 = (RadioButton)findViewById(R.id.radio_cek3);
        radio_cek4 = (RadioButton)findViewById(R.id.radio_cek4);

        // Clicks go to the rows, not to the radio buttons; onClick sets the radio buttons in code
        // to mirror the chosen row.
        btnNextCekKalori2.setOnClickListener(this);
        ll_aktifitas_1.setOnClickListener(this);
        ll_aktifitas_2.setOnClickListener(this);
        ll_aktifitas_3.setOnClickListener(this);
        ll_aktifitas_4.setOnClickListener(this);

        // This event runs before the saved-state restore below, so it reports the field
        // initializer "1.375" even when the screen is being recreated.
        Bundle defaultActivityParams = new Bundle();
        defaultActivityParams.putString("level_aktifitas", levelAktifitas == null ? "" : levelAktifitas);
        logOnboardingStep2Event("onboarding_step2_default_activity_loaded", defaultActivityParams);
        // On recreation the last chosen level replaces the default; the two-argument getString
        // keeps the current value if the key is missing.
        if (savedInstanceState != null) {
            levelAktifitas = savedInstanceState.getString("levelAktifitas", levelAktifitas);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "levelAktifitas" key that onCreate reads back.
        outState.putString("levelAktifitas", levelAktifitas);
    }

    //instantiate
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;

    Button btnNextCekKalori2;
    String berat, tinggi, usia, jenisKelamin;
    /**
     * Starts at the value the second row stores, so pressing next without tapping a row forwards
     * "1.375".
     */
    String levelAktifitas = "1.375"; //default value
    String remotePuasaMode;
    LinearLayout ll_aktifitas_1, ll_aktifitas_2, ll_aktifitas_3, ll_aktifitas_4;
    Button btnCekTidakAktif, btnCekCukupAktif, btnCekAktif, btnCekSangatAktif;
    RadioButton radio_cek1, radio_cek2, radio_cek3, radio_cek4;

    /**
     * Replaced in onCreate by the stored preference before any use.
     */
    private String noAds = "tidak";

    @Override
    public void onClick(View view) {

        // The four row branches follow one pattern: the tapped row gets the bold border and a
        // checked radio, and the other three get the plain border and an unchecked radio, so
        // exactly one row looks selected. levelAktifitas then takes the same string that was
        // logged as level_aktifitas; tapping ll_aktifitas_3, for example, stores "1.55".
        if (view == ll_aktifitas_1) {
            Bundle params = new Bundle();
            params.putString("level_aktifitas", "1.2");
            params.putString("activity_option", "tidak_aktif");
            logOnboardingStep2Event("onboarding_step2_activity_selected", params);

            ll_aktifitas_1.setBackgroundResource(R.drawable.border_linear_layout_bold);
            ll_aktifitas_2.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_3.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_4.setBackgroundResource(R.drawable.border_linear_layout);

            radio_cek1.setChecked(true);
            radio_cek2.setChecked(false);
            radio_cek3.setChecked(false);
            radio_cek4.setChecked(false);

            levelAktifitas = "1.2";

        }

        if (view == ll_aktifitas_2) {
            Bundle params = new Bundle();
            params.putString("level_aktifitas", "1.375");
            params.putString("activity_option", "cukup_aktif");
            logOnboardingStep2Event("onboarding_step2_activity_selected", params);

            ll_aktifitas_1.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_2.setBackgroundResource(R.drawable.border_linear_layout_bold);
            ll_aktifitas_3.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_4.setBackgroundResource(R.drawable.border_linear_layout);

            radio_cek1.setChecked(false);
            radio_cek2.setChecked(true);
            radio_cek3.setChecked(false);
            radio_cek4.setChecked(false);

            levelAktifitas = "1.375";

        }

        if (view == ll_aktifitas_3) {
            Bundle params = new Bundle();
            params.putString("level_aktifitas", "1.55");
            params.putString("activity_option", "aktif");
            logOnboardingStep2Event("onboarding_step2_activity_selected", params);

            ll_aktifitas_1.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_2.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_3.setBackgroundResource(R.drawable.border_linear_layout_bold);
            ll_aktifitas_4.setBackgroundResource(R.drawable.border_linear_layout);

            radio_cek1.setChecked(false);
            radio_cek2.setChecked(false);
            radio_cek3.setChecked(true);
            radio_cek4.setChecked(false);
            levelAktifitas = "1.55";
        }

        if (view == ll_aktifitas_4) {
            Bundle params = new Bundle();
            params.putString("level_aktifitas", "1.725");
            params.putString("activity_option", "sangat_aktif");
            logOnboardingStep2Event("onboarding_step2_activity_selected", params);

            ll_aktifitas_1.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_2.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_3.setBackgroundResource(R.drawable.border_linear_layout);
            ll_aktifitas_4.setBackgroundResource(R.drawable.border_linear_layout_bold);

            radio_cek1.setChecked(false);
            radio_cek2.setChecked(false);
            radio_cek3.setChecked(false);
            radio_cek4.setChecked(true);

            levelAktifitas = "1.725";
        }

        // The values sent are whatever the fields hold now, so the last row tapped, or the
        // restored or default level, is what moves on.
        if(view == btnNextCekKalori2) {
            Bundle params = new Bundle();
            params.putString("berat", berat == null ? "" : berat);
            params.putString("tinggi", tinggi == null ? "" : tinggi);
            params.putString("usia", usia == null ? "" : usia);
            params.putString("jenis_kelamin", jenisKelamin == null ? "" : jenisKelamin);
            params.putString("level_aktifitas", levelAktifitas == null ? "" : levelAktifitas);
            params.putString("remote_puasa_mode", remotePuasaMode == null ? "" : remotePuasaMode);
            // The same Bundle is passed to two events with different names, so both carry
            // identical parameters.
            logOnboardingStep2Event("onboarding_step2_next_clicked", params);
            logOnboardingStep2Event("onboarding_step2_route_next", params);

            // The extra keys match the ones onCreate reads, plus "levelaktivitasnya", so the next
            // screen reads the same names.
            Intent intent = new Intent(getApplicationContext(),CekKalori3Activity.class);
            // String.valueOf turns a missing berat, tinggi or usia into the text "null", while
            // jenisKelamin is passed unchanged and so stays null when it is absent.
            intent.putExtra("beratnya", String.valueOf(berat));
            intent.putExtra("tingginya", String.valueOf(tinggi));
            intent.putExtra("usianya", String.valueOf(usia));
            intent.putExtra("jeniskelaminnya", jenisKelamin);
            intent.putExtra("levelaktivitasnya", levelAktifitas);
            intent.putExtra("remotePuasaMode", remotePuasaMode);
            startActivity(intent);
        }

        if(view == btnCekTidakAktif) {
            Intent intent = new Intent(getApplicationContext(),CekKalori3Activity.class);
            intent.putExtra("beratnya", String.valueOf(berat));
            intent.putExtra("tingginya", String.valueOf(tinggi));
            intent.putExtra("usianya", String.valueOf(usia));
            intent.putExtra("jeniskelaminnya", jenisKelamin);
            intent.putExtra("levelaktivitasnya", "1.2");
            intent.putExtra("remotePuasaMode", remotePuasaMode);
            startActivity(intent);
        }

        if(view == btnCekCukupAktif) {
            Intent intent = new Intent(getApplicationContext(),CekKalori3Activity.class);
            intent.putExtra("beratnya", String.valueOf(berat));
            intent.putExtra("tingginya", String.valueOf(tinggi));
            intent.putExtra("usianya", String.valueOf(usia));
            intent.putExtra("jeniskelaminnya", jenisKelamin);
            intent.putExtra("levelaktivitasnya", "1.375");
            intent.putExtra("remotePuasaMode", remotePuasaMode);
            startActivity(intent);
        }

        if(view == btnCekAktif) {
            Intent intent = new Intent(getApplicationContext(),CekKalori3Activity.class);
            intent.putExtra("beratnya", String.valueOf(berat));
            intent.putExtra("tingginya", String.valueOf(tinggi));
            intent.putExtra("usianya", String.valueOf(usia));
            intent.putExtra("jeniskelaminnya", jenisKelamin);
            intent.putExtra("levelaktivitasnya", "1.55");
            intent.putExtra("remotePuasaMode", remotePuasaMode);
            startActivity(intent);
        }

        if(view == btnCekSangatAktif) {
            Intent intent = new Intent(getApplicationContext(),CekKalori3Activity.class);
            intent.putExtra("beratnya", String.valueOf(berat));
            intent.putExtra("tingginya", String.valueOf(tinggi));
            intent.putExtra("usianya", String.valueOf(usia));
            intent.putExtra("jeniskelaminnya", jenisKelamin);
            intent.putExtra("levelaktivitasnya", "1.725");
            intent.putExtra("remotePuasaMode", remotePuasaMode);
            startActivity(intent);
        }

    }

    /**
     * Sends the event with an empty parameter Bundle, and returns silently while analytics has not
     * been created.
     */
    private void logOnboardingStep2Event(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    private void logOnboardingStep2Event(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // A null Bundle is replaced with an empty one so callers may pass null; otherwise the
        // caller's own Bundle object goes to logEvent.
        Bundle eventParams = params == null ? new Bundle() : params;
        mFirebaseAnalytics.logEvent(eventName, eventParams);
    }

    @Override
    public boolean onSupportNavigateUp() {
        logOnboardingStep2Event("onboarding_step2_back_clicked");
        // Hands off to the normal back behaviour, so the toolbar's up arrow acts like the system
        // back key; returning true reports the navigation as handled.
        onBackPressed();
        return true;
    }
}
