/*
 * Shows a searchable list of brands, each with its product count, read from MakananRepo, and opens
 * BrandProdukFavoritActivity for the tapped brand. It passes on the date, diary type,
 * remotePuasaMode and nine frag values it received in its own Intent. The rows shown are whatever
 * dataMakanan holds: onCreate loads every brand with an empty query, and the adapter's Filter
 * replaces dataMakanan with a new result that getCount, getView and the click handler all read. A
 * search starts from Enter in the search field or from a speech result. Enter also bumps a
 * persisted counter that decides when an interstitial ad is shown first, with the filter then run
 * from the ad callback.
 */
package com.evvodor.www.hitungkalori;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CariFavoritBrandActivity extends ActionBarList {
    /**
     * Preference file and keys: PREFS_KEY_NOADS is compared only against "ya", and PREFS_KEY_BUILD
     * holds the running count of Enter presses used to time ads.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Only "ya" matters: it raises the ad interval to 999999999 Enter presses, while any other
     * value, including the default "tidak", keeps the interval from the jumlahKlik resource.
     */
    private String noAds = "tidak";

    CustomAdapter adapter;
    /**
     * dataMakanan is the list the adapter displays and the click handler indexes; dataFull holds
     * the raw repository result of the latest filter run, before local matching.
     */
    ArrayList<HashMap<String, String>> dataMakanan, dataFull;
    AdRequest adRequest;
    FrameLayout adContainer;
    /**
     * Holds a loaded interstitial, or null before loading finishes, after a failed load and after
     * an ad is dismissed; Enter shows an ad only when this is non-null.
     */
    private InterstitialAd mInterstitialAd;
    AdView adView;
    /**
     * Request code that onActivityResult matches to recognise the speech result.
     */
    private static final int SPEECH_REQUEST_CODE = 0;
    AutoCompleteTextView editTextCari;
    String tanggalTerpilih, jenisDiary, remotePuasaMode;

    /**
     * Values from the launching Intent that are handed unchanged to BrandProdukFavoritActivity;
     * onCreate overwrites the empty-string initialisers with getStringExtra, which yields null for
     * any absent extra.
     */
    private String fragTotalCarbAll = "", fragTotalProtAll = "", fragTotalFatAll = "", fragLimitCarb = "", fragLimitProt = "", fragLimitFat = "", fragTotalAll = "", fragTotalKegiatan = "", fragLimitKebutuhanKalori = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_favorit_brand);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);

        SharedPreferences prefs =  getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");

        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();


        Intent intent = getIntent();
        tanggalTerpilih = intent.getStringExtra("datenya");
        jenisDiary = intent.getStringExtra("jenisnya");

        remotePuasaMode = intent.getStringExtra("remotePuasaMode");
        // A missing remotePuasaMode becomes "tidak", so the next activity receives a non-null
        // value; the frag extras get no such default.
        if (remotePuasaMode == null) {
            remotePuasaMode = "tidak";
        }


        fragTotalCarbAll = intent.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = intent.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = intent.getStringExtra("fragTotalFatAll");
        fragLimitCarb = intent.getStringExtra("fragLimitCarb");
        fragLimitProt = intent.getStringExtra("fragLimitProt");
        fragLimitFat = intent.getStringExtra("fragLimitFat");
        fragTotalAll = intent.getStringExtra("fragTotalAll");
        fragTotalKegiatan = intent.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = intent.getStringExtra("fragLimitKebutuhanKalori");

        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
        // An empty query loads the full brand list shown before any search.
        dataMakanan = makananRepo.getBrandList("");

        // An empty result only shows a toast; the adapter is still attached with the empty list.
        if (dataMakanan.size() == 0) {
            Toast.makeText(CariFavoritBrandActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new CustomAdapter(this, R.layout.tampil_search_brand, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the current dataMakanan, which matches the rows on screen
                // because getCount and getView read the same field, also after a filter has
                // replaced it.
                String brandakhir = dataMakanan.get(i).get("manufacturer");

                Intent intent = new Intent(getApplicationContext(), BrandProdukFavoritActivity.class);
                intent.putExtra("brandnya", brandakhir);
                intent.putExtra("datenya", tanggalTerpilih);
                intent.putExtra("jenisnya", jenisDiary);
                intent.putExtra("remotePuasaMode", remotePuasaMode);

                intent.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                intent.putExtra("fragTotalProtAll", fragTotalProtAll);
                intent.putExtra("fragTotalFatAll", fragTotalFatAll);
                intent.putExtra("fragLimitCarb", fragLimitCarb);
                intent.putExtra("fragLimitProt", fragLimitProt);
                intent.putExtra("fragLimitFat", fragLimitFat);
                intent.putExtra("fragTotalAll", fragTotalAll);
                intent.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                intent.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });



        loadAd();


        editTextCari = findViewById(R.id.editTextCari);
        editTextCari.setLongClickable(false);
        editTextCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The end icon mirrors what tapping it will do: a close icon while there is text
                // and a microphone icon when the field is empty. The search icon at the start
                // stays the same.
                if (s.length() > 0) {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_close_20), null);
                } else {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_keyboard_voice_20), null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the end icon when its raw X lies within that
                    // icon's width of the field's right edge; index 2 of getCompoundDrawables is
                    // the end (right) drawable.
                    if (motionEvent.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width())) {
                        // With an empty field the icon is the microphone, so speech input starts;
                        // otherwise it is the close icon and the text is cleared, which swaps the
                        // icon back through the TextWatcher.
                        if (editTextCari.getText().length() == 0) {
                            displaySpeechRecognizer();
                        } else {
                            editTextCari.setText("");
                            editTextCari.requestFocus();
                        }
                        // Returning true consumes a tap on the icon; touches elsewhere return
                        // false and reach the field as usual.
                        return true;
                    }
                }
                return false;
            }
        });


        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so the matching key-up does not run
                // it a second time; other keys return false and are handled normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    // The count survives restarts because it lives in preferences; the first Enter
                    // ever reads the default 0 and stores 1. commit writes synchronously, so the
                    // stored value is current before the modulo test.
                    Integer build_count = prefs.getInt(PREFS_KEY_BUILD, 0);
                    build_count++;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(PREFS_KEY_BUILD, build_count);
                    editor.commit();

                    // jumlahKlik must not be zero, since build_count % 0 would throw
                    // ArithmeticException.
                    Integer nilai_trigerIklan = getResources().getInteger(R.integer.jumlahKlik);

                    if (noAds.equals("ya")) {
                        // With this interval the modulo is zero only when the count reaches a
                        // multiple of 999999999. With interval 5, by contrast, a count of 12 gives
                        // 12 % 5 = 2, so the filter runs at once.
                        nilai_trigerIklan = 999999999;
                    }

                    // An ad is due on every nilai_trigerIklan-th Enter. For example, if jumlahKlik
                    // is 5, the 5th, 10th, 15th … presses qualify. On those presses the filter is
                    // deferred until the ad is dismissed or fails to show.
                    if (build_count % nilai_trigerIklan == 0) {
                        // If no ad has loaded yet, the due ad is skipped and the filter runs
                        // immediately in the else branch; the counter has still advanced, so the
                        // next ad waits another full interval.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(CariFavoritBrandActivity.this);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Log.d("admob", "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d("admob", "Ad dismissed fullscreen content.");
                                    // Clearing the reference stops the same ad from being shown
                                    // again, and loadAd starts fetching the next one before the
                                    // deferred filter runs.
                                    mInterstitialAd = null;
                                    loadAd();
                                    String filterValue = editTextCari.getText().toString();
                                    // Text containing a double quote is rejected with a toast and
                                    // not filtered; the same check guards all three Enter paths,
                                    // while speech results skip it.
                                    if (filterValue.contains("\"")) {
                                        Toast.makeText(CariFavoritBrandActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The tags 1b, 2b and 3b in the Crashlytics log tell which
                                        // path ran the filter: after an ad, with no ad loaded, or
                                        // with no ad due.
                                        crashlytics.log("Filter - 1b : " + filterValue);
                                        adapter.getFilter().filter(filterValue);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
                                    // The filter then runs as after a dismissed ad.
                                    onAdDismissedFullScreenContent();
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
                            String filterValue = editTextCari.getText().toString();
                            if (filterValue.contains("\"")) {
                                Toast.makeText(CariFavoritBrandActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            } else {
                                crashlytics.log("Filter - 2b : " + filterValue);
                                adapter.getFilter().filter(filterValue);
                            }
                        }
                    } else {
                        String filterValue = editTextCari.getText().toString();
                        if (filterValue.contains("\"")) {
                            Toast.makeText(CariFavoritBrandActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                        } else {
                            crashlytics.log("Filter - 3b : " + filterValue);
                            adapter.getFilter().filter(filterValue);
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        // Autocomplete suggestions are read under the "brand" key, the same key performFiltering
        // passes to updateQuerySearch when a search finds results.
        ArrayList<String> suggestion = makananRepo.getSuggestion("brand");
        ArrayAdapter<String> adapterSuggest = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestion);
        editTextCari.setAdapter(adapterSuggest);
    }



    private void displaySpeechRecognizer() {
        // Uses the free-form language model; the recognised text returns to onActivityResult under
        // SPEECH_REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the first result is used. setText fires the TextWatcher, which switches to the
            // close icon, and the filter runs directly, without the double-quote check or the
            // Enter counter.
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            editTextCari.setText(spokenText);
            adapter.getFilter().filter(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back.
        onBackPressed();
        return true;
    }

    /**
     * Count and rows come from the activity's dataMakanan field rather than from the list handed
     * to super, so replacing that field and calling notifyDataSetChanged is how filtering changes
     * what is shown.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        /**
         * A single holder field reused across getView calls; each call reloads it from the row's
         * tag or creates a new one, so during binding it refers to the row being bound.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Recycled rows reuse the TextViews stored in their tag; new rows are inflated and
            // tagged once.
            if (view == null) {
                view = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tampil_search_brand, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.brand = (TextView) view.findViewById(R.id.txtNamaBrand);
                viewHolder.jumlahProduk = (TextView) view.findViewById(R.id.txtBrandProduk);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.brand.setText(dataMakanan.get(position).get("manufacturer").toString());
            // jumlah_brand must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException; "12" gives "Memiliki 12 produk (klik untuk melihat) -->".
            Integer jumlahBrand = Integer.valueOf(dataMakanan.get(position).get("jumlah_brand"));
            viewHolder.jumlahProduk.setText("Memiliki " + jumlahBrand + " produk (klik untuk melihat) -->");

            return view;
        }

        @Override
        public int getCount() {
            return dataMakanan.size();
        }

        @Override
        public Filter getFilter() {

            // A new Filter is built on each getFilter call, so every search runs on a fresh
            // instance.
            Filter filter = new Filter() {

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<HashMap<String, String>> list = new ArrayList<>();

                    // The query is lowercased before both the repository call and the local match,
                    // so "AbC" becomes "abc".
                    CharSequence filterPattern = constraint.toString().toLowerCase();

                    MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                    // The repository receives the lowercased pattern untrimmed; only the copy
                    // saved with updateQuerySearch is trimmed, and it is saved only when results
                    // exist.
                    dataFull = makananRepo.getBrandList(String.valueOf(filterPattern));

                    // With no repository match, list stays empty, so publishResults clears the
                    // displayed rows; the keyboard is hidden here instead.
                    if (dataFull.size() == 0) {
                        Toast.makeText(CariFavoritBrandActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();

                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    } else {
                        // save filter
                        makananRepo.updateQuerySearch(String.valueOf(filterPattern).trim(), "brand");

                        // Rows are matched again locally: an empty pattern keeps every row,
                        // otherwise a row stays when its lowercased manufacturer contains the
                        // pattern. For example, pattern "ab" keeps "XAbY" (lowercased "xaby") and
                        // drops "Xy".
                        for (int i = 0; i < dataFull.size(); i++) {

                            HashMap<String, String> dataBrand = dataFull.get(i);
                            if (filterPattern.length() == 0) {
                                list.add(dataBrand);
                            } else {
                                if (dataBrand.get("manufacturer").toLowerCase().contains(filterPattern.toString())) {
                                    list.add(dataBrand);
                                }
                            }
                        }
                    }

                    results.count = list.size();
                    results.values = list;

                    return results;
                }

                @SuppressLint("WrongConstant")
                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // Both branches replace dataMakanan and refresh; only a non-empty result also
                    // moves focus to the dummy layout and hides the keyboard, which the empty case
                    // has already done in performFiltering.
                    if (results.count == 0) {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();
                    } else {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();
                        LinearLayout dummy = (LinearLayout) findViewById(R.id.dummy_id);
                        dummy.requestFocus();
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }
            };

            return filter;
        }

        private class ViewHolder {
            TextView brand, jumlahProduk;
        }
    }

    /**
     * Called at startup and after each ad that is dismissed or fails to show. On failure
     * mInterstitialAd stays null, so Enter filters immediately.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the unitID string resource. Loading is asynchronous, so an
        // Enter press before onAdLoaded still sees the previous value of mInterstitialAd.
        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("admob", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });

    }
}
