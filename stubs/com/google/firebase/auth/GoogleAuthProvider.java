/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider: wraps the ID token of a Google sign-in
 * (play-services-auth GoogleSignInAccount.getIdToken) for FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
