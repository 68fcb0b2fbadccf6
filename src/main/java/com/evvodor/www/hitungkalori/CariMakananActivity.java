/*
 * Runs a food search screen: a keyword from the launching intent selects rows from MakananRepo,
 * which are shown in a swipeable list with a macro pie chart per row, and typing, voice or a save
 * re-runs the search through the adapter's Filter. Banner ads, the AI daily quota and the
 * quota-limit sheet depend on the "noads" preference read in onCreate. When a keyword is present,
 * a server request for similar keywords may add clickable suggestions, each of which restarts this
 * screen with that keyword. An empty result shows a no-results panel whose "Check with AI" path
 * runs quota check, input sheet, AI request, then an estimate or similar-items sheet, and ends by
 * saving locally and uploading a candidate. The dataMakanan list, the aiDialogShowing guard and
 * the per-day aiUsedToday counter are shared across these paths, and nearly every step reports a
 * Firebase Analytics event through logSearchEvent.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search activity built on ActionBarList, which supplies setListAdapter; the list, AI panel,
 * dialogs and analytics all live in this one class and share its fields.
 */
public class CariMakananActivity extends ActionBarList {
    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;
    /**
     * Rows currently displayed, each a map with keys such as nama, manufacturer, takaran, kalori,
     * lemak, karb, protein, persen_karb, persen_lemak, persen_prot and takaranLain. CustomAdapter
     * reads this field directly, and the Filter replaces it, so it must be reassigned rather than
     * mutated in place.
     */
    ArrayList<HashMap<String, String>> dataMakanan;

    /**
     * Raw repo result of the most recent performFiltering call; its rows are copied into a fresh
     * list before being published.
     */
    ArrayList<HashMap<String, String>> dataFull;

    /**
     * Assigned at the very start of onCreate; logSearchEvent checks it for null, so events fired
     * before that point are silently dropped.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * dummy_id takes the initial focus so the search box does not start focused.
     */
    LinearLayout ll_similar_keyword, dummy_id ;
    TextView tv_similar_keyword;
    /**
     * The search box is display-only here: a tap leaves for another screen, and the text is set by
     * the keyword, the placeholder animation, voice results or a saved food.
     */
    AutoCompleteTextView editTextCari;
    ImageButton ib_barcode_scan;
    CustomAdapter adapter;
    ImageView iv_back_search;

    // nama file SharedPreferences
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * A stored value of "ya" marks an ad-free user; anything else, including the default "tidak",
     * keeps ads on and the lower AI limit.
     */
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Read once in onCreate from PREFS_KEY_NOADS; it decides banner visibility, the AI daily limit
     * (10 versus 3) and the wording and buttons of the limit sheet.
     */
    private String noAds = "tidak";

    /**
     * Taken from the intent extra "keyword" and may be null; null means the default list and the
     * placeholder animation, while a non-null but blank value still triggers the similar-keyword
     * request.
     */
    private String keyword = "";


    /* * * * * * *
     ADMOD - INTERSTISIAL
     * * * * * * */

    //membuat interstitial ads
    private InterstitialAd mInterstitialAd;

    // Key untuk SharedPreferences untuk identifikasi user
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    public static final String PREFS_ACQUIRED_FATSECRET = "secret_acquired";
    public static final String PREFS_SECRET_FATSECRET = "secret_key";

    // Variabel untuk menyimpan status acquire
    private String secret_fatsecret = "";
    private String date_acquired_fatsecret = "";
    private int selisihHari = 0;
    private int selisihJam = 0;


    // buat voice search
    private static final int SPEECH_REQUEST_CODE = 0;

    // AI Assist (No Result)
    private View noResultsPanel;
    /**
     * Set true when the AI input sheet opens and cleared when a flow ends (missing endpoint, no or
     * unusable result, error, sheet dismissal, or any save); while true, maybeOfferAi and
     * showAiInputDialog return early.
     */
    private boolean aiDialogShowing = false;
    /**
     * Compared against the lower-cased, trimmed keyword in maybeOfferAi; it starts empty, and
     * blank keywords return before the comparison, so the first real keyword is always treated as
     * new.
     */
    private String lastAiPromptKeyword = ""; // mencegah spam popup berulang untuk keyword sama

    // Kuota AI harian yang sudah terpakai
    private int aiUsedToday = 0;


