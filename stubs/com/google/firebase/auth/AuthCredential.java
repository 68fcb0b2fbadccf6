/*
 * Stand-in for com.google.firebase.auth.AuthCredential: a Google ID token handed from
 * GoogleAuthProvider to FirebaseAuth.signInWithCredential (this directory).
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
