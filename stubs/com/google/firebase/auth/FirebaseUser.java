/*
 * Stand-in for com.google.firebase.auth.FirebaseUser: the signed-in account of the local account
 * store in FirebaseAuth (this directory), read from the store on each call.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getEmail() {
        return auth.account(uid).optString("email", null);
    }

    public String getDisplayName() {
        JSONObject account = auth.account(uid);
        return account.isNull("name") ? null : account.optString("name");
    }

    /** The first photo any of the account's providers gave. */
    public Uri getPhotoUrl() {
        for (UserInfo info : getProviderData()) {
            if (info.getPhotoUrl() != null) {
                return info.getPhotoUrl();
            }
        }
        return null;
    }

    public boolean isEmailVerified() {
        return auth.account(uid).optBoolean("verified");
    }

    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        JSONObject providers = auth.account(uid).optJSONObject("providers");
        for (Iterator<String> it = providers.keys(); it.hasNext(); ) {
            String provider = it.next();
            final Uri photo = providers.isNull(provider) ? null : Uri.parse(providers.optString(provider));
            data.add(new UserInfo() {
                @Override
                public Uri getPhotoUrl() {
                    return photo;
                }
            });
        }
        return data;
    }

    /** Keeps the request's display name with the account. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        try {
            auth.saveAccount(uid, auth.account(uid).put("name", request.displayName));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** Stands in for the mail round trip: the address counts as verified at once. */
    public Task<Void> sendEmailVerification() {
        try {
            auth.saveAccount(uid, auth.account(uid).put("verified", true));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
