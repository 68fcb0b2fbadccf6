/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings: the app builds it with nothing
 * set and hands it to FirebaseFirestore.setFirestoreSettings (this directory).
 */
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private FirebaseFirestoreSettings() {}

    public static final class Builder {
        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
