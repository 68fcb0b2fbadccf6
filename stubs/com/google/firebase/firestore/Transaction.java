/*
 * Stand-in for com.google.firebase.firestore.Transaction: FirebaseFirestore.runTransaction (this
 * directory) holds the local store while the function runs, so no other write comes between a read
 * and the update made from it.
 */
package com.google.firebase.firestore;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.snapshot();
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        documentRef.update(field, value);
        return this;
    }
}
