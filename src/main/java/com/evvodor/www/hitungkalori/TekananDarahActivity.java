/*
 * Shows a list of blood pressure readings (systole, diastole, pulse) that MakananRepo supplies,
 * and lets the user add one through a dialog of three number pickers or delete one through a
 * confirmation alert. Each add or delete is written to MakananRepo first, then sent to the remote
 * API as a Volley POST whose response is ignored. The list object dataTekananDarah is shared with
 * CustomAdapter, so removing from the adapter also removes from that list. The picker listeners
 * write intSysVal, intDiaVal and intPulVal, which the OK button reads. Back and Up both reopen
 * DiaryMainActivity with the same date and bottom-nav extras.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The picker values live in fields rather than dialog locals because the anonymous listeners write
 * them and the OK handler reads them later.
 */
public class TekananDarahActivity extends AppCompatActivity {
    /**
     * Set by the load callback in loadAd and cleared to null when loading fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the stored no-ads flag; only the value "ya" hides the banner, and any other value
     * shows it.
     */
    private String noAds = "tidak";
    /**
     * Read from preferences with a null default, then URL-encoded into every API call.
     */
    private String uniqueID = "";
    private String mysqlUpdateDiary="";
    /**
     * The selected date in yyyy-MM-dd form and the current clock time in HH:mm form, both set when
     * the add dialog opens and used for the local insert and the API call.
     */
    private String dateTerpilih = "";
    private String timeUpdate = "";
    private String showBottomNav="tidak";
    private String remotePuasaMode ;

    public static final String PREFS_KEY_TGL_START      = "";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_NAME      = "HITUNG_KALORI";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    AdRequest adRequest;
    AdView adView;

    TextView emptyView;
    CustomAdapter adapter;

    FloatingActionButton fabTekananDarah;

    FrameLayout adContainer;


    /**
     * Shared by reference with CustomAdapter; updateTekananDarah refills it in place instead of
     * replacing it, so the adapter's list stays the same object.
     */
    ArrayList<HashMap<String, String>> dataTekananDarah = new ArrayList<HashMap<String, String>>();

    String tanggalTerpilih;
    /**
     * Display strings for the pickers: sysVal and diaVal each hold "60" to "259", so index n shows
     * n+60 (index 60 shows "120"); pulVal holds "40" to "159", so index n shows n+40.
     */
    String[] sysVal = new String[200];
    String[] diaVal = new String[200];
    String[] pulVal = new String[120];
    /**
     * Defaults of 120/80/60; the add dialog overwrites them with the picker positions before the
     * user can press OK.
     */
    int intSysVal = 120;
    int intDiaVal = 80;
    int intPulVal = 60;

