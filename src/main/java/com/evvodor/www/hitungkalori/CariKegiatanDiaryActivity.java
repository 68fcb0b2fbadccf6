/*
 * Shows a searchable list of activities from MakananRepo and records one chosen activity with a
 * duration into the diary for the date passed in the intent. A search runs either from the search
 * field's right-hand icon or from the Enter key. Each search raises a counter kept in
 * SharedPreferences, and on every jumlahKlik-th search a loaded interstitial is shown first, so
 * the filtering then runs from the ad's callbacks. CustomAdapter renders the current dataMakanan,
 * and its Filter swaps that list for new repository results. The row button opens a duration
 * dialog whose pickers write the shared jam_value and menit_value fields. The OK handler reads
 * them to compute calories, stores the entry locally, sends it to the update server, may award
 * points, then returns to the diary screen.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the search, selection and ad state for the screen; the adapter and its dialogs read and
 * write these fields directly.
 */
public class CariKegiatanDiaryActivity extends ActionBarList {
    String tanggalTerpilih;
    String jenisDiary;
    EditText editTextCari;
    /**
     * List currently shown by the adapter. It starts as the "default_start" result from the
     * repository and is replaced wholesale each time a filter publishes, and getView, getCount and
     * the OK handler all index into it.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    /**
     * Raw repository result of the most recent filter pass, before the name match is applied.
     */
    ArrayList<HashMap<String, String>> dataFull;
    ArrayList<HashMap<String, String>> dataTerpilih;
    CustomAdapter ca;
    /**
     * Interstitial that is ready to show, or null when none has loaded or the last one was used or
     * failed; a null here makes a triggered search filter at once.
     */
    private InterstitialAd mInterstitialAd;
    String showBottomNav = "tidak";
    String remotePuasaMode;
    AdView adView;
    AdRequest adRequest;

    /**
     * Index into jam chosen in the duration dialog; reset to 0 each time the dialog opens.
     */
    Integer jam_value = 0;
    /**
     * Index into menit chosen in the duration dialog; reset to 1 (the "05" entry) each time the
     * dialog opens, matching the picker's starting value.
     */
    Integer menit_value = 1;
    /**
     * Scratch values that getView overwrites for every row it draws, so they only ever hold the
     * figures of the last row rendered.
     */
    Double met=0.0;
    Double met_menit=0.0;
    /**
     * Weight from MakananRepo.getBeratTerakhir, used both for the per-row display and for the
     * non-CUSTOM calorie formula.
     */
    Double berat_terakhir=0.0;
    String uniqueID = "";
    /**
     * "ya" when the noads preference is set; it hides the banner container and pushes
     * interstitials out to multiples of 999999999 searches.
     */
    String noAds = "tidak";
    FirebaseAuth firebaseAuth;

    FrameLayout adContainer;

    String emailnya = "";

    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Preference key under which the running count of searches is stored; it persists across
     * launches, so the ad rhythm carries over between sessions.
     */
    public static final String PREFS_KEY_BUILD = "build_count";

    /**
     * Picker labels for whole hours 0 to 9; the picker index doubles as the position here, and
     * Double.valueOf of the label gives the hour count, e.g. "03" gives 3.0.
     */
    String[] jam = {"00","01","02","03","04","05","06","07","08","09"};
    /**
     * Picker labels for minutes in steps of five; index 3 shows "15", and Double.valueOf turns
     * that into 15.0 for the calorie formula.
     */
    String[] menit = {"00","05","10","15","20","25","30","35","40","45","50","55"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_kegiatan_diary);

