/*
 * When the button is tapped, reads the email field and rejects an empty one with a toast.
 * Otherwise asks Firebase Auth to send the reset email, with a progress bar showing until the task
 * completes, then reports success or failure.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Sends the password-reset email for the address entered.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        EditText inputEmail = findViewById(R.id.email);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_reset_password).setOnClickListener(v -> {
            // Trimmed, so input made only of spaces counts as empty.
            String email = inputEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(getApplicationContext(), "Masukkan alamat email !!", Toast.LENGTH_SHORT).show();
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            // A listener registered with this activity is removed when the activity stops, so the
            // callback does not run against a screen that has gone away.
            FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(this, task -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ResetPasswordActivity.this, task.isSuccessful()
                        ? "Petunjuk reset password sudah dikirim ke email Anda"
                        : "Gagal mengirim email reset password", Toast.LENGTH_SHORT).show();
            });
        });
    }
}
