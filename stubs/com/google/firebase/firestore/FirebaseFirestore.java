/*
 * Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore), which needs Google's
 * servers: a small document store (collection -> document id -> fields) kept as a JSON file in the
 * app's files dir, written after each change. It does what the app's calls ask: equality queries,
 * documents with automatic or given ids, set, update and transactions. Results come back through
 * play-services-tasks Tasks, whose listeners run on the main looper.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    private final File file;
    /** collection -> document id -> fields */
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
        this.file = new File(app.getApplicationContext().getFilesDir(), "firebase_firestore.json");
        load();
    }

    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    /** The local store has nothing to tune. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs the function while holding the store; its result or what it throws ends the task. */
    public synchronized <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function) {
        try {
            return Tasks.forResult(function.apply(new Transaction()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    // ---- the store, used by Query and DocumentReference ----

    synchronized Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, c -> new LinkedHashMap<>());
    }

    synchronized void save() throws IOException {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, Map<String, Object>>> c : collections.entrySet()) {
                JSONObject documents = new JSONObject();
                for (Map.Entry<String, Map<String, Object>> d : c.getValue().entrySet()) {
                    JSONObject fields = new JSONObject();
                    for (Map.Entry<String, Object> f : d.getValue().entrySet()) {
                        fields.put(f.getKey(), f.getValue() == null ? JSONObject.NULL : f.getValue());
                    }
                    documents.put(d.getKey(), fields);
                }
                json.put(c.getKey(), documents);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Numbers as Firestore keeps them: whole numbers as Long, others as Double. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> c = json.keys(); c.hasNext(); ) {
                String collection = c.next();
                JSONObject documents = json.getJSONObject(collection);
                for (Iterator<String> d = documents.keys(); d.hasNext(); ) {
                    String id = d.next();
                    JSONObject fields = documents.getJSONObject(id);
                    Map<String, Object> data = new LinkedHashMap<>();
                    for (Iterator<String> f = fields.keys(); f.hasNext(); ) {
                        String field = f.next();
                        data.put(field, fields.isNull(field) ? null : normalize(fields.get(field)));
                    }
                    documents(collection).put(id, data);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Local Firestore file is unreadable: " + file, e);
        }
    }
}
