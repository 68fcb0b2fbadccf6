/*
 * Renders the privacy text, written as HTML, into a text view, with an Up arrow in the action bar
 * that behaves like Back.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Static privacy-policy page, opened from the about screen.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Uses the action bar supplied by the activity's theme, since no toolbar is installed on
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Kebijakan Privasi");

        // Only <p> and <b> tags are used; Html.fromHtml turns them into separate paragraphs and
        // bold text, so a new paragraph needs its own <p> pair.
        String isi = "<p><b>KEBIJAKAN PRIVASI</b></p>"
                + "<p>Data yang Anda masukan (berat, tinggi, usia, jenis kelamin, catatan makanan, minum, berat badan "
                + "dan kegiatan) disimpan di perangkat Anda untuk menghitung kebutuhan kalori harian.</p>"
                + "<p>Bila Anda login, email, nama, foto profil dan catatan diary dikirim ke server Hitung Kalori "
                + "untuk fitur backup, komunitas, poin dan streak. Data tidak dijual kepada pihak lain.</p>"
                + "<p>Aplikasi memakai layanan iklan dan analitik yang dapat membaca ID perangkat.</p>"
                + "<p>Anda dapat menghapus data diary kapan saja melalui menu Pengaturan.</p>";
        ((TextView) findViewById(R.id.txtPrivacy)).setText(Html.fromHtml(isi));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
