/*
 * Stand-in for com.google.firebase.firestore.DocumentReference: one document of the local store
 * (FirebaseFirestore, this directory). set replaces its fields; update changes one field of a
 * document that exists and fails for one that doesn't.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            fields.put(field.getKey(), FirebaseFirestore.normalize(field.getValue()));
        }
        synchronized (firestore) {
            firestore.documents(collection).put(id, fields);
            return saved();
        }
    }

    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collection).get(id);
            if (fields == null) {
                // A missing document fails with IllegalStateException here, where Firestore fails
                // the task with a FirebaseFirestoreException of code NOT_FOUND.
                return Tasks.forException(new IllegalStateException(
                        "NOT_FOUND: no document to update: " + collection + "/" + id));
            }
            // Dots stay in the key here, where Firestore reads them as a path into nested fields.
            fields.put(field, FirebaseFirestore.normalize(value));
            return saved();
        }
    }

    DocumentSnapshot snapshot() {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collection).get(id);
            return new DocumentSnapshot(id, fields == null ? null : new LinkedHashMap<>(fields));
        }
    }

    private Task<Void> saved() {
        try {
            firestore.save();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
