/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which needs Google's
 * servers: a local account store kept in the app's private SharedPreferences, so accounts and the
 * signed-in user survive a restart. Accounts are made with an email and a password (kept as a salted
 * SHA-256 hash) or come from a Google ID token; the verification mail is stood in for by marking the
 * address verified, and the password-reset mail by answering for known addresses. Results come back
 * through play-services-tasks Tasks, whose listeners run on the main looper.
 */
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * Each call reads and rewrites one JSON object holding all accounts by uid in SharedPreferences,
 * and returns an already finished Task. Failures are plain FirebaseAuthException, not the
 * library's subclasses such as FirebaseAuthUserCollisionException or
 * FirebaseAuthInvalidCredentialsException.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String PREFS = "com.google.firebase.auth.accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_CURRENT = "current_uid";

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences prefs;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        this.prefs = app.getApplicationContext().getSharedPreferences(PREFS, 0);
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString(KEY_CURRENT, null);
        return uid != null && account(uid) != null ? new FirebaseUser(this, uid) : null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String address = email.trim().toLowerCase();
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            return Tasks.forException(new FirebaseAuthException("The email address is badly formatted."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("The password must be at least 6 characters long."));
        }
        if (uidOf(address) != null) {
            return Tasks.forException(new FirebaseAuthException("The email address is already in use by another account."));
        }
        String uid = newUid();
        try {
            JSONObject account = new JSONObject()
                    .put("email", address)
                    .put("password", hash(uid, password))
                    .put("verified", false)
                    .put("providers", new JSONObject().put("password", JSONObject.NULL));
            saveAccount(uid, account);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return signedIn(uid);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String uid = uidOf(email.trim().toLowerCase());
        if (uid == null) {
            return Tasks.forException(new FirebaseAuthException("There is no user with this email address."));
        }
        // Hashes with the account's own uid as salt, as createUserWithEmailAndPassword stored it;
        // accounts made only through Google have no password field, so they never match.
        if (!hash(uid, password).equals(account(uid).optString("password"))) {
            return Tasks.forException(new FirebaseAuthException("The password is invalid or the user does not have a password."));
        }
        return signedIn(uid);
    }

    /** Signs in with the claims of a Google ID token (its signature can't be checked offline). */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            String[] parts = credential.idToken.split("\\.");
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            return Tasks.forException(new FirebaseAuthException("The supplied auth credential is malformed."));
        }
        String address = claims.optString("email").trim().toLowerCase();
        if (address.isEmpty()) {
            return Tasks.forException(new FirebaseAuthException("The supplied auth credential has no email address."));
        }
        String uid = uidOf(address);
        try {
            JSONObject account;
            if (uid == null) {
                uid = newUid();
                account = new JSONObject().put("email", address).put("verified", false)
                        .put("providers", new JSONObject());
            } else {
                account = account(uid);
            }
            if (account.isNull("name") && claims.has("name")) {
                account.put("name", claims.getString("name"));
            }
            // A token without an email_verified claim counts as verified; a false claim leaves the
            // flag as it was, so this never unverifies an account.
            if (claims.optBoolean("email_verified", true)) {
                account.put("verified", true);
            }
            // Adds the Google provider, with the picture claim or null, to the providers object;
            // an account first made with a password keeps its password entry beside it.
            account.getJSONObject("providers").put("google.com",
                    claims.has("picture") ? claims.getString("picture") : JSONObject.NULL);
            saveAccount(uid, account);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return signedIn(uid);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (uidOf(email.trim().toLowerCase()) == null) {
            return Tasks.forException(new FirebaseAuthException("There is no user with this email address."));
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        prefs.edit().remove(KEY_CURRENT).commit();
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    // ---- the account store, used by FirebaseUser too ----

    JSONObject account(String uid) {
        return accounts().optJSONObject(uid);
    }

    void saveAccount(String uid, JSONObject account) throws JSONException {
        JSONObject all = accounts();
        all.put(uid, account);
        prefs.edit().putString(KEY_ACCOUNTS, all.toString()).commit();
    }

    private JSONObject accounts() {
        try {
            return new JSONObject(prefs.getString(KEY_ACCOUNTS, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException("Account store is unreadable", e);
        }
    }

    private String uidOf(String address) {
        JSONObject all = accounts();
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String uid = it.next();
            // Returns the first account whose stored email equals the address exactly. Every
            // caller lowercases and trims the address first, so lookups ignore case.
            if (address.equals(all.optJSONObject(uid).optString("email"))) {
                return uid;
            }
        }
        return null;
    }

    private Task<AuthResult> signedIn(String uid) {
        prefs.edit().putString(KEY_CURRENT, uid).commit();
        notifyListeners();
        return Tasks.forResult(new AuthResult());
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(chars.charAt(random.nextInt(chars.length())));
        }
        return uid.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
