/*
 * Runs the last onboarding step: it works out a daily calorie need from sex, weight, height, age
 * and an activity factor, then turns a target weight and a chosen speed into a daily calorie
 * budget and a day count. The profile comes from MakananRepo when it already holds a calorie need,
 * and otherwise from the launching Intent's extras. onCreate parses the profile into the dbl
 * fields and the need once; the seek bar listener and the target-weight text watcher both
 * recompute the result panel from those fields. The label in txtSeekBar is the speed state they
 * share. On OK, onClick checks the target and shows a confirmation dialog; confirming saves the
 * plan to shared preferences, sends it to the server when a Firebase user is signed in, and opens
 * DiaryMainNewActivity in a fresh task.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Only btnOKCekKalori3 is registered with this listener, and onClick still checks the view by
 * identity before acting.
 */
public class CekKalori3Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared-preferences key whose value is sent as the uuid query parameter; this class only
     * reads it, and getString returns null when it is absent.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Overwritten from preferences in both confirmation paths right before the server URL is
     * built.
     */
    String uniqueID = "";
    MakananRepo makananRepo;
    LinearLayout layoutPerhitungan;
    SeekBar seekbar;
    EditText etTargetBerat;
    Button btnOKCekKalori3;
    /**
     * Raw profile strings, kept exactly as received; the confirmation dialog, the stored profile
     * and the server query all use these texts rather than the parsed numbers.
     */
    String jenisKelamin, berat, tinggi, usia, levelAktivitas, remotePuasaMode;
    /**
     * Parsed profile numbers and derived values; BMR stays 0.0 unless jenisKelamin is exactly
     * "Pria" or "Wanita", and dblKebutuhanKalori (BMR times the activity factor) is the daily need
     * that every recalculation reads.
     */
    Double BMR = 0.0, dblBerat = 0.0, dblTinggi = 0.0, dblUsia = 0.0, dblKebutuhanKalori = 0.0, dblLevelAktivitas = 0.0, dblRandom = 0.0;
    /**
     * noAds holds the stored ad flag; only the exact value "ya" turns ads off, and a missing key
     * reads as "tidak".
     */
    private String puasaMode = "", noAds = "tidak";

    /**
     * Private preferences file that holds the ad flag, the unique id and the plan values written
     * on confirmation.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * The next four keys receive, on confirmation, the budget, the day count, the target weight
     * text and the start date as dd/MM/yyyy.
     */
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_DURASI = "1";
    public static final String PREFS_KEY_TARGET = "2";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;

    private FirebaseAuth auth;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Parses with English symbols, so "72.5" reads as 72.5 and a comma counts as a grouping mark
     * ("1,000" reads as 1000). NumberFormat parses from the start of the text and may stop early,
     * so "72kg" yields 72; text with no leading number throws and gives null, which the callers
     * treat as "hide the panel".
     */
    private Double parseNumber(String s) {
        try {
            return NumberFormat.getInstance(Locale.ENGLISH).parse(s).doubleValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the panel's space in the layout, so the screen does not
     * jump as it toggles.
     */
    private void showOrHidePerhitungan(boolean show) {
        layoutPerhitungan.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Result panel views; their texts are read back by onClick and stored, so they must always
     * hold plain numbers or the speed label.
     */
    TextView txtSeekBar, txtBudgetKalori, txtHariTarget,txtPenguranganBerat, txtKebutuhanKalori;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_kalori3);

        // Analytics must be assigned before the first event, because both logging helpers return
        // silently while mFirebaseAnalytics is null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        logOnboardingStep3Event("onboarding_step3_view");

        auth = FirebaseAuth.getInstance();



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCekKalori3);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        noAds = sharedPreferences.getString(PREFS_KEY_NOADS, "tidak");
        adRequest = new AdRequest.Builder().build();
        adView = (AdView)findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);
        // Ads load unless the flag is "ya"; the AdView is made visible only after an ad arrives,
        // and with ads off the whole container is removed from layout with GONE.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // The stored profile wins over the Intent: a positive need in MakananRepo means the
        // profile was saved before, so its map values are used and only remotePuasaMode is read
        // from the extras.
        Intent ini = getIntent();
        makananRepo = new MakananRepo(getApplicationContext());
        if (makananRepo.getKebutuhanKalori() > 0) {
            HashMap<String, String> pribadi = new HashMap<String, String>();
            pribadi = makananRepo.getPribadi();
            berat = pribadi.get("berat");
            tinggi = pribadi.get("tinggi");
            usia = pribadi.get("usia");
            jenisKelamin = pribadi.get("jeniskelamin");
            levelAktivitas = pribadi.get("levelaktivitas");
            remotePuasaMode = ini.getStringExtra("remotePuasaMode");
            // A missing extra is normalised to "tidak" in both branches so the field is never
            // null.
            if (remotePuasaMode == null) {
                remotePuasaMode = "tidak";
            }

        } else {
            berat = ini.getStringExtra("beratnya");
            tinggi = ini.getStringExtra("tingginya");
            usia = ini.getStringExtra("usianya");
            jenisKelamin = ini.getStringExtra("jeniskelaminnya");
            levelAktivitas = ini.getStringExtra("levelaktivitasnya");
            remotePuasaMode = ini.getStringExtra("remotePuasaMode");
            if (remotePuasaMode == null) {
                remotePuasaMode = "tidak";
            }
        }



        layoutPerhitungan = (LinearLayout)findViewById(R.id.layoutPerhitungan);

        // The four parses share one try block, so the first failure skips the rest and leaves them
        // at 0.0. With usia unparseable, dblUsia and dblLevelAktivitas stay 0.0 and the need
        // becomes 0.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        try {
            dblBerat = nf.parse(berat).doubleValue();
            dblTinggi = nf.parse(tinggi).doubleValue();
            dblUsia = nf.parse(usia).doubleValue();
            dblLevelAktivitas = nf.parse(levelAktivitas).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // jenisKelamin must be non-null here. Example for "Pria", 70 kg, 170 cm, 30 years: 88.362
        // + 937.79 + 815.83 − 170.31 = 1671.672. For "Wanita", 60 kg, 160 cm, 30 years: 447.593 +
        // 554.82 + 495.68 − 129.9 = 1368.193.
        if (jenisKelamin.equals("Pria")) {
            BMR = (88.362 + (13.397 * Double.valueOf(dblBerat)) + (4.799 * Double.valueOf(dblTinggi)) - (5.677 * Double.valueOf(dblUsia)));
        } else if (jenisKelamin.equals("Wanita")) {
            BMR = (447.593 + (9.247 * Double.valueOf(dblBerat)) + (3.098 * Double.valueOf(dblTinggi)) - (4.330 * Double.valueOf(dblUsia)));
        }

        // With factor 1.2 the first example above gives 2006.0064, shown as "2006"; the second
        // gives 1641.83, shown as "1642".
        dblKebutuhanKalori = BMR * dblLevelAktivitas;

        txtSeekBar = (TextView) findViewById(R.id.txtSeekBar);
        txtBudgetKalori = (TextView) findViewById(R.id.txtBudgetKalori);
        txtHariTarget = (TextView) findViewById(R.id.txtHariTarget);
        txtPenguranganBerat = (TextView) findViewById(R.id.txtPenguranganBerat);
        txtKebutuhanKalori = (TextView) findViewById(R.id.txtKebutuhanKalori);
        btnOKCekKalori3 = (Button) findViewById(R.id.btnOKCekKalori3);
        btnOKCekKalori3.setOnClickListener(this);
        etTargetBerat = (EditText)findViewById(R.id.etTargetBerat);
        // Set before the text watcher is attached further down, so this initial text triggers no
        // calculation; formatValue turns 70.0 into "70" and keeps 70.5 as it is.
        etTargetBerat.setText(formatValue(dblBerat));
        seekbar = (SeekBar)findViewById(R.id.seekBar);
        // The range 0..100 is split into three bands below and snapped to 0, 50 or 100, so the bar
        // only ever rests on one of three speeds.
        seekbar.setMax(100);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Setting the snapped value can call this listener again, but the new value falls
                // in the same band, so the label and figures come out the same.
                if (progress >= 0 && progress < 40) {
                    seekBar.setProgress(0);
                    txtSeekBar.setText("Lambat");
                    // The target is always re-read from the text field, so moving the bar
                    // recomputes with whatever the user has typed.
                    Double targetBerat = parseNumber(etTargetBerat.getText().toString());
                    if (targetBerat == null) {
                        showOrHidePerhitungan(false);
                        return;
                    }
                    // limitBerat is a string resource parsed as a double; a target at or below it
                    // hides the panel and leaves the old figures in the views.
                    if (targetBerat <= Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                        showOrHidePerhitungan(false);
                        return;
                    }

                    // The sign of the difference picks the case: zero keeps the current need as
                    // the budget, negative is a loss with a fixed budget below the need, positive
                    // is a gain with a surplus added to the need.
                    Double selisihBerat = targetBerat - dblBerat;
                    Double selisihBeratAbs = Math.abs(selisihBerat);
                    // Exact double comparison; typing "70" against a weight of 70.0 lands here,
                    // while "70.01" is treated as a gain.
                    if (selisihBeratAbs == 0) {
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText("0.00 Kg");
                        txtHariTarget.setText("0");
                        txtBudgetKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                    } else if (selisihBerat < 0) {
                        Double limitKalori;
                        // 7500 kcal is counted per kilogram. Losing 5 kg gives 37500 kcal. With
                        // dblKebutuhanKalori at 2006 and the 2000 budget, the daily deficit is 6,
                        // so the day count shows 6250. The count is only positive while
                        // dblKebutuhanKalori is above the fixed budget; otherwise the panel is
                        // hidden and OK refuses the plan.
                        Double kaloriTotal = selisihBeratAbs * 7500;
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                        // Any value other than "Pria" gets the lower budgets here, even though the
                        // BMR formula only handles "Pria" and "Wanita".
                        if (jenisKelamin.equals("Pria")) {
                            limitKalori = dblKebutuhanKalori - 2000;
                            // %.0f rounds the day count to the nearest day, whereas the gain case
                            // below rounds up with Math.ceil.
                            txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                            txtBudgetKalori.setText("2000");
                        } else {
                            limitKalori = dblKebutuhanKalori - 1600;
                            txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                            txtBudgetKalori.setText("1600");
                        }
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        if (limitKalori <= 0) showOrHidePerhitungan(false);

                    } else {
                        // Gain case: the budget is the need plus a 300 kcal surplus, and the days
                        // are the whole gain at 7500 kcal per kg divided by that surplus. Example:
                        // gaining 2 kg gives 15000 / 300 = 50 days.
                        Double limitKalori = dblKebutuhanKalori + 300;
                        Double kaloriTotal = selisihBeratAbs * 7500;
                        Double durasi = kaloriTotal / 300;
                        // Rounds up so a part day still counts; 15000 / 700 = 21.43 becomes 22 in
                        // the fastest band.
                        durasi = Math.ceil(durasi);
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                        txtHariTarget.setText(String.valueOf(durasi.intValue()));
                        txtBudgetKalori.setText(String.format("%.0f", limitKalori));
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                    }
                } else if (progress >= 40 && progress < 60) {
                    // Middle band; the same three cases as the slow band, with budgets 1750 or
                    // 1400 for a loss and a 500 kcal surplus for a gain.
                    seekBar.setProgress(50);
                    txtSeekBar.setText("Sedang");
                    Double targetBerat = parseNumber(etTargetBerat.getText().toString());
                    if (targetBerat == null) {
                        showOrHidePerhitungan(false);
                        return;
                    }
                    if (targetBerat <= Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                        showOrHidePerhitungan(false);
                        return;
                    }

                    Double selisihBerat = targetBerat - dblBerat;
                    Double selisihBeratAbs = Math.abs(selisihBerat);
                    if (selisihBeratAbs == 0) {
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText("0.00 Kg");
                        txtHariTarget.setText("0");
                        txtBudgetKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                    } else if (selisihBerat < 0) {
                        Double limitKalori;
                        Double kaloriTotal = selisihBeratAbs * 7500;
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                        if (jenisKelamin.equals("Pria")) {
                            // Example with a need of 2006: the deficit is 256, so losing 5 kg
                            // gives 37500 / 256 = 146.48, shown as "146".
                            limitKalori = dblKebutuhanKalori - 1750;
                            txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                            txtBudgetKalori.setText("1750");
                        } else {
                            limitKalori = dblKebutuhanKalori - 1400;
                            txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                            txtBudgetKalori.setText("1400");
                        }
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        if (limitKalori <= 0) showOrHidePerhitungan(false);

                    } else {
                        // Example: gaining 2 kg at a 500 kcal surplus gives 15000 / 500 = 30 days,
                        // with a budget of the need plus 500.
                        Double limitKalori = dblKebutuhanKalori + 500;
                        Double kaloriTotal = selisihBeratAbs * 7500;
                        Double durasi = kaloriTotal / 500;
                        durasi = Math.ceil(durasi);
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                        txtHariTarget.setText(String.valueOf(durasi.intValue()));
                        txtBudgetKalori.setText(String.format("%.0f", limitKalori));
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                    }
                } else {
                    // Every value from 60 to 100 snaps to 100 as the fastest band, with budgets
                    // 1500 or 1200 for a loss and a 700 kcal surplus for a gain.
                    seekBar.setProgress(100);
                    txtSeekBar.setText("Cepat");
                    Double targetBerat = parseNumber(etTargetBerat.getText().toString());
                    if (targetBerat == null) {
                        showOrHidePerhitungan(false);
                        return;
                    }
                    if (targetBerat <= Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                        showOrHidePerhitungan(false);
                        return;
                    }

                    Double selisihBerat = targetBerat - dblBerat;
                    Double selisihBeratAbs = Math.abs(selisihBerat);
                    if (selisihBeratAbs == 0) {
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText("0.00 Kg");
                        txtHariTarget.setText("0");
                        txtBudgetKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                    } else if (selisihBerat < 0) {
                        Double limitKalori;
                        Double kaloriTotal = selisihBeratAbs * 7500;
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                        if (jenisKelamin.equals("Pria")) {
                            // Example with a need of 2006: the deficit is 506, so losing 5 kg
                            // takes 37500 / 506 = 74.11, shown as "74" days.
                            limitKalori = dblKebutuhanKalori - 1500; // 1500 kalori
                            txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                            txtBudgetKalori.setText("1500");
                        } else {
                            limitKalori = dblKebutuhanKalori - 1200; // 1200 kalori
                            txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                            txtBudgetKalori.setText("1200");
                        }
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        if (limitKalori <= 0) showOrHidePerhitungan(false);

                    } else {
                        // Example: gaining 2 kg gives 15000 / 700 = 21.43, which Math.ceil raises
                        // to 22 days.
                        Double limitKalori = dblKebutuhanKalori + 700;
                        Double kaloriTotal = selisihBeratAbs * 7500;
                        Double durasi = kaloriTotal / 700;
                        durasi = Math.ceil(durasi);
                        showOrHidePerhitungan(true);
                        txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                        txtHariTarget.setText(String.valueOf(durasi.intValue()));
                        txtBudgetKalori.setText(String.format("%.0f", limitKalori));
                        txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Recomputes the panel on each edit of the target weight, repeating the seek bar's three
        // speed branches with identical numbers, so a change to a budget or surplus must be made
        // in both listeners.
        etTargetBerat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Texts shorter than two characters hide the panel, so a one-digit entry such as
                // "7" shows nothing until a second character is typed.
                if (s.length() >= 2) {
                    // The speed comes from the label the seek bar listener wrote, so the strings
                    // "Lambat" and "Sedang" must match exactly in both places; any other label,
                    // including "Cepat", falls into the last branch.
                    String kecepatan = txtSeekBar.getText().toString();
                    if (kecepatan.equals("Lambat")) {
                        Double targetBerat = parseNumber(etTargetBerat.getText().toString());
                        if (targetBerat == null) {
                            showOrHidePerhitungan(false);
                            return;
                        }
                        if (targetBerat <= Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                                showOrHidePerhitungan(false);
                                return;
                        }

                        Double selisihBerat = targetBerat - dblBerat;
                        Double selisihBeratAbs = Math.abs(selisihBerat);
                        if (selisihBeratAbs == 0) {
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText("0.00 Kg");
                            txtHariTarget.setText("0");
                            txtBudgetKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        } else if (selisihBerat < 0) {
                            Double limitKalori;
                            Double kaloriTotal = selisihBeratAbs * 7500;
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                            if (jenisKelamin.equals("Pria")) {
                                limitKalori = dblKebutuhanKalori - 2000;
                                txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                                txtBudgetKalori.setText("2000");
                            } else {
                                limitKalori = dblKebutuhanKalori - 1600;
                                txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                                txtBudgetKalori.setText("1600");
                            }
                            txtKebutuhanKalori.setText(String.format("%.0f",dblKebutuhanKalori));
                            if (limitKalori <= 0) showOrHidePerhitungan(false);

                        } else {
                            Double limitKalori = dblKebutuhanKalori + 300;
                            Double kaloriTotal = selisihBeratAbs * 7500;
                            Double durasi = kaloriTotal / 300;
                            durasi = Math.ceil(durasi);
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                            txtHariTarget.setText(String.valueOf(durasi.intValue()));
                            txtBudgetKalori.setText(String.format("%.0f", limitKalori));
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        }
                    } else if (kecepatan.equals("Sedang")) {
                        Double targetBerat = parseNumber(etTargetBerat.getText().toString());
                        if (targetBerat == null) {
                            showOrHidePerhitungan(false);
                            return;
                        }
                        if (targetBerat <= Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                                showOrHidePerhitungan(false);
                                return;
                        }

                        Double selisihBerat = targetBerat - dblBerat;
                        Double selisihBeratAbs = Math.abs(selisihBerat);
                        if (selisihBeratAbs == 0) {
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText("0.00 Kg");
                            txtHariTarget.setText("0");
                            txtBudgetKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        } else if (selisihBerat < 0) {
                            Double limitKalori;
                            Double kaloriTotal = selisihBeratAbs * 7500;
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                            if (jenisKelamin.equals("Pria")) {
                                limitKalori = dblKebutuhanKalori - 1750;
                                txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                                txtBudgetKalori.setText("1750");
                            } else {
                                limitKalori = dblKebutuhanKalori - 1400;
                                txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                                txtBudgetKalori.setText("1400");
                            }
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                            if (limitKalori <= 0) showOrHidePerhitungan(false);

                        } else {
                            Double limitKalori = dblKebutuhanKalori + 500;
                            Double kaloriTotal = selisihBeratAbs * 7500;
                            Double durasi = kaloriTotal / 500;
                            durasi = Math.ceil(durasi);
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                            txtHariTarget.setText(String.valueOf(durasi.intValue()));
                            txtBudgetKalori.setText(String.format("%.0f", limitKalori));
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        }
                    } else {
                        Double targetBerat = parseNumber(etTargetBerat.getText().toString());
                        if (targetBerat == null) {
                            showOrHidePerhitungan(false);
                            return;
                        }
                        if (targetBerat <= Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                                showOrHidePerhitungan(false);
                                return;
                        }

                        Double selisihBerat = targetBerat - dblBerat;
                        Double selisihBeratAbs = Math.abs(selisihBerat);
                        if (selisihBeratAbs == 0) {
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText("0.00 Kg");
                            txtHariTarget.setText("0");
                            txtBudgetKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        } else if (selisihBerat < 0) {
                            Double limitKalori;
                            Double kaloriTotal = selisihBeratAbs * 7500;
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                            if (jenisKelamin.equals("Pria")) {
                                limitKalori = dblKebutuhanKalori - 1500;
                                txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                                txtBudgetKalori.setText("1500");
                            } else {
                                limitKalori = dblKebutuhanKalori - 1200;
                                txtHariTarget.setText(String.format("%.0f", kaloriTotal / limitKalori));
                                txtBudgetKalori.setText("1200");
                            }
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                            if (limitKalori <= 0) showOrHidePerhitungan(false);

                        } else {
                            Double limitKalori = dblKebutuhanKalori + 700;
                            Double kaloriTotal = selisihBeratAbs * 7500;
                            Double durasi = kaloriTotal / 700;
                            durasi = Math.ceil(durasi);
                            showOrHidePerhitungan(true);
                            txtPenguranganBerat.setText(String.format("%.2f", selisihBeratAbs) + " Kg");
                            txtHariTarget.setText(String.valueOf(durasi.intValue()));
                            txtBudgetKalori.setText(String.format("%.0f", limitKalori));
                            txtKebutuhanKalori.setText(String.format("%.0f", dblKebutuhanKalori));
                        }
                    }
                } else {
                    // Same effect as showOrHidePerhitungan(false); the previous figures remain in
                    // the hidden views.
                    layoutPerhitungan.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after both listeners are attached, so this may fire the seek bar listener and show
        // the panel; the hide call below then puts the screen back in its starting state.
        seekbar.setProgress(0);
        txtSeekBar.setText("Lambat");
        txtPenguranganBerat.setText("0.00 Kg");
        // The panel starts hidden until the user moves the bar or types a target of two or more
        // characters.
        showOrHidePerhitungan(false);
        txtHariTarget.setText("0");
        // The starting budget equals the need, matching the zero-difference case of the listeners.
        txtBudgetKalori.setText(String.format(Locale.US,"%.0f", dblKebutuhanKalori));
        txtKebutuhanKalori.setText(String.format(Locale.US,"%.0f", dblKebutuhanKalori));

    }

    @Override
    public void onClick(View v) {
        // Analytics first records what the user sees on screen as raw text, before any parsing or
        // checks.
        if(v == btnOKCekKalori3){
            Bundle confirmBundle = new Bundle();
            confirmBundle.putString("target_berat", etTargetBerat.getText().toString());
            confirmBundle.putString("speed_label", txtSeekBar.getText().toString());
            confirmBundle.putString("budget_kalori", txtBudgetKalori.getText().toString());
            confirmBundle.putString("hari_target", txtHariTarget.getText().toString());
            logOnboardingStep3Event("onboarding_step3_ok_clicked", confirmBundle);
            Double targetBerat = 0.0;
            Bundle parsedTargetBundle = new Bundle();
            NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
            try {
                // On a parse failure targetBerat keeps 0.0 from its declaration, so the limitBerat
                // check below shows its toast.
                targetBerat = nf.parse(etTargetBerat.getText().toString()).doubleValue();
                parsedTargetBundle.putDouble("target_berat", targetBerat != null ? targetBerat : 0.0);
                parsedTargetBundle.putString("speed_label", txtSeekBar.getText().toString());
                parsedTargetBundle.putString("budget_kalori", txtBudgetKalori.getText().toString());
                parsedTargetBundle.putString("hari_target", txtHariTarget.getText().toString());
                logOnboardingStep3Event("onboarding_step3_target_parsed", parsedTargetBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves targetBerat at 0.0 and skips the
            // "onboarding_step3_target_parsed" event. A value strictly below limitBerat is
            // refused here, and a loss whose budget is not below the daily need.
            if (targetBerat < Double.parseDouble(getResources().getString(R.string.limitBerat))) {
                Toast.makeText(getApplicationContext(), "Target berat harus diatas " + getResources().getString(R.string.limitBerat), Toast.LENGTH_SHORT).show();
            } else if (targetBerat < dblBerat && Double.parseDouble(txtBudgetKalori.getText().toString()) >= dblKebutuhanKalori) {
                Toast.makeText(getApplicationContext(), "Budget kalori " + txtSeekBar.getText() + " tidak di bawah kebutuhan kalori anda, pilih kecepatan lain", Toast.LENGTH_SHORT).show();
            } else {
                logOnboardingStep3Event("onboarding_step3_confirmation_dialog_shown", parsedTargetBundle);
                // Nothing is saved until the user presses OK; Cancel only logs and closes the
                // dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                alert.setTitle("Cek Kembali Data Anda");
                // The dialog shows the raw profile strings and the budget currently on screen,
                // which is the value that gets stored.
                alert.setMessage("Apakah data yang diisikan sudah benar ? " + "\n\nJenis Kelamin : " + jenisKelamin + " \n\nBerat Badan : " + berat + " \n\nTinggi Badan : " + tinggi + "\n\nUsia : " + usia + "\n\nBudget Kalori Harian : " + txtBudgetKalori.getText().toString());
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOnboardingStep3Event("onboarding_step3_confirmation_ok", parsedTargetBundle);
                        // A need of exactly 0.0 means no profile is stored yet, so this path saves
                        // the profile first; otherwise the else path saves only the plan.
                        if (makananRepo.getKebutuhanKalori() == 0.0) {
                            Double tempKalori = 0.0;
                            // These locals shadow the fields of the same names, so this path
                            // recomputes the need from the raw strings instead of reusing the
                            // values from onCreate.
                            Double dblLAktivitas = 0.0, dblBerat=0.0,dblTinggi=0.0,dblUsia=0.0;
                            NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

                            try {
                                dblBerat = nf.parse(berat).doubleValue();
                                dblTinggi = nf.parse(tinggi).doubleValue();
                                dblUsia = nf.parse(usia).doubleValue();
                                dblLAktivitas = nf.parse(levelAktivitas).doubleValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Same formula as in onCreate; with any other value for jenisKelamin,
                            // tempKalori stays 0.0 and the stored need is 0.
                            if (jenisKelamin.equals("Pria")) {
                                tempKalori = (88.362 + (13.397 * Double.valueOf(dblBerat)) + (4.799 * Double.valueOf(dblTinggi)) - (5.677 * Double.valueOf(dblUsia)));
                            } else if (jenisKelamin.equals("Wanita")) {
                                tempKalori = (447.593 + (9.247 * Double.valueOf(dblBerat)) + (3.098 * Double.valueOf(dblTinggi)) - (4.330 * Double.valueOf(dblUsia)));
                            }

                            Makanan makanan = new Makanan();
                            // A new local repository is used for the insert; it shadows the field
                            // created in onCreate.
                            MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                            makanan.pribadi_jenis_kelamin = jenisKelamin;
                            makanan.pribadi_berat = String.valueOf(berat);
                            makanan.pribadi_tinggi = String.valueOf(tinggi);
                            makanan.pribadi_usia = String.valueOf(usia);
                            makanan.pribadi_level_aktivitas = String.valueOf(levelAktivitas);
                            // Stored as the unrounded product, for example "2006.0064", while the
                            // panel shows "2006".
                            makanan.pribadi_kebutuhan_kalori = String.valueOf(tempKalori * dblLAktivitas);
                            makananRepo.insertPribadi(makanan);
                            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,
                                    Context.MODE_PRIVATE);
                            // Null when the key was never written, and that null then goes into
                            // the uuid encoding below.
                            uniqueID = sharedPreferences.getString(PREF_UNIQUE_ID, null);

                            Calendar calCurrent = Calendar.getInstance();
                            // Setting the same year, month and day changes nothing else; only the
                            // date part is used by the dd/MM/yyyy formatter.
                            calCurrent.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH));
                            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                            // Put some values in the saved file.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(PREFS_KEY_DURASI, txtHariTarget.getText().toString());
                            editor.putString(PREFS_KEY_BUDGET, txtBudgetKalori.getText().toString());
                            editor.putString(PREFS_KEY_TARGET, etTargetBerat.getText().toString());
                            editor.putString(PREFS_KEY_TGL_START, fmtOut.format(calCurrent.getTime()));
                            // commit writes synchronously, so the plan is on disk before the next
                            // activity starts.
                            editor.commit();

                            // The server is updated only for a signed-in Firebase user; without
                            // one the plan stays on the device only.
                            if (auth.getCurrentUser() != null) {
                                RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
                                String urlUpdate = "";
                                try {
                                    String formattedDate="";
                                    Calendar calCurrent2 = Calendar.getInstance();
                                    SimpleDateFormat fmtOut2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    try {
                                        // Formats today as dd/MM/yyyy, parses it back and formats
                                        // it again as yyyy-MM-dd, so the server gets the same
                                        // start date in ISO order; a failure here leaves tglStart
                                        // empty.
                                        Date tanggalStart = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(fmtOut.format(calCurrent.getTime()));
                                        calCurrent2.setTime(tanggalStart);
                                        formattedDate = fmtOut2.format(calCurrent2.getTime());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Every value except the token is URL-encoded as UTF-8; any
                                    // exception while building the query leaves urlUpdate as an
                                    // empty string, and the request below is still queued with it.
                                    urlUpdate = getString(R.string.urlupdate)+"/update/updateUser.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&email=" + URLEncoder.encode(auth.getCurrentUser().getEmail(), "UTF-8") + "&nama=" + URLEncoder.encode(auth.getCurrentUser().getDisplayName() == null ? "" : auth.getCurrentUser().getDisplayName(), "UTF-8") + "&tglStart=" + URLEncoder.encode(formattedDate, "UTF-8") + "&jenisKelamin=" + URLEncoder.encode(jenisKelamin, "UTF-8") + "&berat=" + URLEncoder.encode(berat, "UTF-8") + "&tinggi=" + URLEncoder.encode(tinggi, "UTF-8") + "&usia=" + URLEncoder.encode(usia, "UTF-8") + "&levelAktivitas=" + URLEncoder.encode(levelAktivitas, "UTF-8") + "&kebutuhanKalori=" + URLEncoder.encode(String.valueOf(tempKalori * dblLAktivitas), "UTF-8") + "&token=" + getString(R.string.token)+"&durasi=" + URLEncoder.encode(txtHariTarget.getText().toString(), "UTF-8") + "&target=" + URLEncoder.encode(etTargetBerat.getText().toString(), "UTF-8") + "&budget=" + URLEncoder.encode(txtBudgetKalori.getText().toString(), "UTF-8");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The response body is ignored; only a failure is noticed, and it
                                // is just logged.
                                StringRequest stringRequest = new StringRequest(Request.Method.GET, urlUpdate, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Error Volley","update user gagal dilakukan !!");
                                        error.printStackTrace();
                                    }
                                });
                                // Volley sends the request asynchronously, so navigation below
                                // does not wait for it and the activity finishes right after
                                // queuing.
                                requestQueue.add(stringRequest);
                            }

                            logOnboardingStep3Event("onboarding_complete", parsedTargetBundle);
                            Intent mainIntent = new Intent(CekKalori3Activity.this, DiaryMainNewActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every onboarding screen from the
                            // back stack, so Back from the diary does not return here.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Tells the diary screen which tab to open first.
                            mainIntent.putExtra("selectTab", "page_1");
                            CekKalori3Activity.this.startActivity(mainIntent);
                            CekKalori3Activity.this.finish();
                        } else {
                            // The profile already exists here, so only the plan preferences and
                            // the server copy are updated; the stored profile is not rewritten.
                            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,
                                    Context.MODE_PRIVATE);
                            uniqueID = sharedPreferences.getString(PREF_UNIQUE_ID, null);

                            Calendar calCurrent = Calendar.getInstance();
                            calCurrent.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH));
                            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                            // Put some values in the saved file.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(PREFS_KEY_DURASI, txtHariTarget.getText().toString());
                            editor.putString(PREFS_KEY_BUDGET, txtBudgetKalori.getText().toString());
                            editor.putString(PREFS_KEY_TARGET, etTargetBerat.getText().toString());
                            editor.putString(PREFS_KEY_TGL_START, fmtOut.format(calCurrent.getTime()));
                            editor.commit();

                            if (auth.getCurrentUser() != null) {
                                RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
                                String urlUpdate = "";
                                try {
                                    String formattedDate="";
                                    Calendar calCurrent2 = Calendar.getInstance();
                                    SimpleDateFormat fmtOut2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    try {
                                        Date tanggalStart = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(fmtOut.format(calCurrent.getTime()));
                                        calCurrent2.setTime(tanggalStart);
                                        formattedDate = fmtOut2.format(calCurrent2.getTime());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Unlike the first-time path, the need sent here is BMR times
                                    // dblLevelAktivitas from the fields computed in onCreate.
                                    urlUpdate =  getString(R.string.urlupdate)+ "/update/updateUser.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&email=" + URLEncoder.encode(auth.getCurrentUser().getEmail(), "UTF-8") + "&nama=" + URLEncoder.encode(auth.getCurrentUser().getDisplayName() == null ? "" : auth.getCurrentUser().getDisplayName(), "UTF-8") + "&tglStart=" + URLEncoder.encode(formattedDate, "UTF-8") + "&jenisKelamin=" + URLEncoder.encode(jenisKelamin, "UTF-8") + "&berat=" + URLEncoder.encode(berat, "UTF-8") + "&tinggi=" + URLEncoder.encode(tinggi, "UTF-8") + "&usia=" + URLEncoder.encode(usia, "UTF-8") + "&levelAktivitas=" + URLEncoder.encode(levelAktivitas, "UTF-8") + "&kebutuhanKalori=" + URLEncoder.encode(String.valueOf(BMR * dblLevelAktivitas), "UTF-8") + "&token=" +getString(R.string.token)+ "&durasi=" + URLEncoder.encode(txtHariTarget.getText().toString(), "UTF-8") + "&target=" + URLEncoder.encode(etTargetBerat.getText().toString(), "UTF-8" ) + "&budget=" + URLEncoder.encode(txtBudgetKalori.getText().toString(), "UTF-8");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                StringRequest stringRequest = new StringRequest(Request.Method.GET, urlUpdate, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Error Volley","update user gagal dilakukan !!");
                                        error.printStackTrace();
                                    }
                                });
                                requestQueue.add(stringRequest);
                            }

                            logOnboardingStep3Event("onboarding_complete", parsedTargetBundle);
                            Intent mainIntent = new Intent(CekKalori3Activity.this, DiaryMainNewActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mainIntent.putExtra("selectTab", "page_1");
                            CekKalori3Activity.this.startActivity(mainIntent);
                            CekKalori3Activity.this.finish();
                        }

                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling saves nothing, so the user can change the target or speed and
                        // press OK again.
                        logOnboardingStep3Event("onboarding_step3_confirmation_cancel", parsedTargetBundle);
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
        }
    }

    /**
     * Sends the event with an empty parameter bundle; events from before analytics is set up are
     * dropped.
     */
    private void logOnboardingStep3Event(String eventName) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    private void logOnboardingStep3Event(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) return;
        // A null bundle is replaced by an empty one, so callers may pass null.
        mFirebaseAnalytics.logEvent(eventName, params != null ? params : new Bundle());
    }
    /**
     * Drops a fractional part that is all zeros: 70.0 becomes "70", 70.25 stays "70.25".
     */
    public String formatValue(double value) {
        String myValue = String.valueOf(value);
        // The full-string match needs digits, a dot and at least one non-zero fraction digit, so a
        // negative such as -70.5 does not match and becomes "-70".
        if (myValue.matches("\\d+\\.\\d*[1-9]\\d*")) {
            // non-zero fractional part, keep it
        } else {
            // Cuts at the first dot; a value large enough for String.valueOf to use E notation,
            // such as 1.0E7, is cut to "1".
            myValue = myValue.substring(0, myValue.indexOf("."));
        }
        return myValue;
    }
    @Override
    public boolean onSupportNavigateUp() {
        logOnboardingStep3Event("onboarding_step3_back_clicked");
        onBackPressed();
        return true;
    }
}
