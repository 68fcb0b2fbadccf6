/*
 * Shows the user's custom makanan entries from MakananRepo in a list, with a search box that
 * filters the list when Enter is pressed. Tapping a row opens EditCustomMakananActivity for that
 * entry's "id". The toolbar's add item leads to TambahMakananActivity, or to LoginActivity when no
 * Firebase user is signed in. A banner ad and an interstitial ad are shown unless the "noads"
 * preference is "ya". Enter presses are counted in SharedPreferences, and every kelipatan-th press
 * shows the interstitial before filtering. The filter replaces the shared dataMakanan field, which
 * the adapter's getCount and getView read, and loadAd fills mInterstitialAd asynchronously for the
 * Enter handler to use.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state that onCreate, the search listeners, the adapter's filter and the ad callbacks
 * all share; dataMakanan and mInterstitialAd change after onCreate and are read by later
 * callbacks.
 */
public class CustomMakananListActivity extends ActionBarList {

    AutoCompleteTextView editTextCari;
    CustomAdapter adapter;
    ListView listView;
    TextView tvMakananBelumAda;
    /**
     * Rows currently displayed. publishResults swaps in a new list, and the adapter reads this
     * field rather than the list first passed to ArrayAdapter, so a swap followed by
     * notifyDataSetChanged changes what the list shows.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    /**
     * Last raw result from MakananRepo in performFiltering, before the name-contains check is
     * applied.
     */
    ArrayList<HashMap<String, String>> dataFull;
    FirebaseAuth firebaseAuth;
    /**
     * One preferences file holds both the "noads" flag and the Enter-press counter.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Counts Enter presses in the search box. Because it is stored in preferences, the count
     * carries over between visits to this screen.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Defaults to "tidak" and is forwarded unchanged to TambahMakananActivity.
     */
    String remotePuasaMode = "tidak";
    AdView adView;
    AdRequest adRequest;
    /**
     * Null until loadAd's callback delivers an ad. It is set back to null after a failed load or
     * after the ad is dismissed, and the Enter handler checks for null before showing.
     */
    private InterstitialAd mInterstitialAd;
    FrameLayout adContainer;
    /**
     * Only the exact value "ya" turns the ads off. Any other stored value, including a missing
     * key, leaves them on.
     */
    private String noAds = "tidak";
    public static final String PREFS_KEY_NOADS = "noads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_makanan_list);

        /* Admob */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The interstitial request starts right away and does not wait for the initialization
        // callback, which is empty.
        loadAd();

        /* Crashlytics */
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        /* Inialisasi Firebase */
        firebaseAuth = FirebaseAuth.getInstance();

