/*
 * Stand-in for com.google.firebase.auth.AuthResult, the result of a sign-in Task of FirebaseAuth (this
 * directory). The app reads nothing from it; the signed-in user is FirebaseAuth.getCurrentUser().
 */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {}
}
