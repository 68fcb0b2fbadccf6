/*
 * Stand-in for com.google.firebase.auth.FirebaseAuthException: the failure of a FirebaseAuth Task
 * (this directory), such as an unknown email or a wrong password.
 */
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
