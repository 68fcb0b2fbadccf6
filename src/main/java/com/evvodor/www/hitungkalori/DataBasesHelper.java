/*
 * Keeps the app's SQLite database as a prebuilt file copied from the app assets, and carries the
 * user's rows over when the bundled file is replaced. On construction, initialize compares
 * DATABASE_VERSION with the version stored in default shared preferences. When an existing file is
 * out of date, it reads every known user table that is present into a list of string maps, closes
 * the file and renames it with an ".old" suffix. createDatabase then copies the asset into place
 * and records the new version. initialize then either puts the ".old" file back, if the copy did
 * not finish, or deletes it and inserts the saved rows table by table.
 */
package com.evvodor.www.hitungkalori;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The database file is already in place when the constructor returns, because initialize does all
 * of its file work before any connection is opened through this helper. The list fields link the
 * read and write phases of that one call. The map key used for a column in the read phase must be
 * the same string used in the write phase, or that column is written as null.
 */
public class DataBasesHelper extends SQLiteOpenHelper {

    /**
     * Used both as the asset name passed to getAssets().open and as the file name under the app's
     * database directory. If no asset has this name, open throws an IOException, createDatabase
     * writes no file and stores no version, and initialize restores the ".old" file and returns.
     */
    private static final String DATABASE_NAME = "hitungkalori.db";
    /**
     * Shared-preference key for the version of the last complete asset copy. Only createDatabase
     * writes it, and only after the whole file has been written and flushed.
     */
    private static final String SP_KEY_DB_VER = "db_ver";
    /**
     * Raising this value makes the next construction treat the existing file as out of date. It
     * then copies the user tables out, installs the bundled file again and copies the rows back. A
     * stored value of 37 against 38 starts that path, and so does an existing file with no stored
     * value, which reads as the default 1.
     */
    private static final int DATABASE_VERSION = 38;


    /**
     * Used for the database path, the default shared preferences and the asset manager. It is held
     * for the helper's whole life.
     */
    private final Context mContext;

    /**
     * Rows read from diary_temp, one map per row, keyed by the camelCase names used below. It is
     * filled only in the read phase of initialize and read back only in its copy-in phase. A table
     * that is absent from the old file leaves its list empty, and its copy-in block is skipped.
     */
    private ArrayList<HashMap<String, String>> templateList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> pribadiList = new ArrayList<>();
    /**
     * Every map placed here has a queryTime entry. When the old query_mstr has no query_time
     * column, the read phase fills it with the time of the migration.
     */
    private ArrayList<HashMap<String, String>> queryList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> custMakananList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> beratList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> ukuranMinumList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> minumList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> kegiatanList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> diaryKegiatanList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> custKegiatanList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> backupList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> favoritMakananList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> komposisiList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> komposisiMakananList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> jantungList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> moodList = new ArrayList<>();


    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * All migration and copy work runs here, on the thread that creates the helper. A slow copy or
     * a large set of user rows therefore delays the caller.
     */
    public DataBasesHelper(Context context)
    {
        // The version passed to the superclass is the same constant that initialize compares with
        // the stored preference.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;


        // Runs after mContext is assigned, because initialize needs the context for the path, the
        // preferences and the assets.
        initialize();
    }


