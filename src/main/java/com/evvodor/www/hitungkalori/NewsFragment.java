/*
 * First instruction page of the news pager: inflates fragment_news and puts a fixed multi-line
 * hint about entering a food's brand and name into textViewPesan.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class NewsFragment extends Fragment {

    /**
     * This public no-argument constructor lets the framework recreate the fragment after a
     * configuration change.
     */
    public NewsFragment() {}

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        TextView tv = (TextView) view.findViewById(R.id.textViewPesan);
        String text = "Masukan Merk dan Nama Makanan yang belum ada\n"
                +"* Bila makanan tidak memiliki merk maka merk tidak usah diisi\n"
                +"* Nama Makanan HARUS DIISI";
        tv.setText(text);
        return view;
    }
}
