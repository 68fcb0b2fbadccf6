/*
 * Inflates the shared fragment_news layout and puts one fixed instruction message into its text
 * view; nothing is read or stored.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Third instruction page: the calories and nutrients of the portion.
 */
public class NewsFragment3 extends Fragment {
    public NewsFragment3() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        TextView tv = (TextView) view.findViewById(R.id.textViewPesan);
        // The message says calories are required for one portion while other nutrients may be 0;
        // the line break sets that rule on its own line.
        String text = "Masukan kalori dan nutrisi untuk 1 takaran tersebut\n"
                +"* Kalori HARUS DIISI, nutrisi lain boleh 0";
        tv.setText(text);
        return view;
    }
}
