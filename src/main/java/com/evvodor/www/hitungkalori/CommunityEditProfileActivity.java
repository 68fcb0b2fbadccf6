package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Edits the community name: saves it through updateUser.php together with the body data and
 * targets the app keeps (as LoginActivity sends them), then as the account's display name, and
 * returns to the community profile page.
 */
public class CommunityEditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public final static String PREFS_KEY_TGL_START = "";
    public final static String PREFS_KEY_DURASI = "1";
    public final static String PREFS_KEY_TARGET = "2";
    public final static String PREFS_KEY_BUDGET = "0";
    public final static String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    String emailnya, namanya;
    EditText etNama;
    Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_edit_profile);

        Toolbar toolbar = findViewById(R.id.toolbarEditProfile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        emailnya = getIntent().getStringExtra("emailnya");
        if (emailnya == null) {
            emailnya = user.getEmail();
        }
        namanya = getIntent().getStringExtra("namanya");
        if (namanya == null) {
            namanya = user.getDisplayName();
        }

        ((TextView) findViewById(R.id.tvEditProfileEmail)).setText(emailnya);
        etNama = findViewById(R.id.etEditProfileNama);
        etNama.setText(namanya);
        btnSimpan = findViewById(R.id.btnEditProfileSimpan);
        btnSimpan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSimpan) {
            final String nama = etNama.getText().toString().trim();
            if (nama.isEmpty()) {
                Toast.makeText(this, "Nama harus diisi !!", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences savedSession = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            HashMap<String, String> pribadi = new MakananRepo(this).getPribadi();
            String url = "";
            try {
                String tglStart = "";
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(savedSession.getString(PREFS_KEY_TGL_START, PREFS_KEY_TGL_START)));
                    tglStart = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = getString(R.string.urlupdate) + "/update/updateUser.php?uuid="
                        + URLEncoder.encode(savedSession.getString(PREF_UNIQUE_ID, ""), "UTF-8")
                        + "&email=" + URLEncoder.encode(emailnya, "UTF-8")
                        + "&nama=" + URLEncoder.encode(nama, "UTF-8")
                        + "&tglStart=" + URLEncoder.encode(tglStart, "UTF-8")
                        + "&jenisKelamin=" + URLEncoder.encode(String.valueOf(pribadi.get("jeniskelamin")), "UTF-8")
                        + "&berat=" + URLEncoder.encode(String.valueOf(pribadi.get("berat")), "UTF-8")
                        + "&tinggi=" + URLEncoder.encode(String.valueOf(pribadi.get("tinggi")), "UTF-8")
                        + "&usia=" + URLEncoder.encode(String.valueOf(pribadi.get("usia")), "UTF-8")
                        + "&levelAktivitas=" + URLEncoder.encode(String.valueOf(pribadi.get("levelaktivitas")), "UTF-8")
                        + "&kebutuhanKalori=" + URLEncoder.encode(String.valueOf(pribadi.get("kebutuhankalori")), "UTF-8")
                        + "&token=" + getString(R.string.token)
                        + "&durasi=" + URLEncoder.encode(savedSession.getString(PREFS_KEY_DURASI, "0"), "UTF-8")
                        + "&target=" + URLEncoder.encode(savedSession.getString(PREFS_KEY_TARGET, "0"), "UTF-8")
                        + "&budget=" + URLEncoder.encode(savedSession.getString(PREFS_KEY_BUDGET, "0"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            btnSimpan.setEnabled(false);
            final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    Toast.makeText(getApplicationContext(), "Profile berhasil disimpan", Toast.LENGTH_SHORT).show();
                    FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(nama).build());
                    namanya = nama;
                    onBackPressed();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error Volley", "Gagal menyimpan profile !!");
                    requestQueue.stop();
                    btnSimpan.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    // Both callers finish themselves: going back reopens the community profile page.
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
        intent.putExtra("asal", "profile");
        intent.putExtra("emailnya", emailnya);
        intent.putExtra("email_user", emailnya);
        intent.putExtra("namanya", namanya);
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
