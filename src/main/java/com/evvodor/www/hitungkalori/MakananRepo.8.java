package com.evvodor.www.hitungkalori;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MakananRepo {

    private DataBaseHelper dbHelper;

    // builder ke JSON string (nested)
    public String buildInsightPayloadJson(
            String periodStart, String periodEnd, String userId,
            String dateStartDiet, String weightTarget, int dietDuration, String dailyBudgetKcal,
            boolean fillMissingDays
    ) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        JSONObject root = new JSONObject();

        Cursor cProfile = null;
        Cursor cDaily = null;

        try {
            // Root
            root.put("user_id", userId);
            root.put("period_start", periodStart);
            root.put("period_end", periodEnd);

            // PROFILE (ke root)
            JSONObject profile = new JSONObject();
            cProfile = db.rawQuery(
                    "SELECT " +
                            "pribadi_jenis_kelamin, " +
                            "pribadi_berat, " +
                            "pribadi_tinggi, " +
                            "pribadi_usia, " +
                            "pribadi_level_aktivitas, " +
                            "pribadi_kebutuhan_kalori " +
                            "FROM pribadi_mstr LIMIT 1",
                    null
            );
            // With no profile row, profile stays an empty object, and the diet arguments are not
            // included either.
            if (cProfile.moveToFirst()) {
                profile.put("sex", normalizeSex(safeString(cProfile, "pribadi_jenis_kelamin")));
                profile.put("weight_kg", safeDouble(cProfile, "pribadi_berat"));
                profile.put("height_cm", safeDouble(cProfile, "pribadi_tinggi"));
                profile.put("age", safeInt(cProfile, "pribadi_usia"));
                profile.put("activity_level", safeDouble(cProfile, "pribadi_level_aktivitas"));
                profile.put("daily_need_kcal", safeDouble(cProfile, "pribadi_kebutuhan_kalori"));
                profile.put("date_start_diet", dateStartDiet);
                profile.put("weight_target", weightTarget);
                profile.put("diet_duration", dietDuration);
                profile.put("daily_budget_kcal", dailyBudgetKcal);
            }
            root.put("profile", profile);

            // DAILY (yyyy-MM-dd, kcal, carb, fat, prot, meals)
            final String ymdExpr = diaryTanggalToYMDExpr();
            // The date is computed once in the subquery so the filter and the grouping use the
            // same value. BETWEEN compares text, so periodStart and periodEnd must be zero-padded
            // yyyy-MM-dd. Rows whose date converts to NULL are dropped.
            cDaily = db.rawQuery(
                    "SELECT " +
                            "t.diary_tgl_format AS date, " +
                            " SUM(CAST(t.diary_makanan_kalori AS REAL)) AS kcal, " +
                            " SUM(CAST(t.diary_makanan_karb AS REAL))   AS carb_g, " +
                            " SUM(CAST(t.diary_makanan_lemak AS REAL))  AS fat_g, " +
                            " SUM(CAST(t.diary_makanan_prot AS REAL))   AS prot_g, " +
                            " COUNT(DISTINCT t.diary_jenis) AS meals " +
                            "FROM ( " +
                            " SELECT *, " + ymdExpr + " AS diary_tgl_format " +
                            " FROM diary_temp " +
                            ") t " +
                            "WHERE t.diary_tgl_format BETWEEN ? AND ? " +
                            "GROUP BY t.diary_tgl_format " +
                            "ORDER BY t.diary_tgl_format",
                    new String[]{ periodStart, periodEnd }
            );

            // days_csv
            Map<LocalDate, String> map = new LinkedHashMap<>();
            if (cDaily.moveToFirst()) {
                do {
                    // A date that cannot be parsed throws here, and the whole payload falls back
                    // to the catch block.
                    LocalDate d = LocalDate.parse(safeString(cDaily, "date"));
                    double kcal = round1(safeDouble(cDaily, "kcal"));
                    double carb = round1(safeDouble(cDaily, "carb_g"));
                    double fat = round1(safeDouble(cDaily, "fat_g"));
                    double prot = round1(safeDouble(cDaily, "prot_g"));
                    int    meals = safeInt(cDaily, "meals");
                    map.put(d, String.format(java.util.Locale.US, "%s,%.1f,%.1f,%.1f,%.1f,%d",
                            d.toString(), kcal, carb, fat, prot, meals));
                } while (cDaily.moveToNext());
            }

            StringBuilder csv = new StringBuilder();
            csv.append("Date,Kcal,Carb,Fat,Prot,Meals\n");

            // Both period bounds are parsed as ISO dates. If periodStart is after periodEnd, no
            // rows follow the header. Missing days are written as plain 0 rather than 0.0.
            if (fillMissingDays) {
                LocalDate s = LocalDate.parse(periodStart);
                LocalDate e = LocalDate.parse(periodEnd);
                for (LocalDate d = s; !d.isAfter(e); d = d.plusDays(1)) {
                    String row = map.get(d);
                    if (row == null) row = String.format(java.util.Locale.US, "%s,0,0,0,0,0", d.toString());
                    csv.append(row).append("\n");
                }
            } else {
                for (String row : map.values()) csv.append(row).append("\n");
            }
            // trim drops the trailing newline. The header line is always present unless the catch
            // block runs.
            root.put("days_csv", csv.toString().trim());

            return root.toString();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (!root.has("user_id"))      root.put("user_id", userId);
                if (!root.has("period_start")) root.put("period_start", periodStart);
                if (!root.has("period_end"))   root.put("period_end", periodEnd);
                if (!root.has("days_csv"))     root.put("days_csv", "");
                if (!root.has("profile"))      root.put("profile", new JSONObject());
            } catch (Exception ignore) {}
            return root.toString();

        } finally {
            if (cProfile != null) cProfile.close();
            if (cDaily != null)   cDaily.close();
            // Cursors and the database are closed on every path, including the fallback return.
            db.close();
        }
    }

    // ===== helpers =====


    private static String safeString(android.database.Cursor c, String col) {
        int idx = c.getColumnIndex(col);
        return (idx >= 0 && !c.isNull(idx)) ? c.getString(idx) : "";
    }

    private static double safeDouble(android.database.Cursor c, String col) {
        int idx = c.getColumnIndex(col);
        if (idx < 0 || c.isNull(idx)) return 0.0;
        // Non-numeric text gives 0.0 rather than an exception.
        try { return Double.parseDouble(c.getString(idx)); } catch (Exception e) { return 0.0; }
    }

    private static int safeInt(android.database.Cursor c, String col) {
        int idx = c.getColumnIndex(col);
        if (idx < 0 || c.isNull(idx)) return 0;
        // Text such as '25.0' fails parseInt and is read as a double, then truncated, giving 25.
        try { return Integer.parseInt(c.getString(idx)); } catch (Exception e) { return (int) safeDouble(c, col); }
    }

    /** Sederhanakan variasi M/F ke 'M' atau 'F' */
    private static String normalizeSex(String s) {
        s = (s == null) ? "" : s.trim();
        String x = s.toLowerCase();
        // 'perempuan' starts with 'p' but is excluded here and mapped to F below.
        if ((x.startsWith("p") && !x.contains("perem")) || x.startsWith("l")) return "M"; // Pria/Laki-laki
        if (x.startsWith("w") || x.startsWith("f") || x.contains("perem")) return "F"; // Wanita/Female/Perempuan
        // Empty or unrecognised values default to 'M'.
        return "M";
    }

    /** Round ke 1 desimal */
    private static double round1(double v) {
        // Math.round rounds halves up: 2.25 becomes 22.5, then 23, then 2.3.
        return Math.round(v * 10.0) / 10.0;
    }
    //end helper



    public int getLastRecordMakanan() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the highest makanan_id, or 0 when makanan_mstr is empty.
        String qry = "select makanan_id from makanan_mstr order by makanan_id desc limit 0,1";

        int hasil = 0;
        Cursor cursor = db.rawQuery(qry, null);

        if (cursor.moveToFirst()) {
            hasil = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return hasil;
    }

    public int getRecordSearchHistory() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the number of rows in query_mstr, 0 when empty.
        String qry = "select count(1) as jumlah_record from query_mstr";

        int hasil = 0;
        Cursor cursor = db.rawQuery(qry, null);

        if (cursor.moveToFirst()) {
            hasil = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return hasil;
    }


    public int getLastRecordKegiatan() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the row count of kegiatan_mstr, not a record id, and 0 when empty.
        String qry = "select count(1) as jumlah_record from kegiatan_mstr";

        int hasil = 0;
        Cursor cursor = db.rawQuery(qry, null);

        if (cursor.moveToFirst()) {
            hasil = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return hasil;
    }

    public void setStatusBackup(String tableName, Integer recordId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // tableName is used as the column name in backup_ctrl that is set to 1 for the given
        // backup_id.
        String qry = "update backup_ctrl set " + tableName + " = 1 where backup_id = " + recordId;

        db.execSQL(qry);
        db.close();
    }

    public void updatePorsiMakanan(String inputPorsi, Double lemakDarn, Double karbDarn,
                                   Double protDarn, Double kalorDarn, String idDiary) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("diary_porsi", inputPorsi);
        values.put("diary_makanan_lemak", lemakDarn);
        values.put("diary_makanan_karb", karbDarn);
        values.put("diary_makanan_prot", protDarn);
        values.put("diary_makanan_kalori", kalorDarn);

        String whereClause = "diary_no = ?"; // id record diary
        String[] whereArgs = {idDiary};

        // Updates only the row whose diary_no equals idDiary; when none matches, nothing changes.
        db.update("diary_temp", values, whereClause, whereArgs);
    }

    public void updateCustomMakanan(String makananId, Makanan makananView) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("custom_makanan_manufacturer", makananView.makanan_manufacturer);
        values.put("custom_makanan_nama", makananView.makanan_nama);
        values.put("custom_makanan_takaran", makananView.makanan_takaran);
        values.put("custom_makanan_kalori", makananView.makanan_kalori);
        values.put("custom_makanan_lemak", makananView.makanan_lemak);
        // makanan_protein is stored in the custom_makanan_prot column.
        values.put("custom_makanan_prot", makananView.makanan_protein);
        values.put("custom_makanan_karb", makananView.makanan_karb);

        String whereClause = "custom_makanan_id = ?"; // id makanan yang akan diupdate
        String[] whereArgs = {makananId};

        db.update("custom_makanan_mstr", values, whereClause, whereArgs);
    }

    /** Ekspresi SQL: diary_tanggal 'd MMMM yyyy' (mis. '7 November 2025') -> 'yyyy-MM-dd' */
    public static String diaryTanggalToYMDExpr() {
        // Converts 'd MMMM yyyy' to 'yyyy-MM-dd'. The trimmed first two characters decide whether
        // the day has one or two digits. For '7 November 2025', substr(diary_tanggal,3) is
        // 'November 2025' (13 chars), and substr(...,0,9) returns the first 8 chars, 'November'.
        // The result is '2025-11-07'. Only English month names match. Any other name gives NULL
        // for the whole expression.
        return "substr(diary_tanggal,-4) || '-' || "
                + "case(length(trim(substr(diary_tanggal,1,2))))"
                + "  when 1 then"
                + "    case substr(substr(diary_tanggal,3),0,length(substr(diary_tanggal,3))-4)"
                + "      when 'January' then '01'"
                + "      when 'February' then '02'"
                + "      when 'March' then '03'"
                + "      when 'April' then '04'"
                + "      when 'May' then '05'"
                + "      when 'June' then '06'"
                + "      when 'July' then '07'"
                + "      when 'August' then '08'"
                + "      when 'September' then '09'"
                + "      when 'October' then '10'"
                + "      when 'November' then '11'"
                + "      when 'December' then '12'"
                + "    end"
                + "  when 2 then"
                + "    case substr(substr(diary_tanggal,4),0,length(substr(diary_tanggal,4))-4)"
                + "      when 'January' then '01'"
                + "      when 'February' then '02'"
                + "      when 'March' then '03'"
                + "      when 'April' then '04'"
                + "      when 'May' then '05'"
                + "      when 'June' then '06'"
                + "      when 'July' then '07'"
                + "      when 'August' then '08'"
                + "      when 'September' then '09'"
                + "      when 'October' then '10'"
                + "      when 'November' then '11'"
                + "      when 'December' then '12'"
                + "    end"
                + " end || '-' || "
                + "case(length(trim(substr(diary_tanggal,1,2))))"
                + "  when 1 then '0' || trim(substr(diary_tanggal,1,2))"
                + "  when 2 then trim(substr(diary_tanggal,1,2))"
                + " end";
    }

    public int countDistinctLogDays(String startYMD, String endYMD) {
        SQLiteDatabase db = null;
        Cursor c = null;
        int cnt = 0;
        try {
            db = dbHelper.getReadableDatabase();
            String expr = diaryTanggalToYMDExpr();
            // The same conversion appears in both the count and the filter, so days whose date
            // converts to NULL are neither matched nor counted.
            String sql = "SELECT COUNT(DISTINCT " + expr + ") AS cnt " +
                    "FROM diary_temp " +
                    "WHERE (" + expr + ") BETWEEN ? AND ?";
            c = db.rawQuery(sql, new String[]{ startYMD, endYMD });
            if (c.moveToFirst()) {
                int idx = c.getColumnIndexOrThrow("cnt");
                cnt = c.getInt(idx);
            }
        } catch (Exception e) {
            // Any failure leaves cnt at 0.
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return cnt;
    }

}
