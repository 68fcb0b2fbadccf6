/*
 * Hosts three nutrition pages (calories, macronutrients, nutrients) in a ViewPager under a toolbar
 * with an up button. The date string from the launching intent's datenya extra is stored in
 * tanggalTerpilih, and MyPagerAdapter hands it to each page fragment as its tanggalnya argument.
 * Up navigation behaves like the back button.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NutrisiActivity extends AppCompatActivity {

	FragmentPagerAdapter adapterViewPager;

	public static final String PREFS_NAME = "HITUNG_KALORI";
	public static final String PREFS_KEY_BUILD = "build_count";
	public static final String PREFS_KEY_NOADS = "noads";
	public static final String PREFS_KEY_BUDGET = "0";

	// Admob
	AdRequest adRequest;
	AdView adView;
	FrameLayout adContainer;

	String tanggalTerpilih = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutrisi);
		// customize toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// set customized toolbar as actionbar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		ViewPager vpPager = (ViewPager)findViewById(R.id.vpPager);
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
		// The offscreen limit of 3 set just after is at least the page count minus one, so all
		// three pages stay attached once they are created.
		vpPager.setAdapter(adapterViewPager);

		// set offscreen page limit
		vpPager.setOffscreenPageLimit(3);

		Intent intent = getIntent();
		// getItem reads this field each time it builds a page rather than capturing it when the
		// adapter is made; a missing extra sets it to null.
		tanggalTerpilih = intent.getStringExtra("datenya");
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Inner, non-static class so that getItem can read the activity's tanggalTerpilih.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private int NUM_ITEMS = 3;

		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			Bundle args;
			switch (position) {
			case 0: // Fragment # 0 - Kalori
				// Each case creates its fragment through newInstance and then gives it a new
				// Bundle holding only the date under tanggalnya.
				NutrisiKaloriFragment fragemntKalori = NutrisiKaloriFragment.newInstance(0, "Kalori");
				args = new Bundle();
				args.putString("tanggalnya", tanggalTerpilih);
				fragemntKalori.setArguments(args);
				return fragemntKalori;
			case 1: // Fragment # 1 - Makro Nutrisi
				NutrisiMakroFragment fragemntMakro = NutrisiMakroFragment.newInstance(0, "Makro Nutrisi");
				args = new Bundle();
				args.putString("tanggalnya", tanggalTerpilih);
				fragemntMakro.setArguments(args);
				return fragemntMakro;
			case 2: // Fragment # 2 - Nutrient
				NutrisiNutrientFragment fragemntNutrisi = NutrisiNutrientFragment.newInstance(0, "Nutrient");
				args = new Bundle();
				args.putString("tanggalnya", tanggalTerpilih);
				fragemntNutrisi.setArguments(args);
				return fragemntNutrisi;
			default:
				return null;
			}

		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {

			// Titles cover positions 0 to 2; any other position gets an empty title.
			if (position == 0)
				return "Kalori";
			else if (position == 1)
				return "Makro Nutrisi";
			else if (position == 2)
				return "Nutrisi";
			else
				return "";
		}
	}

}
