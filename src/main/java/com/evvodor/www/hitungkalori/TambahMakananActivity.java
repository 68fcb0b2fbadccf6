/*
 * Lets the user add a custom food entry. onCreate reads a sync flag, a device id and a news flag
 * from the HITUNG_KALORI preferences, binds the form fields, fills brand suggestions from
 * MakananRepo, and may open a news dialog. The save button and the save menu item run the same
 * steps: check name, amount, unit and calories, ask for confirmation, then build a Makanan with
 * nutrients rounded to one decimal. When the stored sync flag is "ya", the values are also sent as
 * a GET request through the shared Volley queue. The food is then inserted locally and
 * DiaryMainActivity is started; both save paths depend on state set in onCreate.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the form views and the preference values read once in onCreate. The button handler and
 * onOptionsItemSelected carry identical validation and save code, so a change to one path has to
 * be repeated in the other.
 */
public class TambahMakananActivity extends AppCompatActivity {
    /**
     * The amount field (etJumlahTakaran) and the unit field (etTakaran) are stored together as one
     * takaran string, joined by a single space.
     */
    EditText etAddNamaMakanan,etJumlahTakaran,etTakaran,etAddKalori,etAddProtein,etAddLemak,etAddKarb;
    /**
     * The brand field offers drop-down completion from brands already known to MakananRepo; it may
     * stay empty.
     */
    AutoCompleteTextView etAddNamaMerek;
    Button btnSaveMakanan;
    /**
     * Created in onCreate before the adapter, because it supplies both the brand suggestions and
     * the final insert.
     */
    MakananRepo makananRepo;
    /**
     * Only the exact value "ya" turns on the server upload; the default "" keeps it off when the
     * key is missing.
     */
    private String mysqlUpdateDiary="";
    /**
     * Read with a null default and sent as the uuid query parameter of the upload.
     */
    private String uniqueID="";
    /**
     * Defaults to "0" when the key is absent, and "0" is the value that makes onCreate open the
     * news dialog.
     */
    private String news ="";
    /**
     * All four keys below are looked up in the private preferences file named by PREFS_NAME.
     */
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREFS_NEWS = "news";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_NAME ="HITUNG_KALORI";
    /**
     * Holds the intent extra of the same name, or "tidak" when the caller supplied none.
     */
    private String remotePuasaMode ="";
    private FirebaseAuth auth;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_makanan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // display up button
        getSupportActionBar().setDisplayShowHomeEnabled(true); // display up button

        // Get Shared Preferences
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Each preference is read only once here, so a later change to the file only shows up the
        // next time the activity is created.
        mysqlUpdateDiary = sharedPreferences.getString(PREFS_KEY_MYSQL_UPDATE_DIARY,"");
        uniqueID = sharedPreferences.getString(PREF_UNIQUE_ID, null);
        news = sharedPreferences.getString(PREFS_NEWS,"0");
        // This local variable shadows the field of the same name, which is why the branches below
        // assign through this.
        String remotePuasaMode = getIntent().getStringExtra("remotePuasaMode");
        if (remotePuasaMode == null){
            this.remotePuasaMode="tidak";

        }
        else {
            this.remotePuasaMode = remotePuasaMode;
        }

        auth = FirebaseAuth.getInstance();

        etAddNamaMerek = (AutoCompleteTextView) findViewById(R.id.etAddNamaMerek);
        etAddNamaMakanan = (EditText) findViewById(R.id.etAddNamaMakanan);
        etJumlahTakaran = (EditText) findViewById(R.id.etJumlahTakaran);
        etTakaran = (EditText) findViewById(R.id.etTakaran);
        etAddKalori = (EditText) findViewById(R.id.etAddKalori);
        etAddLemak = (EditText) findViewById(R.id.etAddLemak);
        etAddProtein = (EditText) findViewById(R.id.etAddProtein);
        etAddKarb = (EditText) findViewById(R.id.etAddKarb);
        btnSaveMakanan = (Button) findViewById(R.id.btnSaveMakanan);

        makananRepo = new MakananRepo(this);

