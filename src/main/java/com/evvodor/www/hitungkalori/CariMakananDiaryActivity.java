/*
 * Lets the user search the local food table and log a chosen food, at a chosen portion count, into
 * the diary for the date and meal type the calling screen passes in. onCreate loads the starting
 * list from MakananRepo and wires the search box (typing, voice, Enter) to CustomAdapter's filter.
 * It also attaches the portion dialog to row taps and to each row's add button. The dialog scales
 * per-serving nutrients by the quantity and compares them with daily limits received as extras. On
 * OK it writes a temp diary row, optionally reports it to a server and Firestore, then reopens the
 * diary. dataMakanan is the one list that the adapter and every click handler read, and the filter
 * replaces it.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The list gets its adapter through the inherited setListAdapter, while its item click, swipe menu
 * and swipe click listeners are attached directly on the SwipeMenuListView with id list.
 */
public class CariMakananDiaryActivity extends ActionBarList
{
	/**
	 * Diary date from the "datenya" extra, in the "d MMMM yyyy" form that the OK handlers parse.
	 * It is copied unchanged into each saved row and handed back to the diary screen on return.
	 */
	String tanggalTerpilih;
	/**
	 * Meal type from the "jenisnya" extra. It is stored in each saved row, sent to the server as
	 * jenis, and used as a Firestore match field next to the display name.
	 */
	String jenisDiary;

	/**
	 * Filled from the "keyword" extra in onCreate; performFiltering declares its own local keyword
	 * and does not read this field.
	 */
	String keyword = "";
    /**
     * Price variant read from preferences. The exact value "tipe1" sends upgrade taps to
     * UpgradeMemberActivity; any other stored value sends them to UpgradeMemberOldActivity.
     */
    String remotePrice = "tipe1";

	AutoCompleteTextView editTextCari;
	Button btnAddMakanan;
    LinearLayout llButtonAddMakanan;

	/**
	 * dataMakanan holds the rows on screen and is indexed by list position in every handler;
	 * publishResults swaps in each filter result. dataFull keeps the raw repository answer of the
	 * latest filter run, before the name check narrows it. dataTerpilih starts empty in onCreate.
	 */
	ArrayList<HashMap<String, String>> dataMakanan, dataFull, dataTerpilih;

	CustomAdapter adapter;

	/**
	 * Request code for the speech recognizer; onActivityResult only acts on results that carry it
	 * together with RESULT_OK.
	 */
	private static final int SPEECH_REQUEST_CODE = 0;

	//admob
	AdRequest adRequest;
	AdView adView;
	/**
	 * Set by loadAd's success callback and cleared on load failure or after the ad closes, so null
	 * means no interstitial is ready and the Enter handler goes straight to the search.
	 */
	private InterstitialAd mInterstitialAd;

	//admob memory
	FrameLayout adContainer;

	//firebase auth
	FirebaseAuth firebaseAuth;

	//sharedPreferences build count
	public static final String PREFS_NAME = "HITUNG_KALORI";
	/**
	 * Counts Enter presses in the search box and survives restarts; an interstitial is due when
	 * the count is a multiple of jumlahKlik.
	 */
	public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    public static final String PREFS_KEY_REMOTE_UPDATE = "remote_update";
    /**
     * Stored as "ya" for a premium user, which hides the banner, pushes the interstitial threshold
     * out of reach and shows the full macro rows in the portion dialog.
     */
    public static final String PREFS_KEY_NOADS = "noads";
	/**
	 * When the stored value is "ya", each saved entry is also sent to the server's updateDiary.php
	 * with the device's unique id.
	 */
	public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
	public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	public static final String PREFS_KEY_PUASA = "puasa";

	/**
	 * Portion count behind the dialog's quantity box. Both dialog paths share it, and each opening
	 * resets it to 1.0. The plus and minus buttons step it by 0.25, and Enter in the box
	 * overwrites it with the typed number.
	 */
	Double qtyPorsi = 1.0;

	//firestore
	FirebaseFirestore fireStore;
    /**
     * "ya" turns on the Firestore favourite-menu count update after each save.
     */
    private String remoteFirebaseUpdate = "";
	/**
	 * "ya" marks fasting mode. It picks PuasaDiaryActivity instead of DiaryMainActivity on return
	 * and is forwarded to the add-food and other-serving screens. It defaults to "tidak" when the
	 * extra is missing.
	 */
	String remotePuasaMode;

    /**
     * Defaults to "tidak"; only the exact value "ya" is treated as premium anywhere in this class.
     */
    private String noAds = "tidak";

	private String mysqlUpdateDiary = "";
	/**
	 * Read with a null default; it becomes the URL-encoded uuid parameter of the server update.
	 */
	private String uniqueID = "";

