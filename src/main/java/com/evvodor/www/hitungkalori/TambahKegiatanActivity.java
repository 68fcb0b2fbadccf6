/*
 * Form for adding a user-defined activity (kegiatan) with a name and its calories per hour.
 * onCreate reads the remote-sync switch and the device id from shared preferences, and reads the
 * fasting mode and bottom-nav flag from the Intent. The save menu item checks both fields and
 * gathers every error into one dialog. After confirmation it formats the calories to two decimals,
 * and when the sync preference is "ya" it queues a GET to the remote update endpoint. It then
 * stores the activity locally through MakananRepo.insertCustomKegiatan and opens
 * PuasaDiaryActivity or DiaryMainActivity. The local insert does not wait for the network request,
 * and the response is not read.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;

public class TambahKegiatanActivity extends AppCompatActivity {

    private FirebaseAuth auth;
    MakananRepo makananRepo;

    EditText etAddNamaKegiatan, etAddKaloriKegiatan;
    /**
     * Read once in onCreate, default "". Only the exact value "ya" turns on the remote request
     * when saving.
     */
    private String mysqlUpdateDiary = "";
    /**
     * Null when the preference was never written. It is URL-encoded as the uuid query value.
     */
    private String uniqueID = "";
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_NEWS = "news";
    private String news = "";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";

    /**
     * Defaults to "tidak" when the extra is absent. Only "ya" sends the user to PuasaDiaryActivity
     * after saving. showBottomNav is passed on as it stands and may be null.
     */
    private String remotePuasaMode = "";
    private String showBottomNav = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_kegiatan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mysqlUpdateDiary = settings.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
        uniqueID = settings.getString(PREF_UNIQUE_ID, null);

        makananRepo = new MakananRepo(this);

        // mendapatkan data puasa dari intent
        Intent intent = getIntent();
        remotePuasaMode = intent.getStringExtra("remotePuasaMode");
        showBottomNav = intent.getStringExtra("showBottomNav");
        if (remotePuasaMode == null) {
            remotePuasaMode = "tidak";
        }

        auth = FirebaseAuth.getInstance();

        etAddNamaKegiatan = (EditText) findViewById(R.id.etAddNamaKegiatan);
        etAddKaloriKegiatan = (EditText) findViewById(R.id.etAddKaloriKegiatan);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_kegiatan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.save_kegiatan_baru) {
            // strMsg gains one line for each failing field, so both errors can appear together. An
            // empty message means the input passed.
            String strMsg = "";
            if (etAddNamaKegiatan.getText().toString().isEmpty()) {
                strMsg += "Nama Kegiatan Harus tidak boleh kosong \n";
            }
            // isEmpty is checked first; text that is no number, such as a lone ".", counts as 0.
            if (etAddKaloriKegiatan.getText().toString().isEmpty() || EditCustomMakananActivity.parseDoubleOrZero(etAddKaloriKegiatan.getText().toString()) <= 0) {
                strMsg += "Kalori Kegiatan Per Jam Tidak Boleh kosong";
            }
            if (strMsg.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Menambah Kegiatan Baru");
                builder.setMessage("Apakah anda yakin akan menambah kegiatan " + etAddNamaKegiatan.getText().toString() + " ?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Makanan makanan = new Makanan();
                        makanan.kegiatan_nama = etAddNamaKegiatan.getText().toString();
                        // English locale, so "." is the decimal separator. For example, "350.5"
                        // parses to 350.5. If parsing fails, the stack trace is printed and the
                        // value stays 0.0.
                        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
                        Double kegiatan_kalori = 0.0;
                        try {
                            kegiatan_kalori = nf.parse(etAddKaloriKegiatan.getText().toString()).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The per-hour calories are stored as text with two decimals, for example
                        // 350.5 becomes "350.50". The same formatted string is sent to the server.
                        makanan.kegiatan_met = String.format(Locale.ENGLISH, "%.2f", kegiatan_kalori);
                        makanan.kegiatan_kategori = "CUSTOM";

                        if (mysqlUpdateDiary.equals("ya")) {
                            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                            String url = "";
                            try {
                                // The uuid, name and calories are URL-encoded as UTF-8, the name
                                // after trimming. The token resource and the CUSTOM category are
                                // appended as they stand. If encoding throws, url keeps its
                                // previous empty value.
                                url = getString(R.string.urlupdate) + "/update/updateCustomKegiatan.php?uuid=" +
                                        URLEncoder.encode(uniqueID, "UTF-8") + "&kegiatanNama=" +
                                        URLEncoder.encode(etAddNamaKegiatan.getText().toString().trim(), "UTF-8")
                                        + "&token=" + getString(R.string.token) + "&kegiatanKalori=" +
                                        URLEncoder.encode(String.format(Locale.ENGLISH, "%.2f", kegiatan_kalori), "UTF-8")
                                        + "&kegiatanKategori=CUSTOM";

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Request a string response from the provided URL.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            }, new Response.ErrorListener() {
                                public void onErrorResponse(VolleyError error) {
                                    // Error handling
                                    Log.d("Error Volley", "update kegiatan baru gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            });
                            // Uses Volley's default timeout, retry count and backoff multiplier.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Add the request to the queue
                            queue.add(stringRequest);
                        }

                        // Runs right after the request is queued, not in its callback, so the
                        // activity is saved locally even with no network.
                        makananRepo.insertCustomKegiatan(makanan);
                        Toast.makeText(getApplicationContext(), "Data kegiatan berhasil ditambahkan !!", Toast.LENGTH_SHORT).show();

                        // The diary screen is chosen by remotePuasaMode. This screen is not
                        // finished here, so it stays on the back stack.
                        Intent intent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
                        intent.putExtra("showBottomNav", showBottomNav);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Terdapat Kesalahan Sebagai Berikut : ");
                builder.setMessage(strMsg);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
        // The super result is returned for every item, save included.
        return super.onOptionsItemSelected(item);
    }

}
