/*
 * Stand-in for com.google.firebase.firestore.Query: the documents of one collection of the local store
 * (FirebaseFirestore, this directory) whose fields equal the given values.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> equalities;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> equalities) {
        this.firestore = firestore;
        this.collection = collection;
        this.equalities = equalities;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(equalities);
        more.put(field, FirebaseFirestore.normalize(value));
        return new Query(firestore, collection, more);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            // Results follow the store's insertion order, where Firestore sorts them by document
            // id.
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
                Map<String, Object> data = document.getValue();
                boolean matches = true;
                for (Map.Entry<String, Object> equality : equalities.entrySet()) {
                    // A dotted field is matched as one key here, not as Firestore's path into
                    // nested fields.
                    if (!data.containsKey(equality.getKey())
                            || !Objects.equals(data.get(equality.getKey()), equality.getValue())) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    found.add(new QueryDocumentSnapshot(document.getKey(), new LinkedHashMap<>(data)));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
