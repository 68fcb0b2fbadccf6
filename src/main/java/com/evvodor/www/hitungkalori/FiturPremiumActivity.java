/*
 * Builds a static screen whose toolbar acts as the action bar, with an Up arrow that behaves like
 * Back; the layout must be set before the toolbar is looked up.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Static page listing what a Premium Member gets, opened from the upgrade screen.
 */
public class FiturPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitur_premium);

        Toolbar toolbar = findViewById(R.id.toolbarFiturPremium);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, so that these calls show the Up arrow on that
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
