/*
 * Runs the food search entry screen: a text box with voice input, a short list of past searches
 * from MakananRepo, and a list of popular searches fetched over HTTP, each of which leads to
 * CariMakananActivity with the chosen keyword. onCreate reads the no-ads flag from
 * SharedPreferences, wires every listener and ends by calling refreshPopuler, while loadAd keeps
 * mInterstitialAd filled. Typed, history and popular submissions each bump a persisted counter and
 * show the loaded interstitial when that counter is a multiple of the jumlahKlik resource. They
 * route once the ad is closed, or at once otherwise. On those three paths a keyword containing a
 * double quote is refused with a toast, and most user actions log a Firebase Analytics event
 * through logCariScreenEvent.
 */
package com.evvodor.www.hitungkalori;

import android.content.ActivityNotFoundException;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CariMakananScreenActivity extends ActionBarList {
	//request code for voice input
	private static final int SPEECH_REQUEST_CODE = 0;

	//unique key
	public static final String PREFS_NAME = "HITUNG_KALORI";
	/**
	 * Holds "ya" when ads are off; any other value, or no value at all (read with default
	 * "tidak"), keeps the banner and interstitials on.
	 */
	public static final String PREFS_KEY_NOADS = "noads";
	/**
	 * Persisted count of typed, history and popular submissions; it decides how often the
	 * interstitial is shown.
	 */
	public static final String PREFS_KEY_BUILD = "build_count";


	//database
	MakananRepo makananRepo;

	/**
	 * Adapter for past searches; replaced with a new instance when a deletion leaves more than
	 * three records in the repo.
	 */
	CustomAdapter adapter;
	PopularAdapter adapter_populer;
	EditText editTextCari;
	/**
	 * Past searches from MakananRepo; CustomAdapter reads this outer field directly for its count
	 * and row text, so reassigning it changes what the list shows.
	 */
	ArrayList<String> dataMakanan;
	/**
	 * Filled in place by refreshPopuler and handed by reference to PopularAdapter, so clearing or
	 * adding here followed by notifyDataSetChanged refreshes the list.
	 */
	ArrayList<HashMap<String, String>> dataPopuler = new ArrayList<>();
	/**
	 * Prefill text from the launching intent's "keyword" extra; null when the extra is absent, and
	 * the box then starts empty.
	 */
	String keyword="";
	/**
	 * Copied from prefs in onCreate; every ad decision compares it with "ya".
	 */
	String noAds="tidak";
	LinearLayout dummy_id,ll_more_search;
	ImageView iv_back_search;

	//interstitial
	private InterstitialAd mInterstitialAd;
	private InterstitialAd interstitialAd;

	//history search
	int maxData=3;
	LinearLayout ll_premium_ads,ll_search_history_top,ll_search_history_bottom;
	RecyclerView recyclerView;
	TextView btn_hapus_history_all,btn_refresh_populer;
	/**
	 * Shown in place of the popular refresh button while a popular request is pending.
	 */
	ProgressBar loadingBar;

	// Ads Area
	AdView adView;
	AdRequest adRequest;
	FrameLayout adContainer;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Created on the first refreshPopuler call and reused by later refreshes.
	 */
	private RequestQueue requestQueue;

	/**
	 * Logs an event with an empty parameter bundle; does nothing until onCreate has assigned the
	 * analytics instance.
	 */
	private void logCariScreenEvent(String eventName) {
		if (mFirebaseAnalytics == null) {
			return;
		}
		mFirebaseAnalytics.logEvent(eventName, new Bundle());
	}

	/**
	 * Same as the single-argument form, but forwards the given parameters and substitutes an empty
	 * bundle for null.
	 */
	private void logCariScreenEvent(String eventName, Bundle params) {
		if (mFirebaseAnalytics == null) {
			return;
		}
		mFirebaseAnalytics.logEvent(eventName, params == null ? new Bundle() : params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cari_makanan_screen);

		// Analytics is obtained before anything else so the entry-view event and later events are
		// recorded instead of being dropped by the null guard.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		logCariScreenEvent("food_search_entry_view");

		// The interstitial load is posted 250 ms later on the first child of the content view, so
		// it starts after onCreate returns; if that child is missing the load starts at once.
		View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		if (contentView != null) {
			contentView.postDelayed(this::loadAd, 250);
		} else {
			loadAd();
		}


		FirebaseCrashlytics crashlytics;
		crashlytics = FirebaseCrashlytics.getInstance();

		// load premium status
		SharedPreferences prefs_buildcount;
		// Mode 0 is MODE_PRIVATE; this is the same file named by PREFS_NAME.
		prefs_buildcount = getSharedPreferences("HITUNG_KALORI", 0);
		noAds = prefs_buildcount.getString(PREFS_KEY_NOADS, "tidak");
		Bundle readyAdsBundle = new Bundle();
		// Analytics receives "yes" or "no" rather than the stored "ya" or "tidak".
		readyAdsBundle.putString("no_ads", "ya".equals(noAds) ? "yes" : "no");
		logCariScreenEvent("food_search_entry_prefs_loaded", readyAdsBundle);

		// Ads Area
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adsView);
		adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);
		// Non-premium users get a banner that becomes visible once loaded, requested 400 ms later;
		// premium users get the whole ad container collapsed.
		if(!noAds.equals("ya")) {
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					logCariScreenEvent("food_search_entry_banner_loaded");
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
			logCariScreenEvent("food_search_entry_banner_load_requested");
			adView.postDelayed(() -> adView.loadAd(adRequest), 400);
		}else{
			logCariScreenEvent("food_search_entry_banner_hidden_premium");
			adContainer.setVisibility(View.GONE);
		}


		// database
		makananRepo = new MakananRepo(this.getApplicationContext());

		// Loaded before the adapter and the size checks below, which all read dataMakanan.
		this.dataMakanan = makananRepo.getSuggestionSearch("makanan");
		Bundle historyLoadedBundle = new Bundle();
		// A null history is logged as a count of 0.
		historyLoadedBundle.putInt("history_count", dataMakanan != null ? dataMakanan.size() : 0);
		logCariScreenEvent("food_search_entry_history_loaded", historyLoadedBundle);
		ListView listView = findViewById(R.id.list);

		// The row layout and shown count come from CustomAdapter, which caps rows at maxData.
		adapter = new CustomAdapter(CariMakananScreenActivity.this, R.layout.tampil_search_makanan_screen, dataMakanan);
		setListAdapter(adapter);

		iv_back_search=(ImageView)findViewById(R.id.iv_back_search);
		iv_back_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logCariScreenEvent("food_search_entry_back_clicked");
				onBackPressed();
			}
		});

		//keyword yang dikirim
		this.keyword = getIntent().getStringExtra("keyword");
		Bundle payloadBundle = new Bundle();
		// A null keyword is logged as empty with length 0 and has_keyword "no"; a whitespace-only
		// keyword also counts as no keyword.
		payloadBundle.putString("keyword", keyword == null ? "" : keyword);
		payloadBundle.putInt("keyword_length", keyword != null ? keyword.trim().length() : 0);
		payloadBundle.putString("has_keyword", keyword != null && !keyword.trim().isEmpty() ? "yes" : "no");
		logCariScreenEvent("food_search_entry_payload_received", payloadBundle);

		this.dummy_id = (LinearLayout) findViewById(R.id.dummy_id);
		editTextCari = findViewById(R.id.editTextCari);

		editTextCari.setLongClickable(false);

		//set text data sebelumnya
		if(this.keyword!=null){
			editTextCari.setText(this.keyword);
			logCariScreenEvent("food_search_entry_prefilled_keyword", payloadBundle);
			editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_close_20), null);
		}

		//set focus code
		editTextCari.requestFocus();


		//set text change
		editTextCari.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0) {
					logCariScreenEvent("food_search_entry_text_nonempty");
					editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_close_20), null);
				}else{
					logCariScreenEvent("food_search_entry_text_empty");
					editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_keyboard_voice_20), null);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//set close button event
		editTextCari.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right slot in the left, top, right, bottom array returned by
				// getCompoundDrawables.
				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_UP) {
					// A release counts as an icon tap when its raw X is at or past the view's
					// right edge minus the icon width; e.g. a right edge of 1000 and a 60-pixel
					// icon accept X of 940 or more. Returning true consumes the tap.
					if(event.getRawX()>=(editTextCari.getRight() - editTextCari.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						if(editTextCari.getText().length() == 0){
							logCariScreenEvent("food_search_entry_voice_icon_clicked");
							displaySpeechRecognizer();
						}else{
							logCariScreenEvent("food_search_entry_clear_clicked");
							editTextCari.setText("");
							editTextCari.requestFocus();
						}
						return true;
					}
				}
				return false;
			}
		});

		//create click event interstitiel
		editTextCari.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key-down of Enter submits, so the matching key-up does not submit a
				// second time; other keys return false and reach the text box normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					final Bundle searchSubmitBundle = new Bundle();
					searchSubmitBundle.putString("keyword", editTextCari.getText().toString());
					searchSubmitBundle.putInt("keyword_length", editTextCari.getText().toString().trim().length());
					logCariScreenEvent("food_search_entry_submit_enter", searchSubmitBundle);

					// get data integer jumlahKlik
					SharedPreferences prefs_buildcount;
					prefs_buildcount = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					// The counter is read, incremented and written back before the ad decision, so
					// the count includes this submission.
					Integer buildCount = prefs_buildcount.getInt(PREFS_KEY_BUILD, 0);

					// save data to SharedPreferences
					buildCount += 1;
					SharedPreferences.Editor editor = prefs_buildcount.edit();
					editor.putInt(PREFS_KEY_BUILD, buildCount);
					editor.apply(); // This line is IMPORTANT !!!

					//Condition to display into Ads for user
					Integer jumlahKlik =getResources().getInteger(R.integer.jumlahKlik);
					// For premium users the divisor becomes 999999999, so the modulo is zero only
					// at an exact multiple of that many submissions.
					if(noAds.equals("ya")){jumlahKlik = 999999999;}


					//code show ads
					if ((buildCount%jumlahKlik)==0){
						// Showing is attempted only when an ad has finished loading; the callback
						// attached next carries the navigation.
						if (mInterstitialAd != null) {
							logCariScreenEvent("food_search_entry_int_before_submit", searchSubmitBundle);
							mInterstitialAd.show(CariMakananScreenActivity.this);
							//ketika click ads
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
									// The reference is cleared after one display, so a single
									// loaded interstitial is never shown twice. loadAd() below
									// fetches the next one. Navigation to the results screen happens
									// here, after the user closes the ad or when it fails to show.
									mInterstitialAd = null;
									// Preload the next interstitial ad.
									loadAd();

									//convert ke string
									logCariScreenEvent("food_search_submit_aft_int", searchSubmitBundle);
									String filter = editTextCari.getText().toString();
									// A double quote anywhere in the text refuses routing with a
									// toast; the screen stays open with the text intact.
									boolean isContain = filter.contains("\"");
									if(isContain){
										logCariScreenEvent("food_search_entry_submit_invalid_quote", searchSubmitBundle);
										Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
									}else{
										// The breadcrumb suffix tells the paths apart: 1b after an
										// interstitial, 2b when none was loaded, 3b when the
										// counter did not call for one.
										crashlytics.log("Filter - 1b : "+filter);
										logCariScreenEvent("food_search_entry_route_results", searchSubmitBundle);
										// Focus moves to the dummy view, then finish() takes this
										// screen off the back stack so backing out of the results
										// screen does not return here; starting the next activity
										// after finish is still allowed.
										dummy_id.requestFocus();
										finish();

										//set intent to activity before
										Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
										intent.putExtra("keyword", editTextCari.getText().toString());
										startActivity(intent);
									}

								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when ad fails to show.
									Log.e("admob", "Ad failed to show fullscreen content.");
									Bundle failShowBundle = new Bundle();
									failShowBundle.putString("message", adError.getMessage());
									logCariScreenEvent("food_search_entry_int_fail_show", failShowBundle);
									mInterstitialAd = null;
									// Reusing the dismiss handler means a failed show still
									// reloads an ad and routes the search.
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
							logCariScreenEvent("food_search_entry_submit_no_interstitial", searchSubmitBundle);

							String filter = editTextCari.getText().toString();

							boolean isContain = filter.contains("\"");
							if(isContain){
								logCariScreenEvent("food_search_entry_submit_invalid_quote", searchSubmitBundle);
								Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
							}else{
								crashlytics.log("Filter - 2b : "+filter);
								logCariScreenEvent("food_search_entry_route_results", searchSubmitBundle);
								dummy_id.requestFocus();
								finish();

								//set intent to activity before
								Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
								intent.putExtra("keyword", editTextCari.getText().toString());
								startActivity(intent);
							}
						}

					}else{
						// The counter did not hit a multiple, so the search routes without any ad.
						logCariScreenEvent("food_search_entry_submit_direct", searchSubmitBundle);
						String filter = editTextCari.getText().toString();

						boolean isContain = filter.contains("\"");
						if(isContain){
							logCariScreenEvent("food_search_entry_submit_invalid_quote", searchSubmitBundle);
							Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
						}else{
							crashlytics.log("Filter - 3b : "+filter);
							logCariScreenEvent("food_search_entry_route_results", searchSubmitBundle);
							dummy_id.requestFocus();
							finish();

							//set intent to activity before
							Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
							intent.putExtra("keyword", editTextCari.getText().toString());
							startActivity(intent);
						}
					}

					return true;
				}
				return false;
			}
		});

		// code history search

		this.btn_hapus_history_all = (TextView) findViewById(R.id.btn_hapus_history_all);
		this.btn_refresh_populer = (TextView) findViewById(R.id.btn_refresh_populer);
		this.ll_search_history_top= (LinearLayout) findViewById(R.id.ll_search_history_top);
		this.ll_search_history_bottom=(LinearLayout) findViewById(R.id.ll_search_history_bottom);
		this.loadingBar = (ProgressBar) findViewById(R.id.loadingBar);

		ll_more_search = (LinearLayout) findViewById(R.id.ll_more_search);
		ll_more_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logCariScreenEvent("food_search_hist_more_click");
				ll_more_search.setVisibility(View.GONE);
				// Raising maxData to 6 and notifying lets getCount return up to six rows.
				maxData=6;
				adapter.notifyDataSetChanged();
				// resize the list to fit all shown items
				ListView lv = listView;
				// This local adapter is the ListView's own, not the outer field of the same name.
				ListAdapter adapter = lv.getAdapter();
				if (adapter != null) {
					int totalHeight = 0;
					for (int i = 0; i < adapter.getCount(); i++) {
						View listItem = adapter.getView(i, null, lv);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = lv.getLayoutParams();
					params.height = totalHeight + (lv.getDividerHeight() * (lv.getCount() - 1));
					lv.setLayoutParams(params);
					lv.requestLayout();
				}
			}
		});
		// The "more" link appears only when there are more than three past searches, which is how
		// many rows show before it is tapped.
		if(dataMakanan.size()>3){
			ll_more_search.setVisibility(View.VISIBLE);
			logCariScreenEvent("food_search_hist_more_visible");
		}else{
			ll_more_search.setVisibility(View.GONE);
			logCariScreenEvent("food_search_hist_more_hidden");
		}



		//code history top
		if(dataMakanan.size()==0){ll_search_history_top.setVisibility(View.GONE); logCariScreenEvent("food_search_entry_history_hidden_empty");}
		else{logCariScreenEvent("food_search_entry_history_shown");}
		btn_hapus_history_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logCariScreenEvent("food_search_hist_clear_all");
				// Deletes every history record in the repo and hides the section; the in-memory
				// list is not reloaded.
				makananRepo.hapusHistorySearchAll();
				ll_search_history_top.setVisibility(View.GONE);
				logCariScreenEvent("food_search_entry_history_cleared_all");
			}
		});


		//code history bottom (populer)
		btn_refresh_populer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logCariScreenEvent("food_search_pop_refresh_click");
				refreshPopuler();
			}
		});

		// The first popular fetch starts as soon as the screen is built.
		refreshPopuler();

	}

	//method untuk load search populer
	private void refreshPopuler(){

		// Old rows are cleared first, and the adapter notified if it exists, so the list is empty
		// while the request is pending.
		dataPopuler.clear();
		if(adapter_populer != null){adapter_populer.notifyDataSetChanged();}
		logCariScreenEvent("food_search_pop_refresh_start");
		// The loading bar replaces the refresh button while the request is in flight. A response
		// or an error swaps them back.
		loadingBar.setVisibility(View.VISIBLE);
		btn_refresh_populer.setVisibility(View.GONE);

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		RequestQueue queue = requestQueue;
		String url = "";

		try {
			// Base URL and token come from string resources; an exception while reading them is
			// printed and url stays empty.
			url = getString(R.string.urlupdate) +
					"/update/getPopularSearch.php?token=" + getString(R.string.token);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							loadingBar.setVisibility(View.GONE);
							logCariScreenEvent("food_search_pop_refresh_resp");
							btn_refresh_populer.setVisibility(View.VISIBLE);

							// The body is read as a JSON array of objects with "keyword" and
							// "jumlah_search" fields; a malformed body or a missing field ends in
							// the JSONException toast.
							JSONArray jArray = new JSONArray(response);

							//jika response ada
							if(jArray.length()>0) {
								Bundle popularShownBundle = new Bundle();
								popularShownBundle.putInt("popular_count", jArray.length());
								logCariScreenEvent("food_search_entry_popular_shown", popularShownBundle);
								ll_search_history_bottom.setVisibility(View.VISIBLE);

								for (int i = 0; i < jArray.length(); i++) {

									HashMap<String, String> item = new HashMap<String, String>();
									JSONObject obj = jArray.getJSONObject(i);

									item.put("keyword", obj.getString("keyword"));
									// The count is stored under "jumlah_hit", the key
									// PopularAdapter reads.
									item.put("jumlah_hit", obj.getString("jumlah_search"));
									dataPopuler.add(item);
								}


								recyclerView = findViewById(R.id.listPopuler);

								// Layout manager and adapter are created on the first non-empty
								// response; later refreshes reuse them and only notify.
								if(recyclerView.getLayoutManager() == null){
									LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CariMakananScreenActivity.this) {
										@Override
										public boolean canScrollVertically() {
											return false; // Disable vertical scrolling
										}
									};
									recyclerView.setLayoutManager(linearLayoutManager);
								}

								if(adapter_populer == null) {
									adapter_populer = new PopularAdapter(dataPopuler);
									recyclerView.setAdapter(adapter_populer);
								}
								else{adapter_populer.notifyDataSetChanged();}
							}
							else{
								logCariScreenEvent("food_search_entry_popular_hidden_empty");
								ll_search_history_bottom.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							logCariScreenEvent("food_search_entry_popular_parse_error");
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logCariScreenEvent("food_search_entry_popular_network_error");
						loadingBar.setVisibility(View.GONE);
						btn_refresh_populer.setVisibility(View.VISIBLE);
						Log.d("Error Volley", "update data diary dilakukan !!");
						error.printStackTrace();
					}
				});

		// Volley retry policy with the default timeout and at most one retry after the first
		// attempt.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1)); //Timeout=default, Retry=1
		queue.add(stringRequest);
	}

	/**
	 * Shows up to ten popular searches from the shared dataPopuler list; tapping a row applies the
	 * same counter, interstitial and quote rules as a typed search, using that row's keyword.
	 */
	class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.PopularViewHolder> {

		private ArrayList<HashMap<String, String>> dataList;

		public PopularAdapter(ArrayList<HashMap<String, String>> dataList) {
			this.dataList = dataList;
		}

		@NonNull
		@Override
		public PopularViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.tampil_search_populer, parent, false);
			return new PopularViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull final PopularViewHolder holder, int position) {
			holder.tvSearchKeyword.setText(dataList.get(holder.getAdapterPosition()).get("keyword"));
			// The hit count is shown as "<count> pencarian".
			holder.tvJumlahHit.setText(dataList.get(holder.getAdapterPosition()).get("jumlah_hit")+" pencarian");

			holder.ll_search_populer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle popularItemClickedBundle = new Bundle();
					// The position is read with getAdapterPosition at click time, so the keyword
					// matches the row's current place in the list rather than its place when
					// bound.
					popularItemClickedBundle.putString("keyword", dataList.get(holder.getAdapterPosition()).get("keyword"));
					popularItemClickedBundle.putInt("keyword_length", dataList.get(holder.getAdapterPosition()).get("keyword") != null ? dataList.get(holder.getAdapterPosition()).get("keyword").trim().length() : 0);
					logCariScreenEvent("food_search_entry_popular_item_clicked", popularItemClickedBundle);

					// get data integer jumlahKlik
					SharedPreferences prefs_buildcount;
					prefs_buildcount = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					Integer buildCount = prefs_buildcount.getInt(PREFS_KEY_BUILD, 0);

					// save data to SharedPreferences
					buildCount += 1;
					SharedPreferences.Editor editor = prefs_buildcount.edit();
					editor.putInt(PREFS_KEY_BUILD, buildCount);
					editor.apply(); // This line is IMPORTANT !!!

					//Condition to display into Ads for user
					Integer jumlahKlik =getResources().getInteger(R.integer.jumlahKlik);
					if(noAds.equals("ya")){jumlahKlik = 999999999;}


					//code show ads
					if ((buildCount%jumlahKlik)==0){
						if (mInterstitialAd != null) {
							logCariScreenEvent("food_search_pop_item_int_show", popularItemClickedBundle);
							mInterstitialAd.show(CariMakananScreenActivity.this);
							//ketika click ads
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
									// Preload the next interstitial ad.
									loadAd();

									//convert ke string
									logCariScreenEvent("food_search_pop_item_route_aft_int", popularItemClickedBundle);
									// After the ad closes the keyword is read again from the row's
									// current adapter position.
									String filter = dataList.get(holder.getAdapterPosition()).get("keyword");
									boolean isContain = filter.contains("\"");
									if(isContain){
										logCariScreenEvent("food_search_pop_item_bad_quote", popularItemClickedBundle);
										Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
									}else{
										logCariScreenEvent("food_search_pop_item_route_results", popularItemClickedBundle);
										finish();

										//set intent to activity before
										Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
										intent.putExtra("keyword",dataList.get(holder.getAdapterPosition()).get("keyword"));
										startActivity(intent);
									}

								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when ad fails to show.
									Log.e("admob", "Ad failed to show fullscreen content.");
									Bundle popularItemFailBundle = new Bundle();
									popularItemFailBundle.putString("message", adError.getMessage());
									logCariScreenEvent("food_search_pop_item_int_fail", popularItemFailBundle);
									mInterstitialAd = null;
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
							logCariScreenEvent("food_search_pop_item_route_no_int", popularItemClickedBundle);

							String filter = dataList.get(holder.getAdapterPosition()).get("keyword");

							boolean isContain = filter.contains("\"");
							if(isContain){
								logCariScreenEvent("food_search_pop_item_bad_quote", popularItemClickedBundle);
								Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
							}else{
								logCariScreenEvent("food_search_pop_item_route_results", popularItemClickedBundle);
								finish();

								//set intent to activity before
								Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
								intent.putExtra("keyword",dataList.get(holder.getAdapterPosition()).get("keyword"));
								startActivity(intent);
							}
						}

					}else{
						logCariScreenEvent("food_search_pop_item_route_direct", popularItemClickedBundle);
						String filter = dataList.get(holder.getAdapterPosition()).get("keyword");

						boolean isContain = filter.contains("\"");
						if(isContain){
							logCariScreenEvent("food_search_pop_item_bad_quote", popularItemClickedBundle);
							Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
						}else{
							logCariScreenEvent("food_search_pop_item_route_results", popularItemClickedBundle);
							finish();

							//set intent to activity before
							Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
							intent.putExtra("keyword",dataList.get(holder.getAdapterPosition()).get("keyword"));
							startActivity(intent);
						}
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Caps the list at ten rows; e.g. fourteen entries show ten, and null data shows none.
			return dataList != null ? (dataList.size() > 10 ? 10 : dataList.size()) : 0;
		}

		public class PopularViewHolder extends RecyclerView.ViewHolder {

			private TextView tvSearchKeyword;
			private TextView tvJumlahHit;
			private LinearLayout ll_search_populer;

			public PopularViewHolder(@NonNull View itemView) {
				super(itemView);

				tvSearchKeyword = itemView.findViewById(R.id.tv_search_keyword);
				tvJumlahHit = itemView.findViewById(R.id.tv_jumlah_hit);
				ll_search_populer = itemView.findViewById(R.id.ll_search_populer);
			}
		}
	}

	//adapter for get suggestion on search
	private class CustomAdapter extends ArrayAdapter<String> {
		/**
		 * Holds the view holder of the latest getView call; the listeners below are set on that
		 * holder's views before the next call replaces it.
		 */
		ViewHolder viewHolder;
		private final Context context;

		@Override
		public int getViewTypeCount() {
			// return the total number of view types. this value should never change at runtime
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// return a value between 0 and (getViewTypeCount - 1)
			return 0;
		}

		public CustomAdapter(Context context, int resource, ArrayList<String> dataMakanan) {
			super(context, resource, dataMakanan);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns the smaller of maxData and the list size, lowering maxData to the size as a
			// side effect; e.g. maxData 3 with 2 entries returns 2 and leaves maxData at 2 until
			// "more" sets it to 6.
			if(dataMakanan == null) {
				return 0;
			}

			if(dataMakanan.size()<maxData){
				maxData=dataMakanan.size();
			}
			return maxData;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout and stores its subviews in a tag; a recycled row reads
			// that holder back from the tag.
			if (convertView == null) {
				//Create an object for subclass of AppViewHolder
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tampil_search_makanan_screen, parent, false);

				viewHolder = new ViewHolder();

				viewHolder.tv_search_history = (TextView) convertView
						.findViewById(R.id.tv_search_history);
				viewHolder.ll_search_history = (LinearLayout) convertView
						.findViewById(R.id.ll_search_history);
				viewHolder.iv_hapus_search = (ImageView) convertView
						.findViewById(R.id.iv_hapus_search);
				convertView.setTag(viewHolder);

			} else {
				// the getTag returns the viewHolder object set as a tag to the view
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_search_history.setText(dataMakanan.get(position));
			// Listeners are set again on every bind and capture this call's position, so a
			// recycled row acts on the entry it now shows.
			viewHolder.tv_search_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping a past search applies the same counter, interstitial and quote rules
					// as the Enter key, with that entry as the keyword.
					Bundle suggestionItemClickedBundle = new Bundle();
					suggestionItemClickedBundle.putString("keyword", dataMakanan.get(position));
					suggestionItemClickedBundle.putInt("keyword_length", dataMakanan.get(position) != null ? dataMakanan.get(position).trim().length() : 0);
					logCariScreenEvent("food_search_entry_history_item_clicked", suggestionItemClickedBundle);

					// get data integer jumlahKlik
					SharedPreferences prefs_buildcount;
					prefs_buildcount = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					Integer buildCount = prefs_buildcount.getInt(PREFS_KEY_BUILD, 0);

					// save data to SharedPreferences
					buildCount += 1;
					SharedPreferences.Editor editor = prefs_buildcount.edit();
					editor.putInt(PREFS_KEY_BUILD, buildCount);
					editor.apply(); // This line is IMPORTANT !!!

					//Condition to display into Ads for user
					Integer jumlahKlik =getResources().getInteger(R.integer.jumlahKlik);
					if(noAds.equals("ya")){jumlahKlik = 999999999;}


					//code show ads
					if ((buildCount%jumlahKlik)==0){
						if (mInterstitialAd != null) {
							logCariScreenEvent("food_search_hist_item_int_show", suggestionItemClickedBundle);
							mInterstitialAd.show(CariMakananScreenActivity.this);
							//ketika click ads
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
									// Preload the next interstitial ad.
									loadAd();

									//convert ke string
									logCariScreenEvent("food_search_hist_item_route_aft_int", suggestionItemClickedBundle);
									String filter = dataMakanan.get(position);
									boolean isContain = filter.contains("\"");
									if(isContain){
										logCariScreenEvent("food_search_hist_item_bad_quote", suggestionItemClickedBundle);
										Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
									}else{
										logCariScreenEvent("food_search_hist_item_route_results", suggestionItemClickedBundle);
										finish();

										//set intent to activity before
										Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
										intent.putExtra("keyword",dataMakanan.get(position));
										startActivity(intent);
									}

								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when ad fails to show.
									Log.e("admob", "Ad failed to show fullscreen content.");
									Bundle suggestionItemFailBundle = new Bundle();
									suggestionItemFailBundle.putString("message", adError.getMessage());
									logCariScreenEvent("food_search_hist_item_int_fail", suggestionItemFailBundle);
									mInterstitialAd = null;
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
							logCariScreenEvent("food_search_hist_item_route_no_int", suggestionItemClickedBundle);

							String filter = dataMakanan.get(position);

							boolean isContain = filter.contains("\"");
							if(isContain){
								logCariScreenEvent("food_search_hist_item_bad_quote", suggestionItemClickedBundle);
								Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
							}else{
								logCariScreenEvent("food_search_hist_item_route_results", suggestionItemClickedBundle);
								finish();

								//set intent to activity before
								Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
								intent.putExtra("keyword",dataMakanan.get(position));
								startActivity(intent);
							}
						}

					}else{
						logCariScreenEvent("food_search_hist_item_route_direct", suggestionItemClickedBundle);
						String filter = dataMakanan.get(position);

						boolean isContain = filter.contains("\"");
						if(isContain){
							logCariScreenEvent("food_search_hist_item_bad_quote", suggestionItemClickedBundle);
							Toast.makeText(CariMakananScreenActivity.this, "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
						}else{
							logCariScreenEvent("food_search_hist_item_route_results", suggestionItemClickedBundle);
							finish();

							//set intent to activity before
							Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
							intent.putExtra("keyword",dataMakanan.get(position));
							startActivity(intent);
						}
					}
				}
			});

			//tampil iv_hapus_search
			viewHolder.iv_hapus_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle suggestionDeleteBundle = new Bundle();
					suggestionDeleteBundle.putString("keyword", dataMakanan.get(position));
					suggestionDeleteBundle.putInt("keyword_length", dataMakanan.get(position) != null ? dataMakanan.get(position).trim().length() : 0);
					logCariScreenEvent("food_search_hist_item_delete", suggestionDeleteBundle);

					// The entry is deleted from the repo first; the record count below then
					// decides whether to rebuild the list or just drop the row.
					makananRepo.hapusHistorySearch(dataMakanan.get(position));

					// With more than three records left, the list and adapter are rebuilt from the
					// repo so an entry that was hidden can move into view; otherwise the row is
					// removed from the adapter and the "more" link shows only when the count is
					// above three.
					if (makananRepo.getRecordSearchHistory()>3){
						dataMakanan = makananRepo.getSuggestionSearch("makanan");
						adapter = new CustomAdapter(CariMakananScreenActivity.this, R.layout.tampil_search_makanan_screen, dataMakanan);
						setListAdapter(adapter);
					}
					else{

						adapter.remove(adapter.getItem(position));
						adapter.notifyDataSetChanged();
						logCariScreenEvent("food_search_entry_history_item_deleted", suggestionDeleteBundle);
						if(adapter.getCount()>3){ll_more_search.setVisibility(View.VISIBLE);}
						else{
							ll_more_search.setVisibility(View.GONE);
						}
					}

				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_search_history;
			LinearLayout ll_search_history;
			ImageView iv_hapus_search;
		}
	}

	/**
	 * Launches the platform speech recognizer with a free-form language model; the spoken text
	 * comes back through onActivityResult under SPEECH_REQUEST_CODE.
	 */
	private void displaySpeechRecognizer() {
		try{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Start the activity, the intent will be populated with the speech text
			if (intent.resolveActivity(getPackageManager()) != null) {
				logCariScreenEvent("food_search_entry_voice_started");
				startActivityForResult(intent, SPEECH_REQUEST_CODE);
			}else{
				logCariScreenEvent("food_search_entry_voice_unavailable");
				Toast.makeText(this,"Speech recognition tidak tersedia di perangkat ini.", Toast.LENGTH_SHORT).show();

			}
		}catch(ActivityNotFoundException e){
			logCariScreenEvent("food_search_entry_voice_exception");
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Speech results route straight to the results screen with the first recognized string;
		// this path neither bumps the counter, shows an ad nor checks for quotes. A cancelled or
		// unrelated result only reaches the superclass.
		if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
			logCariScreenEvent("food_search_entry_voice_result_received");
			List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String spokenText = results.get(0);
			Bundle voiceRouteBundle = new Bundle();
			voiceRouteBundle.putString("keyword", spokenText != null ? spokenText : "");
			voiceRouteBundle.putInt("keyword_length", spokenText != null ? spokenText.trim().length() : 0);
			logCariScreenEvent("food_search_entry_voice_route_results", voiceRouteBundle);

			finish();

			//set intent to activity before
			Intent intent = new Intent(getApplicationContext(), CariMakananActivity.class);
			intent.putExtra("keyword", spokenText);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests one interstitial with the unit ID resource; called from onCreate and again after
	 * each shown or failed ad.
	 */
	public void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getResources().getString(R.string.unitID), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				logCariScreenEvent("food_search_entry_interstitial_loaded");
				Log.i("admob", "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Bundle interstitialFailBundle = new Bundle();
				interstitialFailBundle.putString("message", loadAdError.getMessage());
				logCariScreenEvent("food_search_entry_int_fail_load", interstitialFailBundle);
				// Handle the error
				Log.i("admob", loadAdError.getMessage());
				// A failed load leaves no ad, so the next counted submission routes without one.
				mInterstitialAd = null;
			}
		});
	}

}