    /**
     * The order here matters: noAds must be read before the banner decision and before loadAiUsage
     * computes the limit, dataMakanan must be loaded before the adapter is built, and
     * noResultsPanel must exist before its query and quota labels are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_makanan);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Fired right after the analytics instance is assigned, so the screen-view event is not
        // dropped by the null check in logSearchEvent.
        logSearchEvent("food_search_screen_view");

        // AdS request
        loadAd(); //interstitial ads

        // setuf crashlitycs
        FirebaseCrashlytics.getInstance();


        // Ambil SharedPreferences
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Baca noads
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");


        // Kirim data noads ke firebase
        Bundle params = new Bundle();
        // The stored Indonesian flag is reported as "yes" or "no".
        params.putString("no_ads", "ya".equals(noAds) ? "yes" : "no");
        logSearchEvent("food_search_ads_state", params);


        //request untuk banner ads
        adRequest = new AdRequest.Builder().build();

        adView = (com.google.android.gms.ads.AdView)findViewById(R.id.adsView);
        adContainer = (FrameLayout)findViewById(R.id.memory_ads_container);

        // Only users whose flag is not "ya" request a banner; the AdView is revealed only once an
        // ad actually loads, and ad-free users have the whole container removed from layout.
        if (!noAds.equals("ya")) {
            logSearchEvent("food_search_banner_load_requested");
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    logSearchEvent("food_search_banner_loaded");
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            logSearchEvent("food_search_banner_hidden_premium");
            adContainer.setVisibility(View.GONE);
        }

        // back di search bar
        iv_back_search = (ImageView)findViewById(R.id.iv_back_search);
        // The back arrow in the search bar behaves exactly like the system back action.
        iv_back_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSearchEvent("food_search_back_clicked");
                onBackPressed();
            }
        });

        // mengambil keyword dari activity sebelumnya
        ll_similar_keyword = (LinearLayout)findViewById(R.id.ll_similar_keyword);
        tv_similar_keyword = (TextView) findViewById(R.id.tv_similar_keyword);


        // getStringExtra returns null when the extra is absent, and that null is what later
        // selects the default list.
        Intent i = getIntent();
        keyword = i.getStringExtra("keyword");

        // Null keywords are logged as an empty string with length 0 and has_keyword "no", so the
        // event parameters are never null.
        Bundle searchInitBundle = new Bundle();
        searchInitBundle.putString("keyword", keyword != null ? keyword : "");
        searchInitBundle.putInt("keyword_length", keyword != null ? keyword.trim().length() : 0);
        searchInitBundle.putString("has_keyword", keyword != null && !keyword.trim().isEmpty() ? "yes" : "no");
        logSearchEvent("food_search_keyword_received", searchInitBundle);

        // ambil nilai dari server berdasarkan keyword yang mirip, kalau datanya sudah pernah diupdate
        if (keyword != null) {
            // Runs for any non-null keyword, including a blank one, and independently of whether
            // the local search finds anything.
            logSearchEvent("food_search_sim_kw_req_start", searchInitBundle);
            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
            String urlSimilarKeyword = "";
            // The endpoint comes from the urlupdate and token string resources, and the keyword is
            // URL-encoded as UTF-8 so spaces and symbols survive the query string. If building
            // throws, urlSimilarKeyword keeps its initial value and the request is still created.
            try {
                urlSimilarKeyword = getString(R.string.urlupdate) + "/update/getMakananKeyword.php?"
                        + "token=" + getString(R.string.token)
                        + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
            }catch (Exception e){
                e.printStackTrace();

            }

            // Volley delivers both callbacks on the main thread after onCreate has returned, so by
            // then dataMakanan has been assigned and views can be touched directly.
            StringRequest strReq = new StringRequest(Request.Method.GET, urlSimilarKeyword,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            logSearchEvent("food_search_sim_kw_resp");
                            try {

                                // The body "0" means the server has nothing for this keyword; in
                                // that case the suggestion row keeps its layout state.
                                if (!response.equals("0")) {
                                    // bila ada data baru
                                    JSONArray json = new JSONArray(response);


                                    // Suggestions appear only when the server sent at least one
                                    // keyword and fewer than 3 local rows are currently shown, so
                                    // a well-matched search is not cluttered.
                                    if (json.length() > 0 && dataMakanan.size()<3 ) {
                                        // Tampilkan daftar rekomendasi
                                        Bundle similarBundle = new Bundle();
                                        similarBundle.putInt("similar_count", json.length());
                                        similarBundle.putInt("current_result_count", dataMakanan != null ? dataMakanan.size() : 0);
                                        logSearchEvent("food_search_similar_keyword_shown", similarBundle);
                                        ll_similar_keyword.setVisibility(View.VISIBLE);
                                        // This local shadows the keyword field and accumulates the
                                        // joined suggestion text.
                                        String keyword = "";
                                        ArrayList<HashMap<String, String>> dataKategori = new ArrayList<HashMap<String, String>>();
                                        for(int i=0; i<json.length(); i++){
                                            HashMap<String, String> ChildData = new HashMap<String, String>();
                                            JSONObject mJson = json.getJSONObject(i);
                                            ChildData.put("keyword", mJson.getString("keyword"));
                                            dataKategori.add(ChildData);
                                            // Each keyword is followed by ", ", so the loop leaves
                                            // a trailing separator that is cut off below.
                                            keyword += mJson.getString("keyword") + ", ";

                                        }
                                        // Removes the final ", ". Example: for "soto" and "sate"
                                        // the text is "soto, sate, " (12 chars), and substring(0,
                                        // 10) gives "soto, sate". An empty array never reaches
                                        // here because of the length check above.
                                        keyword = keyword.substring(0,keyword.length()-2);

                                        SpannableString ss = new SpannableString(keyword);

                                        ClickableSpan clickableSpan = new ClickableSpan() {
                                            @Override
                                            public void onClick(View textView) {
                                                startActivity(new Intent(CariMakananActivity.this, UserAgreementActivity.class));
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                super.updateDrawState(ds);

                                            }
                                        };
                                        // tiap keyword dibuat bisa diklik, dipisah ", "
                                        int posisiAwal = 0;
                                        // Spans are placed by walking the same order used to build
                                        // the text. Example: "soto" gets span 0..4, the start then
                                        // moves by 4 + 2 for the separator, and "sate" gets 6..10.
                                        // Each span carries its own keyword for myClickableSpan.
                                        for(int i=0; i<dataKategori.size(); i++){
                                            String kwString = dataKategori.get(i).get("keyword");
                                            ss.setSpan(new myClickableSpan(dataKategori.get(i).get("keyword")), posisiAwal, posisiAwal + kwString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            posisiAwal += kwString.length() + 2;
                                        }


                                        // LinkMovementMethod is what routes taps on the text to
                                        // the ClickableSpans; without it the suggestions render
                                        // but do nothing.
                                        tv_similar_keyword.setText(ss);
                                        tv_similar_keyword.setMovementMethod(LinkMovementMethod.getInstance());

                                    } else {
                                        // Hidden when the server list is empty or when 3 or more
                                        // local results are already shown.
                                        logSearchEvent("food_search_similar_keyword_hidden");
                                        ll_similar_keyword.setVisibility(View.GONE);
                                    }


                                }

                            } catch (JSONException e) {
                                // A malformed body is logged and its parser message is shown to
                                // the user in a long toast.
                                logSearchEvent("food_search_similar_keyword_parse_error");
                                // JSON error
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged; the suggestion row keeps its layout state.
                    logSearchEvent("food_search_sim_kw_net_err");
                    Log.d("Error Volley", "update data diary dilakukan !!");
                    error.printStackTrace();

                }
            }

            );

            // Similar-keyword request settings: Volley's default initial timeout, one retry, default backoff.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // Queued after the local search has not yet run, but the response can only arrive
            // later on the main thread.
            queue.add(strReq);

        }



        // AMBIL INSTANCE CLASS MAKANAN DARI REPO
        final MakananRepo makananRepo = new MakananRepo(getApplicationContext());
        // A blank or whitespace-only keyword is treated like no keyword and falls to the default
        // list.
        if (keyword != null && !keyword.trim().equals("")) {
            dataMakanan = makananRepo.getMakananList(keyword);

            Bundle initBundle = new Bundle();
            initBundle.putString("keyword", keyword);
            initBundle.putInt("keyword_length", keyword != null ? keyword.trim().length() : 0);
            initBundle.putInt("result_count", dataMakanan != null ? dataMakanan.size() : 0);
            logSearchEvent("food_search_initial_results_loaded", initBundle);

            // An empty hit list for a real keyword goes to the AI offer; a non-empty one records
            // the trimmed keyword through updateQuerySearch under the "makanan" category.
            if (dataMakanan.size() == 0) {
                logSearchEvent("food_search_initial_results_empty", initBundle);
                // Kalau kosong: tawarkan AI (tanpa pop-up terus-menerus)
                maybeOfferAi(keyword);
            } else {
                logSearchEvent("food_search_initial_results_nonempty", initBundle);
                makananRepo.updateQuerySearch(keyword.trim(), "makanan");
            }
        } else {
            // "default_start" is the sentinel keyword the repo is asked for when there is nothing
            // to search; performFiltering uses the same sentinel for an empty constraint.
            dataMakanan = makananRepo.getMakananList("default_start");
            Bundle defaultInitBundle = new Bundle();
            defaultInitBundle.putInt("result_count", dataMakanan != null ? dataMakanan.size() : 0);
            logSearchEvent("food_search_default_results_loaded", defaultInitBundle);
        }


        //get reference to the ListView
        SwipeMenuListView listview = (SwipeMenuListView) findViewById(R.id.list);
        // The list is handed to ArrayAdapter, but getView and getCount read the dataMakanan field,
        // so later reassignment of that field by the Filter is what changes the visible rows.
        adapter = new CustomAdapter( this, R.layout.tampil_search_nama, dataMakanan );
        setListAdapter(adapter);
        //this line is important
        adapter.notifyDataSetChanged();

        // ====== AI PANEL (No results) ======
        if (noResultsPanel == null) {
            // Built once per activity instance. "Check with AI" goes through the quota check in
            // onCheckWithAiFromNoResults; "Add manually" opens the edit dialog prefilled with the
            // query and 0 calories, and its save stores locally and uploads a "manual_edit"
            // candidate.
            noResultsPanel = AiFoodAssistSheet.buildNoResultsPanelView(
                    this,
                    new AiFoodAssistSheet.Dp2Px() { @Override public int dp2px(int dp) { return CariMakananActivity.this.dp2px(dp); } },
                    "", // initial query
                    new AiFoodAssistSheet.OnNoResultsListener() {
                        @Override
                        public void onCheckWithAi(String query) {
                            onCheckWithAiFromNoResults(query);
                        }

                        @Override
                        public void onAddManually(String query) {
                            AiFoodAssistSheet.showEditFoodDialog(
                                    CariMakananActivity.this,
                                    new AiFoodAssistSheet.Dp2Px() { @Override public int dp2px(int dp) { return CariMakananActivity.this.dp2px(dp); } },
                                    query,
                                    "",     // manufacturer
                                    "",     // takaran
                                    "0",    // kalori
                                    "",     // karb
                                    "",     // prot
                                    "",     // lemak
                                    new AiFoodAssistSheet.OnSaveListener() {
                                        @Override
                                        public void onSave(String savedNama, String savedBrand, String savedTakaran, String savedKal, String savedKarb, String savedProt, String savedLem) {
                                            // Local save runs first, so a failed upload does not
                                            // lose the food; the upload also receives the edited
                                            // values as its raw JSON.
                                            saveAiFoodToCustom(savedNama, savedBrand, savedTakaran, savedKal, savedKarb, savedProt, savedLem);
                                            JSONObject raw = buildRawCandidateJson(
                                                    "manual_edit",
                                                    savedNama, savedBrand, savedTakaran,
                                                    savedKal, savedKarb, savedProt, savedLem
                                            );
                                            sendAiCandidateToCloud(raw, savedNama, savedBrand, savedTakaran, savedKal, savedKarb, savedProt, savedLem);
                                        }
                                    },
                                    new AiFoodAssistSheet.OnDismissListener() {
                                        @Override
                                        public void onDismiss() { }
                                    }
                            );
                        }
                    }
            );

            // Attach panel ke ListView sebagai empty view agar muncul otomatis saat list kosong
            ViewParent parent = listview.getParent();
            // The panel is added to the ListView's parent so it is part of the hierarchy before
            // becoming the empty view; if the parent is not a ViewGroup, it is never attached.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).addView(noResultsPanel, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }
            // With setEmptyView the ListView can show the panel itself whenever the adapter
            // reports zero rows.
            listview.setEmptyView(noResultsPanel);

            // Default: hidden (nanti dikontrol saat adapter count=0 & query ada)
            noResultsPanel.setVisibility(View.GONE);
        }

        // Load usage limit
        loadAiUsage();

        // Null keyword becomes an empty query for the panel label.
        String initQuery = keyword != null ? keyword.trim() : "";
        AiFoodAssistSheet.updateNoResultsPanelQuery(noResultsPanel, initQuery);

        // ⚠️ quota dibuat kosong sebelum pencarian dilakukan
        if (initQuery.isEmpty() || initQuery.equalsIgnoreCase("default_start")) {
            // Before any real search the quota line stays blank; the "default_start" comparison
            // ignores case.
            AiFoodAssistSheet.updateNoResultsPanelQuota(noResultsPanel, ""); // kosong dulu
        } else {
            // Shows used/limit, for example "Kuota AI hari ini: 1/3" for a non-premium user who
            // has used one check today.
            AiFoodAssistSheet.updateNoResultsPanelQuota(noResultsPanel, getAiQuotaText());
        }


        // ===========================
        // tampilkan/sembunyikan panel AI saat list kosong
        // ===========================
        if (noResultsPanel != null) {
            // Three cases: rows present hide the panel; no rows with a real query show it; no rows
            // without a query (null, blank or the sentinel) hide it. Example: keyword "   " trims
            // to "" and the panel stays hidden.
            if (dataMakanan != null && dataMakanan.size() > 0) {
                noResultsPanel.setVisibility(View.GONE);
                logSearchEvent("food_search_empty_hide_init");
            } else if (!initQuery.isEmpty() && !initQuery.equalsIgnoreCase("default_start")) {
                // PENTING: jangan munculkan popup/iklan di sini (bisa kepanggil berkali-kali saat typing)
                noResultsPanel.setVisibility(View.VISIBLE);
                logSearchEvent("food_search_empty_show_init");
            } else {
                noResultsPanel.setVisibility(View.GONE);
                logSearchEvent("food_search_empty_hide_noquery");
            }
        }
        // ===========================
        // [No results] end
        // ===========================


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The bundle is built before reading takaranLain so the click is logged even for
                // rows that open nothing.
                Bundle clickBundle = buildFoodItemBundle(arg2);
                logSearchEvent("food_search_result_click", clickBundle);

                int ambil_takaran_lain = 1;
                // The default of 1 is overwritten by the row's takaranLain string; rows with one
                // portion or fewer do nothing on tap and are opened through the swipe menu or the
                // pie chart instead.
                ambil_takaran_lain = Integer.valueOf(dataMakanan.get(arg2).get("takaranLain"));
                //jika takaran lain lebih besar dari 1
                if (ambil_takaran_lain > 1) {
                    logSearchEvent("food_search_result_open_takaran_lain", clickBundle);
                    String nama = dataMakanan.get(arg2).get("nama");
                    String manufacturer = dataMakanan.get(arg2).get("manufacturer");
                    // The alternative-portions screen is identified only by name and manufacturer
                    // extras, not by portion.
                    Intent goCari = new Intent(getApplicationContext(), TakaranLainActivity.class);
                    goCari.putExtra("namanya", nama);
                    goCari.putExtra("manufacturernya", manufacturer);
                    startActivity(goCari);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });

        dummy_id = (LinearLayout) findViewById(R.id.dummy_id);
        // Focus is moved to dummy_id before the search box is looked up, so the box does not start
        // focused.
        dummy_id.requestFocus();
        editTextCari = (AutoCompleteTextView) findViewById(R.id.editTextCari);
        // Long click is disabled since the box only acts as a button to the typing screen.
        editTextCari.setLongClickable(false);
        //AutoComplete form
        editTextCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap finishes this screen and opens CariMakananScreenActivity, passing the
                // keyword only when it is not null; typing itself happens there.
                Bundle searchRouteBundle = new Bundle();
                searchRouteBundle.putString("keyword", keyword != null ? keyword : "");
                searchRouteBundle.putInt("keyword_length", keyword != null ? keyword.trim().length() : 0);
                logSearchEvent("food_search_box_clicked", searchRouteBundle);
                finish();
                Intent i = new Intent(getApplicationContext(), CariMakananScreenActivity.class);
                if(keyword != null) {
                    i.putExtra("keyword", keyword);
                }
                logSearchEvent("food_search_box_route_screen", searchRouteBundle);
                startActivity(i);
            }
        });


        // Any non-null keyword, even blank, is shown in black; only a null keyword starts the grey
        // placeholder animation.
        if (keyword != null) {
            // kalau keyword tidak kosong

            editTextCari.setText(keyword);
            editTextCari.setTextColor(Color.parseColor("#000000"));
            logSearchEvent("food_search_prefill_keyword");

        } else {
            // animasi placeholder
            logSearchEvent("food_search_animate_placeholder_start");
            // The 300 ms argument only delays the first placeholder character; later characters
            // use their own fixed timing.
            animatePencarian(300);
        }


        // SET ADAPTER SUGGEST
        ArrayList<String> suggestion = makananRepo.getSuggestion("makanan");
        // Suggestions for the dropdown come from the repo's "makanan" category.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestion);

        editTextCari.setAdapter(dataAdapter);


        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Every row reports view type 0 from getItemViewType, so every row gets the single
                // "Detail" menu; other view types get no menu items.
                int viewType = menu.getViewType();
                switch (viewType) {
                    case 0:
                        createMenu1(menu);
                        break;

                }
            }

            // Builds one grey item, 90 dp wide, with a search icon and the title "Detail"; its
            // index in the menu is 0, which the click listener below relies on.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setIcon(R.drawable.ic_search_white_24dp);
                openItem.setTitle("Detail");

                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(Color.BLACK);

                // add to menu
                menu.addMenuItem(openItem);

            }

        };

        // set creator
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item; it opens DetailNutrisiActivity keyed by name,
                // manufacturer and portion.
                switch (index) {
                    case 0:
                        // open
                        Bundle detailSwipeBundle = buildFoodItemBundle(position);
                        logSearchEvent("food_search_detail_swipe_clicked", detailSwipeBundle);

                        // Values are read from the current dataMakanan, so the position must refer
                        // to the list as last published by the Filter.
                        String nama = dataMakanan.get(position).get("nama");
                        String manufacturer = dataMakanan.get(position).get("manufacturer");
                        String takaran = dataMakanan.get(position).get("takaran");
                        Intent intent = new Intent(getApplicationContext(), DetailNutrisiActivity.class);

                        intent.putExtra("manufacturernya", manufacturer);
                        intent.putExtra("namanya", nama);
                        intent.putExtra("takarannya", takaran);
                        logSearchEvent("food_search_detail_screen_opened", detailSwipeBundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });


    }// END OF ONCREATE

    /* =========================
       AI helpers (Pencarian)
       ========================= */

