package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * LoginActivity's "Cara Verifikasi" guide: the steps of verifying an email address, the second
 * step being VerifyEmailFragment2.
 */
public class VerifyEmailDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_verify_email, container, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_verify_step2, new VerifyEmailFragment2()).commit();
        v.findViewById(R.id.btn_verify_ok).setOnClickListener(view -> dismiss());
        return v;
    }
}
