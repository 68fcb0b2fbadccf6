/*
 * Shows the user's community notifications (follow requests, accepted follows, likes and comments)
 * as a list loaded from the server with Volley. onCreateView reads the user's email and name from
 * the arguments, uses shared preferences to decide whether to load a banner ad, starts a shimmer
 * placeholder and sends a GET for the message list. The reply is parsed into maps in dataMessage,
 * given "new" and "read" header flags, bound to a ListView through CustomAdapter, and followed by
 * a second GET to updatePesanByUser.php whose reply is ignored. CustomAdapter reads dataMessage
 * directly and renders each row by its pesan_action. A tap on a row opens a photo detail or
 * profile screen, and an accept-follow request is sent from a confirmation dialog, after which the
 * row is refreshed. animateReplaceSkeleton swaps the placeholder for the results once the list
 * request ends.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CommunityMessageFragment extends Fragment {

    /**
     * Ad views are looked up in onCreateView; the ad is requested only when the no-ads preference
     * is not "ya", and adView is made visible only after its listener reports a loaded ad.
     */
    AdRequest adRequest;
    AdView adView;
    FrameLayout adContainer;
    ShimmerFrameLayout shimmerContainer;

    /**
     * Overwritten from the preference in onCreateView; only the exact value "ya" turns ads off, so
     * any other stored text, including the default "tidak", keeps them on.
     */
    private String noAds = "tidak";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Both default to empty when the fragment has no arguments; the email goes into every server
     * URL and both values are forwarded as extras when a row is tapped.
     */
    private String email_user = "";
    private String namanya = "";

    LinearLayout ll_community_message_load;
    LinearLayout ll_community_message_finish;
    /**
     * The same list object is handed to CustomAdapter, and the adapter's getCount and getView read
     * this field rather than the adapter's own copy, so row data and the count stay in step only
     * while the field points at that list.
     */
    ArrayList<HashMap<String, String>> dataMessage = new ArrayList<>();
    CustomAdapter customAdapter;

    /**
     * Once-only flags for the header labels: the first unread row gets the "new" label and the
     * first read row gets the "read" label. They are fields, not locals, so a repeated parse on
     * the same instance would find them already true and label no row.
     */
    Boolean baru = false;
    Boolean read = false;

    public CommunityMessageFragment() {
        // Required empty public constructor
    }


    /**
     * Casts the host activity to CommunityMenuMainActivity before anything else, so this fragment
     * can only be hosted by that activity; any other host throws ClassCastException. The view is
     * returned at once, and the list is filled later from the Volley callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((CommunityMenuMainActivity)getActivity()).setBacaPesan();

        View view = inflater.inflate(R.layout.fragment_community_message, container, false);
        Bundle bundle = getArguments();
        if(bundle != null) {
            email_user = bundle.getString("emailnya", "");
            namanya = bundle.getString("namanya", "");
        }

        // Mode 0 is Context.MODE_PRIVATE; the "noads" key is read as a string, not as a boolean.
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, 0);
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");

        adRequest = new AdRequest.Builder().build();
        adView = view.findViewById(R.id.adsView);
        adContainer = (FrameLayout) view.findViewById(R.id.memory_ads_container);

        ll_community_message_load = (LinearLayout) view.findViewById(R.id.ll_community_message_load);
        ll_community_message_finish = (LinearLayout) view.findViewById(R.id.ll_community_message_finish);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        // The shimmer keeps running until animateReplaceSkeleton is called from one of the request
        // callbacks.
        shimmerContainer.startShimmer();

        // With ads off, the whole container is hidden so it takes no space; with ads on, adView
        // stays hidden until onAdLoaded fires.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // hapus kontainer
            adContainer.setVisibility(View.GONE);
        }

        RequestQueue requestQueue = ApplicationClass.getRequestQueue(getContext());
        String url = "";

        try {
            // The email is percent-encoded with Uri.encode so characters such as '+' and '@'
            // survive in the query. If building the string throws, url stays empty and the request
            // is still queued with it.
            url = getString(R.string.urlupdate)+"/update/getListPesanUser.php?token=" + getString(R.string.token) + "&email_user="+ Uri.encode(email_user);

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dataMessage = new ArrayList<HashMap<String, String>>();
                    // The server sends the literal text "null" when there are no messages; in that
                    // case no adapter is set and the placeholder is still replaced, which leaves
                    // an empty result area.
                    if(!response.equals("null")) {
                        JSONArray jArray = new JSONArray(response);
                        for (int i = 0; i < jArray.length(); i++) {
                            // Every key below is read with getString, so a missing field throws
                            // JSONException, and the catch then shows a toast with the error
                            // message and still reveals the result area.
                            HashMap<String, String> data = new HashMap<String, String>();
                            JSONObject json = jArray.getJSONObject(i);
                            data.put("image_name", json.getString("image_name"));
                            data.put("user_nama", json.getString("user_nama"));
                            data.put("pesan_email_user", json.getString("pesan_email_user"));
                            data.put("pesan_email_from", json.getString("pesan_email_from"));
                            data.put("pesan_action", json.getString("pesan_action"));
                            data.put("pesan_read", json.getString("pesan_read"));
                            data.put("pesan_object", json.getString("pesan_object"));
                            data.put("pesan_text", json.getString("pesan_text"));
                            data.put("image_id", json.getString("image_id"));
                            data.put("image_desc", json.getString("image_desc"));
                            data.put("image_added", json.getString("image_added"));
                            data.put("image_view", json.getString("image_view"));
                            data.put("image_votes", json.getString("image_votes"));
                            data.put("user_like_id", json.getString("user_like_id"));

                            // Label assignment depends on the server's order. Example with
                            // pesan_read values 0, 0, 1, 1: row 0 gets new=1/read=0, row 1 gets
                            // 0/0, row 2 gets 0/1 and row 3 gets 0/0. A pesan_read value other
                            // than "0" or "1" leaves both label keys unset.
                            if(json.getString("pesan_read").equals("0")){
                                //untuk label baru
                                if(!baru){
                                    //label baru
                                    data.put("pesan_baru_label", "1");
                                    data.put("pesan_baca_label", "0");
                                    baru = true;
                                } else {
                                    data.put("pesan_baru_label", "0");
                                    data.put("pesan_baca_label", "0");
                                }
                            }
                            if(json.getString("pesan_read").equals("1")){
                                //untuk label baca
                                if(!read) {
                                    //label baca

                                    data.put("pesan_baru_label", "0");
                                    data.put("pesan_baca_label", "1");
                                    read = true;
                                }else{
                                    data.put("pesan_baru_label", "0");
                                    data.put("pesan_baca_label", "0");
                                }
                            }

                            data.put("pesan_date", json.getString("pesan_date"));
                            dataMessage.add(data);

                        }

                        // The adapter is built and the follow-up request sent only while the
                        // fragment is attached, because getContext and getString need a host.
                        if(isAdded()) {
                            // resset data
                            customAdapter = new CustomAdapter(getContext(), R.layout.row_community_message, dataMessage);

                            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getContext());
                            String url = "";
                            try {
                                url = getString(R.string.urlupdate)+"/update/updatePesanByUser.php?token=" + getString(R.string.token) + "&email_user="+ Uri.encode(email_user);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The listener is empty: nothing on screen depends on this request's
                            // reply.
                            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(getContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                                    error.printStackTrace();

                                }
                            });
                            // Timeout of 2000 ms with one retry and a backoff multiplier of 1.0,
                            // so the retry also waits 2000 ms before giving up.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1.0f));
                            requestQueue.add(stringRequest);
                        }
                        // Runs whether or not the fragment is attached; when it is not,
                        // customAdapter keeps whatever value it had before, possibly null.
                        ListView listView = view.findViewById(R.id.list);
                        listView.setAdapter(customAdapter);
                        UIUtils.setListViewHeightBasedOnItems(listView);
                    }

                    // Reached for both a parsed list and the "null" reply, so the skeleton is
                    // always replaced after a successful HTTP response.
                    animateReplaceSkeleton();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    animateReplaceSkeleton();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The attachment check avoids a toast without a context after the user has left;
                // the stack trace is printed either way.
                if(isAdded()) {
                    Toast.makeText(getContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                    animateReplaceSkeleton();
                }
                error.printStackTrace();

            }
        });
        // Volley's DefaultRetryPolicy: 5000 ms timeout, one retry, multiplier 1.0, so at most two
        // attempts of 5000 ms each.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(stringRequest);

        return view;
    }

    /**
     * Adapter over the fragment's dataMessage; every callback it creates captures the row position
     * and looks the row's map up again when it fires.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        /**
         * A single holder shared by the adapter and reassigned on each getView call; listeners
         * never read it later, so the shared field does not mix up rows.
         */
        CustomAdapter.ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> item) {
            super(context, textViewResourceId, item);
            this.context = context;
        }

        /**
         * Gives every position its own view type (count at least 1, since ListView rejects zero
         * types), so a recycled view is only reused for the same position. This matters because
         * some cases set ivPhotos to VISIBLE or btnTerimaFollow to GONE and never reset them; a
         * shared view type would carry those states into other rows.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Returns a view that displays the data at the specified position in
         * the data set.
         *
         * @param position    The position of the item within the adapter's data set of
         *                    the item whose view we want.
         * @param convertView The old view to reuse, if possible. Note: You should check
         *                    that this view is non-null and of an appropriate type before
         *                    using. If it is not possible to convert this view to display
         *                    the correct data, this method can create a new view.
         *                    Heterogeneous lists can specify their number of view types, so
         *                    that this View is always of the right type (see
         *                    {@link #getViewTypeCount()} and
         *                    {@link #getItemViewType(int)}).
         * @param parent      The parent that this view will eventually be attached to
         * @return A view corresponding to the data at the specified position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.row_community_message, parent, false);
                viewHolder = new CustomAdapter.ViewHolder();

                viewHolder.userProfile = (ImageView) view.findViewById(R.id.imgUserProfile);
                viewHolder.ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
                viewHolder.pesannya = (TextView) view.findViewById(R.id.tv_isi_message);
                viewHolder.tvBaru = (TextView) view.findViewById(R.id.tvBaru);
                viewHolder.tvSudahDibaca = (TextView) view.findViewById(R.id.tvSudahDibaca);

                viewHolder.ll_row_makanan = (LinearLayout) view.findViewById(R.id.ll_row_makanan);

                viewHolder.btnTerimaFollow = (Button) view.findViewById(R.id.btnTerimaFollow);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (CustomAdapter.ViewHolder) view.getTag();
            }

            // Dates are parsed in the device's default time zone with second precision. On a
            // ParseException dt stays null and is dereferenced below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt = null;
            try {
                dt = simpleDateFormat.parse(dataMessage.get(position).get("pesan_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //logic baru
            if((dataMessage.get(position).get("pesan_baru_label")).equals("1")){
                viewHolder.tvBaru.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvBaru.setVisibility(View.GONE);
            }
            //logic sudah dibaca
            if((dataMessage.get(position).get("pesan_baca_label")).equals("1")){
                viewHolder.tvSudahDibaca.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvSudahDibaca.setVisibility(View.GONE);
            }
            // Example: a message parsed as 90 seconds before now gives a difference of 90,000 ms
            // and the suffix text "1mnt".
            long tgl_preview = dt.getTime();
            long now = System.currentTimeMillis();
            String ago = convertLongDateToAgoString(tgl_preview, now);

            String pesan_action = dataMessage.get(position).get("pesan_action");

            // Only the five listed actions set the message text and images; a row with any other
            // action keeps the layout's defaults and an empty message view.
            switch (pesan_action) {

                case "follow":
                    String pesan = "<b>" + dataMessage.get(position).get("user_nama") +"</b> meminta persetujuan Follow. <small>" + ago + "</small >";

                    viewHolder.pesannya.setText(Html.fromHtml(pesan));

                    // Avatar uploads are skipped when image_name is the literal text "null",
                    // leaving the layout's default image; loads are resized to 400x400 and
                    // center-cropped.
                    if (!dataMessage.get(position).get("image_name").equals("null")) {
                        Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("image_name")).resize(400, 400).centerCrop().into(viewHolder.userProfile);
                    }

                    // For follow rows pesan_object holds a state, not a file name: "accept" hides
                    // the accept button. That value is also written locally after a successful
                    // accept, so notifyDataSetChanged hides the button without a reload.
                    if (dataMessage.get(position).get("pesan_object").equals("accept")) {
                        viewHolder.btnTerimaFollow.setVisibility(View.GONE);
                    }
                    break;

                case "accept_follow":
                    String pesan2 = "<b>" + dataMessage.get(position).get("user_nama") +"</b> menerima persetujuan Follow kamu. <small>" + ago + "</small >";

                    viewHolder.pesannya.setText(Html.fromHtml(pesan2));

                    if (!dataMessage.get(position).get("image_name").equals("null")) {
                        Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("image_name")).resize(400, 400).centerCrop().into(viewHolder.userProfile);
                    }

                    viewHolder.btnTerimaFollow.setVisibility(View.GONE);

                    break;

                case "like":
                    String pesan3 = "<b>" + dataMessage.get(position).get("user_nama") +"</b> menyukai gambar yang kamu post. <small>" + ago + "</small >";

                    viewHolder.pesannya.setText(Html.fromHtml(pesan3));
                    if (!dataMessage.get(position).get("image_name").equals("null")) {
                        Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("image_name")).resize(400, 400).centerCrop().into(viewHolder.userProfile);
                    }

                    viewHolder.btnTerimaFollow.setVisibility(View.GONE);
                    viewHolder.ivPhotos.setVisibility(View.VISIBLE);
                    // In like and comment rows pesan_object is the file name of the liked or
                    // commented photo, loaded from the same upload path as the avatar.
                    Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("pesan_object")).resize(400, 400).centerCrop().into(viewHolder.ivPhotos);

                    break;

                case "komentar":
                    String pesan4 = "<b>" + dataMessage.get(position).get("user_nama") +"</b> memberikan komentar '"+dataMessage.get(position).get("pesan_text")+"'. <small>" + ago + "</small >";

                    viewHolder.pesannya.setText(Html.fromHtml(pesan4));
                    if (!dataMessage.get(position).get("image_name").equals("null")) {
                        Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("image_name")).resize(400, 400).centerCrop().into(viewHolder.userProfile);
                    }

                    viewHolder.btnTerimaFollow.setVisibility(View.GONE);
                    viewHolder.ivPhotos.setVisibility(View.VISIBLE);
                    Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("pesan_object")).resize(400, 400).centerCrop().into(viewHolder.ivPhotos);

                    break;

                case "ikut_komentar":
                    String pesan5 = "<b>" + dataMessage.get(position).get("user_nama") +"</b> memberikan komentar '"+dataMessage.get(position).get("pesan_text")+"' atas gambar yang kamu beri komentar. <small>" + ago + "</small >";

                    viewHolder.pesannya.setText(Html.fromHtml(pesan5));
                    if (!dataMessage.get(position).get("image_name").equals("null")) {
                        Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("image_name")).resize(400, 400).centerCrop().into(viewHolder.userProfile);
                    }

                    viewHolder.btnTerimaFollow.setVisibility(View.GONE);
                    viewHolder.ivPhotos.setVisibility(View.VISIBLE);
                    Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataMessage.get(position).get("pesan_object")).resize(400, 400).centerCrop().into(viewHolder.ivPhotos);
                    break;

            }

            // Like, comment and follow-up-comment rows open the photo detail screen with the
            // photo's data and then finish the host activity. All other actions open the sender's
            // profile with a slide animation and keep the host activity on the back stack.
            viewHolder.ll_row_makanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(        (dataMessage.get(position).get("pesan_action")).equals("like")     ||
                            (dataMessage.get(position).get("pesan_action")).equals("komentar") ||
                            (dataMessage.get(position).get("pesan_action")).equals("ikut_komentar") ){

                            Intent act = new Intent(getContext(), CommunityPhotoDetailActivity.class);
                            act.putExtra("idnya", dataMessage.get(position).get("image_id"));
                            act.putExtra("imagenya", dataMessage.get(position).get("pesan_object"));
                            act.putExtra("image_desc",dataMessage.get(position).get("image_desc"));
                            act.putExtra("image_added",dataMessage.get(position).get("image_added"));
                            act.putExtra("image_view",dataMessage.get(position).get("image_view"));
                            act.putExtra("image_votes",dataMessage.get(position).get("image_votes"));
                            act.putExtra("user_like_id",dataMessage.get(position).get("user_like_id"));
                            act.putExtra("emailnya", dataMessage.get(position).get("pesan_email_from"));
                            // "asal" marks the detail screen's caller as this message list.
                            act.putExtra("asal", "pesan_user");
                            act.putExtra("email_user", email_user);
                            act.putExtra("namanya", namanya);
                            startActivity(act);

                            getActivity().finish();
                    } else {
                        Intent act = new Intent(getContext(), CommunityProfileActivity.class);
                        act.putExtra("emailnya", dataMessage.get(position).get("pesan_email_from"));
                        act.putExtra("email_user", email_user);
                        startActivity(act);
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
            });


            // The listener is attached to every row, but the button is hidden for every action
            // except an unaccepted follow; the dialog asks for confirmation before any request is
            // sent.
            viewHolder.btnTerimaFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //show popup ok batal
                    // setup the alert builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Perhatian");
                    builder.setMessage(Html.fromHtml("Terima Permintaan Follow dari <b>"+dataMessage.get(position).get("user_nama")+"</b> ?"));



                    // add a button
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getContext());
                            String url = "";

                            try {
                                // The sender's email is encoded with URLEncoder (spaces become
                                // '+') and the user's email with Uri.encode; if encoding throws,
                                // url stays empty and the request still goes out.
                                url = getString(R.string.urlupdate) + "/update/updateAcceptFollow.php?token=" + getString(R.string.token) + "&email=" + URLEncoder.encode(dataMessage.get(position).get("pesan_email_from"), "UTF-8") + "&email_user=" + Uri.encode(email_user);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jObject = new JSONObject(response);
                                        // Only a JSON reply with status "berhasil" changes the
                                        // row. Any other status leaves it as is, and an unparsable
                                        // reply is only logged, so the button stays visible for
                                        // another try.
                                        if (jObject.getString("status").equals("berhasil")) {
                                            //update adapter row nya menjadi gambar close

                                            dataMessage.get(position).put("pesan_object", "accept");
                                            //set new stored data
                                            //update adapter
                                            customAdapter.notifyDataSetChanged();

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(getContext(), "Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                                    error.printStackTrace();

                                }
                            });

                            // Same policy as the list request: 5000 ms timeout, one retry,
                            // multiplier 1.0.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
                            requestQueue.add(stringRequest);
                        }
                    });
                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling closes the dialog without sending anything.
                            dialog.cancel();
                        }
                    });

                    builder.show();

                }
            });


            return view;
        }

        /**
         * Caches the row's child views on the row's tag so a reused view skips findViewById.
         */
        private class ViewHolder {
            ImageView userProfile, ivPhotos;
            TextView pesannya;
            LinearLayout ll_row_makanan;
            Button btnTerimaFollow;
            TextView tvBaru;
            TextView tvSudahDibaca;

        }

        /**
         * Counts the fragment's current dataMessage, not the list passed to the constructor; the
         * two match because onResponse passes that same list.
         */
        @Override
        public int getCount() {
            return dataMessage.size();
        }
    }

    /**
     * Turns the gap between two epoch-millisecond times into a short text with an Indonesian unit
     * suffix. Each branch uses integer division before Math.round, so values are truncated, not
     * rounded. Examples: 59,999 ms gives "59dtk"; 3 days 23 hours gives "3hari"; 1,209,600,000 ms
     * gives "2mgg". A future time gives a negative difference and lands in the seconds branch, so
     * -5000 ms gives "-5dtk".
     */
    public static String convertLongDateToAgoString(Long longTime, Long nowTime) {

        // Returned unchanged only when the difference is exactly one week (604,800,000 ms), the
        // one value that matches no branch.
        String timeStringAgo = "0sec";

        Long difference = nowTime - longTime;

        // Unit sizes in milliseconds: 60 s, 60 min, 24 h and 7 days.
        Long minute = 60000L;
        Long hour = 3600000L;
        Long day = 86400000L;
        Long week = 604800000L;

        if (difference < minute) {
            Double longs = new Double(Math.round(difference / 1000));
            timeStringAgo = String.format("%.0f", longs) + "dtk";
        } else if (difference < hour) {
            Double longs = new Double(Math.round(difference / 1000 / 60));
            timeStringAgo = String.format("%.0f", longs) + "mnt";
        } else if (difference < day) {
            Double longs = new Double(Math.round(difference / 1000 / 60 / 60));
            timeStringAgo = String.format("%.0f", longs) + "jam";
        } else if (difference < week) {
            Double longs = new Double(Math.round(difference / 1000 / 60 / 60 / 24));
            timeStringAgo = String.format("%.0f", longs) + "hari";
        } else if (difference > week) {
            Double longs = new Double(Math.round(difference / 1000 / 60 / 60 / 24 / 7));
            timeStringAgo = String.format("%.0f", longs) + "mgg";
        }

        return timeStringAgo;
    }

    /**
     * Called from the success path, the JSON-error path and the attached error path. It never
     * touches ll_community_message_load, so that layout keeps whatever visibility the XML gives
     * it.
     */
    public void animateReplaceSkeleton(){
        //1. stop skeleton animation
        //2. change visibility of skeleton to gone
        //3. change visibility of results to visible

        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        ll_community_message_finish.setVisibility(View.VISIBLE);
    }

}
