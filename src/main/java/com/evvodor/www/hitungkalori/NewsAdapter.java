/*
 * Supplies the three pages of NewsDialog's ViewPager, mapping positions 0, 1 and 2 to
 * NewsFragment, NewsFragment2 and NewsFragment3, with a new instance each time the pager asks.
 */
package com.evvodor.www.hitungkalori;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class NewsAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 3;

    public NewsAdapter(FragmentManager fm) {
        super(fm);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: // Fragment # 0
                return new NewsFragment();
            case 1: // Fragment # 1
                return new NewsFragment2();
            case 2: // Fragment # 2
                return new NewsFragment3();
            default:
                // Not reached while getCount returns 3, since the pager only asks for positions
                // below the count.
                return null;
        }
    }
}
