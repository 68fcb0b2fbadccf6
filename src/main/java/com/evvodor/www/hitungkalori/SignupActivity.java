/*
 * Checks name, email and password in that order and stops at the first failure, then creates a
 * Firebase account. On success it sets the display name, requests a verification email, signs the
 * new user out and opens LoginActivity. On failure it shows Firebase's error message and stays on
 * this screen. bukaLogin serves both the sign-in button and the success path, and it finishes this
 * screen.
 */
package com.evvodor.www.hitungkalori;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Creates an account with name, email and password (the name is the account's display name) and
 * sends the verification email; LoginActivity lets the account in once the address is verified.
 */
public class SignupActivity extends AppCompatActivity {

    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        auth = FirebaseAuth.getInstance();

        EditText inputName = findViewById(R.id.name);
        EditText inputEmail = findViewById(R.id.email);
        EditText inputPassword = findViewById(R.id.password);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.sign_in_button).setOnClickListener(v -> bukaLogin());
        findViewById(R.id.sign_up_button).setOnClickListener(v -> {
            String name = inputName.getText().toString().trim();
            String email = inputEmail.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getApplicationContext(), "Masukkan nama !!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The password is trimmed as well, so spaces at either end are not part of it: "abc12
            // " counts as five characters and fails the check below.
            String password = inputPassword.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(getApplicationContext(), "Masukkan alamat email !!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Fewer than six characters is refused before any request, Firebase's own minimum,
            // with the error shown on the field instead of in a toast.
            if (password.length() < 6) {
                inputPassword.setError(getString(R.string.minimum_password));
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            // The listener is tied to this activity and is dropped if the screen stops first.
            auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                progressBar.setVisibility(View.GONE);
                if (!task.isSuccessful()) {
                    Toast.makeText(SignupActivity.this, "Daftar gagal: " + task.getException().getMessage(),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Neither request is awaited. signOut follows at once, so the new, unverified
                // account is not left signed in.
                auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
                auth.getCurrentUser().sendEmailVerification();
                auth.signOut();
                Toast.makeText(SignupActivity.this, "Pendaftaran berhasil, silakan verifikasi email Anda lalu login",
                        Toast.LENGTH_LONG).show();
                bukaLogin();
            });
        });
    }

    private void bukaLogin() {
        startActivity(new Intent(SignupActivity.this, LoginActivity.class));
        finish();
    }
}
