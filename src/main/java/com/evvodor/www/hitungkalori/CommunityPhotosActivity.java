/*
 * Shows a grid of community photos fetched for one email address and lets the user open any photo
 * in a detail screen. onCreate reads the identity extras, decides whether to load a banner ad from
 * a stored preference, and sends a single Volley GET request. The response callback parses a JSON
 * array into photosCollection and binds ImageAdapter, which loads each thumbnail with Picasso.
 * Item clicks and onBackPressed both forward the same identity extras (emailnya, namanya, asal,
 * email_user) to the next screen, so every route out carries them along.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Convert2Diamond")
public class CommunityPhotosActivity extends AppCompatActivity {
    GridView gv;

    /**
     * Filled only by the response callback; the adapter and the click listener read this same list
     * object, so positions in the grid map straight to indexes here.
     */
    ArrayList<HashMap<String, String>> photosCollection;

    /**
     * Copied from the launching intent in onCreate and passed on unchanged to every activity
     * started from here; asal picks which screen onBackPressed returns to.
     */
    String emailnya, namanya, asal, email_user;

    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Overwritten in onCreate from SharedPreferences; ads are suppressed only when the stored
     * value equals "ya".
     */
    private String noAds = "tidak";
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;

    public CommunityPhotosActivity(){
        photosCollection = new ArrayList<>();
    }

    /**
     * Non-static inner class, so getString in getView resolves against the enclosing activity's
     * resources.
     */
    public class ImageAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> photonya;

        private final Context mContext;

        public ImageAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            photonya = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return photonya.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;

            // Reuses a recycled cell when the grid offers one and inflates a new cell only
            // otherwise, so scrolling does not inflate a view per position.
            if (convertView == null) {
                grid = LayoutInflater.from(mContext).inflate(R.layout.photos_community_layout, null);
            } else {
                grid = convertView;
            }

            ImageView imageView = (ImageView)grid.findViewById(R.id.ivPhotos);
            // Builds the image URL from the base URL resource, the fixed "/update/upload/" path
            // and the row's "imagenya" value; if loading fails, the launcher icon is shown
            // instead.
            Picasso.get()
                    .load(getString(R.string.urlupdate) + "/update/upload/" + photonya.get(position).get("imagenya"))
                    .error(R.mipmap.ic_launcher_round)
                    .into(imageView);

            return grid;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_photos);

        Intent myIntent = getIntent(); // gets the previously created intent

        emailnya = myIntent.getStringExtra("emailnya");
        namanya = myIntent.getStringExtra("namanya");
        asal = myIntent.getStringExtra("asal");
        email_user = myIntent.getStringExtra("email_user");

        // A missing extra falls back to "profile", so onBackPressed still has a value to compare
        // against.
        if (asal == null) asal = "profile";

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // When the key has never been saved, "tidak" is returned, so ads load by default.
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");

        adRequest = new AdRequest.Builder()
                .build();

        adView = findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);

        // The banner view stays hidden until onAdLoaded makes it visible, so a failed ad load
        // leaves no empty space; with ads off, the whole container is removed from the layout
        // instead.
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
            adContainer.setVisibility(View.GONE);
        }

        gv = findViewById(R.id.gridview);

        // The last argument makes the dialog non-cancelable, so only the success or error callback
        // can close it.
        final ProgressDialog loading = ProgressDialog.show(this,"Mengambil data dari server", "Harap Tunggu...",false,false);

        // A new queue is made for this one request; each callback stops it once it has run.
        final RequestQueue rq = Volley.newRequestQueue(getApplicationContext());

        String url = getString(R.string.urlupdate) + "/update/getPhotosByEmail.php?token=" + getString(R.string.token) + "&email=" + Uri.encode(emailnya) + "&email_user=" + Uri.encode(email_user) + "&type=0&jumlah=all";

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rq.stop();
                        try {
                            // An empty body means the user has no photos to list; after the toast,
                            // onBackPressed leaves the screen, and execution still reaches
                            // loading.cancel below.
                            if (response.equals("")){
                                Toast.makeText(getApplicationContext(), "Masih belum ada gambar selain Profile Picture", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            }
                            else {
                                JSONArray arr = new JSONArray(response);
                                // Every element must hold all seven keys; if any is missing,
                                // getString throws a JSONException. Rows added before that element
                                // stay in photosCollection, but the adapter is never set, so the
                                // grid stays empty.
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject json = arr.getJSONObject(i);
                                    HashMap<String, String> nilai = new HashMap<>();
                                    nilai.put("idnya", json.getString("image_id"));
                                    nilai.put("imagenya", json.getString("image_name"));
                                    nilai.put("image_desc", json.getString("image_desc"));
                                    nilai.put("image_added", json.getString("image_added"));
                                    nilai.put("image_view", json.getString("image_view"));
                                    nilai.put("image_votes", json.getString("image_votes"));
                                    nilai.put("user_like_id", json.getString("user_like_id"));

                                    photosCollection.add(nilai);
                                }

                                ArrayList<HashMap<String, String>> photonya;
                                // Only the reference is copied, so the adapter and
                                // photosCollection are the same list.
                                photonya = photosCollection;

                                ImageAdapter imageAdapter = new ImageAdapter(CommunityPhotosActivity.this, photonya);

                                gv.setAdapter(imageAdapter);

                                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                        Intent myIntent = new Intent(getApplicationContext(), CommunityPhotoDetailActivity.class);

                                        myIntent.putExtra("idnya", photosCollection.get(position).get("idnya"));
                                        myIntent.putExtra("imagenya", photosCollection.get(position).get("imagenya"));
                                        myIntent.putExtra("image_desc", photosCollection.get(position).get("image_desc"));
                                        myIntent.putExtra("image_added", photosCollection.get(position).get("image_added"));
                                        myIntent.putExtra("image_view", photosCollection.get(position).get("image_view"));
                                        myIntent.putExtra("image_votes", photosCollection.get(position).get("image_votes"));
                                        myIntent.putExtra("user_like_id", photosCollection.get(position).get("user_like_id"));
                                        myIntent.putExtra("namanya", namanya);
                                        myIntent.putExtra("emailnya", emailnya);
                                        myIntent.putExtra("asal", asal);
                                        myIntent.putExtra("email_user", email_user);

                                        startActivity(myIntent);
                                        // finish removes this grid from the back stack, so
                                        // returning from the detail screen does not come back
                                        // here.
                                        finish();
                                    }
                                });
                            }

                            loading.cancel();

                        } catch (JSONException e) {
                            loading.cancel();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error or timeout, the queue is stopped and the dialog is
                        // closed just as on success, and the user only gets a toast.
                        rq.stop();
                        loading.cancel();
                        Log.d("Error Volley", "Gagal mengambil data dari server !!");
                        Toast.makeText(getApplicationContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                });
        // Sets a 5000 ms initial timeout while keeping Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        if(asal.equals("profile")) {
            Intent a = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only this branch passes asal on; the two profile branches below build the same
            // intent to CommunityProfileActivity without it.
            a.putExtra("asal", asal);
            a.putExtra("emailnya", emailnya);
            a.putExtra("email_user", email_user);
            a.putExtra("namanya", namanya);
            // finish is called before startActivity, but the new activity is still launched
            // because the intent is already built and the call follows in the same method.
            finish();
            startActivity(a);
        }
        if(asal.equals("visit_profile")) {
            Intent a = new Intent(getApplicationContext(), CommunityProfileActivity.class);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a.putExtra("emailnya", emailnya);
            a.putExtra("email_user", email_user);
            a.putExtra("namanya", namanya);
            finish();
            startActivity(a);
        }
        if(asal.equals("visit_profile_det")) {
            Intent a = new Intent(getApplicationContext(), CommunityProfileActivity.class);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a.putExtra("emailnya", emailnya);
            a.putExtra("email_user", email_user);
            a.putExtra("namanya", namanya);
            finish();
            startActivity(a);
        }
    }
}
