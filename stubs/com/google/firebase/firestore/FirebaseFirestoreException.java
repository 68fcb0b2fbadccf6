/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreException: what a transaction's
 * function may throw (Transaction, this directory).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
