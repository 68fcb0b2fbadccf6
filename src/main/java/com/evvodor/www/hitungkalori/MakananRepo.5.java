package com.evvodor.www.hitungkalori;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queries that read mood, blood pressure, diary chart, nutrition and food ranking data from the database.
 */
public class MakananRepo {

    private DataBaseHelper dbHelper;

    /**
     * Returns 0 when no mood row exists for the date. When several rows match, only the first is
     * read.
     */
    public Float getMood(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Float value = 0f;
        String rawSql = "SELECT mood_rate from mood_mstr where mood_tgl = ? order by mood_tgl";

        Log.d("tracer", "Grup A " + rawSql);

        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                value = cursor.getFloat(cursor.getColumnIndexOrThrow("mood_rate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public HashMap<String,Integer> getTekananByDate(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        String rawSql = "SELECT jantung_systole, jantung_diastole, jantung_rate from jantung_mstr where jantung_tgl = ?";

        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        // The map stays empty when the date has no reading, so callers must check the "systole",
        // "diastole" and "pulse" keys before unboxing them.
        HashMap<String, Integer> map = new HashMap<>();

        try {
            if (cursor.moveToFirst()) {
                map.put("systole",cursor.getInt(cursor.getColumnIndexOrThrow("jantung_systole")));
                map.put("diastole",cursor.getInt(cursor.getColumnIndexOrThrow("jantung_diastole")));
                map.put("pulse",cursor.getInt(cursor.getColumnIndexOrThrow("jantung_rate")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public ArrayList<HashMap<String, String>> getChartList(String dateStart, String dateEnd) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // diary_tanggal is stored as "d MMMM yyyy"; it is turned into yyyy-MM-dd for range filtering
        String rawSql = "SELECT diary_tanggal," +
                "substr(diary_tanggal,-4) || '-' || " +
                " case(length(trim(substr(diary_tanggal,1,2))))" +
                "when 1 then case substr(substr(diary_tanggal,3),0,length(substr(diary_tanggal,3))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "            end" +
                "        when 2 then" +
                "            case substr(substr(diary_tanggal,4),0,length(substr(diary_tanggal,4))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "            end" +
                "    end || '-' || " +
                "   case(length(trim(substr(diary_tanggal,1,2))))" +
                "        when 1 then '0' || trim(substr(diary_tanggal,1,2))" +
                "        when 2 then trim(substr(diary_tanggal,1,2))" +
                "    end as diary_tgl_format," +
                "sum(diary_makanan_kalori) as diary_total_kalori  FROM diary_temp where diary_tgl_format between ? and ? group by diary_tgl_format order by diary_tgl_format";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        // Both bounds are compared as text with diary_tgl_format, so they must be zero-padded
        // yyyy-MM-dd strings for BETWEEN to follow calendar order. Example: "5 January 2020" has a
        // one-character day, so the month is read from "January 2020"; substr with start 0 and
        // length 12-4=8 returns 7 characters, "January", and the row key becomes "2020-01-05". A
        // month name outside the English list makes the month NULL, so the whole key is NULL and
        // that row never falls inside any range.
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(dateStart), String.valueOf(dateEnd)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    // Each map holds the stored date text, its yyyy-MM-dd key and the day's
                    // calorie sum, which the cursor returns as text. Rows come in ascending key
                    // order.
                    map.put("tanggal", cursor.getString(cursor.getColumnIndexOrThrow("diary_tanggal")));
                    map.put("tanggal_format", cursor.getString(cursor.getColumnIndexOrThrow("diary_tgl_format")));
                    map.put("total_kalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_total_kalori")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, including getColumnIndexOrThrow failing after a column alias is
            // renamed, is only printed. The list built up to that point is returned without any
            // error reaching the caller.
            e.printStackTrace();
        }

        // Cursor and database are closed whether or not the loop above succeeded.
        cursor.close();
        db.close();

        return values;
    }

    public HashMap<String, String> getMostEatenFood(String dateStart, String dateEnd) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // The inner query repeats the date-key conversion from getChartList so that the range
        // filter works on yyyy-MM-dd text. Foods are grouped by name and ranked by number of
        // entries, then by total calories; LIMIT 0,1 keeps only the top food.
        String rawSql = "select diary_makanan_nama, count(diary_makanan_nama) as jumlah_catat, sum(diary_makanan_kalori) as total_kalori from " +
                "(SELECT diary_tanggal," +
                "substr(diary_tanggal,-4) || '-' || " +
                "case(length(trim(substr(diary_tanggal,1,2))))" +
                "                when 1 then " +
                "                case substr(substr(diary_tanggal,3),0,length(substr(diary_tanggal,3))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "                end" +
                "                when 2 then" +
                "                case substr(substr(diary_tanggal,4),0,length(substr(diary_tanggal,4))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "             when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "                end" +
                "                end || '-' ||" +
                "                case(length(trim(substr(diary_tanggal,1,2))))" +
                "                when 1 then '0' || trim(substr(diary_tanggal,1,2))" +
                "                when 2 then trim(substr(diary_tanggal,1,2))" +
                "                end as diary_tgl_format, diary_makanan_nama, diary_makanan_kalori  " +
                "                FROM diary_temp where diary_tgl_format between ? and ?) as z  " +
                "                group by diary_makanan_nama order by jumlah_catat desc, total_kalori desc limit 0,1";

        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(dateStart), String.valueOf(dateEnd)});

        // The map stays empty when no entry falls in the range. Because of the LIMIT, the loop
        // below runs at most once.
        HashMap<String, String> map = new HashMap<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    map.put("makanan_nama", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_nama")));
                    map.put("jumlah_catat", cursor.getString(cursor.getColumnIndexOrThrow("jumlah_catat")));
                    map.put("total_kalori", cursor.getString(cursor.getColumnIndexOrThrow("total_kalori")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return map;
    }

    public int getFoundDiary(String dateStart) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Counts diary rows whose converted key equals dateStart, so dateStart must be yyyy-MM-dd.
        // Grouping by that key yields at most one row.
        String rawSql = "SELECT diary_tanggal," +
                "substr(diary_tanggal,-4) || '-' || " +
                " case(length(trim(substr(diary_tanggal,1,2))))" +
                "when 1 then case substr(substr(diary_tanggal,3),0,length(substr(diary_tanggal,3))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "            end" +
                "        when 2 then" +
                "            case substr(substr(diary_tanggal,4),0,length(substr(diary_tanggal,4))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "            end" +
                "    end || '-' || " +
                "   case(length(trim(substr(diary_tanggal,1,2))))" +
                "        when 1 then '0' || trim(substr(diary_tanggal,1,2))" +
                "        when 2 then trim(substr(diary_tanggal,1,2))" +
                "    end as diary_tgl_format, count(1) as jumlahnya   FROM diary_temp where diary_tgl_format = ? group by diary_tgl_format order by diary_tgl_format";

        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(dateStart)});

        // Stays 0 when the day has no entries, because the query then returns no row.
        int totalEntry = 0;
        try {
            if (cursor.moveToFirst()) {
                totalEntry = cursor.getInt(cursor.getColumnIndexOrThrow("jumlahnya"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();
        return totalEntry;
    }

    public ArrayList<HashMap<String, String>> getChartStatList(String dateStart, String dateEnd) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Uses the same date-key conversion as getChartList and additionally sums protein,
        // carbohydrate and fat for each day. Days without entries produce no row, so the chart
        // gets gaps, not zeros.
        String rawSql = "SELECT diary_tanggal," +
                "substr(diary_tanggal,-4) || '-' || " +
                " case(length(trim(substr(diary_tanggal,1,2))))" +
                "when 1 then case substr(substr(diary_tanggal,3),0,length(substr(diary_tanggal,3))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "            end" +
                "        when 2 then" +
                "            case substr(substr(diary_tanggal,4),0,length(substr(diary_tanggal,4))-4)" +
                "                when 'January' then '01'" +
                "                when 'February' then '02'" +
                "                when 'March' then '03'" +
                "                when 'April' then '04'" +
                "                when 'May' then '05'" +
                "                when 'June' then '06'" +
                "                when 'July' then '07'" +
                "                when 'August' then '08'" +
                "                when 'September' then '09'" +
                "                when 'October' then '10'" +
                "                when 'November' then '11'" +
                "                when 'December' then '12'" +
                "            end" +
                "    end || '-' || " +
                "   case(length(trim(substr(diary_tanggal,1,2))))" +
                "        when 1 then '0' || trim(substr(diary_tanggal,1,2))" +
                "        when 2 then trim(substr(diary_tanggal,1,2))" +
                "    end as diary_tgl_format," +
                "sum(diary_makanan_kalori) as diary_total_kalori,sum(diary_makanan_prot) as diary_total_prot,sum(diary_makanan_karb) as diary_total_karb,sum(diary_makanan_lemak) as diary_total_lemak  FROM diary_temp where diary_tgl_format between ? and ? group by diary_tgl_format order by diary_tgl_format";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(dateStart), String.valueOf(dateEnd)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    // The map keys must stay in step with the column aliases in the query above. A
                    // mismatch makes getColumnIndexOrThrow throw, and the method then returns
                    // whatever rows it had already collected.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tanggal", cursor.getString(cursor.getColumnIndexOrThrow("diary_tanggal")));
                    map.put("tanggal_format", cursor.getString(cursor.getColumnIndexOrThrow("diary_tgl_format")));
                    map.put("total_kalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_total_kalori")));
                    map.put("total_lemak", cursor.getString(cursor.getColumnIndexOrThrow("diary_total_lemak")));
                    map.put("total_karb", cursor.getString(cursor.getColumnIndexOrThrow("diary_total_karb")));
                    map.put("total_prot", cursor.getString(cursor.getColumnIndexOrThrow("diary_total_prot")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }

    public ArrayList<HashMap<String, String>> getPieNutrisi(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // The subquery totals the same day's calories, so each diary_jenis share is its sum over
        // that total, printed with two decimals. For example, 300 and 700 kcal give "30.00" and
        // "70.00". Unlike the range queries, tanggal is compared directly with the stored
        // diary_tanggal text, so it must be passed in the stored "d MMMM yyyy" form.
        String rawSql = "SELECT diary_jenis, sum(diary_makanan_kalori) as total_kalori," +
                " printf('%.2f',SUM(diary_makanan_kalori) * 100.0 / (select sum(diary_makanan_kalori) " +
                "from diary_temp where diary_tanggal = ? )) as persen " +
                " FROM diary_temp where diary_tanggal = ? " +
                " group by diary_jenis";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        // The same date is bound twice: first for the subquery's total, then for the outer filter.
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal), String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("jenis", cursor.getString(cursor.getColumnIndexOrThrow("diary_jenis")));
                    map.put("total_kalori", cursor.getString(cursor.getColumnIndexOrThrow("total_kalori")));
                    map.put("persen", cursor.getString(cursor.getColumnIndexOrThrow("persen")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }

    public ArrayList<HashMap<String, String>> getMakananTertinggiKalori(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Casting to decimal gives the column numeric affinity, so values stored as text sort by
        // number rather than character by character ("90" above "100" would be wrong). LIMIT 0,2
        // returns at most the two highest entries for the day.
        String rawSql = "select diary_makanan_nama, diary_makanan_kalori from diary_temp where diary_tanggal = ? order by cast(diary_makanan_kalori as decimal) desc limit 0,2";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("makanan_nama", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_nama")));
                    map.put("kalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_kalori")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }

    public String getNutrisiGula(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // The diary name is split at the first "- " to find the master row. For "Brand - Roti",
        // instr gives 7; substr from 0 with length 7 returns the 6 characters "Brand ", trimmed to
        // "Brand", and substr from 8 returns " Roti", trimmed to "Roti". Manufacturer, name and
        // takaran must all match, and only entries whose takaran contains "Ukuran Porsi" are
        // counted.
        String rawSql = "select sum(a.diary_porsi * replace(trim(replace(c.makanand_value1,'g','')),',','.')) as total_gula" +
                " from diary_temp a " +
                "left join makanan_mstr b on b.makanan_manufacturer = trim(substr(a.diary_makanan_nama, 0, instr(a.diary_makanan_nama, '- '))) " +
                "and" +
                " b.makanan_nama = trim(substr(a.diary_makanan_nama, instr(a.diary_makanan_nama, '- ') + 1, LENGTH(diary_makanan_nama))) " +
                "and b.makanan_takaran = trim(a.diary_makanan_takaran) " +
                "left join makanand_det c on c.makanand_id = b.makanan_id " +
                " and c.makanand_info1 = 'Gula' " +
                "where b.makanan_id is not null and instr(a.diary_makanan_takaran, 'Ukuran Porsi') > 0 and a.diary_tanggal = ?";

        String sum = "";
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                sum = cursor.getString(cursor.getColumnIndexOrThrow("total_gula"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        // SUM over no matching rows gives NULL, so an empty day returns "0" rather than null.
        if (sum == null) sum = "0";
        return sum;
    }

    /**
     * The query aggregates without GROUP BY, so it always yields exactly one row, even for a day
     * with no entries; the list therefore always holds one map, and its values are null when
     * nothing was logged.
     */
    public ArrayList<HashMap<String, String>> getPieMakroNutrisi(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Calorie share per macronutrient: 4 kcal/g for protein and carbohydrate, 9 kcal/g for fat
        String rawSql = "SELECT sum(diary_makanan_prot) as diary_makanan_prot, sum(diary_makanan_karb) as diary_makanan_karb, sum(diary_makanan_lemak) as diary_makanan_lemak," +
                " printf(\"%.2f\",SUM(diary_makanan_prot) * 4 * 100.0 / ((sum(diary_makanan_prot) * 4) + (sum(diary_makanan_karb) * 4) + (sum(diary_makanan_lemak) * 9))) as persen_prot," +
                " printf(\"%.2f\",SUM(diary_makanan_karb) * 4 * 100.0 / ((sum(diary_makanan_prot) * 4) + (sum(diary_makanan_karb) * 4) + (sum(diary_makanan_lemak) * 9))) as persen_karb, " +
                "printf(\"%.2f\",SUM(diary_makanan_lemak) * 9 * 100.0 / ((sum(diary_makanan_prot) * 4) + (sum(diary_makanan_karb) * 4) + (sum(diary_makanan_lemak) * 9))) as persen_lemak  " +
                " FROM diary_temp where diary_tanggal = ?";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        // Example: 20 g protein, 50 g carbohydrate and 10 g fat give 80, 200 and 90 kcal out of
        // 370, reported as "21.62", "54.05" and "24.32".
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("protein", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_prot")));
                    map.put("karbohidrat", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_karb")));
                    map.put("lemak", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_lemak")));
                    map.put("persen_protein", cursor.getString(cursor.getColumnIndexOrThrow("persen_prot")));
                    map.put("persen_karbohidrat", cursor.getString(cursor.getColumnIndexOrThrow("persen_karb")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("persen_lemak")));
                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }

    public ArrayList<HashMap<String, String>> getMakananTertinggiProtein(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Same ordering rule as the calorie ranking: numeric cast, then at most two rows.
        String rawSql = "select diary_makanan_nama, diary_makanan_prot from diary_temp where diary_tanggal = ? order by cast(diary_makanan_prot as decimal) desc limit 0,2";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("makanan_nama", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_nama")));
                    map.put("protein", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_prot")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }

    public ArrayList<HashMap<String, String>> getMakananTertinggiKarbohidrat(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Same ordering rule as the calorie ranking: numeric cast, then at most two rows.
        String rawSql = "select diary_makanan_nama, diary_makanan_karb from diary_temp where diary_tanggal = ? order by cast(diary_makanan_karb as decimal) desc limit 0,2";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("makanan_nama", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_nama")));
                    map.put("karbohidrat", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_karb")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }

    public ArrayList<HashMap<String, String>> getMakananTertinggiLemak(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Same ordering rule as the calorie ranking: numeric cast, then at most two rows.
        String rawSql = "select diary_makanan_nama, diary_makanan_lemak from diary_temp where diary_tanggal = ? order by cast(diary_makanan_lemak as decimal) desc limit 0,2";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("makanan_nama", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_nama")));
                    map.put("lemak", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_lemak")));

                    values.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        db.close();

        return values;
    }
}
