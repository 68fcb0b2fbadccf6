/*
 * Fetches and lists recent diary activity for the user whose email arrives in the launching
 * intent, with an optional banner ad above the list. onCreate reads the intent extras and the ad
 * preference, then calls refreshData at startup, on a tap of the reload area and on
 * pull-to-refresh. refreshData sends a Volley GET, parses the JSON array into dataActivity and
 * binds a new CustomAdapter to the ListView. The adapter's getView turns each row map into a
 * sentence, a date, a relative time and Picasso-loaded images, and a row tap opens
 * CommunityProfileActivity. The shared requestQueue is created lazily and stopped in onDestroy,
 * and back navigation restarts CommunityMenuMainActivity with the same extras.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import java.net.URLEncoder;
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

public class CommunityFriendLastActivity extends AppCompatActivity {
    CustomAdapter customAdapter;
    private String emailnya;
    private String namanya;
    private String asal;
    private String textnya;
    private String email_user;
    /**
     * Each map holds the eight string keys copied from one JSON element. The list starts empty, so
     * getCount returns 0 until the first successful response.
     */
    ArrayList<HashMap<String, String>> dataActivity = new ArrayList<HashMap<String, String>>();
    LinearLayout llMuatUlang;
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Only the exact stored value "ya" suppresses ads; any other value, including this default,
     * lets refreshData load them.
     */
    private String noAds = "tidak";
    AdView adView;
    FrameLayout adContainer;
    AdRequest adRequest;;
    /**
     * Created on the first refreshData call and reused by every later refresh, so repeated reloads
     * share one queue; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_friend_last);
        Intent intent = getIntent();
        emailnya = intent.getStringExtra("emailnya");
        namanya = intent.getStringExtra("namanya");
        asal = intent.getStringExtra("asal");
        email_user = intent.getStringExtra("email_user");

        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Read once here, so a change to the stored preference takes effect only when the activity
        // is created again.
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");

        llMuatUlang = findViewById(R.id.llMuatUlang);
        llMuatUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        refreshData();

        SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        final SwipeRefreshLayout finalPullToRefresh = pullToRefresh;
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // This runs as soon as the request is queued, not when it finishes, so the swipe
                // spinner disappears at once and the progress dialog covers the wait.
                finalPullToRefresh.setRefreshing(false);
            }
        });
    }
    /**
     * Reloads the ad and the activity list; each call opens a non-cancelable progress dialog that
     * only the response or error callback below dismisses, so every call must reach one of them.
     */
    private void refreshData() {
        /*
         * LOAD ADS
         * */
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) this.findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);
        // The ad view is shown only from onAdLoaded, so a failed load leaves it in its layout
        // state; with ads off the whole container is hidden instead. Each refresh builds a new
        // AdRequest and sets the listener again.
        if (!noAds.equals("ya")){
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }
        /* END LOAD ADS*/



        final ProgressDialog pDialog = ProgressDialog.show(this, "Mengambil data dari Hitung Kalori", "Harap Tunggu...", false, false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue MyRequestQueue = requestQueue;
        // If building the URL throws, url stays empty and the request is still queued with it.
        String url="";

        try {
            url = getString(R.string.urlupdate) + "/update/getLastActivityByEmailUser.php?token=" + getString(R.string.token) + "&email_user="+ URLEncoder.encode(String.valueOf(email_user), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            //This code is executed if the server responds, whether or not the response contains data.
            //The String 'response' contains the server's response.
            @Override
            public void onResponse(String response) {

                try {
                    // A fresh list replaces the old one on every successfully parsed response. The
                    // adapter reads this field rather than its own items, so the field and the list
                    // handed to the adapter must stay the same object.
                    ArrayList<HashMap<String, String>> newData = new ArrayList<HashMap<String, String>>();
                    // The response must be a top-level JSON array; anything else throws
                    // JSONException, handled below by a toast while the previous list and adapter
                    // stay in place. getString throws if any of the eight keys is missing, so one
                    // malformed element rejects the whole response, and a JSON null value comes
                    // back as the text "null", which getView checks for.
                    JSONArray jarray = new JSONArray(response);

                    for (int i = 0; i < jarray.length(); i++) {
                        HashMap<String, String> al = new HashMap<String, String>();

                        JSONObject jsonObject = jarray.getJSONObject(i);
                        al.put("diary_time", jsonObject.getString("diary_time"));
                        al.put("diary_tgl", jsonObject.getString("diary_tgl"));
                        al.put("diary_jenis", jsonObject.getString("diary_jenis"));
                        al.put("user_nama", jsonObject.getString("user_nama"));
                        al.put("user_email", jsonObject.getString("user_email"));
                        al.put("image_name", jsonObject.getString("image_name"));
                        al.put("makanan_manufacturer",jsonObject.getString("makanan_manufacturer"));
                        al.put("makanan_nama",jsonObject.getString("makanan_nama"));

                        newData.add(al);
                    }

                    dataActivity = newData;
                    // A new adapter is built instead of notifying the old one, so getViewTypeCount
                    // is asked again and matches the size of the new list.
                    customAdapter = new CustomAdapter(CommunityFriendLastActivity.this, R.layout.row_activity_hitung_kalori, dataActivity);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setAdapter(customAdapter);
                    // Called after setAdapter so the height is measured from the new items.
                    UIUtils.setListViewHeightBasedOnItems(listView);

                    pDialog.cancel();

                } catch (JSONException e) {
                    e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    pDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure lands here, including a timeout once the retry policy gives
                // up; the previously shown list is left untouched.
                Toast.makeText(getApplicationContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                error.printStackTrace();
                pDialog.cancel();
            }
        });
        // Five seconds is the initial timeout per attempt; retry count and backoff multiplier are
        // Volley's defaults.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(MyStringRequest);

    }

    /**
     * Commas become dots before parsing with the US format, so "330,4" gives 330.4; an empty
     * string throws ParseException, which the caller catches.
     */
    private double getDoubleFromString(String jumlah) throws ParseException {
        jumlah = jumlah.replace(",", ".");
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        return nf.parse(jumlah).doubleValue();
    }

    /**
     * Reads the activity's dataActivity field in getCount and getView rather than the superclass's
     * stored items.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        public CustomAdapter(Context context, int resourceID, ArrayList<HashMap<String, String>> items) {
            super(context, resourceID, items);
            this.context = context;
        }

        @Override
        public int getViewTypeCount() {
            // menghitung jumlah layout (at least one: a ListView takes no adapter with none)
            return Math.max(1, getCount());
        }

        /**
         * Each position is its own view type, so with three items the types are 0, 1 and 2, all
         * within the 0 to count-1 range that getViewTypeCount allows, and a recycled row only ever
         * returns to the position it was built for.
         */
        @Override
        public int getItemViewType(int position) {
            // fungsi untuk return position item
            return position;
        }
        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated; it
         * is stored as the row's tag.
         */
        private class ViewHolder {
            TextView nama;
            TextView tanggal;
            TextView jam;
            ImageView userProfile;
            TextView namaUser;
            ImageView ivGambar;
            LinearLayout ll_row_makanan;
        }
        /**
         * Reassigned on every getView call; each call reads it only before returning, and the row
         * click listener does not use it.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_activity_hitung_kalori, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) row.findViewById(R.id.tv_makanan_nama);
                viewHolder.tanggal = (TextView) row.findViewById(R.id.tv_diary_tgl);
                viewHolder.jam = (TextView) row.findViewById(R.id.tv_diary_jam);
                viewHolder.userProfile = (ImageView) row.findViewById(R.id.imgUserProfile);
                viewHolder.namaUser = (TextView) row.findViewById(R.id.tv_nama_user);
                viewHolder.ll_row_makanan = (LinearLayout) row.findViewById(R.id.ll_row_makanan);
                viewHolder.ivGambar = (ImageView) row.findViewById(R.id.iv_gambar);
                row.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) row.getTag();
            }


            // Displaying values on the TextView in the ListView
            String tanggal="";
            // diary_time is parsed twice: the full pattern gives the instant for the relative
            // time, and the date-only pattern reads just the leading date part for the "dd MMM
            // yyyy" display text.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy");
            Date date1 = null;
            Calendar cal = Calendar.getInstance();

            // If parsing fails, tanggal stays empty and date1 may stay null, which leaves the
            // relative time empty too.
            try {
                date1 = ft.parse(dataActivity.get(position).get("diary_time"));
                cal.setTime(dt1.parse(dataActivity.get(position).get("diary_time")));

                tanggal = format1.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Yields abbreviated relative text in the device locale, measured from now with
            // one-second resolution.
            CharSequence relativeDateStr = date1 == null ? "" : DateUtils.getRelativeTimeSpanString(date1.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            String jenis = "";
            // Maps diary_jenis codes to display labels; any code not listed, such as "kegiatan" or
            // "minum", gets the default label, and those two are handled by the second switch
            // below when the manufacturer is empty.
            switch (dataActivity.get(position).get("diary_jenis")) {
                case "breakfast":
                    jenis = "Makan Pagi";
                    break;
                case "lunch":
                    jenis = "Makan Siang";
                    break;
                case "snack":
                    jenis = "Snack";
                    break;
                case "dinner":
                    jenis = "Makan Malam";
                    break;
                case "buka":
                    jenis = "Buka";
                    break;
                case "sahur":
                    jenis = "Sahur";
                    break;
                case "upload":
                    jenis = "Gambar";
                    break;
                default:
                    jenis = "Tidak Terdefinisi";
            }

            // A non-empty makanan_manufacturer marks either a branded food entry or an "upload"
            // entry, whose manufacturer field holds the image file name; an empty one falls
            // through to the type-based messages.
            if (!dataActivity.get(position).get("makanan_manufacturer").equals("")) {
                if (jenis.equals("Gambar")){
                    // For uploads, makanan_nama "0" selects the new-picture message and any other
                    // value the profile-picture message.
                    if (dataActivity.get(position).get("makanan_nama").equals("0")){
                        viewHolder.nama.setText("Menambahkan Gambar baru");
                    } else {
                        viewHolder.nama.setText("Menambahkan Profile Picture baru");
                    }
                    // The text "null" is how a JSON null arrives, so the image view is hidden
                    // rather than loading a missing file.
                    if (!dataActivity.get(position).get("makanan_manufacturer").equals("null")) {
                        Picasso.get()
                                .load(getString(R.string.urlupdate) + "/update/upload/" + dataActivity.get(position).get("makanan_manufacturer"))
                                .resize(250, 250)
                                .centerCrop()
                                .into(viewHolder.ivGambar);
                        viewHolder.ivGambar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivGambar.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.nama.setText("Menambahkan '" + dataActivity.get(position).get("makanan_nama") + "' dari Merk '" + dataActivity.get(position).get("makanan_manufacturer") + "' pada kategori " + jenis);
                }
            } else {
                switch (dataActivity.get(position).get("diary_jenis")) {
                    case "kegiatan":
                        viewHolder.nama.setText("Menambahkan kegiatan '" + dataActivity.get(position).get("makanan_nama") + "'");
                        break;
                    case "minum":
                        try {
                            // "%.0f" prints a whole number of millilitres, so "330,4" is shown as
                            // 330; on a parse failure the text is left as it was.
                            viewHolder.nama.setText("Meminum " + String.format(Locale.ENGLISH,"%.0f",getDoubleFromString(dataActivity.get(position).get("makanan_nama"))) + " ml air");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        viewHolder.nama.setText("Menambahkan '" + dataActivity.get(position).get("makanan_nama") + "' pada kategori " + jenis);
                }
            }
            viewHolder.namaUser.setText(dataActivity.get(position).get("user_nama"));
            viewHolder.tanggal.setText(tanggal);
            viewHolder.jam.setText(relativeDateStr);

            // When image_name is "null" no load happens and the profile ImageView keeps whatever
            // it last displayed.
            if (!dataActivity.get(position).get("image_name").equals("null")) {
                Picasso.get()
                        .load(getString(R.string.urlupdate) + "/update/upload/" + dataActivity.get(position).get("image_name"))
                        .resize(400, 400)
                        .centerCrop()
                        .into(viewHolder.userProfile);
            }
            // Set again on every getView call; the listener captures this position and reads
            // dataActivity when tapped, passing that row's user_email as emailnya and the viewer's
            // own email_user unchanged.
            viewHolder.ll_row_makanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = getContext(); // activity
                    Intent intent = new Intent(context, CommunityProfileActivity.class);
                    intent.putExtra("emailnya",dataActivity.get(position).get("user_email"));
                    intent.putExtra("email_user",email_user);
                    startActivity(intent);
                    // Called right after startActivity so the slide animations apply to this
                    // transition.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
            return row;
        }

        @Override
        public int getCount() {
            return dataActivity.size();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads that Volley.newRequestQueue started; the queue exists only
        // if refreshData ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: super is not called, and instead the menu activity
        // is started in a new task with the same four extras so it can rebuild its context, and
        // this activity is finished.
        Intent intent = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("asal", asal);
        intent.putExtra("emailnya", emailnya);
        intent.putExtra("email_user", email_user);
        intent.putExtra("namanya", namanya);
        finish();
        startActivity(intent);
    }
}
