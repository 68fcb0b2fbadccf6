/*
 * Dialog fragment that shows instruction pages in a ViewPager with dot tabs and an OK control.
 * onCreateView removes the window title, sizes the pager, binds NewsAdapter's three pages through
 * the child fragment manager and wires the OK control. onResume widens the window to full width.
 * On OK the fragment registered under TAG is removed, and if the checkbox is ticked the value 1 is
 * saved under the news key in the HITUNG_KALORI preference file.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class NewsDialog extends DialogFragment {

    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_NEWS = "news";

    SharedPreferences settings;

    public static final String TAG = "news_dialog";

    public NewsDialog(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_news, container);
        // A window feature must be requested before the dialog's content is installed, which is
        // why this call sits in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final CheckBox cbNoMessage = (CheckBox) v.findViewById(R.id.cbNoMessage);
        TextView tvTitle = (TextView)v.findViewById(R.id.tvTitleDialog);
        tvTitle.setText("PETUNJUK PENGISIAN");
        ViewPager viewpager = (ViewPager)v.findViewById(R.id.viewPager);
        // ganti panjang dari xml jadi dp
        viewpager.getLayoutParams().height = (int) (250 * getContext().getResources().getDisplayMetrics().density);
        TabLayout tab = (TabLayout)v.findViewById(R.id.tabDots);
        LinearLayout llUpdateOk = (LinearLayout)v.findViewById(R.id.llUpdateOk);

        // set adapter
        tab.setupWithViewPager(viewpager,true);
        PagerAdapter pagerAdapter  = new NewsAdapter(getChildFragmentManager());
        viewpager.setAdapter(pagerAdapter);

        // button ok
        llUpdateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // The dialog is only found if it was shown with TAG; otherwise the click does
                // nothing.
                Fragment frag = manager.findFragmentByTag(TAG);
                if (frag != null) {
                    manager.beginTransaction().remove(frag).commit();
                    // bila Check No Message dipilih
                    if(cbNoMessage.isChecked()){
                        settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        // commit writes synchronously, so the flag is stored before the dialog is
                        // dismissed.
                        settings.edit().putString(PREFS_NEWS, "1").commit(); // tampilkan hanya 1 kali saja
                        dismiss();
                    }
                }
            }
        });

        return v;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
