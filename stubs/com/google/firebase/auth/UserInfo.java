/*
 * Stand-in for com.google.firebase.auth.UserInfo: what one sign-in provider knows of an account
 * (FirebaseUser.getProviderData, this directory).
 */
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    Uri getPhotoUrl();
}
