/*
 * Shows the signed-in Firebase user together with the stored body data and targets, and lets the
 * user edit those data or sign in and out. tampilkan reads the account, MakananRepo's profile map
 * and the shared preferences; onResume calls it on every return, and logout calls it again to
 * refresh the screen in place. When the screen is a bottom-navigation page, choosing another page
 * starts that screen and finishes this one; otherwise an Up arrow replaces the bar. Both editing
 * and login pass the incoming remotePuasaMode on to the next screen.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;

/**
 * The user's profile: the Firebase account and the body data and targets the app keeps. "Ubah
 * Data" opens CekKalori3Activity to set the target again (as the diary's reset does), or the first
 * step CekKaloriActivity while no profile is kept. With the extra showBottomNav "ya" the screen is
 * the Profil page (page_4) of the bottom navigation.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The values of these constants are the preference keys that tampilkan reads, not default
     * values. Each must equal the key the writing screen used, or tampilkan shows the defaults
     * given there.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public final static String PREFS_KEY_TGL_START = "";
    public final static String PREFS_KEY_DURASI = "1";
    public final static String PREFS_KEY_TARGET = "2";
    public final static String PREFS_KEY_BUDGET = "0";

    /**
     * Both come from the launching intent and may be absent; remotePuasaMode is forwarded to every
     * screen opened from here.
     */
    String showBottomNav, remotePuasaMode;
    Button btnUbahData, btnLogout;
    FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbarProfile);
        setSupportActionBar(toolbar);

        // The extra may be null; the "ya".equals check below treats null like any other value that
        // is not "ya".
        showBottomNav = getIntent().getStringExtra("showBottomNav");
        remotePuasaMode = getIntent().getStringExtra("remotePuasaMode");
        if (remotePuasaMode == null) {
            remotePuasaMode = "tidak";
        }
        auth = FirebaseAuth.getInstance();

        btnUbahData = findViewById(R.id.btnProfileUbahData);
        btnLogout = findViewById(R.id.btnProfileLogout);
        btnUbahData.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        if ("ya".equals(showBottomNav)) {
            // The item is marked before the listener is attached, so this selection starts no
            // navigation.
            bottomNavigationView.setSelectedItemId(R.id.page_4);
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    int id = item.getItemId();
                    // page_4, this screen, leaves i null, so choosing it again does nothing. The
                    // other pages start their screen with no animation and finish this one, so
                    // pages do not pile up.
                    Intent i = null;
                    if (id == R.id.page_1) {
                        i = new Intent(getApplicationContext(), DiaryMainNewActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings back an existing DiaryMainNewActivity
                        // in the task and removes the screens above it, instead of creating a
                        // second one.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else if (id == R.id.page_2) {
                        i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                        i.putExtra("showBottomNav", "ya");
                    } else if (id == R.id.page_3) {
                        i = new Intent(getApplicationContext(), UpgradeMemberActivity.class);
                    }
                    if (i != null) {
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    return true;
                }
            });
        } else {
            // When the screen is not a navigation page, the Up arrow takes the bar's place and the
            // bar is hidden.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    // Read on every resume, so the values saved by the CekKalori steps show on return.
    @Override
    protected void onResume() {
        super.onResume();
        tampilkan();
    }

    void tampilkan() {
        // user is null while signed out. The name, email and button label switch on it, and
        // onClick makes the same check to choose between logout and login.
        FirebaseUser user = auth.getCurrentUser();
        ((TextView) findViewById(R.id.tvProfileNama)).setText(user != null ? user.getDisplayName() : "Belum login");
        ((TextView) findViewById(R.id.tvProfileEmail)).setText(user != null ? user.getEmail() : "");
        btnLogout.setText(user != null ? "Logout" : "Login");

        // A key missing from the map gives null, which the concatenation below prints as the word
        // "null".
        HashMap<String, String> pribadi = new MakananRepo(this).getPribadi();
        // A value that was never saved shows its default: an empty start date, and "0" for target,
        // duration and budget.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        ((TextView) findViewById(R.id.tvProfileData)).setText(
                "Jenis Kelamin: " + pribadi.get("jeniskelamin")
                + "\nBerat: " + pribadi.get("berat") + " kg"
                + "\nTinggi: " + pribadi.get("tinggi") + " cm"
                + "\nUsia: " + pribadi.get("usia") + " tahun"
                + "\nLevel Aktivitas: " + pribadi.get("levelaktivitas")
                + "\nKebutuhan Kalori: " + pribadi.get("kebutuhankalori") + " kkal"
                + "\nTanggal Mulai: " + settings.getString(PREFS_KEY_TGL_START, "")
                + "\nTarget Berat: " + settings.getString(PREFS_KEY_TARGET, "0") + " kg"
                + "\nDurasi: " + settings.getString(PREFS_KEY_DURASI, "0") + " hari"
                + "\nBudget Kalori: " + settings.getString(PREFS_KEY_BUDGET, "0") + " kkal");
    }

    @Override
    public void onClick(View v) {
        if (v == btnUbahData) {
            // A positive calorie need means a profile already exists, so only the target step
            // CekKalori3Activity opens. Zero or less, for example on first use, starts the whole
            // profile at CekKaloriActivity.
            Intent i = new Intent(getApplicationContext(), new MakananRepo(this).getKebutuhanKalori() > 0
                    ? CekKalori3Activity.class : CekKaloriActivity.class);
            i.putExtra("remotePuasaMode", remotePuasaMode);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        if (v == btnLogout) {
            // Signed in: sign out, then redraw in place so the button now reads Login. Signed out:
            // open LoginActivity and finish this screen.
            if (auth.getCurrentUser() != null) {
                auth.signOut();
                Toast.makeText(this, "Logout berhasil", Toast.LENGTH_SHORT).show();
                tampilkan();
            } else {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("remotePuasaMode", remotePuasaMode);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
