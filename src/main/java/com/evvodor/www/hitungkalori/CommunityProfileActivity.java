/*
 * Shows another user's community profile to the viewer. onCreate reads the ad preference and the
 * two email extras, then queues two independent GET requests: one for the profile and one for that
 * user's photos. The profile response fills the name, bio, membership, counters and follow state,
 * and collects nutrition diary rows into diaryList. generateChart then sums those rows into a
 * four-bar chart, and animateReplaceSkeleton swaps the shimmer placeholder for the content. The
 * photo response feeds up to four thumbnails to the inner adapter, and the follow button sends a
 * follow request on a queue created on first tap.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityProfileActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled only by the profile request's response listener, except tv_gambar and tv_lihat_semua,
     * which the photo response shows or hides.
     */
    TextView tvCommunityProfileNama, tvCommunityProfileStatusMember, tv_gambar,
            tvCommunityProfileStatus, tv_jumlah_diary, tv_jumlah_follow, tv_jumlah_follower, tv_lihat_semua;
    ImageView ivProfilePicture;
    /**
     * ll_profile_follower replaces ll_profile_not_follower once the follow is approved.
     * ll_community_profile_finish is revealed by animateReplaceSkeleton when loading ends.
     */
    LinearLayout ll_profile_follower, ll_profile_not_follower, ll_community_profile_load, ll_community_profile_finish;
    Button btnFollowUser;

    /**
     * emailnya is sent as the email parameter and email_user as the email_user parameter to every
     * endpoint. namanya stays null until the profile response is parsed, so an intent built before
     * then carries a null name.
     */
    String namanya, email_user, emailnya;

    HorizontalUserPhotosAdapter adapter;
    /**
     * Preference file and key read in onCreate. The stored value "ya" hides the ad container; any
     * other value, including the default "tidak", loads an ad.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";

    FirebaseAuth auth;
    /**
     * Appended to by the profile listener and read by generateChart. Each map holds tanggal,
     * total_kalori, total_lemak, total_karb and total_prot; total_prot is filled from the server's
     * total_protein.
     */
    ArrayList<HashMap<String, String>> diaryList = new ArrayList<>();
    /**
     * Replaced on every photo response. The thumbnail click handler reads this field by position,
     * while the adapter binds from the reference it was given; both are the same list when the
     * adapter is built.
     */
    ArrayList<HashMap<String, String>> myImageList = new ArrayList<>();
    ShimmerFrameLayout shimmerContainer;
    private RecyclerView recyclerView;

    /**
     * Besides choosing whether ads load, this value is also sent to the follow endpoint as the
     * noAds parameter.
     */
    private String noAds = "tidak";
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;
    private BarChart mChart;
    /**
     * Built lazily in onClick on the first tap and reused afterwards; the other requests use the
     * queue from ApplicationClass instead.
     */
    private RequestQueue requestFollowQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_profile);

        SharedPreferences myPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Only the exact value "ya" counts as ad-free; a missing key falls back to "tidak".
        noAds = myPrefs.getString(PREFS_KEY_NOADS, "tidak");

        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);

        // The ad view is made visible only after an ad actually arrives, so a failed load leaves
        // it as the layout declares it.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        else{
            // Hiding the whole container, not just the AdView, removes the space reserved for the
            // ad.
            adContainer.setVisibility(View.GONE);
        }

        Intent i = getIntent();
        // Both extras are read once here and reused in every URL and outgoing intent.
        emailnya = i.getStringExtra("emailnya");
        email_user = i.getStringExtra("email_user");

        tvCommunityProfileNama = findViewById(R.id.tvCommunityProfileNama);
        tvCommunityProfileStatus = findViewById(R.id.tvCommunityProfileStatus);
        tvCommunityProfileStatusMember = findViewById(R.id.tvCommunityProfileStatusMember);
        tv_jumlah_diary = findViewById(R.id.tv_jumlah_diary);
        tv_jumlah_follow = findViewById(R.id.tv_jumlah_follow);
        tv_jumlah_follower = findViewById(R.id.tv_jumlah_follower);
        tv_gambar = findViewById(R.id.tv_gambar);
        tv_lihat_semua = findViewById(R.id.tv_lihat_semua);
        // Opens the full photo list with the origin tag "visit_profile_det" and passes both emails
        // plus the name. finish() removes this screen, so going back does not return here.
        tv_lihat_semua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), CommunityPhotosActivity.class);
                i.putExtra("emailnya", emailnya);
                i.putExtra("namanya", namanya);
                i.putExtra("asal", "visit_profile_det");
                i.putExtra("email_user", email_user);
                startActivity(i);
                // namanya may still be null at this point if the profile response has not been
                // parsed yet.
                finish();
            }
        });
        ivProfilePicture = findViewById(R.id.iv);
        ll_profile_follower = findViewById(R.id.ll_profile_follower);
        ll_profile_not_follower = findViewById(R.id.ll_profile_not_follower);
        ll_community_profile_load = findViewById(R.id.ll_community_profile_load);
        ll_community_profile_finish = findViewById(R.id.ll_community_profile_finish);
        btnFollowUser = findViewById(R.id.btnFollowUser);
        // The activity itself is the listener; onClick tells the buttons apart by comparing view
        // references.
        btnFollowUser.setOnClickListener(this);

        shimmerContainer = findViewById(R.id.shimmer_view_container);
        // The shimmer keeps running until animateReplaceSkeleton is called. Every outcome of the
        // profile request calls it: success, a parse error, a missing field and a network error.
        shimmerContainer.startShimmer();

        RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
        // Both emails are URL-encoded, so characters such as + or @ reach the server intact. The
        // token comes from string resources.
        final String _apiUrl = getString(R.string.urlupdate) + "/update/getUserProfiles.php?" +
                "token=" + getString(R.string.token) +
                "&email=" + Uri.encode(emailnya) + "&email_user=" + Uri.encode(email_user);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, _apiUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The inner catch takes any Exception, such as a missing key, a non-numeric
                    // count or a chart failure. It loads the blank profile picture and still
                    // reveals the content. The outer catch only handles a body that is not a JSON
                    // object.
                    try {
                        // An empty image_name leaves the profile ImageView unchanged. Otherwise
                        // the upload is cropped to a 400x400 square.
                        if(!jsonObj.get("image_name").toString().equals("")) {
                            Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" +
                                    jsonObj.get("image_name").toString())
                                    .resize(400, 400)
                                    .centerCrop()
                                    .into(ivProfilePicture);
                        }

                        // org.json's getString returns the text "null" for a JSON null, so this
                        // comparison catches a missing bio and shows a default sentence instead.
                        if(jsonObj.getString("bio_text").equals("null")){
                            tvCommunityProfileStatus.setText("\"" + "Saya masih malu menceritakan tentang diri saya" + "\"");
                        }else{
                            tvCommunityProfileStatus.setText("\"" + jsonObj.getString("bio_text") + "\"");
                        }

                        // Only "premium" and "" change the label; any other status keeps whatever
                        // text the layout provides.
                        if (jsonObj.getString("user_status").equals("premium")) {
                            tvCommunityProfileStatusMember.setText("Hitung Kalori Premium Member");
                        } else if (jsonObj.getString("user_status").equals("")) {
                            tvCommunityProfileStatusMember.setText("Hitung Kalori Regular Member");
                        }

                        tvCommunityProfileNama.setText(jsonObj.getString("user_nama"));
                        // Stored so the see-all link and thumbnail intents can pass the profile
                        // name along.
                        namanya = jsonObj.getString("user_nama");

                        // Each counter shows "0" for a JSON null; otherwise it is parsed and
                        // shortened, so 1530 becomes "1.5k". A non-integer value throws
                        // NumberFormatException, which lands in the inner catch.
                        if(!jsonObj.getString("total_diary").equals("null")) {
                            tv_jumlah_diary.setText(coolNumberFormat(Integer.parseInt(jsonObj.getString("total_diary"))));
                        }else{tv_jumlah_diary.setText("0");}
                        if(!jsonObj.getString("follow").equals("null")) {
                            tv_jumlah_follow.setText(coolNumberFormat(Integer.parseInt(jsonObj.getString("follow"))));
                        }else{tv_jumlah_follow.setText("0");}
                        if(!jsonObj.getString("follower").equals("null")) {
                            tv_jumlah_follower.setText(coolNumberFormat(Integer.parseInt(jsonObj.getString("follower"))));
                        }else{tv_jumlah_follower.setText("0");}

                        // data_nutrisi may be JSON null, in which case diaryList stays empty and
                        // the chart shows its no-data text. Rows are appended without clearing the
                        // list first.
                        if(!jsonObj.getString("data_nutrisi").equals("null")){
                            JSONArray jsonArr = jsonObj.getJSONArray("data_nutrisi");
                            for (int i=0; i<jsonArr.length(); i++){
                                HashMap<String, String> dataNutrisiList = new HashMap<>();

                                JSONObject nutrisiObj = jsonArr.getJSONObject(i);
                                dataNutrisiList.put("tanggal", nutrisiObj.getString("diary_tgl"));
                                dataNutrisiList.put("total_kalori", nutrisiObj.getString("total_kalori"));
                                dataNutrisiList.put("total_lemak", nutrisiObj.getString("total_lemak"));
                                dataNutrisiList.put("total_karb", nutrisiObj.getString("total_karb"));
                                dataNutrisiList.put("total_prot", nutrisiObj.getString("total_protein"));

                                diaryList.add(dataNutrisiList);
                            }
                        }

                        // mengikuti "ya" with approved "0" shows a disabled Requested button.
                        // approved "1" swaps in the follower layout. Any other approved value
                        // changes nothing. When not following, the follow button is shown.
                        if(jsonObj.getString("mengikuti").equals("ya")){
                            if(jsonObj.getString("approved").equals("0")){
                                btnFollowUser.setText("Requested");
                                btnFollowUser.setTextColor(Color.parseColor("#000000"));
                                btnFollowUser.setBackgroundColor(Color.parseColor("#ffffff"));
                                btnFollowUser.setEnabled(false);
                                btnFollowUser.setVisibility(View.VISIBLE);
                            }else if(jsonObj.getString("approved").equals("1")){
                                ll_profile_follower.setVisibility(View.VISIBLE);
                                ll_profile_not_follower.setVisibility(View.GONE);
                            }
                        }else {
                            btnFollowUser.setVisibility(View.VISIBLE);
                        }

                        // This must run after diaryList is filled above; any exception it throws
                        // is handled by the inner catch.
                        generateChart();
                        animateReplaceSkeleton();
                    }catch (Exception e){
                        e.printStackTrace();
                        Picasso.get().load(R.drawable.blank_profile_picture).into(ivProfilePicture);
                        animateReplaceSkeleton();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    animateReplaceSkeleton();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Volley", "Gagal mengambil data dari server !!");
                        error.printStackTrace();
                        animateReplaceSkeleton();
                        Toast.makeText(CommunityProfileActivity.this,
                                "Terjadi Kendala Koneksi, silakan coba lagi dilain waktu!!",
                                Toast.LENGTH_LONG).show();
                    }
                });
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // One retry with backoff multiplier 1.0, so the retry waits the same default timeout as
        // the first attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);


        // This request runs independently of the profile request and may finish first; it only
        // touches the photo views.
        final String _apiImageUrl = getString(R.string.urlupdate) + "/update/getPhotosByEmail.php?" +
                "token=" + getString(R.string.token) +
                "&type=all&email=" + Uri.encode(emailnya) + "&jumlah=all&email_user=" + Uri.encode(email_user);
        StringRequest imagerequest = new StringRequest(Request.Method.GET, _apiImageUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A fresh list on each response, so nothing is left over from an
                            // earlier response.
                            myImageList = new ArrayList<>();

                            // An empty body shows the no-photos label. Any other body must parse
                            // as a JSON array, or the catch below shows a toast.
                            if(!response.equals("")) {
                                tv_gambar.setVisibility(View.GONE);
                                JSONArray jsonArr = new JSONArray(response);

                                // only the first four photos are shown here
                                int jumlah;
                                // With 7 photos, jumlah is 4 and the see-all link appears; with 3
                                // photos, all 3 are shown and the link stays as laid out.
                                if (jsonArr.length() > 4) {
                                    tv_lihat_semua.setVisibility(View.VISIBLE);
                                    jumlah = 4;
                                } else {
                                    jumlah = jsonArr.length();
                                }
                                for (int i = 0; i < jumlah; i++) {
                                    JSONObject imageobj = jsonArr.getJSONObject(i);
                                    HashMap<String, String> myImageModel = new HashMap<>();
                                    myImageModel.put("idnya", imageobj.getString("image_id"));
                                    myImageModel.put("imagenya", imageobj.getString("image_name"));
                                    myImageModel.put("image_added", imageobj.getString("image_added"));
                                    myImageModel.put("image_view", imageobj.getString("image_view"));
                                    myImageModel.put("image_votes", imageobj.getString("image_votes"));
                                    myImageModel.put("user_like_id", imageobj.getString("user_like_id"));

                                    myImageList.add(myImageModel);
                                }

                                // A new adapter and a horizontal layout manager are attached on
                                // each response, each bound to the list just built.
                                recyclerView = (RecyclerView) findViewById(R.id.recycler);
                                adapter = new HorizontalUserPhotosAdapter(CommunityProfileActivity.this, myImageList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                            }else{
                                tv_gambar.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Photo failures are only logged, so the no-photos label and the list stay
                        // in their current state.
                        error.printStackTrace();
                    }
                });
        int socketTimeout2 = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy2 = new DefaultRetryPolicy(socketTimeout2, 1, 1.0f);
        // Same policy as the profile request: the default timeout with one retry.
        imagerequest.setRetryPolicy(policy2);
        requestQueue.add(imagerequest);
    }

    @Override
    public void onClick(View view) {
        // The follow button is the only view handled here; other views routed to this listener do
        // nothing.
        if(view == btnFollowUser){
            if (requestFollowQueue == null) {
                requestFollowQueue = Volley.newRequestQueue(getApplicationContext());
            }
            final String _apiFollowUrl = getString(R.string.urlupdate) + "/update/updateFollow.php?" +
                    "token=" + getString(R.string.token) +
                    "&email=" + Uri.encode(emailnya) + "&email_user=" + Uri.encode(email_user) + "&noAds=" + noAds;
            StringRequest followrequest = new StringRequest(Request.Method.GET, _apiFollowUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // "melebihi_batas_reguler" shows the daily follow-limit toast and
                                // leaves the button usable. "berhasil" turns the button into a
                                // disabled Requested state. Any other status shows the
                                // connection-problem toast.
                                if (jsonObj.getString("status").equals("melebihi_batas_reguler")){
                                    Toast.makeText(CommunityProfileActivity.this,
                                            "Anda Sudah mencapai batas Follow Harian sebagai Regular Member",
                                            Toast.LENGTH_LONG).show();
                                }else if(jsonObj.getString("status").equals("berhasil")){
                                    btnFollowUser.setText("Requested");
                                    btnFollowUser.setTextColor(Color.parseColor("#000000"));
                                    btnFollowUser.setBackgroundColor(Color.parseColor("#ffffff"));
                                    btnFollowUser.setEnabled(false);
                                }else{
                                    Toast.makeText(CommunityProfileActivity.this,
                                            "Terjadi Kendala Koneksi, silakan coba lagi dilain waktu!!",
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network failure nothing changes on screen, and the button
                            // remains enabled.
                            error.printStackTrace();
                        }
                    });
            // Fixed 5000 ms timeout with one retry at the same timeout.
            int socketTimeout = 5000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            followrequest.setRetryPolicy(policy);
            requestFollowQueue.add(followrequest);
        }
    }

    /**
     * Binds the thumbnails from the list passed to its constructor. Each item loads the image by
     * name and opens the photo detail screen when tapped.
     */
    public class HorizontalUserPhotosAdapter extends RecyclerView.Adapter<HorizontalUserPhotosAdapter.MyViewHolder> {

        private LayoutInflater inflater;
        private ArrayList<HashMap<String, String>> imageModelArrayList;
        Context ctx;
        /**
         * Applied to each item in the view holder's constructor, but onBindViewHolder then
         * installs its own click listener on the same itemView, so the bind-time listener is the
         * one that takes effect.
         */
        private View.OnClickListener mOnItemClickListener;

        public HorizontalUserPhotosAdapter(Context ctx, ArrayList<HashMap<String, String>> imageModelArrayList){

            inflater = LayoutInflater.from(ctx);
            this.imageModelArrayList = imageModelArrayList;
            this.ctx = ctx;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View view = inflater.inflate(R.layout.horizontal_photo, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public void setOnItemClickListener(View.OnClickListener itemClickListener) {

            this.mOnItemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Picasso.get()
                    .load(getString(R.string.urlupdate) + "/update/upload/" + imageModelArrayList.get(position).get("imagenya"))
                    .resize(400, 400)
                    .centerCrop()
                    .into(holder.iv);

            // The listener captures position at bind time and reads the photo fields from the
            // outer myImageList at that index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), CommunityPhotoDetailActivity.class);
                    i.putExtra("idnya", myImageList.get(position).get("idnya"));
                    i.putExtra("imagenya", myImageList.get(position).get("imagenya"));
                    i.putExtra("image_added", myImageList.get(position).get("image_added"));
                    i.putExtra("image_view", myImageList.get(position).get("image_view"));
                    i.putExtra("image_votes", myImageList.get(position).get("image_votes"));
                    i.putExtra("user_like_id", myImageList.get(position).get("user_like_id"));
                    i.putExtra("namanya", namanya);
                    i.putExtra("emailnya", emailnya);
                    // Origin tag "visit_profile" together with both emails gives the detail screen
                    // what it needs to build its own return navigation.
                    i.putExtra("asal", "visit_profile");
                    i.putExtra("email_user", email_user);
                    startActivity(i);
                    // finish() comes before overridePendingTransition, so the slide animation
                    // applies to this activity closing and the next one opening.
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, which holds at most four photos here.
            return imageModelArrayList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView iv;

            public MyViewHolder(View itemView) {
                super(itemView);

                iv = (ImageView) itemView.findViewById(R.id.iv);
                // Tagging the view with its holder lets a shared click listener find the holder
                // from the clicked view.
                itemView.setTag(this);
                itemView.setOnClickListener(mOnItemClickListener);
            }
        }
    }

    /**
     * Numbers below 1000, including zero and negatives, are returned unchanged. Otherwise
     * digitGroups = floor(log(n)/log(1000)). For 1530 that gives 1, and 1530/1000 = 1.53 formats
     * as "1.5" plus units[0], giving "1.5k".
     */
    public static String coolNumberFormat(long number)
    {
        if (number < 1000) {return "" + number;}

        // Six units cover every positive long: Long.MAX_VALUE (about 9.2e18) gives digitGroups 6,
        // which maps to "E".
        final String[] units = new String[] {"k","M","B","T","P","E"};
        int digitGroups = (int) (Math.log(number)/Math.log(1000));

        // The "0.#" pattern keeps at most one decimal and drops a trailing zero, so 2000000 gives
        // "2M", not "2.0M".
        return new DecimalFormat("0.#").format(number/Math.pow(1000, digitGroups) ) + units[digitGroups-1] ;
    }

    /**
     * Sums every diary row's calories, fat, protein and carbohydrates as doubles and draws them as
     * four bars, or shows a no-data message when diaryList is empty.
     */
    private void generateChart() {
        double totalKalori = 0, totalKarb = 0, totalProtein = 0, totalLemak = 0;
        // Two rows with total_kalori "1200.5" and "800" give totalKalori 2000.5. A non-numeric
        // value throws NumberFormatException, and a missing key makes parseDouble throw on null.
        for (int i=0; i < diaryList.size(); i++){
            totalKalori = totalKalori + Double.parseDouble(diaryList.get(i).get("total_kalori"));
            totalKarb = totalKarb + Double.parseDouble(diaryList.get(i).get("total_karb"));
            totalProtein = totalProtein + Double.parseDouble(diaryList.get(i).get("total_prot"));
            totalLemak = totalLemak + Double.parseDouble(diaryList.get(i).get("total_lemak"));
        }

        mChart = (BarChart)findViewById(R.id.barchart);

        if(diaryList.size() > 0) {
            ArrayList<String> categories = new ArrayList<> ();
            categories.add("Kalori");categories.add("Lemak");categories.add("Protein");categories.add("Karbohidrat");

            ArrayList<BarEntry> entries = new ArrayList<>();
            // X positions 0 to 3 are Kalori, Lemak, Protein and Karbohidrat, matching the order of
            // categories. Each double is converted to float through its string form.
            entries.add(new BarEntry(0, Float.valueOf(String.valueOf(totalKalori))));
            entries.add(new BarEntry(1, Float.valueOf(String.valueOf(totalLemak))));
            entries.add(new BarEntry(2, Float.valueOf(String.valueOf(totalProtein))));
            entries.add(new BarEntry(3, Float.valueOf(String.valueOf(totalKarb))));

            BarDataSet barDataSet = new BarDataSet(entries, "");
            // COLORFUL_COLORS is cycled across the entries, so each of the four bars gets its own
            // colour.
            barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
            barDataSet.setValueTextSize(10f);

            ArrayList<IBarDataSet> bar = new ArrayList<> ();
            bar.add(barDataSet);

            BarData data = new BarData(bar);
            mChart.setData(data);

            // hiding the y-axes
            mChart.getAxisRight().setEnabled(false);
            mChart.getAxisLeft().setEnabled(false);

            // hiding the x-axis grid lines
            mChart.getXAxis().setDrawGridLines(false);
            mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            mChart.getLegend().setEnabled(false);   // Hide the legend

            mChart.getDescription().setText("");
            // Offsets are in pixels, in the order left, top, right, bottom, and fix the chart area
            // instead of letting the library compute it.
            mChart.setViewPortOffsets(60f,20f,50f,60f);

            // The bars animate along the x axis over 1000 ms.
            mChart.animateX(1000, Easing.EaseInBounce);

            mChart.setNoDataText("Tidak Ada Data Tersedia");
            mChart.getPaint(Chart.PAINT_INFO).setColor(Color.parseColor("#c0c0c0"));

            mChart.invalidate(); // refresh
        }else{
            // The empty case uses a darker grey for the no-data text than the one set in the data
            // branch.
            mChart.setNoDataText("Tidak Ada Data Tersedia");
            mChart.getPaint(Chart.PAINT_INFO).setColor(Color.parseColor("#505050"));
            mChart.invalidate(); // refresh
        }
    }

    /**
     * Ends the loading state: it stops and hides the shimmer placeholder, then shows the finished
     * profile layout. It is called from every outcome of the profile request, and calling it twice
     * has the same result.
     */
    public void animateReplaceSkeleton(){
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        ll_community_profile_finish.setVisibility(View.VISIBLE);
    }
}
