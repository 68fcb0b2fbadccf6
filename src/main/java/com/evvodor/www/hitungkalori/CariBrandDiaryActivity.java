/*
 * Shows a searchable list of food brands for one diary date and diary type, and opens
 * BrandProdukDiaryActivity for the brand the user taps. The list starts from
 * MakananRepo.getBrandList(""). Typed, spoken or Enter-triggered text goes through the adapter's
 * filter, which queries the repo again and replaces dataMakanan; getView, getCount and the item
 * click all read that shared field. The nine frag* strings and the date/type extras are copied
 * from the incoming intent and passed on unchanged. Unless the stored "noads" preference is "ya",
 * a banner is shown, and on every nth Enter a preloaded interstitial appears before the filter
 * runs from its callback.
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
import androidx.appcompat.widget.Toolbar;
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

/**
 * Screen for picking a brand; each row shows the brand name and its product count, and tapping a
 * row hands the brand plus the caller's diary context to the product list.
 */
public class CariBrandDiaryActivity extends ActionBarList
{

    /** Fields **/
    CustomAdapter adapter;
    /**
     * Rows currently shown. Each map needs a "manufacturer" and a numeric "jumlah_brand" value.
     * The field is replaced by each filter result, so list positions always refer to the latest
     * result.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    /**
     * Read from the "datenya" and "jenisnya" extras and only forwarded to the product screen.
     */
    String tanggalTerpilih, jenisDiary;
    AutoCompleteTextView editTextCari;
    /**
     * Raw repo result of the latest filter query, before the case-insensitive manufacturer check
     * is applied.
     */
    ArrayList<HashMap<String, String>> dataFull;
    /***/

    /** Speech Recognizer */
    private static final int SPEECH_REQUEST_CODE = 0;
    /***/

    /** Other Fields **/
    String showBottomNav = "tidak";
    /***/

    /** Admob Fields */
    AdView adView;
    /**
     * Built once in onCreate for the banner; loadAd builds its own request for the interstitial.
     */
    AdRequest adRequest;
    /**
     * Null until a load succeeds, and set back to null after a dismissal, a failed show or a
     * failed load. When it is null, the Enter handler filters at once instead of showing an ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * "ya" turns ads off. Loaded from preferences in onCreate; any other value keeps ads on.
     */
    private String noAds = "tidak";
    /*** End Fields  **/

    /** Remote Config Fields */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_REMOTE_PRICE  = "remote_price";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD  = "build_count";
    /**
     * Only remotePrice has an initial value here. remotePuasaMode is set in onCreate and becomes
     * "tidak" when the extra is absent. remotePrice equal to "tipe1" picks UpgradeMemberActivity;
     * any other value picks UpgradeMemberOldActivity.
     */
    String remotePuasaMode,remotePrice = "tipe1";
    /*** End Fields  **/

    /** Premium Layout Ads, Native Ads */
    FrameLayout adContainer;
    LinearLayout ll_premium_ads;
    /*** End Fields  **/

    /** Make Sure Fragment Value tidak berubah **/
    private String fragTotalCarbAll = "";
    /**
     * These strings are overwritten in onCreate by getStringExtra, which yields null for a missing
     * key, so the "" defaults do not survive. They are then passed unchanged to the next screen.
     */
    private String fragTotalProtAll = "";
    private String fragTotalFatAll = "";
    private String fragLimitCarb = "";
    private String fragLimitProt = "";
    private String fragLimitFat = "";
    private String fragTotalAll = "";
    private String fragTotalKegiatan = "";
    private String fragLimitKebutuhanKalori = "";
    /**** ****/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById below; the filter later also looks up
        // R.id.dummy_id in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_brand_diary);

        final Toolbar toolbar = (androidx.appcompat.widget.Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);

        // Mode 0 is MODE_PRIVATE; the Enter handler opens the same "HITUNG_KALORI" file to keep
        // its press counter.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        noAds  = settings.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");
        adContainer = findViewById(R.id.memory_ads_container);
        ll_premium_ads = findViewById(R.id.ll_premium_ads);

        /** Load Ads ada yang perlu AdContainer di visibility Gone, dan ada juga yg atifkan Ads, di kondisi If/Else. Tergantung mana yang diload dlu */
        if (! noAds.equals("ya")) {
            // The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves
            // no empty ad slot.
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    /** Single Ads */
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
           // With ads off, the whole container is removed from layout, including the premium
           // prompt inside it.
           adContainer.setVisibility(View.GONE);
        }

