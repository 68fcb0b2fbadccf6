package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * MenuActivity's "what's new" note for free users, with an offer to upgrade: the button opens the
 * upgrade screen that the stored remote_price picks ("tipe1" the new one, else the old one).
 */
public class FragmentDialogUpgrade extends FragmentDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) v.findViewById(R.id.tvPesanDialog)).setText(BERITA
                + "\n\nUpgrade ke Premium untuk bebas iklan dan membuka semua fitur.");
        View btnUpgrade = v.findViewById(R.id.btnUpgradeDialog);
        btnUpgrade.setVisibility(View.VISIBLE);
        btnUpgrade.setOnClickListener(view -> {
            String remotePrice = getActivity().getSharedPreferences(PREFS_NAME, 0).getString("remote_price", "tipe1");
            startActivity(new Intent(getContext(), remotePrice.equals("tipe1")
                    ? UpgradeMemberActivity.class : UpgradeMemberOldActivity.class));
            tutup();
        });
        return v;
    }
}
