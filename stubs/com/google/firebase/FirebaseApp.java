/*
 * Stand-in for FirebaseApp (com.google.firebase), which the Firebase stand-ins here share: it finds the
 * running Application so that they keep their data in the app's private storage. The app never calls
 * FirebaseApp.initializeApp, so the Application is looked up when first needed, through
 * android.app.ActivityThread.currentApplication() (present on Android and under Robolectric).
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The app of the running Application; a new Application (a new process or test) gets a new one. */
    public static synchronized FirebaseApp getInstance() {
        Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running Application to keep Firebase data in", e);
        }
        if (application == null) {
            throw new IllegalStateException("No running Application to keep Firebase data in");
        }
        if (instance == null || instance.applicationContext != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
