/*
 * Reads the noads flag and the upgrade-screen choice from preferences and takes the totals map
 * from the host activity. It then fills fragment_carb with either masked text under a premium
 * overlay or the real figures with a percentage bar. The bar colour follows the percentage, and
 * the upgrade button opens the screen picked by remote_price. Subclasses change only the three
 * name fields, which they set in their constructor.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Shows the protein total against its limit as text and a coloured progress bar, as CarbFragment does
 * for carbohydrates (same layout). The numbers are masked unless the stored noads flag is "ya".
 */
public class ProtFragment extends Fragment {

    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";

    /** The nutrient shown and its keys in the host's returnFragValue(); FatFragment sets its own. */
    String nama = "Protein", kunciTotal = "totalProt", kunciLimit = "limitProt";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carb, container, false);
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        String remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        View rl_hanya_premium = view.findViewById(R.id.rl_hanya_premium);
        ProgressBar progress = view.findViewById(R.id.progressBar);
        TextView txtFrag = view.findViewById(R.id.txtFragKarb);

        // Same hosts as CarbFragment: "asalnya" = "puasa" means PuasaDiaryActivity.
        Bundle extras = getArguments();
        // The cast has to match the real host: without the "puasa" argument the host must be
        // DiaryMainActivity, or the cast throws ClassCastException.
        HashMap<String, String> data = extras != null && "puasa".equals(extras.getString("asalnya", ""))
                ? ((PuasaDiaryActivity) getActivity()).returnFragValue()
                : ((DiaryMainActivity) getActivity()).returnFragValue();

        // Stays 0 for users who are not premium, so their bar is empty and blue.
        double persentase = 0;
        if (!noAds.equals("ya")) {
            rl_hanya_premium.setVisibility(View.VISIBLE);
            rl_hanya_premium.bringToFront();
            txtFrag.setText(nama + " : * * * (g) dari * * * (g)");
        } else {
            rl_hanya_premium.setVisibility(View.GONE);
            txtFrag.setText(nama + " : " + data.get(kunciTotal) + " (g) dari " + data.get(kunciLimit) + " (g)");
            // Both map values must parse as numbers. Example: a total of 45 against a limit of 60
            // gives 75.
            persentase = Double.valueOf(data.get(kunciTotal)) / Double.valueOf(data.get(kunciLimit)) * 100;
        }
        progress.setProgress((int) persentase);
        // The percentage is truncated before comparison: below 80 blue, 80 to 94 yellow, 95 or
        // more red, so 94.9 counts as 94 and is yellow. The cast below requires the bar's progress
        // drawable to be a LayerDrawable, and only its layer at index 1 is tinted.
        int warna = (int) persentase < 80 ? Color.parseColor("#8ac5e7")
                : (int) persentase < 95 ? Color.YELLOW : Color.RED;
        ((LayerDrawable) progress.getProgressDrawable()).getDrawable(1).setColorFilter(warna, PorterDuff.Mode.SRC_IN);

        // remotePrice is captured when the view is built; "tipe1", also the default, opens
        // UpgradeMemberActivity and any other value opens UpgradeMemberOldActivity.
        view.findViewById(R.id.btnUpgradePremium).setOnClickListener(v -> startActivity(new Intent(getContext(),
                remotePrice.equals("tipe1") ? UpgradeMemberActivity.class : UpgradeMemberOldActivity.class)));
        return view;
    }
}
