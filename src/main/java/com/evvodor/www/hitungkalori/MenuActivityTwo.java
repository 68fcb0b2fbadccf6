/*
 * Host screen with a bottom navigation bar. Each tab except the community tab swaps a
 * MenuMainFragment into the fragment container, while the community tab opens
 * CommunityMenuMainActivity.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MenuActivityTwo extends AppCompatActivity{

    /**
     * Returning true marks the tapped item as selected. An ID not listed here leaves fragment
     * null, so nothing is shown or started.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener = item -> {
        MenuMainFragment fragment = null;
        int itemId = item.getItemId();
        if (itemId == R.id.beranda) {
            fragment = new MenuMainFragment();
        } else if (itemId == R.id.komunitas) {
            fragment = new MenuMainFragment();
        } else if (itemId == R.id.notifikasi) {
            fragment = new MenuMainFragment();
        } else if (itemId == R.id.profile) {
            fragment = new MenuMainFragment();
        }

        if (fragment != null){
            // A fragment is built for this tab too, but it is never used, since an activity starts
            // instead.
            if (itemId == R.id.komunitas){
                Intent intent = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
                startActivity(intent);
            }else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment).commit();
            }
        }
        return true;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_two);

        BottomNavigationView navView = findViewById(R.id.bottomNavigationView);
        navView.setOnNavigationItemSelectedListener(navListener);

        // Only on first creation; after recreation the fragment manager has already restored the
        // fragment in the container, and replacing it would discard it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new MenuMainFragment()).commit();
        }
    }
}