    MakananRepo makananRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tekanan_darah);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        noAds = prefs.getString(PREFS_KEY_NOADS,"tidak");
        // A null uniqueID is passed on to URLEncoder.encode, which throws; the catch around the
        // URL then leaves the url empty.
        uniqueID = prefs.getString(PREF_UNIQUE_ID,null);

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The interstitial is requested whatever the no-ads flag says; only the banner below
        // depends on it.
        loadAd();

        // The banner stays as laid out until a load succeeds, and then the listener makes it
        // visible.
        if (!noAds.equals("ya")){
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // With ads off, the whole container is hidden, not just the AdView.
            adContainer.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // datenya is expected in "d MMMM yyyy" English form, because the add dialog parses it with
        // that pattern.
        tanggalTerpilih = intent.getStringExtra("datenya");
        showBottomNav = intent.getStringExtra("showBottomNav");

        // Each loop writes exactly its array's length: 60..259 gives 200 entries and 40..159 gives
        // 120, so no slot is left null for the pickers.
        int w = 0;
        for (int i = 60; i < 260; i++) {
            sysVal[w] = String.valueOf(i);
            w++;
        }

        w = 0;
        for (int i = 60; i < 260; i++) {
            diaVal[w] = String.valueOf(i);
            w++;
        }
        w = 0;
        for (int i = 40; i < 160; i++) {
            pulVal[w] = String.valueOf(i);
            w++;
        }

        emptyView = (TextView)findViewById(R.id.emptyListView);
        emptyView.setText("Belum ada data yang diinputkan");

        makananRepo = new MakananRepo(getApplicationContext());

        // The list is loaded once here and reloaded after every insert through updateTekananDarah.
        dataTekananDarah = makananRepo.getTekananDarah(10);

        fabTekananDarah = (FloatingActionButton)findViewById(R.id.fabTambahTekananDarah);

        fabTekananDarah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new pickers are built on each tap, so nothing from an earlier
                // tap is reused except the shared value fields.
                final Dialog dialog = new Dialog(TekananDarahActivity.this);
                dialog.setContentView(R.layout.prompt_tekanan_darah);

                final NumberPicker picker1 = (NumberPicker) dialog.findViewById(R.id.systole_value);
                final NumberPicker picker2 = (NumberPicker) dialog.findViewById(R.id.diastole_value);
                final NumberPicker picker3 = (NumberPicker) dialog.findViewById(R.id.pulse_value);

                Calendar mCalendar = Calendar.getInstance();
                try {
                    // Converts the intent date from "d MMMM yyyy" (English month name) to the
                    // yyyy-MM-dd key used by MakananRepo and the API.
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                    SimpleDateFormat dfTo = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = df.parse(tanggalTerpilih);
                    mCalendar.setTime(date);

                    dateTerpilih = dfTo.format(mCalendar.getTime());

                    // The time is the current clock time, not a time from the intent, and it is
                    // only refreshed when the date parse succeeds.
                    Date dateTime = Calendar.getInstance().getTime();
                    DateFormat dfTime = new SimpleDateFormat("HH:mm");
                    timeUpdate = dfTime.format(dateTime);

                } catch (Exception ex) {
                    // On a parse failure, dateTerpilih and timeUpdate keep their previous values,
                    // which are empty strings on the first tap.
                    ex.printStackTrace();
                }

                HashMap<String, Integer> tekananTerakhir= new HashMap<String, Integer>();
                // The last stored reading for the selected date, with Integer values under
                // "systole", "diastole" and "pulse"; when it is empty the pickers fall back to
                // defaults.
                tekananTerakhir = makananRepo.getTekananTerakhir(dateTerpilih);

                // Displayed values turn the picker into an index over sysVal, so getValue returns
                // an array index, not a pressure.
                picker1.setDisplayedValues(sysVal);
                picker1.setMinValue(0);
                picker1.setMaxValue(sysVal.length - 1);
                picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                if (tekananTerakhir.isEmpty()){
                    // Index 60 shows "120"; with a stored systole of 130 the else branch picks
                    // index 70, which shows "130".
                    picker1.setValue(60);
                }else{
                    picker1.setValue(tekananTerakhir.get("systole")-60);
                }
                // keep the stored value in sync with what the picker shows
                intSysVal = Integer.parseInt(sysVal[picker1.getValue()]);
                // Both a scroll-state listener and a value-change listener update the field, so
                // the field follows the picker whether it is flung or stepped.
                picker1.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker numberPicker, int i) {
                        intSysVal = Integer.parseInt(sysVal[numberPicker.getValue()]);
                    }
                });
                picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        intSysVal = Integer.parseInt(sysVal[i1]);
                    }
                });

                picker2.setDisplayedValues(diaVal);
                picker2.setMinValue(0);
                picker2.setMaxValue(diaVal.length - 1);
                picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                if (tekananTerakhir.isEmpty()){
                    // Index 20 of diaVal shows "80", because this array also starts at 60.
                    picker2.setValue(20);
                }else{
                    // The diastole offset is 60 because diaVal starts at 60.
                    picker2.setValue(tekananTerakhir.get("diastole")-60);
                }
                // Reads the starting value back from the picker so the field holds it even if the
                // user presses OK without touching the picker.
                intDiaVal = Integer.parseInt(diaVal[picker2.getValue()]);
                picker2.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker numberPicker, int i) {
                        intDiaVal = Integer.parseInt(diaVal[numberPicker.getValue()]);
                    }
                });
                picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        intDiaVal = Integer.parseInt(diaVal[i1]);
                    }
                });

                picker3.setDisplayedValues(pulVal);
                picker3.setMinValue(0);
                picker3.setMaxValue(pulVal.length - 1);
                picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                if (tekananTerakhir.isEmpty()){
                    // Index 20 of pulVal shows "60", because pulse values start at 40.
                    picker3.setValue(20);
                }else{
                    // The pulse offset is 40, not 60, because pulVal starts at 40.
                    picker3.setValue(tekananTerakhir.get("pulse")-40);
                }
                intPulVal = Integer.parseInt(pulVal[picker3.getValue()]);
                picker3.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker numberPicker, int i) {
                        intPulVal = Integer.parseInt(pulVal[numberPicker.getValue()]);
                    }
                });
                picker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        intPulVal = Integer.parseInt(pulVal[i1]);
                    }
                });

                // Only the width and height of these params reach the dialog window below; the
                // margins and gravity are not applied anywhere.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(20,20,20,5);
                // Multiplying by 2 and then dividing by 2 in integer arithmetic gives back the
                // full screen width, e.g. 1080 * 2 / 2 = 1080.
                params.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * 2/2;
                params.gravity = Gravity.CENTER;

                // params.height is WRAP_CONTENT, so the window is full width and as tall as its
                // content.
                dialog.getWindow().setLayout(params.width, params.height);
                // Not cancelable, so only the two buttons close the dialog.
                dialog.setCancelable(false);
                Button okDialog = (Button) dialog.findViewById(R.id.btnOkTekananDarah);
                Button cancelDialog = (Button) dialog.findViewById(R.id.btnCancelTekananDarah);
                okDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reading is saved locally first; the remote call below is
                        // fire-and-forget, so a failed request leaves the local row in place.
                        makananRepo.insertTekananDarah(
                            dateTerpilih,
                            timeUpdate,
                            intSysVal,
                            intDiaVal,
                            intPulVal
                        );
                        // Reloads from MakananRepo instead of adding to the list in memory, so the
                        // view shows exactly what the repo returns.
                        updateTekananDarah(makananRepo.getTekananDarah(10));

                        RequestQueue rq = ApplicationClass.getRequestQueue(TekananDarahActivity.this);
                        String url = "";

                        try{
                            // All values go in the query string, each URL-encoded; the token
                            // resource is appended as is. If encoding throws, url stays empty.
                            url = getString(R.string.api_url) + "/tekanan_darah/update_tekanan_darah?uuid=" +
                                    URLEncoder.encode(uniqueID, "UTF-8") +"&tanggalnya="+
                                    URLEncoder.encode(dateTerpilih, "UTF-8") +"&jamnya="+
                                    URLEncoder.encode(timeUpdate, "UTF-8") +"&systole="+
                                    URLEncoder.encode(String.valueOf(intSysVal), "UTF-8") +"&diastole="+
                                    URLEncoder.encode(String.valueOf(intDiaVal), "UTF-8") +"&pulse="+
                                    URLEncoder.encode(String.valueOf(intPulVal), "UTF-8") +"&token="+
                                    getString(R.string.token);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }

                        // The POST has no body here; the success callback does nothing, and
                        // failures are only logged.
                        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error Volley","update tekanan darah diary gagal dilakukan !!");
                                error.printStackTrace();
                            }
                        }){
                            // Every request sends a JSON content type and a Bearer token taken
                            // from the api_token string resource.
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String,String> hashMap = new HashMap<>();
                                hashMap.put("Content-Type","application/json");
                                hashMap.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                                return hashMap;
                            }
                        };

                        // The policy uses Volley's default initial timeout, at most one retry, and a
                        // backoff multiplier of 1.0.
                        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1 , 1.0f));
                        rq.add(request);

                        // The request is queued asynchronously, so the dialog closes without
                        // waiting for the server.
                        dialog.cancel();
                    }
                });
                cancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        // The ListView is given the adapter only when there are rows: getViewTypeCount returns the
        // row count, and ListView rejects a view type count below 1, so an empty list would throw.
        // With no adapter, the empty view shows instead.
        adapter = new CustomAdapter(this, R.layout.row_berat, dataTekananDarah);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(emptyView);
        if (dataTekananDarah.size()>0) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Replaces the shared list's contents and builds a new adapter, so the view type count, which
     * equals the row count, is read again by setAdapter.
     */
    public void updateTekananDarah(ArrayList<HashMap<String, String>> tekanandarahnya) {
        // Clearing and refilling the same list object keeps the field and the adapter pointing at
        // one list.
        dataTekananDarah.clear();
        dataTekananDarah.addAll(tekanandarahnya);
        adapter = new CustomAdapter(this, R.layout.row_berat, dataTekananDarah);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(emptyView);
        // The same guard as in onCreate: an empty list gets no new adapter, because a view type
        // count of 0 is not allowed.
        if (dataTekananDarah.size()>0) {
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar Up arrow through the same path as the Back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts DiaryMainActivity again with the date and bottom-nav flag this screen received,
        // then finishes, so this screen is not left in the back stack.
        Intent intent = new Intent(getApplicationContext(), DiaryMainActivity.class);
        intent.putExtra("datenya", tanggalTerpilih);
        intent.putExtra("showBottomNav", showBottomNav);
        startActivity(intent);
        finish();
    }

    /**
     * Loads an interstitial for the unitID resource; the result reaches mInterstitialAd only
     * through the callbacks, some time after this method returns.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,getResources().getString(R.string.unitID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        // Clearing the reference on failure means mInterstitialAd is non-null only
                        // after a successful load.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Binds each reading map to a row_tekanan_darah row and wires its delete button; getCount
     * reads the outer list, which is the same object passed to super.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * Kept as a field, not a local, so every getView call overwrites it with the holder of the
         * row being bound.
         */
        ViewHolder viewHolder;

        /**
         * The layout id passed to super is not used for rows, since getView inflates its own
         * layout.
         */
        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataTekananDarah.size();
        }

        /**
         * One view type per position means a recycled view is only reused for the same position,
         * so each row keeps its own holder.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // A new row inflates the layout and caches its views in a holder on the tag; a
            // recycled row reads the holder back.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_tekanan_darah, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tgl = (TextView) convertView.findViewById(R.id.tv_tgl_tekanan_darah);
                viewHolder.jam = (TextView) convertView.findViewById(R.id.tv_jam_tekanan_darah);
                viewHolder.systole = (TextView) convertView.findViewById(R.id.tv_tekanan_systole);
                viewHolder.diastole = (TextView) convertView.findViewById(R.id.tv_tekanan_diastole);
                viewHolder.pulse = (TextView) convertView.findViewById(R.id.tv_detak_jantung);

                viewHolder.llBerat = (LinearLayout) convertView.findViewById(R.id.ll_row_berat);
                viewHolder.ibDeleteTekananDarah = (ImageButton) convertView.findViewById(R.id.ib_delete_tekanan_darah);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Turns the stored yyyy-MM-dd date into dd-MM-yyyy for display; if parsing fails the
            // row shows an empty date.
            String tanggalDisplay = "";
            Calendar mCalendar = Calendar.getInstance();
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat dfTo = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                Date date = df.parse(dataTekananDarah.get(position).get("jantung_tgl"));
                mCalendar.setTime(date);
                tanggalDisplay = dfTo.format(mCalendar.getTime());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            viewHolder.tgl.setText(tanggalDisplay);
            viewHolder.jam.setText(dataTekananDarah.get(position).get("jantung_jam"));
            viewHolder.systole.setText(dataTekananDarah.get(position).get("jantung_systole"));
            viewHolder.diastole.setText(dataTekananDarah.get(position).get("jantung_diastole"));
            viewHolder.pulse.setText(dataTekananDarah.get(position).get("jantung_rate"));
            // Copied to a final local so the anonymous delete listener can use it in the
            // confirmation text.
            final String finalTanggalDisplay = tanggalDisplay;
            // The listener is set again each time the row is bound, so it always uses the position
            // of the current bind.
            viewHolder.ibDeleteTekananDarah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TekananDarahActivity.this);
                    alertDialogBuilder.setTitle("Hapus Data");
                    alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus data untuk tanggal " + finalTanggalDisplay + "?");
                    alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {

                            // Deletion in MakananRepo and on the server is keyed by the row's
                            // jantung_tgl date value, not by its position.
                            makananRepo.hapusTekananDarah(dataTekananDarah.get(position).get("jantung_tgl"));

                            RequestQueue rq = ApplicationClass.getRequestQueue(TekananDarahActivity.this);
                            String url = "";

                            try{
                                // Sends the same uuid and token as the insert call, but only the
                                // date; if encoding throws, url stays empty.
                                url = getString(R.string.api_url) + "/tekanan_darah/hapus_tekanan_darah?uuid=" +
                                        URLEncoder.encode(uniqueID, "UTF-8") +"&tanggalnya="+
                                        URLEncoder.encode(dataTekananDarah.get(position).get("jantung_tgl"), "UTF-8") + "&token="+
                                        getString(R.string.token);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error Volley","hapus tekanan darah diary gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            }){
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String,String> hashMap = new HashMap<>();
                                    hashMap.put("Content-Type","application/json");
                                    hashMap.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                                    return hashMap;
                                }
                            };

                            // Uses the same retry policy as the insert request.
                            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1 , 1.0f));
                            rq.add(request);

                            // ArrayAdapter.remove takes out the first map equal to this row's, and
                            // because the adapter holds dataTekananDarah itself, that list shrinks
                            // too.
                            adapter.remove(adapter.getItem(position));
                            CustomAdapter.this.notifyDataSetChanged();

                            // Deleting the last row shows a toast and leaves through
                            // onBackPressed, so the screen is never left with an adapter over an
                            // empty list.
                            if (dataTekananDarah.size() == 0) {
                                Toast.makeText(getApplicationContext(), "Data berhasil dihapus semua !!", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            }else{
                                Toast.makeText(getApplicationContext(), "Data berhasil dihapus !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Batal",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views so a recycled row skips findViewById; llBerat is looked up but
         * not otherwise touched here.
         */
        private class ViewHolder {
            TextView tgl;
            TextView jam;
            TextView systole;
            TextView diastole;
            TextView pulse;
            LinearLayout llBerat;
            ImageButton ibDeleteTekananDarah;
        }
    }
}