    // Dipanggil saat hasil kosong. Aturan: hanya popup otomatis untuk keyword baru (tidak spam).
    private void maybeOfferAi(String kw) {
        // Decides the panel state for an empty result: null does nothing; blank or the sentinel
        // clears both labels and hides the panel; an open AI dialog skips everything; a repeated
        // keyword re-shows the panel; a new keyword is remembered, then shown. It never opens the
        // AI input sheet itself.
        if (kw == null) return;
        final String trimmed = kw.trim();

        Bundle aiOfferBundle = new Bundle();
        aiOfferBundle.putString("keyword", trimmed);
        aiOfferBundle.putInt("keyword_length", trimmed.length());

        // The sentinel check ignores case, matching how onCreate compares initQuery.
        if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("default_start")) {
            logSearchEvent("food_search_ai_offer_hidden_empty_query", aiOfferBundle);
            if (noResultsPanel != null) {
                AiFoodAssistSheet.updateNoResultsPanelQuery(noResultsPanel, "");
                AiFoodAssistSheet.updateNoResultsPanelQuota(noResultsPanel, "");
            }
            if (noResultsPanel != null) noResultsPanel.setVisibility(View.GONE);
            return;
        }

        // Lower-casing makes "Bakso" and "bakso" the same keyword for the repeat check; the panel
        // still displays the trimmed, original-case text.
        String normalized = trimmed.toLowerCase();

        // Jangan ditampilkan kalau dialog AI sedang terbuka.
        if (aiDialogShowing) {
            // Nothing is changed while an AI sheet is open, including lastAiPromptKeyword, so the
            // keyword still counts as new afterwards.
            logSearchEvent("food_search_ai_offer_skip_showing", aiOfferBundle);
            return;
        }

