/*
 * Shows the user's food history as a searchable list with letter headers, plus banner and
 * interstitial ads unless the noads preference is "ya". onCreate reads that preference, loads the
 * history from MakananRepo with the key "default_start", and binds it through CustomAdapter.
 * Pressing Enter in the search box bumps a stored counter. On every jumlahKlik-th press a loaded
 * interstitial is shown first and the search runs once it closes or fails to show; otherwise the
 * search runs at once. Each search goes through the adapter's Filter, which queries the repo
 * again, narrows the rows by name, swaps dataMakanan and switches between the list and the
 * empty-state text.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryMakananActivity extends ActionBarList{

    /**
     * Empty-state message shown in place of the list when a search leaves no rows.
     */
    TextView tvMakananBelumAda;
    ListView listView;
    AutoCompleteTextView editTextCari;
    /**
     * The rows on screen: getCount and getView index into this field, and publishResults replaces
     * it with each filter result, so after a search it is no longer the list passed to the
     * adapter's constructor.
     */
    ArrayList<HashMap<String,String>> dataMakanan;
    /**
     * Holds the raw result of the latest repo query made in performFiltering, before the name
     * match narrows it.
     */
    ArrayList<HashMap<String,String>> dataFull;
    CustomAdapter adapter;

    // Buat Ads
    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;

    // Setup Shared Preferences
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Key of the stored count of Enter presses that decides when an interstitial is due.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";

    private String noAds = "tidak"; // Setting untuk tidak menampilkan ads. Terhubung via SharedPref.

    // ads interstitial
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_makanan);

        // init ads interstitial
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts fetching the first interstitial early so one may be ready when the counter
        // reaches a multiple of jumlahKlik; the initialize completion callback does nothing.
        loadAd();

        // Final so the key listener below can log each search path to Crashlytics.
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Mengecek apakah NoAds sudah di set
        SharedPreferences pref = this.getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        // Only the exact value "ya" turns ads off; any other stored value, or no value, keeps them
        // on.
        this.noAds = pref.getString(PREFS_KEY_NOADS, "tidak");

        // Ads - banner
        adRequest = new AdRequest.Builder()
                .build();
        adView = (AdView) findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);

        // With ads on, the banner is requested and made visible only from onAdLoaded; with ads off
        // the whole banner container is hidden instead.
        if(!noAds.equals("ya")){
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Hilangkan container ads
            adContainer.setVisibility(View.GONE);
        }

        // Ambil data dari histori makanan
        MakananRepo makananRepo = new MakananRepo(getApplicationContext());

        // Uses the same "default_start" key that performFiltering substitutes for an empty query,
        // so the first screen matches what clearing the search shows later.
        dataMakanan = makananRepo.getHistoriMakananList("default_start");

        // list adapter
        listView = (ListView) findViewById(R.id.list);

        tvMakananBelumAda = (TextView) findViewById(R.id.tvMakananBelumAda);

        adapter = new CustomAdapter(HistoryMakananActivity.this, R.layout.tampil_search_histori_makanan, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();

        editTextCari = (AutoCompleteTextView) findViewById(R.id.editTextCari);
        editTextCari.setLongClickable(false);

        editTextCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the end icon: a close icon while there is text, a search icon when the
                // field is empty. The touch listener below treats a tap on this end icon as
                // "clear".
                if (s.length()>0) {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds( null, null,
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_close_black_24dp), null );
                } else {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds( null, null,
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_black_24dp), null );
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as on the icon when its raw x is at or beyond the field's right
                    // edge minus the icon width; e.g. a right edge of 1000 and a 48-pixel icon
                    // make any x of 952 or more a hit.
                    if(motionEvent.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width())) {
                        // ikon di kanan diklik: kosongkan teks pencarian
                        editTextCari.setText("");
                        editTextCari.requestFocus();
                        // Returning true consumes the tap, so the field's own touch handling does
                        // not also run for it.
                        return true;
                    }
                }
                return false;
            }
        });

        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter acts, so one press runs one search and bumps the
                // counter once.
                if( (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    // The count persists across launches under build_count and starts at 0 when
                    // nothing is stored yet.
                    Integer buildCount = Integer.valueOf(sharedPreferences.getInt(PREFS_KEY_BUILD, 0));
                    // Tambahkan 1 setiap kali klik pencarian
                    buildCount++;

                    // Simpan ke shared pref
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(PREFS_KEY_BUILD, buildCount);
                    // commit writes synchronously, so the new count is already stored before the
                    // ad decision below.
                    editor.commit();

                    // Interstitial Ads
                    Integer jumlahInterstitial = getResources().getInteger(R.integer.jumlahKlik);
                    if(noAds.equals("ya")){
                        // With this divisor the remainder is zero only at multiples of 999999999,
                        // which in practice keeps the interstitial from showing when ads are off.
                        jumlahInterstitial = 999999999;
                    }

                    // Example: with jumlahKlik at 3, Enters number 3, 6 and 9 try to show an ad,
                    // and every other Enter searches at once.
                    if(buildCount % jumlahInterstitial == 0) {
                        // Showing Interstitial Ads
                        if(mInterstitialAd != null){
                            mInterstitialAd.show(HistoryMakananActivity.this);

                            // When an ad is shown, this Enter's search runs from
                            // onAdDismissedFullScreenContent below, or from
                            // onAdFailedToShowFullScreenContent if the ad fails to show.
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
                                    // Once the reference is cleared, the next due Enter falls
                                    // through to the immediate search unless loadAd has finished a
                                    // new load by then.
                                    mInterstitialAd = null;
                                    // Load kembali Ads
                                    loadAd();
                                    // The "1b" tag, like "2b" and "3b" below, marks in the
                                    // Crashlytics log which path ran the search.
                                    saringSetelahIklan("1b");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
                                    mInterstitialAd = null;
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
                            // No ad is ready, so the search runs now instead of waiting, with the
                            // same quote check as the other paths.
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            // tampilkan search text
                            String filterText = editTextCari.getText().toString();
                            if(filterText.contains("\"") ) {
                                Toast.makeText(HistoryMakananActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            } else {
                                crashlytics.log("Filter - 2b : "+filterText);
                                // tampilkan search hasil
                                adapter.getFilter().filter(filterText);
                            }
                        }
                    } else {
                        //lakukan pencarian
                        String filterText = editTextCari.getText().toString();
                        if(filterText.contains("\"") ) {
                            Toast.makeText(HistoryMakananActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                        } else {
                            crashlytics.log("Filter - 3b : "+filterText);
                            // tampilkan search hasil
                            adapter.getFilter().filter(filterText);
                        }
                    }
                    // Returning true consumes Enter, so the field's default Enter handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });

    } // end method oncreate

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar's up arrow, enabled in onCreate, behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * The search of an Enter that showed an ad, run once the ad is gone or failed to show. A
     * filter containing a double quote is rejected with a toast and the list is left unchanged.
     * The same check guards all search paths.
     */
    private void saringSetelahIklan(String langkah) {
        // The text is read when the ad closes or fails, not when Enter was pressed.
        String filterText = editTextCari.getText().toString();
        if (filterText.contains("\"")) {
            Toast.makeText(HistoryMakananActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
        } else {
            // Fetches the Crashlytics instance again, because the crashlytics local from onCreate
            // is not in scope here.
            FirebaseCrashlytics.getInstance().log("Filter - " + langkah + " : " + filterText);
            // lakukan pencarian
            adapter.getFilter().filter(filterText);
        }
    }

    public void loadAd(){
        // Builds a fresh request on each call; this local shadows the banner's adRequest field.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so mInterstitialAd keeps its current value until one of the
        // callbacks below runs.
        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest, new  InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i("admob", loadAdError.getMessage());
                // After a failed load, due Enters search immediately until a later loadAd call
                // succeeds.
                mInterstitialAd = null;
            }
        });
    }

    // Membuat adapter untuk menampilkan listview dengan detail custom
    private class CustomAdapter extends ArrayAdapter<HashMap<String,String>> {
        /**
         * Used only to get the layout inflater in getView.
         */
        private final Context context;
        ViewHolder viewHolder;
        /**
         * hurufPertama, namaMakanan and hurufNow are scratch values for the header letter; each
         * getView call overwrites them before reading, so no value carries from one row to the
         * next.
         */
        private String hurufPertama = "";
        private String namaMakanan = "";
        private String hurufNow = "";

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String,String>> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        private class ViewHolder {
            TextView tv_list_histori_makanan;
            TextView tv_huruf_pertama_histori_makanan;
            FrameLayout adContainer;
            AdView adsView;
        }

        @Override
        public int getViewTypeCount() {
            return 2; //Count of different layouts
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view's tag, so the lookups by id run only
            // when a row is first inflated.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.tampil_search_histori_makanan, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.tv_list_histori_makanan = (TextView) view.findViewById(R.id.tv_list_histori_makanan);
                viewHolder.tv_huruf_pertama_histori_makanan = (TextView) view.findViewById(R.id.tv_huruf_pertama_histori_makanan);
                viewHolder.adContainer = (FrameLayout) view.findViewById(R.id.memory_ads_container);
                viewHolder.adsView = (AdView) view.findViewById(R.id.adsView);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String tampilan;
            // Row text is the name, an optional manufacturer, then the serving. For example, nama
            // "Nasi goreng", manufacturer "Merk A" and takaran "1 piring" give "Nasi goreng Merk
            // A, 1 piring"; without a manufacturer the result is "Nasi goreng, 1 piring". A
            // manufacturer is skipped when it is null, "" or a single space.
            if( dataMakanan.get(position).get("manufacturer") != null && !dataMakanan.get(position).get("manufacturer").equals(" ") && !dataMakanan.get(position).get("manufacturer").equals("") ){
                String takaranView = dataMakanan.get(position).get("takaran").trim();
                // The match ignores case, so "ukuran porsi" in any casing also triggers the cut.
                if (takaranView.toLowerCase().contains("Ukuran Porsi".toLowerCase()) ) {
                    // The text up to and including "Ukuran Porsi", plus any following colon and
                    // spaces, is dropped, e.g. "Ukuran Porsi: 1 mangkok" gives "1 mangkok".
                    tampilan = dataMakanan.get(position).get("nama").trim()+ " " + dataMakanan.get(position).get("manufacturer").trim() + ", "+ CustomMakananListActivity.buangUkuranPorsi(takaranView);
                } else {
                    tampilan = dataMakanan.get(position).get("nama").trim()+ " " + dataMakanan.get(position).get("manufacturer").trim() + ", "+ takaranView;
                }
            } else {
                String takaranView = dataMakanan.get(position).get("takaran").trim();
                if (takaranView.toLowerCase().contains("Ukuran Porsi".toLowerCase()) ) {
                    // Same cut as the manufacturer branch above.
                    tampilan = dataMakanan.get(position).get("nama").trim() + ", "+ CustomMakananListActivity.buangUkuranPorsi(takaranView);
                } else {
                    tampilan = dataMakanan.get(position).get("nama").trim() + ", "+ takaranView;
                }
            }

            // tampilkan hasilnya
            viewHolder.tv_list_histori_makanan.setText(tampilan);

            // Membuat fitur untuk menampilkan huruf depan dari listview local database
            namaMakanan = dataMakanan.get(position).get("nama").trim();
            // A header marks each place where the first letter differs from the previous row's.
            // For example, names "apel", "Anggur", "bakso" show A above row 0, nothing on row 1
            // since both give A after uppercasing, and B above row 2. Row 0 always gets a header
            // because hurufNow is empty there.
            hurufPertama = namaMakanan.substring(0,1).toUpperCase();
            hurufNow = position > 0 ? dataMakanan.get(position - 1).get("nama").trim().substring(0,1).toUpperCase() : "";

            // Tampilkan hanya jika huruf depan berbeda
            if(!hurufNow.equals(hurufPertama)) {
                hurufNow = hurufPertama;
                viewHolder.tv_huruf_pertama_histori_makanan.setText(hurufNow);
                viewHolder.tv_huruf_pertama_histori_makanan.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_huruf_pertama_histori_makanan.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public int getCount() {
            // dataMakanan is null only before onCreate loads it; publishResults always assigns the
            // non-null tempList.
            if (dataMakanan == null) {
                return 0;
            } else {
                return dataMakanan.size();
            }
        }

        @Override
        public Filter getFilter() {
            // Search atau filter dari db
            Filter filter = new Filter() {
                //Automatic on background thread
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList<HashMap<String,String>> tempList = new ArrayList<>();

                    // Matching ignores case: the query is lowercased here and each name is
                    // lowercased in the loop below.
                    charSequence = charSequence.toString().toLowerCase();
                    if (charSequence.length() == 0) {
                        // An empty query becomes the same key onCreate uses, and the loop below
                        // then keeps every row; typing "default_start" itself behaves the same
                        // way.
                        charSequence = "default_start";
                    }
                    MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                    // The repo is queried again with the lowercased text on every search. Its
                    // result is then narrowed in memory to rows whose nama contains that text,
                    // e.g. "nasi" keeps "Nasi Goreng" and "Bubur Nasi".
                    dataFull = makananRepo.getHistoriMakananList(String.valueOf(charSequence));

                    // jika tidak ada data, sembunyikan keyboard
                    if (dataFull.size() == 0) {
                        InputMethodManager imm = (InputMethodManager) HistoryMakananActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    } else {
                        for (int i = 0; i < dataFull.size(); i++) {
                            // filtering process
                            HashMap<String,String> filterableList = dataFull.get(i);
                            if (!charSequence.equals("default_start")) {
                                if (filterableList.get("nama").toLowerCase().contains(charSequence.toString())) {
                                    tempList.add(filterableList);
                                }
                            } else {
                                tempList.add(filterableList);
                            }
                        }
                    }
                    // A count of 0 covers both an empty repo result and no name match;
                    // publishResults uses it to choose the empty-state view.
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Both branches swap in the new rows and notify the adapter. They differ only
                    // in which of the list and the empty-state text is visible, and only a
                    // non-empty result hides the keyboard here.
                    if (filterResults.count == 0) {
                        dataMakanan = (ArrayList<HashMap<String,String>>) filterResults.values;
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                        tvMakananBelumAda.setVisibility(View.VISIBLE);
                    } else {
                        dataMakanan = (ArrayList<HashMap<String,String>>) filterResults.values;
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        tvMakananBelumAda.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) HistoryMakananActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }
            };
            return filter;
        }
    }
}
