/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which needs OneSignal's servers: it keeps the
 * members that ApplicationClass calls. Nothing is sent; the notification permission is asked
 * through the Android permission API.
 */
package com.onesignal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.onesignal.debug.LogLevel;

public final class OneSignal {
    private static Context context;

    private OneSignal() {}

    public static final class Debug {
        /** The stand-in logs nothing, so the level has no effect. */
        public void setLogLevel(LogLevel level) {
        }
    }

    public static final class Notifications {
        /** Answers whether the app may post notifications; the system prompt is the app's own to show. */
        public boolean requestPermission(boolean fallbackToSettings, Continue continuation) {
            if (context == null) {
                throw new IllegalStateException("OneSignal.initWithContext must be called first");
            }
            return Build.VERSION.SDK_INT < 33 || context.checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private static final Debug DEBUG = new Debug();
    private static final Notifications NOTIFICATIONS = new Notifications();

    public static Debug getDebug() {
        return DEBUG;
    }

    public static Notifications getNotifications() {
        return NOTIFICATIONS;
    }

    public static void initWithContext(Context ctx, String appId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
