/*
 * Shows a community discover screen with two parts: a horizontal strip of up to five user pictures
 * plus a trailing "Lainnya" tile, and a list of recent diary activity. Both are fetched as JSON
 * arrays with Volley GET requests to two endpoints under R.string.urlupdate. onCreateView reads
 * the arguments and the noads preference, starts the shimmer skeleton and calls refreshData, which
 * the reload view and pull-to-refresh also call; every call reuses one request queue, and
 * onDestroy stops it. Each response replaces the fragment's list fields as a whole, and the user
 * strip and CustomAdapter rows read those fields by position. Tapping a user tile or an activity
 * row advances one click counter kept in SharedPreferences, and at each multiple of jumlahKlik the
 * interstitial that loadAd preloads may be shown before the profile opens.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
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
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment {

    /**
     * A new adapter is built on each successful user-list response rather than updating this one,
     * so it holds the tiles of the latest response only.
     */
    private HorizontalUserImageAdapter adapter;
    LinearLayout ll_community_discover_load, ll_community_discover_finish, llMuatUlang;
    /**
     * Only the exact value "ya" counts here: it hides the banner container and raises the
     * interstitial click interval. Any other value, including this default, keeps ads on.
     * onCreateView overwrites it from the noads preference.
     */
    private String noAds = "tidak";
    /**
     * Sent to the profile and browse screens as the "email_user" extra, and compared with each
     * activity row's user_email so that tapping your own row opens nothing. It stays "" when the
     * fragment has no arguments.
     */
    private String email_user = "";
    private String nama_user = "";
    ImageView imgUserProfile;
    TextView tvNamaUser, tvStartDate;
    CustomAdapter customAdapter;
    ShimmerFrameLayout shimmerContainer;
    FrameLayout adContainer;
    private RecyclerView recyclerView;

    /**
     * Each map holds the eight string fields of one activity JSON object, keyed by their JSON
     * names. A response assigns a fresh list here instead of clearing the old one, and
     * CustomAdapter reads this field directly.
     */
    ArrayList<HashMap<String, String>> dataActivity = new ArrayList<HashMap<String, String>>();

    private ArrayList<UserImageModel> imageModelArrayList;

    /**
     * These four lists run in parallel: index i in each belongs to the i-th object of the
     * user-list response. A tile at position i therefore opens the profile for myEmailList.get(i).
     */
    ArrayList<String> myImageNameList = new ArrayList<>();
    ArrayList<String> myImageList = new ArrayList<>();
    ArrayList<String> myImageIdList = new ArrayList<>();
    ArrayList<String> myEmailList = new ArrayList<>();
    AdView adView;
    AdRequest adRequest;

    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;

    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Key of a persisted click counter that both the user tiles and the activity rows advance, so
     * the ad interval counts taps on both kinds together, across launches.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Holds a loaded interstitial, or null while none is ready or after one has been used; loadAd
     * fills it asynchronously.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created lazily by the first refreshData and shared by both of its requests; onDestroy stops
     * it and sets it back to null.
     */
    private RequestQueue discoverRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // Arguments are optional; without them email_user and nama_user keep their "" defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            email_user = bundle.getString("emailnya", "");
            nama_user = bundle.getString("namanya", "");
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starts preloading the first interstitial so that one may be ready when the click counter
        // reaches its interval.
        loadAd();

        // noAds has to be read before the refreshData call further down, because refreshData
        // decides from it whether to load the banner.
        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, 0);
        noAds = sp.getString(PREFS_KEY_NOADS, "tidak");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        llMuatUlang = view.findViewById(R.id.llMuatUlang);

        // The reload view runs the same full refresh as the initial load and as pull-to-refresh.
        llMuatUlang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshData(view);
            }
        });

        ll_community_discover_load = view.findViewById(R.id.ll_community_discover_load);
        ll_community_discover_finish = view.findViewById(R.id.ll_community_discover_finish);

        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        // The shimmer keeps running until animateReplaceSkeleton stops it, which only the
        // activity-list request triggers.
        shimmerContainer.startShimmer();

        refreshData(view);

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(view);
                // The spinner is cleared right after the requests are queued, without waiting for
                // their responses.
                pullToRefresh.setRefreshing(false);
            }
        });

        //cek ada chat belum dibaca gak
        ((CommunityMenuMainActivity)getActivity()).cekPesan();

        return view;

    }

    /**
     * Builds the tile list by pairing the parallel lists index by index and then appending one
     * fixed tile. The size is min(5, n) + 1: 8 users give 6 tiles, and 0 users give a single
     * "Lainnya" tile at position 0.
     */
    private ArrayList<UserImageModel> setData() {

        ArrayList<UserImageModel> list = new ArrayList<>();
        // At most the first five users are shown; users beyond the fifth are never shown here.
        for (int i = 0; i < Math.min(5, myImageNameList.size()); i++) {
            UserImageModel model = new UserImageModel();
            model.setName(myImageNameList.get(i));
            model.setImage_drawable(myImageList.get(i));
            model.setId(myImageIdList.get(i));
            list.add(model);
        }
        UserImageModel model = new UserImageModel();
        model.setName("Lainnya");
        model.setImage_drawable("arrow_more");
        // The last tile is fixed, with the label "Lainnya" and the "arrow_more" image. Click
        // handling goes by its position, not this id.
        model.setId("9999999");
        list.add(model);
        return list;
    }

    /**
     * Loads the banner (unless ads are off), then queues two independent GETs on the shared queue:
     * the user strip and the activity list. Their responses may arrive in either order, and each
     * one touches only its own fields and views. The view passed in is used to find the ListView
     * when the activity response arrives.
     */
    private void refreshData(final View view) {

        adRequest = new AdRequest.Builder().build();

        adView = (AdView) view.findViewById(R.id.adsView);
        adContainer = (FrameLayout) view.findViewById(R.id.memory_ads_container);

        // Any value other than "ya" loads the banner. The listener makes the AdView visible only
        // after an ad has actually arrived.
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
            // The whole ad container is hidden, not just the AdView, so it takes no space.
            adContainer.setVisibility(View.GONE);
        }

        RequestQueue requestQueue;
        String url = "";
        // Formulate the request and handle the response.
        if (discoverRequestQueue == null) {
            discoverRequestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue = discoverRequestQueue;
        // The token from resources is appended as the only query parameter.
        url = getString(R.string.urlupdate) + "/update/getHorizontalListUser.php" + "?token=" +
                getString(R.string.token);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fresh lists are assigned instead of clearing the old ones, so
                            // entries from an earlier response never mix with this one.
                            myImageList = new ArrayList<>();
                            myImageNameList = new ArrayList<>();
                            myImageIdList = new ArrayList<>();
                            myEmailList = new ArrayList<>();

                            //Parsing JSON format
                            JSONArray jsonarray = new JSONArray(response);
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                // getString throws JSONException when a key is missing, which ends
                                // the whole loop and jumps to the catch; the adapter is then not
                                // rebuilt.
                                String user_id = jsonobject.getString("user_id");
                                String user_nama = jsonobject.getString("user_nama");
                                String image_name = jsonobject.getString("image_name");
                                String user_email = jsonobject.getString("user_email");

                                myImageIdList.add(user_id);
                                myImageNameList.add(user_nama);
                                myImageList.add(image_name);
                                myEmailList.add(user_email);

                            }

                            // The response can arrive after the fragment has been detached, when
                            // getActivity and getContext return null. In that case the parsed
                            // lists are kept but no adapter is built.
                            if (isAdded()) {
                                imageModelArrayList = setData();

                                adapter = new HorizontalUserImageAdapter(getActivity(), imageModelArrayList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                                // Tile taps go through onItemClickListener, which maps the tapped
                                // tile's adapter position back to these lists.
                                adapter.setOnItemClickListener(onItemClickListener);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isAdded()) {
                                Toast.makeText(getContext(), "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure here is only logged. The connection toast comes from the
                        // activity request's error listener.
                        Log.d("Error Volley", "Gagal mengambil data dari server !!");
                        error.printStackTrace();

                    }
                });

        //definisikan timeout waktu dan jumlah retry
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // A backoff multiplier of 1 adds each attempt's timeout to itself. For 5000 ms below, the
        // first attempt waits 5000 ms and a retry 10000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1);

        stringRequest.setRetryPolicy(policy);

        // Add the request to the requestqueue.
        requestQueue.add(stringRequest);

        //ANTRIAN KEDUA
        RequestQueue requestQueue2;
        // The second request goes into the same queue as the first, not a new one.
        requestQueue2 = discoverRequestQueue;

        try {
            url = getString(R.string.urlupdate) + "/update/getLastActivityHitungKalori.php" + "?token=" +
                    getString(R.string.token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest2 = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // A new list is built so that the adapter created below reads only
                            // this response's rows.
                            dataActivity = new ArrayList<HashMap<String, String>>();
                            //Parsing JSON format untuk listview
                            JSONArray jsonarray = new JSONArray(response);
                            for (int i = 0; i < jsonarray.length(); i++) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                map.put("diary_time", jsonobject.getString("diary_time"));
                                map.put("diary_tgl", jsonobject.getString("diary_tgl"));
                                map.put("diary_jenis", jsonobject.getString("diary_jenis"));
                                map.put("user_nama", jsonobject.getString("user_nama"));
                                map.put("user_email", jsonobject.getString("user_email"));
                                // Values are stored as strings exactly as they came back. getView
                                // treats the text "null" in image_name and makanan_manufacturer as
                                // "no picture".
                                map.put("image_name", jsonobject.getString("image_name"));

                                map.put("makanan_manufacturer", jsonobject.getString("makanan_manufacturer"));

                                map.put("makanan_nama", jsonobject.getString("makanan_nama"));

                                dataActivity.add(map);
                            }

                            if (isAdded()) {
                                // The list is handed to the ArrayAdapter superclass, but getView
                                // and getCount read the fragment's dataActivity field. That field
                                // was just set to this same list, so the two agree.
                                customAdapter = new CustomAdapter(getContext(), R.layout.row_activity_hitung_kalori, dataActivity);
                            }

                            // The ListView is looked up in the view that was passed to
                            // refreshData, not through getView().
                            ListView listView = view.findViewById(R.id.list);
                            // Assign adapter to ListView
                            listView.setAdapter(customAdapter);
                            UIUtils.setListViewHeightBasedOnItems(listView);
                            // The skeleton is swapped for content once the activity list parses,
                            // or on a network or JSON error. The horizontal user list has no
                            // effect on it.
                            animateReplaceSkeleton();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            animateReplaceSkeleton();
                            if (isAdded()) {
                                Toast.makeText(getContext(), "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast needs a context, so it is shown only while the fragment is
                        // attached. Logging and the skeleton swap run either way.
                        if (isAdded()) {
                            Toast toast = Toast.makeText(getContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                        error.printStackTrace();
                        animateReplaceSkeleton();
                    }
                });

        int socketTimeout2 = 5000;//5 detik
        RetryPolicy policy2 = new DefaultRetryPolicy(socketTimeout2, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1);

        stringRequest2.setRetryPolicy(policy2);
        // Add the request to the requestqueue.
        requestQueue2.add(stringRequest2);

    }

    /**
     * The listener reads the clicked view's tag as a RecyclerView.ViewHolder, so it relies on
     * HorizontalUserImageAdapter tagging clicked views with their holder. With 8 users there are 6
     * tiles: positions 0 to 4 open CommunityProfileActivity for myEmailList.get(position), and
     * position 5 opens the browse screen.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //klik image lansung pindah ke profile user tersebut
            final int position = ((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition();

            // The positions before the last are the user tiles built by setData, and the last
            // position is the "Lainnya" tile.
            if (position < imageModelArrayList.size() - 1) {

                SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // The counter is read, incremented and committed synchronously before the ad
                // decision below, so the stored value already includes this tap.
                Integer build_count = sp.getInt(PREFS_KEY_BUILD, 0);// 0 is the default value.

                int jumlahKlik = getResources().getInteger(R.integer.jumlahKlikCommunity);

                if (noAds.equals("ya")) {
                    jumlahKlik = 999999999;
                }

                build_count++; // Increment the value by 1
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(PREFS_KEY_BUILD, build_count); // Store value
                editor.commit();

                // If jumlahKlik were 3, the taps that bring the counter to 3, 6, 9 and so on reach
                // the ad branch. With noAds "ya", the interval of 999999999 makes the remainder
                // zero only when the counter reaches a multiple of that number.
                if ((build_count % jumlahKlik) == 0) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(getActivity());
                        // While an ad is shown, the profile is opened from
                        // onAdDismissedFullScreenContent, which onAdFailedToShowFullScreenContent
                        // also calls.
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
                                // The used ad is dropped and a new load starts, so the next
                                // interval can show a fresh interstitial; the same ad is never
                                // shown twice.
                                mInterstitialAd = null;
                                loadAd();
                                Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                                intent.putExtra("emailnya", myEmailList.get(position));
                                intent.putExtra("email_user", email_user);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("admob", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                                // A failed show goes through the dismissed path, so the profile
                                // still opens and a new ad is requested.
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
                        // At an interval with no ad loaded, the profile opens straight away. The
                        // counter has still advanced, so this interval is skipped rather than
                        // postponed.
                        Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                        intent.putExtra("emailnya", myEmailList.get(position));
                        intent.putExtra("email_user", email_user);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                } else {

                    Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                    intent.putExtra("emailnya", myEmailList.get(position));
                    intent.putExtra("email_user", email_user);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }

            }

            // The last tile, including the only tile when the user list is empty, opens the
            // browse-all screen with just email_user.
            if (position == imageModelArrayList.size() - 1) {

                Intent intent = new Intent(getContext(), CommunityBrowseUserActivity.class);
                intent.putExtra("email_user", email_user);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

        }
    };

    /**
     * Commas are turned into dots before a US-locale parse, so "330,4" becomes "330.4" and returns
     * 330.4. ParseException is thrown when the text does not start with a number.
     */
    private double getDoubleFromString(String s) throws ParseException {
        return NumberFormat.getInstance(Locale.US).parse(s.replace(",", ".")).doubleValue();
    }

    /**
     * Ends the loading state: it stops and hides the shimmer skeleton and reveals the finished
     * content layout. Both the success and the error paths of the activity request call it.
     */
    public void animateReplaceSkeleton() {
        shimmerContainer.stopShimmer();

        shimmerContainer.setVisibility(View.GONE);

        ll_community_discover_finish.setVisibility(View.VISIBLE);
    }

    /**
     * Renders one activity row per entry of the fragment's dataActivity. Each row shows a
     * descriptive line built from the diary fields, the user's name and picture, the date, and a
     * relative time. Each row also gets a tap handler that leads to that user's profile.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private class ViewHolder {
            TextView nama, tanggal, jam, namaUser;
            ImageView userProfile, ivGambar;
            LinearLayout ll_row_makanan;
        }

        /**
         * A single holder field shared by all getView calls. Each call reassigns it first, either
         * from a fresh inflation or from the recycled view's tag.
         */
        ViewHolder viewHolder;
        private final Context context;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {

            super(context, textViewResourceId, objects);
            this.context = context;
        }

        /**
         * Each row position is its own view type. A recycled convertView therefore always comes
         * from the same position, and getViewTypeCount must grow with the row count (at least one:
         * a ListView takes no adapter with none).
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A view is inflated only when there is no recycled one. Because each position is its
            // own view type, a recycled view always belongs to this same position.
            if (rowView == null) {
                LayoutInflater li = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                rowView = li.inflate(R.layout.row_activity_hitung_kalori, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.nama = (TextView) rowView.findViewById(R.id.tv_makanan_nama);
                viewHolder.tanggal = (TextView) rowView.findViewById(R.id.tv_diary_tgl);
                viewHolder.jam = (TextView) rowView.findViewById(R.id.tv_diary_jam);
                viewHolder.userProfile = (ImageView) rowView.findViewById(R.id.imgUserProfile);
                viewHolder.namaUser = (TextView) rowView.findViewById(R.id.tv_nama_user);
                viewHolder.ll_row_makanan = (LinearLayout) rowView.findViewById(R.id.ll_row_makanan);
                viewHolder.ivGambar = rowView.findViewById(R.id.iv_gambar);

                // The holder is stored as the tag, so a recycled row can skip the findViewById
                // lookups.
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            //Define format
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The same diary_time string is parsed twice. The full pattern gives the instant for
            // the relative time. The date-only pattern reads just the leading year-month-day,
            // because parse does not need to consume the whole string. That date is then formatted
            // as "dd MMM yyyy" in the device's default locale.
            SimpleDateFormat dateFormatTanggal = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Date date = null;
            Calendar myCal = Calendar.getInstance();
            // waktu is set only after both parses succeed; otherwise the date line stays empty.
            String waktu = "";
            try {
                date = dateFormat.parse(dataActivity.get(position).get("diary_time"));
                myCal.setTime(dateFormatTanggal.parse(dataActivity.get(position).get("diary_time")));

                waktu = sdf.format(myCal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // date stays null when the parse above fails, and the relative time is then left
            // empty. The output reads like "5 min. ago", relative to the current clock.
            CharSequence waktuFromEpoch = date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

            //ganti ke bahasa indonesia
            String diary_jenis = "";
            // Maps the stored type to a display label. "minum" and "kegiatan" fall into default
            // here, but the second switch below handles them by their raw value.
            switch (dataActivity.get(position).get("diary_jenis")) {
                case "breakfast":
                    diary_jenis = "Makan Pagi";
                    break;
                case "lunch":
                    diary_jenis = "Makan Siang";
                    break;
                case "dinner":
                    diary_jenis = "Makan Malam";
                    break;
                case "sahur":
                    diary_jenis = "Sahur";
                    break;
                case "buka":
                    diary_jenis = "Buka";
                    break;
                case "snack":
                    diary_jenis = "Snack";
                    break;
                case "upload":
                    diary_jenis = "Gambar";
                    break;
                default:
                    diary_jenis = "Tidak Terdefinisi";
                    break;
            }

            // A non-empty makanan_manufacturer means either a branded food entry or, for type
            // "upload", the file name of an uploaded image.
            if (!dataActivity.get(position).get("makanan_manufacturer").equals("")) {
                if (diary_jenis.equals("Gambar")) {
                    // For uploads, makanan_nama "0" selects the new-image text, and any other
                    // value selects the profile-picture text.
                    if (dataActivity.get(position).get("makanan_nama").equals("0")) {
                        viewHolder.nama.setText("Menambahkan Gambar baru");
                    } else {
                        viewHolder.nama.setText("Menambahkan Profile Picture baru");
                    }
                    // The text "null" means there is no uploaded file, so the thumbnail is hidden
                    // instead of requested.
                    if (!dataActivity.get(position).get("makanan_manufacturer").equals("null")) {
                        Picasso
                                .get()
                                .load(getString(R.string.urlupdate) + "/update/upload/" + dataActivity.get(position).get("makanan_manufacturer")) //menampilkan image dari url
                                .resize(250, 250)
                                .centerCrop()
                                .into(viewHolder.ivGambar);
                        // The file name is resolved under /update/upload/ on the same host as the
                        // JSON endpoints.
                        viewHolder.ivGambar.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.ivGambar.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.nama.setText("Menambahkan '" + dataActivity.get(position).get("makanan_nama") + "' dari Merk '" +
                            dataActivity.get(position).get("makanan_manufacturer") + "' pada kategori " +
                            diary_jenis);
                }
            } else {
                // With no manufacturer, the raw diary_jenis decides the text: water, activity, or
                // a plain food in its category.
                switch (dataActivity.get(position).get("diary_jenis")) {
                    case "minum":
                        try {
                            // For example, "330,4" parses to 330.4 and %.0f prints "Meminum 330 ml
                            // air". On ParseException the text is left as the layout or an earlier
                            // bind of this position set it.
                            viewHolder.nama.setText("Meminum " + String.format(Locale.ENGLISH,"%.0f", getDoubleFromString(dataActivity.get(position).get("makanan_nama"))) + " ml air");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "kegiatan":
                        viewHolder.nama.setText("Menambahkan kegiatan '" + dataActivity.get(position).get("makanan_nama") + "'");
                        break;
                    default:
                        viewHolder.nama.setText("Menambahkan '" + dataActivity.get(position).get("makanan_nama") + "' pada kategori " +
                                diary_jenis);
                        break;
                }
            }
            // Name, date and relative time are set on every bind, so a recycled row shows this
            // entry's values.
            viewHolder.namaUser.setText(dataActivity.get(position).get("user_nama"));
            viewHolder.tanggal.setText(waktu);
            viewHolder.jam.setText(waktuFromEpoch);
            String image = dataActivity.get(position).get("image_name");

            // check apakah member ada gambar nya (cek nama gambarnya tidak sama dengan null) atau bukan ?
            if (!dataActivity.get(position).get("image_name").equals("null")) {
                //menampilkan image profile user
                Picasso
                        .get()
                        .load(getString(R.string.urlupdate) + "/update/upload/" + image) //menampilkan image dari url
                        .resize(400, 400)
                        .centerCrop()
                        .into(viewHolder.userProfile);

            }

            // A new listener is set on every bind, capturing this position, so a tap acts on the
            // entry this row currently shows.
            viewHolder.ll_row_makanan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    Integer build_count = sp.getInt(PREFS_KEY_BUILD, 0);// 0 is the default value.

                    int jumlahKlik = getResources().getInteger(R.integer.jumlahKlikCommunity);

                    if (noAds.equals("ya")) {
                        jumlahKlik = 999999999;
                    }

                    build_count++; // Increment the value by 1
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt(PREFS_KEY_BUILD, build_count); // Store value
                    editor.commit();

                    // Uses the same persisted counter and interval as the user tiles, so taps on
                    // rows and on tiles count toward one shared interval.
                    if ((build_count % jumlahKlik) == 0) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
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
                                    mInterstitialAd = null;
                                    loadAd();
                                    // Rows posted by the signed-in user open nothing, but the tap
                                    // has still advanced the counter and may have shown an ad.
                                    if (!dataActivity.get(position).get("user_email").equals(email_user)) {
                                        Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                                        intent.putExtra("emailnya", dataActivity.get(position).get("user_email"));
                                        intent.putExtra("email_user", email_user);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("admob", "Ad failed to show fullscreen content.");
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

                            // No ad was ready at this interval, so the row's profile opens
                            // straight away, with the same own-row check as in the dismissed path.
                            if (!dataActivity.get(position).get("user_email").equals(email_user)) {
                                Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                                intent.putExtra("emailnya", dataActivity.get(position).get("user_email"));
                                intent.putExtra("email_user", email_user);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }

                        }
                    } else {
                        // Off-interval taps navigate directly, again skipping rows whose
                        // user_email equals email_user.
                        if (!dataActivity.get(position).get("user_email").equals(email_user)) {
                            Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                            intent.putExtra("emailnya", dataActivity.get(position).get("user_email"));
                            intent.putExtra("email_user", email_user);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    }
                }
            });

            return rowView;
        }

        /**
         * The row count comes from the fragment's dataActivity field. getViewTypeCount derives
         * from it, so it always has one type per row.
         */
        @Override
        public int getCount() {
            return dataActivity.size();
        }

    }

    /**
     * Stops the shared queue and clears the field, so a later refreshData would create a new queue
     * instead of reusing a stopped one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (discoverRequestQueue != null) {
            discoverRequestQueue.stop();
            discoverRequestQueue = null;
        }
    }

    //load ads here
    public void loadAd() {
        // Requests an interstitial for the unit ID in resources; the result arrives asynchronously
        // in one of the callbacks below. Besides onCreateView, the dismissed path of both tap
        // handlers calls it, and so does a failed show, which goes through that path.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(),getResources().getString(R.string.unitID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Storing the ad here is what lets the next tap at an interval show it;
                        // until then, taps at an interval navigate without an ad.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("admob", loadAdError.getMessage());
                        // A failed load leaves no ad, and no retry is made here; the next attempt
                        // happens only after a shown ad is dismissed or fails to show, or when the
                        // view is created again.
                        mInterstitialAd = null;
                    }
                });
    }

}
