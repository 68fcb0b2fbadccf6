/*
 * Shows a carbohydrate total against a daily limit as text and a colored progress bar. When the
 * stored "noads" flag is not "ya", it shows a masked line and a premium overlay instead.
 * onCreateView reads the flag and price type from the HITUNG_KALORI preferences and pulls a string
 * map from the host activity. It then calls drawProgressBar, which parses "totalCarb" and
 * "limitCarb" from that map. The host must be PuasaDiaryActivity when the "asalnya" argument is
 * "puasa" and DiaryMainActivity otherwise, because the casts fail on any other host.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class CarbFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    TextView txtFragCarb;
    ProgressBar progressCarb;
    /**
     * persentaseCarb keeps its 0.0 start value when drawProgressBar takes the masked branch, so
     * the bar is then colored as under 80%.
     */
    Double totalCarbAll = 0.0, limitCarb = 0.0, persentaseCarb = 0.0;
    private HashMap<String, String> dataKarb;
    private String asalnya;

    // premium
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    /**
     * These defaults apply when the preferences hold no value: ads are shown and the price type is
     * "tipe1".
     */
    private String noAds = "tidak", remotePrice = "tipe1";
    RelativeLayout rl_hanya_premium;
    Button btnUpgradePremium;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment CarbFragment.
     */
    public static CarbFragment newInstance(String param1, String param2) {
        // Packs both strings into the argument bundle, which the fragment keeps across recreation;
        // onCreate reads them back.
        CarbFragment fragment = new CarbFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CarbFragment() {
        // Required public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_carb, container, false);

        btnUpgradePremium = view.findViewById(R.id.btnUpgradePremium);

        // premium
        // Restore preferences
        SharedPreferences settings = this.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");

        rl_hanya_premium = view.findViewById(R.id.rl_hanya_premium);

        // Only the exact value "ya" hides the overlay. bringToFront keeps the overlay drawn above
        // the progress views.
        if (!noAds.equals("ya")) {
            rl_hanya_premium.setVisibility(View.VISIBLE);
            rl_hanya_premium.bringToFront();

        } else {
            rl_hanya_premium.setVisibility(View.GONE);
        }

        progressCarb = view.findViewById(R.id.progressBar);
        txtFragCarb = view.findViewById(R.id.txtFragKarb);

        dataKarb = new HashMap<>();

        // A missing bundle, or any "asalnya" other than "puasa", takes its data from
        // DiaryMainActivity. The "" default keeps equals from being called on null.
        Bundle extras = getArguments();
        if (extras != null) {
            asalnya = extras.getString("asalnya", "");
            if (asalnya.equals("puasa")) {
                PuasaDiaryActivity puasaDiaryActivity = (PuasaDiaryActivity) getActivity();
                dataKarb = puasaDiaryActivity.returnFragValue();
            } else {
                DiaryMainActivity mainActivity = (DiaryMainActivity) getActivity();
                dataKarb = mainActivity.returnFragValue();
            }
        } else {
            DiaryMainActivity mainActivity = (DiaryMainActivity) getActivity();
            dataKarb = mainActivity.returnFragValue();
        }

        drawProgressBar();

        btnUpgradePremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "tipe1" opens UpgradeMemberActivity; any other stored value opens
                // UpgradeMemberOldActivity.
                if (remotePrice.equals("tipe1")) {
                    Intent upgradeActivity = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(upgradeActivity);
                } else {
                    Intent upgradeActivity = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(upgradeActivity);
                }

            }
        });

        return view;
    }

    public void drawProgressBar() {
        if (!noAds.equals("ya")) {
            txtFragCarb.setText("Karbohidrat : * * * (g) dari * * * (g)");
            progressCarb.setProgress(0);

        } else {

            txtFragCarb.setText("Karbohidrat : " + dataKarb.get("totalCarb") + " (g) dari " + dataKarb.get("limitCarb") + " (g)");
            // Worked example: a total of 150 against a limit of 200 gives 75.0, shown as 75 and
            // colored light blue. A zero limit divides to Infinity, whose intValue is
            // Integer.MAX_VALUE (red). 0/0 gives NaN, whose intValue is 0 (light blue).
            totalCarbAll = Double.valueOf(dataKarb.get("totalCarb"));
            limitCarb = Double.valueOf(dataKarb.get("limitCarb"));
            //Percentage
            persentaseCarb = (totalCarbAll / limitCarb) * 100;
            // PROGRESSBAR Karb
            progressCarb.setProgress(persentaseCarb.intValue());
            // Posts the same progress value again so it is applied on a later pass of the
            // main-thread message queue.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressCarb.setProgress(persentaseCarb.intValue());
                }
            });
        }

        int warnaProgress;
        // Layer 1 of the bar's drawable is the one tinted, so the progress drawable must be a
        // LayerDrawable with at least two layers.
        Drawable progressDrawable = progressCarb.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
        Drawable secondaryProgress = layerDrawable.getDrawable(1);

        // Thresholds apply to the truncated percentage: below 80 is light blue, 80 to 94 is
        // yellow, and 95 or more is red. For example, 94.9 truncates to 94 and stays yellow.
        if (persentaseCarb.intValue() < 80) {
            warnaProgress = Color.parseColor("#8ac5e7");
            secondaryProgress.setColorFilter(warnaProgress, PorterDuff.Mode.SRC_IN);

        } else if (persentaseCarb.intValue() >= 80 && persentaseCarb.intValue() < 95) {
            warnaProgress = Color.YELLOW;
            secondaryProgress.setColorFilter(warnaProgress, PorterDuff.Mode.SRC_IN);

        } else {
            warnaProgress = Color.RED;
            secondaryProgress.setColorFilter(warnaProgress, PorterDuff.Mode.SRC_IN);
        }
    }
}
