package com.evvodor.www.hitungkalori;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

/**
 * Runs once per process, before any activity, so push setup lives here.
 */
public class ApplicationClass extends Application {

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    private RequestQueue requestQueue;

    /** The app's one Volley queue, so its dispatcher threads start once and not on every request. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("OneSignalTag", "Before OneSignal init");
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);

        // OneSignal Initialization
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);
        // The permission request below must come after initWithContext, because OneSignal calls
        // need an initialized SDK.
        Log.d("OneSignalTag", "After OneSignal init");

        // requestPermission will show the native Android notification permission prompt.
        OneSignal.getNotifications().requestPermission(false, Continue.none());
    }
}
