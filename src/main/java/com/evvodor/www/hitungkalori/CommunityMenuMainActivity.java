package com.evvodor.www.hitungkalori;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONArray;

/**
 * Community hub: bottom navigation over the discover, search, message and profile fragments. Each
 * fragment gets the signed-in user's "emailnya" and "namanya" as arguments. The screens the
 * profile and message pages open come back here with "asal" ("profile" or "pesan_user"), which
 * reopens that page; any other start opens the discover page.
 */
public class CommunityMenuMainActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;
    String emailnya, namanya;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_menu_main);

        emailnya = getIntent().getStringExtra("emailnya");
        namanya = getIntent().getStringExtra("namanya");
        // MenuActivityTwo starts this screen without extras: the Firebase user fills them in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (emailnya == null && user != null) {
            emailnya = user.getEmail();
        }
        if (namanya == null && user != null) {
            namanya = user.getDisplayName();
        }

        bottomNavigationView = findViewById(R.id.bottom_navigation_community);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_community_discover) {
                    tampilkan(new DiscoverFragment());
                } else if (id == R.id.nav_community_cari) {
                    tampilkan(new CommunitySearchUser());
                } else if (id == R.id.nav_community_pesan) {
                    tampilkan(new CommunityMessageFragment());
                } else if (id == R.id.nav_community_profile) {
                    tampilkan(new CommunityProfileFragment());
                }
                return true;
            }
        });

        String asal = getIntent().getStringExtra("asal");
        if ("profile".equals(asal)) {
            bottomNavigationView.setSelectedItemId(R.id.nav_community_profile);
        } else if ("pesan_user".equals(asal)) {
            bottomNavigationView.setSelectedItemId(R.id.nav_community_pesan);
        } else {
            bottomNavigationView.setSelectedItemId(R.id.nav_community_discover);
        }
    }

    private void tampilkan(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("emailnya", emailnya);
        bundle.putString("namanya", namanya);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_community, fragment).commit();
    }

    /**
     * Marks the message page when the inbox holds an unread message (pesan_read "0"). The mark is
     * not set while the message page is open, since that page reads the inbox.
     */
    public void cekPesan() {
        RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
        String url = getString(R.string.urlupdate) + "/update/getListPesanUser.php?token=" + getString(R.string.token) + "&email_user=" + Uri.encode(emailnya);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean adaBaru = false;
                try {
                    if (!response.equals("null")) {
                        JSONArray pesan = new JSONArray(response);
                        for (int i = 0; i < pesan.length(); i++) {
                            if (pesan.getJSONObject(i).getString("pesan_read").equals("0")) {
                                adaBaru = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adaBaru && bottomNavigationView.getSelectedItemId() != R.id.nav_community_pesan) {
                    bottomNavigationView.getOrCreateBadge(R.id.nav_community_pesan).setVisible(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(stringRequest);
    }

    /** The message page is open: its messages count as read, so the mark goes. */
    public void setBacaPesan() {
        bottomNavigationView.removeBadge(R.id.nav_community_pesan);
    }
}
