/*
 * Shows the outcome of a BMI calculation passed in by intent: the value, a category and the normal
 * weight range for the given height. A stored noads value of "ya" hides the banner ad. A
 * corporate_member value of "ya" switches to its own band set; otherwise gender picks one of two
 * band sets. All work happens in onCreate, and the recalculate button just goes back.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class BMICalculatorResultActivity extends AppCompatActivity{
    /**
     * Same preferences file and keys as the calculator screen; PREFS_KEY_NOADS and
     * PREFS_KEY_CORPORATE_MEMBER are the ones read here.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";  //share preference
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_CORPORATE_MEMBER = "corporate_member";

    TextView tv_bmi, tv_bmi_kategori, tv_bmi_par1, tv_bmi_par2, tv_bmi_par3;

    Button btnHitungUlangBMI;

    // Admob
    AdView adView;
    FrameLayout adContainer;
    AdRequest adRequest;
    private String noAds = "tidak";

    private String corporate_member = "tidak";

    /**
     * Height is in centimetres and weight in kilograms, as sent by the calculator;
     * batas_normal_bawah and batas_normal_atas hold weights in kg.
     */
    double tinggi = 0d;
    double berat = 0d;
    double bmi = 0d;
    double batas_normal_bawah = 0d;
    double batas_normal_atas = 0d;
    String jenis_kelamin = "pria";
    String bmi_result = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmicalculator_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarBMI);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // cek the Premium
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, 0);
        noAds = setting.getString(PREFS_KEY_NOADS, "tidak");
        corporate_member = setting.getString(PREFS_KEY_CORPORATE_MEMBER, "tidak");

        // Admob
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);

        if(!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            adContainer.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // A missing numeric extra falls back to 1.
        berat = intent.getDoubleExtra("berat", 1d);
        tinggi = intent.getDoubleExtra("tinggi", 1d);
        bmi = intent.getDoubleExtra("bmi", 1d);
        // This extra has no default, and the non-corporate path calls equals on it, so it must be
        // present there; any value other than "pria" gets the second band set.
        jenis_kelamin = intent.getStringExtra("jenis_kelamin");

        tv_bmi_kategori = (TextView) findViewById(R.id.tv_bmi_kategori);
        tv_bmi_par1 = (TextView) findViewById(R.id.tv_bmi_par1);
        tv_bmi_par2 = (TextView) findViewById(R.id.tv_bmi_par2);
        tv_bmi_par3 = (TextView) findViewById(R.id.tv_bmi_par3);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);

        btnHitungUlangBMI = (Button) findViewById(R.id.btnHitungUlangBMI);
        btnHitungUlangBMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recalculating returns with back rather than starting a new calculator screen.
                onBackPressed();
            }
        });

        // Locale.US keeps a dot as the decimal separator on any device language, so 22.857 shows
        // as 22.86.
        tv_bmi.setText(String.format(Locale.US,"%.2f", bmi));

        // Corporate bands ignore gender entirely.
        if (corporate_member.equals("ya")){
            // perhitungan BMI untuk Corporate Member
            if(bmi < 18.5){
                bmi_result = "Underweight";
            }else
            if(bmi >= 18.5  && bmi <= 22.9){
                bmi_result = "Normal";
            }else
            if(bmi > 22.9 && bmi <= 24.9){
                bmi_result = "Overweight dengan resiko";
            }else
            if(bmi > 24.9 && bmi <= 29.9){
                bmi_result = "Obesitas I";
            }else
            {
                bmi_result = "Obesitas II";
            }

            // The weight range is a BMI bound times height squared in metres. At 170 cm, 2.89 ×
            // 18.5 ≈ 53.5 kg and 2.89 × 22.9 ≈ 66.2 kg.
            batas_normal_bawah = ((tinggi/100d) * 18.5 * (tinggi/100d));
            batas_normal_atas = ((tinggi/100d) * 22.9 * (tinggi/100d));

        }else {
            // perhitungan BMI
            if (jenis_kelamin.equals("pria")) {
                // Male bands: normal runs above 18.4 up to 25, and the range below uses those same
                // bounds.
                if (bmi < 17) {
                    bmi_result = "Kurus, kekurangan berat badan berat";
                }else if (bmi >= 17 && bmi <= 18.4) {
                    bmi_result = "Kurus, kekurangan berat badan ringan";
                }else if (bmi > 18.4 && bmi <= 25) {
                    bmi_result = "Normal";
                }else if (bmi > 25 && bmi <= 27) {
                    bmi_result = "Gemuk, kelebihan berat badan ringan";
                }else {
                    bmi_result = "Gemuk, kelebihan berat badan berat";
                }

                batas_normal_bawah = ((tinggi/100d) * 18.4 * (tinggi/100d));
                batas_normal_atas = ((tinggi/100d) * 25d * (tinggi/100d));
            }else{
                // Female bands are lower: normal runs above 17 up to 23.
                if(bmi < 15.4){
                    bmi_result = "Kurus, kekurangan berat badan berat";
                }else
                if(bmi >= 15.4 && bmi <= 17){
                    bmi_result = "Kurus, kekurangan berat badan ringan";
                }else
                if(bmi > 17 && bmi <= 23){
                    bmi_result = "Normal";
                }else
                if(bmi > 23 && bmi <= 27){
                    bmi_result = "Gemuk, kelebihan berat badan ringan";
                }else
                {
                    bmi_result = "Gemuk, kelebihan berat badan berat";
                }

                // At 160 cm, 1.6² = 2.56, so the range is 17 × 2.56 ≈ 43.5 kg to 23 × 2.56 ≈ 58.9
                // kg.
                batas_normal_bawah = ((tinggi/100d) * 17d * (tinggi/100d));
                batas_normal_atas = ((tinggi/100d) * 23d * (tinggi/100d));
            }
        }

        tv_bmi_kategori.setText(bmi_result);
        // Height and range are shown to one decimal, BMI to two.
        tv_bmi_par1.setText("Untuk tinggi badan Anda " + String.format(Locale.US,"%.1f", tinggi) + " Cm, kisaran berat badan normal adalah dari " +
                String.format(Locale.US,"%.1f", batas_normal_bawah) + " Kg sampai " + String.format(Locale.US,"%.1f", batas_normal_atas) + " Kg");
        tv_bmi_par2.setText("Kadar BMI Anda " + String.format(Locale.US,"%.2f", bmi) +
                ", menunjukkan berat badan Anda dalam kategori " + bmi_result + " untuk orang dewasa dengan tinggi badan Anda");
        tv_bmi_par3.setText("Menjaga berat badan yang sehat dapat mengurangi risiko penyakit kronis yang terkait dengan kelebihan berat badan dan obesitas.");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
