/*
 * Brand search screen: lists manufacturers from MakananRepo with their product counts, filters
 * them by typed or spoken text and opens BrandProdukActivity for a tapped brand. The "noads"
 * preference controls ads: when it is "ya", the banner is hidden and the interstitial interval
 * becomes 999999999 presses. Each Enter press increments a stored counter, and on every
 * interval-th press an already loaded interstitial is shown before the search runs. Searching goes
 * through CustomAdapter's filter, which queries the repository again, saves the term as a "brand"
 * suggestion and replaces dataMakanan. The adapter and the item-click handler both read
 * dataMakanan.
 */
package com.evvodor.www.hitungkalori;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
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

public class CariBrandActivity extends ActionBarList {
    /**
     * build_count holds the number of Enter presses across visits. The key is also written
     * literally in the key listener, so both must stay the same.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_NAME = "HITUNG_KALORI";

    AutoCompleteTextView editTextCari;
    /**
     * dataMakanan holds the rows on screen. Each filter result replaces the whole list, and
     * getView, getCount and the item click all read it by position.
     */
    ArrayList<HashMap<String, String>> dataMakanan, dataFull;
    CustomAdapter adapter;

    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;
    LinearLayout ll_premium_ads;
    /**
     * Only "ya" counts as premium; the default keeps ads on.
     */
    private String noAds = "tidak";

