/*
 * Shows the drink-history rows stored for one day and lets the user delete them one at a time.
 * onCreate reads the "datenya" extra in "d MMMM yyyy" form and converts it to dd/MM/yyyy to query
 * MakananRepo. If the day has no rows, it shows a toast and goes to MinumActivity instead.
 * Otherwise CustomAdapter binds the rows to a ListView, and each row's popup menu leads to a
 * confirmation dialog. Confirming deletes the row locally, sends a GET with proses=hapus to the
 * server and removes the row from the list. Back, up, and deleting the last row all start
 * MinumActivity with the same date and showBottomNav extras, then finish.
 */
package com.evvodor.www.hitungkalori;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class HistoryMinumActivity extends AppCompatActivity {

    //ads
    AdView adView;
    AdRequest adRequest;
    FrameLayout adContainer;
    //list
    ArrayList<HashMap<String, String>> dataMinum = new ArrayList<HashMap<String, String>>();
    /**
     * Date in dd/MM/yyyy form, used for the repository query and the empty-day toast; it stays
     * null if the extra can't be parsed.
     */
    String dateTerpilih;
    /**
     * Raw extra as received ("d MMMM yyyy"); it is forwarded unchanged to MinumActivity and parsed
     * again when a row is deleted.
     */
    String tanggalTerpilih;
    /**
     * The initial "tidak" is replaced in onCreate by getStringExtra, which yields null when the
     * extra is absent; the value is only passed on, never read here.
     */
    String showBottomNav = "tidak";
    /**
     * Only the exact value "ya" hides the ads; anything else, including the default, shows them.
     */
    private String noAds="tidak";
    /**
     * Sent as the uuid parameter of the delete request; null when the preference was never stored.
     */
    private String uniqueID = "";
    //Database
    MakananRepo makananRepo;
    CustomAdapter adapter;
    //pref
    public static final String PREFS_NAME="HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS="noads";
    public static final String PREF_UNIQUE_ID="PREF_UNIQUE_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_minum);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sp = getSharedPreferences(PREFS_NAME,  0);
        noAds = sp.getString(PREFS_KEY_NOADS,  "tidak");
        uniqueID = sp.getString(PREF_UNIQUE_ID,  null);
        adRequest = new AdRequest.Builder().build();
        adView = (AdView)findViewById(R.id.adsView);
        adContainer = findViewById(R.id.memory_ads_container);
        // The AdView becomes visible only after an ad actually loads, so a failed load leaves it
        // in its layout-defined visibility.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        else{
            // With ads disabled, the whole container is removed from layout, not just the AdView.
            adContainer.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        tanggalTerpilih  = intent.getStringExtra("datenya");
        showBottomNav = intent.getStringExtra("showBottomNav");
        Calendar calCari = Calendar.getInstance();
        try {
            // Parsing uses English month names regardless of device locale, so a day, full month
            // name and year becomes a zero-padded dd/MM/yyyy string.
            SimpleDateFormat input = new SimpleDateFormat("d MMMM yyyy", Locale.US);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            calCari.setTime(input.parse(tanggalTerpilih));
            dateTerpilih = output.format(calCari.getTime());
        } catch(Exception e) {
            e.printStackTrace();
        }
        makananRepo = new MakananRepo(getApplicationContext());
        dataMinum = makananRepo.getMinumHistoryByDate(dateTerpilih);
        // An empty day never sets up the ListView; the activity hands over to MinumActivity with
        // the same extras and finishes at once.
        if(dataMinum.size()==0){
            Toast.makeText(getApplicationContext(),"Belum ada history untuk tanggal "+dateTerpilih+" !",Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(),MinumActivity.class);
            i.putExtra("datenya",tanggalTerpilih);
            i.putExtra("showBottomNav",showBottomNav);
            startActivity(i);
            finish();
        }
        else{
            // The adapter is built over the same list object as dataMinum, so removals through the
            // adapter are seen by getCount and by the size check after a delete.
            adapter = new CustomAdapter(HistoryMinumActivity.this, R.layout.row_history_minum, dataMinum);
            ListView lv = (ListView) findViewById(R.id.list);
            lv.setAdapter(adapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar up arrow reuses the back behaviour, so both exits land on MinumActivity for
        // the same date.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop the stack; it starts a fresh MinumActivity with the current
        // date and showBottomNav extras, then finishes this one.
        Intent i;
        i= new Intent(getApplicationContext(),MinumActivity.class);
        i.putExtra("datenya", tanggalTerpilih);
        i.putExtra("showBottomNav", showBottomNav);
        startActivity(i);
        finish();
    }

    /**
     * Each row map supplies "time" and "value" for display and "id" for deletion; rows are read
     * straight from dataMinum by position.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        HashMap<String,String> defaultPilihan;
        /**
         * Evaluated at adapter construction; Integer.valueOf throws if the repository's default
         * size has no numeric "ukuran_id".
         */
        int selectedPosition = Integer.valueOf((defaultPilihan=makananRepo.getUkuranDefault()).get("ukuran_id"));

        public CustomAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data) {
            super(context, layoutResourceId,data);
            this.context = context;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            final ViewHolder viewHolder;
            // A fresh row is inflated once and its views are cached in a ViewHolder stored in the
            // tag; a recycled row reuses that holder.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.row_history_minum, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.jam = (TextView)v.findViewById(R.id.tv_jam_minum);
                viewHolder.ukuran = (TextView)v.findViewById(R.id.tv_ukuran_minum);
                viewHolder.option = (TextView)v.findViewById(R.id.textViewOptions);
                viewHolder.llHistoryMinum = (LinearLayout)v.findViewById(R.id.ll_row_history_minum);
                v.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder)v.getTag();
            }
            viewHolder.jam.setText(dataMinum.get(position).get("time"));
            // A "value" of 250 is shown as " + 250 ml".
            viewHolder.ukuran.setText(" + "+(dataMinum.get(position).get("value"))+" ml");
            // The click listener is replaced on every bind, so the popup and dialog act on the
            // position this view currently shows.
            viewHolder.option.setOnClickListener(new View.OnClickListener(){
                @Override public void onClick(View anchor) {     PopupMenu popup = new PopupMenu(context, anchor);
                    popup.inflate(R.menu.menu_delete_minum);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only the delete item opens the confirmation dialog; the handler
                            // returns false whether or not it matched.
                            if(item.getItemId() == R.id.delete_minum){
                                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryMinumActivity.this);

                                builder.setTitle("Hapus History Minum");
                                builder.setMessage("Apakah anda yakin akan menghapus history minum baris ini ?");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // The local row is deleted first, by the numeric "id" of
                                        // the row at the bound position, before any network work.
                                        makananRepo.hapusMinum(Integer.valueOf(dataMinum.get(position).get("id")));
                                        String url = "";
                                        String minumDate = "";
                                        try {
                                            // The server expects yyyy-MM-dd, so the raw date is
                                            // parsed again here; on failure minumDate stays an
                                            // empty string.
                                            Calendar calCari = Calendar.getInstance();
                                            SimpleDateFormat input = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            calCari.setTime(input.parse(tanggalTerpilih));
                                            minumDate = output.format(calCari.getTime());
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        RequestQueue requestQueue = ApplicationClass.getRequestQueue(HistoryMinumActivity.this);
                                        try{
                                            // The uuid, date, time and amount are each URL-encoded
                                            // as UTF-8, while the token resource is appended as
                                            // is. If encoding throws, url stays "".
                                            url = getString(R.string.urlupdate)+"/update/updateMinum.php?uuid="+
                                                    URLEncoder.encode(uniqueID, "UTF-8")+"&minumTgl="+URLEncoder.encode(minumDate, "UTF-8")+
                                                    "&minumTime="+URLEncoder.encode(dataMinum.get(position).get("time"), "UTF-8")+
                                                    "&jumlah="+URLEncoder.encode(dataMinum.get(position).get("value"), "UTF-8")+
                                                    "&proses=hapus&token="+getString(R.string.token);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // The response body is ignored, and a failure is only
                                        // logged; the local deletion above is not undone either
                                        // way.
                                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) { }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error Volley", "update minum diary gagal dilakukan !!");
                                                error.printStackTrace();
                                            }
                                        });

                                        // Default timeout, one retry and a backoff multiplier of
                                        // 1.0, so a failed request is sent at most twice.
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
                                        // The request runs asynchronously; the list update below
                                        // does not wait for it.
                                        requestQueue.add(stringRequest);
                                        // Removing through the adapter also shrinks dataMinum,
                                        // because the adapter holds that list; the row removed is
                                        // the one at the position captured at bind time.
                                        adapter.remove(adapter.getItem(position));
                                        adapter.notifyDataSetChanged();
                                        // After the last row is removed, the activity leaves
                                        // through onBackPressed to MinumActivity for the same
                                        // date.
                                        if(dataMinum.size()==0) {
                                            Toast.makeText(getApplicationContext(),"Histori minum untuk tanggal ini berhasil dihapus semua !!",Toast.LENGTH_SHORT).show();
                                            onBackPressed();
                                        }
                                        else{
                                            Toast.makeText(getApplicationContext(),"Histori minum berhasil dihapus !!",Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel only closes the dialog; nothing is deleted
                                        // locally or on the server.
                                        dialog.cancel();
                                    }

                                });

                                builder.show();

                            }
                            return false;
                        }
                    });
                    popup.show();//showing popup menu
                }
            });
            return v;
        }

        /**
         * Cached per inflated row through setTag, so findViewById runs once per row view.
         */
        private class ViewHolder {
            TextView jam,ukuran;
            RadioButton rgUkuran;
            LinearLayout llHistoryMinum;
            TextView option;
        }
        @Override
        public int getViewTypeCount() {
            // The type count equals the row count and each position is its own type, so ListView
            // only reuses a row view for the same position it was built for.
            return getCount();
        }
        @Override
        public int getCount() {
            // The count comes from dataMinum directly; that is the same list the adapter removes
            // from.
            return dataMinum.size();
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }


}
