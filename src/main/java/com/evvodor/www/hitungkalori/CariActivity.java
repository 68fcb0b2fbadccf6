/*
 * Search menu with two rows: one opens CariMakananActivity and the other opens CariBrandActivity,
 * each with a slide transition. Both rows use the activity as their click listener, and onClick
 * tells them apart by comparing the clicked view with the stored row references.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class CariActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout linearCariMakanan, linearCariMerek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_new);

        linearCariMakanan = (LinearLayout) findViewById(R.id.layout_cari_makanan);
        linearCariMerek = (LinearLayout) findViewById(R.id.layout_cari_merek);

        linearCariMerek.setOnClickListener(this);
        linearCariMakanan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The two checks are separate ifs, but a view can match at most one row, so each click
        // starts at most one screen.
        if(view == linearCariMakanan){
            startActivity(new Intent(getApplicationContext(), CariMakananActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        if(view == linearCariMerek){
            startActivity(new Intent(getApplicationContext(), CariBrandActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }
}
