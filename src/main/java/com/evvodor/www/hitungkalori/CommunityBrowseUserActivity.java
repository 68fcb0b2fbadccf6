/*
 * Shows a grid of community users fetched as JSON from the server, and opens a profile screen for
 * the tapped user, sometimes after a full-screen interstitial ad. onCreate sets up the banner
 * according to the stored ad flag, starts loading an interstitial through loadAd, then sends a
 * single Volley GET whose reply fills usernya and binds it to ListAllUserAdapter. Each grid tap
 * increments a click counter persisted in SharedPreferences. When that counter is a multiple of a
 * resource value and an interstitial has loaded, the ad is shown first and the profile opens when
 * the ad is dismissed or fails to show. mInterstitialAd is shared between loadAd's callbacks and
 * the click handler, and is cleared and reloaded after each shown ad.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityBrowseUserActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * One map per user with keys user_email, user_nama and image_name, rebuilt on each successful
     * reply; the adapter and the click handler both read it by grid position, so their order must
     * match.
     */
    ArrayList<HashMap<String,String>> usernya;
    /**
     * Preferences file shared by the tap counter and the ad flag below.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Running count of grid taps, kept across launches of this screen.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Only the exact value "ya" suppresses ads; any other value, or no value, keeps them on.
     */
    public static final String PREFS_KEY_NOADS = "noads";

    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Holds "tidak" until onCreate reads the stored flag.
     */
    private String noAds = "tidak";
    /**
     * Passed on unchanged to the profile screen as the email_user extra; it is null if the
     * starting intent had no such extra.
     */
    private String email_user ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_browse_user);

        // The initialization result is ignored, and ads are requested right after without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts fetching the first interstitial early, so one may be ready by the time the user
        // taps a grid item.
        loadAd();
        SharedPreferences setting = getSharedPreferences(PREFS_NAME,0);
        noAds = setting.getString(PREFS_KEY_NOADS,"tidak");
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);

        // With ads on, the banner becomes visible only once an ad has loaded; with ads off, the
        // whole container is hidden so it leaves no empty space.
        if(!noAds.equals("ya"))
        {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }});
        }else{
            adContainer.setVisibility(View.GONE);
        }

        gridView = (GridView) findViewById(R.id.gridview);
        email_user = getIntent().getStringExtra("email_user");
        // This non-cancelable dialog blocks the screen until the request ends in success, a parse
        // error or a network error, and each of those paths cancels it.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Mengambil data dari Hitung Kalori","Harap Tunggu...",false, false);
        // A queue dedicated to this one request, so stopping it in either callback affects nothing
        // else.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The server base and the token both come from string resources, and the token is sent as
        // a query parameter.
        String url = getString(R.string.urlupdate)+"/update/getListAllUser.php?token="+getString(R.string.token);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue is stopped as soon as the single reply arrives, because nothing else
                // is queued on it.
                requestQueue.stop();

                try {
                    usernya = new ArrayList<HashMap<String,String>>();

                    // The reply must be a top-level JSON array. An empty array yields an empty
                    // grid. If any element lacks one of the three fields, getString throws and the
                    // catch below runs, so no adapter is set.
                    JSONArray array = new JSONArray(response);
                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject json = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("user_email", json.getString("user_email"));
                        map.put("user_nama", json.getString("user_nama"));
                        map.put("image_name", json.getString("image_name"));
                        usernya.add(map);
                    }

                    ListAllUserAdapter adapter = new ListAllUserAdapter(getApplicationContext(),usernya);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Captured as final so the ad callback, which runs later, still opens
                            // the profile of the user who was tapped.
                            final String emailnya = usernya.get(position).get("user_email");

                            SharedPreferences setting = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
                            Integer count = 0;
                            // The counter is read, incremented and written with commit before the
                            // ad decision, so the decision uses this tap's count.
                            count = setting.getInt(PREFS_KEY_BUILD,0);
                            count = count + 1;
                            SharedPreferences.Editor editor = setting.edit();
                            editor.putInt(PREFS_KEY_BUILD,count);
                            editor.commit();

                            // Example: if this resource were 3, taps numbered 3, 6 and 9 take the
                            // ad branch, while taps 1, 2 and 4 go straight to the profile.
                            Integer jumlahIklanDimunculkan = getResources().getInteger(R.integer.jumlahKlikCommunity);
                            if(noAds.equals("ya")){
                                // Ad-free users get a huge divisor, so the modulus below is zero
                                // only if the stored count reaches exactly that number.
                                jumlahIklanDimunculkan = 999999999;
                            }

                            if (count % jumlahIklanDimunculkan == 0) {
                                // If no interstitial has loaded yet, this ad turn is skipped and
                                // the profile opens at once.
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(CommunityBrowseUserActivity.this);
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
                                            // Requests the next interstitial before opening the
                                            // profile; until it loads, the field stays null and ad
                                            // turns fall through to direct navigation.
                                            loadAd();
                                            // The profile screen receives the tapped user's email
                                            // as emailnya and the viewer's email as email_user,
                                            // the same two extras used on every navigation path
                                            // here.
                                            Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
                                            intent.putExtra("emailnya", emailnya);
                                            intent.putExtra("email_user", email_user);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            Log.e("admob", "Ad failed to show fullscreen content.");
                                            // The profile then opens as after a dismissed ad.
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
                                    // No ad is ready, so the profile opens directly with the same
                                    // extras.
                                    Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
                                    intent.putExtra("emailnya", emailnya);
                                    intent.putExtra("email_user", email_user);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                }
                            }else{
                                // Not an ad turn, so the profile opens directly with the same
                                // extras.
                                Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
                                intent.putExtra("emailnya", emailnya);
                                intent.putExtra("email_user", email_user);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }
                        }
                    });
                    // The dialog closes only after the adapter and the click listener are in
                    // place.
                    progressDialog.cancel();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the parser's message, so a malformed reply is visible to the user
                    // rather than leaving an empty screen without explanation.
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Covers timeouts and every other Volley failure after its retries are used up.
                Toast.makeText(getApplicationContext(),"Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!",Toast.LENGTH_LONG).show();
                volleyError.printStackTrace();
                requestQueue.stop();
                progressDialog.cancel();
            }
        });


        // Each attempt waits up to 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Set by the load callbacks and read by the click handler; null means no ad is ready.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Fetches one interstitial asynchronously for the ad unit ID in resources. onCreate calls it
     * once, and the dismiss callback calls it again after each ad that is shown or fails to show.
     */
    public void loadAd(){
        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(CommunityBrowseUserActivity.this,getResources().getString(R.string.unitID), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("admob", loadAdError.getMessage());
                        // A failed load leaves the field null, so later ad turns open the profile
                        // directly.
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Binds each user map to a grid cell showing the user's name and a photo hosted on the server;
     * it keeps its own reference to the list passed in.
     */
    public class ListAllUserAdapter extends BaseAdapter
    {
        private final Context mContext;
        private ArrayList<HashMap<String,String>> usernya;

        // Constructor
        public ListAllUserAdapter(Context c,ArrayList<HashMap<String,String>> usernya){
            mContext = c;
            this.usernya = usernya;
        }

        @Override
        public int getCount() {
            // The cell count follows the list size, so an empty reply gives an empty grid.
            return usernya.size();
        }
        @Override
        public Object getItem(int position) {
            // The click handler reads users from the list by position, so neither an item nor an
            // id is looked up through the adapter.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;

            // Recycled cells are reused and only missing ones are inflated; both paths then rebind
            // the text and the image, so stale content from a reused cell is overwritten.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.horizontal_list_item_layout, null);

            } else {
                grid = convertView;
            }
            TextView titleView = (TextView) grid.findViewById(R.id.tv);
            ImageView imageView = (ImageView)grid.findViewById(R.id.iv);

            titleView.setText(usernya.get(position).get("user_nama"));
            // The photo URL is the server base plus the upload folder plus image_name; Picasso
            // loads it asynchronously, scaling it to 400 by 400 and center-cropping it to fill the
            // cell.
            Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/"+usernya.get(position).get("image_name")).resize(400, 400).centerCrop().into(imageView);


            return grid;
        }
    }
}
