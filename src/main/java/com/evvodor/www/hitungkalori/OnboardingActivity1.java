/*
 * Shows the first onboarding screen and moves on to OnboardingActivity2 after five seconds, on a
 * button press or on a left swipe, each with the same slide animation. A progress bar animates
 * from 0 to 100 over the same 5000 ms as the delayed Runnable, so it is full when the timed move
 * fires. The button, swipe, back press and onDestroy all clear the handler's pending callbacks so
 * a manual exit is not followed by the timed one.
 */
package com.evvodor.www.hitungkalori;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class OnboardingActivity1 extends AppCompatActivity {

    LinearLayout ll_onboarding1;
    Button btnLanjutOnboarding;

    ProgressBar pb_onboarding1;

    ObjectAnimator progressAnimator;

    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding1);

        btnLanjutOnboarding = (Button) findViewById(R.id.btn_lanjut_onboarding1);

        // The button leaves this activity on the back stack, while the swipe and the timer finish
        // it.
        btnLanjutOnboarding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(getApplicationContext(), OnboardingActivity2.class);
                startActivity(intent);

                OnboardingActivity1.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });


        ll_onboarding1 = (LinearLayout) findViewById(R.id.ll_onboarding1);

        ll_onboarding1.setOnTouchListener(new OnSwipeTouchListener(OnboardingActivity1.this) {
            @Override
            public void onSwipeLeft() {
                Intent intent = new Intent(getApplicationContext(), OnboardingActivity2.class);

                handler.removeCallbacksAndMessages(null);
                OnboardingActivity1.this.finish();
                startActivity(intent);

                OnboardingActivity1.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                super.onSwipeLeft();
            }
        });

        pb_onboarding1 = (ProgressBar) findViewById(R.id.pb_onboarding1);

        // Animates the bar through its setProgress property.
        progressAnimator = ObjectAnimator.ofInt(pb_onboarding1, "progress", 0, 100);
        progressAnimator.setDuration(5000);

        progressAnimator.start();

        handler = new Handler();


        // Fires once after 5000 ms unless its callbacks are cleared first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OnboardingActivity1.this, OnboardingActivity2.class);
                startActivity(intent);

                OnboardingActivity1.this.finish();

                OnboardingActivity1.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        }, 5000);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Cancels the pending move so leaving with back does not open the next screen.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
