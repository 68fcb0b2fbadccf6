/*
 * Fetches a leaderboard from a remote server and shows it as a scrolling list, with an optional
 * banner ad. onCreate reads the saved ad preference and shows a blocking progress dialog. It then
 * queues one Volley GET request, and the request's callbacks parse the JSON array into the shared
 * dataUser list of string maps that the inner UserAdapter renders. The dialog is closed on
 * success, on a parse error, on a network error or in onDestroy. onDestroy also cancels the
 * request through the tag set before queuing.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardUserActivity extends AppCompatActivity {

    /**
     * Preference file and key that, when set to "ya", suppress the banner ad; the same names must
     * be used wherever that choice is written.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Holds the stored preference value; it defaults to "tidak", so ads are shown unless "ya" was
     * saved.
     */
    private String noAds = "tidak";

    //Variabel untuk ADS
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;

    // List view
    RecyclerView recyclerView;
    UserAdapter adapter;
    /**
     * Filled by the response listener with one map per leaderboard row, keyed by the JSON field
     * names, and shared by reference with the adapter.
     */
    ArrayList<HashMap<String, String>> dataUser = new ArrayList<>();

    private RequestQueue queue;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Prefs
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");

        //ADS
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);
        // Any stored value other than exactly "ya" loads the ad; the ad view is only made visible
        // once onAdLoaded fires, so a failed load shows nothing.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Hiding the whole container, not just the ad view, removes the space the ad would
            // take.
            adContainer.setVisibility(View.GONE);
        }



        // Stays empty if building the address below throws, and the request is then queued with an
        // empty URL.
        String url = "";
        final String showText = "Mengambil data dari server";
        final String waitText = "Harap Tunggu...";

        // Arguments are title, message, indeterminate = false and cancelable = false, so the user
        // cannot dismiss it; one of the callbacks or onDestroy must close it.
        progressDialog = ProgressDialog.show(this, showText, waitText, false, false);

        queue = Volley.newRequestQueue(getApplicationContext());
        try {
            // The address is built from string resources, with the token appended as a query
            // parameter.
            url = getString(R.string.urlupdate) + "/update/leaderboardNew.php?token=" + getString(R.string.token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HashMap<String, String> map;
                        try {
                            // The body must be a top-level JSON array of objects; any other shape
                            // throws JSONException, which is handled below with a toast.
                            JSONArray array = new JSONArray(response);

                            String id;
                            String nama;
                            String mmr;
                            String lastLogin;
                            String imgName;
                            for (int i = 0; i < array.length(); i++) {
                                map = new HashMap<>();

                                JSONObject object = array.getJSONObject(i);

                                // getString throws if any of these five keys is missing, which
                                // stops parsing at that row, although rows already added stay in
                                // dataUser.
                                id = object.getString("user_id");
                                nama = object.getString("user_nama");
                                mmr = object.getString("user_mmr");
                                lastLogin = object.getString("user_last_login");
                                imgName = object.getString("image_name");

                                map.put("user_id",id);
                                map.put("user_nama",nama);
                                map.put("user_mmr",mmr);
                                map.put("user_last_login",lastLogin);
                                map.put("image_name",imgName);

                                dataUser.add(map);

                                // The adapter and layout manager are attached inside the loop, so
                                // they are in place after the first row is parsed. An empty array
                                // attaches nothing and only closes the dialog.
                                recyclerView = findViewById(R.id.list);
                                adapter = new UserAdapter(dataUser);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(LeaderboardUserActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);

                            }
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.cancel();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
                progressDialog.cancel();
            }
        });

        // The initial timeout is the library default, with the library's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagging with the activity lets onDestroy cancel this request with cancelAll(this), so
        // the tag must be set before add.
        stringRequest.setTag(this);
        queue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending callbacks from touching views after destruction, and
        // stop() halts the queue's dispatcher threads.
        if (queue != null) {
            queue.cancelAll(this);
            queue.stop();
        }
        // Dismissing a still-showing dialog here keeps it from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Binds each map in dataList to a row view; the list order from the server is the ranking
     * order.
     */
    class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder>{
        private ArrayList<HashMap<String, String>> dataList;

        public class UserViewHolder extends RecyclerView.ViewHolder{
            private TextView tvNamaUser, tvMMR, tvNumberLeaderboard, tvLastLogin;
            private ImageView imgUserProfile, ivRanking;

            public UserViewHolder(View itemView){
                super(itemView);
                tvNamaUser = itemView.findViewById(R.id.tv_nama_user);
                tvMMR = itemView.findViewById(R.id.tv_mmr);
                tvNumberLeaderboard = itemView.findViewById(R.id.tvNumberLeaderboard);
                tvLastLogin = itemView.findViewById(R.id.tv_last_login);
                imgUserProfile = itemView.findViewById(R.id.imgUserProfile);
                ivRanking = itemView.findViewById(R.id.ivRanking);
            }
        }

        public UserAdapter(ArrayList<HashMap<String, String>> dataList){
            this.dataList = dataList;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_leaderboard, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final UserAdapter.UserViewHolder holder, final int position) {
            // Expects timestamps such as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
            // Text that does not parse leaves lastLogin null, and the row then shows an empty
            // label.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date lastLogin = null;
            try {
                lastLogin = formatter.parse(dataList.get(position).get("user_last_login"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (lastLogin != null) {
                // Renders the gap between the login time and now as an abbreviated relative string
                // such as "x minutes ago", with one second as the smallest unit.
                CharSequence lastLoginDiff = DateUtils.getRelativeTimeSpanString(lastLogin.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                holder.tvLastLogin.setText(lastLoginDiff.toString());
            } else {
                holder.tvLastLogin.setText("");
            }
            // Rank is the 1-based position, so position 0 shows "1".
            holder.tvNumberLeaderboard.setText(String.valueOf(position+1));

            // Only the first three rows get a medal image. Every other row sets the image to GONE,
            // which matters because recycled views could otherwise keep a medal from an earlier
            // row.
            if (position + 1 == 1) {
                holder.ivRanking.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(R.drawable.rank1)
                        .into(holder.ivRanking);
            } else if (position + 1 == 2) {
                holder.ivRanking.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(R.drawable.rank2)
                        .into(holder.ivRanking);
            } else if (position + 1 == 3) {
                holder.ivRanking.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(R.drawable.rank3)
                        .into(holder.ivRanking);
            } else {
                holder.ivRanking.setVisibility(View.GONE);
            }

            holder.tvNamaUser.setText(dataList.get(position).get("user_nama"));
            holder.tvMMR.setText(dataList.get(position).get("user_mmr"));

            //Jika ada value
            if (!dataList.get(position).get("image_name").equals("null")) {
                try {
                    Picasso.get()
                            .load(getString(R.string.urlupdate) + "/update/upload/" + dataList.get(position).get("image_name"))
                            .resize(400,400)
                            .centerCrop()
                            .into(holder.imgUserProfile);

                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(LeaderboardUserActivity.this,"Gagal mengambil Profile Pict!",Toast.LENGTH_SHORT).show();
                }
            } else {
                Picasso.get()
                        .load(R.drawable.blank_profile_picture)
                        .into(holder.imgUserProfile);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 rather than throwing when no list was supplied.
            if (dataList != null){
                return dataList.size();
            } else{
                return 0;
            }

        }
    }

}
