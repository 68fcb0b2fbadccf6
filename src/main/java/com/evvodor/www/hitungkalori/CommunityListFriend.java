/*
 * Shows two swipeable tabs: the followers, and the accounts followed, of the user whose email
 * arrives in the launching Intent. onCreate reads the extras and the ad preference, then calls
 * refreshData. refreshData fetches both counts and both lists in one GET request. Its response
 * handler refills the two shared lists, builds a fresh MyPagerAdapter over them, selects the
 * requested tab and labels the tabs with the counts. MyPagerAdapter reads the lists from the
 * enclosing activity when it creates each page, and the back press goes to a screen chosen by the
 * asal extra.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListFriend extends AppCompatActivity {
    /**
     * Filled from Intent extras in onCreate; asal decides where onBackPressed navigates, and
     * email_user is handed to both list fragments.
     */
    String namanya, asal, email_user;
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    /**
     * Holds the stored ad preference; only the exact value "ya" hides the ad container, and any
     * other value, including this default, loads an ad.
     */
    String noAds="tidak";
    TabLayout tabLayout;

    FragmentPagerAdapter adapterViewPager;
    String emailnya="";
    /**
     * Kept as strings straight from the server and only overwritten when the response value is not
     * JSON null, so a null count leaves the previous value, "0" on the first load.
     */
    String followers="0", following="0";
    /**
     * The same two list objects are cleared and refilled on each response rather than replaced,
     * and MyPagerAdapter reads them through the outer instance when it builds its pages.
     */
    ArrayList<HashMap<String, String>> dataFollower = new ArrayList<>();
    ArrayList<HashMap<String, String>> dataFollowing = new ArrayList<>();

    AdRequest adRequest;
    AdView adView;

    FrameLayout adContainer;
    /**
     * Created lazily in refreshData and reused by later calls; onDestroy stops it.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list_friend);
        Intent i=getIntent();
        // The profile whose followers are listed; it becomes the email query parameter in
        // refreshData.
        emailnya=i.getStringExtra("emailnya");
        namanya=i.getStringExtra("namanya");
        asal=i.getStringExtra("asal");
        email_user=i.getStringExtra("email_user");

        adRequest = new AdRequest.Builder().build();
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adsView);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        noAds = prefs.getString(PREFS_KEY_NOADS, "tidak");

        adContainer = (FrameLayout)findViewById(R.id.memory_ads_container);

        // The ad view stays hidden until onAdLoaded makes it visible, so a failed ad load leaves
        // no empty banner.
        if (noAds.equals("ya")) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // "page1" opens on the followers tab once data arrives; no pager or tabs exist until the
        // first successful response.
        refreshData("page1");
    }

    /**
     * Must run after setupWithViewPager, because that call rebuilds the tabs from the adapter and
     * would drop custom views set earlier. It needs tabLayout already assigned and two tabs
     * present, which the two-page adapter guarantees.
     */
    private void createTabText(String followers, String following) {
        // inflate custom tab layout
        TextView textFollowers = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        // For a count of "12" the first tab reads "12 Followers", replacing the "Followers" title
        // from getPageTitle.
        textFollowers.setText(followers+" Followers");
        tabLayout.getTabAt(0).setCustomView(textFollowers);

        TextView textFollowing = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        textFollowing.setText(following+" Following");
        tabLayout.getTabAt(1).setCustomView(textFollowing);
    }

    /**
     * pagenya picks the tab shown after loading: "page1" selects tab 0, and any other value
     * selects tab 1.
     */
    public void refreshData(final String pagenya) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The email is URI-encoded so characters such as "+" or "@" survive as one query value.
        String url = getString(R.string.urlupdate) + "/update/getUserFollowers.php?token="+getString(R.string.token)+"&email="+Uri.encode(emailnya);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            try {
                                HashMap<String, String> map;
                                // On Android, org.json's getString returns the text "null" for a
                                // JSON null, which is what this comparison detects. A key that is
                                // absent throws instead, and the inner catch then skips all UI
                                // updates for this response.
                                if (!json.getString("follower").equals("null")) {
                                    followers = json.getString("follower");

                                }
                                if (!json.getString("following").equals("null")) {
                                    following = json.getString("following");
                                }

                                if (!json.getString("data_follower").equals("null")) {
                                    dataFollower.clear();
                                    JSONArray jsonArrayFollowers = json.getJSONArray("data_follower");
                                    // Flags whether an unapproved entry has already been labelled
                                    // in this list.
                                    int isi = 0;
                                    for(int i = 0; i<jsonArrayFollowers.length();i++){
                                        map = new HashMap<String, String>();
                                        JSONObject e = jsonArrayFollowers.getJSONObject(i);

                                        map.put("image_name", e.getString("image_name"));
                                        map.put("user_nama", e.getString("user_nama"));
                                        map.put("user_last_login", e.getString("user_last_login"));
                                        map.put("user_follower", e.getString("user_follower"));
                                        map.put("user_follow_approved", e.getString("user_follow_approved"));
                                        // only the first unapproved entry gets the label
                                        if (e.getString("user_follow_approved").equals("0") && isi==0){
                                            map.put("user_follower_first_label", "ya");
                                            isi=1;
                                        } else {
                                            if (e.getString("user_follow_approved").equals("0") && isi==1){
                                                map.put("user_follower_first_label", "tidak");
                                            } else {
                                                map.put("user_follower_first_label", "tidak");

                                            }
                                        }
                                        // Only follower entries carry sudah_follow; following
                                        // entries do not read it.
                                        map.put("sudah_follow", e.getString("sudah_follow"));
                                        dataFollower.add(map);
                                    }


                                } else {
                                    // A JSON null list empties the previous contents so the pager
                                    // shows no stale rows.
                                    dataFollower.clear();
                                }

                                // Same parsing as the follower list, but the entries carry
                                // user_following and the label key is user_following_first_label.
                                if (!json.getString("data_following").equals("null")) {
                                    dataFollowing.clear();
                                    JSONArray jsonArrayFollowing = json.getJSONArray("data_following");
                                    int isi = 0;
                                    for(int i = 0; i<jsonArrayFollowing.length();i++){
                                        map = new HashMap<String, String>();
                                        JSONObject e = jsonArrayFollowing.getJSONObject(i);

                                        map.put("image_name", e.getString("image_name"));
                                        map.put("user_nama", e.getString("user_nama"));
                                        map.put("user_last_login", e.getString("user_last_login"));
                                        map.put("user_following", e.getString("user_following"));
                                        map.put("user_follow_approved", e.getString("user_follow_approved"));
                                        if (e.getString("user_follow_approved").equals("0") && isi==0){
                                            map.put("user_following_first_label", "ya");
                                            isi=1;
                                        } else {
                                            if (e.getString("user_follow_approved").equals("0") && isi==1){
                                                map.put("user_following_first_label", "tidak");
                                            } else {
                                                map.put("user_following_first_label", "tidak");

                                            }
                                        }
                                        dataFollowing.add(map);
                                    }
                                } else {
                                    dataFollowing.clear();
                                }

                                // Get the ViewPager and set it's PagerAdapter so that it can display items

                                ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
                                // A new adapter is built on every successful response so the pages
                                // are recreated from the refilled lists.
                                adapterViewPager = new CommunityListFriend.MyPagerAdapter(getSupportFragmentManager());
                                vpPager.setAdapter(adapterViewPager);
                                vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }
                                    @Override
                                    public void onPageSelected(int position) {
                                    }
                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });


                                // Selected before the tabs are attached, so setupWithViewPager
                                // picks up the chosen page as the selected tab.
                                if (pagenya.equals("page1")) {
                                    vpPager.setCurrentItem(0);
                                }else{
                                    vpPager.setCurrentItem(1);
                                }


                                // Give the TabLayout the ViewPager
                                tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
                                tabLayout.setupWithViewPager(vpPager);
                                createTabText(followers, following);

                            } catch (Exception e) {
                                // Any parse failure here, such as a missing key in one entry,
                                // stops the update midway: the lists may be partly refilled while
                                // the pager and tabs keep their previous state.
                                e.printStackTrace();
                            }

                        } catch (JSONException j) {
                            // Reached only when the body is not a JSON object, because every other
                            // exception is caught by the inner block.
                            j.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            Log.d("Error Volley", "Gagal mengambil data dari server !!");
                            error.printStackTrace();
                            // The user sees a toast, but the screen keeps whatever it showed
                            // before, or stays empty on first load.
                            Toast.makeText(CommunityListFriend.this, "Gagal mengambil data dari server !!", Toast.LENGTH_SHORT).show();

                    }
                });

        // Volley's default initial timeout, one retry, backoff multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1f));

        requestQueue.add(stringRequest);
    }

    /**
     * Inner, not static, so getItem reads dataFollower, dataFollowing and email_user from the
     * activity at the moment each page is created.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private int NUM_ITEMS = 2;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // Fragment # 0 - followers list
                    // The page index, viewer email and list go to the fragment factory; page 0
                    // always shows followers.
                    return CommunityFollowersFragment.newInstance(0, email_user, dataFollower);
                case 1: // Fragment # 1 - following list
                    return CommunityFollowingFragment.newInstance(1, email_user, dataFollowing);
                default:
                    // Unreachable while getCount returns 2.
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // The empty default covers positions beyond the two pages.
            String title="";
            if (position==0){
                title="Followers";
            } else {
                if (position==1){
                    title="Following";
                }
            }
            return title;
        }

    }

    @Override
    protected void onDestroy() {
        // The queue exists only after refreshData has run at least once, hence the null check.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only the three listed origins navigate. For any other value the back press is consumed
        // and the screen stays open, since super.onBackPressed is never called.
        if (asal.equals("profile")){
            Intent intent = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only this route forwards asal; the two profile routes below send just the emails and
            // name.
            intent.putExtra("asal", asal);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("email_user", email_user);
            intent.putExtra("namanya", namanya);
            // finish runs before startActivity so this screen leaves the back stack and the target
            // replaces it.
            finish();
            startActivity(intent);
        }
        if (asal.equals("visit_profile")){
            Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("email_user", email_user);
            intent.putExtra("namanya", namanya);
            finish();
            startActivity(intent);
        }
        // Same target and extras as visit_profile; both origins return to the profile screen.
        if (asal.equals("visit_profile_det")){
            Intent intent = new Intent(getApplicationContext(), CommunityProfileActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("email_user", email_user);
            intent.putExtra("namanya", namanya);
            finish();
            startActivity(intent);
        }
    }
}
