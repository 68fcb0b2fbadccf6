/*
 * Shows fixed terms of use as formatted text, with the action bar's up arrow returning to
 * whichever screen opened it.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Static terms-of-use page, opened from the about screen and from the food search.
 */
public class UserAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Perjanjian Pengguna");

        // The terms are built as HTML so that Html.fromHtml can render the bold title and the
        // paragraph breaks. The tags are not shown, so the visible text begins with the plain
        // title.
        String isi = "<p><b>PERJANJIAN PENGGUNA</b></p>"
                + "<p>Nilai kalori dan nutrisi di aplikasi ini adalah perkiraan untuk porsi umum dan dapat berbeda "
                + "dengan makanan yang Anda makan. Hasil pencarian AI adalah estimasi dan perlu Anda periksa.</p>"
                + "<p>Aplikasi ini bukan pengganti saran dokter atau ahli gizi. Konsultasikan program diet Anda "
                + "dengan tenaga kesehatan.</p>"
                + "<p>Pengguna komunitas wajib sopan dan tidak mengunggah konten yang melanggar hukum.</p>"
                + "<p>Langganan Premium diperpanjang otomatis dan dapat dihentikan melalui Play Store.</p>";
        ((TextView) findViewById(R.id.txtUserAgreement)).setText(Html.fromHtml(isi));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow does the same as the back key. Returning true reports the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}