        // Banner request; the listener below makes the banner visible only once an ad has actually
        // loaded.
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

        });

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            emailnya = user.getEmail();
        }

        Intent intent = getIntent();
        tanggalTerpilih = intent.getStringExtra("datenya");
        jenisDiary = intent.getStringExtra("jenisnya");
        showBottomNav = intent.getStringExtra("showBottomNav");
        remotePuasaMode = intent.getStringExtra("remotePuasaMode");
        // The mode extra picks which diary screen the back and save paths return to, so a missing
        // extra is treated as "tidak" and leads to DiaryMainActivity.
        if(remotePuasaMode == null){
            remotePuasaMode = "tidak";
        }

        // Starts loading the first interstitial early so one may be ready by the time a search
        // hits the ad threshold.
        loadAd();

        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        uniqueID = prefs.getString(PREF_UNIQUE_ID, null);
        // Reads the ad-free flag before the banner decision below; anything but "ya" keeps ads on.
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");

        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);

        if(!noAds.equals("ya")){
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

            });

        }
        else{
            // With ads off, the whole banner container is collapsed rather than just left empty.
            adContainer.setVisibility(View.GONE);
        }


        final MakananRepo repo = new MakananRepo(getApplicationContext());

        // "default_start" is the sentinel the repository is given for an empty search; the filter
        // uses the same value, so clearing the field restores this initial list.
        dataMakanan = repo.getKegiatanList("default_start");

        berat_terakhir = repo.getBeratTerakhir();
        dataTerpilih = new ArrayList<HashMap<String, String>>();
        ListView listView = (ListView)findViewById(R.id.list);

        // The adapter is given dataMakanan, but because getCount and getView read the field
        // directly, later replacements of the field are what the list shows.
        ca = new CustomAdapter(this, R.layout.tampil_search_kegiatan, dataMakanan);
        setListAdapter(ca);
        ca.notifyDataSetChanged();

        editTextCari = (EditText) findViewById(R.id.editTextCari);
        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top,
                // right, bottom).
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats a finger-up whose screen x lies within the right drawable's width of
                    // the field's right edge as a tap on the search icon; other touches return
                    // false so normal editing continues.
                    if(event.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        // Every search, whether by icon or Enter, increments this shared counter
                        // and commits it synchronously before the ad check reads it.
                        Integer clickCount = prefs.getInt(PREFS_KEY_BUILD, 0); // 0 is the default value
                        clickCount = Integer.valueOf(clickCount)+1;

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(PREFS_KEY_BUILD, clickCount);
                        editor.commit();

                        // With a resource value of 3, searches 3, 6, 9 and so on reach the ad
                        // branch; noAds swaps in 999999999 so the threshold is reached only at
                        // that multiple.
                        Integer jumlahKlik = Integer.valueOf(getResources().getInteger(R.integer.jumlahKlik));
                        if(noAds.equals("ya")){
                            jumlahKlik = 999999999;
                        }

                        // On a threshold search, the interstitial, if loaded, is shown and the
                        // filter waits for the ad to go away; otherwise the search filters
                        // immediately as in the else branch.
                        if (clickCount % jumlahKlik == 0) {

                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(CariKegiatanDiaryActivity.this);
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("admob", "Ad was clicked.");

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        // Dropping the used ad and calling loadAd prepares a fresh
                                        // one for the next threshold, and only then is the
                                        // deferred search "1a" run.
                                        mInterstitialAd = null;
                                        loadAd();
                                        saringSetelahIklan("1a");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        // A failed show also clears the reference so the next
                                        // threshold does not retry the same ad; no new load is
                                        // started here.
                                        mInterstitialAd = null;
                                        saringSetelahIklan("1a");
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("admob", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("admob", "Ad showed fullscreen content.");

                                    }
                                });
                            } else {
                                // Threshold reached but no ad ready, so the search proceeds at
                                // once.
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                                String filter = editTextCari.getText().toString();
                                // A filter text holding a double quote is refused with a toast and
                                // never reaches the adapter's filter.
                                if (filter.contains("\"")) {
                                    Toast.makeText(CariKegiatanDiaryActivity.this, "Filter kegiatan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                                } else {
                                    crashlytics.log("Filter - 2a : "+filter);
                                    ca.getFilter().filter(filter);
                                }
                            }
                        }
                        else{
                            String filter = editTextCari.getText().toString();
                            if (filter.contains("\"")) {
                                Toast.makeText(CariKegiatanDiaryActivity.this, "Filter kegiatan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            } else {
                                crashlytics.log("Filter - 3a : "+filter);
                                ca.getFilter().filter(filter);
                            }
                        }
                        // Consuming the icon tap keeps the EditText from also handling it.
                        return true;
                    }
                }
                return false;
            }
        });



        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers; the matching key-up falls through to return
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    Integer clickCount = prefs.getInt(PREFS_KEY_BUILD, 0); // 0 is the default value
                    clickCount = Integer.valueOf(clickCount)+1;

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(PREFS_KEY_BUILD, clickCount);
                    editor.commit();

                    Integer jumlahKlik = Integer.valueOf(getResources().getInteger(R.integer.jumlahKlik));
                    if(noAds.equals("ya")){
                        jumlahKlik = 999999999;
                    }

                    // Same threshold logic as the icon tap, sharing the same counter, so both
                    // triggers together advance one ad rhythm; these paths log with the "b"
                    // suffix.
                    if (clickCount % jumlahKlik == 0) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(CariKegiatanDiaryActivity.this);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Log.d("admob", "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    Log.d("admob", "Ad dismissed fullscreen content.");
                                    mInterstitialAd = null;
                                    loadAd();
                                    // After the ad closes, the next interstitial is preloaded and
                                    // the deferred Enter search "1b" runs.
                                    saringSetelahIklan("1b");

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
                                    mInterstitialAd = null;
                                    // Show failure runs the deferred search without preloading
                                    // another ad.
                                    saringSetelahIklan("1b");
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d("admob", "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d("admob", "Ad showed fullscreen content.");

                                }
                            });
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            String filter = editTextCari.getText().toString();
                            if (filter.contains("\"")) {
                                Toast.makeText(CariKegiatanDiaryActivity.this, "Filter kegiatan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            } else {
                                crashlytics.log("Filter - 2b : "+filter);
                                ca.getFilter().filter(filter);
                            }
                        }
                    }
                    else{
                        String filter = editTextCari.getText().toString();
                        if (filter.contains("\"")) {
                            Toast.makeText(CariKegiatanDiaryActivity.this, "Filter kegiatan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                        } else {
                            crashlytics.log("Filter - 3b : "+filter);
                            ca.getFilter().filter(filter);
                        }
                    }
                    // Returning true consumes Enter so the field does not insert a line break.
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Routes back to the diary screen that matches the mode, carrying the selected date and
        // the bottom-nav flag so that screen reopens on the same day.
        Intent i = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
        i.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is built on the application context;
        // finish runs before startActivity so this screen leaves the back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        i.putExtra("datenya", tanggalTerpilih);
        i.putExtra("showBottomNav", showBottomNav);
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes exactly the same route as the back key.
        onBackPressed();
        return true;
    }

    /**
     * Renders dataMakanan rows with a pick button that opens the duration dialog and saves the
     * entry; its filter reloads from the repository rather than narrowing the superclass list.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String,String>> {

        private final Context context;
        /**
         * One holder field shared by every getView call; it is reassigned for each row before use.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,String>> data) {
            super(context, textViewResourceId, data);
            this.context = context;
        }

        /**
         * Reuses convertView's tagged holder when possible, otherwise inflates the row and caches
         * its views, then fills name and hourly value and wires the pick button for this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if(view == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_search_kegiatan, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) view.findViewById(R.id.txtNamaKegiatan);
                viewHolder.met_jam = (TextView) view.findViewById(R.id.txtMetJam);
                viewHolder.btnPilihKegiatan = (ImageButton) view.findViewById(R.id.btnPilihKegiatan);

                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)view.getTag();
            }


            // This repo instance is also used later by the OK handler to insert the activity.
            MakananRepo psRepo1 = new MakananRepo(getApplicationContext());

            NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
            Double beratPribadi = 0.0;
            // Resetting here means that if a parse throws, the values not yet reached stay 0.0 and
            // the row shows 0.00; parsing uses English number format, so "8.5" parses as 8.5.
            met = 0.0;
            met_menit = 0.0;
            try {
                String berat = psRepo1.getPribadi().get("berat");
                beratPribadi = format.parse(berat).doubleValue();
                met = format.parse(dataMakanan.get(position).get("met_jam")).doubleValue();
                met_menit = format.parse(dataMakanan.get(position).get("met_menit")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }


            viewHolder.nama.setText(dataMakanan.get(position).get("nama").toString());


            // CUSTOM rows store their hourly calories directly and show met as is; other rows, and
            // rows with no kategori, show met times berat_terakhir, e.g. 8.0 and 60.0 kg give
            // "480.00".
            if(dataMakanan.get(position).get("kategori") != null) {
                if (dataMakanan.get(position).get("kategori").equals("CUSTOM")) {
                    viewHolder.met_jam.setText(String.format("%.2f", met));
                } else {
                    viewHolder.met_jam.setText(String.format("%.2f", met * berat_terakhir));
                }
            }
            else{
                viewHolder.met_jam.setText(String.format("%.2f", met * berat_terakhir));
            }

            // position is captured by the listener, and dataMakanan is read again when OK is
            // pressed.
            viewHolder.btnPilihKegiatan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(CariKegiatanDiaryActivity.this, R.style.CustomAlertDialog);
                    dialog.setContentView(R.layout.custom_time_picker);
                    dialog.setTitle("Durasi Kegiatan");

                    final NumberPicker jam_picker = (NumberPicker) dialog.findViewById(R.id.hr_timepicker);

                    final NumberPicker menit_picker = (NumberPicker) dialog.findViewById(R.id.min_timepicker);

                    // setSelectionDividerHeight and setTextSize exist only from API 29 (Android
                    // Q), so older devices keep the default picker look.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        jam_picker.setSelectionDividerHeight(0);
                        menit_picker.setSelectionDividerHeight(0);
                        jam_picker.setTextSize(60);
                        menit_picker.setTextSize(60);
                    }

                    // Displayed values must be set with a min of 0 and a max of length-1 so that
                    // each picker index maps one to one onto the label arrays.
                    jam_picker.setDisplayedValues(jam);
                    jam_picker.setMinValue(0);
                    jam_picker.setMaxValue(jam.length-1);
                    // Reset so a value left over from a previous dialog cannot leak into this one;
                    // the picker itself starts at 0 too.
                    jam_value = 0;
                    jam_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //disable keypad on number picker

                    jam_picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                        @Override
                        public void onScrollStateChange(NumberPicker view, int scrollState) {
                            jam_value = view.getValue();
                        }
                    });

                    jam_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            jam_value = newVal;
                        }
                    });


                    menit_picker.setDisplayedValues(menit);
                    menit_picker.setMinValue(0);
                    menit_picker.setMaxValue(menit.length-1);
                    // The minute picker opens on "05" and menit_value mirrors that, so pressing OK
                    // without touching the pickers records five minutes.
                    menit_picker.setValue(1);
                    menit_value = 1;
                    menit_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //disable keypad on number picker

                    menit_picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                        @Override
                        public void onScrollStateChange(NumberPicker view, int scrollState) {
                            menit_value = view.getValue();
                        }
                    });

                    menit_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            menit_value = newVal;
                        }
                    });


                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(20, 20, 20, 5);
                    // Dialog width is 90% of the screen width, e.g. 1080 px gives 972 px; the
                    // height passed is WRAP_CONTENT.
                    params.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * 9 / 10;
                    params.gravity = Gravity.CENTER;
                    dialog.getWindow().setLayout(params.width, params.height);
                    // Not cancelable, so back or an outside tap do not close it; only the Batal or
                    // OK buttons do.
                    dialog.setCancelable(false);

                    Button buttonBatal = (Button) dialog.findViewById(R.id.btnCancelKegiatan);
                    Button buttonOk = (Button) dialog.findViewById(R.id.btnOkKegiatan);

                    buttonBatal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A zero duration is reachable only by scrolling minutes back to "00"
                            // with hours at "00"; it is rejected and the dialog stays open.
                            if(jam_value == 0 && menit_value == 0){
                                Toast.makeText(CariKegiatanDiaryActivity.this, "Durasi kegiatan tidak boleh 0 menit !!", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Makanan m = new Makanan();
                                m.kegiatan_tgl = tanggalTerpilih;
                                m.kegiatan_nama = dataMakanan.get(position).get("nama");
                                // Stores the displayed labels, e.g. "01" and "15", not the picker
                                // indices.
                                m.kegiatan_jam = String.valueOf(jam[jam_value]);
                                m.kegiatan_menit = String.valueOf(menit[menit_value]);
                                // Two calorie formulas: CUSTOM uses met_jam as calories per hour,
                                // so 1 h 15 min at 300 gives 300 + 15/60*300 = 375.0 with met
                                // stored as "0".
                                if ("CUSTOM".equals(dataMakanan.get(position).get("kategori"))) {
                                    m.kegiatan_met = "0";
                                    m.kegiatan_kalori = String.valueOf(Double.valueOf(jam[jam_value])*Double.valueOf(dataMakanan.get(position).get("met_jam")) + (Double.valueOf(menit[menit_value])/60) * Double.valueOf(dataMakanan.get(position).get("met_jam")));
                                } else {
                                    m.kegiatan_met = String.valueOf(dataMakanan.get(position).get("met_jam"));
                                    // Other rows scale by weight: hours*met_jam*berat +
                                    // minutes*met_menit*berat, e.g. 1 h 15 min with 8.0, 0.133 and
                                    // 60 kg gives 480 + 119.7 = 599.7.
                                    m.kegiatan_kalori = String.valueOf(Double.valueOf(jam[jam_value]) * Double.valueOf(dataMakanan.get(position).get("met_jam")) * berat_terakhir + Double.valueOf(menit[menit_value]) * Double.valueOf(dataMakanan.get(position).get("met_menit")) * berat_terakhir);
                                }
                                m.kegiatan_met_menit = String.valueOf(dataMakanan.get(position).get("met_menit"));
                                psRepo1.insertKegiatan(m);

                                dialog.cancel();

                                String selectedDate = "";

                                // tanggalTerpilih arrives in "d MMMM yyyy" form with US month
                                // names and is converted to "yyyy-MM-dd" for the server; if
                                // parsing fails selectedDate stays empty.
                                try {
                                    Calendar cal = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat d = new SimpleDateFormat("d MMMM yyyy", Locale.US);

                                    Date date = d.parse(tanggalTerpilih);
                                    cal.setTime(date);

                                    selectedDate = sdf.format(cal.getTime());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Sends the same entry to the update endpoint as a GET query
                                // string, with the calories recomputed by the same formula as the
                                // local record.
                                RequestQueue myReq = ApplicationClass.getRequestQueue(getApplicationContext());
                                String insertUpdateOnline = "";
                                try{
                                    if("CUSTOM".equals(dataMakanan.get(position).get("kategori"))) {
                                        // Most values go through URLEncoder with UTF-8, while
                                        // met_menit and the calorie figure are appended as they
                                        // are; an exception while building leaves the URL empty.
                                        insertUpdateOnline = getString(R.string.urlupdate) + "/update/updateDiaryKegiatan.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&kegiatanTgl=" + URLEncoder.encode(selectedDate, "UTF-8") + "&kegiatanNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama"), "UTF-8") + "&kegiatanJam=" + URLEncoder.encode(String.valueOf(jam[jam_value]), "UTF-8") + "&kegiatanMenit=" + URLEncoder.encode(String.valueOf(menit[menit_value]), "UTF-8") + "&kegiatanMet=" + URLEncoder.encode("0", "UTF-8") + "&kegiatanMetMenit="+ dataMakanan.get(position).get("met_menit") +"&kegiatanKalori=" + String.valueOf(Double.valueOf(jam[jam_value]) * Double.valueOf(dataMakanan.get(position).get("met_jam")) + (Double.valueOf(menit[menit_value])/60) * Double.valueOf(dataMakanan.get(position).get("met_jam"))) + "&token=" + getString(R.string.token);
                                    }
                                    else{
                                        insertUpdateOnline = getString(R.string.urlupdate) + "/update/updateDiaryKegiatan.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&kegiatanTgl=" + URLEncoder.encode(selectedDate, "UTF-8") + "&kegiatanNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama"), "UTF-8") + "&kegiatanJam=" + URLEncoder.encode(String.valueOf(jam[jam_value]), "UTF-8") + "&kegiatanMenit=" + URLEncoder.encode(String.valueOf(menit[menit_value]), "UTF-8") + "&kegiatanMet=" + URLEncoder.encode(String.valueOf(dataMakanan.get(position).get("met_jam")), "UTF-8") + "&kegiatanMetMenit="+ dataMakanan.get(position).get("met_menit") +"&kegiatanKalori=" + String.valueOf(Double.valueOf(jam[jam_value]) * Double.valueOf(dataMakanan.get(position).get("met_jam")) * berat_terakhir + Double.valueOf(menit[menit_value]) * Double.valueOf(dataMakanan.get(position).get("met_menit")) * berat_terakhir) + "&token=" + getString(R.string.token);
                                    }
                                }
                                catch(Exception ex){
                                    ex.printStackTrace();
                                }
                                StringRequest eRequest = new StringRequest(com.android.volley.Request.Method.GET,insertUpdateOnline,
                                        new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {}
                                        }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Error Volley", "update kegiatan diary gagal dilakukan !!");
                                        error.printStackTrace();
                                    }
                                });
                                // Default timeout with one retry and a backoff multiplier of 1.0,
                                // so a failed request is tried once more with the same timeout.
                                int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                                eRequest.setRetryPolicy(policy);
                                myReq.add(eRequest);

                                // Points are only requested when an email was read from the
                                // signed-in Firebase user in onCreate.
                                if(!emailnya.equals("")){
                                    String myFormat = "yyyy-MM-dd";
                                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                                    String hariIni  = sdf.format(new Date());

                                    RequestQueue reqPoint = ApplicationClass.getRequestQueue(getApplicationContext());
                                    String updateUrlPoint = "";
                                    try {
                                        // Awards a fixed 5 points for today's date on the device,
                                        // formatted yyyy-MM-dd, independent of which diary date
                                        // the entry was saved for.
                                        updateUrlPoint = getString(R.string.api_url)+"/point/update_point?email=" + URLEncoder.encode(emailnya, "UTF-8") + "&tanggal=" + hariIni + "&point=5";
                                    }
                                    catch(Exception ex){
                                        ex.printStackTrace();
                                    }

                                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, updateUrlPoint, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // The response is only parsed to see whether it is
                                            // JSON; the object is discarded and a parse failure is
                                            // just printed.
                                            try{
                                                new JSONObject(response);
                                            }
                                            catch(JSONException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                        }
                                    }){
                                        // Every points request carries a JSON content type and a
                                        // Bearer token read from resources.
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            Map<String, String> headers = new HashMap<String, String>();
                                            headers.put("Content-Type", "application/json");
                                            headers.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
                                            return headers;
                                        }
                                    };
                                    int socketTimeout1 = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                                    RetryPolicy policy1 = new DefaultRetryPolicy(socketTimeout1, 1, 1.0f);
                                    stringRequest.setRetryPolicy(policy1);
                                    reqPoint.add(stringRequest);
                                }

                                // After saving, the dialog is gone and the screen returns to the
                                // diary in the same way as onBackPressed, reopening on the
                                // selected date.
                                Intent i = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                finish();
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("showBottomNav", showBottomNav);
                                startActivity(i);
                            }
                        }
                    });

                    dialog.show();

                }
            });
            return view;
        }

        /**
         * Sized from dataMakanan rather than the list given to the superclass, which is what lets
         * the filter's replacement list take effect.
         */
        @Override
        public int getCount() {
            return dataMakanan.size();
        }

        @Override
        public Filter getFilter() {

            // A new Filter is created on each call; performFiltering queries the repository and
            // publishResults installs the result as dataMakanan.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence arg0, FilterResults newResults) {

                    // An empty result still replaces the list, so the screen shows no rows; only a
                    // non-empty result also moves focus and hides the keyboard.
                    if (newResults.count == 0) {
                        dataMakanan = (ArrayList<HashMap<String, String>>) newResults.values;
                        notifyDataSetChanged();
                    } else {
                        dataMakanan = (ArrayList<HashMap<String, String>>) newResults.values;

                        notifyDataSetChanged();

                        //-- Hilangkan focus dari edit text --//
                        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dummy_id);
                        // Moving focus to the dummy layout takes it off the search field before
                        // the keyboard is hidden.
                        linearLayout.requestFocus();

                        //-- Hilangkan keyboard-nya --//
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);

                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence arg0) {
                    // Runs off the main thread as Android's Filter does; the search text is
                    // lowercased so the name match below ignores case.
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                    ArrayList<HashMap<String, String>> filteredArrayNames = new ArrayList<HashMap<String, String>>();

                    String filterString = arg0.toString().toLowerCase();

                    // An empty search becomes the "default_start" sentinel, returning the same
                    // full list that onCreate loaded.
                    if (filterString.length() == 0) {
                        filterString = "default_start";
                    }

                    MakananRepo rep = new MakananRepo(getApplicationContext());

                    // The repository does the first narrowing by the query; the loop below then
                    // keeps only names containing the text.
                    dataFull = rep.getKegiatanList(String.valueOf(filterString));

                    // No repository rows means a toast and a hidden keyboard, and the results stay
                    // empty.
                    if (dataFull.size() == 0) {
                        Toast.makeText(CariKegiatanDiaryActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    } else {
                        // A successful query is recorded through updateQuerySearch with the
                        // "makanan" tag before the rows are matched.
                        rep.updateQuerySearch(String.valueOf(filterString), "makanan");

                        for (int i = 0; i < dataFull.size(); i++) {
                            HashMap<String, String> hashNamaKegiatan = dataFull.get(i);

                            // For a real query, a row is kept only if its lowercased nama contains
                            // the lowercased text, e.g. "lari" keeps a row named "Lari Pagi"; the
                            // sentinel keeps every row.
                            if (!filterString.equals("default_start")){
                                if (hashNamaKegiatan.get("nama").toLowerCase().contains(filterString.toString())) {
                                    filteredArrayNames.add(hashNamaKegiatan);
                                }
                            } else {
                                filteredArrayNames.add(hashNamaKegiatan);
                            }

                        }
                    }

                    // The count set here is what publishResults checks to decide whether to hide
                    // the keyboard.
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                    return results;
                }
            };
        }

        /**
         * Caches the row views found at inflation; getView assigns only nama, met_jam and
         * btnPilihKegiatan.
         */
        private class ViewHolder{
            TextView nama;
            TextView kategori;
            TextView met_jam;
            TextView met_menit;
            ImageButton btnPilihKegiatan;
        }
    }

    /**
     * The filter of an Enter that showed an ad, run once the ad is gone or failed to show. A
     * filter containing a double quote is refused with a toast.
     */
    private void saringSetelahIklan(String langkah) {
        String filter = editTextCari.getText().toString();
        if (filter.contains("\"")) {
            Toast.makeText(CariKegiatanDiaryActivity.this, "Filter kegiatan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
        } else {
            // langkah is "1a" for an icon search or "1b" for an Enter search, which lets the log
            // line show which trigger ran the filter after the ad.
            FirebaseCrashlytics.getInstance().log("Filter - " + langkah + " : " + filter);
            ca.getFilter().filter(filter);
        }
    }

    //-- Kode iklan --//
    public void loadAd() {
        // Each call starts a fresh load with the unit ID from resources; onCreate and the dismiss
        // callbacks call it, so at most the latest loaded ad is kept.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Storing the ad here is what lets the next threshold search show it.
                mInterstitialAd = interstitialAd;
                Log.i("admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("admob", loadAdError.getMessage());
                // A failed load clears the reference, so threshold searches filter immediately
                // until a later load succeeds.
                mInterstitialAd = null;
            }
        });
    }

    //-- Buat trigger menu Add Kegiatan Baru --//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu supplies the add_kegiatan_baru item handled below.
        menuInflater.inflate(R.menu.menu_diary_kegiatan, menu);
        return true;
    }

    //-- Toast untuk ke bagian add Kegiatan Baru --//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(id == R.id.add_kegiatan_baru){
            // Adding a new activity needs a signed-in Firebase user; without one this screen
            // finishes and LoginActivity opens with CLEAR_TOP.
            if(firebaseAuth.getCurrentUser() == null){
                Toast.makeText(getApplicationContext(), "Anda harus login terlebih dahulu untuk menambah menu kegiatan baru !!", Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("showBottomNav", showBottomNav);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else {
                // A signed-in user goes to TambahKegiatanActivity with the nav and mode extras,
                // and this screen stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), TambahKegiatanActivity.class);
                intent.putExtra("showBottomNav", showBottomNav);
                intent.putExtra("remotePuasaMode", remotePuasaMode);
                startActivity(intent);
            }
        }

        // Other items, including home, are handled by the superclass, and that result is returned
        // for every item.
        return super.onOptionsItemSelected(item);
    }

}
