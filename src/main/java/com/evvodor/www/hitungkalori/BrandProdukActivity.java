package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The products of one brand (extra "brandnya"), opened from the brand search; a tap opens the
 * product's portions in TakaranLainActivity.
 */
public class BrandProdukActivity extends ActionBarList {

    private ArrayList<HashMap<String, String>> dataProduk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_produk);

        String brandnya = getIntent().getStringExtra("brandnya");
        ((TextView) findViewById(R.id.tv_brand_produk)).setText(brandnya);
        dataProduk = new MakananRepo(getApplicationContext()).getBrandProdukList(brandnya);
        setListAdapter(new SimpleAdapter(this, dataProduk, android.R.layout.simple_list_item_2,
                new String[]{"nama", "takaran"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), TakaranLainActivity.class);
        intent.putExtra("namanya", dataProduk.get(position).get("nama"));
        intent.putExtra("manufacturernya", dataProduk.get(position).get("manufacturer"));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
