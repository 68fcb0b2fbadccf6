/*
 * Fetches the signed-in user's latest server backup summary, shows its per-table record counts,
 * and on confirmation rebuilds local data from that backup through a chain of HTTP GET requests
 * sent with Volley. onCreate asks the backup endpoint for the newest backup's id and counts and
 * stores them in fields. Only then does it enable the restore button. The confirm dialog calls
 * makananRepo.hapusAll and starts the chain: diary makanan, diary kegiatan, diary berat, diary
 * minum, custom makanan, custom kegiatan, then a success dialog. Each step either sends its
 * request and calls the next step from its success callback, or calls the next step directly when
 * its stored count is zero, so the steps run strictly one after another. A network error or a
 * parse failure in any step shows a toast and stops the chain there, so the success dialog only
 * appears once every step has finished.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick compares the clicked view against
 * btnRestoreDatabase to decide what was pressed.
 */
public class RestoreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These labels show each table's record count from the last backup and are filled in only by
     * the getlastbackup response.
     */
    TextView tv_diary_makanan,tv_diary_kegiatan,tv_diary_berat,tv_diary_minum;
    /**
     * tv_backup_terakhir shows the response's data text, which is either the backup description or
     * the not-found message.
     */
    TextView tv_custom_makanan,tv_custom_kegiatan,tv_backup_terakhir;

    Button btnRestoreDatabase;

    FirebaseAuth auth;

    HashMap<String, String> jumlahRecord = new HashMap<String, String>();

    /**
     * Every request builder shares this field. Each step overwrites it with its own endpoint just
     * before creating its StringRequest, and the request keeps the string it was built with, so a
     * later overwrite does not change a request already queued.
     */
    String url = "";
    /**
     * Set once in onCreate from the current Firebase user and sent as the account key in the query
     * string of every request.
     */
    String emailnya = "";

    /**
     * These are the per-table record counts of the last backup, parsed in onCreate. Each restore
     * step sends a request only when its count is above zero. They start at 0, and together with
     * the disabled button this keeps restore from sending anything before the counts arrive.
     */
    Integer dataKirimDiaryMakanan=0;
    Integer dataKirimDiaryKegiatan=0;
    Integer dataKirimDiaryMinum=0;
    Integer dataKirimDiaryBerat=0;
    Integer dataKirimCustomKegiatan=0;
    Integer dataKirimCustomMakanan=0;
    Integer dataKirimPribadi=0;
    /**
     * Server id of the last backup. It is passed as idData through every restore step and sent as
     * the idnya query parameter.
     */
    Integer idnya = 0;


    /**
     * Builds the screen, then loads the last backup summary asynchronously. The click listener is
     * attached at the end, but the button stays disabled until a valid summary has been parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);

        Toolbar toolbar = findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is non-null here because setSupportActionBar was just called with
        // the toolbar, and the up arrow leads to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tv_diary_makanan = findViewById(R.id.tv_diary_makanan);
        tv_diary_kegiatan = findViewById(R.id.tv_diary_kegiatan);
        tv_diary_berat = findViewById(R.id.tv_diary_berat);
        tv_diary_minum = findViewById(R.id.tv_diary_minum);

        tv_custom_makanan = findViewById(R.id.tv_custom_makanan);
        tv_custom_kegiatan = findViewById(R.id.tv_custom_kegiatan);
        tv_backup_terakhir = findViewById(R.id.tv_backup_terakhir);

        btnRestoreDatabase = findViewById(R.id.btnRestoreDatabase);

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();

        // Requires a signed-in Firebase user. getCurrentUser() returns null when nobody is signed
        // in, and this chained call would then throw before any request is made.
        emailnya = FirebaseAuth.getInstance().getCurrentUser().getEmail();

        // Restore stays off until the last backup's record counts and id have arrived.
        btnRestoreDatabase.setEnabled(false);
        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it with
        // back. It is closed in the success branch, the JSON error branch and the network error
        // callback.
        final ProgressDialog progressDialog = ProgressDialog.show(RestoreActivity.this, "Mengambil data backup terakhir dari server", "Harap Tunggu...", false,false);
        // The request queue comes from ApplicationClass and is obtained with the application
        // context rather than the activity.
        RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

        try {
            url = getString(R.string.api_url) +"/backup/getlastbackup?email="+URLEncoder.encode(String.valueOf(emailnya), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Volley delivers both listeners on the main thread, which is why they can update views
        // and dialogs directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                try {
                    // The response must be a JSON object with a data text and, when a backup
                    // exists, a record field holding the backup rows.
                    JSONObject obj = new JSONObject(ServerResponse);

                    // The data text is shown as received, whether it describes the backup or is
                    // the not-found message.
                    tv_backup_terakhir.setText(obj.getString("data"));

                    // An exact text comparison decides the branch. Only this literal not-found
                    // message hides the button; any other data value is treated as a found backup,
                    // and the record field must then be present.
                    if (obj.getString("data").equals("Backup tidak ditemukan")) {
                        Toast.makeText(getApplicationContext(), "Backup data tidak ditemukan, silakan lakukan backup data terlebih dahulu", Toast.LENGTH_SHORT).show();
                        // The button is hidden and still disabled, so no restore can start without
                        // a backup.
                        btnRestoreDatabase.setVisibility(View.INVISIBLE);
                    }else {
                        // record is read as a string and reparsed, which accepts both an embedded
                        // array and an array sent as JSON text. Only element 0 is used.
                        JSONArray record = new JSONArray(obj.getString("record"));

                        // Counts arrive as strings and are parsed to integers. For example, "12"
                        // becomes 12, so restoreDiaryMakanan will later send its request; "0"
                        // makes that step skip.
                        dataKirimDiaryMakanan = Integer.parseInt(record.getJSONObject(0).getString("backup_diary_makanan_record"));
                        dataKirimDiaryKegiatan = Integer.parseInt(record.getJSONObject(0).getString("backup_diary_kegiatan_record"));
                        dataKirimDiaryBerat = Integer.parseInt(record.getJSONObject(0).getString("backup_diary_berat_record"));
                        dataKirimDiaryMinum = Integer.parseInt(record.getJSONObject(0).getString("backup_diary_minum_record"));
                        dataKirimCustomMakanan = Integer.parseInt(record.getJSONObject(0).getString("backup_custom_makanan_record"));
                        dataKirimCustomKegiatan = Integer.parseInt(record.getJSONObject(0).getString("backup_custom_kegiatan_record"));

                        // This backup id is reused by every step of the chain.
                        idnya = Integer.parseInt(record.getJSONObject(0).getString("backup_id"));

                        // The labels show the raw strings with a suffix, e.g. "12 record", so they
                        // match the counts parsed above.
                        tv_diary_makanan.setText(record.getJSONObject(0).getString("backup_diary_makanan_record") + " record");
                        tv_diary_kegiatan.setText(record.getJSONObject(0).getString("backup_diary_kegiatan_record") + " record");
                        tv_diary_berat.setText(record.getJSONObject(0).getString("backup_diary_berat_record") + " record");
                        tv_diary_minum.setText(record.getJSONObject(0).getString("backup_diary_minum_record") + " record");
                        tv_custom_makanan.setText(record.getJSONObject(0).getString("backup_custom_makanan_record") + " record");
                        tv_custom_kegiatan.setText(record.getJSONObject(0).getString("backup_custom_kegiatan_record") + " record");
                        // The button is enabled only after all counts and the id have parsed. A
                        // JSONException above skips this line and leaves restore off.
                        btnRestoreDatabase.setEnabled(true);
                    }

                    // The dialog is closed on both branches of a successful parse.
                    progressDialog.cancel();
                } catch (JSONException e) {
                    // Parse errors, including a missing record field, end here with the button
                    // still disabled.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                    progressDialog.cancel();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or HTTP error, only the dialog is closed. The button stays
                        // disabled, and onCreate is the only place shown that loads the summary
                        // again.
                        Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                        volleyError.printStackTrace();

                        progressDialog.cancel();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                return params;
            }
        };
        // DefaultRetryPolicy takes the first timeout in milliseconds, the number of retries and a
        // backoff multiplier. Here that is 60000 ms, one retry, and with the default multiplier of
        // 1 the retry waits 60000 + 60000 × 1 = 120000 ms. An unresponsive server can therefore
        // keep the dialog up about three minutes before onErrorResponse runs.
        int socketTimeout = 60000;
        RetryPolicy policy
                = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // The request is queued asynchronously, so onCreate returns before the response arrives.
        requestQueue.add(stringRequest);


        // The listener is attached even when the button will end up hidden. It can only fire after
        // the summary has enabled the button.
        btnRestoreDatabase.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before touching local data; Batal only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view == btnRestoreDatabase) {
            AlertDialog.Builder confirmAlert = new AlertDialog.Builder(RestoreActivity.this);
            confirmAlert.setTitle("Perhatian");
            confirmAlert.setMessage("Data akan direstore dengan menggunakan data yang tersimpan sebagai backup ? !!");
            confirmAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // hapusAll runs on the main thread before any request is sent. Whatever it
                    // removes is already gone if a later step fails and the chain stops.
                    MakananRepo makananRepo = new MakananRepo(getApplicationContext());

                    makananRepo.hapusAll();

                    // each restore step skips itself when its record count is zero
                    restoreDiaryMakanan(idnya);

                }
            });
            // Cancel leaves local data untouched and starts no request.
            confirmAlert.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            confirmAlert.show();
        }
    }

    /**
     * First link of the chain. Its success callback calls restoreDiaryKegiatan, which opens its
     * own progress dialog before this one is dismissed. With a count of 0, no request is sent and
     * restoreDiaryKegiatan runs at once with the same idData.
     */
    public void restoreDiaryMakanan(int idData){
        // The repo is created before the branch and declared final so the anonymous response
        // listener can use it. One instance serves every row of this step.
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        //ambil data diary dari server
        if (dataKirimDiaryMakanan>0) {

            // This dialog is non-cancelable and is closed on success, parse failure or network
            // error.
            final ProgressDialog progressDialogBackup = ProgressDialog.show(RestoreActivity.this, "Melakukan restore Diary Makanan", "Harap Tunggu...", false, false);

            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

            try {
                // The endpoint takes the email as emailnya and the backup id as idnya; for
                // example, idData 57 gives &idnya=57.
                url = getString(R.string.api_url) + "/backup/getdiarymakanan?emailnya=" + URLEncoder.encode(String.valueOf(emailnya), "UTF-8") + "&idnya=" + idData;
            } catch (Exception e) {
                e.printStackTrace();
            }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    try {
                        // The body must be a top-level JSON array of rows. An empty body or an
                        // object throws and is caught below, while "[]" runs no iterations and
                        // still moves on to the next step.
                        JSONArray data = new JSONArray(ServerResponse);

                        for (int i=0; i<data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);

                            // A fresh Makanan is created per row, and only its temp_ fields are
                            // set for this table.
                            Makanan m = new Makanan();

                            // getString throws on a missing key. That ends the loop at that row,
                            // and the chain stops without calling the next step.
                            m.temp_id = itemData.getString("diary_no");
                            m.temp_date = itemData.getString("diary_tanggal");
                            m.temp_jenis = itemData.getString("diary_jenis");
                            m.temp_porsi = itemData.getString("diary_porsi");
                            m.temp_nama = itemData.getString("diary_makanan_nama");
                            m.temp_takaran = itemData.getString("diary_makanan_takaran");
                            m.temp_kalori = itemData.getString("diary_makanan_kalori");
                            m.temp_lemak = itemData.getString("diary_makanan_lemak");
                            m.temp_prot = itemData.getString("diary_makanan_prot");
                            m.temp_karb = itemData.getString("diary_makanan_karb");

                            //insert
                            makananRepo.insertTemp(m);
                        }

                        //pindah ke restore diary kegiatan
                        restoreDiaryKegiatan(idData);

                        // This runs after the next step has been started, so that step's dialog is
                        // already showing when this one closes.
                        progressDialogBackup.dismiss();
                    } catch (Exception e) {
                        // Any failure in parsing or inserting lands here. The chain stops and
                        // suksesRestore is never reached.
                        Toast.makeText(getApplicationContext(), "Restore data tidak lengkap: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialogBackup.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            volleyError.printStackTrace();

                            // A network failure also stops the chain, and no later table is
                            // requested.
                            progressDialogBackup.cancel();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy
                    = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }else{
            //pindah ke restore diary kegiatan
            restoreDiaryKegiatan(idData);
        }
    }

    /**
     * Second link: restores diary activity rows, then hands over to restoreDiaryBerat. The
     * hand-over happens either from the success callback or at once when the stored count is zero.
     */
    public void restoreDiaryKegiatan(int idData){
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        //ambil data kegiatan dari server
        if (dataKirimDiaryKegiatan>0) {

            final ProgressDialog progressDialogBackup = ProgressDialog.show(RestoreActivity.this, "Melakukan restore Diary Kegiatan", "Harap Tunggu...", false, false);

            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

            try {
                url = getString(R.string.api_url) + "/backup/getdiarykegiatan?emailnya=" + URLEncoder.encode(String.valueOf(emailnya), "UTF-8") + "&idnya=" + idData;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request has the same shape as the other steps: GET with the shared headers, a
            // 60000 ms timeout and one retry.
            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    try {
                        JSONArray data = new JSONArray(ServerResponse);

                        for (int i=0; i<data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);

                            Makanan m = new Makanan();

                            // Only the kegiatan_ fields of the carrier object are set for diary
                            // activity rows, and the values stay strings as received.
                            m.kegiatan_tgl = itemData.getString("diary_kegiatan_tgl");
                            m.kegiatan_nama = itemData.getString("diary_kegiatan_nama");
                            m.kegiatan_jam = itemData.getString("diary_kegiatan_jam");
                            m.kegiatan_menit = itemData.getString("diary_kegiatan_menit");
                            m.kegiatan_met = itemData.getString("diary_kegiatan_met");
                            m.kegiatan_kalori = itemData.getString("diary_kegiatan_kalori");

                            // One insertKegiatan call is made per array element, so N rows mean N
                            // inserts before moving on.
                            makananRepo.insertKegiatan(m);
                        }

                        //pindah ke restore diary berat badan
                        restoreDiaryBerat(idData);

                        progressDialogBackup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Restore data tidak lengkap: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialogBackup.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            volleyError.printStackTrace();

                            progressDialogBackup.cancel();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy
                    = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }else{
            //pindah ke restore diary berat badan
            restoreDiaryBerat(idData);
        }
    }

    /**
     * Third link: weight rows, then restoreDiaryMinum.
     */
    public void restoreDiaryBerat(int idData){
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        //ambil data berat badan dari server
        if (dataKirimDiaryBerat>0) {

            final ProgressDialog progressDialogBackup = ProgressDialog.show(RestoreActivity.this, "Melakukan restore Diary Berat", "Harap Tunggu...", false, false);

            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

            try {
                url = getString(R.string.api_url) + "/backup/getdiaryberat?emailnya=" + URLEncoder.encode(String.valueOf(emailnya), "UTF-8") + "&idnya=" + idData;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    try {
                        JSONArray data = new JSONArray(ServerResponse);

                        for (int i=0; i<data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);

                            Makanan m = new Makanan();

                            // Each weight row has just a date and a value, and both keys are
                            // required.
                            m.berat_tgl = itemData.getString("berat_tgl");
                            m.berat_value = itemData.getString("berat_value");

                            makananRepo.insertBerat(m);
                        }

                        //pindah ke restore diary minum
                        restoreDiaryMinum(idData);

                        progressDialogBackup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Restore data tidak lengkap: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialogBackup.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            volleyError.printStackTrace();

                            progressDialogBackup.cancel();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy
                    = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }else{
            //pindah ke restore diary minum
            restoreDiaryMinum(idData);
        }
    }

    /**
     * Fourth link: drink rows, then restoreCustomMakanan.
     */
    public void restoreDiaryMinum(int idData){
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        //ambil data minum dari server
        if (dataKirimDiaryMinum>0) {

            final ProgressDialog progressDialogBackup = ProgressDialog.show(RestoreActivity.this, "Melakukan restore Diary Minum", "Harap Tunggu...", false, false);

            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

            try {
                url = getString(R.string.api_url) + "/backup/getdiaryminum?emailnya=" + URLEncoder.encode(String.valueOf(emailnya), "UTF-8") + "&idnya=" + idData;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    try {
                        JSONArray data = new JSONArray(ServerResponse);

                        for (int i=0; i<data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);

                            Makanan m = new Makanan();

                            // minum_ukuran_id is kept as received text, like the other fields.
                            m.minum_date = itemData.getString("minum_date");
                            m.minum_time = itemData.getString("minum_time");
                            m.minum_value = itemData.getString("minum_value");
                            m.minum_ukuran_id = itemData.getString("minum_ukuran_id");

                            makananRepo.insertMinum(m);
                        }

                        //pindah ke restore custom makanan
                        restoreCustomMakanan(idData);

                        progressDialogBackup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Restore data tidak lengkap: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialogBackup.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            volleyError.printStackTrace();

                            progressDialogBackup.cancel();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy
                    = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }else{
            // With zero drink records, the chain skips straight to custom foods with the same
            // backup id.
            restoreCustomMakanan(idData);
        }
    }

    /**
     * Fifth link: user-defined foods, then restoreCustomKegiatan.
     */
    public void restoreCustomMakanan(int idData){
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        //ambil data custom makanan dari server
        if (dataKirimCustomMakanan>0) {

            final ProgressDialog progressDialogBackup = ProgressDialog.show(RestoreActivity.this, "Melakukan restore Custom Makanan", "Harap Tunggu...", false, false);

            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

            try {
                url = getString(R.string.api_url) + "/backup/getcustommakanan?emailnya=" + URLEncoder.encode(String.valueOf(emailnya), "UTF-8") + "&idnya=" + idData;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    try {
                        JSONArray data = new JSONArray(ServerResponse);

                        for (int i=0; i<data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);

                            Makanan m = new Makanan();

                            // custom_makanan_prot goes into makanan_protein, while the diary step
                            // stores its protein in temp_prot.
                            m.makanan_manufacturer = itemData.getString("custom_makanan_manufacturer");
                            m.makanan_nama = itemData.getString("custom_makanan_nama");
                            m.makanan_takaran = itemData.getString("custom_makanan_takaran");
                            m.makanan_kalori = itemData.getString("custom_makanan_kalori");
                            m.makanan_lemak = itemData.getString("custom_makanan_lemak");
                            m.makanan_karb = itemData.getString("custom_makanan_karb");
                            m.makanan_protein = itemData.getString("custom_makanan_prot");

                            makananRepo.insertCustomMakanan(m);
                        }

                        //pindah ke restore custom kegiatan
                        restoreCustomKegiatan(idData);

                        progressDialogBackup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Restore data tidak lengkap: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialogBackup.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            volleyError.printStackTrace();

                            progressDialogBackup.cancel();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy
                    = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }else{
            restoreCustomKegiatan(idData);
        }
    }

    /**
     * Last link: user-defined activities. It ends the chain by calling suksesRestore instead of
     * another step.
     */
    public void restoreCustomKegiatan(int idData){
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        //ambil data custom kegiatan dari server
        if (dataKirimCustomKegiatan>0) {

            final ProgressDialog progressDialogBackup = ProgressDialog.show(RestoreActivity.this, "Melakukan restore Custom Kegiatan", "Harap Tunggu...", false, false);

            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());

            try {
                url = getString(R.string.api_url) + "/backup/getcustomkegiatan?emailnya=" + URLEncoder.encode(String.valueOf(emailnya), "UTF-8") + "&idnya=" + idData;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    try {
                        JSONArray data = new JSONArray(ServerResponse);

                        for (int i=0; i<data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);

                            Makanan m = new Makanan();

                            m.kegiatan_nama = itemData.getString("custom_kegiatan_nama");
                            // The server field custom_kegiatan_met_jam is stored in the same
                            // kegiatan_met field that diary activity rows use.
                            m.kegiatan_met = itemData.getString("custom_kegiatan_met_jam");
                            m.kegiatan_kategori = itemData.getString("custom_kegiatan_kategori");

                            makananRepo.insertCustomKegiatan(m);
                        }

                        // This is reached only after every earlier step succeeded or was skipped,
                        // so the success dialog means the whole chain ran.
                        suksesRestore();

                        progressDialogBackup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Restore data tidak lengkap: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialogBackup.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            volleyError.printStackTrace();

                            progressDialogBackup.cancel();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy
                    = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }else{
            // Even with zero custom activities, the chain still ends with the success dialog.
            suksesRestore();
        }
    }

    /**
     * Called from a Volley callback or directly from the chain, both on the main thread. Pressing
     * OK closes this screen through onSupportNavigateUp.
     */
    void suksesRestore(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RestoreActivity.this);
        alertDialog.setTitle("Perhatian");
        alertDialog.setMessage("Data berhasil direstore !!");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reuses the up-navigation path to leave the activity after a finished restore.
                onSupportNavigateUp();
            }});


        alertDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, and returning true tells the framework the
        // event was handled.
        onBackPressed();
        return true;
    }
}
