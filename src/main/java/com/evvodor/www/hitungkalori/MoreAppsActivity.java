/*
 * Shows a list of other apps, each with an icon, name, rating and download button, filled from a
 * JSON array fetched over HTTP with Volley, and falls back to a built-in list of three apps when
 * the request fails or the reply can't be parsed. onCreate shows a progress dialog and queues one
 * GET request. The response or error listener then fills the shared dataMoreApps list, builds a
 * CustomAdapter over it and cancels the dialog. Each row is a map of string keys, and its "source"
 * value tells CustomAdapter whether the icon is a URL to load with Picasso or a drawable resource
 * name. onDestroy stops the queue.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsActivity extends ActionBarList {

    /**
     * Rows shared by the listeners and CustomAdapter; each map holds the keys icon, name, rate,
     * link1, link2 and source, and getView reads them by these exact names.
     */
    ArrayList<HashMap<String, String>> dataMoreApps = new ArrayList<HashMap<String, String>>();
    CustomAdapter adapter;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The last argument makes the dialog not cancelable by the user, so it stays up until one
        // of the listeners below calls cancel.
        final ProgressDialog dialog = ProgressDialog.show(this, "Mengambil data dari server", "Harap Tunggu...", false, false);

        // instantiate the RequestQueue
        queue = Volley.newRequestQueue(getApplicationContext());
        String surl = "";
        try {
            // Built from two string resources; if either lookup throws, the stack trace is printed
            // and surl keeps its initial value.
            surl = getString(R.string.urlupdate) + "/update/moreApps.php?"
                    + "token=" + getString(R.string.token);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, surl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // response from server
                            JSONArray array = new JSONArray(response);
                            // Each element must carry app_icon, app_name, app_rate, app_link1 and
                            // app_link2; getString throws JSONException on a missing key, which
                            // moves control to the catch below. A new adapter is set on every
                            // pass, so for a three-element array the adapter is rebuilt three
                            // times and ends up showing all three rows.
                            for (int i = 0; i < array.length(); i++) {
                                final HashMap<String, String> hm = new HashMap<String, String>();

                                JSONObject jsonObject = array.getJSONObject(i);
                                hm.put("icon", jsonObject.getString("app_icon"));
                                hm.put("name", jsonObject.getString("app_name"));
                                hm.put("rate", jsonObject.getString("app_rate"));
                                hm.put("link1", jsonObject.getString("app_link1"));
                                hm.put("link2", jsonObject.getString("app_link2"));
                                hm.put("source", "web"); // to differentiate if its from server or local

                                dataMoreApps.add(hm);
                                ListView lv = (ListView) findViewById(R.id.list);
                                adapter = new CustomAdapter(MoreAppsActivity.this, R.layout.tampil_search_nama, dataMoreApps);
                                setListAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            dialog.cancel();
                        } catch (JSONException e) {
                            // Rows parsed before the failing element are dropped, so only the
                            // built-in rows are shown.
                            e.printStackTrace();
                            // Toast
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            // pakai data dari lokal
                            dataMoreApps.clear();
                            // Fills the list with the three built-in apps and shows them through a
                            // fresh adapter, the same adapter steps the error listener takes.
                            isiMoreApps();
                            ListView lv = (ListView) findViewById(R.id.list);
                            adapter = new CustomAdapter(MoreAppsActivity.this, R.layout.tampil_search_nama, dataMoreApps);
                            setListAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // hide the progress dialog
                            dialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs when Volley gives up after the single retry allowed by the policy set
                // below, whose backoff multiplier of 1.0 doubles the timeout for that retry; the
                // built-in rows are appended and shown.
                Log.d("Error Volley","Gagal mengambil data dari server !!");
                error.printStackTrace();

                // hide the progress dialog
                dialog.cancel();

                // pakai data dari lokal
                isiMoreApps();
                ListView lv = (ListView) findViewById(R.id.list);
                adapter = new CustomAdapter(MoreAppsActivity.this, R.layout.tampil_search_nama, dataMoreApps);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        // added retrypolicy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1.0F));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stopping the queue halts its dispatcher threads, so the request is no longer
            // processed once the activity is gone.
            queue.stop();
        }
        super.onDestroy();
    }

    // isi applist sendiri
    private void isiMoreApps(){

        // Appends, without clearing, three fixed rows marked source local; their icon values are
        // drawable resource names that getView resolves with getIdentifier, and each first link
        // uses the market scheme with a web page as the second link.
        final HashMap<String, String> hm1 = new HashMap<String, String>();
        hm1.put("icon","logo_efaktur_kecil");
        hm1.put("name","Efaktur Scanner");
        hm1.put("rate","4.3 Stars");
        hm1.put("link1","market://details?id=com.evvodor.www.efakturscanner");
        hm1.put("link2","https://play.google.com/store/apps/details?id=com.evvodor.www.efakturscanner");
        hm1.put("source","local"); // to differentiate if its from server or local
        dataMoreApps.add(hm1);

        final HashMap<String, String> hm2 = new HashMap<String, String>();
        hm2.put("icon","logo_efaktur_pro_kecil");
        hm2.put("name","Efaktur Scanner Pro");
        hm2.put("rate","4.8 Stars");
        hm2.put("link1","market://details?id=com.evvodor.www.efakturscannerpro");
        hm2.put("link2","https://play.google.com/store/apps/details?id=com.evvodor.www.efakturscannerpro");
        hm2.put("source","local"); // to differentiate if its from server or local
        dataMoreApps.add(hm2);

        final HashMap<String, String> hm3 = new HashMap<String, String>();
        hm3.put("icon","resep_diet_hi_res");
        hm3.put("name","Resep Diet");
        hm3.put("rate","4.8 Stars");
        hm3.put("link1","market://details?id=com.evvodor.www.resepdiet");
        hm3.put("link2","https://play.google.com/store/apps/details?id=com.evvodor.www.resepdiet");
        hm3.put("source","local"); // to differentiate if its from server or local
        dataMoreApps.add(hm3);
    }

    /**
     * Array adapter whose count comes from the dataMoreApps field rather than from the list passed
     * to the constructor; here both are the same list.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        /**
         * Holds the row bound most recently; getView overwrites it on each call, so it is only
         * meaningful inside that call.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int resourceId, ArrayList<HashMap<String, String>> apps) {
            super(context, resourceId, apps);
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataMoreApps.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, and with getViewTypeCount equal to the row
            // count, ListView recycles a row view only into the same position; with three rows the
            // types are 0, 1 and 2.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A new row is inflated and its widgets cached in a ViewHolder tag; a recycled view
            // already carries that tag.
            if (view == null) {
                //view for row item
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.tampil_more_apps, parent, false);

                //setup viewholder untuk performa
                viewHolder = new ViewHolder();

                //isi viewholder dari widget yang dibutuhkan
                viewHolder.app_icon1 = (ImageView) view.findViewById(R.id.app_icon1);
                viewHolder.app_name1 = (TextView) view.findViewById(R.id.app_name1);
                viewHolder.app_rate1 = (TextView) view.findViewById(R.id.app_rate1);
                viewHolder.btnDownload1 = (Button) view.findViewById(R.id.btnDownload1);

                //set viewholder ke view
                view.setTag(viewHolder);
            } else {
                //ambil view holder yang sudah ada
                viewHolder = (ViewHolder) view.getTag();
            }
            //isi nilai berdasarkan posisi
            if(dataMoreApps.get(position).get("source").toString().equals("web")) { // kalau berasal dari server
                // Server rows hold an icon URL; NO_CACHE makes Picasso skip its memory cache
                // lookup, so the image is not served from memory when the row is bound again.
                Picasso.get().load(dataMoreApps.get(position).get("icon").toString())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(viewHolder.app_icon1);
            } else{
                // Local rows name a drawable, e.g. resep_diet_hi_res; getIdentifier looks that
                // name up in this package and returns 0 when no such drawable exists.
                viewHolder.app_icon1.setImageResource(getResources().getIdentifier(dataMoreApps.get(position).get("icon").toString(), "drawable", getPackageName()));
            }
            viewHolder.app_name1.setText(dataMoreApps.get(position).get("name").toString());
            viewHolder.app_rate1.setText(dataMoreApps.get(position).get("rate").toString());

            // download
            viewHolder.btnDownload1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Tries the first link; if no installed activity can handle it,
                        // ActivityNotFoundException leads to the second link. position is final,
                        // so the listener reads the row it was bound for.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(dataMoreApps.get(position).get("link1").toString())));

                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(dataMoreApps.get(position).get("link2").toString())));

                    }

                }
            });

            return view;
        }

        /**
         * Caches the four widgets of a row so a recycled view skips findViewById.
         */
        private class ViewHolder {
            ImageView app_icon1;
            TextView app_name1;
            TextView app_rate1;
            Button btnDownload1;
        }
    }
}