    /**
     * Daily totals and limits passed in as strings by the caller. Only the four limits are parsed
     * here, with Locale.US, as the denominators of the dialog percentages. The totals are only
     * forwarded to TakaranLainDiaryActivity.
     */
    private String fragTotalCarbAll = "", fragTotalProtAll = "", fragTotalFatAll = "",
            fragLimitCarb = "", fragLimitProt = "", fragLimitFat = "",
            fragTotalAll = "", fragTotalKegiatan = "", fragLimitKebutuhanKalori = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cari_makanan_diary);

		//toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Shows the toolbar's up arrow; onSupportNavigateUp sends it through onBackPressed, so up
		// and back both reopen the diary.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		//firebase
		firebaseAuth = FirebaseAuth.getInstance();

		//admob
		adRequest = new AdRequest.Builder().build();
		adView = findViewById(R.id.adsView);

        llButtonAddMakanan = findViewById(R.id.llButtonAddMakanan);
		btnAddMakanan = findViewById(R.id.btnAddMakanan);
		// This button sits in llButtonAddMakanan, which publishResults shows only when a search
		// finds nothing. Without a signed-in Firebase user it finishes this screen and opens
		// LoginActivity instead of the add-food screen.
		btnAddMakanan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (firebaseAuth.getCurrentUser() == null)
				{
					Toast.makeText(getApplicationContext(), "Anda harus login terlebih dahulu untuk menambah menu makanan baru !!", Toast.LENGTH_SHORT).show();
					// The screen is finished before login starts, so returning from login does not
					// land back on this search.
					finish();
					Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
				}
				else
				{
					Intent mainIntent = new Intent(getApplicationContext(), TambahMakananActivity.class);
					mainIntent.putExtra("remotePuasaMode", remotePuasaMode);
					startActivity(mainIntent);
				}
			}
		});

        //crashlytics
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // Every preference flag is read once here. Changes made elsewhere are seen only when this
        // activity is created again.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        remoteFirebaseUpdate = settings.getString(PREFS_KEY_REMOTE_UPDATE, "");
		mysqlUpdateDiary = settings.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
		uniqueID = settings.getString(PREF_UNIQUE_ID, null);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        //firestore
        fireStore = FirebaseFirestore.getInstance();
        // A default-built settings object is applied before the first Firestore call made from
        // this activity.
        FirebaseFirestoreSettings fireStoreSettings = new FirebaseFirestoreSettings.Builder().build();
        fireStore.setFirestoreSettings(fireStoreSettings);

        adContainer = findViewById(R.id.memory_ads_container);
        // Premium users skip the banner request and have the ad container hidden. Others request a
        // banner, and onAdLoaded makes the ad view visible only after an ad has arrived.
        if (!noAds.equals("ya"))
        {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }

		//tangkap parameter
		Intent myIntent = getIntent();
		// Reads the caller's context. Any of these extras may be null, and only remotePuasaMode
		// gets a fallback. Null limits surface later as parse failures inside the dialog's try
		// blocks.
		tanggalTerpilih = myIntent.getStringExtra("datenya");
		jenisDiary = myIntent.getStringExtra("jenisnya");
		remotePuasaMode = myIntent.getStringExtra("remotePuasaMode");
        fragTotalCarbAll = myIntent.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = myIntent.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = myIntent.getStringExtra("fragTotalFatAll");
        fragLimitCarb = myIntent.getStringExtra("fragLimitCarb");
        fragLimitProt = myIntent.getStringExtra("fragLimitProt");
        fragLimitFat = myIntent.getStringExtra("fragLimitFat");
        fragTotalAll = myIntent.getStringExtra("fragTotalAll");
        fragTotalKegiatan = myIntent.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = myIntent.getStringExtra("fragLimitKebutuhanKalori");

        keyword = myIntent.getStringExtra("keyword");
		if (remotePuasaMode == null)
		{
			remotePuasaMode = "tidak";
		}

		//inisialisasi iklan interstitial
		loadAd();

		//init arraylist
		MakananRepo db = new MakananRepo(getApplicationContext());
		// "default_start" is the same marker performFiltering substitutes for an empty query, so
		// the first list matches what an empty search would later show.
		dataMakanan = db.getMakananList("default_start");
		dataTerpilih = new ArrayList<>();

		//tampil di listview
		SwipeMenuListView list = (SwipeMenuListView) findViewById(R.id.list);
		// The adapter is handed dataMakanan, but its getCount and getView read the activity field
		// directly. The list therefore follows whichever list that field points to after a filter.
		adapter = new CustomAdapter(this, R.layout.tampil_search_nama_checkbox, dataMakanan);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Row tap. A food with more than one serving size goes to TakaranLainDiaryActivity with
		// the name, manufacturer, date, meal, mode and all totals and limits. A food with one
		// serving opens the portion dialog here.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
			{
                // takaranLain is a count stored as text; above 1 means other serving sizes exist.
                // The same test in getView hides the row's add button for such foods.
                if (Integer.valueOf(dataMakanan.get(position).get("takaranLain")) > 1)
                {
                    String nama = dataMakanan.get(position).get("nama");
					String manufacturer = dataMakanan.get(position).get("manufacturer");

                    Intent mainIntent = new Intent(getApplicationContext(), TakaranLainDiaryActivity.class);
                    mainIntent.putExtra("namanya", nama);
					mainIntent.putExtra("manufacturernya", manufacturer);
                    mainIntent.putExtra("datenya", tanggalTerpilih);
                    mainIntent.putExtra("jenisnya", jenisDiary);
                    mainIntent.putExtra("remotePuasaMode", remotePuasaMode);
                    mainIntent.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                    mainIntent.putExtra("fragTotalProtAll", fragTotalProtAll);
                    mainIntent.putExtra("fragTotalFatAll", fragTotalFatAll);
                    mainIntent.putExtra("fragLimitCarb", fragLimitCarb);
                    mainIntent.putExtra("fragLimitProt", fragLimitProt);
                    mainIntent.putExtra("fragLimitFat", fragLimitFat);
                    mainIntent.putExtra("fragTotalAll", fragTotalAll);
                    mainIntent.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                    mainIntent.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);

                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                else
                {
                    // The dialog is themed through a ContextThemeWrapper with AppAlertDialog and
                    // inflated fresh from prompt_quantity_makanan on each tap. Nothing carries
                    // over between openings except the shared qtyPorsi, which is reset below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CariMakananDiaryActivity.this,
                            R.style.AppAlertDialog));
                    LayoutInflater inflater = CariMakananDiaryActivity.this.getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.prompt_quantity_makanan, null);

                    //set prompt to builder
                    builder.setView(dialogView);
                    builder.setTitle("Porsi Makanan");


					final TextView txtNamaMakanan = (TextView) dialogView.findViewById(R.id.txtNamaMakanan);
					final TextView txtTakaran = (TextView) dialogView.findViewById(R.id.txtTakaran);
					final TextView txtKalori = (TextView) dialogView.findViewById(R.id.txtKalori);
					final TextView txtLemak = (TextView) dialogView.findViewById(R.id.txtLemak);
					final TextView txtKarb = (TextView) dialogView.findViewById(R.id.txtKarb);
					final TextView txtProtein = (TextView) dialogView.findViewById(R.id.txtProtein);

					final PieChart pieChart = (PieChart) dialogView.findViewById(R.id.chartPieNutrisi);
                    // Display name is "manufacturer - nama" when a manufacturer is set. Otherwise
                    // it is nama alone, because the empty trimmed manufacturer adds nothing.
                    // Example: manufacturer "ABC" and nama "Roti" give "ABC - Roti"; an empty
                    // manufacturer gives "Roti".
                    final String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
					String namaMakanan = (dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ? manufacturer : manufacturer + " - ");
					namaMakanan += dataMakanan.get(position).get("nama").toString().trim();
					txtNamaMakanan.setText(namaMakanan);
					txtTakaran.setText(dataMakanan.get(position).get("takaran"));


					// One slice per stored macro share in the fixed order carbs, fat, protein. The
					// three colours set on dataSet below are applied in that same order.
					ArrayList<PieEntry> pieEntries = new ArrayList<>();

					pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));

					pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));

					pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

					PieDataSet dataSet = new PieDataSet(pieEntries, "tes");

					ArrayList year = new ArrayList();


					year.add("2008");
					year.add("2009");
					year.add("2010");

					// creating object of PieData and passing dataSet object.
					PieData pieData = new PieData(dataSet);

					// The chart is display-only: no legend, description, slice text, values or
					// touch. A hole radius of 80 percent turns the pie into a thin ring.
					pieChart.setData(pieData);
					pieChart.getLegend().setEnabled(false); // hide legend
					pieChart.getDescription().setText(""); // hide Description label
					pieChart.setDrawSliceText(false); // hide value of contents in slice
					pieChart.setTouchEnabled(false);
					pieChart.getData().setDrawValues(false); // hide values/percents number on pie slice
					pieChart.setHoleRadius(80);
					// Colours go onto dataSet after setData. PieData holds that same data set
					// object, so the colours still apply when the chart draws.
					dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

					final TextView btnKurangQty = (TextView) dialogView.findViewById(R.id.btnKurangQty);
					final TextView btnTambahQty = (TextView) dialogView.findViewById(R.id.btnTambahQty);

					TextView tvKaloriValue = (TextView) dialogView.findViewById(R.id.tvKaloriValue);
					TextView tvKarbValue = (TextView) dialogView.findViewById(R.id.tvKarbValue);
					TextView tvProteinValue = (TextView) dialogView.findViewById(R.id.tvProteinValue);
					TextView tvLemakValue = (TextView) dialogView.findViewById(R.id.tvLemakValue);

					TextView tvPersenKalori = (TextView) dialogView.findViewById(R.id.tvPersenKalori);
					TextView tvPersenLemak = (TextView) dialogView.findViewById(R.id.tvPersenLemak);
					TextView tvPersenProt = (TextView) dialogView.findViewById(R.id.tvPersenProt);
					TextView tvPersenKarb = (TextView) dialogView.findViewById(R.id.tvPersenKarb);

					TextView tvBatasKalori = (TextView) dialogView.findViewById(R.id.tvBatasKalori);
					TextView tvBatasLemak = (TextView) dialogView.findViewById(R.id.tvBatasLemak);
					TextView tvBatasKarb = (TextView) dialogView.findViewById(R.id.tvBatasKarb);
					TextView tvBatasProt = (TextView) dialogView.findViewById(R.id.tvBatasProt);

					ProgressBar progressBarKalori = (ProgressBar)dialogView.findViewById(R.id.progressBarKaloriPrompt);
					ProgressBar progressBarLemak = (ProgressBar)dialogView.findViewById(R.id.progressBarLemakPrompt);
					ProgressBar progressBarProtein = (ProgressBar)dialogView.findViewById(R.id.progressBarProteinPrompt);
					ProgressBar progressBarKarb = (ProgressBar)dialogView.findViewById(R.id.progressBarKarbPrompt);

					final LinearLayout llNonPremiumLemak = (LinearLayout) dialogView.findViewById(R.id.ll_non_premium_promt_lemak);
					final LinearLayout llNonPremiumProt = (LinearLayout) dialogView.findViewById(R.id.ll_non_premium_promt_prot);
					final LinearLayout llNonPremiumKarb = (LinearLayout) dialogView.findViewById(R.id.ll_non_premium_promt_karb);

					final LinearLayout llPremiumLemak = (LinearLayout) dialogView.findViewById(R.id.ll_premium_prompt_lemak);
					final LinearLayout llPremiumProt = (LinearLayout) dialogView.findViewById(R.id.ll_premium_prompt_prot);
					final LinearLayout llPremiumKarb = (LinearLayout) dialogView.findViewById(R.id.ll_premium_prompt_karb);


					// The box starts at "1" and qtyPorsi is reset to match, so the first figures
					// shown describe exactly one serving.
					final EditText input = (EditText) dialogView.findViewById(R.id.etQty);
					input.setText("1");
					qtyPorsi = 1.0;

					// Premium users see the real fat, protein and carb rows. Others see
					// placeholder rows that lead to an upgrade screen, while calories stay visible
					// in both cases.
					if (noAds.equals("ya"))
					{
						llNonPremiumProt.setVisibility(View.GONE);
						llNonPremiumLemak.setVisibility(View.GONE);
						llNonPremiumKarb.setVisibility(View.GONE);

						llPremiumLemak.setVisibility(View.VISIBLE);
						llPremiumProt.setVisibility(View.VISIBLE);
						llPremiumKarb.setVisibility(View.VISIBLE);
					}
					else
					{
						llNonPremiumProt.setVisibility(View.VISIBLE);
						llNonPremiumLemak.setVisibility(View.VISIBLE);
						llNonPremiumKarb.setVisibility(View.VISIBLE);

						llPremiumLemak.setVisibility(View.GONE);
						llPremiumProt.setVisibility(View.GONE);
						llPremiumKarb.setVisibility(View.GONE);
					}

					Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, karbBatasValue, proteinBatasValue;
					kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = karbBatasValue = proteinBatasValue = 0.0;

					// Locale.US reads "." as the decimal point and "," as grouping, so a stored
					// "12.5" parses as 12.5.
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
					// All parsing and display share one try block. The first value that fails,
					// such as a limit extra that never arrived, leaves every later view in the
					// block as the layout defined it.
					try
					{
						kaloriPorsi = (numberFormat.parse(dataMakanan.get(position).get("kalori"))).doubleValue();
						lemakPorsi = (numberFormat.parse(dataMakanan.get(position).get("lemak"))).doubleValue();
						karbPorsi  = (numberFormat.parse(dataMakanan.get(position).get("karb"))).doubleValue();
						proteinPorsi = (numberFormat.parse(dataMakanan.get(position).get("protein"))).doubleValue();

						// The limits come from the frag* extras. Each percentage below is the
						// serving value divided by its limit, times 100.
						kaloriBatasValue = (numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue();
						lemakBatasValue = (numberFormat.parse(fragLimitFat)).doubleValue();
						proteinBatasValue = (numberFormat.parse(fragLimitProt)).doubleValue();
						karbBatasValue = (numberFormat.parse(fragLimitCarb)).doubleValue();

						txtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
						txtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
						txtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
						txtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

						//target makronutrisi
						tvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
						tvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
						tvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
						tvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

						// Example: 250 kkal against a 2000 kkal limit gives 0.125 × 100, shown as
						// "12.50%".
						tvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
						tvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
						tvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
						tvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

						// The bar uses the same ratio rounded by "%.0f" and read back with
						// Integer.valueOf; 12.5 rounds half up to "13", so the bar is set to 13.
						progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
						progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
						progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
						progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// Each placeholder row opens the upgrade screen chosen by remotePrice. The
					// three listeners for fat, protein and carbs do the same thing.
					llNonPremiumLemak.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (remotePrice.equals("tipe1"))
							{
								Intent mainIntent = new Intent(CariMakananDiaryActivity.this, UpgradeMemberActivity.class);
								startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent(CariMakananDiaryActivity.this, UpgradeMemberOldActivity.class);
								startActivity(mainIntent);
							}
						}
					});

					llNonPremiumProt.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (remotePrice.equals("tipe1"))
							{
								Intent mainIntent = new Intent(CariMakananDiaryActivity.this, UpgradeMemberActivity.class);
								startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent(CariMakananDiaryActivity.this, UpgradeMemberOldActivity.class);
								startActivity(mainIntent);
							}
						}
					});

					llNonPremiumKarb.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (remotePrice.equals("tipe1"))
							{
								Intent mainIntent = new Intent(CariMakananDiaryActivity.this, UpgradeMemberActivity.class);
								startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent(CariMakananDiaryActivity.this, UpgradeMemberOldActivity.class);
								startActivity(mainIntent);
							}
						}
					});

					// Final aliases let the Enter, plus and minus listeners below reach the
					// dialog's views from their anonymous classes.
					final TextView finalTxtKalori = txtKalori;
					final TextView finalTxtLemak = txtLemak;
					final TextView finalTxtKarb = txtKarb;
					final TextView finalTxtProtein = txtProtein;
					final TextView finalTvBatasKalori = tvBatasKalori;
					final TextView finalTvBatasLemak = tvBatasLemak;
					final TextView finalTvBatasProt = tvBatasProt;
					final TextView finalTvBatasKarb = tvBatasKarb;
					final TextView finalTvPersenKalori = tvPersenKalori;
					final ProgressBar finalProgressBarKalori = progressBarKalori;
					final ProgressBar finalProgressBarLemak = progressBarLemak;
					final ProgressBar finalProgressBarProtein = progressBarProtein;
					final ProgressBar finalProgressBarKarb = progressBarKarb;
					final TextView finalTvPersenProt = tvPersenProt;
					final TextView finalTvPersenKarb = tvPersenKarb;
					final TextView finalTvPersenLemak = tvPersenLemak;
					// Enter in the quantity box recomputes every figure from the typed amount.
					// Returning true consumes the key so the field does no further handling of it,
					// and other keys return false and act normally.
					input.setOnKeyListener(new View.OnKeyListener()
					{
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event)
						{
							if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
							{

								Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, proteinBatasValue, karbBatasValue;
								kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = proteinBatasValue = karbBatasValue = 0.0;
								NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

								try
								{
									// Each amount is the per-portion value times the number in the
									// quantity box. The box text is written with Locale.ENGLISH
									// "%.2f" and read back here with Locale.US, so "0.75" parses
									// as 0.75. A comma counts as grouping, so "1,5" reads as 15.
									// Pressing Enter also sets qtyPorsi to the typed number, so the
									// next plus or minus press steps from it.
									qtyPorsi = numberFormat.parse(input.getText().toString()).doubleValue();
									kaloriPorsi = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									lemakPorsi = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									karbPorsi = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									proteinPorsi = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									kaloriBatasValue = Double.valueOf((numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue());

									lemakBatasValue = Double.valueOf((numberFormat.parse(fragLimitFat)).doubleValue());

									proteinBatasValue = Double.valueOf((numberFormat.parse(fragLimitProt)).doubleValue());

									karbBatasValue = Double.valueOf((numberFormat.parse(fragLimitCarb)).doubleValue());

									finalTxtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
									finalTxtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
									finalTxtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
									finalTxtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

									//target makronutrisi
									finalTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
									finalTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
									finalTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
									finalTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

									finalTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
									finalTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
									finalTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
									finalTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

									finalProgressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
									finalProgressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
									finalProgressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
									finalProgressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								return true;
							}
							return false;
						}
					});


					// Minus lowers qtyPorsi by 0.25 but never below 0.25: from 1.0 the presses
					// give 0.75, 0.50, 0.25, then nothing changes. The box is rewritten with two
					// decimals, and that text is what the figures below are multiplied by.
					btnKurangQty.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							if (qtyPorsi > 0.25)
							{
								qtyPorsi -= 0.25;
								input.setText(String.format(Locale.ENGLISH,"%.2f", qtyPorsi));

								// This recomputation matches the Enter handler, except that
								// qtyPorsi was already set by the button instead of being read
								// from the box.
								Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, proteinBatasValue, karbBatasValue;
								kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = proteinBatasValue = karbBatasValue = 0.0;
								NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

								try
								{
									kaloriPorsi = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									lemakPorsi = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									karbPorsi = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									proteinPorsi = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									kaloriBatasValue = Double.valueOf((numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue());

									lemakBatasValue = Double.valueOf((numberFormat.parse(fragLimitFat)).doubleValue());

									proteinBatasValue = Double.valueOf((numberFormat.parse(fragLimitProt)).doubleValue());

									karbBatasValue = Double.valueOf((numberFormat.parse(fragLimitCarb)).doubleValue());

									finalTxtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
									finalTxtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
									finalTxtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
									finalTxtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

									//target makronutrisi
									finalTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
									finalTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
									finalTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
									finalTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

									finalTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
									finalTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
									finalTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
									finalTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

									finalProgressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
									finalProgressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
									finalProgressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
									finalProgressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					});

					// Plus adds 0.25 with no upper bound and recomputes the same way. Example: 250
					// kkal per serving at 1.25 servings shows "312.50 kkal", and against a 2000
					// limit "15.63%".
					btnTambahQty.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							qtyPorsi += 0.25;
							input.setText(String.format(Locale.ENGLISH,"%.2f", qtyPorsi));

							Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, proteinBatasValue, karbBatasValue;
							kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = proteinBatasValue = karbBatasValue = 0.0;
							NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

							try
							{
								kaloriPorsi = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								lemakPorsi = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								karbPorsi = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								proteinPorsi = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								kaloriBatasValue = Double.valueOf((numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue());

								lemakBatasValue = Double.valueOf((numberFormat.parse(fragLimitFat)).doubleValue());

								proteinBatasValue = Double.valueOf((numberFormat.parse(fragLimitProt)).doubleValue());

								karbBatasValue = Double.valueOf((numberFormat.parse(fragLimitCarb)).doubleValue());

								finalTxtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
								finalTxtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
								finalTxtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
								finalTxtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

								//target makronutrisi
								finalTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
								finalTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
								finalTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
								finalTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

								finalTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
								finalTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
								finalTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
								finalTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

								finalProgressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
								finalProgressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
								finalProgressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
								finalProgressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

                    // OK reads the quantity box, not qtyPorsi, so a typed amount is saved even if
                    // Enter was never pressed.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            String qty = input.getText().toString();
							final String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
							String namaMakanan = (dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ? manufacturer : manufacturer + " - ");
							namaMakanan += dataMakanan.get(position).get("nama").toString().trim();

							// Locale.ENGLISH parses with the same "." decimal point and ","
							// grouping as the Locale.US parsing used in the dialog.
							NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
                            Double kaloriVal, lemakVal, karbVal, proteinVal, porsiVal;
                            kaloriVal = lemakVal = karbVal = proteinVal = porsiVal = 0.0;
                            try
                            {
                                // An empty or non-numeric quantity throws here, and the handler
                                // returns without saving the entry.
                                // Example: kalori "250" with quantity "1.50" gives 375.0,
                                // stored as "375.0". porsi goes through String.valueOf, so 1.5
                                // becomes "1.5" and 1.0 becomes "1.0".
                                kaloriVal = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(qty).doubleValue();
                                lemakVal = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(qty).doubleValue();
                                karbVal = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(qty).doubleValue();
                                proteinVal = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(qty).doubleValue();
                                porsiVal = numberFormat.parse(qty).doubleValue();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                return;
                            }

                            //save to table makanan
                            Makanan mak = new Makanan();
                            mak.temp_date = tanggalTerpilih;
                            mak.temp_jenis = jenisDiary;
                            mak.temp_nama = namaMakanan;
                            mak.temp_takaran = dataMakanan.get(position).get("takaran").toString();
                            mak.temp_kalori = String.format(Locale.ENGLISH, "%.1f", kaloriVal);
                            mak.temp_lemak = String.format(Locale.ENGLISH, "%.1f", lemakVal);
                            mak.temp_karb = String.format(Locale.ENGLISH, "%.1f", karbVal);
                            mak.temp_porsi = String.valueOf(porsiVal);
                            mak.temp_prot = String.format(Locale.ENGLISH, "%.1f", proteinVal);

                            //insert to temp diary
							MakananRepo db = new MakananRepo(getApplicationContext());
							db.insertTemp(mak);

							//update menu favorit utama mysql
							if (mysqlUpdateDiary.equals("ya"))
							{
							    String tanggal = "";
								try
								{
									Calendar tanggalPilih = Calendar.getInstance();
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
									SimpleDateFormat dateFormatterDialog = new SimpleDateFormat("d MMMM yyyy", Locale.US);

									tanggalPilih.setTime(dateFormatterDialog.parse(tanggalTerpilih));
									tanggal = dateFormatter.format(tanggalPilih.getTime());
								}
								catch (Exception eparsing)
								{
									eparsing.printStackTrace();
								}

                                // A new request queue is made for this one request and stopped in
                                // both the success and the error callback, so no queue outlives
                                // its request.
                                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                String url = "";
								try
								{
									// The query string is built on the urlupdate resource. Every
									// value is URL-encoded as UTF-8 except the token resource,
									// which is appended as is. Nutrients use the same one-decimal
									// text as the saved row, and porsi uses String.valueOf, as in
									// the row.
									url = getString(R.string.urlupdate) +
											"/update/updateDiary.php?" +
											"uuid=" + URLEncoder.encode(uniqueID, "UTF-8") +
											"&diaryTgl=" + URLEncoder.encode(tanggal, "UTF-8") +
											"&jenis=" + URLEncoder.encode(jenisDiary, "UTF-8") +
											"&makananNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim(), "UTF-8") +
											"&makananManufacturer=" + URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim(), "UTF-8") +
											"&porsi=" + URLEncoder.encode(String.valueOf(porsiVal), "UTF-8") +
											"&token=" + getString(R.string.token) +
											"&kalori=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", kaloriVal), "UTF-8") +
											"&lemak=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", lemakVal), "UTF-8") +
											"&karb=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", karbVal), "UTF-8") +
											"&prot=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", proteinVal), "UTF-8") +
											"&takaran=" + URLEncoder.encode(dataMakanan.get(position).get("takaran").toString(), "UTF-8");
								}
								catch (Exception eparsing)
								{
									eparsing.printStackTrace();
								}

                                // The response body is not read; success only stops the queue.
                                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
                                {
                                    @Override
                                    public void onResponse(String response)
                                    {
                                        queue.stop();

                                    }
                                }, new Response.ErrorListener()
                                {
                                    @Override
                                    public void onErrorResponse(VolleyError error)
                                    {
                                        Log.d("Error Volley", "update data diary dilakukan !!");
                                        error.printStackTrace();
                                        queue.stop();
                                    }
                                });
                                queue.add(stringRequest);
							}

							//update menu favorit firebase
							if (remoteFirebaseUpdate.equals("ya"))
							{
								final String namaMenu = namaMakanan;
								// The lookup matches the display name, manufacturer prefix
								// included, together with the meal type. The same food logged for
								// two meal types is therefore counted in two separate documents.
								fireStore.collection("menu")
										.whereEqualTo("menu_display_nama", namaMenu)
										.whereEqualTo("menu_jenis", jenisDiary)
										.get()
										.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
										{
											@Override
											public void onComplete(@NonNull Task<QuerySnapshot> task)
											{
												if (task.isSuccessful())
												{
													// With no match, one document is created with an
													// automatic id and menu_count 1. Otherwise each
													// matching document's count is raised by one in a
													// transaction.
													if (task.getResult().size() == 0)
													{
														Map<String, Object> menuMap = new HashMap<>();
														menuMap.put("menu_display_nama", namaMenu);
														menuMap.put("menu_nama", dataMakanan.get(position).get("nama").toString().trim());
														menuMap.put("menu_manufacturer", dataMakanan.get(position).get("manufacturer").toString().trim());
														menuMap.put("menu_jenis", jenisDiary);
														menuMap.put("menu_count", 1);

														fireStore.collection("menu")
																.document() //id otomatis
																.set(menuMap);
													}
													else
													{
														for (QueryDocumentSnapshot document : task.getResult())
														{
															FavoritFragment.tambahMenuCount(fireStore, document.getId());
														}

													}
												}
												else
												{
													Log.d("tesFireStore", "Error getting documents: ", task.getException());
												}
											}
										});
							}

                            // Returns to the diary it came from (the fasting one for remotePuasaMode
                            // "ya") for the same date in a new task. This activity is finished first.
                            Intent mainIntent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
                            // These are the same category, flag and date extra that onBackPressed
                            // uses, so saving and going back reopen the diary in the same way.
                            mainIntent.addCategory(Intent.CATEGORY_HOME);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                            mainIntent.putExtra("datenya", tanggalTerpilih);
                            startActivity(mainIntent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        }
                    });

                    // Cancel only closes the dialog. Nothing is saved, and qtyPorsi keeps its last
                    // value until the next dialog resets it.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });

                    //create prompt
                    builder.show();
				}

			}
		});


		// The search box changes its end icon as the user types, clears the text or starts voice
		// input when that icon is tapped, and runs the filter on Enter.
		editTextCari = (AutoCompleteTextView) findViewById(R.id.editTextCari);
		// Long press is turned off, so the field shows no text-selection menu.
		editTextCari.setLongClickable(false);

		//cek apakah ada text di edit text
		editTextCari.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable mEdit)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Non-empty text shows a close icon at the end and empty text shows a microphone.
			// onTouch relies on the text length and this end drawable slot to decide what a tap
			// does.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20)
							, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_close_20), null);
				}
				else
				{
					editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20)
							, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_keyboard_voice_20), null);
				}

			}
		});

		editTextCari.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// On release, a tap counts as an icon tap when its raw X lies within the end
				// drawable's width of the field's right edge. Index 2 of getCompoundDrawables is
				// the right drawable.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (event.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width()))
					{
						// With no text the icon is the microphone, so voice input starts.
						// Otherwise it is the close icon and the text is cleared. Clearing only
						// fires the text watcher and does not refilter the list.
						if (editTextCari.getText().length() == 0)
						{
							displaySpeechRecognizer();
						}
						else
						{
							editTextCari.setText("");
							editTextCari.requestFocus();
						}
						// Consuming the touch keeps the field from also handling the icon tap as
						// an ordinary touch.
						return true;
					}
				}
				return false;
			}
		});



		editTextCari.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Each Enter press first bumps the stored build_count with a synchronous commit.
				// It may then show an interstitial before the filter runs.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					Integer build_counter = settings.getInt(PREFS_KEY_BUILD, 0);
					build_counter += 1;
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt(PREFS_KEY_BUILD, build_counter);
					editor.commit();


					// jumlahKlik comes from resources, and premium users get 999999999 so the ad
					// branch needs a count that large. Example with jumlahKlik 5: presses 5, 10
					// and 15 reach the ad branch, and all others search at once.
					int jumlahKlik = getResources().getInteger(R.integer.jumlahKlik);
					if (noAds.equals("ya"))
					{
						jumlahKlik = 999999999;
					}

					if (build_counter % jumlahKlik == 0)
					{
						// The ad is shown before its callback is attached. Once the ad is
						// dismissed or fails, the callback clears the reference, loads the next ad
						// and runs the search, so on these presses the list changes only after the
						// ad closes.
						if (mInterstitialAd != null)
						{
							mInterstitialAd.show(CariMakananDiaryActivity.this);
							mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
							{
								@Override
								public void onAdDismissedFullScreenContent()
								{
									// Called when fullscreen content is dismissed.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									Log.d("admob", "Ad dismissed fullscreen content.");
									mInterstitialAd = null;

									loadAd();

									//filter
									String filter = editTextCari.getText().toString();
									// Text with a double quote is refused with a toast and no
									// filter runs; the same check guards all three search
									// branches.
									if (filter.contains("\""))
									{
										Toast.makeText(CariMakananDiaryActivity.this,
												"Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
									}
									else
									{
										// The Crashlytics log tag shows which branch ran the
										// search: 1b after an ad, 2b when no ad was ready, 3b on
										// an ordinary press.
										crashlytics.log("Filter - 1b : " + filter);
										adapter.getFilter().filter(filter);
									}
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError)
								{
									// Called when fullscreen content failed to show.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									Log.e("admob", "Ad failed to show fullscreen content.");
									// If showing fails, the search for this press runs as after a
									// dismissed ad.
									onAdDismissedFullScreenContent();
								}

								@Override
								public void onAdShowedFullScreenContent()
								{
									// Called when fullscreen content is shown.
									Log.d("admob", "Ad showed fullscreen content.");
								}

								@Override
								public void onAdImpression()
								{
									// Called when an impression is recorded for an ad.
									Log.d("admob", "Ad recorded an impression.");
								}

								@Override
								public void onAdClicked()
								{
									// Called when a click is recorded for an ad.
									Log.d("admob", "Ad was clicked.");
								}
							});
						}
						else
						{
							Log.d("TAG", "The interstitial wasn't loaded yet.");

							//filter
							String filter = editTextCari.getText().toString();
							if (filter.contains("\""))
							{
								Toast.makeText(CariMakananDiaryActivity.this,
										"Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
							}
							else
							{
								crashlytics.log("Filter - 2b : " + filter);
								adapter.getFilter().filter(filter);
							}
						}
					}
					else
					{
						//filter
						String filter = editTextCari.getText().toString();
						if (filter.contains("\""))
						{
							Toast.makeText(CariMakananDiaryActivity.this,
									"Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
						}
						else
						{
							crashlytics.log("Filter - 3b : " + filter);
							adapter.getFilter().filter(filter);
						}
					}

					// Any Enter press is consumed here whichever branch ran; other keys return
					// false and reach the field.
					return true;
				}
				return false;
			}

		});

		//autocomplete from sqlite
		ArrayList<String> suggest = db.getSuggestion("makanan");
		// Suggestions are read once at startup from the repository's "makanan" entries, and this
		// activity never refreshes the adapter afterwards.
		ArrayAdapter<String> autoComplete = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,suggest);
		editTextCari.setAdapter(autoComplete);

		// Builds the swipe action for each row. getItemViewType returns 0 for every position, so
		// each row gets the single grey "Detail" item.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// Create different menus depending on the view type
				switch (menu.getViewType())
				{
					case 0:
						createMenu1(menu);
						break;
				}
			}

			private void createMenu1(SwipeMenu menu)
			{
				SwipeMenuItem item1 = new SwipeMenuItem(
						getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// 90 dp is converted to pixels for the screen density by dp2px.
				item1.setWidth(dp2px(90));
				item1.setIcon(R.drawable.ic_search_white_24dp);
				item1.setTitle("Detail");
				item1.setTitleSize(14);
				item1.setTitleColor(Color.BLACK);
				menu.addMenuItem(item1);

			}

		};

