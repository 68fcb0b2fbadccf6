/*
 * Shows a layout whose single button starts CekKaloriActivity and finishes this screen, so Back
 * from the profile steps does not return here.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Second onboarding screen: its button starts the calorie-need profile.
 */
public class OnboardingActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding2);

        findViewById(R.id.btn_mulai_onboarding2).setOnClickListener(view -> {
            startActivity(new Intent(OnboardingActivity2.this, CekKaloriActivity.class));
            finish();
            // Placed after startActivity so that the slide replaces the default transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
    }
}
