package com.evvodor.www.hitungkalori;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The food pager of a diary meal: search, the popular menus (FavoritFragment) and the user's
 * favourites (CustomMakananFragment, which lists getFavoritList). Its pages read the date, meal and
 * totals from this activity's intent (the favourites page from its arguments, so they carry the
 * extras too); "defaultnya" = "favorit" opens the favourites page.
 */
public class VPMakananDiaryActivity extends AppCompatActivity {

    private static final String[] JUDUL = {"Cari", "Populer", "Favorit"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vp_makanan_diary);

        ViewPager pager = findViewById(R.id.vp_makanan_diary);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return CariMakananDiaryFragment.newInstance(0, JUDUL[0]);
                if (position == 1) return FavoritFragment.newInstance(1, JUDUL[1]);
                Fragment favorit = CustomMakananFragment.newInstance(2, JUDUL[2]);
                if (getIntent().getExtras() != null) favorit.getArguments().putAll(getIntent().getExtras());
                return favorit;
            }

            @Override
            public int getCount() {
                return JUDUL.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return JUDUL[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_makanan_diary)).setupWithViewPager(pager);

        if ("favorit".equals(getIntent().getStringExtra("defaultnya"))) {
            pager.setCurrentItem(2);
        }
    }
}
