/*
 * Shows a static help screen. onCreate assembles a block of HTML with search tips, food-diary
 * instructions and a note about ads and premium membership, then renders it into a TextView. It
 * also wires the subscription button to open UpgradeMemberActivity. The activity is itself the
 * button's click listener, so onClick is the only other entry point.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TipsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txtTips;
    Button btnBerlangganan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        txtTips = (TextView) findViewById(R.id.txtTips);
        btnBerlangganan = (Button) findViewById(R.id.btnBerlangganan);

        // The text is written as HTML so that bold headings, paragraphs and line breaks survive
        // rendering. The embedded quote is escaped only for Java, so the rendered tip shows a
        // plain double quote.
        String tipsTxt = "<p><b>TIPS PENCARIAN</b></p><p><b>Cari Makanan</b> : digunakan" +
                " untuk mencari kalori berdasarkan <b>nama makanan</b>, carilah nama makanan bukan " +
                "merk / brandnya apabila pencarian terlalu spesifik maka data kemungkinan besar tidak ditemukan (contoh : nasi goreng sambel terasi bakar) , sebaliknya apabila data terlalu umum maka data hasil pencarian akan terlalu banyak (contoh : ayam). Carilah data dengan kombinasi makanan yang lebih umum tidak terlalu spesifik(contoh : soto ayam) </p>" +
                "<p><b>Cari Brand</b> : digunakan" +
                " untuk mencari kalori daftar makanan / produk yang dikeluarkan oleh <b>brand</b>" +
                " yang dicari, carilah <b>brand / merk</b> bukan nama makanan (contoh : indomie)</p>" +
                "<p>Filter pencarian tidak boleh mengandung karakter \" dan harap bedakan mencari brand / merk dengan mencari nama karena menunya terpisah </p>";
        // The later sections are appended in the order they appear on screen: diary prerequisites,
        // then the numbered diary steps, then the ads and subscription notice.
        tipsTxt += "<p><b>DIARY MAKANAN</b></p>";
        tipsTxt += "<p>Sebelum dapat memasukan catatan kalori harian maka Anda diwajibkan memasukan data tinggi, berat, usia, dan jenis kelamin Anda terlebih dahulu data ini diperlukan untuk menghitung maksimal kalori ideal yang anda perlukan sehari - hari menggunakan rumus Harris-Benedict</p>";
        tipsTxt += "<p>Diary Makanan dapat digunakan untuk mencatat pemasukan kalori sesuai tanggal yang dipilih<br>";
        tipsTxt += "1. Pilih tanggal pemasukan kalori (secara default akan terpilih hari ini)<br>";
        tipsTxt += "2. Pilih saat makan (sarapan / makan siang / makan malam /snack)<br>";
        tipsTxt += "3. Pilih makanan yang dimakan dengan menekan tombol bertuliskan + <br>";
        tipsTxt += "4. Masukan porsi makanan, misalkan makan 2 piring nasi berarti masukan angka 2, bila setengah piring masukan angka 0.5 (angka koma dipisahkan dengan tanda . (titik))</p>";
        tipsTxt += "<b>Harap diperhatikan :</b> <br>Aplikasi ini free, jadi aplikasi ini <b>mengandung iklan / ads</b><br>bila anda ingin menghilangkan iklan tersebut <br>Silakan berlangganan <b>PREMIUM MEMBER</b> pada tombol dibawah<br>";

        tipsTxt += "Untuk berhenti berlangganan silakan menuju ke Play Store -> tombol menu dikiri atas -> Langganan -> Cari Hitung Kalori -> tekan Berhenti Berlangganan";

        // Html.fromHtml turns the markup into styled text with bold spans and paragraph breaks
        // instead of showing the raw tags.
        txtTips.setText(Html.fromHtml(tipsTxt));
        // The listener is this activity, and its onClick below filters by view.
        btnBerlangganan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only a click on the subscription button starts
        // UpgradeMemberActivity and any other view passed here is ignored.
        if (v == btnBerlangganan) {
            Intent i = new Intent(getApplicationContext(), UpgradeMemberActivity.class);
            startActivity(i);
        }
    }
}