        /* Mendapatkan value dari activity sebelumnya */
        remotePuasaMode = getIntent().getStringExtra("remotePuasaMode");
        // The extra is missing when the caller did not set it. The fallback keeps the value
        // non-null so it can be forwarded later.
        if (remotePuasaMode == null){
            remotePuasaMode = "tidak";
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /* Get no ads boolean */
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");

        /* Adds */
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);
        // The banner becomes visible only when onAdLoaded fires. When ads are off, the whole
        // container is hidden instead of the AdView alone.
        if (!noAds.equals("ya")){
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                public void onAdLoaded(){
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        else{
            adContainer.setVisibility(View.GONE);
        }

        // "default_start" is the same key performFiltering uses for an empty search, so the first
        // list equals what clearing the search and pressing Enter produces.
        dataMakanan = new MakananRepo(getApplicationContext()).getCustomMakananList("default_start");

        listView = (ListView) findViewById(R.id.list);
        tvMakananBelumAda = findViewById(R.id.tvMakananBelumAda);
        // The adapter is built on dataMakanan, but getCount and getView read the field directly,
        // so later reassignments by the filter are picked up.
        adapter = new CustomAdapter(CustomMakananListActivity.this, R.layout.tampil_search_histori_makanan, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();

        editTextCari = findViewById(R.id.editTextCari);
        editTextCari.setLongClickable(false);
        editTextCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The right-hand icon becomes a close icon while there is text and a search icon
                // otherwise. The touch listener below treats taps on that icon as "clear".
                if (s.length() > 0) {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_close_black_24dp), null);
                } else {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_black_24dp), null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouch = false;

                // right drawable close
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose raw x lies within the right drawable's width from the view's
                    // right edge counts as a tap on the icon. Clearing the text restores the
                    // search icon through onTextChanged, but the list is not re-filtered until
                    // Enter is pressed. Returning true consumes the tap, and false lets normal
                    // editing go on.
                    if (event.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width())) {

                        editTextCari.setText("");
                        editTextCari.requestFocus();
                        onTouch = true;
                    }
                }
                return onTouch;
            }
        });

        /* Event enter keyboard */
        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press runs the search once. The
                // key-up and all other keys return false and get default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    Integer buildCount = settings.getInt(PREFS_KEY_BUILD, 0);
                    buildCount += 1;

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt(PREFS_KEY_BUILD, buildCount);
                    // commit writes synchronously, so the incremented count is stored before the
                    // modulo check uses it.
                    editor.commit();

                    // If jumlahKlik were 5, presses 5, 10 and 15 take the ad path and the other
                    // presses filter immediately.
                    Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                    Integer kelipatan;
                    // With ads off, the divisor is so large that the counter reaching a multiple
                    // of it is practically out of reach, so the search filters right away.
                    if (noAds.equals("ya")){
                        kelipatan = 999999999;
                    }
                    else{
                        kelipatan = jumlahKlik;
                    }

                    // If no ad is loaded when the count hits a multiple, the filter runs at once
                    // and the next chance comes only at the next multiple.
                    if (buildCount % kelipatan == 0) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(CustomMakananListActivity.this);

                            // The callback is attached right after show(). On this path the search
                            // filter runs from onAdDismissedFullScreenContent, so the list updates
                            // only after the user closes the ad, or from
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
                                    // The shown ad cannot be reused, so the reference is cleared
                                    // and a fresh one is requested for the next multiple.
                                    mInterstitialAd = null;
                                    loadAd();

                                    String cari = editTextCari.getText().toString();
                                    // A search containing a double quote is refused with a toast,
                                    // and the list keeps its current contents. The same check is
                                    // repeated in every Enter path.
                                    if (cari.contains("\"")){
                                        Toast.makeText(CustomMakananListActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        crashlytics.log("Filter - 1b : " + cari);
                                        adapter.getFilter().filter(cari);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
                                    // A failed show reuses the dismiss handler, so the search
                                    // still runs and a new ad is still requested.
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
                            // The ad is missing either because loadAd's callback has not arrived
                            // yet or because the last load failed.
                            Log.d("TAG", "The interstitial wasn't loaded yet.");

                            String cari = editTextCari.getText().toString();
                            if (cari.contains("\"")){
                                Toast.makeText(CustomMakananListActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                crashlytics.log("Filter - 2b : " + cari);
                                adapter.getFilter().filter(cari);
                            }
                        }
                    }
                    else{
                        String cari = editTextCari.getText().toString();
                        if (cari.contains("\"")){
                            Toast.makeText(CustomMakananListActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            crashlytics.log("Filter - 3b : " + cari);
                            adapter.getFilter().filter(cari);
                        }
                    }

                    // Consuming Enter keeps it from being passed on to the text field's default
                    // handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_diary_makanan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.add_makanan_baru){
            FirebaseUser user = firebaseAuth.getCurrentUser();

            // Without a signed-in user, this screen finishes and LoginActivity opens with
            // CLEAR_TOP.
            if (user == null){
                Toast.makeText(getApplicationContext(), "Anda harus login terlebih dahulu untuk menambah menu makanan baru !!", Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else{
                // remotePuasaMode is passed along so the add screen receives the same value this
                // screen got.
                Intent intent = new Intent(getApplicationContext(), TambahMakananActivity.class);
                intent.putExtra("remotePuasaMode", remotePuasaMode);
                startActivity(intent);
            }
        }

        // Every item, including ones handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /** The takaran text after "Ukuran Porsi" and any colon and spaces that follow it. */
    static String buangUkuranPorsi(String takaran) {
        // The match ignores case, and awal points just past the phrase. For "Ukuran Porsi : 2
        // buah", the substring is " : 2 buah" and the regex strips the leading run of colons and
        // whitespace, giving "2 buah". Callers call this only after checking that the phrase is
        // present.
        int awal = takaran.toLowerCase().indexOf("ukuran porsi") + "ukuran porsi".length();
        return takaran.substring(awal).replaceFirst("^[:\\s]+", "");
    }

    /**
     * Binds dataMakanan rows to tampil_search_histori_makanan views and supplies the Filter that
     * replaces dataMakanan.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        ViewHolder viewHolder;
        private String hurufPertama = "";
        private String namaMakanan = "";
        private String hurufNow = "";

        public CustomAdapter(final Context context,
                             final int textViewResourceId,
                             final ArrayList<HashMap<String, String>> allDataMaps) {
            super(context, textViewResourceId, allDataMaps);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Guards the case where a filter result left the field null, so the list shows no
            // rows.
            if (dataMakanan == null) {
                return 0;
            } else {
                return dataMakanan.size();
            }
        }

        @Override
        public int getItemViewType(final int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position,
                            View convertView,
                            final ViewGroup parent) {

            // Each row view is inflated once, and its child views are cached in a ViewHolder
            // stored as the tag. Recycled views reuse the tag and skip findViewById.
            if (convertView == null) {
                final LayoutInflater vi = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.tampil_search_histori_makanan,
                        parent,
                        false);

                viewHolder = new ViewHolder();
                viewHolder.tv_list_histori_makanan = convertView.findViewById(R.id.tv_list_histori_makanan);
                viewHolder.tv_huruf_pertama_histori_makanan = convertView.findViewById(R.id.tv_huruf_pertama_histori_makanan);
                viewHolder.ll_makanan = convertView.findViewById(R.id.ll_makanan);
                viewHolder.adContainer = convertView.findViewById(R.id.memory_ads_container);
                viewHolder.adsView = convertView.findViewById(R.id.adsView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String satuanDanNamaMakanan = "";
            String takaran = "";

            // A manufacturer counts only when it is non-null, not a single space and not empty. In
            // that case the text is "nama manufacturer, takaran", so nama "A", manufacturer "B"
            // and takaran "1 cup" give "A B, 1 cup".
            if (dataMakanan.get(position).get("manufacturer") != null
                    && !dataMakanan.get(position).get("manufacturer").equals(" ")
                    && !dataMakanan.get(position).get("manufacturer").equals("")){
                takaran = dataMakanan.get(position).get("takaran").trim();
                // This match ignores case. The text up to and including "Ukuran Porsi", plus any
                // following colon and spaces, is dropped. For example, "Ukuran Porsi: 1
                // mangkuk" becomes "1 mangkuk".
                if (takaran.toLowerCase().contains("Ukuran Porsi".toLowerCase())){
                    satuanDanNamaMakanan = dataMakanan.get(position).get("nama").trim() + " "
                            + dataMakanan.get(position).get("manufacturer").trim() + ", "
                            + buangUkuranPorsi(takaran);
                }
                else{
                    satuanDanNamaMakanan = dataMakanan.get(position).get("nama").trim() + " "
                            + dataMakanan.get(position).get("manufacturer").trim() + ", "
                            + takaran;
                }
            }
            else{
                // Without a manufacturer, the text is "nama, takaran", with the same "Ukuran
                // Porsi" stripping. takaran must be non-null here, as in the branch above, because
                // it is trimmed.
                takaran = dataMakanan.get(position).get("takaran").trim();
                if (takaran.toLowerCase().contains("Ukuran Porsi".toLowerCase())){
                    satuanDanNamaMakanan = dataMakanan.get(position).get("nama").trim() + ", "
                            + buangUkuranPorsi(takaran);
                }
                else{
                    satuanDanNamaMakanan = dataMakanan.get(position).get("nama").trim() + ", "
                            + takaran;
                }
            }

            viewHolder.tv_list_histori_makanan.setText(satuanDanNamaMakanan);

            namaMakanan = dataMakanan.get(position).get("nama").trim();
            // nama must be non-empty after trimming, because substring(0,1) needs at least one
            // character.
            hurufPertama = namaMakanan.substring(0,1).toUpperCase();
            // The letter header appears when this row's first letter differs from that of the
            // row at position - 1. The first row always shows it.
            hurufNow = position > 0
                    ? dataMakanan.get(position - 1).get("nama").trim().substring(0,1).toUpperCase() : "";
            // Headers depend only on the row above, so a letter gets one header only if the repo
            // returns rows ordered by name. For the names "Apel", "Anggur" and "Bayam", only rows
            // 0 and 2 show a header.
            if (!hurufNow.equals(hurufPertama)){
                hurufNow = hurufPertama;
                viewHolder.tv_huruf_pertama_histori_makanan.setText(hurufNow);
                viewHolder.tv_huruf_pertama_histori_makanan.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.tv_huruf_pertama_histori_makanan.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that a recycled view captures the current
            // position. The row's "id" goes to the edit screen, and this activity finishes, so the
            // list is rebuilt from onCreate when it is opened again.
            viewHolder.ll_makanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), EditCustomMakananActivity.class);
                    intent.putExtra("idnya", dataMakanan.get(position).get("id"));
                    startActivity(intent);
                    finish();
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call. Each one runs performFiltering and then
            // publishResults.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Both branches replace dataMakanan and refresh the adapter. An empty result
                    // hides the list and shows tvMakananBelumAda, while a non-empty one shows the
                    // list and closes the keyboard.
                    if (results.count == 0) {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                        tvMakananBelumAda.setVisibility(View.VISIBLE);
                    } else {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        adapter.notifyDataSetChanged();

                        listView.setVisibility(View.VISIBLE);
                        tvMakananBelumAda.setVisibility(View.GONE);

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
                    String cari = constraint.toString().toLowerCase();

                    if (cari.length() == 0) {
                        cari = "default_start";
                    }

                    MakananRepo db = new MakananRepo(getApplicationContext());
                    dataFull = db.getCustomMakananList(String.valueOf(cari));

                    // When the repo returns nothing, the keyboard is closed here and tempList
                    // stays empty, so publishResults takes its count-zero branch.
                    if (dataFull.size() == 0){
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                    else{
                        HashMap<String, String> map;
                        for (int i = 0; i < dataFull.size(); i++) {
                            map = dataFull.get(i);
                            if (!cari.equals("default_start")){
                                if (map.get("nama").toLowerCase().contains(cari.toString())) {
                                    tempList.add(map);
                                }
                            }
                            else{
                                tempList.add(map);
                            }
                        }
                    }

                    // count mirrors the size of the list, and publishResults branches on it.
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;

                    return filterResults;
                }
            };
        }

        /**
         * Caches the child views found when a row is inflated so that getView can rebind without
         * looking them up again.
         */
        private class ViewHolder {
            TextView tv_list_histori_makanan;
            TextView tv_huruf_pertama_histori_makanan;
            FrameLayout adContainer;
            AdView adsView;
            LinearLayout ll_makanan;
        }
    }

    /**
     * Requests an interstitial using the unit id from resources. It is called from onCreate and
     * again after each dismissed or failed-to-show ad, so an ad can be ready for the next trigger.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        String adUnitId = getResources().getString(R.string.unitID);

        // Loading is asynchronous, so mInterstitialAd may still be null when Enter is pressed. In
        // that case the Enter handler takes its no-ad branch.
        InterstitialAd.load(CustomMakananListActivity.this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("admob", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }
}
