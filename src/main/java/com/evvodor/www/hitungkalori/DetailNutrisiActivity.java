/*
 * Shows nutrition details for one food, identified by the name, manufacturer and serving passed in
 * the launching Intent. onCreate first fills a pie chart and three percentage labels from the
 * local MakananRepo. It then sends a Volley GET with the same three values URL-encoded, while a
 * progress dialog the user cannot dismiss covers the screen. The response callback either closes
 * the screen on "0" or parses a JSON object with "data" and "master" parts, hiding each nutrient
 * row whose key is absent or null and filling the rest. The request queue made in onCreate is
 * stopped in onDestroy, and a network failure ends in a dialog that finishes the activity.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNutrisiActivity extends AppCompatActivity {

    /**
     * The three Intent extras that identify the food; they are read once in onCreate and reused
     * for the local lookup, the request URL and the displayed title.
     */
    String namanya,manufacturernya,takarannya;
    PieChart pieChartNutrisi;
    /**
     * Kept as a field so onDestroy can stop it; it stays null until onCreate creates it.
     */
    RequestQueue queue;

    /**
     * Each nutrient label receives the server string exactly as sent, while the four Total labels
     * get a unit suffix appended in onResponse.
     */
    TextView tvNamaMakanan,tvTakaran,tvKalori,tvLemak,tvKarbohidrat,tvProtein,tvLemakJenuh,tvLemakTakJenuhGanda,
            tvLemakTakJenuhTunggal,tvKolesterol,tvSerat,tvGula,tvSodium,tvKalium,tvKilojoule,tvKarbTotal,tvLemakTotal,tvProtTotal;

    TextView tvDetailKarb,tvDetailProt,tvDetailLemak,tvKaloriTotal;

    /**
     * Row containers paired one-to-one with the nutrient labels; a row is set to GONE when its key
     * is missing or null in the response, and nothing makes it visible again.
     */
    LinearLayout llKilojoule,llKalori,llLemak,llLemakJenuh,llLemakTakJenuhGanda,llLemakTakJenuhTunggal,llKolesterol;
    LinearLayout llProtein,llKarbohidrat,llSerat,llGula,llSodium,llKalium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_nutrisi);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling the home button routes the toolbar's up arrow to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent =getIntent();
        namanya=intent.getStringExtra("namanya");
        manufacturernya=intent.getStringExtra("manufacturernya");
        takarannya=intent.getStringExtra("takarannya");

        tvNamaMakanan=(TextView)findViewById(R.id.tvNamaMakanan);
        tvKaloriTotal=(TextView)findViewById(R.id.tvKaloriTotal);
        tvLemakTotal=(TextView)findViewById(R.id.tvLemakTotal);
        tvKarbTotal=(TextView)findViewById(R.id.tvKarbTotal);
        tvProtTotal=(TextView)findViewById(R.id.tvProtTotal);
        tvTakaran=(TextView)findViewById(R.id.tvTakaran);
        tvKilojoule=(TextView)findViewById(R.id.tvKilojoule);
        tvKalori=(TextView)findViewById(R.id.tvKalori);
        tvLemak=(TextView)findViewById(R.id.tvLemak);
        tvLemakJenuh=(TextView)findViewById(R.id.tvLemakJenuh);
        tvLemakTakJenuhGanda=(TextView)findViewById(R.id.tvLemakTakJenuhGanda);
        tvLemakTakJenuhTunggal=(TextView)findViewById(R.id.tvLemakTakJenuhTunggal);
        tvKolesterol=(TextView)findViewById(R.id.tvKolesterol);
        tvProtein=(TextView)findViewById(R.id.tvProtein);
        tvKarbohidrat=(TextView)findViewById(R.id.tvKarbohidrat);
        tvSerat=(TextView)findViewById(R.id.tvSerat);
        tvGula=(TextView)findViewById(R.id.tvGula);
        tvSodium=(TextView)findViewById(R.id.tvSodium);
        tvKalium=(TextView)findViewById(R.id.tvKalium);
        tvDetailKarb=(TextView)findViewById(R.id.tvDetailKarbohidrat);
        tvDetailProt=(TextView)findViewById(R.id.tvDetailProtein);
        tvDetailLemak=(TextView)findViewById(R.id.tvDetailLemak);



        llKilojoule=(LinearLayout)findViewById(R.id.llKilojoule);
        llKalori=(LinearLayout)findViewById(R.id.llKalori);
        llLemak=(LinearLayout)findViewById(R.id.llLemak);
        llLemakJenuh=(LinearLayout)findViewById(R.id.llLemakJenuh);
        llLemakTakJenuhGanda=(LinearLayout)findViewById(R.id.llLemakTakJenuhGanda);
        llLemakTakJenuhTunggal=(LinearLayout)findViewById(R.id.llLemakTakJenuhTunggal);
        llKolesterol=(LinearLayout)findViewById(R.id.llKolesterol);
        llProtein=(LinearLayout)findViewById(R.id.llProtein);
        llKarbohidrat=(LinearLayout)findViewById(R.id.llKarbohidrat);
        llSerat=(LinearLayout)findViewById(R.id.llSerat);
        llGula=(LinearLayout)findViewById(R.id.llGula);
        llSodium=(LinearLayout)findViewById(R.id.llSodium);
        llKalium=(LinearLayout)findViewById(R.id.llKalium);
        pieChartNutrisi=(PieChart)findViewById(R.id.chartPieNutrisi);

        MakananRepo repo = new MakananRepo(getApplicationContext());
        HashMap<String,String> persentaseMakanan = new HashMap<String, String>();
        // Only the keys "persenProt", "persenLemak" and "persenKarb" are read from this map; an
        // empty map skips the chart and the percentage labels entirely, leaving them as the layout
        // defines them.
        persentaseMakanan =repo.getPersentaseMakanan(namanya,manufacturernya,takarannya);
        if(!persentaseMakanan.isEmpty()) {
            tvDetailProt.setText("Protein : "+persentaseMakanan.get("persenProt")+"%");
            tvDetailLemak.setText("Lemak : "+persentaseMakanan.get("persenLemak")+"%");
            tvDetailKarb.setText("Karbohidrat : "+persentaseMakanan.get("persenKarb")+"%");
            List<PieEntry> pieEntries = new ArrayList<>();
            // Entries go in the order carbohydrate, fat, protein, and the colour order below
            // depends on this. The int argument is boxed and stored as entry data, not as a label.
            // Float.parseFloat throws if a percentage is missing or not numeric, and nothing here
            // catches it.
            pieEntries.add(new PieEntry(Float.parseFloat(persentaseMakanan.get("persenKarb")), 0));
            pieEntries.add(new PieEntry(Float.parseFloat(persentaseMakanan.get("persenLemak")), 1));
            pieEntries.add(new PieEntry(Float.parseFloat(persentaseMakanan.get("persenProt")), 2));

            PieDataSet dataset = new PieDataSet(pieEntries, "tes");

            final List<String> xValues = new ArrayList<>();
            xValues.add("2008");
            xValues.add("2009");
            xValues.add("2010");

            // The chart is purely visual: legend, slice text, values and touch are all turned off,
            // so the numbers appear only in the tvDetail labels.
            PieData data = new PieData(dataset);
            pieChartNutrisi.setData(data);
            pieChartNutrisi.getLegend().setEnabled(false);
            pieChartNutrisi.getDescription().setText("");
            pieChartNutrisi.setDrawSliceText(false);
            pieChartNutrisi.setTouchEnabled(false);
            pieChartNutrisi.getData().setDrawValues(false);
            // Colours are applied by entry index, so the first goes to carbohydrate, the second to
            // fat and the third to protein.
            dataset.setColors(Color.parseColor("#93d5c2"),Color.parseColor("#e4b101"),Color.parseColor("#bc5f54"));
        }

        // The last two arguments make the dialog indeterminate and not cancelable, so every path
        // of the request callbacks has to call cancel on it, and each branch below does.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Mengambil data dari server","Harap Tunggu...",false,false);
        queue = Volley.newRequestQueue(this.getApplicationContext());
        // If encoding throws, url keeps its empty default and the request below is still built and
        // queued with it.
        String namanya_url="",manufacturernya_url="",takarannya_url="";
        String url = "";
        try {
            namanya_url=URLEncoder.encode(namanya,"UTF-8");
            manufacturernya_url=URLEncoder.encode(manufacturernya,"UTF-8");
            takarannya_url=URLEncoder.encode(takarannya,"UTF-8");
            // Spaces and symbols in the three values are UTF-8 percent-encoded so they survive as
            // query parameters; the base address and the token both come from string resources.
            url = getString(R.string.urlupdate)+"/update/detailNutrisi.php?makananNama="+namanya_url+"&makananManufacturer="+manufacturernya_url+"&makananTakaran="+takarannya_url+"&token="+getString(R.string.token);
        }catch (Exception e){
            e.printStackTrace();
        }

        StringRequest jsonRequest = new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The server answers with the literal text "0" when it finds no match; the
                    // screen then shows a toast and finishes without parsing anything.
                    if(response.equals("0")){
                        Toast.makeText(getApplicationContext(),"Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                        finish();
                    }else {
                        // The reply is expected to hold "data", with per-nutrient values keyed by
                        // display names such as "Lemak Jenuh", and "master", with kalori, lemak,
                        // karb and prot. A missing "data" or "master" object throws JSONException,
                        // which the catch below handles.
                        JSONObject data = new JSONObject(response);

                        // Empty defaults mean a row that gets hidden still has its label set to ""
                        // below, never to null.
                        String kilojoule="";
                        String kalori="";
                        String lemak="";
                        String lemakJenuh="";
                        String lemakTakJenuhGanda="";
                        String lemakTakJenuhTunggal="";
                        String kolesterol="";
                        String protein="";
                        String karbohidrat="";
                        String serat="";
                        String gula="";
                        String sodium="";
                        String kalium="";

                        // Both checks are needed: a key that is present but holds JSON null counts
                        // the same as an absent key, so its row is hidden rather than filled with
                        // a value.
                        if(data.getJSONObject("data").has("Kilojoule") && !data.getJSONObject("data").isNull("Kilojoule")){
                            kilojoule=data.getJSONObject("data").getString("Kilojoule");
                        }
                        else{
                            llKilojoule.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Kalori") && !data.getJSONObject("data").isNull("Kalori")){
                            kalori=data.getJSONObject("data").getString("Kalori");
                        }
                        else{
                            llKalori.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Lemak") && !data.getJSONObject("data").isNull("Lemak")){
                            lemak=data.getJSONObject("data").getString("Lemak");
                        }
                        else {
                            llLemak.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Lemak Jenuh") && !data.getJSONObject("data").isNull("Lemak Jenuh")){
                            lemakJenuh=data.getJSONObject("data").getString("Lemak Jenuh");
                        }
                        else {
                            llLemakJenuh.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Lemak tak Jenuh Ganda") && !data.getJSONObject("data").isNull("Lemak tak Jenuh Ganda")){
                            lemakTakJenuhGanda=data.getJSONObject("data").getString("Lemak tak Jenuh Ganda");
                        }
                        else {
                            llLemakTakJenuhGanda.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Lemak tak Jenuh Tunggal") && !data.getJSONObject("data").isNull("Lemak tak Jenuh Tunggal")){
                            lemakTakJenuhTunggal=data.getJSONObject("data").getString("Lemak tak Jenuh Tunggal");
                        }
                        else {
                            llLemakTakJenuhTunggal.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Kolesterol") && !data.getJSONObject("data").isNull("Kolesterol")){
                            kolesterol=data.getJSONObject("data").getString("Kolesterol");
                        }
                        else {
                            llKolesterol.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Protein") && !data.getJSONObject("data").isNull("Protein")){
                            protein=data.getJSONObject("data").getString("Protein");
                        }
                        else {
                            llProtein.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Karbohidrat") && !data.getJSONObject("data").isNull("Karbohidrat")){
                            karbohidrat=data.getJSONObject("data").getString("Karbohidrat");
                        }
                        else {
                            llKarbohidrat.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Serat") && !data.getJSONObject("data").isNull("Serat")){
                            serat=data.getJSONObject("data").getString("Serat");
                        }
                        else {
                            llSerat.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Gula") && !data.getJSONObject("data").isNull("Gula")){
                            gula=data.getJSONObject("data").getString("Gula");
                        }
                        else {
                            llGula.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Sodium") && !data.getJSONObject("data").isNull("Sodium")){
                            sodium=data.getJSONObject("data").getString("Sodium");
                        }
                        else {
                            llSodium.setVisibility(View.GONE);
                        }

                        if(data.getJSONObject("data").has("Kalium") && !data.getJSONObject("data").isNull("Kalium")){
                            kalium=data.getJSONObject("data").getString("Kalium");
                        }
                        else {
                            llKalium.setVisibility(View.GONE);
                        }

                        // The master values are read with no has() check, so all four keys are
                        // required; any missing one throws JSONException after some rows may
                        // already be hidden.
                        String masterKalori=data.getJSONObject("master").getString("kalori");
                        String masterLemak=data.getJSONObject("master").getString("lemak");
                        String masterKarb=data.getJSONObject("master").getString("karb");
                        String masterProt=data.getJSONObject("master").getString("prot");

                        // An empty manufacturer shows the name alone; otherwise the title reads
                        // manufacturer, " - ", name, for example "Brand" and "Rice" become "Brand
                        // - Rice".
                        if(manufacturernya.isEmpty()){
                            tvNamaMakanan.setText(namanya);
                        }
                        else{
                            tvNamaMakanan.setText(manufacturernya+" - "+namanya);
                        }
                        // Suffixes are appended directly with no space, so a master kalori of
                        // "250" is shown as "250kkal" and a lemak of "12" as "12g".
                        tvKaloriTotal.setText(masterKalori+"kkal");
                        tvLemakTotal.setText(masterLemak+"g");
                        tvKarbTotal.setText(masterKarb+"g");
                        tvProtTotal.setText(masterProt+"g");
                        tvTakaran.setText(takarannya);
                        tvKilojoule.setText(kilojoule);
                        tvKalori.setText(kalori);
                        tvLemak.setText(lemak);
                        tvLemakJenuh.setText(lemakJenuh);
                        tvLemakTakJenuhGanda.setText(lemakTakJenuhGanda);
                        tvLemakTakJenuhTunggal.setText(lemakTakJenuhTunggal);
                        tvKolesterol.setText(kolesterol);
                        tvProtein.setText(protein);
                        tvKarbohidrat.setText(karbohidrat);
                        tvSerat.setText(serat);
                        tvGula.setText(gula);
                        tvSodium.setText(sodium);
                        tvKalium.setText(kalium);
                        // The dialog is cancelled only after every label is written, so the screen
                        // is revealed fully filled.
                        progressDialog.cancel();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Every label is written only after all parsing succeeds, so a parse failure
                    // leaves the labels as the layout defines them, though rows already hidden
                    // stay hidden; unlike the "0" case, the activity stays open.
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error Volley", "Gagal mengambil data dari server !!");
                error.printStackTrace();
                progressDialog.cancel();
                //mengembalikan ke activity sebelumnya jika gagal mengambil data dari server
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailNutrisiActivity.this);
                builder.setTitle("Perhatian");
                builder.setMessage("Koneksi ke server gagal dilakukan");
                // Only the OK button finishes the activity; the builder does not change the
                // dialog's default cancelable setting.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
                builder.show();
            }
        });
        queue.add(jsonRequest);
    }
    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Each visit creates its own queue with Volley.newRequestQueue, so it is stopped here;
            // the null check covers a destroy that comes before onCreate has created the queue.
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow behaves exactly like the back button and returns to whichever activity
        // launched this one.
        onBackPressed();
        return true;
    }
}
