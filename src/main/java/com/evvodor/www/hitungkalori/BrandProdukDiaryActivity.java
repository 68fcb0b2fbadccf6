/*
 * Lists the products of one brand for a food diary, lets the user choose a quantity in a dialog,
 * and saves the chosen product for the selected date and meal type. onCreate reads stored
 * preferences and intent extras into fields, loads the product rows from MakananRepo, and wires
 * the row taps and the swipe Detail menu. CustomAdapter draws each row and opens a similar
 * quantity dialog from its select button. Saving inserts a temp diary row, logs analytics, updates
 * the streak counters in shared preferences, optionally sends the diary, points and streak to web
 * endpoints, bumps a Firestore menu counter, and then finishes and opens the diary screen. The
 * field qtyPorsi is shared by whichever dialog is open and is reset to 1 each time one opens.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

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
 * Keeps all screen state in fields that the anonymous listeners below read at click time:
 * dataMakanan, the frag limit strings, the streak counters and the flags loaded in onCreate. The
 * listeners read the fields rather than copies, so each field must be assigned in onCreate before
 * the list can be tapped. A change made by one save, for example to total_streak, is seen by the
 * next save.
 */
public class BrandProdukDiaryActivity extends ActionBarList {

	/**
	 * Rows for the selected brand, one map per product. The adapter is built over this same list,
	 * so a list position indexes both the visible row and its map. The row tap, the swipe menu,
	 * both dialogs and buildDiaryFoodBundle all look values up by that position, using keys such
	 * as nama, manufacturer, takaran, kalori, lemak, karb, protein, takaranLain and the persen_
	 * keys.
	 */
	ArrayList<HashMap<String, String>> dataMakanan;
	
