/*
 * Shows the about screen and opens one of three further screens from it. onCreate looks up three
 * layout rows and registers this activity as their shared click listener. onClick then compares
 * the clicked view by reference with the stored rows and starts the matching activity with a slide
 * animation.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout linearPetunjuk, linearPrivacy, linearUserAgreement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
        linearPetunjuk = findViewById(R.id.layout_tips);
        linearPrivacy = findViewById(R.id.layout_privacy);
        linearUserAgreement = findViewById(R.id.layout_user_agremeent);

        linearPetunjuk.setOnClickListener(this);
        linearPrivacy.setOnClickListener(this);
        linearUserAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Matching is by reference against the fields set in onCreate; a view equal to none of
        // them does nothing.
        if (view == linearPetunjuk){
            Intent intent = new Intent(getApplicationContext(), TipsActivity.class);
            startActivity(intent);
            // The transition is set right after startActivity, which is when
            // overridePendingTransition applies to the new screen.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if (view == linearPrivacy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if (view == linearUserAgreement) {
            Intent intent = new Intent(getApplicationContext(), UserAgreementActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }
}
