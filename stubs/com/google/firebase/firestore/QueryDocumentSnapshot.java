/*
 * Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot: the id and a copy of the fields
 * of one document a Query (this directory) found.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