	/**
	 * Builds the screen in a fixed order: toolbar and ads, then stored preferences, then intent
	 * extras, then the product list and its listeners. The listeners read fields set earlier in
	 * this method. Moving the list setup above the preference and extra reads would leave them
	 * reading defaults or null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_produk_diary);
		// Setting this instance is what lets logBrandDiaryEvent log. That method returns without
		// logging while the field is null.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		// Shows the toolbar's up arrow. onSupportNavigateUp turns a press on it into a back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
	    //setting AdMob
	  	adRequest = new AdRequest.Builder().build();
	  	adView    = (AdView) this.findViewById(R.id.adsView);
	  	
	  	// Reads the flags and streak state once per screen, from the same preference file the save
	  	// handlers write. Mode 0 is MODE_PRIVATE. The handlers use these copies, so a value
	  	// changed elsewhere while this screen is open is not seen until onCreate runs again.
	  	SharedPreferences settings    = getSharedPreferences(PREFS_NAME, 0);
	  	remoteFirebaseUpdate          = settings.getString(PREFS_KEY_REMOTE_UPDATE, "");
		mysqlUpdateDiary              = settings.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
		// uniqueID falls back to null, not the field's empty default. The streak and diary URL
		// builders pass it through URLEncoder.encode, which throws on null. Those builders catch
		// the error, so their url string stays empty.
		uniqueID                      = settings.getString(PREF_UNIQUE_ID, null);
		// noAds decides two things: whether a banner is requested here, and whether the quantity
		// dialogs show the ll_premium rows or the ll_non_premium rows. Only the exact string "ya"
		// selects the ll_premium rows.
		noAds                         = settings.getString(PREFS_KEY_NOADS, "tidak");
		tgl_streak                    = settings.getString(PREFS_TGL_STREAK, "2000-01-01");
		// The streak counts are stored as strings and go through Integer.parseInt outside any try.
		// The save handlers write them back with toString, which keeps them integer strings. Any
		// other non-numeric stored value would throw here and stop onCreate.
		total_streak                  = Integer.parseInt(settings.getString(PREFS_TOTAL_STREAK, "0"));
		max_streak                    = Integer.parseInt(settings.getString(PREFS_MAX_STREAK, "0"));
		remotePrice                   = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");
		// Applies a settings object built with no options, so Firestore keeps its defaults. The
		// instance is kept in fireStore for the menu counter updates after each save.
		fireStore                     = FirebaseFirestore.getInstance();
		FirebaseFirestoreSettings fireStoreSettings = new FirebaseFirestoreSettings.Builder()
				 	   .build();
		fireStore.setFirestoreSettings(fireStoreSettings);
		// The container that is hidden when noAds is "ya". When ads are loaded, only adView's own
		// visibility is changed.
		adContainer = (FrameLayout)findViewById(R.id.memory_ads_container);
		
		// Any value other than "ya" requests a banner. adView is switched to VISIBLE only from
		// onAdLoaded, so a failed load leaves it as the layout declared it. With "ya" the whole
		// container is hidden and no ad request is made.
		if(!noAds.equals("ya")){
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded(){
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);							
				}					
			});
		}else{
			adContainer.setVisibility(View.GONE);
		}
		
		// The extras are stored as given, and getStringExtra returns null for a missing key. The
		// frag values stay strings and are parsed only inside the quantity dialogs, where a
		// missing limit makes the parse throw into a catch. They are also forwarded unchanged to
		// TakaranLainDiaryActivity.
		Intent intent = getIntent();
		brandnya	  = intent.getStringExtra("brandnya");
		tanggalTerpilih = intent.getStringExtra("datenya");
		jenisDiary    = intent.getStringExtra("jenisnya");
		showBottomNav = intent.getStringExtra("showBottomNav");
		fragTotalCarbAll = intent.getStringExtra("fragTotalCarbAll");
		fragTotalProtAll = intent.getStringExtra("fragTotalProtAll");
		fragTotalFatAll  = intent.getStringExtra("fragTotalFatAll");
		fragLimitCarb    = intent.getStringExtra("fragLimitCarb");
		fragLimitProt    = intent.getStringExtra("fragLimitProt");
		fragLimitFat     = intent.getStringExtra("fragLimitFat");
		fragTotalAll     = intent.getStringExtra("fragTotalAll");
		fragTotalKegiatan = intent.getStringExtra("fragTotalKegiatan");
		fragLimitKebutuhanKalori = intent.getStringExtra("fragLimitKebutuhanKalori");
		remotePuasaMode = intent.getStringExtra("remotePuasaMode");

		// Only remotePuasaMode gets a fallback here. It picks the diary screen a save returns to,
		// and it is forwarded as a non-null string to TakaranLainDiaryActivity.
		if(remotePuasaMode == null)
			remotePuasaMode = "tidak";

        auth  = FirebaseAuth.getInstance();
        // The current user is read once. Signing in later while this screen stays open does not
        // fill emailnya.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

		// With no signed-in user, emailnya keeps its empty default. That empty value is the
		// condition that skips the point update after a save.
		if(user != null){
			emailnya      = user.getEmail();
		}
		
		txtHeaderDaftarProduk = (TextView) findViewById(R.id.txtHeaderDaftarProduk);
		
		// brandnya is placed inside HTML and wrapped in a b tag. Html.fromHtml renders that tag as
		// bold and treats any markup in the brand name as markup as well.
		String judul_header = "Daftar Produk untuk Brand <b>"+brandnya+"</b>";
		txtHeaderDaftarProduk.setText(Html.fromHtml(judul_header));
		
		MakananRepo objmakanan = new MakananRepo(getApplicationContext());
		// MakananRepo returns the product rows for the brand. An empty result only shows a toast,
		// and the screen stays open with an empty list.
		dataMakanan = objmakanan.getBrandProdukList(brandnya);
		int jmlData = dataMakanan.size();
		
		if(jmlData == 0){
			Toast.makeText(BrandProdukDiaryActivity.this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
		}
		
		final SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.list);
				
		// The adapter wraps the dataMakanan list itself, so the positions passed to the listeners
		// line up with the maps in the field.
		adapter = new CustomAdapter(BrandProdukDiaryActivity.this, R.layout.tampil_search_nama_checkbox,dataMakanan);
        setListAdapter(adapter);
		
        adapter.notifyDataSetChanged();

        // A row tap branches on takaranLain. A product with more than one takaran opens
        // TakaranLainDiaryActivity, while any other product opens the quantity dialog directly on
        // this screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Integer takaranLain = 1;
        		// takaranLain is parsed with Integer.valueOf outside any try, so every row must
        		// carry an integer string under that key. The adapter parses the same key to
        		// decide whether to show the select button.
        		takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
                if(takaranLain > 1){
                	/*pindah ke activity lain*/
                	String namanya = dataMakanan.get(position).get("nama");
                	String manufacturernya = dataMakanan.get(position).get("manufacturer");
                	// Forwards the date, meal type, showBottomNav, remotePuasaMode and every frag
                	// total and limit. The next screen can then repeat the same limit math and
                	// return to the same diary.
                	Intent showDetail = new Intent(getApplicationContext(), TakaranLainDiaryActivity.class);
                	showDetail.putExtra("namanya", namanya);
                	showDetail.putExtra("manufacturernya", manufacturernya);
                    showDetail.putExtra("datenya", tanggalTerpilih);
                    showDetail.putExtra("jenisnya", jenisDiary);
                    showDetail.putExtra("showBottomNav", showBottomNav);
                    showDetail.putExtra("remotePuasaMode", remotePuasaMode);
                    showDetail.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                    showDetail.putExtra("fragTotalProtAll", fragTotalProtAll);
                    showDetail.putExtra("fragTotalFatAll", fragTotalFatAll);
                    showDetail.putExtra("fragLimitCarb", fragLimitCarb);
                    showDetail.putExtra("fragLimitProt", fragLimitProt);
                    showDetail.putExtra("fragLimitFat", fragLimitFat);
                    showDetail.putExtra("fragTotalAll", fragTotalAll);
                    showDetail.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                    showDetail.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
	                startActivity(showDetail);
		            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }else{
                	// Builds the quantity dialog for a single-takaran product. It shows the
                	// kalori, karb, protein and lemak of one portion, their share of the frag
                	// limits, and a quantity field that can be stepped by 0.25 or typed in.
                	// btnSimpanQty saves and btnBatalQty cancels.
                	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    		BrandProdukDiaryActivity.this ,R.style.CustomAlertDialog);
     				
                    LayoutInflater li = LayoutInflater.from(BrandProdukDiaryActivity.this);
     				// Inflated with a null parent because the dialog supplies its own container
     				// through setView.
     				View promptsView = li.inflate(R.layout.prompt_quantity_makanan, null);
     				alertDialogBuilder.setView(promptsView);
     				alertDialogBuilder.setTitle("Porsi Makanan");
     				
     				Button btnSimpanQty  = (Button) promptsView.findViewById(R.id.btn_prompt_simpan);
     		    	Button btnBatalQty   = (Button) promptsView.findViewById(R.id.btn_prompt_batal);
     		    	TextView btnKurangQty   = (TextView) promptsView.findViewById(R.id.btnKurangQty);
     		    	TextView btnTambahQty   = (TextView) promptsView.findViewById(R.id.btnTambahQty);
     		    	TextView tvKaloriValue = (TextView) promptsView.findViewById(R.id.tvKaloriValue);
     				TextView tvKarbValue = (TextView) promptsView.findViewById(R.id.tvKarbValue);
     				TextView tvProteinValue = (TextView) promptsView.findViewById(R.id.tvProteinValue);
     				TextView tvLemakValue = (TextView) promptsView.findViewById(R.id.tvLemakValue);
     				TextView tvPersenKalori = (TextView) promptsView.findViewById(R.id.tvPersenKalori);
     				TextView tvPersenLemak = (TextView) promptsView.findViewById(R.id.tvPersenLemak);
     				TextView tvPersenProt = (TextView) promptsView.findViewById(R.id.tvPersenProt);
     				TextView tvPersenKarb = (TextView) promptsView.findViewById(R.id.tvPersenKarb);
     				TextView tvBatasKalori = (TextView) promptsView.findViewById(R.id.tvBatasKalori);
     				TextView tvBatasLemak = (TextView) promptsView.findViewById(R.id.tvBatasLemak);
     				TextView tvBatasKarb = (TextView) promptsView.findViewById(R.id.tvBatasKarb);
     				TextView tvBatasProt = (TextView) promptsView.findViewById(R.id.tvBatasProt);
     				ProgressBar progressBarKalori = (ProgressBar) promptsView.findViewById(R.id.progressBarKaloriPrompt);
     				ProgressBar progressBarLemak = (ProgressBar) promptsView.findViewById(R.id.progressBarLemakPrompt);
     				ProgressBar progressBarProt = (ProgressBar) promptsView.findViewById(R.id.progressBarProteinPrompt);
     				ProgressBar progressBarKarb = (ProgressBar) promptsView.findViewById(R.id.progressBarKarbPrompt);
     		        LinearLayout llNonPremiumLemak = (LinearLayout) promptsView.findViewById(R.id.ll_non_premium_promt_lemak);
     		        LinearLayout llNonPremiumProt = (LinearLayout) promptsView.findViewById(R.id.ll_non_premium_promt_prot);
     		        LinearLayout llNonPremiumKarb = (LinearLayout) promptsView.findViewById(R.id.ll_non_premium_promt_karb);
     		        LinearLayout llPremiumLemak = (LinearLayout) promptsView.findViewById(R.id.ll_premium_prompt_lemak);
     		        LinearLayout llPremiumProt = (LinearLayout) promptsView.findViewById(R.id.ll_premium_prompt_prot);
     		        LinearLayout llPremiumKarb = (LinearLayout) promptsView.findViewById(R.id.ll_premium_prompt_karb);
     		    	final EditText etQty         = (EditText) promptsView.findViewById(R.id.etQty);
     		    	// Each dialog opening resets both the field text and the shared qtyPorsi to 1,
     		    	// so the step buttons start from the value the field shows.
     		    	etQty.setText("1");
     		    	qtyPorsi = 1.00;
     		    	// The en-US locale makes the dialog's numbers use a dot as the decimal
     		    	// separator, the same form the US NumberFormat below parses.
     		    	Locale locale  = new Locale("en", "US");
     		    	// Both row groups are set explicitly on every opening, so the dialog's state
     		    	// never depends on the layout's defaults. The ll_premium rows show for noAds
     		    	// "ya", and the ll_non_premium rows, whose taps open a member activity, show
     		    	// otherwise.
     		    	if(noAds.equals("ya")){
     			        llNonPremiumProt.setVisibility(View.GONE);
     			        llNonPremiumLemak.setVisibility(View.GONE);
     			        llNonPremiumKarb.setVisibility(View.GONE);
     			        llPremiumLemak.setVisibility(View.VISIBLE);
     			        llPremiumProt.setVisibility(View.VISIBLE);
     			        llPremiumKarb.setVisibility(View.VISIBLE);  
     				}else{
     					llNonPremiumProt.setVisibility(View.VISIBLE);
     			        llNonPremiumLemak.setVisibility(View.VISIBLE);
     			        llNonPremiumKarb.setVisibility(View.VISIBLE);
     			        llPremiumLemak.setVisibility(View.GONE);
     			        llPremiumProt.setVisibility(View.GONE);
     			        llPremiumKarb.setVisibility(View.GONE); 
     				}

     				// US-locale parsing reads a leading number and accepts grouping, so "1,200"
     				// becomes 1200 and "12.5g" becomes 12.5. Text that does not start with a
     				// number throws, and the catch below takes it.
     				final NumberFormat format = NumberFormat.getInstance(Locale.US);
     				Double lemak = 0.00;
     				Double protein = 0.00;
     				Double karb = 0.00;
     				Double kalori = 0.00;
     				Double limitKarb = 0.00;
     				Double limitProt = 0.00;
     				Double limitLemak = 0.00;
     				Double limitKalori = 0.00;
     				
     				// Initial display for one portion. All four values and all four limits are
     				// parsed before any text is set, so one unparseable string leaves every view
     				// as inflated. Worked example: kalori "150" with a calorie limit "2000" gives
     				// 150/2000*100 = 7.5, shown as "7.50%".
     				try{
     					kalori    = format.parse(dataMakanan.get(position).get("kalori")).doubleValue();
         				lemak 	  = format.parse(dataMakanan.get(position).get("lemak")).doubleValue();
         				protein   = format.parse(dataMakanan.get(position).get("protein")).doubleValue();	
         				karb 	  = format.parse(dataMakanan.get(position).get("karb")).doubleValue();	
         				
         				limitKalori = format.parse(fragLimitKebutuhanKalori).doubleValue();
     					limitLemak  = format.parse(fragLimitFat).doubleValue();
     					limitProt   = format.parse(fragLimitProt).doubleValue();
     					limitKarb 	= format.parse(fragLimitCarb).doubleValue();

     					tvKaloriValue.setText(String.format(locale, "%.2f", kalori)+" kkal");
         				tvKarbValue.setText(String.format(locale, "%.2f", karb)+" g");
     					tvProteinValue.setText(String.format(locale, "%.2f", protein)+" g");
         				tvLemakValue.setText(String.format(locale, "%.2f", lemak)+" g");
         				// Limits print without decimals, and "%.0f" rounds half up, so a limit of
         				// 62.5 shows as "63".
         				tvBatasKalori.setText(String.format(locale, "%.0f", limitKalori));
     					tvBatasLemak.setText(String.format(locale, "%.0f", limitLemak));
     					tvBatasProt.setText(String.format(locale, "%.0f", limitProt));
     					tvBatasKarb.setText(String.format(locale, "%.0f", limitKarb));
     					
     					tvPersenKalori.setText(String.format(locale, "%.2f", (kalori/limitKalori)*100)+"%");
     					tvPersenKarb.setText(String.format(locale, "%.2f", (karb/limitKarb)*100)+"%");
     					tvPersenLemak.setText(String.format(locale, "%.2f", (lemak/limitLemak)*100)+"%");
     					tvPersenProt.setText(String.format(locale, "%.2f", (protein/limitProt)*100)+"%");
     					
     					// Bar values go through "%.0f" and then Integer.valueOf, so 7.5 percent
     					// becomes 8. A zero limit makes the quotient Infinity, or NaN for 0/0. The
     					// percent text then reads "Infinity" or "NaN", Integer.valueOf throws, and
     					// the remaining bars are left unset. Values above a bar's maximum are
     					// clamped by ProgressBar.
     					progressBarKalori.setProgress(Integer.valueOf(String.format(locale, "%.0f", (kalori/limitKalori)*100)));
     					progressBarLemak.setProgress(Integer.valueOf(String.format(locale, "%.0f", (lemak/limitLemak)*100)));
     					progressBarKarb.setProgress(Integer.valueOf(String.format(locale, "%.0f", (karb/limitKarb)*100)));
     					progressBarProt.setProgress(Integer.valueOf(String.format(locale, "%.0f", (protein/limitProt)*100)));
     				}catch(Exception e){
     					e.printStackTrace();
     				}
     				
     				// The three ll_non_premium rows behave the same. remotePrice "tipe1" opens
     				// UpgradeMemberActivity and any other value opens UpgradeMemberOldActivity.
     				// The dialog is not dismissed, so it is still open underneath.
     				llNonPremiumLemak.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view1){
                        	if(remotePrice.equals("tipe1")){
                    			Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberActivity.class);
                    			startActivity(intent);
                        	}else{
                        		Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberOldActivity.class);
                    			startActivity(intent);
                        	}
                        }
                    });
     				llNonPremiumProt.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                        	if(remotePrice.equals("tipe1")){
                    			Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberActivity.class);
                    			startActivity(intent);
                        	}else{
                        		Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberOldActivity.class);
                    			startActivity(intent);
                        	}
                        }
                    });
     				llNonPremiumKarb.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                        	if(remotePrice.equals("tipe1")){
                    			Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberActivity.class);
                    			startActivity(intent);
                        	}else{
                        		Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberOldActivity.class);
                    			startActivity(intent);
                        	}
                        }
                    });
     				
     				// Final aliases let the anonymous listeners below capture the format and the
     				// views. Each listener recomputes from the product map and the limit strings,
     				// not from the numbers parsed above.
     				final NumberFormat formatKey = format;
                	final ProgressBar progressBarKaloriKey = progressBarKalori;
                	final ProgressBar progressBarLemakKey = progressBarLemak;
                	final ProgressBar progressBarProtKey = progressBarProt;
                	final ProgressBar progressBarKarbKey = progressBarKarb;
                    final TextView tvKaloriValueKey = tvKaloriValue;
                    final TextView tvKarbValueKey = tvKarbValue;
					final TextView tvProteinValueKey = tvProteinValue;
					final TextView tvLemakValueKey = tvLemakValue;
					final TextView tvPersenKaloriKey = tvPersenKalori;
					final TextView tvPersenLemakKey = tvPersenLemak;
					final TextView tvPersenProtKey = tvPersenProt;
					final TextView tvPersenKarbKey = tvPersenKarb;
					final TextView tvBatasKaloriKey = tvBatasKalori;
					final TextView tvBatasLemakKey = tvBatasLemak;
					final TextView tvBatasKarbKey = tvBatasKarb;
					final TextView tvBatasProtKey = tvBatasProt;
                	
     				final EditText input = etQty;
                	// Pressing Enter recomputes the totals from the typed text. It does not update
                	// qtyPorsi, so a later step button moves from the last stepped value instead.
                	// For example, typing 3 and then pressing the plus button shows 1.25 if no
                	// step was made before.
                	input.setOnKeyListener(new View.OnKeyListener(){
					    @Override
					    public boolean onKey(View v, int keyCode, KeyEvent event) {
					            //If the keyevent is a key-down event on the "enter" button
					            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
					                (keyCode == KeyEvent.KEYCODE_ENTER)) {
					          
					            	Double totalKalori = 0.00;
					            	Double totalLemak = 0.00;
					            	Double totalKarb = 0.00;
					            	Double totalProtein = 0.00;
					            	Double limitKalori = 0.00;
			         				Double limitLemak = 0.00;
			         				Double limitProt = 0.00;
			         				Double limitKarb = 0.00;	
			         				try{
			         					// Each total is the one-portion value times the parsed
			         					// quantity. For example, kalori 150 times 2.5 gives
			         					// "375.00 kkal". An empty field throws on the first parse
			         					// and leaves every view unchanged.
			         					totalKalori    = formatKey.parse(dataMakanan.get(position).get("kalori")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
				     					totalLemak 	  = formatKey.parse(dataMakanan.get(position).get("lemak")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
				     					totalProtein   = formatKey.parse(dataMakanan.get(position).get("protein")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
				     					totalKarb 	  = formatKey.parse(dataMakanan.get(position).get("karb")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
				     					
			         					limitKalori = formatKey.parse(fragLimitKebutuhanKalori).doubleValue();
			         					limitLemak  = formatKey.parse(fragLimitFat).doubleValue();
			         					limitProt   = formatKey.parse(fragLimitProt).doubleValue();
			         					limitKarb 	= formatKey.parse(fragLimitCarb).doubleValue();
				     					
			         					tvKaloriValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKalori)+" kkal");
			         					tvKarbValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKarb)+" g");
				     					tvProteinValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalProtein)+" g");
				     					tvLemakValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalLemak)+" g");
				     					tvBatasKaloriKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKalori));
				     					tvBatasLemakKey.setText(String.format(Locale.ENGLISH, "%.0f", limitLemak));
				     					tvBatasProtKey.setText(String.format(Locale.ENGLISH, "%.0f", limitProt));
				     					tvBatasKarbKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKarb));
			         					
				     					tvPersenKaloriKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKalori/limitKalori)*100)+"%");
				     					tvPersenKarbKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKarb/limitKarb)*100)+"%");
				     					tvPersenLemakKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalLemak/limitLemak)*100)+"%");
				     					tvPersenProtKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalProtein/limitProt)*100)+"%");
			         					
				     					progressBarKaloriKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKalori/limitKalori)*100)));
				     					progressBarLemakKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalLemak/limitLemak)*100)));
				     					progressBarKarbKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKarb/limitKarb)*100)));
				     					progressBarProtKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalProtein/limitProt)*100)));
			         				}catch(Exception e2){
			         					e2.printStackTrace();
			         				}
					            	
					                // Returning true consumes the Enter key-down, so the field
					                // does not handle that key itself. Every other key returns
					                // false and is handled normally.
					                return true;
					            }
					            return false;
					    }
					});
                	
                	// Steps down by a quarter but never below 0.25. From 1.00 the presses give
                	// 0.75, 0.50 and 0.25; at 0.25 the test fails, so nothing changes. Quarters
                	// are exact binary fractions, so repeated steps keep the comparison exact.
                	btnKurangQty.setOnClickListener(new View.OnClickListener(){		
    					@Override
    					public void onClick(View v){	
    						Double totalKalori = 0.00;
		            		Double totalLemak = 0.00;
		            		Double totalKarb = 0.00;
		            		Double totalProtein = 0.00;
		            		Double limitKalori = 0.00;
		         			Double limitLemak = 0.00;
		         			Double limitProt = 0.00;
		         			Double limitKarb = 0.00;
		         			
    						if(qtyPorsi > 0.25){
    							qtyPorsi -= 0.25;
    							// The field is written first and then parsed back, so the totals
    							// use the same two-decimal text the user sees.
    							input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
    							
    							try{
    								totalKalori    = formatKey.parse(dataMakanan.get(position).get("kalori")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
					     			totalLemak 	  = formatKey.parse(dataMakanan.get(position).get("lemak")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
					     			totalProtein   = formatKey.parse(dataMakanan.get(position).get("protein")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
					     			totalKarb 	  = formatKey.parse(dataMakanan.get(position).get("karb")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
    							
    								limitKalori = formatKey.parse(fragLimitKebutuhanKalori).doubleValue();
			     					limitLemak  = formatKey.parse(fragLimitFat).doubleValue();
			     					limitProt   = formatKey.parse(fragLimitProt).doubleValue();
			     					limitKarb 	= formatKey.parse(fragLimitCarb).doubleValue();
    							
			     					tvKaloriValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKalori)+" kkal");
			     					tvKarbValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKarb)+" g");
		     						tvProteinValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalProtein)+" g");
		     						tvLemakValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalLemak)+" g");
		     						tvBatasKaloriKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKalori));
		     						tvBatasLemakKey.setText(String.format(Locale.ENGLISH, "%.0f", limitLemak));
		     						tvBatasProtKey.setText(String.format(Locale.ENGLISH, "%.0f", limitProt));
		     						tvBatasKarbKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKarb));
    							
		     						tvPersenKaloriKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKalori/limitKalori)*100)+"%");
		     						tvPersenKarbKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKarb/limitKarb)*100)+"%");
		     						tvPersenLemakKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalLemak/limitLemak)*100)+"%");
		     						tvPersenProtKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalProtein/limitProt)*100)+"%");
    							
								     progressBarKaloriKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKalori/limitKalori)*100)));
								     progressBarLemakKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalLemak/limitLemak)*100)));
								     progressBarKarbKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKarb/limitKarb)*100)));
								     progressBarProtKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalProtein/limitProt)*100)));
    							}catch(Exception e2){
    								e2.printStackTrace();
    							}
							}
    						
    					}
    				});
                	
                	// Steps up by 0.25 with no upper limit. The totals and percent texts keep
                	// growing, while the bars stay clamped at their maximum.
                	btnTambahQty.setOnClickListener(new View.OnClickListener(){		
    					@Override
    					public void onClick(View v){	
    						Double totalKalori = 0.00;
		            		Double totalLemak = 0.00;
		            		Double totalKarb = 0.00;
		            		Double totalProtein = 0.00;
		            		Double limitKalori = 0.00;
		         			Double limitLemak = 0.00;
		         			Double limitProt = 0.00;
		         			Double limitKarb = 0.00;
		         			
							qtyPorsi += 0.25;
							input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
							
							try{
									totalKalori    = formatKey.parse(dataMakanan.get(position).get("kalori")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
					     			totalLemak 	  = formatKey.parse(dataMakanan.get(position).get("lemak")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
					     			totalProtein   = formatKey.parse(dataMakanan.get(position).get("protein")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
					     			totalKarb 	  = formatKey.parse(dataMakanan.get(position).get("karb")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
							
									limitKalori = formatKey.parse(fragLimitKebutuhanKalori).doubleValue();
			     					limitLemak  = formatKey.parse(fragLimitFat).doubleValue();
			     					limitProt   = formatKey.parse(fragLimitProt).doubleValue();
			     					limitKarb 	= formatKey.parse(fragLimitCarb).doubleValue();
							
			     					tvKaloriValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKalori)+" kkal");
			     					tvKarbValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKarb)+" g");
		     						tvProteinValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalProtein)+" g");
		     						tvLemakValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalLemak)+" g");
		     						tvBatasKaloriKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKalori));
		     						tvBatasLemakKey.setText(String.format(Locale.ENGLISH, "%.0f", limitLemak));
		     						tvBatasProtKey.setText(String.format(Locale.ENGLISH, "%.0f", limitProt));
		     						tvBatasKarbKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKarb));
							
		     						tvPersenKaloriKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKalori/limitKalori)*100)+"%");
		     						tvPersenKarbKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKarb/limitKarb)*100)+"%");
		     						tvPersenLemakKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalLemak/limitLemak)*100)+"%");
		     						tvPersenProtKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalProtein/limitProt)*100)+"%");
							
								     progressBarKaloriKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKalori/limitKalori)*100)));
								     progressBarLemakKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalLemak/limitLemak)*100)));
								     progressBarKarbKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKarb/limitKarb)*100)));
								     progressBarProtKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalProtein/limitProt)*100)));
								}catch(Exception e2){
									e2.printStackTrace();
								}
    						
    					}
    				});
     				
     				// show() creates and displays the dialog and returns it. The save and cancel
     				// buttons are wired after this call because their handlers need the returned
     				// alertDialog to close it.
     				final AlertDialog alertDialog = alertDialogBuilder.show();
     				
     				// Saves the chosen quantity in this order: parse the totals, insert the temp
     				// row, log analytics, update the streak, run the optional web and Firestore
     				// updates, then dismiss, finish and open the diary. The network and Firestore
     				// calls are asynchronous, so their callbacks can arrive after this activity
     				// has finished.
     				btnSimpanQty.setOnClickListener(new View.OnClickListener(){
                		@Override
                		public void onClick(View view) {
                			// The saved quantity comes from the field text, not from qtyPorsi. A
                			// typed value is therefore saved even if Enter was never pressed to
                			// refresh the totals.
                			String jmlQty = input.getText().toString();
                			Double lemak 	  = 0.00;
                			Double protein 	  = 0.00;
                			Double karbohidrat = 0.00;	
                			Double kalori 	  = 0.00;
                			Double Qty = 0.00;
                			Locale locale  = new Locale("en", "US");
         	     			String namacari = "";
         	     			// namacari is "manufacturer - nama" when the manufacturer is not
         	     			// blank, so "X" and "Y" give "X - Y". Otherwise it is the empty
         	     			// trimmed manufacturer plus nama, which is just nama. The same string
         	     			// names the temp row and is the Firestore display-name key.
         	     			if(!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")){
         	     				namacari = dataMakanan.get(position).get("manufacturer").toString().trim()+" - "+dataMakanan.get(position).get("nama").toString().trim();	
         	     			}else{
         	     				namacari = dataMakanan.get(position).get("manufacturer").toString().trim()+dataMakanan.get(position).get("nama").toString().trim();
         	     			}
         	     			
                			// If parsing fails, values computed before the failing line keep their
                			// results and the rest stay 0.0. The save then stops, so no entry is
                			// inserted. A bad quantity already fails on the first line, so every
                			// value, Qty included, stays zero.
                			try{
                				final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
                				kalori    = format.parse(dataMakanan.get(position).get("kalori")).doubleValue() * format.parse(jmlQty).doubleValue();
                				lemak 	  = format.parse(dataMakanan.get(position).get("lemak")).doubleValue() * format.parse(jmlQty).doubleValue();
                				karbohidrat 	  = format.parse(dataMakanan.get(position).get("karb")).doubleValue() * format.parse(jmlQty).doubleValue();	
                				protein   = format.parse(dataMakanan.get(position).get("protein")).doubleValue() * format.parse(jmlQty).doubleValue();	
                				Qty 	  = format.parse(jmlQty).doubleValue();

                			}catch(Exception e){
                				e.printStackTrace();
                				return;
                			}
                			
                			// The temp row stores rounded strings made with "%.1f" in en-US. For
                			// example, 150 kalori times 1.25 = 187.5 is stored as "187.5", and
                			// 33.75 becomes "33.8" because the rounding is half up.
                			Makanan makanan = new Makanan();
							makanan.temp_date = tanggalTerpilih;
							makanan.temp_jenis = jenisDiary;				
							makanan.temp_nama = namacari;
							makanan.temp_takaran = dataMakanan.get(position).get("takaran").toString();
							makanan.temp_kalori = String.format(locale, "%.1f", kalori);
							makanan.temp_lemak = String.format(locale, "%.1f", lemak);
							makanan.temp_karb = String.format(locale, "%.1f", karbohidrat);
							makanan.temp_prot = String.format(locale, "%.1f", protein);
							// String.valueOf on the Double gives "1.25" for a quarter step and
							// "1.0" for a whole portion. The porsi string is therefore not
							// formatted like the nutrient values.
							makanan.temp_porsi = String.valueOf(Qty);
							/*Insert to temp tabel*/
							MakananRepo objinsert = new MakananRepo(getApplicationContext());
							SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							// The first-log flag is read before the insert. The save that finds it
							// unset logs first_log_food once and then sets it. apply() updates the
							// in-memory preferences at once, so the next save already sees the
							// flag.
							boolean firstFooLogDone = prefs.getBoolean("PREF_FIRST_LOG_FOOD_DONE", false);
							objinsert.insertTemp(makanan);
							// The analytics bundle starts from buildDiaryFoodBundle and adds the
							// quantity, a fixed entry_source and the display name. Both event
							// names are logged with this same bundle.
							Bundle dialogBundle = buildDiaryFoodBundle(position);
							dialogBundle.putString("quantity", String.valueOf(Qty));
							dialogBundle.putString("entry_source", "brand_product_dialog_button");
							dialogBundle.putString("display_name", namacari);
							logBrandDiaryEvent("food_add_success", dialogBundle);
							if(!firstFooLogDone){
								logBrandDiaryEvent("first_log_food", dialogBundle);
								SharedPreferences.Editor rateEditor = prefs.edit();
								rateEditor.putBoolean("PREF_FIRST_LOG_FOOD_DONE", true);
								rateEditor.apply();
							}
							
							/*Upadte streak*/
							try{
				                // Streak update. The selected date is parsed from its day, full
				                // English month name and year form, and the stored streak date
				                // from yyyy-MM-dd. Both parse to midnight, so before() compares
				                // whole days. A parse failure skips the whole streak step.
				                SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd",Locale.US); 
				                Calendar c = Calendar.getInstance();
				                Calendar d = Calendar.getInstance();
				                /*set tanggal yang dipilih */
						  		 SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy",Locale.US);
						  		 c.setTime(dateFormat.parse(tanggalTerpilih));
					  		  	 d.setTime(sdf.parse(tgl_streak));

				                // Nothing changes unless the stored date is earlier than the
				                // selected one; a same-day or earlier-day save leaves the counters
				                // and the stored date as they are. In the later-day branch, only a
				                // -1 from CalFunction.getCountOfDays extends the run by one, and
				                // any other result restarts it at 1. A restart never raises
				                // max_streak, so only the extend path can send the server update.
				                if(d.before(c)){
				                    //melakukan cek selisih antara tanggal sekarang dengan tanggal streak terakhir
				                    if(new CalFunction().getCountOfDays(sdf.format(c.getTime()),sdf.format(d.getTime()))!=-1){
	                                    //reset streak menjadi 1
				                    	total_streak = 1;
				                    }else{
				                    	//streak = streak+1
				                    	total_streak += 1;
				                    	// A new best is kept in max_streak and sent to the streak
				                    	// endpoint. Worked example: a total of 4 and a max of 4
				                    	// become a total of 5; 5 is greater than 4, so the max
				                    	// becomes 5 and the request carries streak_count 5 with
				                    	// the selected date.
				                    	if(total_streak > max_streak){
				                    		//update ke maksimal streak
				                    		max_streak = total_streak;
				                    		//update streak dan tanggal streak di web update file
				                    		RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
				                    		final String str_url_web = getString(R.string.api_url);
				            				String url = "";
				            				try{
				            					String uniqueIDEncode = URLEncoder.encode(uniqueID, "UTF-8");
												String streakEncode1 = URLEncoder.encode(String.valueOf(max_streak), "UTF-8");
												String streakEncode2 = URLEncoder.encode(sdf.format(c.getTime()), "UTF-8");

												// All values travel in the query string of a POST,
												// with the resource token appended without encoding.
												// If encoding throws, url stays empty and the
												// request is still queued.
												url = str_url_web + "/streak/update?uuid="+uniqueIDEncode+"&streak_count="+streakEncode1+"&streak_date="+streakEncode2+"&token="+getString(R.string.token);	
				            				}catch(Exception e){
				            					e.printStackTrace();
				            				}
				            				
				            				// The success callback does nothing and errors are
				            				// only printed. The local max_streak is kept whether
				            				// or not the server accepted it.
				            				StringRequest stringRequest = new StringRequest(Request.Method.POST,  url,
				            						new Response.Listener<String>() {
				            				    @Override
				            				    public void onResponse(String responseStreak) {
				            				    	
				            				    }
				            				},
				            				new Response.ErrorListener() {
				            				    @Override
				            				    public void onErrorResponse(VolleyError error) {
				            				    	error.printStackTrace();
				            				    }
				            				}){
				            					// Headers for this request: a JSON content type and
				            					// a bearer token read from resources when the
				            					// request is sent.
				            					@Override
				                				public Map<String, String> getHeaders() throws AuthFailureError {
				                					Map<String, String>  params = new HashMap<String, String>();
				                					params.put("Content-Type", "application/json");
				                					params.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
				                					return params;
				                				}
				            				};
				            				// Uses Volley's default timeout, retry count and
				            				// backoff multiplier, passed in explicitly.
				            				stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				            				requestQueue.add(stringRequest);
				                    	}
				                    	
				                    }
				                    //update tanggal dan streak totalnya 
				                    SharedPreferences.Editor editorStreak = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
				        			// The stored date, total and max are written only inside the
				        			// later-day branch. commit() writes synchronously on the main
				        			// thread, before the screen moves on.
				        			editorStreak.putString(PREFS_TGL_STREAK, sdf.format(c.getTime()));
				        			editorStreak.putString(PREFS_TOTAL_STREAK, total_streak.toString());
				        			editorStreak.putString(PREFS_MAX_STREAK, max_streak.toString());
				        			editorStreak.commit();
				                }	                	
		           		}catch(Exception e){
		               		e.printStackTrace();
		               	}			
							
							/*update ke mysql untuk makanan dan diary */		
							if(mysqlUpdateDiary.equals("ya")){
									// Diary sync runs only when the stored flag is exactly "ya".
									// The selected date is converted from its display form to
									// yyyy-MM-dd, and if that parse fails, the diaryTgl parameter
									// is sent empty.
									String tanggalTerpilihEnglish = "";
				        			try{
										Calendar c = Calendar.getInstance();
										SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd",Locale.US); 	
										SimpleDateFormat dateFormat1 = new SimpleDateFormat("d MMMM yyyy",Locale.US);
										c.setTime(dateFormat1.parse(tanggalTerpilih));
										tanggalTerpilihEnglish = sdf.format(c.getTime());					
				        			}catch(Exception e){
				        				e.printStackTrace();
				        			}
				        			
									// Every save uses the shared request queue. The response
									// is ignored and errors are only logged.
									final RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
								
									// urlupdate is a different base from the api_url used by the
									// streak and point calls. The diary goes to updateDiary.php
									// under it.
									final String url_hitung = getString(R.string.urlupdate);
									String url = "";
									try{
										String uniqueIDEncode = URLEncoder.encode(uniqueID, "UTF-8");
										String tanggalinputEncode = URLEncoder.encode(tanggalTerpilihEnglish, "UTF-8");
										String jenisnyaEncode = URLEncoder.encode(jenisDiary, "UTF-8");
										String namamakananEncode = URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim(), "UTF-8");
										String manufacturerEncode = URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim(), "UTF-8");
										String porsiEncode = URLEncoder.encode(String.valueOf(Qty), "UTF-8");
										String tokenEncode = getString(R.string.token);
										String kaloriEncode = URLEncoder.encode(String.format(locale, "%.1f", kalori), "UTF-8");
										String lemakEncode = URLEncoder.encode(String.format(locale, "%.1f", lemak), "UTF-8");
										String karbohidratEncode = URLEncoder.encode(String.format(locale, "%.1f", karbohidrat), "UTF-8");
										String proteinEncode = URLEncoder.encode(String.format(locale, "%.1f", protein), "UTF-8");
										String takaranEncode = URLEncoder.encode(dataMakanan.get(position).get("takaran").toString(), "UTF-8");
										// The query sends the trimmed nama and manufacturer
										// separately, not namacari. The quantity is sent as
										// String.valueOf gives it, and the nutrients in the same
										// "%.1f" form as the temp row, so the server and the local
										// row get the same rounding.
										url = url_hitung+"/update/updateDiary.php?uuid="+uniqueIDEncode+"&diaryTgl="+tanggalinputEncode+"&jenis="+jenisnyaEncode+"&makananNama="+namamakananEncode+"&makananManufacturer="+manufacturerEncode+"&porsi="+porsiEncode+"&token="+tokenEncode+"&kalori="+kaloriEncode+"&lemak="+lemakEncode+"&karb="+karbohidratEncode+"&prot="+proteinEncode+"&takaran="+takaranEncode;
									}catch(Exception e){
										e.printStackTrace();
									}
				
									// Sent as a GET with no custom headers, unlike the streak and
									// point calls, which add a bearer header.
									StringRequest stringRequest = new StringRequest(Request.Method.GET,
						 			         url,
						 			        new Response.Listener<String>() {
						 			            @Override
						 			            public void onResponse(String response) {
						 			            	
						 			            }
						 			        },
						 			        new Response.ErrorListener() {
						 			            @Override
						 			            public void onErrorResponse(VolleyError error) {
						 			            	Log.d("Error Volley", "update data diary dilakukan !!");
						 			                error.printStackTrace();
						 			            }
						 			        });
									stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
									requestQueue.add(stringRequest);
							}
							
							/*update point */
							if(!emailnya.equals("")){
								// Points are sent only for a signed-in user with a non-empty
								// email. The date is the device's current day, not the selected
								// diary date, and each save awards a fixed 5.
								SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH); 
								String current_date    = sdf.format(new Date());
								final RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
								String url = "";
							try{
								final String str_url_web = getString(R.string.api_url);
								url = str_url_web + "/point/update_point?email="+URLEncoder.encode(emailnya, "UTF-8")+"&tanggal="+current_date+"&point=5";
							}catch(Exception e){
								e.printStackTrace();
							}
							
								// A POST with its parameters in the query string and the same
								// bearer headers as the streak call. The reply is parsed into a
								// JSONObject that nothing reads, so a non-JSON reply only prints a
								// stack trace.
								StringRequest stringRequest = new StringRequest(Request.Method.POST,
								         url,
								        new Response.Listener<String>() {
								            @Override
								            public void onResponse(String response) {
								                try {
								                    JSONObject jsonResponse = new JSONObject(response);
								                } catch (JSONException e) {
								                    e.printStackTrace();
								                }
								            }
								        },
								        new Response.ErrorListener() {
								            @Override
								            public void onErrorResponse(VolleyError error) {
								            	error.printStackTrace();
								            }
								        }){
								            @Override
					                		public Map<String, String> getHeaders() throws AuthFailureError {
					                			Map<String, String>  params = new HashMap<String, String>();
					                			params.put("Content-Type", "application/json");
					                			params.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
					                			return params;
					                		}
								        };
								stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
								requestQueue.add(stringRequest);
							}
							
							/*Update ke firestore jika diijinkan*/
							if(remoteFirebaseUpdate.equals("ya")){
								// Firestore counting runs only when remoteFirebaseUpdate is "ya".
								// The names are copied into finals so the completion listener,
								// which runs later, sees this save's values.
								final String nama_makanan = namacari;
								final String nama_produk = dataMakanan.get(position).get("nama").toString().trim();
								final String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
								
								fireStore.collection("menu").whereEqualTo("menu_display_nama", nama_makanan).whereEqualTo("menu_jenis",  jenisDiary).get()
								.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
								    @Override
								    public void onComplete(Task<QuerySnapshot> task) {
								        if (task.isSuccessful()) {
								        	if(task.getResult().size() == 0){
												Map<String, Object> menu = new HashMap<>();
												menu.put("menu_display_nama", nama_makanan);
												menu.put("menu_nama", nama_produk);
												menu.put("menu_manufacturer", manufacturer);
												menu.put("menu_jenis",  jenisDiary);
												menu.put("menu_count", 1);
													
												fireStore.collection("menu")
												.document()
												.set(menu);			        	
								        	}else{
								            	for (QueryDocumentSnapshot document : task.getResult()) {
								            			FavoritFragment.tambahMenuCount(fireStore, document.getId());
										        }
								        	}							            
								        } else {
								            Log.d("tesFireStore", "Error getting documents: ", task.getException());
								        }
								    }
								});
							}
							
							// The list-click dialog returns to the diary it came from (the fasting
							// one for remotePuasaMode "ya") for the selected date, as the add-button
							// dialog does.
							Intent mainIntent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
							// The diary intent gets the home category and a new-task flag.
							// finish() only requests that the activity end, so the extras added
							// after it and the startActivity call below still run in this click.
							mainIntent.addCategory(Intent.CATEGORY_HOME);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The dialog is dismissed before finish so that it is not left
							// attached to the finishing activity.
							alertDialog.dismiss();
							BrandProdukDiaryActivity.this.finish();
								mainIntent.putExtra("datenya", tanggalTerpilih);
								mainIntent.putExtra("showBottomNav", showBottomNav);
							startActivity(mainIntent);
							// The slide transition is applied on this path. The save from the
							// row's select button starts the diary without it.
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    	}
                  });
               		
     				// cancel() closes the dialog without saving. qtyPorsi keeps its last value
     				// until the next dialog resets it.
     				btnBatalQty.setOnClickListener(new View.OnClickListener()
     				{
     				    public void onClick(View v)
     				    {                   
     				        alertDialog.cancel();               
     				    }
     				 });
                }
             }
        });

        // Builds the swipe menu for a row. The adapter reports view type 0 for every row, so every
        // row gets the single Detail item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
            	if(menu.getViewType() == 0){
            		createMenu1(menu);
            	}
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                // Width is 90 dp converted to pixels for the current screen, for example 180 px at
                // a density of 2.0.
                item1.setWidth(dp2px(90));
                item1.setIcon(R.drawable.ic_search_white_24dp);
                item1.setTitle("Detail");
                item1.setTitleSize(14);
                item1.setTitleColor(Color.BLACK);
                menu.addMenuItem(item1);
            }

        };

        listView.setMenuCreator(creator);
		
        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // Index 0 is the only menu item, the Detail one. It opens DetailNutrisiActivity with
            // the swiped row's nama, manufacturer and takaran, and forwards showBottomNav.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                    	//lihat detil
                    	String namanya_detail = dataMakanan.get(position).get("nama");
             		  	String manufacturernya_detail = dataMakanan.get(position).get("manufacturer");
             		  	String takarannya_detail = dataMakanan.get(position).get("takaran");
                    	
                    	Intent showDetail = new Intent(getApplicationContext(), DetailNutrisiActivity.class);
             		   	showDetail.putExtra("manufacturernya", manufacturernya_detail);
             		   	showDetail.putExtra("namanya", namanya_detail);
             		   	showDetail.putExtra("takarannya", takarannya_detail);
             		   	showDetail.putExtra("showBottomNav", showBottomNav);
             		   	startActivity(showDetail);
                        break;
                }
                return false;
            }
        });
        
	}
	
	/**
	 * applyDimension scales dp by the display density and returns a float, and the cast drops the
	 * fraction. For example, 90 dp at a density of 1.33 is 119.7, which returns as 119.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	
	CustomAdapter adapter;
	
	FirebaseFirestore fireStore;
	TextView txtHeaderDaftarProduk;
	/**
	 * Filled from the jenisnya, brandnya and datenya extras. tanggalTerpilih must be in the day,
	 * full English month name and year form, because both the streak step and the diary sync parse
	 * it that way.
	 */
	String jenisDiary, brandnya, tanggalTerpilih;
	/**
	 * The default is replaced in onCreate by the showBottomNav extra, which is null when the
	 * caller does not send it. The value is only forwarded to other screens.
	 */
	String showBottomNav = "tidak";
	
	/**
	 * Row adapter over dataMakanan. It inflates tampil_search_nama_checkbox, fills the name,
	 * takaran and nutrient texts, and draws a nutrient pie. Each row shows either the
	 * other-takaran hint or the select button. The select button opens a quantity dialog like the
	 * row tap's, with a header and pie added.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
		
		private final Context context;
		
		public CustomAdapter(Context context, int resource,
				ArrayList<HashMap<String, String>> arrayList) {
			super(context, resource, arrayList);
			this.context = context;
		}
		
		/**
		 * Every row reports type 0, the type the swipe menu creator builds its Detail item for.
		 * getViewTypeCount must be larger than every returned type, and 2 meets that.
		 */
		@Override
		public int getItemViewType(int position){
			return 0;
		}		 
		@Override
		public int getViewTypeCount(){
			return 2;
		}
		
        /**
         * Holds the row's views in the row's tag, so a recycled row skips the findViewById calls.
         */
        private class ViewHolder{
			TextView nama;
			TextView takaran;
			TextView kalori;
			TextView lemak;
			TextView karb;
			TextView protein;
			TextView adaTakaran;
			ImageButton btnPilihMakanan;
			PieChart pieChart;
		}
        /**
         * One holder field reused across calls. getView reassigns it on every call before using
         * it, and the click listeners capture position rather than this field.
         */
        ViewHolder viewHolder;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			
			
			// convertView is null only for a new row. In that case the layout is inflated against
			// parent without attaching it, and the holder is stored as its tag. A recycled row
			// brings its holder back from the tag.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				convertView = inflater.inflate(R.layout.tampil_search_nama_checkbox, parent, false);
				
				viewHolder = new ViewHolder();
				viewHolder.nama   			= (TextView) convertView.findViewById(R.id.txtNamaMakanan);
				viewHolder.takaran   		= (TextView) convertView.findViewById(R.id.txtTakaran);
				viewHolder.kalori 			= (TextView) convertView.findViewById(R.id.txtKalori);
				viewHolder.lemak 	  		= (TextView) convertView.findViewById(R.id.txtLemak);
				viewHolder.karb 			= (TextView) convertView.findViewById(R.id.txtKarb);
				viewHolder.protein 	  		= (TextView) convertView.findViewById(R.id.txtProtein);
				viewHolder.adaTakaran 	  	= (TextView) convertView.findViewById(R.id.txtAdaTakaranLain);
				viewHolder.btnPilihMakanan 	= (ImageButton) convertView.findViewById(R.id.btnPilihMakanan);
				viewHolder.pieChart         = (PieChart) convertView.findViewById(R.id.chartPieNutrisi);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
						
			// Uses the same naming rule as the save handlers: "manufacturer - nama" when the
			// manufacturer is not blank, otherwise nama alone.
			String namanya           = "";
			if(!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")){
 				namanya = dataMakanan.get(position).get("manufacturer").toString().trim()+" - ";
			}
 				namanya += dataMakanan.get(position).get("nama").toString().trim();	
			
			viewHolder.nama.setText(namanya);
			viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());
			// The stored strings are shown as they are, with a unit suffix added. The quantity
			// dialog later shows the same values reformatted to two decimals.
			viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString()+"kkal");
			viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString()+"g");
			viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString()+"g");
			viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString()+"g");	

			/*============= Chart Pie ====================*/
    		ArrayList<PieEntry> entries = new ArrayList<>();
    		
    		// The slices come from persen_karb, persen_lemak and persen_prot, in that order.
    		// Float.parseFloat is not guarded here, so every row must carry parseable values or
    		// getView throws. The second PieEntry argument is the entry's data object, not a
    		// position.
    		entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
    		entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
    		entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));
 
    		PieDataSet dataset = new PieDataSet(entries, "tes");
 
    		ArrayList<String> labels = new ArrayList<String>();
    		labels.add("2008");
    		labels.add("2009");
    		labels.add("2010");
    		
    		// The chart is display-only: no legend, an empty description, no slice text or values,
    		// touch turned off, and a hole of 80 percent of the radius.
    		PieData data = new PieData(dataset);
    		
    		viewHolder.pieChart.setData(data);
    		viewHolder.pieChart.getLegend().setEnabled(false);
    		viewHolder.pieChart.getDescription().setText("");  // Hide the description
    		viewHolder.pieChart.setDrawSliceText(false);
    		viewHolder.pieChart.setTouchEnabled(false);
    		viewHolder.pieChart.getData().setDrawValues(false);
    		viewHolder.pieChart.setHoleRadius(80f);
    		dataset.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));
    		/*============= end Chart Pie ====================*/
			
			Integer takaranLain = 1;
	   		// takaranLain picks the row's action. A count above 1 shows the hint with that count,
	   		// so 3 gives "Ada 3 porsi lainnya ...", and hides the select button. Otherwise the
	   		// hint is cleared and hidden and the button is shown. Both branches set both views
	   		// because recycled rows keep the previous row's visibility.
	   		takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
	    		
			if(takaranLain > 1){
				viewHolder.adaTakaran.setText("Ada "+takaranLain+" porsi lainnya (klik untuk melihat) -->");
				viewHolder.adaTakaran.setVisibility(View.VISIBLE);
				viewHolder.btnPilihMakanan.setVisibility(View.GONE);
			}else{
				viewHolder.adaTakaran.setText("");
				viewHolder.adaTakaran.setVisibility(View.GONE);
				viewHolder.btnPilihMakanan.setVisibility(View.VISIBLE);
			}
			
			// Tapping the pie opens DetailNutrisiActivity for the row's nama, manufacturer and
			// takaran, like the swipe Detail item but without forwarding showBottomNav.
			viewHolder.pieChart.setOnClickListener(new View.OnClickListener(){	
				@Override
   				public void onClick(View v){
				   		/*pindah ke activity lain*/
					String namanya = dataMakanan.get(position).get("nama");
   	        		String manufacturernya = dataMakanan.get(position).get("manufacturer");
   	        		String takaranStandar = dataMakanan.get(position).get("takaran");
   	        		Intent showDetail = new Intent(getContext(), DetailNutrisiActivity.class);
   	 				showDetail.putExtra("manufacturernya", manufacturernya);
   	 				showDetail.putExtra("namanya", namanya);
   	 				showDetail.putExtra("takarannya", takaranStandar);
   	 				startActivity(showDetail);
   	 				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
   				}
			});
				
			// The select button builds the quantity dialog for this row. It matches the row-tap
			// dialog in onCreate, but also fills a header with the name, takaran, nutrients and a
			// pie, and writes the quantity results into those header texts.
			viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener(){
					
			    @Override
		   	    public void onClick(View view){
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								BrandProdukDiaryActivity.this ,R.style.CustomAlertDialog);
		 				
		 				LayoutInflater li = LayoutInflater.from(BrandProdukDiaryActivity.this);
		 				View promptsView = li.inflate(R.layout.prompt_quantity_makanan, null);
		 				alertDialogBuilder.setView(promptsView);
		 				alertDialogBuilder.setTitle("Porsi Makanan");
		 				
		 				Button btnSimpanQty  = (Button) promptsView.findViewById(R.id.btn_prompt_simpan);
		 		    	Button btnBatalQty   = (Button) promptsView.findViewById(R.id.btn_prompt_batal);
		 		    	// Header views in the prompt layout, looked up by the same ids the list
		 		    	// row uses.
		 		    	TextView txtNamaMakanan     = (TextView) promptsView.findViewById(R.id.txtNamaMakanan);
		 		    	TextView txtTakaran     = (TextView) promptsView.findViewById(R.id.txtTakaran);
		 		    	TextView txtKalori      = (TextView) promptsView.findViewById(R.id.txtKalori);
		 		    	TextView txtLemak   	= (TextView) promptsView.findViewById(R.id.txtLemak);
		 		    	TextView txtKarb   		= (TextView) promptsView.findViewById(R.id.txtKarb);
		 		    	TextView txtProtein    	= (TextView) promptsView.findViewById(R.id.txtProtein);
		 		    	// The header pie is set up like the row's pie from the same persen
		 		    	// strings. An unparseable value throws from this click handler.
		 		    	PieChart pieChart         = (PieChart) promptsView.findViewById(R.id.chartPieNutrisi);
		 		    	
		 		       	String namanya  = "";
		 		        if(!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")){
			 				namanya  = dataMakanan.get(position).get("manufacturer").toString().trim()+" - ";
		 		        }
			 				namanya += dataMakanan.get(position).get("nama").toString().trim();	
		 		        
		 		        // The header first shows the stored strings with units. When the parse
		 		        // below succeeds, txtKalori, txtLemak, txtKarb and txtProtein are
		 		        // overwritten with two-decimal values.
		 		        txtNamaMakanan.setText(namanya);
		 		        txtTakaran.setText(dataMakanan.get(position).get("takaran"));
		 		        txtKalori.setText(dataMakanan.get(position).get("kalori")+"kkal"); 
		 		        txtLemak.setText(dataMakanan.get(position).get("lemak")+"g");
		 		        txtKarb.setText(dataMakanan.get(position).get("karb")+"g");
		 		        txtProtein.setText(dataMakanan.get(position).get("protein")+"g");
		 		        
		 		     /*============= Chart Pie ====================*/
			    		ArrayList<PieEntry> entries = new ArrayList<>();
			    		
			    		entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
			    		entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
			    		entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));
		 
			    		PieDataSet dataset = new PieDataSet(entries, "tes");
		 
			    		ArrayList<String> labels = new ArrayList<String>();
			    		labels.add("2008");
			    		labels.add("2009");
			    		labels.add("2010");
		
			    		
			    		PieData data = new PieData(dataset);
			    		
			    		pieChart.setData(data);
			    		pieChart.getLegend().setEnabled(false);
			    		pieChart.getDescription().setText("");  // Hide the description
			    		pieChart.setDrawSliceText(false);
			    		pieChart.setTouchEnabled(false);
			    		pieChart.getData().setDrawValues(false);
			    		pieChart.setHoleRadius(80f);
			    		dataset.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));
			    		/*============= end Chart Pie ====================*/
		 		       
		 		       	TextView btnKurangQty   = (TextView) promptsView.findViewById(R.id.btnKurangQty);
		 		    	TextView btnTambahQty   = (TextView) promptsView.findViewById(R.id.btnTambahQty);
		 		    	TextView tvKaloriValue = (TextView) promptsView.findViewById(R.id.tvKaloriValue);
		 				TextView tvKarbValue = (TextView) promptsView.findViewById(R.id.tvKarbValue);
		 				TextView tvProteinValue = (TextView) promptsView.findViewById(R.id.tvProteinValue);
		 				TextView tvLemakValue = (TextView) promptsView.findViewById(R.id.tvLemakValue);
		 				TextView tvPersenKalori = (TextView) promptsView.findViewById(R.id.tvPersenKalori);
		 				TextView tvPersenLemak = (TextView) promptsView.findViewById(R.id.tvPersenLemak);
		 				TextView tvPersenProt = (TextView) promptsView.findViewById(R.id.tvPersenProt);
		 				TextView tvPersenKarb = (TextView) promptsView.findViewById(R.id.tvPersenKarb);
		 				TextView tvBatasKalori = (TextView) promptsView.findViewById(R.id.tvBatasKalori);
		 				TextView tvBatasLemak = (TextView) promptsView.findViewById(R.id.tvBatasLemak);
		 				TextView tvBatasKarb = (TextView) promptsView.findViewById(R.id.tvBatasKarb);
		 				TextView tvBatasProt = (TextView) promptsView.findViewById(R.id.tvBatasProt);
		 				ProgressBar progressBarKalori = (ProgressBar) promptsView.findViewById(R.id.progressBarKaloriPrompt);
		 				ProgressBar progressBarLemak = (ProgressBar) promptsView.findViewById(R.id.progressBarLemakPrompt);
		 				ProgressBar progressBarProt = (ProgressBar) promptsView.findViewById(R.id.progressBarProteinPrompt);
		 				ProgressBar progressBarKarb = (ProgressBar) promptsView.findViewById(R.id.progressBarKarbPrompt);
		 		        LinearLayout llNonPremiumLemak = (LinearLayout) promptsView.findViewById(R.id.ll_non_premium_promt_lemak);
		 		        LinearLayout llNonPremiumProt = (LinearLayout) promptsView.findViewById(R.id.ll_non_premium_promt_prot);
		 		        LinearLayout llNonPremiumKarb = (LinearLayout) promptsView.findViewById(R.id.ll_non_premium_promt_karb);
		 		        LinearLayout llPremiumLemak = (LinearLayout) promptsView.findViewById(R.id.ll_premium_prompt_lemak);
		 		        LinearLayout llPremiumProt = (LinearLayout) promptsView.findViewById(R.id.ll_premium_prompt_prot);
		 		        LinearLayout llPremiumKarb = (LinearLayout) promptsView.findViewById(R.id.ll_premium_prompt_karb);
		 		    	final EditText etQty         = (EditText) promptsView.findViewById(R.id.etQty);
		 		    	etQty.setText("1");
		 		    	// As in the row-tap dialog, opening resets qtyPorsi to 1 so it matches the
		 		    	// field.
		 		    	qtyPorsi = 1.00;
		 		    	Locale locale  = new Locale("en", "US");
		 		    	
		 				if(noAds.equals("ya")){
		 			        llNonPremiumProt.setVisibility(View.GONE);
		 			        llNonPremiumLemak.setVisibility(View.GONE);
		 			        llNonPremiumKarb.setVisibility(View.GONE);
		 			        llPremiumLemak.setVisibility(View.VISIBLE);
		 			        llPremiumProt.setVisibility(View.VISIBLE);
		 			        llPremiumKarb.setVisibility(View.VISIBLE);  
		 				}else{
		 					llNonPremiumProt.setVisibility(View.VISIBLE);
		 			        llNonPremiumLemak.setVisibility(View.VISIBLE);
		 			        llNonPremiumKarb.setVisibility(View.VISIBLE);
		 			        llPremiumLemak.setVisibility(View.GONE);
		 			        llPremiumProt.setVisibility(View.GONE);
		 			        llPremiumKarb.setVisibility(View.GONE);
		 				}

		 				// Same one-portion calculation as the row-tap dialog. All values and
		 				// limits are parsed first, so one unparseable string leaves the header
		 				// with the raw strings and the bars as inflated.
		 				final NumberFormat format = NumberFormat.getInstance(Locale.US);
		 				Double lemak = 0.00;
		 				Double protein = 0.00;
		 				Double karb = 0.00;
		 				Double kalori = 0.00;
		 				Double limitKarb = 0.00;
		 				Double limitProt = 0.00;
		 				Double limitLemak = 0.00;
		 				Double limitKalori = 0.00;
		 				
		 				try{
			 				kalori    = format.parse(dataMakanan.get(position).get("kalori")).doubleValue();
			 				lemak 	  = format.parse(dataMakanan.get(position).get("lemak")).doubleValue();
			 				protein   = format.parse(dataMakanan.get(position).get("protein")).doubleValue();	
			 				karb 	  = format.parse(dataMakanan.get(position).get("karb")).doubleValue();	
			 				
			 				limitKalori = format.parse(fragLimitKebutuhanKalori).doubleValue();
	 						limitLemak  = format.parse(fragLimitFat).doubleValue();
	 						limitProt   = format.parse(fragLimitProt).doubleValue();
	 						limitKarb 	= format.parse(fragLimitCarb).doubleValue();

			 				txtKalori.setText(String.format(locale, "%.2f", kalori)+" kkal");
			 				txtLemak.setText(String.format(locale, "%.2f", lemak)+" g");
			 				txtKarb.setText(String.format(locale, "%.2f", karb)+" g");
			 				txtProtein.setText(String.format(locale, "%.2f", protein)+" g");
			 				tvBatasKalori.setText(String.format(locale, "%.0f", limitKalori));
	 						tvBatasLemak.setText(String.format(locale, "%.0f", limitLemak));
	 						tvBatasProt.setText(String.format(locale, "%.0f", limitProt));
	 						tvBatasKarb.setText(String.format(locale, "%.0f", limitKarb));
	 						
	 						tvPersenKalori.setText(String.format(locale, "%.2f", (kalori/limitKalori)*100)+"%");
	 						tvPersenKarb.setText(String.format(locale, "%.2f", (karb/limitKarb)*100)+"%");
	 						tvPersenLemak.setText(String.format(locale, "%.2f", (lemak/limitLemak)*100)+"%");
	 						tvPersenProt.setText(String.format(locale, "%.2f", (protein/limitProt)*100)+"%");
	 						
	 						progressBarKalori.setProgress(Integer.valueOf(String.format(locale, "%.0f", (kalori/limitKalori)*100)));
	 						progressBarLemak.setProgress(Integer.valueOf(String.format(locale, "%.0f", (lemak/limitLemak)*100)));
	 						progressBarKarb.setProgress(Integer.valueOf(String.format(locale, "%.0f", (karb/limitKarb)*100)));
	 						progressBarProt.setProgress(Integer.valueOf(String.format(locale, "%.0f", (protein/limitProt)*100)));
		 				}catch(Exception e){
		 					e.printStackTrace();
		 				}
		 				
		 				// Same routing by remotePrice as in the row-tap dialog: "tipe1" opens
		 				// UpgradeMemberActivity and any other value opens
		 				// UpgradeMemberOldActivity.
		 				llNonPremiumLemak.setOnClickListener(new View.OnClickListener(){
	                        @Override
	                        public void onClick(View view1){
	                        	if(remotePrice.equals("tipe1")){
		                			Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberActivity.class);
		                			startActivity(intent);
	                        	}else{
	                        		Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberOldActivity.class);
		                			startActivity(intent);
	                        	}
	                        }
	                    });
		 				llNonPremiumProt.setOnClickListener(new View.OnClickListener(){
	                        @Override
	                        public void onClick(View view){
	                        	if(remotePrice.equals("tipe1")){
		                			Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberActivity.class);
		                			startActivity(intent);
	                        	}else{
	                        		Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberOldActivity.class);
		                			startActivity(intent);
	                        	}
	                        }
	                    });
		 				llNonPremiumKarb.setOnClickListener(new View.OnClickListener(){
	                        @Override
	                        public void onClick(View view){
	                        	if(remotePrice.equals("tipe1")){
		                			Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberActivity.class);
		                			startActivity(intent);
	                        	}else{
	                        		Intent intent = new Intent(BrandProdukDiaryActivity.this, UpgradeMemberOldActivity.class);
		                			startActivity(intent);
	                        	}
	                        }
	                    });
		 				
		 				final NumberFormat formatKey = format;
	                	final ProgressBar progressBarKaloriKey = progressBarKalori;
	                	final ProgressBar progressBarLemakKey = progressBarLemak;
	                	final ProgressBar progressBarProtKey = progressBarProt;
	                	final ProgressBar progressBarKarbKey = progressBarKarb;
	                	// in this dialog the quantity values are shown in the header nutrient views
	                    final TextView tvKaloriValueKey = txtKalori;
	                    final TextView tvKarbValueKey = txtKarb;
						final TextView tvProteinValueKey = txtProtein;
						final TextView tvLemakValueKey = txtLemak;
						final TextView tvPersenKaloriKey = tvPersenKalori;
						final TextView tvPersenLemakKey = tvPersenLemak;
						final TextView tvPersenProtKey = tvPersenProt;
						final TextView tvPersenKarbKey = tvPersenKarb;
						final TextView tvBatasKaloriKey = tvBatasKalori;
						final TextView tvBatasLemakKey = tvBatasLemak;
						final TextView tvBatasKarbKey = tvBatasKarb;
						final TextView tvBatasProtKey = tvBatasProt;
	                	
		 				final EditText input = etQty;
	                	// Enter recomputes from the typed text into the header texts. Like the
	                	// row-tap dialog, it leaves qtyPorsi unchanged.
	                	input.setOnKeyListener(new View.OnKeyListener(){
						            @Override
						            public boolean onKey(View v, int keyCode, KeyEvent event) {
						                    //If the keyevent is a key-down event on the "enter" button
						                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
						                 
						                    	Double totalKalori = 0.00;
						                    	Double totalLemak = 0.00;
						                    	Double totalKarb = 0.00;
						                    	Double totalProtein = 0.00;
						                    	Double limitKalori = 0.00;
				         						Double limitLemak = 0.00;
				         						Double limitProt = 0.00;
				         						Double limitKarb = 0.00;	
				         						
				         						try{
						         					totalKalori    = formatKey.parse(dataMakanan.get(position).get("kalori")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
							     					totalLemak 	  = formatKey.parse(dataMakanan.get(position).get("lemak")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
							     					totalProtein   = formatKey.parse(dataMakanan.get(position).get("protein")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
							     					totalKarb 	  = formatKey.parse(dataMakanan.get(position).get("karb")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
							     					
						         					limitKalori = formatKey.parse(fragLimitKebutuhanKalori).doubleValue();
						         					limitLemak  = formatKey.parse(fragLimitFat).doubleValue();
						         					limitProt   = formatKey.parse(fragLimitProt).doubleValue();
						         					limitKarb 	= formatKey.parse(fragLimitCarb).doubleValue();
							     					
						         					tvKaloriValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKalori)+" kkal");
						         					tvKarbValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKarb)+" g");
							     					tvProteinValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalProtein)+" g");
							     					tvLemakValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalLemak)+" g");
							     					tvBatasKaloriKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKalori));
							     					tvBatasLemakKey.setText(String.format(Locale.ENGLISH, "%.0f", limitLemak));
							     					tvBatasProtKey.setText(String.format(Locale.ENGLISH, "%.0f", limitProt));
							     					tvBatasKarbKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKarb));
						         					
							     					tvPersenKaloriKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKalori/limitKalori)*100)+"%");
							     					tvPersenKarbKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKarb/limitKarb)*100)+"%");
							     					tvPersenLemakKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalLemak/limitLemak)*100)+"%");
							     					tvPersenProtKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalProtein/limitProt)*100)+"%");
						         					
							     					progressBarKaloriKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKalori/limitKalori)*100)));
							     					progressBarLemakKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalLemak/limitLemak)*100)));
							     					progressBarKarbKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKarb/limitKarb)*100)));
							     					progressBarProtKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalProtein/limitProt)*100)));
				         						}catch(Exception e2){
				         							e2.printStackTrace();
				         						}
						                    	
												
						                        return true;
						                    }
						                    return false;
						            }
						    });
		 				
		 				// Quarter steps down with the same 0.25 floor as the row-tap dialog.
		 				btnKurangQty.setOnClickListener(new View.OnClickListener(){		
	    					@Override
	    					public void onClick(View v){	
	    						Double totalKalori = 0.00;
			            		Double totalLemak = 0.00;
			            		Double totalKarb = 0.00;
			            		Double totalProtein = 0.00;
			            		Double limitKalori = 0.00;
			         			Double limitLemak = 0.00;
			         			Double limitProt = 0.00;
			         			Double limitKarb = 0.00;
			         			
	    						if(qtyPorsi > 0.25){
	    							qtyPorsi -= 0.25;
	    							input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
	    							
	    							try{
	    								totalKalori    = formatKey.parse(dataMakanan.get(position).get("kalori")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
						     			totalLemak 	  = formatKey.parse(dataMakanan.get(position).get("lemak")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
						     			totalProtein   = formatKey.parse(dataMakanan.get(position).get("protein")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
						     			totalKarb 	  = formatKey.parse(dataMakanan.get(position).get("karb")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
	    							
	    								limitKalori = formatKey.parse(fragLimitKebutuhanKalori).doubleValue();
						     			limitLemak  = formatKey.parse(fragLimitFat).doubleValue();
						     			limitProt   = formatKey.parse(fragLimitProt).doubleValue();
						     			limitKarb 	= formatKey.parse(fragLimitCarb).doubleValue();
	    							
						     			tvKaloriValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKalori)+" kkal");
						     			tvKarbValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKarb)+" g");
			     						tvProteinValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalProtein)+" g");
			     						tvLemakValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalLemak)+" g");
			     						tvBatasKaloriKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKalori));
			     						tvBatasLemakKey.setText(String.format(Locale.ENGLISH, "%.0f", limitLemak));
			     						tvBatasProtKey.setText(String.format(Locale.ENGLISH, "%.0f", limitProt));
			     						tvBatasKarbKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKarb));
	    							
			     						tvPersenKaloriKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKalori/limitKalori)*100)+"%");
			     						tvPersenKarbKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKarb/limitKarb)*100)+"%");
			     						tvPersenLemakKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalLemak/limitLemak)*100)+"%");
			     						tvPersenProtKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalProtein/limitProt)*100)+"%");
	    							
									     progressBarKaloriKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKalori/limitKalori)*100)));
									     progressBarLemakKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalLemak/limitLemak)*100)));
									     progressBarKarbKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKarb/limitKarb)*100)));
									     progressBarProtKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalProtein/limitProt)*100)));
	    							}catch(Exception e2){
	    								e2.printStackTrace();
	    							}
								}
	    						
	    					}
	    				});
	                	
	                	// Quarter steps up with no upper limit, as in the row-tap dialog.
	                	btnTambahQty.setOnClickListener(new View.OnClickListener(){		
	    					@Override
	    					public void onClick(View v){	
	    						Double totalKalori = 0.00;
			            		Double totalLemak = 0.00;
			            		Double totalKarb = 0.00;
			            		Double totalProtein = 0.00;
			            		Double limitKalori = 0.00;
			         			Double limitLemak = 0.00;
			         			Double limitProt = 0.00;
			         			Double limitKarb = 0.00;
			         			
								qtyPorsi += 0.25;
								input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
								
								try{
										totalKalori    = formatKey.parse(dataMakanan.get(position).get("kalori")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
						     			totalLemak 	  = formatKey.parse(dataMakanan.get(position).get("lemak")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();
						     			totalProtein   = formatKey.parse(dataMakanan.get(position).get("protein")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
						     			totalKarb 	  = formatKey.parse(dataMakanan.get(position).get("karb")).doubleValue() * formatKey.parse(input.getText().toString()).doubleValue();	
								
										limitKalori = formatKey.parse(fragLimitKebutuhanKalori).doubleValue();
						     			limitLemak  = formatKey.parse(fragLimitFat).doubleValue();
						     			limitProt   = formatKey.parse(fragLimitProt).doubleValue();
						     			limitKarb 	= formatKey.parse(fragLimitCarb).doubleValue();
								
						     			tvKaloriValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKalori)+" kkal");
						     			tvKarbValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalKarb)+" g");
			     						tvProteinValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalProtein)+" g");
			     						tvLemakValueKey.setText(String.format(Locale.ENGLISH, "%.2f", totalLemak)+" g");
			     						tvBatasKaloriKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKalori));
			     						tvBatasLemakKey.setText(String.format(Locale.ENGLISH, "%.0f", limitLemak));
			     						tvBatasProtKey.setText(String.format(Locale.ENGLISH, "%.0f", limitProt));
			     						tvBatasKarbKey.setText(String.format(Locale.ENGLISH, "%.0f", limitKarb));
								
			     						tvPersenKaloriKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKalori/limitKalori)*100)+"%");
			     						tvPersenKarbKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalKarb/limitKarb)*100)+"%");
			     						tvPersenLemakKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalLemak/limitLemak)*100)+"%");
			     						tvPersenProtKey.setText(String.format(Locale.ENGLISH, "%.2f", (totalProtein/limitProt)*100)+"%");
								
									     progressBarKaloriKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKalori/limitKalori)*100)));
									     progressBarLemakKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalLemak/limitLemak)*100)));
									     progressBarKarbKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalKarb/limitKarb)*100)));
									     progressBarProtKey.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (totalProtein/limitProt)*100)));
									}catch(Exception e2){
										e2.printStackTrace();
									}
	    						
	    					}
	    				});
		 				
		 				// Shown before the save and cancel buttons are wired, because both
		 				// handlers need this reference.
		 				final AlertDialog alertDialog = alertDialogBuilder.show();
		 				
		 				// Saves this row in the same sequence as the row-tap save: parse, temp
		 				// insert, analytics, streak, the optional diary, point and Firestore
		 				// updates, then return to the diary. The differences are a blocking
		 				// progress dialog during the streak upload, a toast if that upload fails,
		 				// and a jenisnya extra on the returning intent.
		 				btnSimpanQty.setOnClickListener(new View.OnClickListener(){
		                		@Override
		                		public void onClick(View view) {
		                			String jmlQty = input.getText().toString();
		                			Double lemak 	  = 0.00;
		                			Double protein 	  = 0.00;
		                			Double karbohidrat = 0.00;
		                			Double kalori 	  = 0.00;
		                			Double Qty 	  = 0.00;
		         	     			String namacari = "";
		         	     			if(!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")){
		         	     				namacari = dataMakanan.get(position).get("manufacturer").toString().trim()+" - "+dataMakanan.get(position).get("nama").toString().trim();	
		         	     			}else{
		         	     				namacari = dataMakanan.get(position).get("manufacturer").toString().trim()+dataMakanan.get(position).get("nama").toString().trim();
		         	     			}
		         	     			
		                			// A failed parse stops the save here, and nothing is stored.
		                			try{
		                				final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
		                				kalori    = format.parse(dataMakanan.get(position).get("kalori")).doubleValue() * format.parse(jmlQty).doubleValue();
		                				lemak 	  = format.parse(dataMakanan.get(position).get("lemak")).doubleValue() * format.parse(jmlQty).doubleValue();
		                				karbohidrat 	  = format.parse(dataMakanan.get(position).get("karb")).doubleValue() * format.parse(jmlQty).doubleValue();
		                				protein   = format.parse(dataMakanan.get(position).get("protein")).doubleValue() * format.parse(jmlQty).doubleValue();	
		                				Qty 	  = format.parse(jmlQty).doubleValue();

		                			}catch(Exception e){
		                				e.printStackTrace();
		                				return;
		                			}
		                			
		                			// Same temp row layout as the row-tap save: one-decimal en-US
		                			// nutrient strings and the String.valueOf quantity.
		                			Makanan makanan = new Makanan();
									makanan.temp_date = tanggalTerpilih;
									makanan.temp_jenis = jenisDiary;				
									makanan.temp_nama = namacari;
									makanan.temp_takaran = dataMakanan.get(position).get("takaran").toString();
									makanan.temp_kalori = String.format(locale, "%.1f", kalori);
									makanan.temp_lemak = String.format(locale, "%.1f", lemak);
									makanan.temp_karb = String.format(locale, "%.1f", karbohidrat);
									makanan.temp_prot = String.format(locale, "%.1f", protein);
									makanan.temp_porsi = String.valueOf(Qty);
									/*Insert to temp tabel*/
									MakananRepo objinsert = new MakananRepo(getApplicationContext());
									SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
									// Read before insertTemp, so only the save that finds the flag
									// unset logs first_log_food.
									boolean firstFooLogDone = prefs.getBoolean("PREF_FIRST_LOG_FOOD_DONE", false);
									objinsert.insertTemp(makanan);
									Bundle dialogBundle = buildDiaryFoodBundle(position);
									dialogBundle.putString("quantity", String.valueOf(Qty));
									dialogBundle.putString("entry_source", "brand_product_dialog_button");
									dialogBundle.putString("display_name", namacari);
									logBrandDiaryEvent("food_add_success", dialogBundle);
									if(!firstFooLogDone){
										logBrandDiaryEvent("first_log_food", dialogBundle);
										SharedPreferences.Editor rateEditor = prefs.edit();
										rateEditor.putBoolean("PREF_FIRST_LOG_FOOD_DONE", true);
										rateEditor.apply();
									}
									
									/*Upadte streak*/
									try{
						                // Same streak rules as the row-tap save. Only a stored
						                // date earlier than the selected one changes anything, and
						                // only a -1 from getCountOfDays extends the run.
						                SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd",Locale.US); 
						                Calendar c = Calendar.getInstance();
						                Calendar d = Calendar.getInstance();
						                /*set tanggal yang dipilih */
								  		 SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy",Locale.US);
								  		 c.setTime(dateFormat.parse(tanggalTerpilih));
							  		  	 d.setTime(sdf.parse(tgl_streak));
							  		  	 // Prints the two compared dates in yyyy-MM-dd form to
							  		  	 // standard output.
							  		  	 System.out.println(sdf.format(c.getTime())+" - "+sdf.format(d.getTime()));

						                if(d.before(c)){
						                    //melakukan cek selisih antara tanggal sekarang dengan tanggal streak terakhir
						                    if(new CalFunction().getCountOfDays(sdf.format(c.getTime()),sdf.format(d.getTime()))!=-1){
			                                    //reset streak menjadi 1
						                    	total_streak = 1;
						                    }else{
						                    	//streak = streak+1
						                    	total_streak += 1;
						                    	if(total_streak > max_streak){
						                    		//update ke maksimal streak
						                    		max_streak = total_streak;
						                    		//update streak dan tanggal streak di web update file
						                    		final ProgressDialog pdialog;
						                    		// Shown only when a new max triggers the upload. The
						                    		// final false makes it non-cancelable, so back does
						                    		// not close it; the response or error callback does.
						                    		pdialog = ProgressDialog.show(BrandProdukDiaryActivity.this, "Melakukan update Streak", "Harap Tunggu...", false, false);
						                    		// Kept in a field so onDestroy can dismiss it if it
						                    		// is still showing when the activity, finished at
						                    		// the end of this click, is destroyed.
						                    		streakDialog = pdialog;
						                    		RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
						                    		final String str_url_web = getString(R.string.api_url);
						            				String url = "";
						            				try{
						            					String uniqueIDEncode = URLEncoder.encode(uniqueID, "UTF-8");
														String streakEncode1 = URLEncoder.encode(String.valueOf(max_streak), "UTF-8");
														String streakEncode2 = URLEncoder.encode(sdf.format(c.getTime()), "UTF-8");

														url = str_url_web + "/streak/update?uuid="+uniqueIDEncode+"&streak_count="+streakEncode1+"&streak_date="+streakEncode2+"&token="+getString(R.string.token);	
						            				}catch(Exception e){
						            					e.printStackTrace();
						            				}
						            				
						            				StringRequest stringRequest = new StringRequest(Request.Method.POST,  url,
						            						new Response.Listener<String>() {
						            				    @Override
						            				    public void onResponse(String responseStreak) {
						            				    	
						            				    	pdialog.dismiss();
						            				    }
						            				},
						            				new Response.ErrorListener() {
						            				    @Override
						            				    public void onErrorResponse(VolleyError error) {
						            				    	// On failure a toast is shown and the dialog is
						            				    	// cancelled. The local max_streak and the stored
						            				    	// values are kept either way.
						            				    	Toast.makeText(BrandProdukDiaryActivity.this, "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
						            				    	error.printStackTrace();
						            				    	pdialog.cancel();
						            				    }
						            				}){
						            					@Override
						                				public Map<String, String> getHeaders() throws AuthFailureError {
						                					Map<String, String>  params = new HashMap<String, String>();
						                					params.put("Content-Type", "application/json");
						                					params.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
						                					return params;
						                				}
						            				};
						            				stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						            				requestQueue.add(stringRequest);
						                    	}
						                    	
						                    }
						                    //update tanggal dan streak totalnya 
						                    SharedPreferences.Editor editorStreak = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
						        			editorStreak.putString(PREFS_TGL_STREAK, sdf.format(c.getTime()));
						        			editorStreak.putString(PREFS_TOTAL_STREAK, total_streak.toString());
						        			editorStreak.putString(PREFS_MAX_STREAK, max_streak.toString());
						        			editorStreak.commit();
						                }	                	
				           		}catch(Exception e){
				               		e.printStackTrace();
				               	}			
									
									/*update ke mysql untuk makanan dan diary */		
									if(mysqlUpdateDiary.equals("ya")){
											String tanggalTerpilihEnglish = "";
						        			try{
												Calendar c = Calendar.getInstance();
												SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd",Locale.US); 	
												SimpleDateFormat dateFormat1 = new SimpleDateFormat("d MMMM yyyy",Locale.US);
												c.setTime(dateFormat1.parse(tanggalTerpilih));
												tanggalTerpilihEnglish = sdf.format(c.getTime());					
						        			}catch(Exception e){
						        				e.printStackTrace();
						        			}
						        			
											final RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
										
											final String url_hitung = getString(R.string.urlupdate);
											String url = "";
											try{
												String uniqueIDEncode = URLEncoder.encode(uniqueID, "UTF-8");
												String tanggalinputEncode = URLEncoder.encode(tanggalTerpilihEnglish, "UTF-8");
												String jenisnyaEncode = URLEncoder.encode(jenisDiary, "UTF-8");
												String namamakananEncode = URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim(), "UTF-8");
												String manufacturerEncode = URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim(), "UTF-8");
												String porsiEncode = URLEncoder.encode(String.valueOf(Qty), "UTF-8");
												String tokenEncode = getString(R.string.token);
												String kaloriEncode = URLEncoder.encode(String.format(locale, "%.1f", kalori), "UTF-8");
												String lemakEncode = URLEncoder.encode(String.format(locale, "%.1f", lemak), "UTF-8");
												String karbohidratEncode = URLEncoder.encode(String.format(locale, "%.1f", karbohidrat), "UTF-8");
												String proteinEncode = URLEncoder.encode(String.format(locale, "%.1f", protein), "UTF-8");
												String takaranEncode = URLEncoder.encode(dataMakanan.get(position).get("takaran").toString(), "UTF-8");
												url = url_hitung+"/update/updateDiary.php?uuid="+uniqueIDEncode+"&diaryTgl="+tanggalinputEncode+"&jenis="+jenisnyaEncode+"&makananNama="+namamakananEncode+"&makananManufacturer="+manufacturerEncode+"&porsi="+porsiEncode+"&token="+tokenEncode+"&kalori="+kaloriEncode+"&lemak="+lemakEncode+"&karb="+karbohidratEncode+"&prot="+proteinEncode+"&takaran="+takaranEncode;
											}catch(Exception e){
												e.printStackTrace();
											}
						
											StringRequest stringRequest = new StringRequest(Request.Method.GET,
								 			         url,
								 			        new Response.Listener<String>() {
								 			            @Override
								 			            public void onResponse(String response) {
								 			            	
								 			            }
								 			        },
								 			        new Response.ErrorListener() {
								 			            @Override
								 			            public void onErrorResponse(VolleyError error) {
								 			            	Log.d("Error Volley", "update data diary dilakukan !!");
								 			                error.printStackTrace();
								 			            }
								 			        });
											stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
											requestQueue.add(stringRequest);
									}
									
									/*update point */
									if(!emailnya.equals("")){
										// Same fixed 5-point award, dated with the device's
										// current day.
										SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH); 
										String current_date    = sdf.format(new Date());
										final RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
										String url = "";
									try{
										final String str_url_web = getString(R.string.api_url);
										url = str_url_web + "/point/update_point?email="+URLEncoder.encode(emailnya, "UTF-8")+"&tanggal="+current_date+"&point=5";
									}catch(Exception e){
										e.printStackTrace();
									}
									
										StringRequest stringRequest = new StringRequest(Request.Method.POST,
										         url,
										        new Response.Listener<String>() {
										            @Override
										            public void onResponse(String response) {
										                try {
										                    JSONObject jsonResponse = new JSONObject(response);
										                } catch (JSONException e) {
										                    e.printStackTrace();
										                }
										            }
										        },
										        new Response.ErrorListener() {
										            @Override
										            public void onErrorResponse(VolleyError error) {
										            	error.printStackTrace();
										            }
										        }){
										            @Override
							                		public Map<String, String> getHeaders() throws AuthFailureError {
							                			Map<String, String>  params = new HashMap<String, String>();
							                			params.put("Content-Type", "application/json");
							                			params.put("Authorization", "Bearer "+getResources().getString(R.string.api_token));
							                			return params;
							                		}
										        };
										stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
										requestQueue.add(stringRequest);
									}
									
									/*Update ke firestore jika diijinkan*/
									if(remoteFirebaseUpdate.equals("ya")){
										// Same Firestore menu counting as the row-tap save: create
										// a document with count 1, or pass each match to
										// FavoritFragment.tambahMenuCount.
										final String nama_makanan = namacari;
										final String nama_produk = dataMakanan.get(position).get("nama").toString().trim();
										final String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
										
										fireStore.collection("menu").whereEqualTo("menu_display_nama", nama_makanan).whereEqualTo("menu_jenis",  jenisDiary).get()
										.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
										    @Override
										    public void onComplete(Task<QuerySnapshot> task) {
										        if (task.isSuccessful()) {
										        	if(task.getResult().size() == 0){
														Map<String, Object> menu = new HashMap<>();
														menu.put("menu_display_nama", nama_makanan);
														menu.put("menu_nama", nama_produk);
														menu.put("menu_manufacturer", manufacturer);
														menu.put("menu_jenis",  jenisDiary);
														menu.put("menu_count", 1);
															
														fireStore.collection("menu")
														.document()
														.set(menu);			        	
										        	}else{
										            	for (QueryDocumentSnapshot document : task.getResult()) {
										            			FavoritFragment.tambahMenuCount(fireStore, document.getId());
												        }
										        	}							            
										        } else {
										            Log.d("tesFireStore", "Error getting documents: ", task.getException());
										        }
										    }
										});
									}
									
									// This path returns to the diary it came from with the meal
									// type, without the slide transition used elsewhere.
									Intent mainIntent = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
									mainIntent.addCategory(Intent.CATEGORY_HOME);
									mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
									alertDialog.dismiss();
									BrandProdukDiaryActivity.this.finish();
										mainIntent.putExtra("datenya", tanggalTerpilih);
										// Of the two saves, only this one adds jenisnya to the
										// returning intent, so the diary receives the meal type
										// just saved.
										mainIntent.putExtra("jenisnya", jenisDiary);
										mainIntent.putExtra("showBottomNav", showBottomNav);
									startActivity(mainIntent);
		                    	}
		                  });
		               		
		 				// Closes the dialog without saving and leaves the list screen open.
		 				btnBatalQty.setOnClickListener(new View.OnClickListener()
		 				{
		 				    public void onClick(View v)
		 				    {                   
		 				        alertDialog.cancel();               
		 				    }
		 				 });
					}		
				 });
			
			return convertView;
		}
	}
	
	/**
	 * Preference file and key names used by onCreate and the save handlers. The streak keys hold
	 * integer strings and a yyyy-MM-dd date.
	 */
	public static final String PREFS_NAME = "HITUNG_KALORI";
	public static final String PREFS_KEY_BUILD = "build_count";
	public static final String PREFS_KEY_REMOTE_UPDATE ="remote_update";
	public static final String PREFS_KEY_REMOTE_PRICE ="remote_price";
	public static final String PREFS_KEY_MYSQL_UPDATE_DIARY ="mysql_update_diary";
	public static final String PREFS_KEY_NOADS ="noads";
	public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	public static final String PREFS_TGL_STREAK = "date_streak";
	public static final String PREFS_TOTAL_STREAK = "total_streak";
	public static final String PREFS_KEY_PUASA = "puasa";
	public static final String PREFS_MAX_STREAK = "max_streak";
	/**
	 * Mode flag from the intent, defaulted to "tidak". "ya" sends saves back to
	 * PuasaDiaryActivity, and the value is forwarded to TakaranLainDiaryActivity.
	 */
	String remotePuasaMode;
	private String puasaMode;
	FirebaseAuth auth;
	AdRequest adRequest;
	AdView adView;
	/**
	 * onCreate overwrites these defaults from preferences, using its own fallbacks, and replaces
	 * uniqueID with the stored value or null. emailnya keeps "" only when no user is signed in.
	 */
	private String remoteFirebaseUpdate = "";
	private String noAds = "tidak";
	private String mysqlUpdateDiary = "";
	private String uniqueID = "";
	private String emailnya = "";
	private String remotePrice = "tipe1";
	/**
	 * Totals and limits passed in as strings. The dialogs parse the four limits with a US
	 * NumberFormat, so each must start with a number in that form. The totals are only forwarded.
	 */
	private String fragTotalCarbAll = "";
	private String fragTotalProtAll = "";
	private String fragTotalFatAll = "";
	private String fragLimitCarb = "";
	private String fragLimitProt = "";
	private String fragLimitFat = "";
	private String fragTotalAll = "";
	private String fragTotalKegiatan = "";
	private String fragLimitKebutuhanKalori = "";
	FrameLayout adContainer;
	/**
	 * Streak state loaded in onCreate and changed by each save. These are Integer objects, so
	 * toString() produces the strings that are stored.
	 */
	Integer total_streak = 0, max_streak = 0;
	String tgl_streak = "";	
	/**
	 * The quantity stepped by the plus and minus buttons of whichever dialog is open. Each dialog
	 * resets it to 1 when it opens, and the saved quantity is read from the text field instead.
	 */
	Double qtyPorsi  = 1.00;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Holds the streak upload progress dialog from the select-button save, so onDestroy can close
	 * it.
	 */
	private ProgressDialog streakDialog;

	/**
	 * Logs only after onCreate has set the analytics instance. A null bundle is replaced by an
	 * empty one.
	 */
	private void logBrandDiaryEvent(String eventName, Bundle params){
		if(mFirebaseAnalytics == null){
			return;
		}
		Bundle payload = params != null ? params : new Bundle();
		mFirebaseAnalytics.logEvent(eventName, payload);
	}

	/**
	 * Builds the shared analytics fields for a product row. A position outside dataMakanan returns
	 * an empty bundle instead of throwing. Otherwise the bundle gets the row's nama, manufacturer
	 * and takaran plus the screen's meal type and selected date.
	 */
	private Bundle buildDiaryFoodBundle(int position){
		Bundle bundle = new Bundle();
		if(position < 0 || position >= dataMakanan.size()){
			return bundle;
		}
		HashMap<String, String> item = dataMakanan.get(position);
		bundle.putString("food_name", item.get("nama"));
		bundle.putString("brand_name", item.get("manufacturer"));
		bundle.putString("portion_label", item.get("takaran"));
		bundle.putString("diary_type", jenisDiary);
		bundle.putString("selected_date", tanggalTerpilih);
		return bundle;
	}
	
	/**
	 * Dismisses the streak progress dialog if it is still showing, before the activity is torn
	 * down.
	 */
	@Override
	public void onDestroy(){
		if(streakDialog != null && streakDialog.isShowing()){
			streakDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The toolbar's up arrow acts like the back key.
	 */
	@Override
	public boolean onSupportNavigateUp(){
		onBackPressed();
		return true;
    }
}
