package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the local diary, weight, water, custom and profile tables to the server as one backup of
 * the signed-in email, which RestoreActivity reads back. Each table is one POST of its rows (JSON
 * body, column names as RestoreActivity reads them) to {api_url}/backup/store..., with emailnya and
 * idnya in the query; each success sets that table's flag in backup_ctrl, so only a backup whose
 * tables all arrived counts as the last one.
 */
public class BackupActivity extends AppCompatActivity implements View.OnClickListener {
    // Per step: the store endpoint and the backup_ctrl status column it sets.
    static final String[][] LANGKAH = {
            {"storediarymakanan", "backup_status_diary_makanan"},
            {"storediarykegiatan", "backup_status_diary_kegiatan"},
            {"storediaryberat", "backup_status_diary_berat"},
            {"storediaryminum", "backup_status_diary_minum"},
            {"storecustommakanan", "backup_status_custom_makanan"},
            {"storecustomkegiatan", "backup_status_custom_kegiatan"},
            {"storepribadi", "backup_status_pribadi"}};

    TextView tv_backup_terakhir, tv_jumlah_record;
    Button btnBackupDatabase;
    String emailnya = "";
    int idnya = 0;
    ProgressDialog progressDialog;
    MakananRepo makananRepo;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        Toolbar toolbar = findViewById(R.id.toolbarBackup);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        emailnya = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        makananRepo = new MakananRepo(getApplicationContext());

        tv_backup_terakhir = findViewById(R.id.tv_backup_terakhir);
        tv_jumlah_record = findViewById(R.id.tv_jumlah_record);
        btnBackupDatabase = findViewById(R.id.btnBackupDatabase);
        btnBackupDatabase.setOnClickListener(this);
        tampilkanRecord();
    }

    void tampilkanRecord() {
        HashMap<String, String> record = makananRepo.getBackupRecord();
        tv_backup_terakhir.setText(record.containsKey("last_backup") ? record.get("last_backup") : "Belum pernah backup");
        tv_jumlah_record.setText("Diary Makanan: " + record.get("diary_temp") + " record"
                + "\nDiary Kegiatan: " + record.get("diary_kegiatan") + " record"
                + "\nDiary Berat: " + record.get("diary_berat") + " record"
                + "\nDiary Minum: " + record.get("diary_minum") + " record"
                + "\nCustom Makanan: " + record.get("custom_makanan") + " record"
                + "\nCustom Kegiatan: " + record.get("custom_kegiatan") + " record");
    }

    @Override
    public void onClick(View view) {
        if (view == btnBackupDatabase) {
            idnya = (int) (System.currentTimeMillis() / 1000);
            makananRepo.insertBackup(idnya, new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
            progressDialog = ProgressDialog.show(BackupActivity.this, "Melakukan backup data ke server", "Harap Tunggu...", false, false);
            kirim(0);
        }
    }

    /** Sends step langkah, then the next one; after the last step the backup is complete. */
    void kirim(final int langkah) {
        if (langkah == LANGKAH.length) {
            progressDialog.dismiss();
            tampilkanRecord();
            new AlertDialog.Builder(BackupActivity.this)
                    .setTitle("Backup Berhasil")
                    .setMessage("Data Anda sudah tersimpan di server dan bisa direstore kapan saja.")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        final String body = isiLangkah(langkah);
        String url = "";
        try {
            url = getString(R.string.api_url) + "/backup/" + LANGKAH[langkah][0] + "?emailnya=" + URLEncoder.encode(emailnya, "UTF-8") + "&idnya=" + idnya;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                makananRepo.setStatusBackup(LANGKAH[langkah][1], idnya);
                kirim(langkah + 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /** The JSON body of a step: the table's rows (the profile as one object). */
    String isiLangkah(int langkah) {
        if (langkah == 6) {
            return baris(makananRepo.getBackupPribadi(), false).toString();
        }
        ArrayList<HashMap<String, String>> rows;
        if (langkah == 0) {
            rows = makananRepo.getBackupDiaryMakanan();
        } else if (langkah == 1) {
            rows = makananRepo.getBackupDiaryKegiatan();
        } else if (langkah == 2) {
            rows = makananRepo.getBackupDiaryBerat();
        } else if (langkah == 3) {
            rows = makananRepo.getBackupDiaryMinum();
        } else if (langkah == 4) {
            rows = makananRepo.getBackupCustomMakanan();
        } else {
            rows = makananRepo.getBackupCustomKegiatan();
        }
        JSONArray data = new JSONArray();
        for (HashMap<String, String> row : rows) {
            data.put(baris(row, langkah == 0));
        }
        return data.toString();
    }

    /**
     * MakananRepo's keys in the table's column names: "diaryKegiatanTgl" becomes
     * "diary_kegiatan_tgl". The food diary's food columns carry "makanan" ("diaryKalori" becomes
     * "diary_makanan_kalori").
     */
    JSONObject baris(HashMap<String, String> row, boolean diaryMakanan) {
        JSONObject obj = new JSONObject();
        try {
            for (Map.Entry<String, String> e : row.entrySet()) {
                String kolom = e.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
                if (diaryMakanan && !kolom.equals("diary_no") && !kolom.equals("diary_tanggal")
                        && !kolom.equals("diary_jenis") && !kolom.equals("diary_porsi")) {
                    kolom = kolom.replace("diary_", "diary_makanan_");
                }
                obj.put(kolom, e.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
