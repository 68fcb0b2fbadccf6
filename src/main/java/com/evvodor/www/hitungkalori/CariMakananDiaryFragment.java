package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The food-search page of the food pager: foods matching the typed name; a tap opens
 * TakaranLainDiaryActivity for the date and meal that the host activity was started with.
 */
public class CariMakananDiaryFragment extends Fragment {

    private ArrayList<HashMap<String, String>> dataMakanan = new ArrayList<>();

    public static CariMakananDiaryFragment newInstance(int someInt, String someTitle) {
        CariMakananDiaryFragment fragment = new CariMakananDiaryFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cari_makanan_diary, container, false);
        EditText etCari = view.findViewById(R.id.et_cari_makanan_diary);
        ListView lvCari = view.findViewById(R.id.lv_cari_makanan_diary);
        tampilkan(lvCari, "default_start");

        etCari.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                tampilkan(lvCari, etCari.getText().toString());
                return true;
            }
            return false;
        });

        lvCari.setOnItemClickListener((parent, v, position, id) -> {
            Intent host = getActivity().getIntent();
            Intent intent = new Intent(getActivity(), TakaranLainDiaryActivity.class);
            intent.putExtras(host);
            intent.putExtra("namanya", dataMakanan.get(position).get("nama"));
            intent.putExtra("manufacturernya", dataMakanan.get(position).get("manufacturer"));
            startActivity(intent);
        });
        return view;
    }

    private void tampilkan(ListView lvCari, String keyword) {
        dataMakanan = new MakananRepo(getContext()).getMakananList(keyword);
        lvCari.setAdapter(new SimpleAdapter(getContext(), dataMakanan, android.R.layout.simple_list_item_2,
                new String[]{"nama", "takaran"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
