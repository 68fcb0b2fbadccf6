/*
 * Shows a day's calorie budget as a coloured progress bar with totals for food, activity and net
 * calories. The numbers come from the host activity's returnFragValue map, not from the fragment's
 * own arguments. The host is taken to be PuasaDiaryActivity when the "asalnya" argument is
 * "puasa", and DiaryMainActivity otherwise. onCreateView fetches the map, finds the views and
 * calls drawProgressBar, which needs both the map and those views to be set.
 */
package com.evvodor.www.hitungkalori;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Locale;

public class KaloriFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ProgressBar progressKalori;
    TextView txtBudget,txtTotalMakanan,txtTotalKegiatan,txtTotalKalori,txtFragKAlori;
    Double totalAll=Double.valueOf(0), totalKegiatan=Double.valueOf(0),limitKebutuhanKalori=Double.valueOf(0),persentaseKalori=Double.valueOf(0);
    private HashMap<String,String> dataKalori;
    private String asalnya;
    public KaloriFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only param1 and param2; no "asalnya" is added, so a fragment built here gets a
     * non-null bundle with an empty asalnya and reads from DiaryMainActivity.
     */
    public static KaloriFragment newInstance(String param1, String param2) {
        KaloriFragment fragment = new KaloriFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kalori, container, false);
        dataKalori = new HashMap<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            asalnya = bundle.getString("asalnya","");
            // The host activity is cast without a check, so it must match the chosen type or a
            // ClassCastException is thrown.
            if(asalnya.equals("puasa")) {
                dataKalori = ((PuasaDiaryActivity) getActivity()).returnFragValue();
            }
            else{
                dataKalori = ((DiaryMainActivity) getActivity()).returnFragValue();
            }
        }
        else{
            dataKalori = ((DiaryMainActivity) getActivity()).returnFragValue();
        }
        progressKalori = (ProgressBar) v.findViewById(R.id.progressBar);
        txtBudget = (TextView) v.findViewById(R.id.txtBudget);
        txtTotalMakanan = (TextView) v.findViewById(R.id.txtTotalMakanan);
        txtTotalKegiatan = (TextView) v.findViewById(R.id.txtTotalKegiatan);
        txtTotalKalori = (TextView) v.findViewById(R.id.txtTotalKalori);
        drawProgressBar();
        return v;
    }
    public void drawProgressBar(){
        // The map must hold numeric strings under "totalAll", "totalKegiatan" and
        // "limitKebutuhanKalori"; Double.valueOf throws on a missing or non-numeric value.
        totalAll=Double.valueOf(dataKalori.get("totalAll"));
        totalKegiatan=Double.valueOf(dataKalori.get("totalKegiatan"));
        limitKebutuhanKalori=Double.valueOf(dataKalori.get("limitKebutuhanKalori"));
        // Net calories as a percentage of the limit. For 1800 eaten, 300 burned and a limit of
        // 2000, that is (1500/2000)*100 = 75. A limit of 0 does not throw: it gives Infinity
        // (intValue Integer.MAX_VALUE, red) or NaN (intValue 0, blue) in double arithmetic.
        persentaseKalori = ((totalAll-totalKegiatan)/limitKebutuhanKalori)*100;
        progressKalori.setProgress(persentaseKalori.intValue());
        // The same progress value is set again from a task posted to the current thread's Handler,
        // so it runs after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressKalori.setProgress(persentaseKalori.intValue());
            }
        });
        LayerDrawable progressDrawable = (LayerDrawable) progressKalori.getProgressDrawable();
        // Layer index 1 of the progress drawable is the one tinted; the layer list must have at
        // least two layers.
        Drawable progress = progressDrawable.getDrawable(1);
        // Below 80 percent is light blue, 80 to 94 yellow, and 95 or more red. The 75 percent
        // example stays blue, and 1900 net against 2000 (95) turns red.
        if(persentaseKalori.intValue() < 80){
            progress.setColorFilter(Color.parseColor("#8ac5e7"), PorterDuff.Mode.SRC_IN);
        }
        else if(persentaseKalori.intValue() >= 80 && persentaseKalori.intValue() < 95 ){
            progress.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        }
        else{
            progress.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        }
        // Values are rounded to whole numbers with English formatting, so 1999.6 shows as "2000".
        txtBudget.setText(String.format(Locale.ENGLISH,"%.0f",limitKebutuhanKalori));
        txtTotalMakanan.setText(String.format(Locale.ENGLISH,"%.0f",totalAll));
        txtTotalKegiatan.setText(String.format(Locale.ENGLISH,"%.0f",totalKegiatan));
        // When burned calories exceed eaten ones, the net text is clamped to "0"; the bar itself
        // still receives the negative percentage.
        if((totalAll-totalKegiatan)<0){
            txtTotalKalori.setText("0");
        }
        else {
            txtTotalKalori.setText(String.format(Locale.ENGLISH,"%.0f",(totalAll-totalKegiatan)));
        }
    }
}
