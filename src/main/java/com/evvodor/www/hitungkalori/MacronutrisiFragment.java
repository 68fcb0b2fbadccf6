/*
 * Shows the fat, carbohydrate and protein shares of energy for a diary day. It reads gram totals
 * from the host activity, converts them to calories at 9 kcal/g for fat and 4 kcal/g for the
 * others, and writes the percentages into three labels and a two-level progress bar. The "asalnya"
 * argument selects which host activity type supplies the totals, so the fragment must be attached
 * to that activity before onCreateView runs.
 */
package com.evvodor.www.hitungkalori;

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

public class MacronutrisiFragment extends Fragment {

    TextView txtFat, txtKarb, txtProtein;
    ProgressBar progressBar;
    HashMap<String, String> dataMakro;
    private String asalnya;


    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    Double totalFat = 0.0;
    Double totalCarb = 0.0;
    Double totalProt = 0.0;
    Double totalAll = 0.0;
    Double dblPersenFat = 0.0;
    Double dblPersenKarb = 0.0;
    Double dblPersenProt = 0.0;

    /**
     * Fragments must keep a public no-argument constructor so the system can recreate them,
     * passing arguments only through the Bundle.
     */
    public MacronutrisiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MacronutrisiFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static MacronutrisiFragment newInstance(String param1, String param2) {
        // Fragments made here get a Bundle without "asalnya", so onCreateView reads "" and takes
        // the DiaryMainActivity path.
        MacronutrisiFragment fragment = new MacronutrisiFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_macronutrisi, container, false);
        // Replaced right away by the map from the host. That map must hold "totalFat", "totalCarb"
        // and "totalProt" as numeric text, or Double.valueOf below throws.
        dataMakro = new HashMap<>();

            Bundle bundle = getArguments();
            if (bundle != null) {
                asalnya = bundle.getString("asalnya","");
                // Only the exact value "puasa" uses PuasaDiaryActivity; any other value, or no
                // Bundle, casts the host to DiaryMainActivity. A host of a different type throws
                // ClassCastException.
                if (asalnya.equals("puasa")) {
                    dataMakro = ((PuasaDiaryActivity) getActivity()).returnFragValue();
                } else {
                    dataMakro = ((DiaryMainActivity) getActivity()).returnFragValue();
                }
            } else {
                dataMakro = ((DiaryMainActivity) getActivity()).returnFragValue();
            }

        progressBar = view.findViewById(R.id.progressBar);
        txtFat = view.findViewById(R.id.txtFat);
        txtKarb = view.findViewById(R.id.txtKarb);
        txtProtein = view.findViewById(R.id.txtProtein);


        totalFat = Double.valueOf(dataMakro.get("totalFat"));
        totalCarb = Double.valueOf(dataMakro.get("totalCarb"));
        totalProt = Double.valueOf(dataMakro.get("totalProt"));
        // Energy from each macronutrient. For example, 10 g fat, 50 g carbs and 20 g protein give
        // 90 + 200 + 80 = 370 kcal.
        totalAll = (totalCarb*4)+(totalFat*9)+(totalProt*4);

        // Guards against dividing by zero when nothing was eaten. All shares then stay 0 and a
        // different bar drawable is used.
        if (totalAll > 0) {
            //Mengkonversi makro ke dalam persen kalori
            dblPersenFat = (totalFat*9)/totalAll*100;
            dblPersenKarb = (totalCarb*4)/totalAll*100;
            dblPersenProt = (totalProt*4)/totalAll*100;
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_makro));
        } else {
            dblPersenFat = 0.0;
            dblPersenKarb = 0.0;
            dblPersenProt = 0.0;
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curve_progress_bar));
        }


        // Locale.ENGLISH forces a dot as the decimal separator whatever the device locale is.
        txtFat.setText(String.format(Locale.ENGLISH,"%.2f",dblPersenFat) + " %");
        txtProtein.setText(String.format(Locale.ENGLISH,"%.2f",dblPersenProt) + " %");
        txtKarb.setText(String.format(Locale.ENGLISH,"%.2f",dblPersenKarb) + " %");


        //Memasukkan ke dalam progress bar
        progressBar.setProgress(dblPersenFat.intValue());
        progressBar.setSecondaryProgress(dblPersenFat.intValue() + dblPersenProt.intValue());

        // Delayed Progress Update
        Handler handler = new Handler();
        // Posts the same two values again on the main thread's message queue, so they are applied
        // once more after the current work finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(dblPersenFat.intValue());
                progressBar.setSecondaryProgress(dblPersenFat.intValue() + dblPersenProt.intValue());
            }
        });

        return view;
    }


}
