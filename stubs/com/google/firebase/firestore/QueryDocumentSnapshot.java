/*
 * Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot: the id and a copy of the fields
 * of one document a Query (this directory) found.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
