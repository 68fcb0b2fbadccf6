package com.evvodor.www.hitungkalori;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes the app's SQLite tables through dbHelper. Results come back as HashMaps keyed
 * by short names rather than column names. Most reads open a database, copy what they need and
 * close it before returning.
 */
public class MakananRepo {

    /**
     * Must be set before any method is called; every method gets its database from it.
     */
    private DataBaseHelper dbHelper;


    public ArrayList<HashMap<String, String>> getKegiatanList(String keyword){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "";
        String[] selectArgs = null;

        // keyword must not be null. "default_start", in any case, returns the first 50 built-in
        // activities only, without custom ones and without filtering.
        if(keyword.equalsIgnoreCase("default_start")){
            selectQuery = "SELECT kegiatan_nama as kegiatan_nama,kegiatan_met_jam as kegiatan_met_jam,kegiatan_met_menit as kegiatan_met_menit,kegiatan_kategori as kegiatan_kategori " +
                    "FROM kegiatan_mstr " +
                    "limit 0,50";
        }
        else {
            // The aliases keep both halves of the UNION under the kegiatan_* names read below.
            // Custom activities have no per-minute value and report 0. UNION drops rows identical
            // in all four columns, so a custom activity equal to a built-in one appears once. The
            // custom half is matched by name only, not by category.
            selectQuery = "SELECT kegiatan_nama as kegiatan_nama,kegiatan_met_jam as kegiatan_met_jam,kegiatan_met_menit as kegiatan_met_menit,kegiatan_kategori as kegiatan_kategori " +
                    "FROM kegiatan_mstr " +
                    "WHERE kegiatan_nama like ? or kegiatan_kategori like ? " +
                    "UNION " +
                    "select custom_kegiatan_nama as kegiatan_nama, " +
                    "custom_kegiatan_met_jam as kegiatan_met_jam, " +
                    "0 as kegiatan_met_menit, " +
                    "custom_kegiatan_kategori as kegiatan_kategori " +
                    "from custom_kegiatan_mstr " +
                    "where custom_kegiatan_nama like ?";
            // Substring match: keyword "abc" becomes "%abc%", bound once for each of the three
            // placeholders. Percent signs or underscores in the keyword act as LIKE wildcards, and
            // SQLite LIKE ignores ASCII case by default.
            String pattern = "%" + keyword + "%";
            selectArgs = new String[]{pattern, pattern, pattern};
        }

        ArrayList<HashMap<String, String>> diaryList = new ArrayList<HashMap<String, String>>();

        // selectArgs stays null for the default query, which has no placeholders.
        Cursor c = db.rawQuery(selectQuery, selectArgs);
        try{
            // An empty result leaves the list empty.
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> kegiatan = new HashMap<String, String>();
                    kegiatan.put("nama", c.getString(c.getColumnIndexOrThrow("kegiatan_nama")));
                    kegiatan.put("met_jam", c.getString(c.getColumnIndexOrThrow("kegiatan_met_jam")));
                    kegiatan.put("met_menit", c.getString(c.getColumnIndexOrThrow("kegiatan_met_menit")));
                    kegiatan.put("kategori", c.getString(c.getColumnIndexOrThrow("kegiatan_kategori")));

                    // adding HashList to ArrayList
                    diaryList.add(kegiatan);
                } while (c.moveToNext());
            }
        }
        catch (Exception e){
            // A failure while reading returns the rows collected so far; the cursor and database
            // are still closed below.
            e.printStackTrace();
        }
        c.close();
        db.close();

        return diaryList;

    }

    public ArrayList<HashMap<String, String>> getDiaryList(String filtertanggal){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Exact match on the stored date text, ignoring case; filtertanggal must use the same
        // format as diary_tanggal.
        String selectQuery = "SELECT diary_no," +
                                   " diary_tanggal," +
                                   "diary_makanan_nama," +
                                   "diary_porsi," +
                                   " diary_jenis," +
                                   "diary_makanan_takaran," +
                                   "diary_makanan_kalori," +
                                   "diary_makanan_lemak," +
                                   "diary_makanan_karb," +
                                   "diary_makanan_prot" +
                                   " FROM diary_temp" +
                                    " where diary_tanggal = ? COLLATE NOCASE";

        ArrayList<HashMap<String, String>> diaryList = new ArrayList<HashMap<String, String>>();

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(filtertanggal)});
        try{
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> diary = new HashMap<String, String>();
                    diary.put("id", c.getString(c.getColumnIndexOrThrow("diary_no")));
                    diary.put("tanggal", c.getString(c.getColumnIndexOrThrow("diary_tanggal")));
                    diary.put("jenis", c.getString(c.getColumnIndexOrThrow("diary_jenis")));
                    diary.put("nama", c.getString(c.getColumnIndexOrThrow("diary_makanan_nama")));
                    diary.put("porsi", c.getString(c.getColumnIndexOrThrow("diary_porsi")));
                    diary.put("takaran", c.getString(c.getColumnIndexOrThrow("diary_makanan_takaran")));
                    diary.put("kalori", c.getString(c.getColumnIndexOrThrow("diary_makanan_kalori")));
                    diary.put("lemak", c.getString(c.getColumnIndexOrThrow("diary_makanan_lemak")));
                    diary.put("karb", c.getString(c.getColumnIndexOrThrow("diary_makanan_karb")));
                    diary.put("protein", c.getString(c.getColumnIndexOrThrow("diary_makanan_prot")));

                    // adding HashList to ArrayList
                    diaryList.add(diary);
                } while (c.moveToNext());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();

        return diaryList;
    }

    /**
     * Returns diary rows whose date falls between fromDate and toDate, both ends included. Each
     * stored date is rebuilt as yyyy-MM-dd. The year is the last four characters. The day is the
     * first one or two characters; a space after a one-digit day makes the trimmed length 1. The
     * month name is cut out after the day. Example: "9 May yyyy" gives substr from character 3 =
     * "May yyyy", length 8. substr(...,0,4) then returns only 3 characters because position 0 lies
     * before the string, leaving "May", which maps to "05". The day is padded to "09", giving
     * "yyyy-05-09". Only English month names are mapped; any other text makes the whole value
     * NULL, so that row never matches.
     */
    public ArrayList<HashMap<String, String>> getDiaryListByDate(String fromDate, String toDate){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // diary_tanggal ("d MMMM yyyy") is converted to "yyyy-MM-dd" so it can be compared by range
        String selectQuery = "SELECT diary_no," +
                                            " diary_tanggal," +
                                            "diary_makanan_nama," +
                                            "diary_porsi," +
                                            " diary_jenis," +
                                            "diary_makanan_takaran," +
                                            "diary_makanan_kalori," +
                                            "diary_makanan_lemak," +
                                            "diary_makanan_karb," +
                                            "diary_makanan_prot," +
                                            "substr(diary_tanggal,-4) || '-' ||  " +
                                            "case(length(trim(substr(diary_tanggal,1,2 ))))" +
                                            "when 1 then " +
                                                "case substr(substr(diary_tanggal,3),0,length(substr(diary_tanggal,3))-4)"+
                                                    "when 'January' then '01'"+
                                                    "when 'February' then '02'"+
                                                    "when 'March' then '03'"+
                                                    "when 'April' then '04'"+
                                                    "when 'May' then '05'"+
                                                    "when 'June' then '06'"+
                                                    "when 'July' then '07'"+
                                                    "when 'August' then '08'"+
                                                    "when 'September' then '09'"+
                                                    "when 'October' then '10'"+
                                                    "when 'November' then '11'"+
                                                    "when 'December' then '12'"+
                                                "end "+
                                            "when 2 then " +
                                                "case substr(substr(diary_tanggal,4),0,length(substr(diary_tanggal,4))-4)"+
                                                    "when 'January' then '01'"+
                                                    "when 'February' then '02'"+
                                                    "when 'March' then '03'"+
                                                    "when 'April' then '04'"+
                                                    "when 'May' then '05'"+
                                                    "when 'June' then '06'"+
                                                    "when 'July' then '07'"+
                                                    "when 'August' then '08'"+
                                                    "when 'September' then '09'"+
                                                    "when 'October' then '10'"+
                                                    "when 'November' then '11'"+
                                                    "when 'December' then '12'"+
                                                "end "+
                                        "end || '-' ||   " +
                                        "case(length(trim(substr(diary_tanggal,1,2 ))))" +
                                            "when 1 then '0' || trim(substr(diary_tanggal,1,2))" +
                                                "when 2 then trim(substr(diary_tanggal,1,2))" +
                                        "end as diary_tgl_format" +

                                    " FROM diary_temp"+
                                " where diary_tgl_format between ? and ? COLLATE NOCASE";

        ArrayList<HashMap<String, String>> diaryList = new ArrayList<HashMap<String, String>>();

        // Both bounds must be zero-padded yyyy-MM-dd so that text comparison orders them as dates.
        // A null argument is bound as the text "null".
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        try{
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> diary = new HashMap<String, String>();
                    diary.put("id", c.getString(c.getColumnIndexOrThrow("diary_no")));
                    diary.put("tanggal", c.getString(c.getColumnIndexOrThrow("diary_tanggal")));
                    diary.put("jenis", c.getString(c.getColumnIndexOrThrow("diary_jenis")));
                    diary.put("nama", c.getString(c.getColumnIndexOrThrow("diary_makanan_nama")));
                    diary.put("porsi", c.getString(c.getColumnIndexOrThrow("diary_porsi")));
                    diary.put("takaran", c.getString(c.getColumnIndexOrThrow("diary_makanan_takaran")));
                    diary.put("kalori", c.getString(c.getColumnIndexOrThrow("diary_makanan_kalori")));
                    diary.put("lemak", c.getString(c.getColumnIndexOrThrow("diary_makanan_lemak")));
                    diary.put("karb", c.getString(c.getColumnIndexOrThrow("diary_makanan_karb")));
                    diary.put("protein", c.getString(c.getColumnIndexOrThrow("diary_makanan_prot")));

                    // adding HashList to ArrayList
                    diaryList.add(diary);
                } while (c.moveToNext());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();

        return diaryList;
    }


    /**
     * minKalori is written into the SQL as Java's double text, e.g. 2000.0. With minKalori 2000, a
     * day totalling 1200 gives ROUND(60.0) = 60 and counts, while 900 gives 45 and does not. A
     * total of 1010 gives 50.5, which ROUND lifts to 51, so it counts. A total of 1008 gives 50.4,
     * which rounds to 50, so it does not. A minKalori of 0 makes every percentage NULL (SQLite
     * division by zero), so no day qualifies.
     */
    public HashMap<String, String> LastLimaDiaryDate(double minKalori){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // oldest and newest diary date among days whose calorie intake exceeds 50% of minKalori
        String selectQuery =
            "SELECT " +
                "MIN(tanggal) AS tanggal_terlama, " +
                "MAX(tanggal) AS tanggal_terbaru " +
            "FROM ( " +
                "SELECT " +
                    "diary_data.diary_tgl_format AS tanggal, " +
                    "SUM(diary_data.diary_makanan_kalori) AS total_kalori, " +
                    "(SELECT pribadi_kebutuhan_kalori FROM pribadi_mstr LIMIT 1) AS kebutuhan_kalori, " +
                    "ROUND(SUM(diary_data.diary_makanan_kalori) * 100.0 / "+minKalori+") AS persen_kalori " +
                "FROM ( " +
                    "SELECT " +
                        "substr(diary_tanggal, -4) || '-' || " +
                        "CASE " +
                            "WHEN LENGTH(TRIM(SUBSTR(diary_tanggal, 1, 2))) = 1 " +
                                "THEN CASE SUBSTR(SUBSTR(diary_tanggal, 3), 0, LENGTH(SUBSTR(diary_tanggal, 3)) - 4) " +
                                    "WHEN 'January' THEN '01' " +
                                    "WHEN 'February' THEN '02' " +
                                    "WHEN 'March' THEN '03' " +
                                    "WHEN 'April' THEN '04' " +
                                    "WHEN 'May' THEN '05' " +
                                    "WHEN 'June' THEN '06' " +
                                    "WHEN 'July' THEN '07' " +
                                    "WHEN 'August' THEN '08' " +
                                    "WHEN 'September' THEN '09' " +
                                    "WHEN 'October' THEN '10' " +
                                    "WHEN 'November' THEN '11' " +
                                    "WHEN 'December' THEN '12' " +
                                "END " +
                            "WHEN LENGTH(TRIM(SUBSTR(diary_tanggal, 1, 2))) = 2 " +
                                "THEN CASE SUBSTR(SUBSTR(diary_tanggal, 4), 0, LENGTH(SUBSTR(diary_tanggal, 4)) - 4) " +
                                    "WHEN 'January' THEN '01' " +
                                    "WHEN 'February' THEN '02' " +
                                    "WHEN 'March' THEN '03' " +
                                    "WHEN 'April' THEN '04' " +
                                    "WHEN 'May' THEN '05' " +
                                    "WHEN 'June' THEN '06' " +
                                    "WHEN 'July' THEN '07' " +
                                    "WHEN 'August' THEN '08' " +
                                    "WHEN 'September' THEN '09' " +
                                    "WHEN 'October' THEN '10' " +
                                    "WHEN 'November' THEN '11' " +
                                    "WHEN 'December' THEN '12' " +
                                "END " +
                            "END || '-' || " +
                            "CASE " +
                                "WHEN LENGTH(TRIM(SUBSTR(diary_tanggal, 1, 2))) = 1 THEN '0' || TRIM(SUBSTR(diary_tanggal, 1, 2)) " +
                                "ELSE TRIM(SUBSTR(diary_tanggal, 1, 2)) " +
                            "END AS diary_tgl_format, " +
                        "diary_makanan_kalori " +
                    "FROM diary_temp " +
                ") AS diary_data " +
                "GROUP BY diary_data.diary_tgl_format " +
                "HAVING persen_kalori > 50 " +
            ") AS result";

        // MIN and MAX over the grouped rows always yield exactly one row, so both keys are
        // present. When no day qualifies, their values are null. Dates come back as yyyy-MM-dd.
        HashMap<String, String> tanggal = new HashMap<String, String>();

        Cursor c = db.rawQuery(selectQuery, null);
        try{
            if (c.moveToFirst()) {
                tanggal.put("tanggal_terlama", c.getString(c.getColumnIndexOrThrow("tanggal_terlama")));
                tanggal.put("tanggal_terbaru", c.getString(c.getColumnIndexOrThrow("tanggal_terbaru")));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return tanggal;
    }

    /**
     * Counts the rows in pribadi_mstr by walking the cursor; 0 means no profile has been saved.
     */
    public int getDataKalori(){
        int jml=0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT pribadi_kebutuhan_kalori from pribadi_mstr";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                jml++;
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return jml;
    }

    /**
     * Reads the first profile row only; returns 0 when there is none or reading fails.
     */
    public double getKebutuhanKalori(){
        double kalori = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT pribadi_kebutuhan_kalori from pribadi_mstr";
        Cursor c = db.rawQuery(selectQuery, null);
        try{
            if (c.moveToFirst()) {
                kalori = c.getDouble(c.getColumnIndexOrThrow("pribadi_kebutuhan_kalori"));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return kalori;
    }

    /**
     * Copies the first profile row; the map is empty when there is none. A missing column throws
     * out of this method, since there is no catch here.
     */
    public HashMap<String, String> getPribadi(){
        HashMap<String, String> pribadi = new HashMap<String, String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * from pribadi_mstr";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            pribadi.put("jeniskelamin", c.getString(c.getColumnIndexOrThrow("pribadi_jenis_kelamin")));
            pribadi.put("berat", c.getString(c.getColumnIndexOrThrow("pribadi_berat")));
            pribadi.put("tinggi", c.getString(c.getColumnIndexOrThrow("pribadi_tinggi")));
            pribadi.put("usia", c.getString(c.getColumnIndexOrThrow("pribadi_usia")));
            pribadi.put("levelaktivitas", c.getString(c.getColumnIndexOrThrow("pribadi_level_aktivitas")));
            pribadi.put("kebutuhankalori", c.getString(c.getColumnIndexOrThrow("pribadi_kebutuhan_kalori")));
        }
        c.close();
        db.close();
        return pribadi;
    }

    /**
     * Reads the first row only; the map is empty when the table is empty.
     */
    public HashMap<String, String> getKomposisiMakro(){
        HashMap<String, String> komposisi = new HashMap<String, String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * from komposisi_makro_mstr";
        Cursor c = db.rawQuery(selectQuery, null);
        try{
            if (c.moveToFirst()) {
                komposisi.put("komposisi_karb", c.getString(c.getColumnIndexOrThrow("komposisi_karb")));
                komposisi.put("komposisi_prot", c.getString(c.getColumnIndexOrThrow("komposisi_prot")));
                komposisi.put("komposisi_lemak", c.getString(c.getColumnIndexOrThrow("komposisi_lemak")));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return komposisi;
    }

    public HashMap<String, String> getKomposisiMakanan(){
        HashMap<String, String> komposisi = new HashMap<String, String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * from komposisi_makanan_mstr";
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                komposisi.put("komposisi_sarapan", c.getString(c.getColumnIndexOrThrow("komposisi_sarapan")));
                komposisi.put("komposisi_makan_siang", c.getString(c.getColumnIndexOrThrow("komposisi_makan_siang")));
                komposisi.put("komposisi_makan_malam", c.getString(c.getColumnIndexOrThrow("komposisi_makan_malam")));
                komposisi.put("komposisi_snack", c.getString(c.getColumnIndexOrThrow("komposisi_snack")));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return komposisi;
    }

    /**
     * With no where clause, this overwrites every row of komposisi_makanan_mstr. On an empty table
     * nothing is stored, since update never inserts.
     */
    public void updateKomposisiMakanan(String strSarapan, String strMakanSiang, String strMakanMalam, String strSnack){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("komposisi_sarapan", strSarapan);
        values.put("komposisi_makan_siang", strMakanSiang);
        values.put("komposisi_makan_malam", strMakanMalam);
        values.put("komposisi_snack", strSnack);
        db.update("komposisi_makanan_mstr", values, null, null);
    }

    /**
     * With no where clause, this overwrites every row of komposisi_makro_mstr. On an empty table
     * nothing is stored.
     */
    public void updateKomposisiMakro(String strKarb, String strProt, String strLemak){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("komposisi_karb", strKarb);
        values.put("komposisi_prot", strProt);
        values.put("komposisi_lemak", strLemak);
        db.update("komposisi_makro_mstr", values, null, null);
    }

    public double getBeratTerakhir(){
        double berat = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // berat_tgl is read at fixed positions: day at 1-2, month at 4-5, year at 7-10. It must
        // therefore be stored like dd-MM-yyyy with single-character separators. The rebuilt
        // yyyy-MM-dd sorts as a date. Because it is shorter than DATETIME('now') (yyyy-MM-dd
        // HH:MM:SS, UTC), it compares lower on the same day, so today's entry is included.
        // Descending order with limit 1 picks the newest entry not after now.
        String selectQuery = "SELECT berat_value from berat_mstr " +
                "where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) <= DATETIME('now') " +
                "order by (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) desc limit 0,1";
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                berat = c.getDouble(c.getColumnIndexOrThrow("berat_value"));
            }
            else{
                berat = 0;
            }

            // no recorded weight: fall back to the weight in the personal profile
            if(berat==0){
                String selectQueryDiary = "select pribadi_berat from pribadi_mstr";
                Cursor cDiary = db.rawQuery(selectQueryDiary, null);
                if (cDiary.moveToFirst()) {
                    berat = cDiary.getDouble(cDiary.getColumnIndexOrThrow("pribadi_berat"));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

    public double getBeratSatuMingguTerakhir(){
        double berat = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same date rebuild, but the cutoff is seven days before now (UTC), so this returns the
        // newest weight recorded at least a week ago.
        String selectQuery = "SELECT berat_value from berat_mstr " +
                "where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) <= DATETIME('now', '-7 days') " +
                "order by (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) desc limit 0,1";
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            if (c.moveToFirst()) {
                berat = c.getDouble(c.getColumnIndexOrThrow("berat_value"));
            }
            else{
                berat = 0;
            }

            // As in getBeratTerakhir, both a missing entry and a stored weight of 0 fall back to
            // pribadi_berat. The result is 0 only when that is missing too.
            if(berat==0){
                String selectQueryDiary = "select pribadi_berat from pribadi_mstr";
                Cursor cDiary = db.rawQuery(selectQueryDiary, null);
                if (cDiary.moveToFirst()) {
                    berat = cDiary.getDouble(cDiary.getColumnIndexOrThrow("pribadi_berat"));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

    public double getBeratSatuBulanTerakhir(){
        double berat = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same date rebuild with a cutoff thirty days before now, giving the newest weight
        // recorded at least thirty days ago.
        String selectQuery = "SELECT berat_value from berat_mstr " +
                "where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) <= DATETIME('now', '-30 days') " +
                "order by (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) desc limit 0,1";
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            if (c.moveToFirst()) {
                berat = c.getDouble(c.getColumnIndexOrThrow("berat_value"));
            }
            else{
                berat = 0;
            }

            if(berat==0){
                String selectQueryDiary = "select pribadi_berat from pribadi_mstr";
                Cursor cDiary = db.rawQuery(selectQueryDiary, null);
                if (cDiary.moveToFirst()) {
                    berat = cDiary.getDouble(cDiary.getColumnIndexOrThrow("pribadi_berat"));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

    public HashMap<String, Integer> getTekananTerakhir(String tgl){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // jantung_tgl is compared and ordered as plain text. tgl must use the stored format, and
        // that format must sort chronologically. Returns the latest reading on or before tgl, or
        // an empty map when there is none.
        String selectQuery = "SELECT jantung_systole, jantung_diastole, jantung_rate from jantung_mstr where jantung_tgl <= ? order by jantung_tgl desc limit 0,1";
        HashMap<String, Integer> tekanan = new HashMap<String, Integer>();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(tgl)});
        try {
            if (c.moveToFirst()) {
                    tekanan.put("systole", c.getInt(c.getColumnIndexOrThrow("jantung_systole")));
                    tekanan.put("diastole", c.getInt(c.getColumnIndexOrThrow("jantung_diastole")));
                    tekanan.put("pulse", c.getInt(c.getColumnIndexOrThrow("jantung_rate")));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return tekanan;
    }

    public ArrayList<HashMap<String, String>> getMoodAll(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Rows are sorted by mood_tgl as text, not as a parsed date.
        String selectQuery = "SELECT * from mood_mstr order by mood_tgl";
        ArrayList<HashMap<String, String>> moodList = new ArrayList<HashMap<String, String>>();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> mood = new HashMap<String, String>();
                    mood.put("tgl", c.getString(c.getColumnIndexOrThrow("mood_tgl")));
                    mood.put("rate", c.getString(c.getColumnIndexOrThrow("mood_rate")));
                    moodList.add(mood);
                } while (c.moveToNext());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return moodList;
    }


}
