/*
 * Fragment that inflates its layout and fills one text view with a fixed Indonesian message asking
 * the user to look in their inbox for the registration email.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class VerifyEmailFragment2 extends Fragment {

    public VerifyEmailFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_email2, container, false);

        getActivity();

        TextView tvPesan = view.findViewById(R.id.textViewPesan);
        // This text is set in code, so it replaces any text the layout gives this view; the quoted
        // phrase is a search keyword shown to the user.
        tvPesan.setText("Masuk ke email Anda cek ke inbox Anda email baru dari Hitung Kalori atau cari dengan kata kunci \"registrasi Hitung Kalori \"");


        return view;
    }
}
