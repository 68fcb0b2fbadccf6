/*
 * Inflates fragment_dialog, fills in a fixed title and the BERITA text, and closes through
 * tutup(), which records in shared preferences that the note was seen before it dismisses.
 * Subclasses call this onCreateView, then change the texts and reveal extra views, and they reuse
 * tutup() when closing.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * The "what's new" note that MenuActivity shows while version_news is "0" (premium users). Closing
 * it stores version_news "1", so it shows once per version.
 */
public class FragmentDialog extends DialogFragment {
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_VERSION_NEWS = "version_news";

    /**
     * Subclasses build their messages on this text rather than repeating it, so a change here
     * reaches every variant of the dialog.
     */
    static final String BERITA = "Versi 3.5a: pencarian makanan dengan AI, laporan mingguan, "
            + "timer puasa dan pengingat makan.";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog, container, false);
        ((TextView) v.findViewById(R.id.tvTitleDialog)).setText("Apa yang baru");
        ((TextView) v.findViewById(R.id.tvPesanDialog)).setText(BERITA);
        v.findViewById(R.id.btnTutupDialog).setOnClickListener(view -> tutup());
        return v;
    }

    void tutup() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag can be read straight after this even before it reaches disk.
        getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_VERSION_NEWS, "1").apply();
        dismiss();
    }
}
