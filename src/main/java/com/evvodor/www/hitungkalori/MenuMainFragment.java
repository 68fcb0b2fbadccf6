/*
 * Inflates the home page and wires each of its four tiles through buka, which starts that tile's
 * screen with a slide animation.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * MenuActivityTwo's home page: tiles to the food search, the diary, the BMI calculator and the
 * about screen.
 */
public class MenuMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_main, container, false);
        buka(v, R.id.btnMenuCari, CariActivity.class);
        buka(v, R.id.btnMenuDiary, DiaryMainNewActivity.class);
        buka(v, R.id.btnMenuBmi, BMICalculatorActivity.class);
        buka(v, R.id.btnMenuTentang, AboutActivity.class);
        return v;
    }

    /**
     * Attaches to the view with the given id a listener that starts tujuan.
     * overridePendingTransition has to follow startActivity for the slide to apply to that launch.
     * Each id must exist in the layout, since findViewById returns null otherwise.
     */
    private void buka(View v, int id, Class<?> tujuan) {
        v.findViewById(id).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), tujuan));
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
    }
}