    /**
     * Three cases decide the work done here. If the file exists and the stored version equals
     * DATABASE_VERSION, both blocks are skipped. If no file exists, as on a fresh install, only
     * the copy block runs, with empty lists. If the file exists with another stored version, for
     * example 37, the read block empties it into the lists and moves it aside. The copy block then
     * installs the asset and writes the lists back.
     */
    private void initialize()
    {
        // check if db_ver updated
        if (databaseExists() && DATABASE_VERSION != PreferenceManager.getDefaultSharedPreferences(mContext).getInt(SP_KEY_DB_VER, 1))
        {
            // read the user data from the old database before replacing it

            File dbFile = mContext.getDatabasePath(DATABASE_NAME);

            // The old file is opened by path, read-write, rather than through this helper. The
            // berat_mstr step below deletes rows in it before reading.
            SQLiteDatabase db	= SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            // DISTINCT is needed because index and trigger entries in sqlite_master carry their
            // table's name in tbl_name. Without it, a table with one index would return two rows.
            // An absent table returns no rows, so moveToFirst is false and the read for that table
            // is skipped.
            Cursor cursorCekDbTemp	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'diary_temp'", null);

            if(cursorCekDbTemp.moveToFirst() && cursorCekDbTemp.getCount() > 0)
            {
                try{

                    // A SELECT that names a column the old table lacks fails inside rawQuery. The
                    // catch below then leaves this list empty, and none of the table's rows reach
                    // the new file.
                    Cursor cursor = db.rawQuery("SELECT diary_no, diary_tanggal, diary_jenis, diary_porsi, diary_makanan_nama, diary_makanan_manufacturer, diary_makanan_kalori, diary_makanan_lemak, diary_makanan_prot, diary_makanan_karb, diary_makanan_takaran" +
                            " FROM diary_temp", null);

                    if(cursor.moveToFirst()){
                        do{
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Cursor.getString turns numeric columns into text, so every value
                            // travels as a string. The column affinity of the receiving table in
                            // the new file decides the stored type on insert.
                            map.put("diaryNo", cursor.getString(cursor.getColumnIndexOrThrow("diary_no")));
                            map.put("diaryTanggal", cursor.getString(cursor.getColumnIndexOrThrow("diary_tanggal")));
                            map.put("diaryJenis", cursor.getString(cursor.getColumnIndexOrThrow("diary_jenis")));
                            map.put("diaryPorsi", cursor.getString(cursor.getColumnIndexOrThrow("diary_porsi")));
                            map.put("diaryNama", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_nama")));
                            map.put("diaryManufacturer", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_manufacturer")));
                            map.put("diaryKalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_kalori")));
                            map.put("diaryLemak", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_lemak")));
                            map.put("diaryProt", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_prot")));
                            map.put("diaryKarb", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_karb")));
                            map.put("diaryTakaran", cursor.getString(cursor.getColumnIndexOrThrow("diary_makanan_takaran")));

                            // Rows are appended in cursor order. The copy-in loop inserts them in
                            // that same order.
                            templateList.add(map);

                        }while(cursor.moveToNext());

                    }

                    cursor.close();


                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Same existence probe as above, applied to pribadi_mstr. No id column is selected, so
            // the copied rows do not keep their old row ids.
            Cursor cursorCekDbPribadi	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'pribadi_mstr'", null);
            if(cursorCekDbPribadi.moveToFirst() && cursorCekDbPribadi.getCount() > 0) {
                try {
                    Cursor cursor = db.rawQuery("SELECT pribadi_jenis_kelamin, pribadi_berat, pribadi_tinggi, pribadi_usia, pribadi_level_aktivitas, pribadi_kebutuhan_kalori " +
                            "from pribadi_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("pribadiJenisKelamin", cursor.getString(cursor.getColumnIndexOrThrow("pribadi_jenis_kelamin")));
                            map.put("pribadiBerat", cursor.getString(cursor.getColumnIndexOrThrow("pribadi_berat")));
                            map.put("pribadiTinggi", cursor.getString(cursor.getColumnIndexOrThrow("pribadi_tinggi")));
                            map.put("pribadiUsia", cursor.getString(cursor.getColumnIndexOrThrow("pribadi_usia")));
                            map.put("pribadiLevelAktivitas", cursor.getString(cursor.getColumnIndexOrThrow("pribadi_level_aktivitas")));
                            map.put("pribadiKebutuhanKalori", cursor.getString(cursor.getColumnIndexOrThrow("pribadi_kebutuhan_kalori")));

                            pribadiList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // query_mstr may come from a file built before the query_time column existed. The
            // column list is checked before the SELECT so that rows from such a file are still
            // read.
            Cursor cursorCekDbQuery	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'query_mstr'", null);
            if(cursorCekDbQuery.moveToFirst() && cursorCekDbQuery.getCount() > 0) {
                try {

                    // cek apakah table sudah punya kolom query_time
                    boolean adaQueryTime = false;
                    Cursor cursorCekTblColumn	= 	db.rawQuery("PRAGMA table_info(query_mstr)", null);

                    if(cursorCekTblColumn.moveToFirst()){
                        do{

                            String dbColumn = cursorCekTblColumn.getString(cursorCekTblColumn.getColumnIndexOrThrow("name"));
                            if(dbColumn.equals("query_time"))adaQueryTime = true;

                        }while(cursorCekTblColumn.moveToNext());
                    }
                    cursorCekTblColumn.close();


                    Cursor cursor;
                    // Older layout: only three columns exist. Selecting query_time here would
                    // fail, and all query rows would be lost.
                    if(!adaQueryTime){
                        cursor = db.rawQuery("SELECT query_hit, query_name, query_category " +
                                "from query_mstr", null);

                        if (cursor.moveToFirst()) {
                            do {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("queryHit", cursor.getString(cursor.getColumnIndexOrThrow("query_hit")));
                                map.put("queryName", cursor.getString(cursor.getColumnIndexOrThrow("query_name")));
                                map.put("queryCategory", cursor.getString(cursor.getColumnIndexOrThrow("query_category")));

                                // Each row is stamped with the current time as year-month-day
                                // hours:minutes:seconds in the US locale. Rows read in the same
                                // second therefore get the same string.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                Date date = new Date();

                                map.put("queryTime", sdf.format(date));

                                queryList.add(map);
                            } while (cursor.moveToNext());
                        }

                        cursor.close();

                    }else{
                        // Newer layout: query_time is read as it stands, so existing timestamps
                        // are kept.
                        cursor = db.rawQuery("SELECT query_hit, query_name, query_category, query_time " +
                                "from query_mstr", null);

                        if (cursor.moveToFirst()) {
                            do {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("queryHit", cursor.getString(cursor.getColumnIndexOrThrow("query_hit")));
                                map.put("queryName", cursor.getString(cursor.getColumnIndexOrThrow("query_name")));
                                map.put("queryCategory", cursor.getString(cursor.getColumnIndexOrThrow("query_category")));
                                map.put("queryTime", cursor.getString(cursor.getColumnIndexOrThrow("query_time")));
                                queryList.add(map);
                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Custom food rows are read with their custom_makanan_id, and the copy-in phase writes
            // that id back unchanged.
            Cursor cursorCekDbCustomMakanan	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'custom_makanan_mstr'", null);
            if(cursorCekDbCustomMakanan.moveToFirst() && cursorCekDbCustomMakanan.getCount() > 0) {
                try {
                    Cursor cursor = db.rawQuery("SELECT custom_makanan_id, custom_makanan_manufacturer, custom_makanan_nama, custom_makanan_takaran, custom_makanan_kalori, custom_makanan_lemak, custom_makanan_prot, custom_makanan_karb " +
                            "FROM custom_makanan_mstr", null);

                    if(cursor.moveToFirst()){
                        do{
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("customMakananId", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_id")));
                            map.put("customMakananManufacturer", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_manufacturer")));
                            map.put("customMakananNama", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_nama")));
                            map.put("customMakananTakaran", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_takaran")));
                            map.put("customMakananKalori", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_kalori")));
                            map.put("customMakananLemak", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_lemak")));
                            map.put("customMakananProt", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_prot")));
                            map.put("customMakananKarb", cursor.getString(cursor.getColumnIndexOrThrow("custom_makanan_karb")));

                            custMakananList.add(map);

                        }while(cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbBerat	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'berat_mstr'", null);
            if(cursorCekDbBerat.moveToFirst() && cursorCekDbBerat.getCount() > 0) {
                try {

                    // cek apakah telah di clear sebelumnya
                    int jmlDouble = 0;
                    // Counts the old rows that match any of four fixed pairs of date and weight
                    // value. The count only decides whether the delete below runs.
                    Cursor cursorDoubleBerat	= 	db.rawQuery("select berat_id from berat_mstr where " +
                            "(berat_tgl = '2022-02-16' and berat_value = 71) or (berat_tgl = '2022-02-10' and berat_value = 73) or " +
                            "\n(berat_tgl = '2022-02-17' and berat_value = 70.9) or (berat_tgl = '2022-02-01' and berat_value = 74)", null);
                    if (cursorDoubleBerat.moveToFirst()) {
                        do {
                            jmlDouble++;
                        } while (cursorDoubleBerat.moveToNext());

                    }

                    if (jmlDouble > 0) {

                        // Runs before the SELECT below, so rows matching these pairs are left out
                        // of beratList and are never written to the new file. The delete uses the
                        // same four conditions as the count above.
                        db.execSQL("delete from berat_mstr where " +
                                "(berat_tgl = '2022-02-16' and berat_value = 71) or (berat_tgl = '2022-02-10' and berat_value = 73) or " +
                                "\n(berat_tgl = '2022-02-17' and berat_value = 70.9) or (berat_tgl = '2022-02-01' and berat_value = 74)");

                    }


                    // Read after the cleanup. berat_id is kept so the new file holds the same ids
                    // for the remaining weight entries.
                    Cursor cursor = db.rawQuery("SELECT berat_id, berat_user_id, berat_tgl, berat_value " +
                            "from berat_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("beratId", cursor.getString(cursor.getColumnIndexOrThrow("berat_id")));
                            map.put("beratUserId", cursor.getString(cursor.getColumnIndexOrThrow("berat_user_id")));
                            map.put("beratTgl", cursor.getString(cursor.getColumnIndexOrThrow("berat_tgl")));
                            map.put("beratValue", cursor.getString(cursor.getColumnIndexOrThrow("berat_value")));

                            beratList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbUkuranMinum	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'ukuran_minum_mstr'", null);
            if(cursorCekDbUkuranMinum.moveToFirst() && cursorCekDbUkuranMinum.getCount() > 0) {
                try {
                    // The drink-size rows keep their ukuran_id. Those ids are carried with the
                    // drink rows in minum_ukuran_id.
                    Cursor cursor = db.rawQuery("SELECT ukuran_id, ukuran_nama, ukuran_value " +
                            "from ukuran_minum_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("ukuranId", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_id")));
                            map.put("ukuranNama", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_nama")));
                            map.put("ukuranValue", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_value")));

                            ukuranMinumList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbMinum	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'minum_mstr'", null);
            if(cursorCekDbMinum.moveToFirst() && cursorCekDbMinum.getCount() > 0) {
                try {
                    // Drink entries are copied with their own id and the ukuran_id they point to.
                    // Both are read as strings.
                    Cursor cursor = db.rawQuery("SELECT minum_id, minum_date, minum_time, minum_value, minum_ukuran_id " +
                            "from minum_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("minumId", cursor.getString(cursor.getColumnIndexOrThrow("minum_id")));
                            map.put("minumDate", cursor.getString(cursor.getColumnIndexOrThrow("minum_date")));
                            map.put("minumTime", cursor.getString(cursor.getColumnIndexOrThrow("minum_time")));
                            map.put("minumValue", cursor.getString(cursor.getColumnIndexOrThrow("minum_value")));
                            map.put("minumUkuranId", cursor.getString(cursor.getColumnIndexOrThrow("minum_ukuran_id")));

                            minumList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbCustomKegiatan	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'custom_kegiatan_mstr'", null);
            if(cursorCekDbCustomKegiatan.moveToFirst() && cursorCekDbCustomKegiatan.getCount() > 0) {
                try {
                    // Custom activity rows keep custom_kegiatan_id together with their per-hour
                    // and per-minute MET values and their category.
                    Cursor cursor = db.rawQuery("SELECT custom_kegiatan_id, custom_kegiatan_nama, custom_kegiatan_met_jam, custom_kegiatan_met_menit, custom_kegiatan_kategori " +
                            "FROM custom_kegiatan_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("customKegiatanId", cursor.getString(cursor.getColumnIndexOrThrow("custom_kegiatan_id")));
                            map.put("customKegiatanNama", cursor.getString(cursor.getColumnIndexOrThrow("custom_kegiatan_nama")));
                            map.put("customKegiatanMetJam", cursor.getString(cursor.getColumnIndexOrThrow("custom_kegiatan_met_jam")));
                            map.put("customKegiatanMetMenit", cursor.getString(cursor.getColumnIndexOrThrow("custom_kegiatan_met_menit")));
                            map.put("customKegiatanKategori", cursor.getString(cursor.getColumnIndexOrThrow("custom_kegiatan_kategori")));

                            custKegiatanList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbDiaryKegiatan	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'diary_kegiatan'", null);
            if(cursorCekDbDiaryKegiatan.moveToFirst() && cursorCekDbDiaryKegiatan.getCount() > 0) {
                try {
                    // Activity diary rows carry a stored calorie value. It is copied as read and
                    // not computed again from the MET value and the duration.
                    Cursor cursor = db.rawQuery("SELECT diary_kegiatan_id, diary_kegiatan_tgl, diary_kegiatan_nama, diary_kegiatan_jam, diary_kegiatan_menit, diary_kegiatan_met, diary_kegiatan_kalori " +
                            "from diary_kegiatan", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("diaryKegiatanId", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_id")));
                            map.put("diaryKegiatanTgl", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_tgl")));
                            map.put("diaryKegiatanNama", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_nama")));
                            map.put("diaryKegiatanJam", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_jam")));
                            map.put("diaryKegiatanMenit", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_menit")));
                            map.put("diaryKegiatanMet", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_met")));
                            map.put("diaryKegiatanKalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_kalori")));

                            diaryKegiatanList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbBackup	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'backup_ctrl'", null);
            if(cursorCekDbBackup.moveToFirst() && cursorCekDbBackup.getCount() > 0) {
                try {
                    // The nine backup columns are read by name, so the order of keys in the map
                    // does not matter for the copy-in phase.
                    Cursor cursor = db.rawQuery("SELECT backup_id, backup_tgl, backup_status_diary_makanan, backup_status_diary_kegiatan, backup_status_diary_berat, " +
                            "backup_status_diary_minum, backup_status_custom_makanan, backup_status_custom_kegiatan, backup_status_pribadi " +
                            "from backup_ctrl", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("backupId", cursor.getString(cursor.getColumnIndexOrThrow("backup_id")));
                            map.put("backupTgl", cursor.getString(cursor.getColumnIndexOrThrow("backup_tgl")));
                            map.put("backupStatusDiaryMakanan", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_diary_makanan")));
                            map.put("backupStatusDiaryKegiatan", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_diary_kegiatan")));
                            map.put("backupStatusDiaryBerat", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_diary_berat")));
                            map.put("backupStatusDiaryMinum", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_diary_minum")));
                            map.put("backupStatusCustomKegiatan", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_custom_kegiatan")));
                            map.put("backupStatusCustomMakanan", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_custom_makanan")));
                            map.put("backupStatusPribadi", cursor.getString(cursor.getColumnIndexOrThrow("backup_status_pribadi")));

                            backupList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbFavorit	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'favorit_mstr'", null);
            if(cursorCekDbFavorit.moveToFirst() && cursorCekDbFavorit.getCount() > 0) {
                try {
                    // Favourite rows keep their id, the food reference, the custom flag column and
                    // the order value, so the saved order is kept across the copy.
                    Cursor cursor = db.rawQuery("SELECT favorit_id, favorit_makanan_id, favorit_custom_makanan, favorit_order " +
                            "from favorit_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("favoritId", cursor.getString(cursor.getColumnIndexOrThrow("favorit_id")));
                            map.put("favoritMakananId", cursor.getString(cursor.getColumnIndexOrThrow("favorit_makanan_id")));
                            map.put("favoritCustomMakanan", cursor.getString(cursor.getColumnIndexOrThrow("favorit_custom_makanan")));
                            map.put("favoritOrder", cursor.getString(cursor.getColumnIndexOrThrow("favorit_order")));

                            favoritMakananList.add(map);

                        } while (cursor.moveToNext());

                    }

                    cursor.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbKomposisi	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'komposisi_makro_mstr'", null);
            if(cursorCekDbKomposisi.moveToFirst() && cursorCekDbKomposisi.getCount() > 0) {
                try {
                    // Closed in this block once all rows are read.
                    Cursor cursor = db.rawQuery("SELECT komposisi_karb, komposisi_prot, komposisi_lemak " +
                            "from komposisi_makro_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("komposisiKarb", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_karb")));
                            map.put("komposisiProt", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_prot")));
                            map.put("komposisiLemak", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_lemak")));

                            komposisiList.add(map);

                        } while (cursor.moveToNext());

                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbKomposisiMakanan	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'komposisi_makanan_mstr'", null);
            if(cursorCekDbKomposisiMakanan.moveToFirst() && cursorCekDbKomposisiMakanan.getCount() > 0) {
                try {
                    // Reads the six per-meal share columns. As with the macro shares, no id column
                    // is carried over.
                    Cursor cursor = db.rawQuery("SELECT komposisi_sarapan, komposisi_snack_sarapan, komposisi_makan_siang, komposisi_snack_makan_siang, komposisi_makan_malam, komposisi_snack " +
                            "from komposisi_makanan_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("komposisiSarapan", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_sarapan")));
                            map.put("komposisiSnackSarapan", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_snack_sarapan")));
                            map.put("komposisiMakanSiang", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_makan_siang")));
                            map.put("komposisiSnackMakanSiang", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_snack_makan_siang")));
                            map.put("komposisiMakanMalam", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_makan_malam")));
                            map.put("komposisiSnack", cursor.getString(cursor.getColumnIndexOrThrow("komposisi_snack")));

                            komposisiMakananList.add(map);

                        } while (cursor.moveToNext());

                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Cursor cursorCekDbJantung	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'jantung_mstr'", null);
            if(cursorCekDbJantung.moveToFirst() && cursorCekDbJantung.getCount() > 0) {
                try {
                    // Blood pressure and heart-rate rows are read without an id. Each row is
                    // copied as a new row in jantung_mstr.
                    Cursor cursor = db.rawQuery("SELECT jantung_tgl, jantung_jam, jantung_systole, jantung_diastole, jantung_rate " +
                            "from jantung_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("jantungTgl", cursor.getString(cursor.getColumnIndexOrThrow("jantung_tgl")));
                            map.put("jantungJam", cursor.getString(cursor.getColumnIndexOrThrow("jantung_jam")));
                            map.put("jantungSystole", cursor.getString(cursor.getColumnIndexOrThrow("jantung_systole")));
                            map.put("jantungDiastole", cursor.getString(cursor.getColumnIndexOrThrow("jantung_diastole")));
                            map.put("jantungRate", cursor.getString(cursor.getColumnIndexOrThrow("jantung_rate")));


                            jantungList.add(map);

                        } while (cursor.moveToNext());

                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cursor cursorCekDbMood	= 	db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'mood_mstr'", null);
            if(cursorCekDbMood.moveToFirst() && cursorCekDbMood.getCount() > 0) {
                try {
                    // Only the date and the rate are read from mood_mstr.
                    Cursor cursor = db.rawQuery("SELECT mood_tgl, mood_rate " +
                            "from mood_mstr", null);

                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("moodTgl", cursor.getString(cursor.getColumnIndexOrThrow("mood_tgl")));
                            map.put("moodRate", cursor.getString(cursor.getColumnIndexOrThrow("mood_rate")));


                            moodList.add(map);

                        } while (cursor.moveToNext());

                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // tutup close database
            cursorCekDbTemp.close();
            // The existence cursors stay open until every table has been read. They are then
            // closed here, before the database itself.
            cursorCekDbPribadi.close();
            cursorCekDbQuery.close();
            cursorCekDbCustomMakanan.close();
            cursorCekDbBerat.close();
            cursorCekDbUkuranMinum.close();
            cursorCekDbMinum.close();
            cursorCekDbCustomKegiatan.close();
            cursorCekDbDiaryKegiatan.close();
            cursorCekDbBackup.close();
            cursorCekDbFavorit.close();
            cursorCekDbKomposisi.close();
            cursorCekDbKomposisiMakanan.close();
            cursorCekDbJantung.close();
            cursorCekDbMood.close();
            // The connection must be closed before the rename below, so that no open handle refers
            // to the file being moved.
            db.close();


            // move the old database aside; it is removed once the new copy is complete
            boolean moveSucceeded = dbFile.renameTo(new File(dbFile.getPath() + ".old"));
            // When the move fails, the old file stays in place. databaseExists() is then still
            // true, so no new copy is made and the stored version is not updated. The whole
            // read-and-delete step therefore repeats on the next construction, and the data read
            // this time is dropped.
            if (!moveSucceeded) {
                // The migration skipped because the rename failed is reported under the log tag
                // petunjuk2.
                Log.w("petunjuk2", "Unable to update database");
            }


        }

        // then create or re-create database
        if(!databaseExists())
        {
            // Reached on a fresh install and right after a successful move. On a fresh install
            // every list is empty, so the copy-in blocks below are skipped.
            createDatabase();
            // The ".old" path is built in the same way as the rename above, by adding the suffix
            // to the full database path.
            File oldDbFile = new File(mContext.getDatabasePath(DATABASE_NAME).getPath() + ".old");
            // createDatabase stores the new version only after a complete copy. A mismatch here
            // means the directory could not be created or an IOException ended the copy. For
            // example, a stored 37 against 38 restores the old file and returns, and the rows read
            // in this call are dropped. The next construction then finds the file with version 37
            // and runs the whole migration again.
            if (DATABASE_VERSION != PreferenceManager.getDefaultSharedPreferences(mContext).getInt(SP_KEY_DB_VER, 1))
            {
                // The copy did not finish. Put the old file back so the next start reads it again.
                if (oldDbFile.exists())
                    oldDbFile.renameTo(mContext.getDatabasePath(DATABASE_NAME));
                // Returning here skips both the deletion of the ".old" file and every copy-in
                // block.
                return;
            }
            // On a fresh install no ".old" file exists, and the delete does nothing. After a
            // migration, the lists filled above hold the only remaining copy of the old user rows
            // from this point on.
            oldDbFile.delete();

            // copy the template data into new db
            if(templateList.size() > 0){

                // One try wraps the whole loop. A row whose insert fails is skipped, and the
                // remaining rows and the other tables are still copied.
                try{

                    // Each row opens and closes its own read-write connection on the new file. No
                    // connection stays open between rows or between tables.
                    for(int aa =0; aa < templateList.size(); aa++ ){

                        // The connection opened here is closed again at the end of the same
                        // iteration.
                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);

                        ContentValues cv = new ContentValues();
                        // The ContentValues keys are the diary_temp column names, and the values
                        // are looked up by the same keys used in the read phase.
                        cv.put("diary_no", templateList.get(aa).get("diaryNo"));
                        cv.put("diary_tanggal", templateList.get(aa).get("diaryTanggal"));
                        cv.put("diary_jenis", templateList.get(aa).get("diaryJenis"));
                        cv.put("diary_porsi", templateList.get(aa).get("diaryPorsi"));
                        cv.put("diary_makanan_nama", templateList.get(aa).get("diaryNama"));
                        cv.put("diary_makanan_manufacturer", templateList.get(aa).get("diaryManufacturer"));
                        cv.put("diary_makanan_kalori", templateList.get(aa).get("diaryKalori"));
                        cv.put("diary_makanan_lemak", templateList.get(aa).get("diaryLemak"));
                        cv.put("diary_makanan_prot", templateList.get(aa).get("diaryProt"));
                        cv.put("diary_makanan_karb", templateList.get(aa).get("diaryKarb"));
                        cv.put("diary_makanan_takaran", templateList.get(aa).get("diaryTakaran"));

                        // insert returns -1 on a constraint failure, for example a row whose
                        // diary_no is already in the asset's diary_temp table. Only that row is
                        // then skipped, as described above.
                        db.insert("diary_temp", null, cv);

                        // Closed after each insert. The next row then opens a new connection to
                        // the same file.
                        db.close();


                    } // end for aa

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // copy the pribadi data into new db
            if(pribadiList.size() > 0){

                try{

                    // pribadi rows are written with execSQL and bound arguments rather than
                    // insert. execSQL throws on a failing statement instead of returning -1, so
                    // each row has its own try.
                    for(int bb =0; bb < pribadiList.size(); bb++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);

                        try {
                        // The six bound values follow the order of the column list, and each map
                        // lookup must use the key written in the read phase.
                        db.execSQL("insert into pribadi_mstr(pribadi_jenis_kelamin, pribadi_berat, pribadi_tinggi, pribadi_usia, pribadi_level_aktivitas, pribadi_kebutuhan_kalori) " +
                                "values (?, ?, ?, ?, ?, ?)", new Object[]{pribadiList.get(bb).get("pribadiJenisKelamin"), pribadiList.get(bb).get("pribadiBerat"), pribadiList.get(bb).get("pribadiTinggi"),
                                pribadiList.get(bb).get("pribadiUsia"), pribadiList.get(bb).get("pribadiLevelAktivitas"), pribadiList.get(bb).get("pribadiKebutuhanKalori")});
                        } catch (Exception e) {
                            // Because the catch is inside the loop, a failing row is logged and
                            // the loop goes on. The close below still runs for that row's
                            // connection.
                            e.printStackTrace();
                        }

                        db.close();

                    } // end for bb


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the query data into new db
            if(queryList.size() > 0){

                try{

                    // Same pattern as the diary rows: one connection per row, and insert failures
                    // are skipped without stopping the loop.
                    for(int cc =0; cc < queryList.size(); cc++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();

                        // query_time is always supplied. It comes either from the old column or
                        // from the time stamped in the read phase.
                        cv.put("query_hit", queryList.get(cc).get("queryHit"));
                        cv.put("query_name", queryList.get(cc).get("queryName"));
                        cv.put("query_category", queryList.get(cc).get("queryCategory"));
                        cv.put("query_time", queryList.get(cc).get("queryTime"));

                        db.insert("query_mstr", null, cv);
                        db.close();

                    } // end for cc


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the custom makanan data into new db
            if(custMakananList.size() > 0){

                try{

                    // Custom food rows are written with their original id, so references to these
                    // ids in the copied rows still match.
                    for(int dd =0; dd < custMakananList.size(); dd++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("custom_makanan_id", custMakananList.get(dd).get("customMakananId"));
                        cv.put("custom_makanan_manufacturer", custMakananList.get(dd).get("customMakananManufacturer"));
                        cv.put("custom_makanan_nama", custMakananList.get(dd).get("customMakananNama"));
                        cv.put("custom_makanan_takaran", custMakananList.get(dd).get("customMakananTakaran"));
                        cv.put("custom_makanan_kalori", custMakananList.get(dd).get("customMakananKalori"));
                        cv.put("custom_makanan_lemak", custMakananList.get(dd).get("customMakananLemak"));
                        cv.put("custom_makanan_prot", custMakananList.get(dd).get("customMakananProt"));
                        cv.put("custom_makanan_karb", custMakananList.get(dd).get("customMakananKarb"));

                        // A row whose id already exists in the asset's custom_makanan_mstr makes
                        // insert return -1, and only that row is skipped.
                        db.insert("custom_makanan_mstr", null, cv);

                        db.close();

                    } // end for dd


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the berat data into new db
            if(beratList.size() > 0){

                try{

                    // Weight rows are written with their original berat_id and berat_user_id. The
                    // rows removed by the cleanup were never added to beratList.
                    for(int ee =0; ee < beratList.size(); ee++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("berat_id", beratList.get(ee).get("beratId"));
                        cv.put("berat_user_id", beratList.get(ee).get("beratUserId"));
                        cv.put("berat_tgl", beratList.get(ee).get("beratTgl"));
                        cv.put("berat_value", beratList.get(ee).get("beratValue"));

                        db.insert("berat_mstr", null, cv);

                        db.close();

                    } // end for ee


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the ukuran minum data into new db
            if(ukuranMinumList.size() > 0){

                try{

                    // Drink-size rows are inserted before the drink entries that refer to them
                    // through minum_ukuran_id.
                    for(int uu =0; uu < ukuranMinumList.size(); uu++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("ukuran_id", ukuranMinumList.get(uu).get("ukuranId"));
                        cv.put("ukuran_nama", ukuranMinumList.get(uu).get("ukuranNama"));
                        cv.put("ukuran_value", ukuranMinumList.get(uu).get("ukuranValue"));

                        // If the asset already ships a size row with the same ukuran_id, this
                        // insert returns -1 and the bundled row stays in place.
                        db.insert("ukuran_minum_mstr", null, cv);

                        db.close();

                    } // end for uu


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the minum data into new db
            if(minumList.size() > 0){

                try{

                    // Drink entries are copied with their date, time, value and size reference,
                    // all as strings.
                    for(int ff =0; ff < minumList.size(); ff++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("minum_id", minumList.get(ff).get("minumId"));
                        cv.put("minum_date", minumList.get(ff).get("minumDate"));
                        cv.put("minum_time", minumList.get(ff).get("minumTime"));
                        cv.put("minum_value", minumList.get(ff).get("minumValue"));
                        cv.put("minum_ukuran_id", minumList.get(ff).get("minumUkuranId"));

                        db.insert("minum_mstr", null, cv);

                        db.close();

                    } // end for ff


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the custom kegiatan into new db
            if(custKegiatanList.size() > 0){

                try{

                    // Custom activities keep custom_kegiatan_id and both MET values as they were
                    // read.
                    for(int gg =0; gg < custKegiatanList.size(); gg++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("custom_kegiatan_id", custKegiatanList.get(gg).get("customKegiatanId"));
                        cv.put("custom_kegiatan_nama", custKegiatanList.get(gg).get("customKegiatanNama"));
                        cv.put("custom_kegiatan_met_jam", custKegiatanList.get(gg).get("customKegiatanMetJam"));
                        cv.put("custom_kegiatan_met_menit", custKegiatanList.get(gg).get("customKegiatanMetMenit"));
                        cv.put("custom_kegiatan_kategori", custKegiatanList.get(gg).get("customKegiatanKategori"));

                        db.insert("custom_kegiatan_mstr", null, cv);

                        db.close();

                    } // end for gg


                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the diary kegiatan into new db
            if(diaryKegiatanList.size() > 0){

                try{

                    // Activity diary rows are written with the stored calorie value as read. No
                    // value is computed again here.
                    for(int hh =0; hh < diaryKegiatanList.size(); hh++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("diary_kegiatan_id", diaryKegiatanList.get(hh).get("diaryKegiatanId"));
                        cv.put("diary_kegiatan_tgl", diaryKegiatanList.get(hh).get("diaryKegiatanTgl"));
                        cv.put("diary_kegiatan_nama", diaryKegiatanList.get(hh).get("diaryKegiatanNama"));
                        cv.put("diary_kegiatan_jam", diaryKegiatanList.get(hh).get("diaryKegiatanJam"));
                        cv.put("diary_kegiatan_menit", diaryKegiatanList.get(hh).get("diaryKegiatanMenit"));
                        cv.put("diary_kegiatan_met", diaryKegiatanList.get(hh).get("diaryKegiatanMet"));
                        cv.put("diary_kegiatan_kalori", diaryKegiatanList.get(hh).get("diaryKegiatanKalori"));

                        db.insert("diary_kegiatan", null, cv);

                        db.close();

                    } // end for hh

                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy backup ctrl into new db
            if(backupList.size() > 0){

                try{

                    // One backup_ctrl row is written for each row read. The status columns are
                    // matched by name, in whatever order the map holds them.
                    for(int ii =0; ii < backupList.size(); ii++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        // The backup columns are read from backup_ctrl in the old file and written
                        // back to backup_ctrl here, the table the backup screens read.
                        cv.put("backup_id", backupList.get(ii).get("backupId"));
                        cv.put("backup_tgl", backupList.get(ii).get("backupTgl"));
                        cv.put("backup_status_diary_makanan", backupList.get(ii).get("backupStatusDiaryMakanan"));
                        cv.put("backup_status_diary_kegiatan", backupList.get(ii).get("backupStatusDiaryKegiatan"));
                        cv.put("backup_status_diary_berat", backupList.get(ii).get("backupStatusDiaryBerat"));
                        cv.put("backup_status_diary_minum", backupList.get(ii).get("backupStatusDiaryMinum"));
                        cv.put("backup_status_custom_makanan", backupList.get(ii).get("backupStatusCustomMakanan"));
                        cv.put("backup_status_custom_kegiatan", backupList.get(ii).get("backupStatusCustomKegiatan"));
                        cv.put("backup_status_pribadi", backupList.get(ii).get("backupStatusPribadi"));

                        db.insert("backup_ctrl", null, cv);

                        db.close();

                    } // end for ii

                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the favorit into new db
            if(favoritMakananList.size() > 0){

                try{

                    // Favourite rows keep favorit_id and favorit_order, so the saved list order
                    // carries over.
                    for(int jj =0; jj < favoritMakananList.size(); jj++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("favorit_id", favoritMakananList.get(jj).get("favoritId"));
                        cv.put("favorit_makanan_id", favoritMakananList.get(jj).get("favoritMakananId"));
                        cv.put("favorit_custom_makanan", favoritMakananList.get(jj).get("favoritCustomMakanan"));
                        cv.put("favorit_order", favoritMakananList.get(jj).get("favoritOrder"));

                        db.insert("favorit_mstr", null, cv);

                        db.close();

                    } // end for jj

                }catch(Exception e){
                    e.printStackTrace();
                }


            }

            // copy the komposisi makro into new db
            if(komposisiList.size() > 0){

                try{

                    // Macro share rows are inserted without an id, so they are added beside any
                    // rows the asset already ships in komposisi_makro_mstr.
                    for(int kk =0; kk < komposisiList.size(); kk++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("komposisi_karb", komposisiList.get(kk).get("komposisiKarb"));
                        cv.put("komposisi_prot", komposisiList.get(kk).get("komposisiProt"));
                        cv.put("komposisi_lemak", komposisiList.get(kk).get("komposisiLemak"));

                        db.insert("komposisi_makro_mstr", null, cv);

                        db.close();

                    } // end for kk

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // copy the komposisi makanan into new db
            if(komposisiMakananList.size() > 0){

                try{

                    // Per-meal share rows are inserted without an id, so they are added beside any
                    // rows the asset already ships.
                    for(int ll =0; ll < komposisiMakananList.size(); ll++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("komposisi_sarapan", komposisiMakananList.get(ll).get("komposisiSarapan"));
                        cv.put("komposisi_snack_sarapan", komposisiMakananList.get(ll).get("komposisiSnackSarapan"));
                        cv.put("komposisi_makan_siang", komposisiMakananList.get(ll).get("komposisiMakanSiang"));
                        cv.put("komposisi_snack_makan_siang", komposisiMakananList.get(ll).get("komposisiSnackMakanSiang"));
                        cv.put("komposisi_makan_malam", komposisiMakananList.get(ll).get("komposisiMakanMalam"));
                        cv.put("komposisi_snack", komposisiMakananList.get(ll).get("komposisiSnack"));

                        db.insert("komposisi_makanan_mstr", null, cv);

                        db.close();

                    } // end for ll

                }catch(Exception e){
                    e.printStackTrace();
                }
            }


            // copy the jantung data into new db
            if(jantungList.size() > 0){

                try{

                    // Blood pressure and heart-rate rows are added as new rows, in the order in
                    // which they were read.
                    for(int mm =0; mm < jantungList.size(); mm++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("jantung_tgl", jantungList.get(mm).get("jantungTgl"));
                        cv.put("jantung_jam", jantungList.get(mm).get("jantungJam"));
                        cv.put("jantung_systole", jantungList.get(mm).get("jantungSystole"));
                        cv.put("jantung_diastole", jantungList.get(mm).get("jantungDiastole"));
                        cv.put("jantung_rate", jantungList.get(mm).get("jantungRate"));

                        db.insert("jantung_mstr", null, cv);

                        db.close();

                    } // end for mm

                }catch(Exception e){
                    e.printStackTrace();
                }
            }


            // copy the mood data into new db
            if(moodList.size() > 0){

                try{

                    // Mood rows are added as new rows with their date and rate only. This is the
                    // last table copied back.
                    for(int nn =0; nn < moodList.size(); nn++ ){

                        SQLiteDatabase db	= 	SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        ContentValues cv = new ContentValues();
                        cv.put("mood_tgl", moodList.get(nn).get("moodTgl"));
                        cv.put("mood_rate", moodList.get(nn).get("moodRate"));

                        db.insert("mood_mstr", null, cv);

                        db.close();

                    } // end for nn

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Check if database already exists.
     * @return true if it exists, false otherwise
     */
    private boolean databaseExists()
    {
        // Only checks that a file exists at the database path. An empty or partly written file
        // also counts as present.
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }


    private void createDatabase()
    {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        // On a fresh install the database directory may not exist yet. mkdir creates only this one
        // level.
        String parentPath = dbFile.getParent();
        String path = dbFile.getPath();

        File file = new File(parentPath);
        if(!file.exists())
        {
            if (!file.mkdir())
            {
                // Returning here leaves no file and no stored version. initialize then sees the
                // version mismatch and stops before any copy-in.
                Log.w("petunjuk", "Unable to create database directory");
                return;
            }
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = mContext.getAssets().open(DATABASE_NAME);
            // Creates or truncates the target file. If an error occurs after this point, a partly
            // written file can remain at the path.
            os = new FileOutputStream(path);

            // The asset is copied in 1024-byte chunks until read returns no more bytes. A
            // 5000-byte asset takes five reads: four of 1024 bytes and one of 904.
            byte[] buffer = new byte[1024];
            int length;
            while((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();

            // commit writes the preference synchronously, so initialize reads the new value when
            // it checks the stored version right after this call returns.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(SP_KEY_DB_VER, DATABASE_VERSION).commit();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try, so a failure to close the input does not keep
            // the output from being closed.
            try
            {
                if(is != null)
                    is.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if(os != null)
                    os.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Left empty because the tables come from the copied asset file. Creating them here is not
     * needed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}


    /**
     * Left empty because version changes are handled in initialize through the stored preference,
     * not through this callback.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
