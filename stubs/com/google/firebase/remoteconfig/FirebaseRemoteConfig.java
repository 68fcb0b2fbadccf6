/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig), which
 * fetches values from Google's servers: the values are read from local settings files, each a JSON
 * object of key -> value: the asset remote_config.json (the values published with the app), overlaid
 * by remote_config.json in the app's files dir (values set on the device). The app sets no defaults,
 * so a key in neither file reads as "", as with no value at all. fetchAndActivate reads the files
 * again and answers whether the values changed; its Task comes from play-services-tasks and its
 * listeners run on the main looper.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String FILE = "remote_config.json";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private Map<String, String> active;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched;
        try {
            fetched = read();
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    /** The activated value, or "" for a key with no value; before any fetch, the files as they are. */
    public synchronized String getString(String key) {
        if (active == null) {
            try {
                active = read();
            } catch (IOException | JSONException e) {
                active = new HashMap<>();
            }
        }
        String value = active.get(key);
        return value != null ? value : "";
    }

    private Map<String, String> read() throws IOException, JSONException {
        Context context = app.getApplicationContext();
        Map<String, String> values = new HashMap<>();
        InputStream published;
        try {
            published = context.getAssets().open(FILE);
        } catch (FileNotFoundException e) {
            published = null;
        }
        put(values, published);
        File local = new File(context.getFilesDir(), FILE);
        put(values, local.exists() ? new FileInputStream(local) : null);
        return values;
    }

    private static void put(Map<String, String> values, InputStream in) throws IOException, JSONException {
        if (in == null) {
            return;
        }
        JSONObject json;
        try (in) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
    }
}
