package com.evvodor.www.hitungkalori;

import android.content.SharedPreferences;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Decides when the next 7-day insight window is due. "Today" is always the calendar date in
 * Asia/Jakarta.
 */
public class InsightScheduler {
    private static final String PREF_KEY_LAST_END = "insight_last_end_yyyyMMdd";
    private static final ZoneId JKT = ZoneId.of("Asia/Jakarta");

    public static LocalDate todayJkt() {
        return ZonedDateTime.now(JKT).toLocalDate();
    }

    /**
     * Menghitung apakah minggu berikutnya sudah bisa dieksekusi hari ini.
     * Jika first run → prevEnd = H-1, nextStart = prevEnd-6d, nextEnd = prevEnd.
     * Due jika today > nextEnd.
     */
    public static InsightWindow computeIfDue(SharedPreferences prefs) {
        LocalDate today = todayJkt();
        String lastEndStr = prefs.getString(PREF_KEY_LAST_END, null);
        // On first run the window is the 7 days ending yesterday, and it is always returned as
        // due.
        if (lastEndStr == null) {
            // First run → anchor H-1, minggu terakhir tersedia
            LocalDate prevEnd = today.minusDays(1);
            LocalDate nextStart = prevEnd.minusDays(6);
            return new InsightWindow(nextStart, prevEnd);
        }

        // A stored end date E gives the window E+1 to E+7, which becomes due on day E+8 or later.
        LocalDate prevEnd = parseFlexible(lastEndStr);
        LocalDate nextStart = prevEnd.plusDays(1);
        LocalDate nextEnd = nextStart.plusDays(6);

        // Due jika hari ini sudah > nextEnd
        if (today.isAfter(nextEnd)) {
            return new InsightWindow(nextStart, nextEnd);
        }
        // Null means the next window is not due yet.
        return null;
    }

    /**
     * The end date is stored in ISO form. parseFlexible also reads yyyyMMdd, and throws if neither
     * format matches.
     */
    public static void markSuccess(SharedPreferences prefs, LocalDate endDate) {
        prefs.edit().putString(PREF_KEY_LAST_END, endDate.toString()).apply(); // "yyyy-MM-dd"
    }

    // Parser toleran: bisa yyyy-MM-dd (ISO) atau yyyyMMdd
    private static LocalDate parseFlexible(String s) {
        try {
            return LocalDate.parse(s); // ISO: yyyy-MM-dd
        } catch (Exception ignore) {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
    }
}