    // Voice Search
    private static final int SPEECH_REQUEST_CODE = 0;
    /**
     * Stays null until a load succeeds, and is set back to null after a dismissal or a failed
     * load, so the Enter handler then searches at once.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_brand);

        //Iklan interstitial
        loadAd();
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);

        // premium
        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");

        adContainer = findViewById(R.id.memory_ads_container);

        // The banner loads only for non-premium users and becomes visible once an ad arrives.
        // Premium users get the whole ad container hidden instead.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // get rid of the card
            adContainer.setVisibility(View.GONE);
        }

        MakananRepo repo = new MakananRepo(getApplicationContext());
        // The initial list comes from the repository with an empty search term. An empty result
        // only shows a toast, and the screen stays open.
        dataMakanan = repo.getBrandList("");

        if(dataMakanan.size() == 0){
            Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }

        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter is given dataMakanan, but its getView and getCount read the activity field
        // directly. Reassigning that field in publishResults therefore changes what is shown.
        adapter = new CustomAdapter(this, R.layout.tampil_search_brand, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(getApplicationContext(), BrandProdukActivity.class);
                // Reads the current, possibly filtered, list so the position matches the tapped
                // row. The brand name goes to BrandProdukActivity under "brandnya".
                intent.putExtra("brandnya", dataMakanan.get(pos).get("manufacturer"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        editTextCari = (AutoCompleteTextView) findViewById(R.id.editTextCari);
        //Menonaktifkan copy paste
        editTextCari.setLongClickable(false);
        editTextCari.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The right-hand icon shows a close mark while there is text and a microphone when
                // the field is empty. The touch listener below uses the same empty test to choose
                // clearing or voice search.
                if (charSequence.length() > 0) {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_close_20), null);
                } else {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_keyboard_voice_20), null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Handle taps on the right icon (voice search or clear text)
        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose raw X lies within the right drawable's width from the
                    // field's right edge counts as a tap on that icon. Index 2 is the right
                    // drawable, so one must be set.
                    if (event.getRawX() >= editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width()) {
                        if (editTextCari.getText().length() == 0) {
                            displaySpeechRecognizer();
                        } else {
                            editTextCari.setText("");
                            editTextCari.requestFocus();
                        }
                        // Returning true consumes the release, so the field's own touch handling
                        // does not also act on a tap on the icon.
                        return true;
                    }
                }
                return false;
            }
        });

        // -----------------------------------------
        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Reacts only to the key-down of Enter, so one press runs the search once and not
                // again on key-up.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                    //Tambah counter klik
                    SharedPreferences sharedPrefs = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
                    // The counter persists across visits, and commit writes the new value
                    // synchronously.
                    Integer buildInt = sharedPrefs.getInt("build_count", 0);
                    buildInt++;

                    SharedPreferences.Editor edit = sharedPrefs.edit();
                    edit.putInt("build_count", buildInt);
                    edit.commit();

                    Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                    // This is the interstitial interval; premium raises it to 999999999, so the
                    // modulo is zero only at that press count. For example, an interval of 3 makes
                    // presses 3, 6 and 9 qualify. An interval of 0 would throw ArithmeticException
                    // at the modulo.
                    Integer showAds = jumlahKlik;
                    if (noAds.equals("ya")) {
                        showAds = 999999999;
                    }
                    if (buildInt % showAds == 0) {

                        if (mInterstitialAd != null) {
                            // On the ad path the search runs once the ad is dismissed, or at once
                            // when it fails to show.
                            mInterstitialAd.show(CariBrandActivity.this);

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
                                    // Cleared so the same ad is not shown again; loadAd then
                                    // fetches the next ad for a later qualifying press.
                                    mInterstitialAd = null;

                                    // Now we build the new interstitial ad
                                    loadAd();

                                    String filterNya = editTextCari.getText().toString();
                                    // Text containing a double quote never reaches the filter and
                                    // only shows a toast. All three search paths apply the same
                                    // check.
                                    if (filterNya.contains("\"")) {
                                        Toast.makeText(CariBrandActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The 1b, 2b and 3b tags in the crash log show which of
                                        // the three paths ran the filter.
                                        crashlytics.log("Filter - 1b : " + filterNya);
                                        adapter.getFilter().filter(filterNya);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
                                    // The search then runs as after a dismissed ad.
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
                            // With no ad loaded, the search runs immediately, and no new ad load
                            // is started here.
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            String filterNya = editTextCari.getText().toString();
                            if (filterNya.contains("\"")) {
                                Toast.makeText(CariBrandActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            } else {
                                crashlytics.log("Filter - 2b : " + filterNya);
                                adapter.getFilter().filter(filterNya);
                            }
                        }
                    } else {
                        // A press that does not hit the interval searches directly.
                        String filterNya = editTextCari.getText().toString();
                        if (filterNya.contains("\"")) {
                            Toast.makeText(CariBrandActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                        } else {
                            crashlytics.log("Filter - 3b : " + filterNya);
                            adapter.getFilter().filter(filterNya);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // -----------------------------------------

        // coba n' coba saya sajikan suggestion dari pencarian sebelumnya
        ArrayList<String> suggestion = repo.getSuggestion("brand");

        // Dropdown suggestions are earlier terms stored under "brand"; the filter records a term
        // each time a search finds rows.
        ArrayAdapter<String> adapterStr = new ArrayAdapter<String>(CariBrandActivity.this, android.R.layout.simple_dropdown_item_1line, suggestion);
        editTextCari.setAdapter(adapterStr);
    }

    // Trigger the speech recognizer.
    private void displaySpeechRecognizer() {
        // The free-form model asks the recognizer for general speech rather than a fixed set of
        // commands.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Start the activity, the intent will be populated with the speech text
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } else {

            // Reached when no installed app handles the recognition intent, so nothing is
            // launched.
            Toast.makeText(this,"Speech recognition tidak tersedia di perangkat ini.",Toast.LENGTH_SHORT).show();
        }
    }

    // This call when speech recognizer catch the speech and convert it to the text
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code is used. The top result goes straight to
        // the filter, skipping the Enter counter, the interstitial and the double-quote check.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {

            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            editTextCari.setText(spokenText);

            // Memproses filter otomatis saat hasil speech dikonfirmasi
            adapter.getFilter().filter(spokenText);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadAd() {
        // Each call builds its own request. The ad arrives asynchronously, and the callback stores
        // it in mInterstitialAd.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest,
                new InterstitialAdLoadCallback() {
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
                        // A failed load leaves the field null, so qualifying Enter presses search
                        // directly.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Draws each brand with its product count. Its filter queries the repository again instead of
     * narrowing the rows already in memory.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * One holder field is shared by all rows; getView reassigns it from the row's tag before
         * each use.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> data) {
            super(context, resource, data);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // reuse views
            if (rowView == null) {
                // Inflates a new row only when no recycled view is given. It tags the row with its
                // holder so reuse skips the findViewById lookups.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.tampil_search_brand, parent, false);

                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.brand = (TextView) rowView.findViewById(R.id.txtNamaBrand);
                viewHolder.jumlahProduk = (TextView) rowView.findViewById(R.id.txtBrandProduk);
                rowView.setTag(viewHolder);
            }

            // fill data
            viewHolder=(ViewHolder) rowView.getTag();

            String makanan = dataMakanan.get(position).get("manufacturer").toString();
            viewHolder.brand.setText(makanan);

            Integer jumlahProdukBrand;
            // "jumlah_brand" must hold integer text; otherwise Integer.valueOf throws
            // NumberFormatException.
            jumlahProdukBrand = Integer.valueOf(dataMakanan.get(position).get("jumlah_brand"));

            viewHolder.jumlahProduk.setText("Memiliki "+ jumlahProdukBrand + " produk (klik untuk melihat) -->");

            return rowView;
        }

        @Override
        public int getCount() {
            // Counts the activity's current list, not the list passed to the ArrayAdapter
            // constructor, so the count matches the rows after filtering.
            return dataMakanan.size();
        }

        private class ViewHolder{
            TextView brand, jumlahProduk;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each getFilter call. Android runs performFiltering on a
            // worker thread and publishResults on the UI thread.
            Filter masterFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    ArrayList<HashMap<String, String>> dataTmp = new ArrayList<>();

                    // Lowercasing the term lets the contains test below match lowercased
                    // manufacturer names regardless of case.
                    charSequence = charSequence.toString().toLowerCase();

                    final MakananRepo repo = new MakananRepo(getApplicationContext());
                    ArrayList<HashMap<String, String>> dataFull = repo.getBrandList(String.valueOf(charSequence));

                    // When the repository returns no rows, the results stay empty, a toast
                    // appears, the keyboard is hidden and the term is not saved as a suggestion.
                    if(dataFull.size() == 0){
                        Toast.makeText(CariBrandActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) CariBrandActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }else{
                        String memoryCari = String.valueOf(charSequence).trim();

                        // Saves the trimmed term under "brand"; onCreate loads these terms into
                        // the dropdown.
                        repo.updateQuerySearch(memoryCari, "brand");

                        for (int i = 0; i < dataFull.size(); i++) {
                            HashMap<String, String> hasilPencarian = dataFull.get(i);

                            // An empty term keeps every row. Otherwise a row stays when its
                            // lowercased manufacturer contains the term; for example, "ab" keeps
                            // "Abc" and drops "Xyz".
                            if (charSequence.length() == 0) {
                                // If the charSequence is empty, take the full list
                                dataTmp.add(hasilPencarian);
                            } else if (hasilPencarian.get("manufacturer").toLowerCase().contains(charSequence.toString())) {
                                // Search matching strings
                                dataTmp.add(hasilPencarian);
                            }
                        }
                    }

                    results.count = dataTmp.size();
                    results.values = dataTmp;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Both branches replace the list on screen, so a search with no matches
                    // empties it. Only a non-empty result moves focus to the dummy layout and
                    // hides the keyboard.
                    if (filterResults.count == 0){
                        // Jika tidak ada pencarian
                        dataMakanan = (ArrayList<HashMap<String, String>>) filterResults.values;
                        notifyDataSetChanged();
                    } else {
                        dataMakanan = (ArrayList<HashMap<String, String>>) filterResults.values;
                        notifyDataSetChanged();

                        LinearLayout dummyLayout = (LinearLayout) findViewById(R.id.dummy_id);
                        dummyLayout.requestFocus();

                        // menutup keyboard dan menampilkan highlight
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }
            };
            return masterFilter;
        }
    }

}
