/*
 * Second instruction page: inflates its layout and fills textViewPesan with a fixed hint about
 * entering a serving amount and unit.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class NewsFragment2 extends Fragment {
    /**
     * The framework needs this public no-argument constructor to recreate the page.
     */
    public NewsFragment2() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_fragment2, container, false);
        TextView tv = (TextView) view.findViewById(R.id.textViewPesan);
        String text = "Masukan jumlah takaran dan nama takaran\n"
                +"* contoh : 1 Mangkok, 100 gram, 1 Sendok";
        tv.setText(text);
        return view;
    }
}
