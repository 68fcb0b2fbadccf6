/*
 * Builds a community discovery screen with a horizontal strip of up to ten users plus a "more"
 * entry, and a list of recent diary activity from other users. refreshData runs on creation and on
 * every pull-to-refresh. It loads an ad unless the "noads" preference is "ya", opens one progress
 * dialog, and queues two GET requests on a shared Volley queue that onDestroy stops. The user
 * response refills four parallel lists that setData turns into models for
 * HorizontalUserImageAdapter; the activity response refills dataActivity, which CustomAdapter
 * renders row by row. Tapping a user or a row opens CommunityProfileActivity with that email, and
 * the last strip item opens CommunityBrowseUserActivity.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class CommunityDiscoverActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Only the exact value "ya" hides ads; any other stored value, or a missing key, falls back to
     * "tidak" and ads are requested.
     */
    private String noAds="tidak";

    TextView tvStartDate;
    ImageView imgUserProfile;
    TextView tvNamaUser;
    AdView adView;
    FrameLayout adContainer;
    AdRequest adRequest;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    ArrayList<HashMap<String, String>> dataActivity = new ArrayList<>();
    CustomAdapter customAdapter;
    /**
     * The four lists are parallel: index i in each describes the same user, because the user
     * response appends to all four in the same loop iteration.
     */
    ArrayList<String> myImageNameList = new ArrayList<>();
    ArrayList<String> myImageList = new ArrayList<>();
    ArrayList<String> myImageIdList = new ArrayList<>();
    ArrayList<String> myEmailList = new ArrayList<>();
    private HorizontalUserImageAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<UserImageModel> imageModelArrayList;
    /**
     * Created lazily on the first refresh so that later pull-to-refresh calls reuse one queue for
     * both requests; onDestroy stops it.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_discover);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Must be read before refreshData, which decides on this value whether to load the ad or
        // hide its container.
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        refreshData();

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The spinner is cleared as soon as the requests are queued, not when they finish;
                // the modal progress dialog is what covers the actual wait.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's tag is cast to a ViewHolder, so the horizontal adapter must store
            // each item's holder as its view tag for this to work.
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
            int position = viewHolder.getAdapterPosition();

            // The positions before the last are the users filled in by setData, in the same order
            // as myEmailList. The last position is the appended "Lainnya" entry.
            if (position < imageModelArrayList.size() - 1) {
                Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
                // myEmailList is never cut to ten, but setData stops at ten users, so positions 0
                // to 9 still index the matching email.
                intent.putExtra("emailnya", myEmailList.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            // Example: with three users the strip has four items; positions 0 to 2 open profiles
            // and position 3 opens the browse screen.
            if (position == imageModelArrayList.size() - 1) {
                Intent intent = new Intent(getApplicationContext(), CommunityBrowseUserActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    };

    /**
     * Takes at most the first ten users; any entries after the tenth are dropped. The fixed last
     * item is the "more" link handled at the last position in onItemClickListener.
     */
    private ArrayList<UserImageModel> setData() {

        ArrayList<UserImageModel> list = new ArrayList<>();
        // The three lists read here are filled together, so they have equal length. Example: 25
        // users give 10 models plus "Lainnya" (11 items); an empty response gives only the
        // "Lainnya" item.
        for (int i = 0; i < Math.min(10, myImageNameList.size()); i++) {
            UserImageModel imageModel = new UserImageModel();
            imageModel.setName(myImageNameList.get(i));
            imageModel.setImage_drawable(myImageList.get(i));
            imageModel.setId(myImageIdList.get(i));
            list.add(imageModel);
        }
        UserImageModel imageModel = new UserImageModel();
        imageModel.setName("Lainnya");
        imageModel.setImage_drawable("arrow_more");
        // Click handling picks this entry by its position, not by this fixed id.
        imageModel.setId("9999999");
        list.add(imageModel);

        return list;
    }

    private void refreshData() {
        // request ads
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);
        if (!noAds.equals("ya")) {
            // request iklan jika noAds bukan ya
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad view is made visible only after a load succeeds; until then it keeps
                    // the visibility set in the layout.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Hiding the whole container, not just the AdView, means no space is reserved for the
            // ad.
            adContainer.setVisibility(View.GONE);
        }
        // One non-cancelable dialog is shared by both requests; whichever callback runs first
        // cancels it, and the later cancel call finds it already closed.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Mengambil data dari Hitung Kalori",
                "Harap Tunggu...", false, false);
        // request list user
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue requestQueue = volleyQueue;
        String url = "";
        // The base URL and token come from string resources; the token is sent as a query
        // parameter.
        url = getString(R.string.urlupdate) + "/update/getHorizontalListUser.php?token=" + getString(R.string.token);
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        //response adalah isi respon server
                        try {
                            // Fresh lists are made before parsing so a refresh replaces the
                            // earlier users instead of appending to them. If parsing fails part
                            // way, these lists keep only the entries read so far, while the strip
                            // keeps its previous adapter.
                            myImageList = new ArrayList<>();
                            myImageNameList = new ArrayList<>();
                            myImageIdList = new ArrayList<>();
                            myEmailList = new ArrayList<>();
                            // The body must be a JSON array of objects that each carry user_id,
                            // user_nama, image_name and user_email; a missing key throws
                            // JSONException, which is caught below.
                            JSONArray arr = new JSONArray(response);
                            //getting all data from arr
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jo = arr.getJSONObject(i);
                                myImageIdList.add(jo.getString("user_id"));
                                myImageNameList.add(jo.getString("user_nama"));
                                myImageList.add(jo.getString("image_name"));
                                myEmailList.add(jo.getString("user_email"));
                            }
                            imageModelArrayList = setData();
                            // A new adapter and layout manager are attached on each refresh rather
                            // than updating the old adapter's data.
                            adapter = new HorizontalUserImageAdapter(CommunityDiscoverActivity.this, imageModelArrayList);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                            adapter.setOnItemClickListener(onItemClickListener);
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.cancel();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    //Listner yang menangkap respon error
                    public void onErrorResponse(VolleyError error) {
                        // A failed user request is only logged; unlike the activity request, it
                        // shows the user no message.
                        Log.d("Error Volley", "Gagal mengambil data dari server !!");
                        error.printStackTrace();
                        progressDialog.cancel();
                    }
                }
        );
        // Volley's default initial timeout, the same as for the diary request below.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

        // mencari diary terakhir
        RequestQueue requestDiaryToday = volleyQueue;
        try {
            // Reusing url is harmless: the user request already received its own URL when it was
            // constructed.
            url = getString(R.string.urlupdate) + "/update/getLastActivityHitungKalori.php?token=" + getString(R.string.token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest requestActivity = new StringRequest(Request.Method.GET,
                url,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // Replaced rather than cleared, so the previous adapter's list is left
                            // alone while the new one is built.
                            dataActivity = new ArrayList<>();
                            //getting the whole json object from the response
                            JSONArray arr = new JSONArray(response);
                            //getting all data from arr
                            for (int i = 0; i < arr.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject jo = arr.getJSONObject(i);
                                map.put("diary_time", jo.getString("diary_time"));
                                map.put("diary_tgl", jo.getString("diary_tgl"));
                                map.put("diary_jenis", jo.getString("diary_jenis"));
                                map.put("user_nama", jo.getString("user_nama"));
                                map.put("user_email", jo.getString("user_email"));
                                // image_name may come back as the text "null", which getView
                                // checks before loading a picture.
                                map.put("image_name", jo.getString("image_name"));
                                map.put("makanan_manufacturer", jo.getString("makanan_manufacturer"));
                                map.put("makanan_nama", jo.getString("makanan_nama"));
                                dataActivity.add(map);
                            }
                            //set item into adapter
                            customAdapter = new CustomAdapter(CommunityDiscoverActivity.this, R.layout.row_activity_hitung_kalori, dataActivity);
                            ListView list = (ListView) findViewById(R.id.list);
                            list.setAdapter(customAdapter);
                            // Runs after setAdapter, so the helper is given the list with the new
                            // rows already attached.
                            UIUtils.setListViewHeightBasedOnItems(list);
                            progressDialog.cancel();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.cancel();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    //Listner yang menangkap respon error
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the user request, a failure here tells the user the server is
                        // busy.
                        Toast.makeText(getApplicationContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                        progressDialog.cancel();
                    }
                }
        );
        requestActivity.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestDiaryToday.add(requestActivity);
    }

    @Override
    protected void onDestroy() {
        if (volleyQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still pending are not
            // processed after the activity is gone.
            volleyQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow acts exactly like the back button, returning to the previous
        // screen.
        onBackPressed();
        return true;
    }

    //membuat custom adapter
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;

        /**
         * The layout id goes to the superclass, but getView inflates row_activity_hitung_kalori
         * itself, so the id passed in is not used for drawing.
         */
        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> data) {
            super(context, textViewResourceId, data);
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View rowView = convertView;
            final ViewHolder viewHolder;
            // Because getItemViewType returns the position, a recycled convertView can only be one
            // built earlier for this same position.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_activity_hitung_kalori, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) rowView.findViewById(R.id.tv_makanan_nama);
                viewHolder.tanggal = (TextView) rowView.findViewById(R.id.tv_diary_tgl);
                viewHolder.jam = (TextView) rowView.findViewById(R.id.tv_diary_jam);
                viewHolder.userProfile = (ImageView) rowView.findViewById(R.id.imgUserProfile);
                viewHolder.namaUser = (TextView) rowView.findViewById(R.id.tv_nama_user);
                viewHolder.ll_row_makanan = (LinearLayout) rowView.findViewById(R.id.ll_row_makanan);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // Each call builds new formatters using the default locale. sdf reads the full
            // timestamp for the relative time, while sdfhari reads only the leading date and
            // ignores the time text, so cal holds midnight of that day for the "dd MMM yyyy"
            // label.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfhari = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat shortf = new SimpleDateFormat("dd MMM yyyy");
            Calendar cal = Calendar.getInstance();
            Date date = null;
            String formatDay = "";
            try {
                date = sdf.parse(dataActivity.get(position).get("diary_time"));
                cal.setTime(sdfhari.parse(dataActivity.get(position).get("diary_time")));
                // If parsing fails, formatDay stays empty and date may stay null, which leaves
                // both the date and time labels blank.
                formatDay = shortf.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final String final_tanggal = formatDay;
            // Gives an abbreviated "time ago" text measured against the current clock; the seconds
            // resolution lets very recent entries show seconds.
            final CharSequence final_jam = date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime(),
                    System.currentTimeMillis()
                    , DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
            );

            String tipenya;
            // Maps the diary type to a display label. "minum" and "kegiatan" fall to the default
            // label here, but the branch below gives them their own text whenever the manufacturer
            // is empty.
            switch (dataActivity.get(position).get("diary_jenis")) {
                case "breakfast":
                    tipenya = "Makan Pagi";
                    break;
                case "lunch":
                    tipenya = "Makan Siang";
                    break;
                case "dinner":
                    tipenya = "Makan Malam";
                    break;
                case "snack":
                    tipenya = "Snack";
                    break;
                case "sahur":
                    tipenya = "Sahur";
                    break;
                case "buka":
                    tipenya = "Buka";
                    break;
                default:
                    tipenya = "Tidak Terdefinisi";
                    break;
            }
            // A non-empty manufacturer takes precedence: the row then uses the brand wording
            // whatever the diary type is.
            if (!dataActivity.get(position).get("makanan_manufacturer").equals("")) {
                viewHolder.nama.setText("Menambahkan '" + dataActivity.get(position).get("makanan_nama") + "' dari Merk '" + dataActivity.get(position).get("makanan_manufacturer") + "' pada kategori " + tipenya);
            } else {
                switch (dataActivity.get(position).get("diary_jenis")) {
                    case "minum":
                        try {
                            // For water entries makanan_nama holds the amount in ml. Example:
                            // "250,4" becomes 250.4 and is shown as "Meminum 250 ml air". If the
                            // text cannot be parsed, the label is left unchanged.
                            viewHolder.nama.setText("Meminum " + String.format(Locale.ENGLISH, "%.0f", getDoubleFromString(dataActivity.get(position).get("makanan_nama"))) + " ml air");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "kegiatan":
                        viewHolder.nama.setText("Menambahkan kegiatan '" + dataActivity.get(position).get("makanan_nama") + "'");
                        break;
                    default:
                        viewHolder.nama.setText("Menambahkan '" + dataActivity.get(position).get("makanan_nama") + "' pada kategori " + tipenya);
                        break;
                }


            }
            viewHolder.namaUser.setText(dataActivity.get(position).get("user_nama"));
            viewHolder.tanggal.setText(final_tanggal);
            viewHolder.jam.setText(final_jam);
            // When image_name is "null" nothing is loaded, so the ImageView keeps whatever it
            // already shows. Otherwise the picture comes from the upload folder under the base
            // URL, cropped to a 400 by 400 square.
            if (!dataActivity.get(position).get("image_name").equals("null")) {
                Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataActivity.get(position).get("image_name"))
                        .resize(400, 400)
                        .centerCrop()
                        .into(viewHolder.userProfile);
            }

            // The listener is rebound on every call so that the captured position always matches
            // the row being shown.
            viewHolder.ll_row_makanan.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
                            intent.putExtra("emailnya", dataActivity.get(position).get("user_email"));
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    }
            );

            return rowView;
        }

        @Override
        public int getCount() {
            return dataActivity.size();
        }

        @Override
        public int getViewTypeCount() {

            // ListView needs at least one view type, so an empty list still reports 1 here.
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {

            // Gives each row its own view type, so row views are never reused across positions;
            // this pairs with getViewTypeCount returning the row count.
            return position;
        }

        /**
         * Holds the row's child views after the first lookup; it is stored as the row tag and read
         * back when that row view is reused.
         */
        private class ViewHolder {
            TextView nama;
            TextView tanggal;
            TextView jam;
            TextView namaUser;
            ImageView userProfile;
            LinearLayout ll_row_makanan;
        }

    }

    /**
     * Accepts either a comma or a dot as the decimal separator by turning commas into dots and
     * parsing with US rules. For example, "1,5" becomes 1.5. Text with no leading number throws
     * ParseException.
     */
    private double getDoubleFromString(String nilai_string) throws ParseException {
        return NumberFormat.getInstance(Locale.US).parse(nilai_string.replace(",", ".")).doubleValue();
    }
}
