/*
 * A menu screen whose two rows each open a diary screen when MakananRepo.getDataKalori() returns
 * more than zero, and otherwise open CekKaloriActivity instead. The fasting row adds the extra
 * "remotePuasaMode" set to "ya" on both of its paths, so that value reaches whichever screen
 * opens.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class DiaryActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout linearDiary, linearDiaryPuasa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);

        linearDiary=(LinearLayout)findViewById(R.id.layout_diary);
        linearDiaryPuasa =(LinearLayout)findViewById(R.id.layout_diary_puasa);

        linearDiary.setOnClickListener(this);
        linearDiaryPuasa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==linearDiary){
            MakananRepo repo = new MakananRepo(getApplicationContext());
            // A result of zero or less sends the user to CekKaloriActivity instead of the diary; a
            // new repo is created on every click, so the check is re-read each time.
            if(repo.getDataKalori()>0){
                startActivity(new Intent(getApplicationContext(),DiaryMainActivity.class));
                // Both rows use the same slide animation pair on every branch, applied right after
                // starting the next activity.
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
            else{
                startActivity(new Intent(getApplicationContext(),CekKaloriActivity.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
        }
        if(v==linearDiaryPuasa){
            MakananRepo repo = new MakananRepo(getApplicationContext());
            if(repo.getDataKalori()>0){
                Intent i = (new Intent(getApplicationContext(),PuasaDiaryActivity.class));
                i.putExtra("remotePuasaMode","ya");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
            else{
                Intent i = (new Intent(getApplicationContext(),CekKaloriActivity.class));
                i.putExtra("remotePuasaMode","ya");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
        }
    }
}
