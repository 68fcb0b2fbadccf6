package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides when the home screen's discount popup shows: only to users who have logged a few diary
 * records, at most once a day, and not for three days after "Nanti saja".
 */
public class PromoManager {
    static final String PREF = "promo_prefs";
    static final String KEY_LAST_SHOWN = "last_shown_epoch";   // long (ms)
    static final String KEY_SNOOZE_UNTIL = "snooze_until_epoch"; // long (ms)

    static final int MIN_RECORDS = 3;
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static boolean shouldShowPromo(Context ctx, int totalRecords) {
        if (totalRecords < MIN_RECORDS) return false;
        SharedPreferences sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now < sp.getLong(KEY_SNOOZE_UNTIL, 0L)) return false;
        return now - sp.getLong(KEY_LAST_SHOWN, 0L) >= DAY_MS;
    }

    public static void onPromoShown(Context ctx) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply();
    }

    public static void onNantiSajaClicked(Context ctx) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putLong(KEY_SNOOZE_UNTIL, System.currentTimeMillis() + 3 * DAY_MS).apply();
    }
}