// set creator
		list.setMenuCreator(creator);

		// Index 0 is the only item, "Detail", which opens DetailNutrisiActivity for the swiped
		// row. Returning false lets the swipe menu close after the click.
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				// listener
				String namaMakanan, takaran, manufacturer;
				switch (index)
				{
					case 0:
						namaMakanan = dataMakanan.get(position).get("nama");
						manufacturer = dataMakanan.get(position).get("manufacturer");
						takaran = dataMakanan.get(position).get("takaran");

						Intent mainIntent = new Intent(getApplicationContext(), DetailNutrisiActivity.class);
						mainIntent.putExtra("manufacturernya", manufacturer);
						mainIntent.putExtra("namanya", namaMakanan);
						mainIntent.putExtra("takarannya", takaran);
						startActivity(mainIntent);
						break;
				}

				return false;
			}
		});

	}


	/**
	 * Back leads to the diary it came from (PuasaDiaryActivity for remotePuasaMode "ya", otherwise
	 * DiaryMainActivity) for the selected date in a new task.
	 */
	public void onBackPressed()
	{
		// super.onBackPressed already ends this activity. The diary is then started explicitly, so
		// the user lands on it whatever sits below this screen.
		super.onBackPressed();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		Intent mainIntent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
		mainIntent.addCategory(Intent.CATEGORY_HOME);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		mainIntent.putExtra("datenya", tanggalTerpilih);
		startActivity(mainIntent);
	}

	/**
	 * The toolbar's up arrow behaves exactly like the back button, and the returned true reports
	 * the navigation as handled.
	 */
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}

    /**
     * Inflates menu_diary_makanan; onOptionsItemSelected handles its two items.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_diary_makanan, menu);
        return true;
    }


	/**
	 * "add_makanan_baru" repeats the add button's login check and forwards remotePuasaMode.
	 * "riwayat_makanan" opens the history screen. Every item is still passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CariMakananDiaryActivity.this,
				R.style.AppAlertDialog));

		int itemId = item.getItemId();
		if (itemId == R.id.add_makanan_baru)
		{
			if (firebaseAuth.getCurrentUser() == null)
			{
				Toast.makeText(getApplicationContext(), "Anda harus login terlebih dahulu untuk menambah menu makanan baru !!", Toast.LENGTH_SHORT).show();
				finish();
				Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}
			else
			{
				Intent mainIntent = new Intent(getApplicationContext(), TambahMakananActivity.class);
				mainIntent.putExtra("remotePuasaMode", remotePuasaMode);
				startActivity(mainIntent);
			}
		}
		else if (itemId == R.id.riwayat_makanan)
		{
			// The history of the foods already logged.
			startActivity(new Intent(getApplicationContext(), HistoryMakananActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}



	/**
	 * Starts free-form speech input only when some installed app can handle the intent; otherwise
	 * a toast says speech recognition is unavailable.
	 */
	private void displaySpeechRecognizer()
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		// Start the activity, the intent will be populated with the speech text
		if (intent.resolveActivity(getPackageManager()) != null)
		{
			startActivityForResult(intent, SPEECH_REQUEST_CODE);
		}
		else
		{
			Toast.makeText(this, "Speech recognition tidak tersedia di perangkat ini.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A successful voice result puts the first recognised phrase in the box and filters with it at
	 * once. This path skips the Enter counter and the double-quote check, so it never shows an
	 * interstitial.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK)
		{
			ArrayList<String> results = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			String spokenText = results.get(0);
			editTextCari.setText(spokenText);
			adapter.getFilter().filter(spokenText);


		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Converts dp to pixels with the display density and truncates to int: 90 dp is 180 px at
	 * density 2.0 and 135 px at density 1.5.
	 */
	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Requests one interstitial for the unitID resource; the callback stores it or resets the
	 * field to null. It runs in onCreate and again after each dismissed or failed ad.
	 */
	public void loadAd()
	{
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getResources().getString(R.string.unitID), interstitialRequest, new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd)
			{
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				Log.i("admob", "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				// Handle the error
				Log.i("admob", loadAdError.getMessage());
				mInterstitialAd = null;
			}
		});
	}

	//adapter untuk ditampilkan di listview
	private class CustomAdapter extends ArrayAdapter<HashMap<String, String>>
	{
		private final Context context;

		/**
		 * Reassigned on every getView call; each row's own holder stays in that row's view tag.
		 */
		ViewHolder viewHolder;

		public CustomAdapter(Context context, int resourceId, ArrayList<HashMap<String, String>> objects)
		{
			super(context, resourceId, objects);
			this.context = context;
		}

		/* Class ViewHolder untuk menyimpan referensi ke komponen-komponen user interface */
		private class ViewHolder
		{
			TextView nama, takaran, kalori, lemak, karb, protein, adaTakaran;
			PieChart pieChart;
			ImageButton btnPilihMakanan;
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows instead of failing.
			if (dataMakanan == null)
			{
				return 0;
			}
			return dataMakanan.size();
		}

		/**
		 * Every row reports type 0, the only type the swipe creator builds a menu for.
		 */
		@Override
		public int getItemViewType(int position)
		{
				return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row inflates the layout once and stores its holder in the tag; a recycled row
			// takes the holder back from its tag.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tampil_search_nama_checkbox, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nama = convertView.findViewById(R.id.txtNamaMakanan);
				viewHolder.takaran = convertView.findViewById(R.id.txtTakaran);
				viewHolder.kalori = convertView.findViewById(R.id.txtKalori);
				viewHolder.lemak = convertView.findViewById(R.id.txtLemak);
				viewHolder.karb = convertView.findViewById(R.id.txtKarb);
				viewHolder.protein = convertView.findViewById(R.id.txtProtein);
				viewHolder.adaTakaran = convertView.findViewById(R.id.txtAdaTakaranLain);
				viewHolder.btnPilihMakanan = convertView.findViewById(R.id.btnPilihMakanan);
				viewHolder.pieChart = (PieChart) convertView.findViewById(R.id.chartPieNutrisi);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}


			// Same display-name rule as the dialog: "manufacturer - nama", or nama alone when the
			// manufacturer is empty.
			final String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
			String namaMakanan = (dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ? manufacturer : manufacturer + " - ");
			namaMakanan += dataMakanan.get(position).get("nama").toString().trim();
			viewHolder.nama.setText(namaMakanan);
			viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());
			// The stored nutrient strings are shown as they are, with units and " - " separators
			// appended; no rounding happens here.
			viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal - ");
			viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
			viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g - ");
			viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

			// The same three-slice ring as in the dialog is rebuilt on every bind, so a recycled
			// row never keeps an earlier food's chart.
			ArrayList<PieEntry> pieEntries = new ArrayList<>();

			pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));

			pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));

			pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

			PieDataSet dataSet = new PieDataSet(pieEntries, "tes");

			ArrayList year = new ArrayList();


			year.add("2008");
			year.add("2009");
			year.add("2010");

			// creating object of PieData and passing dataSet object.
			PieData pieData = new PieData(dataSet);

			viewHolder.pieChart.setData(pieData);
			viewHolder.pieChart.getLegend().setEnabled(false); // hide legend
			viewHolder.pieChart.getDescription().setText(""); // hide Description label
			viewHolder.pieChart.setDrawSliceText(false); // hide value of contents in slice
			viewHolder.pieChart.setTouchEnabled(false);
			viewHolder.pieChart.getData().setDrawValues(false); // hide values/percents number on pie slice
			viewHolder.pieChart.setHoleRadius(80);
			dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));


			// Rows with other serving sizes show a hint and hide the add button, leaving the row
			// tap to open TakaranLainDiaryActivity. Single-serving rows show the add button. Both
			// branches set both views because a recycled row may carry either state.
			Integer takaranLain = 1;
			takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
			if (takaranLain > 1)
			{
				viewHolder.adaTakaran.setText("Ada "+takaranLain+" porsi lainnya (klik untuk melihat) -->");
				viewHolder.adaTakaran.setVisibility(View.VISIBLE);
				viewHolder.btnPilihMakanan.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.adaTakaran.setText("");
				viewHolder.adaTakaran.setVisibility(View.GONE);
				viewHolder.btnPilihMakanan.setVisibility(View.VISIBLE);
			}

			// The add button opens the same portion dialog as a row tap, bound to this row's
			// position; the listener is set again on every bind.
			viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CariMakananDiaryActivity.this,
							R.style.AppAlertDialog));
					LayoutInflater inflater = CariMakananDiaryActivity.this.getLayoutInflater();
					final View dialogView = inflater.inflate(R.layout.prompt_quantity_makanan, null);

					//set prompt to builder
					builder.setView(dialogView);
					builder.setTitle("Porsi Makanan");

					final TextView btnKurangQty = (TextView) dialogView.findViewById(R.id.btnKurangQty);
					final TextView btnTambahQty = (TextView) dialogView.findViewById(R.id.btnTambahQty);

					final TextView txtNamaMakanan = (TextView) dialogView.findViewById(R.id.txtNamaMakanan);
					final TextView txtTakaran = (TextView) dialogView.findViewById(R.id.txtTakaran);
					final TextView txtKalori = (TextView) dialogView.findViewById(R.id.txtKalori);
					final TextView txtLemak = (TextView) dialogView.findViewById(R.id.txtLemak);
					final TextView txtKarb = (TextView) dialogView.findViewById(R.id.txtKarb);
					final TextView txtProtein = (TextView) dialogView.findViewById(R.id.txtProtein);
					final PieChart pieChart = (PieChart) dialogView.findViewById(R.id.chartPieNutrisi);

					// Unlike the row-tap dialog, the heading here shows nama alone, although the
					// saved entry still gets the manufacturer prefix.
					txtNamaMakanan.setText(dataMakanan.get(position).get("nama").toString().trim());


					ArrayList<PieEntry> pieEntries = new ArrayList<>();

					pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));

					pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));

					pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

					PieDataSet dataSet = new PieDataSet(pieEntries, "tes");

					ArrayList year = new ArrayList();


					year.add("2008");
					year.add("2009");
					year.add("2010");

					// creating object of PieData and passing dataSet object.
					PieData pieData = new PieData(dataSet);

					pieChart.setData(pieData);
					pieChart.getLegend().setEnabled(false); // hide legend
					pieChart.getDescription().setText(""); // hide Description label
					pieChart.setDrawSliceText(false); // hide value of contents in slice
					pieChart.setTouchEnabled(false);
					pieChart.getData().setDrawValues(false); // hide values/percents number on pie slice
					pieChart.setHoleRadius(80);
					dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

					txtTakaran.setText(dataMakanan.get(position).get("takaran"));

					TextView tvKaloriValue = (TextView) dialogView.findViewById(R.id.tvKaloriValue);
					TextView tvKarbValue = (TextView) dialogView.findViewById(R.id.tvKarbValue);
					TextView tvProteinValue = (TextView) dialogView.findViewById(R.id.tvProteinValue);
					TextView tvLemakValue = (TextView) dialogView.findViewById(R.id.tvLemakValue);

					TextView tvPersenKalori = (TextView) dialogView.findViewById(R.id.tvPersenKalori);
					TextView tvPersenLemak = (TextView) dialogView.findViewById(R.id.tvPersenLemak);
					TextView tvPersenProt = (TextView) dialogView.findViewById(R.id.tvPersenProt);
					TextView tvPersenKarb = (TextView) dialogView.findViewById(R.id.tvPersenKarb);

					TextView tvBatasKalori = (TextView) dialogView.findViewById(R.id.tvBatasKalori);
					TextView tvBatasLemak = (TextView) dialogView.findViewById(R.id.tvBatasLemak);
					TextView tvBatasKarb = (TextView) dialogView.findViewById(R.id.tvBatasKarb);
					TextView tvBatasProt = (TextView) dialogView.findViewById(R.id.tvBatasProt);

					ProgressBar progressBarKalori = (ProgressBar)dialogView.findViewById(R.id.progressBarKaloriPrompt);
					ProgressBar progressBarLemak = (ProgressBar)dialogView.findViewById(R.id.progressBarLemakPrompt);
					ProgressBar progressBarProtein = (ProgressBar)dialogView.findViewById(R.id.progressBarProteinPrompt);
					ProgressBar progressBarKarb = (ProgressBar)dialogView.findViewById(R.id.progressBarKarbPrompt);

					final LinearLayout llNonPremiumLemak = (LinearLayout) dialogView.findViewById(R.id.ll_non_premium_promt_lemak);
					final LinearLayout llNonPremiumProt = (LinearLayout) dialogView.findViewById(R.id.ll_non_premium_promt_prot);
					final LinearLayout llNonPremiumKarb = (LinearLayout) dialogView.findViewById(R.id.ll_non_premium_promt_karb);

					final LinearLayout llPremiumLemak = (LinearLayout) dialogView.findViewById(R.id.ll_premium_prompt_lemak);
					final LinearLayout llPremiumProt = (LinearLayout) dialogView.findViewById(R.id.ll_premium_prompt_prot);
					final LinearLayout llPremiumKarb = (LinearLayout) dialogView.findViewById(R.id.ll_premium_prompt_karb);


					// The quantity starts at 1 and qtyPorsi is reset, as in the row-tap dialog.
					final EditText input = (EditText) dialogView.findViewById(R.id.etQty);
					input.setText("1");
					qtyPorsi = 1.0;

					if (noAds.equals("ya"))
					{
						llNonPremiumProt.setVisibility(View.GONE);
						llNonPremiumLemak.setVisibility(View.GONE);
						llNonPremiumKarb.setVisibility(View.GONE);

						llPremiumLemak.setVisibility(View.VISIBLE);
						llPremiumProt.setVisibility(View.VISIBLE);
						llPremiumKarb.setVisibility(View.VISIBLE);
					}
					else
					{
						llNonPremiumProt.setVisibility(View.VISIBLE);
						llNonPremiumLemak.setVisibility(View.VISIBLE);
						llNonPremiumKarb.setVisibility(View.VISIBLE);

						llPremiumLemak.setVisibility(View.GONE);
						llPremiumProt.setVisibility(View.GONE);
						llPremiumKarb.setVisibility(View.GONE);
					}

					// The initial figures, percentages and bars are computed exactly as in the
					// row-tap dialog, inside one try block.
					Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, karbBatasValue, proteinBatasValue;
					kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = karbBatasValue = proteinBatasValue = 0.0;

					NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
					try
					{
						kaloriPorsi = (numberFormat.parse(dataMakanan.get(position).get("kalori"))).doubleValue();
						lemakPorsi = (numberFormat.parse(dataMakanan.get(position).get("lemak"))).doubleValue();
						karbPorsi  = (numberFormat.parse(dataMakanan.get(position).get("karb"))).doubleValue();
						proteinPorsi = (numberFormat.parse(dataMakanan.get(position).get("protein"))).doubleValue();

						kaloriBatasValue = (numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue();
						lemakBatasValue = (numberFormat.parse(fragLimitFat)).doubleValue();
						proteinBatasValue = (numberFormat.parse(fragLimitProt)).doubleValue();
						karbBatasValue = (numberFormat.parse(fragLimitCarb)).doubleValue();

						txtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
						txtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
						txtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
						txtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

						//target makronutrisi
						tvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
						tvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
						tvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
						tvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

						tvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
						tvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
						tvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
						tvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

						progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
						progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
						progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
						progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The upgrade placeholders behave as in the row-tap dialog, but build their
					// intents from the adapter's context.
					llNonPremiumLemak.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (remotePrice.equals("tipe1"))
							{
								Intent mainIntent = new Intent(getContext(), UpgradeMemberActivity.class);
								startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent(getContext(), UpgradeMemberOldActivity.class);
								startActivity(mainIntent);
							}
						}
					});

					llNonPremiumProt.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (remotePrice.equals("tipe1"))
							{
								Intent mainIntent = new Intent(getContext(), UpgradeMemberActivity.class);
								startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent(getContext(), UpgradeMemberOldActivity.class);
								startActivity(mainIntent);
							}
						}
					});

					llNonPremiumKarb.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (remotePrice.equals("tipe1"))
							{
								Intent mainIntent = new Intent(getContext(), UpgradeMemberActivity.class);
								startActivity(mainIntent);
							}
							else
							{
								Intent mainIntent = new Intent(getContext(), UpgradeMemberOldActivity.class);
								startActivity(mainIntent);
							}
						}
					});


					final TextView finalTxtKalori = txtKalori;
					final TextView finalTxtLemak = txtLemak;
					final TextView finalTxtKarb = txtKarb;
					final TextView finalTxtProtein = txtProtein;
					final TextView finalTvBatasKalori = tvBatasKalori;
					final TextView finalTvBatasLemak = tvBatasLemak;
					final TextView finalTvBatasProt = tvBatasProt;
					final TextView finalTvBatasKarb = tvBatasKarb;
					final TextView finalTvPersenKalori = tvPersenKalori;
					final ProgressBar finalProgressBarKalori = progressBarKalori;
					final ProgressBar finalProgressBarLemak = progressBarLemak;
					final ProgressBar finalProgressBarProtein = progressBarProtein;
					final ProgressBar finalProgressBarKarb = progressBarKarb;
					final TextView finalTvPersenProt = tvPersenProt;
					final TextView finalTvPersenKarb = tvPersenKarb;
					final TextView finalTvPersenLemak = tvPersenLemak;
					// Enter recomputes every figure from the typed amount and consumes the key, as
					// in the row-tap dialog.
					input.setOnKeyListener(new View.OnKeyListener()
					{
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event)
						{
							if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
							{

								Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, proteinBatasValue, karbBatasValue;
								kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = proteinBatasValue = karbBatasValue = 0.0;
								NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

								try
								{
									// Same parsing as the item-click dialog: "." is the decimal
									// point, and Enter sets qtyPorsi to the typed number.
									qtyPorsi = numberFormat.parse(input.getText().toString()).doubleValue();
									kaloriPorsi = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									lemakPorsi = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									karbPorsi = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									proteinPorsi = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									kaloriBatasValue = Double.valueOf((numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue());

									lemakBatasValue = Double.valueOf((numberFormat.parse(fragLimitFat)).doubleValue());

									proteinBatasValue = Double.valueOf((numberFormat.parse(fragLimitProt)).doubleValue());

									karbBatasValue = Double.valueOf((numberFormat.parse(fragLimitCarb)).doubleValue());

									finalTxtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
									finalTxtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
									finalTxtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
									finalTxtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

									//target makronutrisi
									finalTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
									finalTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
									finalTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
									finalTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

									finalTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
									finalTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
									finalTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
									finalTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

									finalProgressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
									finalProgressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
									finalProgressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
									finalProgressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								return true;
							}
							return false;
						}
					});


					// Minus and plus keep the 0.25 floor and the 0.25 step of the row-tap dialog,
					// and recompute from the two-decimal text written into the box.
					btnKurangQty.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							if (qtyPorsi > 0.25)
							{
								qtyPorsi -= 0.25;
								input.setText(String.format(Locale.ENGLISH,"%.2f", qtyPorsi));

								Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, proteinBatasValue, karbBatasValue;
								kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = proteinBatasValue = karbBatasValue = 0.0;
								NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

								try
								{
									kaloriPorsi = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									lemakPorsi = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									karbPorsi = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									proteinPorsi = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

									kaloriBatasValue = Double.valueOf((numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue());

									lemakBatasValue = Double.valueOf((numberFormat.parse(fragLimitFat)).doubleValue());

									proteinBatasValue = Double.valueOf((numberFormat.parse(fragLimitProt)).doubleValue());

									karbBatasValue = Double.valueOf((numberFormat.parse(fragLimitCarb)).doubleValue());

									finalTxtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
									finalTxtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
									finalTxtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
									finalTxtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

									//target makronutrisi
									finalTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
									finalTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
									finalTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
									finalTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

									finalTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
									finalTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
									finalTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
									finalTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

									finalProgressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
									finalProgressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
									finalProgressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
									finalProgressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					});

					btnTambahQty.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							qtyPorsi += 0.25;
							input.setText(String.format(Locale.ENGLISH,"%.2f", qtyPorsi));

							Double kaloriPorsi, lemakPorsi, karbPorsi, proteinPorsi, kaloriBatasValue, lemakBatasValue, proteinBatasValue, karbBatasValue;
							kaloriPorsi = lemakPorsi = karbPorsi = proteinPorsi = kaloriBatasValue = lemakBatasValue = proteinBatasValue = karbBatasValue = 0.0;
							NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

							try
							{
								kaloriPorsi = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								lemakPorsi = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								karbPorsi = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								proteinPorsi = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(input.getText().toString()).doubleValue();

								kaloriBatasValue = Double.valueOf((numberFormat.parse(fragLimitKebutuhanKalori)).doubleValue());

								lemakBatasValue = Double.valueOf((numberFormat.parse(fragLimitFat)).doubleValue());

								proteinBatasValue = Double.valueOf((numberFormat.parse(fragLimitProt)).doubleValue());

								karbBatasValue = Double.valueOf((numberFormat.parse(fragLimitCarb)).doubleValue());

								finalTxtKalori.setText(String.format(Locale.ENGLISH,"%.2f", kaloriPorsi)+" kkal");
								finalTxtLemak.setText(String.format(Locale.ENGLISH,"%.2f", lemakPorsi)+" g");
								finalTxtKarb.setText(String.format(Locale.ENGLISH,"%.2f", karbPorsi)+" g");
								finalTxtProtein.setText(String.format(Locale.ENGLISH,"%.2f", proteinPorsi)+" g");

								//target makronutrisi
								finalTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f", kaloriBatasValue));
								finalTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f", lemakBatasValue));
								finalTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f", proteinBatasValue));
								finalTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f", karbBatasValue));

								finalTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", ((kaloriPorsi / kaloriBatasValue) * 100))+"%");
								finalTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", ((karbPorsi / karbBatasValue) * 100))+"%");
								finalTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", ((lemakPorsi / lemakBatasValue) * 100))+"%");
								finalTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", ((proteinPorsi / proteinBatasValue) * 100))+"%");

								finalProgressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((kaloriPorsi / kaloriBatasValue) * 100))));
								finalProgressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((lemakPorsi / lemakBatasValue) * 100))));
								finalProgressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((karbPorsi / karbBatasValue) * 100))));
								finalProgressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f", ((proteinPorsi / proteinBatasValue) * 100))));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

					// OK saves exactly as in the row-tap dialog. The differences are a retry
					// policy on the server request and no slide transition on return.
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							String qty = input.getText().toString();
							final String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
							String namaMakanan = (dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ? manufacturer : manufacturer + " - ");
							namaMakanan += dataMakanan.get(position).get("nama").toString().trim();

							NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
							Double kaloriVal, lemakVal, karbVal, proteinVal, porsiVal;
							kaloriVal = lemakVal = karbVal = proteinVal = porsiVal = 0.0;
							try
							{
								// Same calculation as the item-click dialog. An empty quantity
								// returns without saving the entry.
								kaloriVal = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(qty).doubleValue();
								lemakVal = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(qty).doubleValue();
								karbVal = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(qty).doubleValue();
								proteinVal = numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(qty).doubleValue();
								porsiVal = numberFormat.parse(qty).doubleValue();
							}
							catch (Exception e)
							{
								e.printStackTrace();
								return;
							}

							//save to table makanan
							Makanan mak = new Makanan();
							mak.temp_date = tanggalTerpilih;
							mak.temp_jenis = jenisDiary;
							mak.temp_nama = namaMakanan;
							mak.temp_takaran = dataMakanan.get(position).get("takaran").toString();
							mak.temp_kalori = String.format(Locale.ENGLISH, "%.1f", kaloriVal);
							mak.temp_lemak = String.format(Locale.ENGLISH, "%.1f", lemakVal);
							mak.temp_karb = String.format(Locale.ENGLISH, "%.1f", karbVal);
							mak.temp_porsi = String.valueOf(porsiVal);
							mak.temp_prot = String.format(Locale.ENGLISH, "%.1f", proteinVal);

							//insert to temp diary
							MakananRepo db = new MakananRepo(getApplicationContext());
							db.insertTemp(mak);

							//update menu favorit utama mysql
							if (mysqlUpdateDiary.equals("ya"))
							{
								// The date is converted from "d MMMM yyyy" to "yyyy-MM-dd"; on
								// failure the empty string is sent.
								String tanggal = "";
								try
								{
									Calendar tanggalPilih = Calendar.getInstance();
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
									SimpleDateFormat dateFormatterDialog = new SimpleDateFormat("d MMMM yyyy", Locale.US);

									tanggalPilih.setTime(dateFormatterDialog.parse(tanggalTerpilih));
									tanggal = dateFormatter.format(tanggalPilih.getTime());

								}
								catch (Exception eparsing)
								{
									eparsing.printStackTrace();
								}

								// One queue per request, stopped in either callback, as in the
								// row-tap path.
								RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
								String url = "";
								try
								{
									url = getString(R.string.urlupdate) +
											"/update/updateDiary.php?" +
											"uuid=" + URLEncoder.encode(uniqueID, "UTF-8") +
											"&diaryTgl=" + URLEncoder.encode(tanggal, "UTF-8") +
											"&jenis=" + URLEncoder.encode(jenisDiary, "UTF-8") +
											"&makananNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim(), "UTF-8") +
											"&makananManufacturer=" + URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim(), "UTF-8") +
											"&porsi=" + URLEncoder.encode(String.valueOf(porsiVal), "UTF-8") +
											"&token=" + getString(R.string.token) +
											"&kalori=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", kaloriVal), "UTF-8") +
											"&lemak=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", lemakVal), "UTF-8") +
											"&karb=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", karbVal), "UTF-8") +
											"&prot=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", proteinVal), "UTF-8") +
											"&takaran=" + URLEncoder.encode(dataMakanan.get(position).get("takaran").toString(), "UTF-8");
								}
								catch (Exception eparsing)
								{
									eparsing.printStackTrace();
								}

								StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
								{
									@Override
									public void onResponse(String response)
									{
										queue.stop();

									}
								}, new Response.ErrorListener()
								{
									@Override
									public void onErrorResponse(VolleyError error)
									{
										Log.d("Error Volley", "update data diary dilakukan !!");
										error.printStackTrace();
										queue.stop();
									}
								});
								// This path gives its request a retry policy of Volley's default
								// initial timeout, one retry and a backoff multiplier of 1. The item-click
								// path keeps Volley's default policy.
								stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1));
								queue.add(stringRequest);
							}

							//update menu favorit firebase
							if (remoteFirebaseUpdate.equals("ya"))
							{
								final String namaMenu = namaMakanan;
								fireStore.collection("menu")
										.whereEqualTo("menu_display_nama", namaMenu)
										.whereEqualTo("menu_jenis", jenisDiary)
										.get()
										.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
										{
											@Override
											public void onComplete(@NonNull Task<QuerySnapshot> task)
											{
												if (task.isSuccessful())
												{
													if (task.getResult().size() == 0)
													{
														Map<String, Object> menuMap = new HashMap<>();
														menuMap.put("menu_display_nama", namaMenu);
														menuMap.put("menu_nama", dataMakanan.get(position).get("nama").toString().trim());
														menuMap.put("menu_manufacturer", dataMakanan.get(position).get("manufacturer").toString().trim());
														menuMap.put("menu_jenis", jenisDiary);
														menuMap.put("menu_count", 1);

														fireStore.collection("menu")
																.document() //id otomatis
																.set(menuMap);
													}
													else
													{
														for (QueryDocumentSnapshot document : task.getResult())
														{
															FavoritFragment.tambahMenuCount(fireStore, document.getId());
														}

													}
												}
												else
												{
													Log.d("tesFireStore", "Error getting documents: ", task.getException());
												}
											}
										});
							}


							// Returns to the diary it came from (the fasting one for remotePuasaMode
							// "ya") for the same date, like the item-click path but without the
							// slide transition.
							Intent mainIntent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
							mainIntent.addCategory(Intent.CATEGORY_HOME);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							finish();
							mainIntent.putExtra("datenya", tanggalTerpilih);
							startActivity(mainIntent);

						}
					});

					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});

					//create prompt
					builder.show();
				}
			});

			// Tapping the row's chart opens DetailNutrisiActivity for that food with a slide
			// transition. It is the same screen as the swipe "Detail" item.
			viewHolder.pieChart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String namaMakanan, takaran, manufacturer;
					namaMakanan = dataMakanan.get(position).get("nama");
					manufacturer = dataMakanan.get(position).get("manufacturer");
					takaran = dataMakanan.get(position).get("takaran");

					Intent mainIntent = new Intent(getContext(), DetailNutrisiActivity.class);
					mainIntent.putExtra("manufacturernya", manufacturer);
					mainIntent.putExtra("namanya", namaMakanan);
					mainIntent.putExtra("takarannya", takaran);
					startActivity(mainIntent);

					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

				}
			});

			return convertView;
		}

		/**
		 * Each call returns a new Filter. Android's Filter runs performFiltering on a worker
		 * thread and publishResults on the main thread.
		 */
		@Override
		public Filter getFilter()
		{
			return new Filter()
			{
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results)
				{
					// An empty result shows the add-food button and an empty list. A non-empty one
					// hides the button, moves focus to dummy_id away from the search box, and
					// closes the keyboard.
					if (results.count == 0)
					{
						llButtonAddMakanan.setVisibility(View.VISIBLE);
						dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
						notifyDataSetChanged();
					}
					else
					{
						llButtonAddMakanan.setVisibility(View.GONE);
						dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
						notifyDataSetChanged();

						LinearLayout parentLayout = (LinearLayout) findViewById(R.id.dummy_id);
						parentLayout.requestFocus();

						//menahan softkeyboard
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);

					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint)
				{
					FilterResults results = new FilterResults();
					ArrayList<HashMap<String, String>> FilteredArrayNames = new ArrayList<HashMap<String, String>>();

					// The query is lower-cased; an empty query becomes "default_start", the same
					// marker onCreate uses for the first list.
					String keyword = constraint.toString().toLowerCase();

					if (keyword.length() == 0)
					{
						keyword = "default_start";
					}

					MakananRepo db = new MakananRepo(getApplicationContext());
					// The repository is queried with the keyword itself, and the result is
					// narrowed below by a case-insensitive substring test on nama. Example: "nasi"
					// keeps a row named "Nasi Goreng".
					dataFull = db.getMakananList(String.valueOf(keyword));

					// With no rows, a toast appears, the keyboard is hidden and the results stay
					// empty. Otherwise the keyword, "default_start" included, is recorded through
					// updateQuerySearch under "makanan" before narrowing.
					if (dataFull.size() == 0)
					{
						Toast.makeText(CariMakananDiaryActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
						//menahan softkeyboard
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
					}
					else
					{
						db.updateQuerySearch(String.valueOf(keyword).trim(), "makanan");
						for (int i = 0; i < dataFull.size(); i++)
						{
							HashMap<String, String> data = dataFull.get(i);
							// With "default_start" every returned row is kept without the name
							// check.
							if (!keyword.equals("default_start"))
							{
								if (data.get("nama").toLowerCase().contains(keyword.toString()))
								{
									FilteredArrayNames.add(data);
								}
							}
							else
							{
								FilteredArrayNames.add(data);
							}
						}
					}

					// count is the narrowed size, which publishResults uses to choose between
					// showing the add button and showing the list.
					results.count = FilteredArrayNames.size();
					results.values = FilteredArrayNames;

					return results;
				}
			};
		}

		/**
		 * Two view types are declared; every row uses type 0, the one the swipe creator handles.
		 */
		@Override
		public int getViewTypeCount()
		{
			// menu type count
			return 2;
		}

	}

}