        // Kalau keyword sama persis → tidak spam popup
        if (normalized.equals(lastAiPromptKeyword)) {
            logSearchEvent("food_search_ai_offer_repeat_keyword", aiOfferBundle);
            if (noResultsPanel != null) {
                AiFoodAssistSheet.updateNoResultsPanelQuery(noResultsPanel, trimmed);
                // The quota text is refreshed on repeats because aiUsedToday may have risen since
                // the panel was last shown.
                AiFoodAssistSheet.updateNoResultsPanelQuota(noResultsPanel, getAiQuotaText());
                logSearchEvent("food_search_ai_offer_panel_shown_repeat", aiOfferBundle);
                noResultsPanel.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Stored before the panel is shown, so a second empty result for the same keyword takes
        // the repeat branch.
        lastAiPromptKeyword = normalized;
        logSearchEvent("food_search_ai_offer_new_keyword", aiOfferBundle);

        // Tampilkan panel no results
        if (noResultsPanel != null) {
            AiFoodAssistSheet.updateNoResultsPanelQuery(noResultsPanel, trimmed);
            AiFoodAssistSheet.updateNoResultsPanelQuota(noResultsPanel, getAiQuotaText());
            logSearchEvent("food_search_ai_offer_panel_shown", aiOfferBundle);
            noResultsPanel.setVisibility(View.VISIBLE);
        }

        // NOTE:
        // Tidak auto-open dialog input AI setiap kali hasil kosong.
        // Popup AI akan dibuka saat user klik tombol "Check with AI".
    }

    // Tombol utama AI assist (pakai UI/action sheet premium)
    private void showAiInputDialog(String prefill) {
        // Guards against stacking two input sheets; the flag set here stays true after a submit
        // until the request path or a later sheet clears it.
        if (aiDialogShowing) {
            logSearchEvent("food_search_ai_input_skip_showing");
            return; // cegah dobel popup
        }
        aiDialogShowing = true;

        // Null prefill becomes "", and whitespace is trimmed before it reaches the sheet and the
        // logs.
        final String initPrefill = prefill == null ? "" : prefill.trim();

        Bundle aiInputDialogBundle = new Bundle();
        aiInputDialogBundle.putString("prefill", initPrefill);
        aiInputDialogBundle.putInt("prefill_length", initPrefill.length());
        logSearchEvent("food_search_ai_input_dialog_shown", aiInputDialogBundle);

        // A one-element array lets the anonymous submit and dismiss listeners share a mutable
        // flag.
        final boolean[] didSubmit = new boolean[]{false};

        AiFoodAssistSheet.showInputSheet(
                this,
                new AiFoodAssistSheet.Dp2Px() {
                    @Override
                    public int dp2px(int dp) {
                        return CariMakananActivity.this.dp2px(dp);
                    }
                },
                initPrefill,
                new AiFoodAssistSheet.OnSubmitListener() {
                    @Override
                    public void onSubmit(String foodName, String portion, String brand) {
                        Bundle submitBundle = new Bundle();
                        submitBundle.putString("food_name", foodName != null ? foodName : "");
                        submitBundle.putString("portion", portion != null ? portion : "");
                        submitBundle.putString("brand", brand != null ? brand : "");
                        logSearchEvent("food_search_ai_input_submitted", submitBundle);
                        // Marked before requestAiFood so that the dismissal that follows a submit
                        // does not clear aiDialogShowing while the request is running.
                        didSubmit[0] = true;
                        requestAiFood(foodName, portion, brand);
                    }
                },
                new AiFoodAssistSheet.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logSearchEvent(didSubmit[0]
                                ? "food_search_ai_input_dialog_dismiss_after_submit"
                                : "food_search_ai_input_dialog_dismiss_without_submit");
                        // Only a dismissal without submit ends the flow here; after a submit the
                        // request callbacks own the flag.
                        if (!didSubmit[0]) aiDialogShowing = false;
                    }
                }
        );
    }

    // Loading card - modal ringan (tanpa terlihat default dialog)
    private AlertDialog showAiLoadingDialog() {
        // Builds a non-cancelable card with a spinner and two labels and returns it unshown; the
        // caller shows it and must dismiss it on every exit path.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);

        FrameLayout cardWrap = new FrameLayout(this);
        int pad = dp2px(24);
        cardWrap.setPadding(pad, pad, pad, pad);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(dp2px(32), dp2px(28), dp2px(32), dp2px(28));

        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        cardLp.gravity = Gravity.CENTER;
        card.setLayoutParams(cardLp);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp2px(18));
        card.setBackground(bg);
        // Clipping to the outline keeps children inside the 18 dp rounded corners of the white
        // background.
        card.setClipToOutline(true);
        card.setElevation(dp2px(8));

        ProgressBar pb = new ProgressBar(this);
        LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        pbLp.topMargin = dp2px(4);
        pb.setLayoutParams(pbLp);
        card.addView(pb);

        TextView tvTitle = new TextView(this);
        tvTitle.setText("Menganalisis dengan AI...");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tvLp.topMargin = dp2px(18);
        tvTitle.setLayoutParams(tvLp);
        card.addView(tvTitle);

        TextView tvHint = new TextView(this);
        tvHint.setText("Ini bisa memakan waktu sampai 20 detik");
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvHint.setTextColor(Color.parseColor("#666666"));
        tvHint.setGravity(Gravity.CENTER);
        tvHint.setLineSpacing(0, 1.3f);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hintLp.topMargin = dp2px(6);
        tvHint.setLayoutParams(hintLp);
        card.addView(tvHint);

        // Minimum size keeps the card from shrinking to the text width, at least 220 by 120 dp.
        card.setMinimumWidth(dp2px(220));
        card.setMinimumHeight(dp2px(120));

        cardWrap.addView(card);
        b.setView(cardWrap);

        final AlertDialog dlg = b.create();
        // The window only exists once the dialog is created, so its default background is made
        // transparent in onShow, leaving just the rounded card visible.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (dlg.getWindow() != null) {
                    dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
            }
        });

        return dlg;
    }

    private void requestAiFood(String foodName, String portion, String brand) {
        // Shown before the endpoint check, so the missing-endpoint branch below dismisses it too.
        final AlertDialog loading = showAiLoadingDialog();
        loading.show();

        Bundle aiRequestBundle = new Bundle();
        aiRequestBundle.putString("food_name", foodName != null ? foodName : "");
        aiRequestBundle.putString("portion", portion != null ? portion : "");
        aiRequestBundle.putString("brand", brand != null ? brand : "");
        logSearchEvent("food_search_ai_request_started", aiRequestBundle);

        String url = "";
        String token = "";
        // A failing resource lookup leaves url or token empty instead of throwing.
        try { url = getString(R.string.api_url) + "/ai/food-search"; } catch (Exception ignored) {}
        try { token = getString(R.string.api_token); } catch (Exception ignored) {}

        // Without an endpoint there is no follow-up sheet, so aiDialogShowing is cleared here to
        // let the user try again.
        if (url == null || url.trim().isEmpty()) {
            logSearchEvent("food_search_ai_request_missing_endpoint", aiRequestBundle);
            loading.dismiss();
            aiDialogShowing = false;
            Toast.makeText(this, "URL API belum diset.", Toast.LENGTH_LONG).show();
            return;
        }

        logSearchEvent("food_search_ai_request_sent", aiRequestBundle);

        com.android.volley.RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
        // The client is given the shared request queue from ApplicationClass, the food-search URL
        // and the token.
        AiFoodApi api = new AiFoodApi(this, queue, url, token);

        // Four outcomes: null or NONE, an estimation, a non-empty similar list, or anything else,
        // which is reported as unsaveable.
        api.searchFood(foodName, portion, brand, "id", new AiFoodApi.Callback() {
            @Override
            public void onResult(AiFoodResult r) {
                // Dismissed first in onResult so the spinner never stays over a following sheet or
                // toast.
                loading.dismiss();

                Bundle aiResultBundle = new Bundle();
                aiResultBundle.putString("result_type", r != null && r.type != null ? r.type.name() : "null");
                logSearchEvent("food_search_ai_result_received", aiResultBundle);

                // A null result is treated like NONE: the flow ends and the flag is cleared.
                if (r == null || r.type == AiFoodResult.Type.NONE) {
                    logSearchEvent("food_search_ai_result_none", aiResultBundle);
                    aiDialogShowing = false;
                    Toast.makeText(CariMakananActivity.this, "AI tidak memberi hasil.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An estimation is only used when its object is present; the flag stays true until
                // the estimate sheet is saved or dismissed.
                if (r.type == AiFoodResult.Type.AI_ESTIMATION && r.estimation != null) {
                    logSearchEvent("food_search_ai_result_estimation", aiResultBundle);
                    showAiEstimateDialog(r.estimation);
                    return;
                }

                // A SIMILAR type with a null or empty list falls through to the unsaveable branch
                // below.
                if (r.type == AiFoodResult.Type.SIMILAR && r.similarItems != null && !r.similarItems.isEmpty()) {
                    aiResultBundle.putInt("similar_count", r.similarItems.size());
                    logSearchEvent("food_search_ai_result_similar", aiResultBundle);
                    showAiSimilarDialog(r.similarItems);
                    return;
                }

                // Reached for any result type that had no usable payload, for example SIMILAR with
                // zero items.
                logSearchEvent("food_search_ai_result_unsaveable", aiResultBundle);
                aiDialogShowing = false;
                Toast.makeText(CariMakananActivity.this, "AI tidak memberi hasil yang bisa disimpan.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                // A null message is logged as "" and shown as the default failure text.
                Bundle errorBundle = new Bundle();
                errorBundle.putString("message", message != null ? message : "");
                logSearchEvent("food_search_ai_request_error", errorBundle);
                loading.dismiss();
                aiDialogShowing = false;
                Toast.makeText(CariMakananActivity.this, (message == null ? "AI gagal diproses." : message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The estimate shown as-is is uploaded with rawAiJson, which carries the AI's original values
     * and is_veg; edited or manual saves rebuild the raw JSON, which then has no is_veg.
     */
    private void showAiEstimateDialog(final AiEstimation e) {
        Bundle estimateBundle = new Bundle();
        estimateBundle.putString("name", e != null && e.name != null ? e.name : "");
        estimateBundle.putString("brand", e != null && e.brand != null ? e.brand : "");
        logSearchEvent("food_search_ai_estimate_sheet_shown", estimateBundle);

        // RAW payload untuk upload AI candidate
        final JSONObject rawAiJson = new JSONObject();
        // Any failure while filling the object is ignored, leaving it with the fields put so far.
        try {
            rawAiJson.put("source", "ai_estimate");
            rawAiJson.put("name", e.name);
            rawAiJson.put("brand", e.brand);
            rawAiJson.put("portion", e.portion);
            rawAiJson.put("kal", e.kal);
            rawAiJson.put("karb", e.karb);
            rawAiJson.put("prot", e.prot);
            rawAiJson.put("lemak", e.lemak);
            rawAiJson.put("is_veg", e.isVeg);
        } catch (Exception ignored) {}

        // Four callbacks: direct save, edit prefilled with the estimate, manual entry with blank
        // fields and 0 calories, and dismissal; each path clears aiDialogShowing when it ends.
        AiFoodAssistSheet.showEstimateSheet(
                this,
                new AiFoodAssistSheet.Dp2Px() { @Override public int dp2px(int dp) { return CariMakananActivity.this.dp2px(dp); } },
                e,
                new AiFoodAssistSheet.OnSaveListener() {
                    @Override
                    public void onSave(String nama, String brand, String takaran, String kal, String karb, String prot, String lem) {
                        logSearchEvent("food_search_ai_estimate_saved");
                        saveAiFoodToCustom(nama, brand, takaran, kal, karb, prot, lem);
                        // The body fields use the values from the sheet, while raw_ai_json keeps
                        // what the AI returned before any change.
                        sendAiCandidateToCloud(rawAiJson, nama, brand, takaran, kal, karb, prot, lem);
                    }
                },
                new AiFoodAssistSheet.OnEditListener() {
                    @Override
                    public void onEditRequested(String nama, String brand, String takaran, String kal, String karb, String prot, String lem) {
                        logSearchEvent("food_search_ai_estimate_edit_requested");
                        AiFoodAssistSheet.showEditFoodDialog(
                                CariMakananActivity.this,
                                new AiFoodAssistSheet.Dp2Px() { @Override public int dp2px(int dp) { return CariMakananActivity.this.dp2px(dp); } },
                                nama, brand, takaran, kal, karb, prot, lem,
                                new AiFoodAssistSheet.OnSaveListener() {
                                    @Override
                                    public void onSave(String sNama, String sBrand, String sTakaran, String sKal, String sKarb, String sProt, String sLem) {
                                        logSearchEvent("food_search_ai_estimate_edit_saved");
                                        saveAiFoodToCustom(sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);

                                        // UPLOAD sebagai AI candidate dengan sumber = ai_estimate
                                        JSONObject raw = buildRawCandidateJson("ai_estimate", sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                        sendAiCandidateToCloud(raw, sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                    }
                                },
                                new AiFoodAssistSheet.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        aiDialogShowing = false;
                                    }
                                }
                        );
                    }
                },
                new AiFoodAssistSheet.OnEditListener() {
                    @Override
                    public void onEditRequested(String nama, String brand, String takaran, String kal, String karb, String prot, String lem) {
                        logSearchEvent("food_search_ai_manual_from_est");
                        AiFoodAssistSheet.showEditFoodDialog(
                                CariMakananActivity.this,
                                new AiFoodAssistSheet.Dp2Px() { @Override public int dp2px(int dp) { return CariMakananActivity.this.dp2px(dp); } },
                                "", "", "", "0", "", "", "",
                                new AiFoodAssistSheet.OnSaveListener() {
                                    @Override
                                    public void onSave(String sNama, String sBrand, String sTakaran, String sKal, String sKarb, String sProt, String sLem) {
                                        logSearchEvent("food_search_ai_manual_saved_est");
                                        saveAiFoodToCustom(sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                        JSONObject raw = buildRawCandidateJson("manual_edit", sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                        sendAiCandidateToCloud(raw, sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                    }
                                },
                                new AiFoodAssistSheet.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        aiDialogShowing = false;
                                    }
                                }
                        );
                    }
                },
                new AiFoodAssistSheet.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logSearchEvent("food_search_ai_estimate_sheet_dismissed");
                        aiDialogShowing = false;
                    }
                }
        );
    }

    private void showAiSimilarDialog(List<AiSimilarItem> items) {
        Bundle aiSimilarBundle = new Bundle();
        aiSimilarBundle.putInt("similar_count", items != null ? items.size() : 0);
        logSearchEvent("food_search_ai_similar_sheet_shown", aiSimilarBundle);

        // Unlike the other sheets, this one receives no Dp2Px callback.
        AiFoodAssistSheet.showSimilarSheet(
                this,
                items,
                new AiFoodAssistSheet.OnSaveListener() {
                    @Override
                    public void onSave(String nama, String brand, String takaran, String kal, String karb, String prot, String lem) {
                        logSearchEvent("food_search_ai_similar_saved");
                        saveAiFoodToCustom(nama, brand, takaran, kal, karb, prot, lem);

                        // Rows picked from the AI's similar list are uploaded with source
                        // "ai_similar".
                        JSONObject raw = buildRawCandidateJson("ai_similar", nama, brand, takaran, kal, karb, prot, lem);
                        sendAiCandidateToCloud(raw, nama, brand, takaran, kal, karb, prot, lem);
                    }
                },
                new AiFoodAssistSheet.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logSearchEvent("food_search_ai_similar_sheet_dismissed");
                        aiDialogShowing = false;
                    }
                }
        );
    }

    private JSONObject buildRawCandidateJson(String source, String nama, String brand, String takaran,
                                             String kal, String karb, String prot, String lem) {
        // Null text fields become "" and numeric fields go through safeNumber. Example: kal "120"
        // becomes the integer 120, karb "7.5" the double 7.5, and a blank prot becomes 0. Failures
        // while building leave a partial object.
        JSONObject root = new JSONObject();
        try {
            root.put("source", source == null ? "" : source);
            root.put("name", nama == null ? "" : nama);
            root.put("brand", brand == null ? "" : brand);
            root.put("portion", takaran == null ? "" : takaran);
            root.put("kal", safeNumber(kal));
            root.put("karb", safeNumber(karb));
            root.put("prot", safeNumber(prot));
            root.put("lemak", safeNumber(lem));
        } catch (Exception ignored) {}
        return root;
    }

    /**
     * Null text becomes "" and null numbers become "0" before insertion. After insertCustomMakanan
     * the search box shows the name and the Filter re-runs with it, so the list is reloaded for
     * that name. The finally block clears aiDialogShowing on success and failure alike.
     */
    private void saveAiFoodToCustom(String nama, String brand, String takaran, String kal, String karb, String prot, String lem) {
        try {
            Bundle saveBundle = new Bundle();
            saveBundle.putString("name", nama != null ? nama : "");
            saveBundle.putString("brand", brand != null ? brand : "");
            saveBundle.putString("portion", takaran != null ? takaran : "");
            logSearchEvent("food_search_custom_food_save_started", saveBundle);

            Makanan m = new Makanan();
            m.makanan_manufacturer = (brand == null ? "" : brand);
            m.makanan_nama = (nama == null ? "" : nama);
            m.makanan_takaran = (takaran == null ? "" : takaran);
            m.makanan_kalori = (kal == null ? "0" : kal);
            m.makanan_karb = (karb == null ? "0" : karb);
            m.makanan_protein = (prot == null ? "0" : prot);
            m.makanan_lemak = (lem == null ? "0" : lem);

            MakananRepo repo = new MakananRepo(getApplicationContext());
            repo.insertCustomMakanan(m);

            editTextCari.setText(m.makanan_nama);
            logSearchEvent("food_search_custom_food_saved_success", saveBundle);

            // Filtering runs asynchronously; the panel and keyboard are updated later in
            // publishResults.
            adapter.getFilter().filter(m.makanan_nama);
            Toast.makeText(this, "Tersimpan ke makanan saya", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            logSearchEvent("food_search_custom_food_save_failed");
            Toast.makeText(this, "Gagal menyimpan.", Toast.LENGTH_SHORT).show();
        } finally {
            logSearchEvent("food_search_custom_food_save_finished");
            aiDialogShowing = false;
        }
    }

    private int dp2px(int dp) {
        // Converts with the current display density and truncates. Example: 90 dp at density 2.0
        // gives 180 px, and at 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Fire an intent to start the speech recognition activity.
     */
    private void displaySpeechRecognizer() {
        // Asks for free-form speech recognition; if no app can handle the intent, the exception is
        // only printed and nothing else happens.
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Start the activity, the intent will be populated with the speech text
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }catch (ActivityNotFoundException ex){
            ex.printStackTrace();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for SPEECH_REQUEST_CODE is handled; the first recognised phrase
        // becomes the search box text and the filter query.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            logSearchEvent("food_search_voice_result_received");
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);

            // ambil data voice untuk di cari
            Bundle voiceBundle = new Bundle();
            voiceBundle.putString("keyword", spokenText != null ? spokenText : "");
            voiceBundle.putInt("keyword_length", spokenText != null ? spokenText.trim().length() : 0);
            logSearchEvent("food_search_voice_filter_started", voiceBundle);

            editTextCari.setText(spokenText);
            // tampilkan hasilnya pada list
            adapter.getFilter().filter(spokenText);
        }
        // Called for every request code, after any speech handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called at the start of onCreate, before noAds is read, so the interstitial is requested for
     * every user; the loaded ad is only stored in mInterstitialAd, and a failure resets it to
     * null.
     */
    public void loadAd() {

        //request untuk interstitial ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit comes from the unitID string resource.
        InterstitialAd.load(this,getResources().getString(R.string.unitID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        logSearchEvent("food_search_interstitial_loaded");
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");

                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Bundle adFailedBundle = new Bundle();
                        adFailedBundle.putString("message", loadAdError.getMessage());
                        logSearchEvent("food_search_interstitial_failed_to_load", adFailedBundle);
                        Log.i("admob", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Types a random dish name into the search box in grey, erases it, and starts again. Example
     * for "bakso" with speed 300: "b" at 300 ms, "a","k","s","o" at 500, 700, 900 and 1100 ms;
     * erasing runs from 2100 ms to 3100 ms down to ""; the next cycle starts at 7100 ms.
     */
    public void animatePencarian(int speed) {
        logSearchEvent("food_search_ph_cycle_start");
        String[] arrayString = {"ayam goreng", "nasi putih", "batagor", "siomay", "bakso", "tempe", "daging sapi", "indomie goreng",
                "telur dadar", "mie telur", "brokoli", "nasi goreng", "telur ceplok", "bandeng", "ikan belanak goreng"};
        //generate a random int
        Random randomGenerator = new Random();
        // The bound 15 matches the array's 15 entries, giving indexes 0 to 14; adding names needs
        // this bound changed as well.
        int randomNumber = randomGenerator.nextInt(15);
        final String randomStr = arrayString[randomNumber];

        // Grey text marks the box content as a placeholder; a real keyword is set in black
        // instead.
        editTextCari.setTextColor(Color.parseColor("#a0a0a0"));

        // Handlers created on the main thread post to the main looper, so every step can touch the
        // view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editTextCari.setText(randomStr.substring(0, 1));

            }
        }, speed);


        // jeda ends as the delay of the last typed character. Characters after the first
        // are timed from a fixed 300 ms base, not from speed.
        int jeda = 0;
        for (int charCount = 1; charCount < randomStr.length(); charCount++) {

            final int finalCharCount = charCount;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    editTextCari.append(randomStr.substring(finalCharCount, finalCharCount + 1));
                }
            }, (200 * charCount) + 300);
            // jeda ends up as the delay of the last appended character.
            jeda = (200 * charCount) + 300;


        }

        // Code menghapus permainan
        jeda = jeda + 1000;
        // The loop runs length + 1 times, so the last step, with strCount equal to the length,
        // leaves the box empty.
        for (int strCount = 0; strCount <= randomStr.length(); strCount++) {

            final int finalStrCount = strCount;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String hapusSementara = randomStr.substring(0, randomStr.length() - finalStrCount);
                    editTextCari.setText(hapusSementara);
                }
            }, (200 * strCount) + jeda);
        }

        //loop terus animatePencarian, until the screen is closed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked only at restart: steps of the current cycle that were already posted
                // still run, but no new cycle starts once the activity is finishing.
                if (isFinishing()) return;
                logSearchEvent("food_search_ph_cycle_restart");
                animatePencarian(300);
            }
        }, jeda + 5000);
    }

    private void logSearchEvent(String eventName) {
        // Events are dropped while the analytics instance is not yet assigned.
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    private void logSearchEvent(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) return;
        // A null bundle is replaced by an empty one, so callers may pass null.
        mFirebaseAnalytics.logEvent(eventName, params == null ? new Bundle() : params);
    }

    private Bundle buildFoodItemBundle(int position) {
        Bundle bundle = new Bundle();
        try {
            // Positions outside the current list give an empty bundle instead of an exception; any
            // other failure is also swallowed.
            if (dataMakanan != null && position >= 0 && position < dataMakanan.size()) {
                HashMap<String, String> item = dataMakanan.get(position);
                bundle.putString("food_name", item.get("nama") != null ? item.get("nama") : "");
                bundle.putString("manufacturer", item.get("manufacturer") != null ? item.get("manufacturer") : "");
                bundle.putString("portion", item.get("takaran") != null ? item.get("takaran") : "");
                bundle.putString("kalori", item.get("kalori") != null ? item.get("kalori") : "");
                // "yes" only when takaranLain is present and is neither "0" nor "1". Example: "3"
                // gives yes, "1" gives no.
                bundle.putString("has_takaran_lain",
                        item.get("takaranLain") != null && !"0".equals(item.get("takaranLain")) && !"1".equals(item.get("takaranLain"))
                                ? "yes" : "no");
            }
        } catch (Exception ignored) {
        }
        return bundle;
    }

    // Upload makanan hasil AI / manual ke server sebagai kandidat
    private void sendAiCandidateToCloud(final JSONObject rawAiJson, String nama, String brand, String takaran,
                                        String kal, String karb, String prot, String lem) {
        // Sends a saved food to the server as a candidate: the source inside the raw JSON is
        // checked, then the user id, endpoint and token are read, a JSON body is built, and a
        // single POST is queued. Any exception along the way is logged and the upload is dropped,
        // never affecting the local save.
        try {
            final Bundle candidateBundle = new Bundle();
            candidateBundle.putString("name", nama != null ? nama : "");
            candidateBundle.putString("brand", brand != null ? brand : "");
            candidateBundle.putString("portion", takaran != null ? takaran : "");
            logSearchEvent("food_search_ai_candidate_upload_started", candidateBundle);

            // hanya sumber yang dikenal yang dikirim
            String source = rawAiJson == null ? "" : rawAiJson.optString("source", "");
            // Only "ai_estimate", "ai_similar", "manual_edit" or "manual", ignoring case, are
            // uploaded; a null raw object or any other source is skipped.
            if (!"ai_estimate".equalsIgnoreCase(source) && !"ai_similar".equalsIgnoreCase(source)
                    && !"manual_edit".equalsIgnoreCase(source) && !"manual".equalsIgnoreCase(source)) {
                logSearchEvent("food_search_ai_cand_skip_src", candidateBundle);
                Log.d("AI_CANDIDATE", "skip (source=" + source + ")");
                return;
            }

            // The user id stored under PREF_UNIQUE_ID is sent as-is; a missing value becomes "".
            String userUuid = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(PREF_UNIQUE_ID, "");
            if (userUuid == null) userUuid = "";

            String apiUrl;
            try { apiUrl = getString(R.string.api_url); } catch (Exception ignored) { apiUrl = ""; }
            // Without an api_url resource value there is nothing to post to, so the upload stops.
            if (apiUrl == null || apiUrl.trim().isEmpty()) {
                logSearchEvent("food_search_ai_cand_no_api", candidateBundle);
                Log.d("AI_CANDIDATE", "api_url belum diset");
                return;
            }

            String token;
            try { token = getString(R.string.api_token); } catch (Exception ignored) { token = ""; }

            // Same api_url base as the food-search call, with a different path.
            String url = apiUrl + "/ai/food-candidate/store";

            JSONObject body = new JSONObject();
            body.put("user_uuid", userUuid);
            body.put("food_name", nama == null ? "" : nama);
            body.put("brand", brand == null ? "" : brand);
            body.put("portion", takaran != null ? takaran : "");
            body.put("kal", safeNumber(kal));
            body.put("karb", safeNumber(karb));
            body.put("prot", safeNumber(prot));
            body.put("lemak", safeNumber(lem));
            // is_veg exists only in the raw JSON built from a direct estimate save; every other
            // path sends JSON null.
            if (rawAiJson != null && rawAiJson.has("is_veg")) {
                body.put("is_veg", rawAiJson.opt("is_veg"));
            } else {
                body.put("is_veg", JSONObject.NULL);
            }
            // A null raw object is sent as an empty JSON object.
            body.put("raw_ai_json", rawAiJson == null ? new JSONObject() : rawAiJson);

            final String jsonBody = body.toString();
            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
            // Copied to a final local so the anonymous request can read it in getHeaders.
            final String apiToken = token;

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            logSearchEvent("food_search_ai_candidate_upload_success", candidateBundle);
                            Log.d("AI_CANDIDATE", "sent");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logSearchEvent("food_search_ai_candidate_upload_failed", candidateBundle);
                    Log.d("AI_CANDIDATE", "failed: " + (error == null ? "unknown" : error.toString()));
                }
            }) {
                // The body is the JSON text encoded as UTF-8 with a JSON content type.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    return jsonBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // The Bearer header is added only when the token is non-blank.
                    if (apiToken != null && !apiToken.trim().isEmpty()) {
                        headers.put("Authorization", "Bearer " + apiToken);
                    }
                    return headers;
                }
            };

            // One attempt with a 6000 ms timeout and no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    6000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            logSearchEvent("food_search_ai_candidate_upload_sent", candidateBundle);
            queue.add(request);
        } catch (Exception e) {
            logSearchEvent("food_search_ai_cand_up_exc");
            Log.d("AI_CANDIDATE", "Failed to send: " + e);
        }
    }

    // Ubah string angka ke Integer/Double, default 0
    private Object safeNumber(String value) {
        // Turns a numeric string into Integer or Double for JSON, 0 otherwise. Examples: "250"
        // gives 250, "12.5" gives 12.5, "3000000000" overflows int and falls back to a Double,
        // "1,5" and "abc" give 0; null or blank gives 0.
        if (value == null) return 0;
        String v = value.trim();
        if (v.isEmpty()) return 0;
        try {
            if (v.contains(".")) return Double.parseDouble(v);
            return Integer.parseInt(v);
        } catch (Exception e) {
            try {
                return Double.parseDouble(v);
            } catch (Exception ignored) {
                return 0;
            }
        }
    }

    // Key SharedPreferences pemakaian AI per tanggal
    private String getTodayAiKey() {
        // The key embeds today's date as yyyy-MM-dd in the device's default time zone, so each
        // calendar day reads a fresh counter that starts at 0; if formatting fails, all days share
        // the "unknown" key.
        String today = "unknown";
        try {
            today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        } catch (Exception ignored) {}
        return "ai_used_" + today;
    }

    private int getAiLimitPerDay() {
        // Ad-free users ("ya", any case) get 10 AI checks per day, everyone else 3.
        return "ya".equalsIgnoreCase(noAds) ? 10 : 3;
    }

    private String getAiQuotaText() {
        // Example: 2 used by a non-premium user reads "Kuota AI hari ini: 2/3".
        return "Kuota AI hari ini: " + aiUsedToday + "/" + getAiLimitPerDay();
    }

    private void loadAiUsage() {
        try {
            // A missing key reads as 0; any failure also resets the count to 0.
            aiUsedToday = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt(getTodayAiKey(), 0);
            Bundle usageBundle = new Bundle();
            usageBundle.putInt("ai_used_today", aiUsedToday);
            usageBundle.putInt("ai_limit", getAiLimitPerDay());
            logSearchEvent("food_search_ai_usage_loaded", usageBundle);
        } catch (Exception e) {
            logSearchEvent("food_search_ai_usage_load_failed");
            aiUsedToday = 0;
        }
    }

    private void saveAiUsage() {
        try {
            // apply writes asynchronously, so the in-memory aiUsedToday is the value used until
            // the next load.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putInt(getTodayAiKey(), aiUsedToday).apply();
            Bundle usageBundle = new Bundle();
            usageBundle.putInt("ai_used_today", aiUsedToday);
            usageBundle.putInt("ai_limit", getAiLimitPerDay());
            logSearchEvent("food_search_ai_usage_saved", usageBundle);
        } catch (Exception e) {
            logSearchEvent("food_search_ai_usage_save_failed");
        }
    }

    private boolean canUseAiToday() {
        // Strictly less than: with 3 used and a limit of 3 no further check is allowed.
        boolean canUse = aiUsedToday < getAiLimitPerDay();
        Bundle limitBundle = new Bundle();
        limitBundle.putInt("ai_used_today", aiUsedToday);
        limitBundle.putInt("ai_limit", getAiLimitPerDay());
        limitBundle.putString("can_use", canUse ? "yes" : "no");
        logSearchEvent("food_search_ai_limit_check", limitBundle);
        return canUse;
    }

    // Tombol "Check with AI" dari panel no results
    private void onCheckWithAiFromNoResults(String query) {
        // Reloads first so a day change or counts written elsewhere are seen. A check is counted
        // as soon as it passes the limit, before the input sheet opens, so closing the sheet
        // without submitting still uses one.
        loadAiUsage();

        Bundle checkAiBundle = new Bundle();
        checkAiBundle.putString("query", query != null ? query : "");
        checkAiBundle.putInt("query_length", query != null ? query.trim().length() : 0);
        checkAiBundle.putInt("ai_used_today", aiUsedToday);
        checkAiBundle.putInt("ai_limit", getAiLimitPerDay());
        logSearchEvent("food_search_check_with_ai_clicked", checkAiBundle);

        if (!canUseAiToday()) {
            logSearchEvent("food_search_check_with_ai_blocked_limit", checkAiBundle);
            showAiLimitSheet(query);
            return;
        }

        // Incremented and saved before showing the sheet, so the panel's quota line reflects the
        // use right away.
        aiUsedToday++;
        saveAiUsage();
        logSearchEvent("food_search_ai_usage_inc", checkAiBundle);

        if (noResultsPanel != null) {
            AiFoodAssistSheet.updateNoResultsPanelQuota(noResultsPanel, getAiQuotaText());
        }

        logSearchEvent("food_search_check_with_ai_continue", checkAiBundle);
        // The query is passed as the sheet's prefill.
        showAiInputDialog(query);
    }

    // Bottom sheet saat kuota AI harian habis
    private void showAiLimitSheet(final String query) {
        // Built entirely in code; the upgrade button appears only for non-premium users, while the
        // manual-entry and close actions are always present.
        final BottomSheetDialog sheet = new BottomSheetDialog(this);

        final Bundle aiLimitSheetBundle = new Bundle();
        aiLimitSheetBundle.putString("query", query != null ? query : "");
        aiLimitSheetBundle.putInt("query_length", query != null ? query.trim().length() : 0);
        aiLimitSheetBundle.putString("is_pro", "ya".equalsIgnoreCase(noAds) ? "yes" : "no");
        logSearchEvent("food_search_ai_limit_sheet_shown", aiLimitSheetBundle);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp2px(16), dp2px(20), dp2px(16), dp2px(28));

        // handle bar
        View handle = new View(this);
        // A 36 by 4 dp grey bar; the 999 dp corner radius makes its ends fully round.
        LinearLayout.LayoutParams handleLp = new LinearLayout.LayoutParams(dp2px(36), dp2px(4));
        handleLp.bottomMargin = dp2px(12);
        handleLp.gravity = Gravity.CENTER_HORIZONTAL;
        handle.setLayoutParams(handleLp);
        GradientDrawable handleBg = new GradientDrawable();
        handleBg.setColor(Color.parseColor("#D9D9DE"));
        handleBg.setCornerRadius(dp2px(999));
        handle.setBackground(handleBg);
        root.addView(handle);

        TextView tvTitle = new TextView(this);
        tvTitle.setText("Batas AI hari ini sudah habis");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setTextColor(Color.parseColor("#111111"));
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        TextView tvDesc = new TextView(this);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvDesc.setTextColor(Color.parseColor("#666666"));
        tvDesc.setGravity(Gravity.CENTER);
        tvDesc.setLineSpacing(0, 1.35f);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descLp.topMargin = dp2px(10);
        tvDesc.setLayoutParams(descLp);

        // Same "ya" test as the limit, so the text and buttons match the limit that was hit.
        boolean isPro = "ya".equalsIgnoreCase(noAds);
        if (isPro) {
            tvDesc.setText("Anda sudah memakai semua jatah AI hari ini.\nLimit akan reset otomatis tengah malam.");
        } else {
            tvDesc.setText("Anda sudah memakai semua jatah AI gratis hari ini.\nUpgrade untuk mendapatkan jatah AI lebih banyak tiap hari.");
        }
        root.addView(tvDesc);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonsLp.topMargin = dp2px(20);
        buttons.setLayoutParams(buttonsLp);

        // tombol upgrade hanya untuk user non premium
        if (!isPro) {
            // The sheet is dismissed before starting the upgrade screen; a failed start is
            // ignored.
            Button btnUpgrade = new Button(this);
            btnUpgrade.setAllCaps(false);
            btnUpgrade.setText("Upgrade untuk lanjut");
            btnUpgrade.setTextColor(Color.WHITE);
            btnUpgrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnUpgrade.setTypeface(btnUpgrade.getTypeface(), Typeface.BOLD);
            GradientDrawable upgradeBg = new GradientDrawable();
            upgradeBg.setColor(Color.parseColor("#FF833D"));
            upgradeBg.setCornerRadius(dp2px(12));
            btnUpgrade.setBackground(upgradeBg);
            btnUpgrade.setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logSearchEvent("food_search_ai_limit_upgrade", aiLimitSheetBundle);
                    sheet.dismiss();
                    try {
                        startActivity(new Intent(CariMakananActivity.this, UpgradeMemberActivity.class));
                    } catch (Exception ignored) {}
                }
            });
            buttons.addView(btnUpgrade, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(44)));

            View spacer = new View(this);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(10)));
            buttons.addView(spacer);
        }

        // Opens the edit dialog prefilled with the query and 0 calories; saves go local first and
        // are uploaded as "manual_edit". Its dismiss listener is empty because this path never set
        // aiDialogShowing.
        Button btnManual = new Button(this);
        btnManual.setAllCaps(false);
        btnManual.setText("Tambah manual");
        btnManual.setTextColor(Color.parseColor("#111111"));
        btnManual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable manualBg = new GradientDrawable();
        manualBg.setColor(Color.WHITE);
        manualBg.setCornerRadius(dp2px(12));
        manualBg.setStroke(dp2px(1), Color.parseColor("#D0D0D5"));
        btnManual.setBackground(manualBg);
        btnManual.setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSearchEvent("food_search_ai_limit_manual", aiLimitSheetBundle);
                sheet.dismiss();
                AiFoodAssistSheet.showEditFoodDialog(
                        CariMakananActivity.this,
                        new AiFoodAssistSheet.Dp2Px() { @Override public int dp2px(int dp) { return CariMakananActivity.this.dp2px(dp); } },
                        query == null ? "" : query, "", "", "0", "", "", "",
                        new AiFoodAssistSheet.OnSaveListener() {
                            @Override
                            public void onSave(String sNama, String sBrand, String sTakaran, String sKal, String sKarb, String sProt, String sLem) {
                                logSearchEvent("food_search_ai_limit_sheet_manual_saved");
                                saveAiFoodToCustom(sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                JSONObject raw = buildRawCandidateJson("manual_edit", sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                                sendAiCandidateToCloud(raw, sNama, sBrand, sTakaran, sKal, sKarb, sProt, sLem);
                            }
                        },
                        new AiFoodAssistSheet.OnDismissListener() {
                            @Override
                            public void onDismiss() { }
                        }
                );
            }
        });
        buttons.addView(btnManual, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(44)));

        // Plain text acting as a close link; it only dismisses the sheet.
        TextView tvClose = new TextView(this);
        tvClose.setText("Tutup");
        tvClose.setTextColor(Color.parseColor("#666666"));
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvClose.setPadding(0, dp2px(12), 0, 0);
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSearchEvent("food_search_ai_limit_sheet_closed", aiLimitSheetBundle);
                sheet.dismiss();
            }
        });

        root.addView(buttons);
        root.addView(tvClose);

        // The sheet gets its content view only after all children are added.
        sheet.setContentView(root);
        sheet.show();
    }



    /**
     * ArrayAdapter whose rows come from the outer dataMakanan rather than the list passed to
     * super, so the Filter can swap the field and notifyDataSetChanged shows the new rows.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> values) {
            super(context, resource, values);

            this.context = context;

        }

        @Override
        public int getViewTypeCount() {
            // Every row is reported as type 0, which is the type the swipe menu creator turns into
            // the "Detail" item.
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            ViewHolder viewHolder;
            // New rows inflate the layout and cache the views in a ViewHolder tag; recycled rows
            // reuse the tag, so every field set below must be set again for each position.
            if ( convertView == null) {
                convertView = inflater.inflate(R.layout.tampil_search_nama, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.nama = (TextView) convertView.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran = (TextView) convertView.findViewById(R.id.txtTakaran);

                viewHolder.kalori = (TextView) convertView.findViewById(R.id.txtKalori);
                viewHolder.lemak = (TextView) convertView.findViewById(R.id.txtLemak);
                viewHolder.karb = (TextView) convertView.findViewById(R.id.txtKarb);
                viewHolder.protein = (TextView) convertView.findViewById(R.id.txtProtein);

                viewHolder.adaTakaran = (TextView) convertView.findViewById(R.id.txtAdaTakaranLain);


                viewHolder.adContainer = (FrameLayout) convertView.findViewById(R.id.memory_ads_container);
                viewHolder.adsView = (com.google.android.gms.ads.AdView)convertView.findViewById(R.id.adsView);



                viewHolder.pieChart = (PieChart)convertView.findViewById(R.id.chartPieNutrisi);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Builds "Brand - Name" when a manufacturer is present. Example: manufacturer "Dapur",
            // nama "Bakso" gives "Dapur - Bakso"; a blank manufacturer gives just "Bakso".
            String name = dataMakanan.get(position).get("manufacturer").toString().trim();
            if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {
                name += " - ";
            }

            name += dataMakanan.get(position).get("nama").toString().trim();
            viewHolder.nama.setText(name);

            viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());
            // Units are appended to the stored strings: kkal for energy, g for the macros.
            viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

            // PIE RELATIVE LAYOUT
            List<PieEntry> entries = new ArrayList<>();

            // Slices are carbohydrate, fat and protein percentages in that order, matching the
            // three colours set on the data set below.
            entries.add(new PieEntry( Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
            entries.add(new PieEntry( Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
            entries.add(new PieEntry( Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

            PieDataSet dataSet = new PieDataSet(entries, "tes");
            ArrayList<String> quarters = new ArrayList<>();
            quarters.add("2008");
            quarters.add("2009");
            quarters.add("2010");

            PieData data = new PieData(dataSet);
            viewHolder.pieChart.setData(data);

            viewHolder.pieChart.getLegend().setEnabled(false);
            viewHolder.pieChart.getDescription().setText("");

            // Slice labels, values, legend and description are removed and touch is off, so the
            // chart acts as a small ratio ring.
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            viewHolder.pieChart.getData().setDrawValues(false);

            // A hole radius of 80 percent turns the pie into a thin ring.
            viewHolder.pieChart.setHoleRadius(80);
            //set color
            dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

            int ambil_takaran_lain = 1;
            // The row's count of other portions; above 1 the hint shows it, for example "Ada 3
            // porsi lainnya", otherwise the hint is cleared and hidden.
            ambil_takaran_lain =  Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
            //jika takaran lain lebih besar dari 1
            if (ambil_takaran_lain>1){
                viewHolder.adaTakaran.setText("Ada "+ambil_takaran_lain+" porsi lainnya (klik untuk melihat) -->");
                viewHolder.adaTakaran.setVisibility(View.VISIBLE);
            }else{
                // Cleared explicitly because a recycled row may still carry the hint from another
                // food.
                viewHolder.adaTakaran.setText("");
                viewHolder.adaTakaran.setVisibility(View.GONE);
            }


            // The listener is replaced on each bind so it captures this row's position; it opens
            // the same detail screen as the swipe menu.
            viewHolder.pieChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String nama = dataMakanan.get(position).get("nama");
                    String manufacturer = dataMakanan.get(position).get("manufacturer");
                    String takaran = dataMakanan.get(position).get("takaran");
                    Intent intent = new Intent(getContext(), DetailNutrisiActivity.class);

                    intent.putExtra("manufacturernya", manufacturer);
                    intent.putExtra("namanya", nama);
                    intent.putExtra("takarannya", takaran);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });


            return convertView;
        }


        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            if ( dataMakanan == null ) {
                return 0;
            }
            return dataMakanan.size();
        }


        private class ViewHolder {
            FrameLayout adContainer;
            TextView nama, takaran,
                    kalori, lemak, karb, protein, adaTakaran;
            PieChart pieChart;
            AdView adsView;

        }

        //Filter Logic
        @Override
        public Filter getFilter(){


            // A fresh Filter each call. performFiltering runs off the main thread and asks the
            // repo for the lower-cased query; publishResults runs on the main thread, swaps
            // dataMakanan and updates the panel and keyboard.
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Zero results: the empty list is installed, then the AI offer runs when a
                    // query exists, otherwise the offer is cleared and the panel hidden.
                    if (results.count == 0) {

                        Bundle emptyFilterBundle = new Bundle();
                        emptyFilterBundle.putString("keyword", constraint != null ? constraint.toString() : "");
                        emptyFilterBundle.putInt("keyword_length", constraint != null ? constraint.toString().trim().length() : 0);
                        emptyFilterBundle.putInt("result_count", results != null ? results.count : 0);
                        logSearchEvent("food_search_filter_results_empty", emptyFilterBundle);

                        // Installing the empty list is what makes getCount return 0.
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();

                        // Kalau hasil kosong: tampilkan panel AI + offer (dengan aturan "tidak spam")
                        if (constraint != null) {
                            logSearchEvent("food_search_ai_offer_triggered", emptyFilterBundle);
                            // maybeOfferAi sets the panel's query and quota text; the panel is
                            // then made visible here.
                            maybeOfferAi(constraint.toString());
                            logSearchEvent("food_search_empty_show_filter", emptyFilterBundle);
                            if (noResultsPanel != null) noResultsPanel.setVisibility(View.VISIBLE);
                        } else {
                            logSearchEvent("food_search_ai_offer_skip_empty");
                            maybeOfferAi("");
                            if (noResultsPanel != null) noResultsPanel.setVisibility(View.GONE);
                        }

                    } else {
                        Bundle nonEmptyFilterBundle = new Bundle();
                        nonEmptyFilterBundle.putString("keyword", constraint != null ? constraint.toString() : "");
                        nonEmptyFilterBundle.putInt("keyword_length", constraint != null ? constraint.toString().trim().length() : 0);
                        nonEmptyFilterBundle.putInt("result_count", results != null ? results.count : 0);
                        logSearchEvent("food_search_filter_results_nonempty", nonEmptyFilterBundle);

                        // Results replace the displayed list, the panel is hidden and the keyboard
                        // closed.
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();

                        // Kalau hasil ada: sembunyikan panel AI
                        logSearchEvent("food_search_empty_hide_filter", nonEmptyFilterBundle);
                        if (noResultsPanel != null) noResultsPanel.setVisibility(View.GONE);

                        //hide keyboard
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    final ArrayList<HashMap<String, String>> filteredArrayNames = new ArrayList<HashMap<String, String>>();

                    // perform your search here using the searchConstraint String.
                    constraint = constraint.toString().toLowerCase();
                    if (constraint.length() == 0) {
                        constraint = "default_start";
                    }

                    Bundle performFilterBundle = new Bundle();
                    performFilterBundle.putString("keyword", String.valueOf(constraint));
                    performFilterBundle.putInt("keyword_length", String.valueOf(constraint).trim().length());
                    logSearchEvent("food_search_filter_started", performFilterBundle);

                    MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                    // Queried fresh on each filter run with a new MakananRepo.
                    dataFull = makananRepo.getMakananList(String.valueOf(constraint));
                    performFilterBundle.putInt("db_result_count", dataFull != null ? dataFull.size() : 0);
                    logSearchEvent("food_search_filter_db_loaded", performFilterBundle);

                    // No rows: the keyboard is hidden and the results stay empty.
                    if (dataFull.size() == 0) {
                        logSearchEvent("food_search_filter_db_empty", performFilterBundle);
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    } else {
                        logSearchEvent("food_search_filter_db_nonempty", performFilterBundle);
                        // updateQuerySearch jika ada keyword
                        if (!String.valueOf(constraint).trim().equals("default_start") && !String.valueOf(constraint).trim().equals("")){
                            // Only real queries are recorded, never the sentinel or a blank value.
                            makananRepo.updateQuerySearch(String.valueOf(constraint).trim(), "makanan");
                        }

                        // Rows are copied into a new list so the published values are a separate
                        // object from dataFull.
                        for (int i = 0; i < dataFull.size(); i++) {
                            filteredArrayNames.add(dataFull.get(i));
                        }
                    }

                    // count and values are taken from the same list, so publishResults' zero check
                    // matches the rows it installs.
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;

                    Bundle filterCompletedBundle = new Bundle();
                    filterCompletedBundle.putString("keyword", String.valueOf(constraint));
                    filterCompletedBundle.putInt("keyword_length", String.valueOf(constraint).trim().length());
                    filterCompletedBundle.putInt("result_count", filteredArrayNames.size());
                    logSearchEvent("food_search_filter_completed", filterCompletedBundle);

                    return results;
                }
            };
        }
    }

    /**
     * Span for one suggested keyword; it carries the keyword it covers so a tap can search for it.
     */
    public class myClickableSpan extends ClickableSpan {
        String keywordnya;
        public myClickableSpan(String keywordnya) {
            super();
            this.keywordnya = keywordnya;
        }

        @Override
        public void onClick(View view) {
            Bundle similarClickBundle = new Bundle();
            similarClickBundle.putString("keyword", keywordnya != null ? keywordnya : "");
            similarClickBundle.putInt("keyword_length", keywordnya != null ? keywordnya.trim().length() : 0);
            logSearchEvent("food_search_similar_keyword_clicked", similarClickBundle);
            // Finishes this screen and starts a new instance with the keyword, so onCreate runs a
            // fresh local search and similar-keyword request.
            finish();
            Intent i = new Intent(getApplicationContext(), CariMakananActivity.class);
            i.putExtra("keyword", keywordnya);
            logSearchEvent("food_search_similar_keyword_routed", similarClickBundle);

            startActivity(i);
        }
    }

}