        /** Untuk yang belum Member, langsung saja ke Layout pembayaran */
        ll_premium_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches lead to an upgrade screen. The stored remotePrice value only
                // decides which one opens.
                if(remotePrice.equals("tipe1")) {
                    Intent i = new Intent(CariBrandDiaryActivity.this, UpgradeMemberActivity.class);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(CariBrandDiaryActivity.this, UpgradeMemberOldActivity.class);
                    startActivity(i);
                }
            }
        });

        /** Start message custom log */
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // Extras from the diary screen; the adds and reads use the same key names that the click
        // listener forwards.
        Intent i = getIntent();
        tanggalTerpilih = i.getStringExtra("datenya");
        jenisDiary = i.getStringExtra("jenisnya");
        remotePuasaMode = i.getStringExtra("remotePuasaMode");
        showBottomNav = i.getStringExtra("showBottomNav");
        // Defaulted so the forwarded puasa mode is never null; showBottomNav has no such default.
        if(remotePuasaMode == null)
        {
            remotePuasaMode = "tidak";
        }

        /** Merge Value */
        fragTotalCarbAll = i.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = i.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = i.getStringExtra("fragTotalFatAll");
        fragLimitCarb = i.getStringExtra("fragLimitCarb");
        fragLimitProt = i.getStringExtra("fragLimitProt");
        fragLimitFat = i.getStringExtra("fragLimitFat");
        fragTotalAll = i.getStringExtra("fragTotalAll");
        fragTotalKegiatan = i.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = i.getStringExtra("fragLimitKebutuhanKalori");
        /** End Merge Value */

        final MakananRepo repoMakanan = new MakananRepo(getApplicationContext());
        // Called with an empty filter for the first, unfiltered list. Typed text later goes
        // through the same query, lowercased.
        dataMakanan = repoMakanan.getBrandList("");

        // An empty table still gets an empty adapter; the toast is only a notice.
        if(dataMakanan.size() ==  0)
        {
            Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }

        ListView listView = findViewById(R.id.list);
        // The adapter is given dataMakanan, but its getCount and getView read the field directly,
        // so replacing the field in publishResults is what changes the visible rows.
        adapter = new CustomAdapter(CariBrandDiaryActivity.this, R.layout.tampil_search_brand, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Reads the current dataMakanan, so after filtering, a position maps to the
                // filtered row and not to the original list.
                String mBrand = dataMakanan.get(position).get("manufacturer");

                // The extras mirror the ones read in onCreate, so the product screen gets the same
                // date, type and totals this screen received.
                Intent i = new Intent(getApplicationContext(), BrandProdukDiaryActivity.class);
                i.putExtra("brandnya", mBrand);
                i.putExtra("datenya", tanggalTerpilih);
                i.putExtra("jenisnya", jenisDiary);
                i.putExtra("showBottomNav", showBottomNav);
                i.putExtra("remotePuasaMode", remotePuasaMode);

                /** Merge Value Tambahan untuk Makanan dan Olahraga Agar data tidak hilang */
                i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                i.putExtra("fragTotalProtAll", fragTotalProtAll);
                i.putExtra("fragTotalFatAll", fragTotalFatAll);
                i.putExtra("fragLimitCarb", fragLimitCarb);
                i.putExtra("fragLimitProt", fragLimitProt);
                i.putExtra("fragLimitFat", fragLimitFat);
                i.putExtra("fragTotalAll", fragTotalAll);
                i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                /** End Merge Value Makanan dan Olahraga */

                startActivity(i);
                // Must follow startActivity to apply the slide animation to this transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // Preloads the interstitial whether or not ads are off. With noAds "ya", the show branch
        // is only reached when the counter is a multiple of 999999999.
        loadAd();

        editTextCari = (AutoCompleteTextView) findViewById(R.id.editTextCari);
        // Long-press is disabled, which also blocks the text selection menu for this field.
        editTextCari.setLongClickable(false);

        editTextCari.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The right-hand icon is a clear button while there is text and a microphone when
                // the field is empty; the touch listener relies on this to decide what a tap on it
                // means.
                if (s.length() > 0)
                {
                    // change the drawable to show Clear button
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null,
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_close_20), null);
                }
                else
                {
                    // change the drawable to show Voice Search button
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null,
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_keyboard_voice_20), null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        editTextCari.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, MotionEvent event)
            {
                // Index 2 of getCompoundDrawables is the right drawable (order: left, top, right,
                // bottom).
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Counts a release as an icon tap when its raw X lies in the rightmost strip
                    // as wide as the right drawable's bounds.
                    if (event.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        // An empty field starts voice input, matching the microphone icon;
                        // otherwise the clear icon wipes the text. Clearing does not refilter the
                        // list.
                        if (editTextCari.getText().length() == 0)
                        {
                            displaySpeechRecognizer();
                        }
                        else
                        {
                            editTextCari.setText("");
                            editTextCari.requestFocus();
                        }

                        // Consuming the event keeps the field's own touch handling from moving the
                        // cursor on an icon tap.
                        return true;
                    }
                }

                // Touches outside the icon, and other actions, fall through to normal editing.
                return false;
            }
        });

        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter counts, so each press raises the counter once.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER))
                {
                    /** Jika masuk kesini, maka hitung jumlah redundant editText agar tidak selalu tampil iklannya  */
                    final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    // The counter is persisted across launches. For example, a stored 4 becomes 5
                    // and is written back before it is tested.
                    Integer buildCount = prefs.getInt(PREFS_KEY_BUILD, 0) + 1;
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt(PREFS_KEY_BUILD, buildCount);
                    // commit writes synchronously, so the new count is stored before an ad can
                    // take over the screen.
                    edit.commit();

                    // With ads on, this resource sets how many Enter presses separate
                    // interstitials.
                    Integer jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
                    Integer klikMax;

                    if(noAds.equals("ya"))
                    {
                        klikMax = 999999999;
                    }
                    else
                    {
                        klikMax = jumlahKlik;
                    }

                    // If jumlahKlik were 5, presses 5, 10, 15 and so on reach the ad branch, and
                    // every other press filters directly. With noAds "ya", only count 999999999
                    // and its multiples would qualify.
                    if (buildCount % klikMax == 0)
                    {
                        // When an ad is ready, filtering waits for the callbacks below so the list
                        // updates only after the ad is gone or has failed to show.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(CariBrandDiaryActivity.this);

                            // When the ad is shown, this Enter is filtered only in
                            // onAdDismissedFullScreenContent. If the ad fails to show, it is
                            // filtered in onAdFailedToShowFullScreenContent instead.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                            {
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
                                    // Cleared so the same ad is not shown twice; loadAd then
                                    // fetches the next one for a later qualifying press.
                                    mInterstitialAd = null;
                                    /** Reload Ads */
                                    loadAd();

                                    /** Untuk supaya bisa ditambah dengan == 0, kan ini onAdDismissed aja ya, jd diletakkan disini juga */
                                    saringSetelahIklan("1b");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
                                    mInterstitialAd = null;
                                    // A failed show still runs the filter, so this Enter is not
                                    // lost.
                                    saringSetelahIklan("4b");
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
                            // An ad press with nothing loaded behaves like a normal press, logged
                            // as "2b".
                            Log.d("TAG", "The interstitial wasn't loaded yet.");

                            String filterValue = editTextCari.getText().toString();
                            // Text containing a double quote only triggers a warning and is never
                            // filtered here.
                            if (filterValue.contains("\""))
                            {
                                Toast.makeText(CariBrandDiaryActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                /** Start Log */
                                crashlytics.log("Filter - 2b : " + filterValue);
                                /** Cara ini adalah untuk 1 editText */
                                adapter.getFilter().filter(filterValue);
                            }
                        }
                    }
                    else
                    {
                        // Press that is not a multiple of the limit: filtered at once and logged
                        // as "3b".
                        String filterValue3 = editTextCari.getText().toString();
                        if (filterValue3.contains("\""))
                        {
                            Toast.makeText(CariBrandDiaryActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            /** Start Log */
                            crashlytics.log("Filter - 3b : " + filterValue3);
                            adapter.getFilter().filter(filterValue3);
                        }
                    }

                    // Returning true consumes Enter, so the field does not also handle it.
                    return true;
                }

                return false;
            }
        });

        // Dropdown suggestions come from stored brand searches; performFiltering records new ones
        // via updateQuerySearch with the same "brand" category.
        ArrayList<String> suggestion = repoMakanan.getSuggestion("brand");
        ArrayAdapter<String> adapterstr=new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line,suggestion);
        editTextCari.setAdapter(adapterstr);
    }

    /** Untuk Speech Recognizer */
    private void displaySpeechRecognizer()
    {
        // Free-form model, so any spoken phrase is accepted as search text.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Starting the intent only when an activity resolves it avoids ActivityNotFoundException
        // on devices without speech recognition.
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }
        else
        {
            Toast.makeText(this, "Speech recognition tidak tersedia di perangkat ini.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Cancelled or failed recognitions leave the text and list unchanged.
        if ((requestCode == SPEECH_REQUEST_CODE) && (resultCode == RESULT_OK))
        {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is used. It is set and filtered directly, bypassing the
            // quote check and the Enter counter.
            String spokenText = results.get(0);

            editTextCari.setText(spokenText);
            adapter.getFilter().filter(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Adapter whose row count and row data come from the activity's dataMakanan field instead of
     * the list stored by ArrayAdapter, with a filter that queries the repository again.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>>
    {
        private final Context context;
        /**
         * Holder for the row currently being bound; reset on every getView call.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data)
        {
            super(context, layoutResourceId, data);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // New rows inflate the layout once and cache their two TextViews in the tag; recycled
            // rows reuse that cache.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_search_brand, parent, false);

                viewHolder.brand = (TextView) convertView.findViewById(R.id.txtNamaBrand);
                viewHolder.jumlahProduk = (TextView) convertView.findViewById(R.id.txtBrandProduk);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Bind data to secondary view.
            viewHolder.brand.setText(dataMakanan.get(position).get("manufacturer").toString());

            // The count is parsed from the map, so a missing or non-numeric "jumlah_brand" throws
            // NumberFormatException while binding.
            Integer jumlahBrandDB = Integer.valueOf(dataMakanan.get(position).get("jumlah_brand"));
            viewHolder.jumlahProduk.setText("Memiliki " + jumlahBrandDB + " produk (klik untuk melihat) -->");

            return convertView;
        }

        @Override
        public int getCount()
        {
            // Reading the field keeps the row count in step with whatever publishResults last
            // stored.
            return dataMakanan.size();
        }

        /**
         * A new Filter is built on every call, so each Enter, voice result or ad callback creates
         * its own instance.
         */
        public android.widget.Filter getFilter()
        {
            android.widget.Filter filter = new android.widget.Filter()
            {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Both branches replace the rows and refresh. Only a non-empty result also
                    // moves focus to the dummy layout and hides the keyboard; for no database
                    // rows, performFiltering has already hidden it.
                    if (results.count == 0)
                    {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();
                    }
                    else
                    {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();

                        // Focus goes to this view so the search field loses focus along with the
                        // keyboard.
                        final LinearLayout dummy = (LinearLayout) findViewById(R.id.dummy_id);
                        dummy.requestFocus();
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence filterValue) {

                    FilterResults filterResults = new FilterResults();

                    /** Start Set value */
                    final ArrayList<HashMap<String, String>> FilteredArrayData = new ArrayList<>();
                    // Lowercased once; the same text serves the repo query, the saved search and
                    // the substring check.
                    CharSequence filterString = filterValue.toString().toLowerCase();

                    final MakananRepo repoFilter = new MakananRepo(getApplicationContext());

                    // The repository does the first narrowing with the lowercased text; the loop
                    // below checks each row again.
                    dataFull = repoFilter.getBrandList(String.valueOf(filterString));

                    // With no rows, the loop is skipped and an empty list is returned, which
                    // clears the screen.
                    if(dataFull.size() == 0)
                    {
                        Toast.makeText(CariBrandDiaryActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();

                        /** hide Keyboard */
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                    else
                    {
                        String queryValue = String.valueOf(filterString);

                        /** Ini perintah word suggestion */
                        repoFilter.updateQuerySearch(queryValue.trim(), "brand");

                        for (int i = 0; i < dataFull.size(); i++)
                        {
                            HashMap<String, String> mapping = dataFull.get(i);

                            // Empty text keeps every row. Otherwise the lowercased manufacturer
                            // must contain the text, e.g. filter "al" keeps "Brand Alpha" ("brand
                            // alpha" contains "al").
                            if (filterString.length() == 0) {
                                FilteredArrayData.add(mapping);
                            } else if (mapping.get("manufacturer").toLowerCase().contains(filterString.toString())) {
                                FilteredArrayData.add(mapping);
                            }
                        }
                    }
                    /** End Start Set value */

                    filterResults.count = FilteredArrayData.size();  // ---> next call is notifyDataSetChanged in publishResult
                    // The count set above is what publishResults tests to decide whether to hide
                    // the keyboard.
                    filterResults.values = FilteredArrayData;

                    /** Return Value Agar dapat didisplay di list View */
                    return filterResults;
                }
            };

            return filter;
        }

        /** private view holder class */
        private class ViewHolder
        {
            TextView brand;
            TextView jumlahProduk;
        }
    }

    /**
     * The filter of an Enter that showed an ad, run once the ad is gone or failed to show. A
     * filter containing a double quote is never passed to the adapter from the Enter path. The
     * same check is repeated in every branch and each one must stay in step.
     */
    private void saringSetelahIklan(String langkah)
    {
        // Uses the text present when the callback fires, not at the Enter press. The label tells
        // the logs which callback ran: "1b" for dismissed, "4b" for failed to show.
        String filterValue = editTextCari.getText().toString();
        if (filterValue.contains("\""))
        {
            Toast.makeText(CariBrandDiaryActivity.this, "Filter brand tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            /** Start Log */
            FirebaseCrashlytics.getInstance().log("Filter - " + langkah + " : " + filterValue);
            adapter.getFilter().filter(filterValue);
        }
    }

    public void loadAd() {

        // A fresh request for each interstitial load, separate from the banner's field.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit comes from the unitID string resource. The result arrives later through the
        // callback, so mInterstitialAd stays as it was until then.
        InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // From here, the next qualifying Enter can show this ad.
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        // A failed load leaves the field null, so qualifying presses filter
                        // directly until a later loadAd succeeds.
                        mInterstitialAd = null;
                    }
                });
    }

}
