/*
 * Lets the parent build the whole upgrade dialog, then overwrites its title and message. When a
 * promotion image address is stored, it reveals the image view and loads the picture into it with
 * Picasso.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * MenuActivity's promotion: the promotion image whose address getSettingData.php gave
 * (promosi_link), with the upgrade button of FragmentDialogUpgrade.
 */
public class FragmentDialogPromosi extends FragmentDialogUpgrade {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) v.findViewById(R.id.tvTitleDialog)).setText("Promo Premium");
        ((TextView) v.findViewById(R.id.tvPesanDialog)).setText("Dapatkan diskon langganan Premium hari ini.");
        // An empty default stands for no stored address; in that case the image view keeps the
        // visibility the layout gives it, and nothing is loaded.
        String link = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("promosi_link", "");
        if (!link.equals("")) {
            ImageView ivPromosi = v.findViewById(R.id.ivPromosi);
            ivPromosi.setVisibility(View.VISIBLE);
            Picasso.get().load(link).into(ivPromosi);
        }
        return v;
    }
}