        // Suggestions are loaded once; a brand saved from this screen is not added to the adapter
        // and appears only when the activity is created again.
        ArrayList<String> suggestionMerek = makananRepo.getSuggestionMerek();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,android.R.layout.simple_dropdown_item_1line,suggestionMerek);
        etAddNamaMerek.setAdapter(adapter);


        // news is not written anywhere in this class, so the dialog opens on every creation while
        // the stored value stays "0".
        if (news.equals("0")){
            showNewsDialog();
        }


        btnSaveMakanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Each failed check appends its message, and an empty errorlog afterwards means the
               // form passed. For example, an empty name plus an amount of "0" gives two lines,
               // one per failed check.
               String errorlog="";

                if (etAddNamaMakanan.getText().toString().isEmpty()){
                    errorlog = errorlog + "Nama Makanan Harus tidak boleh kosong \n";
                }
                // An empty amount, text that is no number, and a zero or negative amount are
                // rejected.
                if (etJumlahTakaran.getText().toString().isEmpty() || EditCustomMakananActivity.parseDoubleOrZero(etJumlahTakaran.getText().toString())<=0){
                    errorlog = errorlog + "Jumlah Takaran Harus tidak boleh kosong atau sama dengan 0 \n";
                }
                // The unit is only checked for emptiness; any text, such as "gram" or "cup", is
                // accepted.
                if (etTakaran.getText().toString().isEmpty()){
                    errorlog = errorlog + "Takaran Harus tidak boleh kosong\n";
                }
                // Calories follow the same rule as the amount. Protein, fat and carbs are not
                // checked at all and may stay empty.
                if (etAddKalori.getText().toString().isEmpty() || EditCustomMakananActivity.parseDoubleOrZero(etAddKalori.getText().toString())<=0){
                    errorlog = errorlog + "Kalori Tidak Boleh kosong";
                }

                // Nothing is saved at this point; saving happens only inside the OK handler of the
                // confirmation dialog.
                if (errorlog.isEmpty()){
                    // The ContextThemeWrapper applies the AppAlertDialog style to the dialog
                    // instead of the activity theme.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(TambahMakananActivity.this,R.style.AppAlertDialog));
                    builder.setTitle("Menambah Makanan Baru");

                    // The brand is optional, so the confirmation text mentions it only when the
                    // field is not empty.
                    if (etAddNamaMerek.getText().toString().isEmpty()){
                        builder.setMessage("Apakah anda yakin akan menambah makanan " + etAddNamaMakanan.getText().toString() + " ?");

                    }
                    else {
                        builder.setMessage("Apakah anda yakin akan menambah makanan " + etAddNamaMakanan.getText().toString() + " dari merek "+etAddNamaMerek.getText().toString()+" ?");
                    }


                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The Makanan is built from the field text as it is when OK is
                            // pressed. The brand and name are stored untrimmed, while the upload
                            // URL below sends them trimmed.
                            Makanan makanan = new Makanan();
                            makanan.makanan_manufacturer = etAddNamaMerek.getText().toString();
                            makanan.makanan_nama = etAddNamaMakanan.getText().toString();
                            // For example, amount "100" and unit "gram" give the takaran "100
                            // gram".
                            makanan.makanan_takaran = etJumlahTakaran.getText().toString()+" "+etTakaran.getText().toString();

                            // If a call in the try block below throws, every nutrient not yet
                            // assigned keeps this 0.0.
                            Double makanan_kalori = 0.0;
                            Double makanan_protein = 0.0;
                            Double makanan_lemak = 0.0;
                            Double makanan_karb = 0.0;

                            // Locale.ENGLISH fixes '.' as the decimal mark and ',' as grouping
                            // whatever the device locale is, so "1,250.5" parses to 1250.5. An
                            // empty or unparseable field becomes 0.0 on its own, without
                            // affecting the other fields.
                            NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);

                            try{
                                makanan_kalori = EditCustomMakananActivity.parseOrZero(f, etAddKalori.getText().toString());
                                makanan_lemak = EditCustomMakananActivity.parseOrZero(f, etAddLemak.getText().toString());
                                makanan_karb = EditCustomMakananActivity.parseOrZero(f, etAddKarb.getText().toString());
                                makanan_protein = EditCustomMakananActivity.parseOrZero(f, etAddProtein.getText().toString());
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                
                            }
                            
                            // Values are stored as text with one decimal and a '.' mark, e.g.
                            // 12.34 becomes "12.3" and 250 becomes "250.0", the same strings the
                            // upload sends.
                            makanan.makanan_kalori = String.format(Locale.ENGLISH,"%.1f",makanan_kalori);
                            makanan.makanan_protein =  String.format(Locale.ENGLISH,"%.1f",makanan_protein);
                            makanan.makanan_lemak = String.format(Locale.ENGLISH,"%.1f",makanan_lemak);
                            makanan.makanan_karb = String.format(Locale.ENGLISH,"%.1f",makanan_karb);

                            // The upload is only queued here. The local insert below does not wait
                            // for it, so a failed upload still leaves the food saved on the
                            // device.
                            if (mysqlUpdateDiary.equals("ya")){
                                RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                String url = "";
                                try{
                                    // Each value is URL-encoded as UTF-8, so for example the
                                    // takaran "100 gram" is sent as "100+gram". The nutrients use
                                    // the same one-decimal strings as the local record.
                                    url = getString(R.string.urlupdate)+"/update/updateCustomMakanan.php?uuid="+ URLEncoder.encode(uniqueID,"UTF-8")
                                            +"&makananNama="+ URLEncoder.encode(etAddNamaMakanan.getText().toString().trim(),"UTF-8")
                                            +"&makananManufacturer="+ URLEncoder.encode(etAddNamaMerek.getText().toString().toString().trim(),"UTF-8")
                                            +"&token="+ getString(R.string.token)
                                            +"&kalori="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_kalori),"UTF-8")
                                            +"&lemak="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_lemak),"UTF-8")
                                            +"&karb="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_karb),"UTF-8")
                                            +"&prot="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_protein),"UTF-8")
                                            +"&takaran="+URLEncoder.encode(etJumlahTakaran.getText().toString()+" "+etTakaran.getText().toString(),"UTF-8");
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The success listener is empty: the response body is ignored and
                                // nothing on screen changes when the server answers.
                                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed upload is only logged and the user sees no
                                        // message; the local save goes ahead either way.
                                        Log.d("Error Volley","update makanan baru gagal dilakukan !!");
                                        error.printStackTrace();
                                    }
                                });
                                // The policy has Volley's default initial timeout, allows at most one
                                // retry and uses a backoff multiplier of 1.0.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,1,1.0f));
                                // Add the request to the RequestQueue.
                                queue.add(stringRequest);
                            }

                            // The record is inserted on the device whether or not an upload was
                            // queued.
                            makananRepo.insertCustomMakanan(makanan);

                            Toast.makeText(getApplicationContext(),"Data makanan berhasil ditambahkan !!",Toast.LENGTH_SHORT).show();

                            // finish() is not called here, so this activity is not closed by the
                            // save itself.
                            Intent intent_main = new Intent(getApplicationContext(),DiaryMainActivity.class);
                            startActivity(intent_main);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling only dismisses the dialog; the form keeps its text and
                            // nothing is stored.
                            dialogInterface.cancel();
                        }
                    });
                    builder.show();
                }
                else {
                    // The error dialog shows all collected messages at once, one per line, so the
                    // user can fix every field in a single pass.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(TambahMakananActivity.this,R.style.AppAlertDialog));
                    builder.setTitle("Terdapat Kesalahan Sebagai Berikut : ");
                    builder.setMessage(errorlog);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

                    builder.show();
                }



            }
        });
    }
    /**
     * Up navigation is handled like the back button, and returning true marks it as handled.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_makanan, menu);
        // Returning true makes the inflated menu, which holds the save item, visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item repeats the button handler step for step: the same checks, confirmation,
        // upload and local insert.
        int id = item.getItemId();
        String errorlog="";

        //noinspection SimplifiableIfStatement
        if (id == R.id.save_makanan_baru) {
            if (etAddNamaMakanan.getText().toString().isEmpty()){
                errorlog = errorlog + "Nama Makanan Harus tidak boleh kosong \n";
            }
            // An empty amount, text that is no number, and a zero or negative amount are all
            // rejected, just as for the button.
            if (etJumlahTakaran.getText().toString().isEmpty() || EditCustomMakananActivity.parseDoubleOrZero(etJumlahTakaran.getText().toString())<=0){
                errorlog = errorlog + "Jumlah Takaran Harus tidak boleh kosong atau sama dengan 0 \n";
            }
            if (etTakaran.getText().toString().isEmpty()){
                errorlog = errorlog + "Takaran Harus tidak boleh kosong\n";
            }
            if (etAddKalori.getText().toString().isEmpty() || EditCustomMakananActivity.parseDoubleOrZero(etAddKalori.getText().toString())<=0){
                errorlog = errorlog + "Kalori Tidak Boleh kosong";
            }

            // As with the button, saving only happens after the user confirms with OK.
            if (errorlog.isEmpty()){
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(TambahMakananActivity.this,R.style.AppAlertDialog));
                builder.setTitle("Menambah Makanan Baru");
                if (etAddNamaMerek.getText().toString().isEmpty()){
                    builder.setMessage("Apakah anda yakin akan menambah makanan " + etAddNamaMakanan.getText().toString() + " ?");

                }
                else {
                    builder.setMessage("Apakah anda yakin akan menambah makanan " + etAddNamaMakanan.getText().toString() + " dari merek "+etAddNamaMerek.getText().toString()+" ?");
                }


                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Makanan makanan = new Makanan();
                        makanan.makanan_manufacturer = etAddNamaMerek.getText().toString();
                        makanan.makanan_nama = etAddNamaMakanan.getText().toString();
                        // Amount and unit are joined with one space, e.g. "2" and "slice" give "2
                        // slice".
                        makanan.makanan_takaran = etJumlahTakaran.getText().toString()+" "+etTakaran.getText().toString();


                        // Nutrients that are not assigned in the try block below keep 0.0.
                        Double makanan_kalori = 0.0;
                        Double makanan_protein = 0.0;
                        Double makanan_lemak = 0.0;
                        Double makanan_karb = 0.0;

                        // Locale.ENGLISH fixes '.' as the decimal mark whatever the device locale,
                        // matching the button path.
                        NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);

                        try{
                            makanan_kalori = EditCustomMakananActivity.parseOrZero(f, etAddKalori.getText().toString());
                            makanan_lemak = EditCustomMakananActivity.parseOrZero(f, etAddLemak.getText().toString());
                            makanan_karb = EditCustomMakananActivity.parseOrZero(f, etAddKarb.getText().toString());
                            makanan_protein = EditCustomMakananActivity.parseOrZero(f, etAddProtein.getText().toString());
                        }
                        catch (Exception e){
                            e.printStackTrace();

                        }

                        // Each nutrient is rounded to one decimal with a '.' mark before it is
                        // stored.
                        makanan.makanan_kalori = String.format(Locale.ENGLISH,"%.1f",makanan_kalori);
                        makanan.makanan_protein =  String.format(Locale.ENGLISH,"%.1f",makanan_protein);
                        makanan.makanan_lemak = String.format(Locale.ENGLISH,"%.1f",makanan_lemak);
                        makanan.makanan_karb = String.format(Locale.ENGLISH,"%.1f",makanan_karb);

                        // The upload runs only when the stored flag is exactly "ya".
                        if (mysqlUpdateDiary.equals("ya")){
                            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                            String url = "";
                            try{
                                url = getString(R.string.urlupdate)+"/update/updateCustomMakanan.php?uuid="+ URLEncoder.encode(uniqueID,"UTF-8")
                                        +"&makananNama="+ URLEncoder.encode(etAddNamaMakanan.getText().toString().trim(),"UTF-8")
                                        +"&makananManufacturer="+ URLEncoder.encode(etAddNamaMerek.getText().toString().toString().trim(),"UTF-8")
                                        +"&token="+ getString(R.string.token)
                                        +"&kalori="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_kalori),"UTF-8")
                                        +"&lemak="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_lemak),"UTF-8")
                                        +"&karb="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_karb),"UTF-8")
                                        +"&prot="+URLEncoder.encode(String.format(Locale.ENGLISH,"%.1f",makanan_protein),"UTF-8")
                                        +"&takaran="+URLEncoder.encode(etJumlahTakaran.getText().toString()+" "+etTakaran.getText().toString(),"UTF-8");

                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error Volley","update makanan baru gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            });
                            // Uses the same retry policy as the button path: Volley's default
                            // timeout, at most one retry, and a backoff multiplier of 1.0.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,1,1.0f));
                            // Add the request to the RequestQueue.
                            queue.add(stringRequest);
                        }
                        // The local insert runs after the request is queued and does not depend on
                        // its outcome.
                        makananRepo.insertCustomMakanan(makanan);

                        Toast.makeText(getApplicationContext(),"Data makanan berhasil ditambahkan !!",Toast.LENGTH_SHORT).show();
                        Intent intent_main = new Intent(getApplicationContext(),DiaryMainActivity.class);
                        startActivity(intent_main);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.show();

            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(TambahMakananActivity.this,R.style.AppAlertDialog));
                builder.setTitle("Terdapat Kesalahan Sebagai Berikut : ");
                builder.setMessage(errorlog);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

                builder.show();
            }

        }


        // Every item, including the save item after its dialog is shown, ends by returning the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onCreate only while the stored news value is "0".
     */
    protected void showNewsDialog() {
        // Create the fragment and show it as a dialog.
        NewsDialog newFragment = new NewsDialog();
        // The fragment is added without a container view id, so it takes no place in the activity
        // layout.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(newFragment, NewsDialog.TAG);
        // commit() does not run the transaction right away; the fragment manager applies it
        // asynchronously.
        ft.commit();
    }


}
