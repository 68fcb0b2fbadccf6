/*
 * Collects weight and height and sends the computed BMI to BMICalculatorResultActivity. A two-tab
 * pager picks the gender by which tab is on screen, and it moves a sliding indicator as the user
 * swipes. onCreate reads the noads preference to decide whether the banner ad loads or its
 * container is hidden. It also requests an interstitial through loadAd. onClick validates and
 * parses the inputs, checks that they are plausible, and starts the result screen with weight,
 * height in cm, BMI and gender as extras.
 */
package com.evvodor.www.hitungkalori;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;

import java.text.NumberFormat;
import java.util.Locale;

public class BMICalculatorActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Name of the SharedPreferences file and its keys; only PREFS_KEY_NOADS is read here, and its
     * value "ya" marks a premium user.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";  //share preference
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_PUASA = "puasa";

    EditText txtBerat, txtTinggi, et_berat_bmi, et_tinggi_bmi;
    Button btnHitungBMI;
    /**
     * Gender sent to the result screen, either "pria" or "wanita"; only the pager scroll listener
     * changes it, so it follows the tab on screen.
     */
    String jenis_kelamin = "pria";

    // Admob
    AdView adView;
    FrameLayout adContainer;
    AdRequest adRequest;
    private String noAds = "tidak";
    private InterstitialAd mInterstitialAd;


    FragmentPagerAdapter adapterViewPager;
    ViewPager mViewPager;
    TabLayout mTabs;
    View mIndicator;
    LinearLayout ll_jenis_kelamin_bmi_laki, ll_jenis_kelamin_bmi_perempuan;

    // TabLayout
    private int indicatorWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmicalculator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarBMI);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // cek the Premium
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, 0);
        noAds = setting.getString(PREFS_KEY_NOADS, "tidak");

        // Admob
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);
        // The interstitial is requested whatever the premium setting; only the banner below is
        // gated by it.
        loadAd();

        // Any stored value other than "ya", including the default "tidak", counts as non-premium.
        if(!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is made visible only after an ad has arrived.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // Premium users lose the whole ad container, not just the banner view.
            adContainer.setVisibility(View.GONE);
        }

        txtBerat = (EditText) findViewById(R.id.txtBerat);
        txtBerat.requestFocus();
        txtTinggi = (EditText) findViewById(R.id.txtTinggi);
        btnHitungBMI = (Button) findViewById(R.id.btnHitungBMI);
        et_berat_bmi = (EditText) findViewById(R.id.et_berat_bmi);
        et_tinggi_bmi = (EditText) findViewById(R.id.et_tinggi_bmi);

        btnHitungBMI.setOnClickListener(this);

        mTabs = (TabLayout) findViewById(R.id.tab_bmi);
        mIndicator = (View) findViewById(R.id.indicator_bmi);

        // Get ViewPager from layout
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Set ViewPager adapter
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapterViewPager);
        mTabs.setupWithViewPager(mViewPager);

        // Posting defers the measurement until after layout, because inside onCreate the TabLayout
        // width is still 0; with two tabs on a 1080 px strip each indicator is 540 px wide.
        mTabs.post(new Runnable(){
            @Override
            public void run() {
                indicatorWidth = mTabs.getWidth() / mTabs.getTabCount();
                FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                indicatorParams.width = indicatorWidth;
                mIndicator.setLayoutParams(indicatorParams);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mIndicator.getLayoutParams();
                // The margin follows the swipe: halfway from tab 0 to tab 1 (position 0, offset
                // 0.5) at 540 px per tab puts the indicator at 270 px.
                params.leftMargin = (int) ((position + positionOffset) * indicatorWidth);
                mIndicator.setLayoutParams(params);
                // position is the page at the left of the swipe, so gender becomes "wanita" only
                // once page 1 is fully in place, and any drag back toward page 0 resets it to
                // "pria".
                if(position == 1){
                    jenis_kelamin = "wanita";
                }else{
                    jenis_kelamin = "pria";
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Validation reads et_berat_bmi and et_tinggi_bmi, not txtBerat/txtTinggi; an empty field
        // stops with a toast before any parsing.
        if(v == btnHitungBMI){
            if(et_berat_bmi.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "Berat harus diisi !!", Toast.LENGTH_SHORT).show();
            }else
            if(et_tinggi_bmi.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "Tinggi harus diisi !!", Toast.LENGTH_SHORT).show();
            }else {
                // The English locale fixes '.' as the decimal point; parse reads only the leading
                // number, so "70kg" gives 70, and a comma counts as grouping, so "1,70" gives 170.
                NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
                double berat = 0d;
                double tinggi = 0d;
                try {
                    berat = format.parse(et_berat_bmi.getText().toString()).doubleValue();
                    // Height is entered in centimetres and turned into metres here, so 175 becomes
                    // 1.75.
                    tinggi = format.parse(et_tinggi_bmi.getText().toString()).doubleValue()/100d;
                } catch (Exception e) {
                    // If parsing fails, the user is told and nothing is sent on.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Berat dan tinggi harus berupa angka !!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Weight in kg is compared with height back in cm as a plausibility check: 180 kg
                // at 175 cm is refused, and 75 kg at 175 cm is accepted.
                if(berat > tinggi * 100d){
                    Toast.makeText(getApplicationContext(), "Berat Badan tidak boleh melebihi tinggi badan !!", Toast.LENGTH_SHORT).show();
                }else {
                // The result screen gets weight in kg, height converted back to cm, and BMI as
                // kg/m²; for example, 70 kg at 1.75 m gives 70 / 3.0625 ≈ 22.86.
                Intent i = new Intent(getApplicationContext(), BMICalculatorResultActivity.class);
                i.putExtra("berat", berat);
                i.putExtra("tinggi", tinggi * 100d);
                i.putExtra("bmi", berat / (tinggi * tinggi));
                i.putExtra("jenis_kelamin", jenis_kelamin);
                startActivity(i);
                }
            }
        }
    }

    /**
     * Classifies a BMI given as text and shows it in a dialog that only OK can close, which also
     * finishes this activity. Double.valueOf throws NumberFormatException on text that is not a
     * number. Each band above 17 starts just past the previous bound: 18.45 is Normal because it
     * exceeds 18.4, and 27.1 falls to the last branch.
     */
    private void showAlertDialog(final String bmi){
        String keterangan = "";
        Double bmi_cek = Double.valueOf(bmi);

        // perhitungan BMI
        if(bmi_cek < 17){
            keterangan = "Kurus, kekurangan berat badan berat";
        }else
        if(bmi_cek >= 17 && bmi_cek <= 18.4){
            keterangan = "Kurus, kekurangan berat badan ringan";
        }else
        if(bmi_cek > 18.4 && bmi_cek <= 25){
            keterangan = "Normal";
        }else
        if(bmi_cek > 25 && bmi_cek <= 27){
            keterangan = "Gemuk, kelebihan berat badan ringan";
        }else
        {
            keterangan = "Gemuk, kelebihan berat badan berat";
        }


        // alert diaog POP-UP
        new AlertDialog.Builder(this)
                .setTitle("Hitung Kalori")
                .setCancelable(false)
                .setMessage("Kadar Body Mass Index (BMI) Anda : " + bmi
                        + "\nAnda termasuk kategori : " + keterangan)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }).show();
    }

    /**
     * The adapter provides a new fragment for each of the following pages:
     * 0 - Laki - Laki
     * 1 - Perempuan
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the cases in getItem; a larger count would make getItem return null for the
         * extra pages.
         */
        private int NUM_ITEMS = 2;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CariMakananDiaryFragment.newInstance(0, "Laki - Laki");
                case 1:
                    return CustomMakananFragment.newInstance(1, "Perempuan");
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Laki - Laki";
            } else if(position == 1){
                return "Perempuan";
            }else {
                return "";
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Requests an interstitial with the unit ID from the string resource. The callback stores it
     * in mInterstitialAd or clears it on failure, so the field is null until a load succeeds.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest,
                new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd){
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError){
                        Log.i("admob", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

}
