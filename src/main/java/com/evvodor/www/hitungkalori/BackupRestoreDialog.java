package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * The note BackupRestoreActivity shows on opening: what backup, restore and export do.
 */
public class BackupRestoreDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog, container, false);
        ((TextView) v.findViewById(R.id.tvTitleDialog)).setText("Backup & Restore");
        ((TextView) v.findViewById(R.id.tvPesanDialog)).setText("Backup menyimpan diary makanan, kegiatan, "
                + "minum, berat badan serta makanan dan kegiatan custom Anda ke server Hitung Kalori "
                + "(perlu login). Restore mengembalikan data backup terakhir ke HP ini. "
                + "Export (Premium) mengirim diary dalam format CSV.");
        v.findViewById(R.id.btnTutupDialog).setOnClickListener(view -> dismiss());
        return v;
    }
}
