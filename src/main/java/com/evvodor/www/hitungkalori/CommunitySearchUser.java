/*
 * Shows a searchable list of community users inside a fragment hosted by
 * CommunityMenuMainActivity, with banner and interstitial ads unless the stored "noads" preference
 * is "ya". Creating the view reads the caller's email from the arguments, wires the search box and
 * runs a search with an empty filter. Pressing Enter runs prosesCariUser again, sometimes after an
 * interstitial ad. prosesCariUser fetches a JSON array over Volley, turns each user into a string
 * map in dataUser and binds it through the inner UserAdapter, then swaps the shimmer skeleton for
 * the finished layout. Each row can send a follow request or open that user's profile, and all
 * requests share one lazily made queue that onDestroy stops.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class CommunitySearchUser extends Fragment {
    /**
     * Both are rebuilt on each search response rather than set up once, so they always reflect the
     * latest result.
     */
    UserAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Rows of the current search, one map per user with keys user_email, follow_approved,
     * user_nama, user_last_login and image_name; prosesCariUser replaces this list at the start of
     * every search.
     */
    ArrayList<HashMap<String, String>> dataUser = new ArrayList<HashMap<String, String>>();
    ShimmerFrameLayout shimmerContainer;

    /**
     * animateReplaceSkeleton makes the finish layout visible once a response or error arrives; the
     * load layout is only looked up in onCreateView.
     */
    LinearLayout ll_community_search_finish, ll_community_search_load;

    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Counts accepted searches across app launches and is used to space out interstitial ads.
     */
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Null until loadAd's callback delivers an ad, and set back to null after the ad is dismissed
     * or fails to show, so a non-null value means an ad is ready to show.
     */
    private InterstitialAd mInterstitialAd;
    EditText editTextCari;
    AdView adView;
    FrameLayout adContainer;
    AdRequest adRequest;
    /**
     * Copy of the "noads" preference; the value "ya" turns off ad loading and the value is also
     * sent with follow requests.
     */
    String noAds = "tidak";

    /**
     * Filled from the fragment arguments; email_user identifies the signed-in user in every server
     * call and decides which row is the user's own.
     */
    String nama_user = "",email_user = "";

    /**
     * Shared by search and follow requests; getRequestQueue creates it on first use.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_community_search_user, container, false);

        //ambil parameter email saat login
        Bundle bundle=this.getArguments();
        // Without arguments both values stay empty, so searches are sent with an empty email_user.
        if(bundle!=null){
            String email=bundle.getString("emailnya", "");
            String nama=bundle.getString("namanya","");

            email_user = email;
            nama_user = nama;
        }


        // Starts the Mobile Ads SDK; the completion listener is empty, so the ad loads below do
        // not wait for initialization to finish.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //cek NO ADS dari Local
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as "tidak", so ads are shown by default.
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");

        adRequest = new AdRequest.Builder()
                .build();

        adView = v.findViewById(R.id.adsView);

        adContainer = v.findViewById(R.id.memory_ads_container);

        // Any value other than exactly "ya" shows ads: the banner starts loading and an
        // interstitial is preloaded for later searches.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            loadAd();

            // The banner view becomes visible only after an ad has actually loaded.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

            });
        } else {
            // With ads off, the whole banner container is collapsed so it takes no space.
            adContainer.setVisibility(View.GONE);
        }


        editTextCari = (EditText) v.findViewById(R.id.editTextCari);

        editTextCari.setLongClickable(false);

        editTextCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The trailing icon doubles as a button: a close icon while there is text, a
                // search icon when the box is empty. The touch listener below reads this
                // drawable's width.
                if (charSequence.length() > 0) {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp), null);
                } else {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_search_black_24dp), null);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // On finger release, a touch within the icon's width of the field's right edge
                // clears the text and consumes the event. Other touches return false so the field
                // handles them normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width())) {
                        editTextCari.setText("");
                        editTextCari.requestFocus();

                        return true;

                    }
                }
                return false;
            }
        });

        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter triggers a search, so one press does not run it
                // twice; other keys return false and reach the field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {

                    // Queries shorter than 3 characters are refused with a dialog, and no request
                    // is sent.
                    if (editTextCari.getText().length() < 3) {
                        //Tampilkan Peringatan
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Perhatian");
                        builder.setMessage("Anda harus memasukkan minimal 3 huruf dalam pencarian");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        // Each accepted search increments build_count in preferences; commit
                        // writes synchronously, so the new count is stored before the ad decision
                        // below.
                        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                        Integer buildCount = prefs.getInt(PREFS_KEY_BUILD, 0);
                        buildCount++;

                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putInt(PREFS_KEY_BUILD, buildCount);
                        prefsEditor.commit();

                        // The jumlahKlik resource sets how many searches pass between
                        // interstitials. With ads off the divisor becomes 999999999, so the modulo
                        // test practically never matches. For example, if jumlahKlik were 3,
                        // counts 3, 6 and 9 would try to show an ad, and every other count would
                        // search at once.
                        final Integer jumlahKlik = getResources().getInteger( R.integer.jumlahKlik );

                        Integer perkaliann = jumlahKlik;
                        if (noAds.equals("ya")) perkaliann=999999999;


                        // On an ad turn with no interstitial loaded yet, the search runs straight
                        // away instead of waiting for an ad.
                        if ( buildCount % perkaliann == 0 ){
                            if (mInterstitialAd != null) {
                                // On the ad path the search is deferred until the ad closes; the
                                // dismiss callback below runs it.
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
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        // Clearing the reference keeps the same ad from being
                                        // shown twice, and loadAd starts fetching the next one.
                                        mInterstitialAd = null;

                                        loadAd();

                                        // Queries containing a double quote are rejected with a
                                        // toast in each of the three search paths, so such a
                                        // filter never reaches prosesCariUser.
                                        if (editTextCari.getText().toString().contains("\"")) {
                                            Toast.makeText(getActivity(), "Filter pencarian tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            prosesCariUser(v, editTextCari.getText().toString());
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        // A failed show is handled exactly like a dismissal, so
                                        // the user's search still runs and a new ad is requested.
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
                                if (editTextCari.getText().toString().contains("\"")) {
                                    Toast.makeText(getActivity(), "Filter pencarian tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                                } else {
                                    prosesCariUser(v, editTextCari.getText().toString());
                                }
                            }
                        } else {
                            if (editTextCari.getText().toString().contains("\"")) {
                                Toast.makeText(getActivity(), "Filter pencarian tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                            } else {
                                prosesCariUser(v, editTextCari.getText().toString());
                            }
                        }


                    }

                    // Returning true consumes Enter, so the field does not act on the key itself.
                    return true;
                }
                return false;
            }
        });


            // First load uses an empty filter. Volley delivers the response on the main thread
            // after this method returns, so the shimmer and finish layouts assigned below are set
            // by the time animateReplaceSkeleton runs.
            prosesCariUser(v,"");


        //cek ada notif pesan baru
        ((CommunityMenuMainActivity) getActivity())
                .cekPesan();

        ll_community_search_finish = (LinearLayout) v.findViewById(R.id.ll_community_search_finish);
        ll_community_search_load = (LinearLayout) v.findViewById(R.id.ll_community_search_load);

        shimmerContainer = (ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container);
        // The skeleton animation runs until the first response or error replaces it.
        shimmerContainer.startShimmer();

        return v;
    }

    /**
     * Builds a GET URL with the token, the filter and the user's email, then queues it. The result
     * is rendered asynchronously, and dataUser gets a fresh list first so earlier rows are not
     * mixed into the new result.
     */
    public void prosesCariUser(final View v, String filter){
        dataUser = new ArrayList<HashMap<String, String>>();

        RequestQueue queue = getRequestQueue();
        String getUrlRead="";
        try
        {
            // URLEncoder encodes a space as "+", so a filter of "ana putri" is sent as
            // username=ana+putri.
            getUrlRead = getString(R.string.urlupdate) + "/update/getListUserSearch.php?token=" +
                    getString(R.string.token) + "&username=" + URLEncoder.encode(filter, "UTF-8") + "&email_user=" + URLEncoder.encode(email_user, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        StringRequest getRequest = new StringRequest( Request.Method.GET, getUrlRead, new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String responses) {

                        // An empty body means no matches: a toast is shown, an adapter over the
                        // empty list clears the screen and the skeleton is replaced.
                        if (responses.equals("")) {
                            Toast.makeText(getContext(),"Data tidak ditemukan !!",Toast.LENGTH_SHORT).show(); //Tampilkan notif jika unscueess

                            recyclerView = (RecyclerView) v.findViewById(R.id.list);
                            adapter = new UserAdapter(dataUser);
                            recyclerView.setAdapter(adapter);

                            animateReplaceSkeleton();

                        } else {
                            try {
                                // The body must be a JSON array of objects that each carry all
                                // five keys. A missing key or a non-array body throws
                                // JSONException, which is shown as an error toast, and rows parsed
                                // before the failure stay in dataUser.
                                JSONArray jsonArray = new JSONArray(responses);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> data = new HashMap<String, String>();

                                    JSONObject userObject = jsonArray.getJSONObject(i);
                                    data.put("user_email", userObject.getString("user_email"));
                                    data.put("follow_approved", userObject.getString("follow_approved"));
                                    data.put("user_nama", userObject.getString("user_nama"));
                                    data.put("user_last_login", userObject.getString("user_last_login"));
                                    data.put("image_name", userObject.getString("image_name"));

                                    dataUser.add(data);

                                    // Binding happens inside the loop, once per parsed user.
                                    // isAdded guards against getActivity and getContext returning
                                    // null when the fragment was detached before the response
                                    // arrived.
                                    recyclerView = (RecyclerView) v.findViewById(R.id.list);

                                    if(isAdded()) {
                                        adapter = new UserAdapter(dataUser);
                                        adapter.notifyDataSetChanged();
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.addItemDecoration(new SimpleDivider(getContext()));
                                    }

                                }

                                // Runs after the loop even for an empty array, so the skeleton
                                // always gives way to the finished layout.
                                animateReplaceSkeleton();


                            } catch (JSONException e) {
                                e.printStackTrace();

                                Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG)
                                        .show();

                                animateReplaceSkeleton();
                            }
                        }

                    }

                },


                new com.android.volley.Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        error.printStackTrace();

                        // On a network failure the skeleton is still replaced; the toast is shown
                        // only while the fragment is attached.
                        animateReplaceSkeleton();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Terjadi Kendala Koneksi, silakan coba lagi dilain waktu!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        );

        // Each try times out after 5 seconds, with Volley's default retry count and backoff
        // multiplier.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(getRequest);


    }



    /**
     * Builds the queue from the application context rather than the activity. After onDestroy
     * nulls it, the next call creates a fresh queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers, so pending search and follow requests are no
        // longer processed.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Ends the loading state by stopping and hiding the shimmer and showing the finished layout.
     * It is called on every search outcome and uses the views found in onCreateView.
     */
    public void animateReplaceSkeleton(){
        shimmerContainer.stopShimmer();

        shimmerContainer.setVisibility(View.GONE);


        ll_community_search_finish.setVisibility(View.VISIBLE);




    }

    public void loadAd(){
        AdRequest request = new AdRequest.Builder().build();
        // Requests one interstitial for the unitID string. On success mInterstitialAd holds it and
        // on failure it is null, which is why callers test for null before showing.
        InterstitialAd.load(getActivity(), getResources().getString(R.string.unitID), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Binds each user map to a row. It keeps the list it was given, so changes made by the follow
     * callback appear after notifyDataSetChanged.
     */
    class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
        private ArrayList<HashMap<String, String>> dataList;

        public UserAdapter(ArrayList<HashMap<String, String>> dataList) {
            this.dataList = dataList;
        }

        @Override
        public UserAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_user_search_community, parent, false);
            return new UserAdapter.UserViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UserAdapter.UserViewHolder holder, final int position) {

            // The last login must match "yyyy-MM-dd HH:mm:ss"; if parsing fails, date stays null
            // and "-" is shown. A parsed time is shown as an abbreviated span relative to now, so
            // a login two hours ago appears as a short "2 hours ago" style text.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;

            try {
                date = fmt.parse(dataList.get(position).get("user_last_login"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            CharSequence relativeTime = date == null ? "-" : android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE);

            holder.tvLastLogin.setText("Terakhir Login : " + relativeTime.toString());
            holder.tvNamaUser.setText(dataList.get(position).get("user_nama"));

            // The image name is compared with the text "null", which is what org.json's getString
            // returns for a JSON null. In that case the placeholder drawable is shown; otherwise
            // the file is fetched from the upload folder and cropped to 400 by 400.
            if (!dataList.get(position).get("image_name").equals("null")) {
                try {

                    Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataList.get(position).get("image_name") ).resize(400, 400).centerCrop().into(holder.imgUserProfile);


                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"Gagal mengambil Profile Pict!",Toast.LENGTH_SHORT).show();
                }
            } else {
                Picasso.get().load(R.drawable.blank_profile_picture).into(holder.imgUserProfile);
            }


            // The add button hides when follow_approved is "1" or "0" ("0" is also what a
            // successful request below sets) and on the user's own row. Any other follow_approved
            // value shows it.
            if (dataList.get(position).get("follow_approved").equals("1") || dataList.get(position).get("follow_approved").equals("0") || dataList.get(position).get("user_email").equals(email_user)) {
                holder.cvAddUser.setVisibility(View.GONE);
            } else {
                holder.cvAddUser.setVisibility(View.VISIBLE);
            }



            holder.cvAddUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Tampilkan Peringatan
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Perhatian");
                    // The name is HTML-escaped before being wrapped in bold, so a character like <
                    // in a name shows as text and only the b tag is rendered.
                    builder.setMessage(Html.fromHtml( "Kirim permintaan Follow ke <b>" + TextUtils.htmlEncode(dataList.get(position).get("user_nama")) + "</b> ?"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RequestQueue queue = getRequestQueue();
                            // Both emails are encoded with Uri.encode, while noAds is appended as
                            // it is.
                            String getUrlLogin = getString(R.string.urlupdate) + "/update/updateFollow.php?token=" +
                                    getString(R.string.token) + "&email=" + Uri.encode(dataList.get(position).get("user_email")) + "&email_user=" + Uri.encode(email_user) + "&noAds=" + noAds;

                            StringRequest postRequest = new StringRequest( Request.Method.GET, getUrlLogin, new com.android.volley.Response.Listener<String>()
                                    {
                                        @Override
                                        public void onResponse(String response2) {
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(response2);


                                                // The reply must be a JSON object with a status
                                                // field. "melebihi_batas_reguler" shows a long
                                                // toast, and "berhasil" marks the row "0" and
                                                // refreshes the list so its add button disappears.
                                                // Any other status shows the connection toast, and
                                                // parse errors are only logged.
                                                if (jsonObject.getString("status").equals("melebihi_batas_reguler")) {
                                                    Toast.makeText(getActivity(), "Anda Sudah mencapai batas Follow Harian sebagai Regular Member", Toast.LENGTH_LONG).show();
                                                } else if (jsonObject.getString("status").equals("berhasil")) {
                                                    dataList.get(position).put("follow_approved","0");

                                                    UserAdapter.this.notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(getActivity(), "Terjadi Kendala Koneksi, silakan coba lagi dilain waktu!!", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }

                                    },
                                    new com.android.volley.Response.ErrorListener()
                                    {

                                        // Network errors on a follow request are only logged, and
                                        // the row is left unchanged.
                                        @Override
                                        public void onErrorResponse(VolleyError error)
                                        {
                                            // error
                                            error.printStackTrace();
                                        }
                                    }
                            );

                            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    5000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue.add(postRequest);


                        }
                    });

                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();



                }
            });


            // Tapping a row opens that user's profile, passing both emails as extras, with a slide
            // transition; tapping the user's own row does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dataList.get(position).get("user_email").equals(email_user)) {
                        Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                        intent.putExtra("emailnya",dataList.get(position).get("user_email"));
                        intent.putExtra("email_user",email_user);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if(dataList != null)
                return dataList.size();

            return 0;
        }

        /**
         * Looks up the row's views once, when the holder is created, so each bind can reuse them
         * without searching the row again.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            private TextView tvNamaUser, tvLastLogin;
            private ImageView imgUserProfile, imgAddUser;
            CardView cvAddUser;

            public UserViewHolder(View view) {
                super(view);
                tvNamaUser = (TextView) view.findViewById(R.id.tv_nama_user);
                tvLastLogin = (TextView) view.findViewById(R.id.tv_last_login);

                imgUserProfile = (ImageView)view.findViewById(R.id.imgUserProfile);

                imgAddUser = (ImageView)view.findViewById(R.id.imgAddUser);
                cvAddUser = (CardView)view.findViewById(R.id.cvAddUser);

            }
        }
    }
}
