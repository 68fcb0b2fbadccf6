package com.evvodor.www.hitungkalori;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every method opens a database from dbHelper and closes it before returning. Rows come back as
 * string maps under fixed keys, so callers never hold an open cursor.
 */
public class MakananRepo {

    private DataBaseHelper dbHelper;

    public ArrayList<HashMap<String, String>> getLineStatList(String dateFrom, String dateTo) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // BETWEEN includes both ends and compares the stored values. The dates must be in a text
        // form that sorts in time order, such as year-month-day, or rows drop out of the range.
        String selectQuery = "SELECT berat_tgl, berat_value from berat_mstr where berat_tgl between ? and ?";

        ArrayList<HashMap<String, String>> beratList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dateFrom), String.valueOf(dateTo)});
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> makanan = new HashMap<String, String>();
                    makanan.put("beratTgl", cursor.getString(cursor.getColumnIndexOrThrow("berat_tgl")));
                    makanan.put("beratValue", cursor.getString(cursor.getColumnIndexOrThrow("berat_value")));
                    // adding HashMap to ArrayList
                    beratList.add(makanan);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // When a read fails, the rows read so far are still returned, and the cursor and
            // database are still closed below.
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return beratList;
    }

    public String getTotalDiaryKegiatan(String kegiatanTgl) {

        String result = "0";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SUM always yields exactly one row, and its value is NULL when no activity matches, so
        // this returns null rather than "0". The "0" default survives only if reading fails.
        String selectQuery = "SELECT sum(diary_kegiatan_kalori) as total_kalori_out FROM diary_kegiatan where diary_kegiatan_tgl = ? COLLATE NOCASE";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(kegiatanTgl)});
        try {
            if (cursor.moveToFirst()) {
                // getString gives the sum as text, so a REAL total arrives with its decimal part.
                result = cursor.getString(cursor.getColumnIndexOrThrow("total_kalori_out"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning result
        return result;
    }

    public ArrayList<HashMap<String, String>> getDiaryKegiatanList(String kegiatanTgl) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT diary_kegiatan_id,diary_kegiatan_tgl,diary_kegiatan_nama,diary_kegiatan_jam,diary_kegiatan_menit,diary_kegiatan_met,diary_kegiatan_met_menit,diary_kegiatan_kalori FROM diary_kegiatan where diary_kegiatan_tgl = ? COLLATE NOCASE";


        ArrayList<HashMap<String, String>> diaryKegiatanList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(kegiatanTgl)});
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> diaryKegiatan = new HashMap<String, String>();
                    // Every column is read with getString, so numeric columns reach the caller as
                    // text and must be parsed there.
                    diaryKegiatan.put("diary_kegiatan_id", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_id")));
                    diaryKegiatan.put("diary_kegiatan_tgl", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_tgl")));
                    diaryKegiatan.put("diary_kegiatan_nama", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_nama")));
                    diaryKegiatan.put("diary_kegiatan_jam", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_jam")));
                    diaryKegiatan.put("diary_kegiatan_menit", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_menit")));
                    diaryKegiatan.put("diary_kegiatan_met", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_met")));
                    diaryKegiatan.put("diary_kegiatan_met_menit", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_met_menit")));
                    diaryKegiatan.put("diary_kegiatan_kalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_kegiatan_kalori")));
                    // adding HashMap to ArrayList
                    diaryKegiatanList.add(diaryKegiatan);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return diaryKegiatanList;
    }
    /**
     * Both arguments are pasted verbatim after IN, so together they must form a complete
     * parenthesised SQL list such as (3,7); nothing is bound as a parameter.
     */
    public ArrayList<HashMap<String, String>> getMakananFav(String idStringConv, String idInArray) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Subquery b groups rows by name and manufacturer, keeps the smallest id of each group and
        // counts the group. The join keeps only those representative rows: with ids 4, 5 and 9
        // sharing a name and manufacturer, asking for 5 returns nothing, while asking for 4
        // returns it with takaranLain "3".
        String selectQuery = "SELECT a.makanan_id as makanan_id,a.makanan_manufacturer"
                + ",a.makanan_nama as makanan_nama,makanan_takaran,"
                + "makanan_persen_karb,"
                + "makanan_persen_lemak,makanan_persen_prot,"
                + "makanan_kalori,makanan_lemak,"
                + "makanan_karb,makanan_prot"
                + ", b.jumlah_takaran as jumlah_takaran FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from makanan_mstr " +
                "group by makanan_nama, makanan_manufacturer) as b on a.makanan_id = b.makanan_id where a.makanan_id in "+idStringConv+idInArray;


        ArrayList<HashMap<String, String>> makananList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> makanan = new HashMap<String, String>();
                    makanan.put("id", cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    makanan.put("manufacturer", cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    makanan.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    makanan.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));
                    makanan.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    makanan.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    makanan.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));
                    makanan.put("kalori", cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    makanan.put("lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    makanan.put("karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    makanan.put("protein", cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    // Number of rows sharing this food's name and manufacturer, counting this row
                    // itself.
                    makanan.put("takaranLain", cursor.getString(cursor.getColumnIndexOrThrow("jumlah_takaran")));
                    // adding HashMap to ArrayList
                    makananList.add(makanan);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return makananList;
    }

    public ArrayList<HashMap<String, String>> getUkuranList() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT ukuran_id, ukuran_nama"+
                ", ukuran_value"+
                " from ukuran_minum_mstr";

        ArrayList<HashMap<String, String>> ukuranList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> makanan = new HashMap<String, String>();
                    makanan.put("id", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_id")));
                    makanan.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_nama")));
                    makanan.put("value", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_value")));
                    // adding HashMap to ArrayList
                    ukuranList.add(makanan);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return ukuranList;
    }

    public HashMap<String, String> getUkuranDefault() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap<String, String> makanan = new HashMap<String, String>();
        // Preset so the map always has an id. If no size is active, only this key is present and
        // the name and value keys are missing.
        makanan.put("ukuran_id", "1");
        String selectQuery = "SELECT ukuran_id, ukuran_nama"+
                ", ukuran_value"+
                " from ukuran_minum_mstr where ukuran_active = 1";



        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // If several rows are active, only the first one the cursor returns is used.
            if (cursor.moveToFirst()) {

                    // getInt then valueOf turns the id into plain integer text, for example 2
                    // gives "2".
                    makanan.put("ukuran_id"
                            , String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("ukuran_id"))));
                    makanan.put("ukuran_nama"
                            , cursor.getString(cursor.getColumnIndexOrThrow("ukuran_nama")));
                    makanan.put("ukuran_value"
                            , cursor.getString(cursor.getColumnIndexOrThrow("ukuran_value")));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning result
        return makanan;
    }

    public void setUkuranDefault(Integer ukuranId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateQuery = "update ukuran_minum_mstr set ukuran_active = 0 where ukuran_active"
                +" = 1";
        // ukuranId is pasted into the SQL. A null id becomes "= null", which matches no row and
        // leaves no size active.
        String updateQuery2 = "update ukuran_minum_mstr set ukuran_active = 1 where ukuran_id"
                +" = "+ukuranId;

        // Clears every active flag before setting the new one, so at most one size stays active.
        // The two statements run separately, so between them no size is active.
        db.execSQL(updateQuery);
        db.execSQL(updateQuery2);

        db.close();
    }

    public void insertCustomUkuran(String namaUkuran, String valueUkuran) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches the name exactly, case included. Any existing row switches to an update instead
        // of an insert.
        String selectQuery = "SELECT ukuran_nama from ukuran_minum_mstr where ukuran_nama"
                +" = ? ";
        int i = 0;
        Cursor cursorHitCount = db.rawQuery(selectQuery, new String[]{String.valueOf(namaUkuran)});
        // hitung jumlah baris dengan nama yang sama
        if (cursorHitCount.moveToFirst()) {
            do {
                i++;
            } while (cursorHitCount.moveToNext());
        }
        cursorHitCount.close();
        // Jika sudah ada dalam table maka update value
        if (i > 0) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("ukuran_nama", namaUkuran);
            updateValues.put("ukuran_value", valueUkuran);

            // Updates every row with this name. Setting ukuran_nama to itself leaves it unchanged,
            // and only the value changes.
            db.update("ukuran_minum_mstr"
                    , updateValues, "ukuran_nama = ?", new String[]{namaUkuran});
        } else {
            //jika belum ada dalam table maka di insert
            ContentValues updateValues = new ContentValues();
            updateValues.put("ukuran_nama", namaUkuran);
            updateValues.put("ukuran_value", valueUkuran);

            // Only this branch closes the database.
            db.insert("ukuran_minum_mstr", null, updateValues);
            db.close();
        }
    }
    public void hapusCustomUkuran(String namaUkuranId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The argument is matched against ukuran_id, not ukuran_nama. Deleting the active size
        // leaves none active, so getUkuranDefault then returns only the preset id "1".
        String selectQuery = "delete from ukuran_minum_mstr where ukuran_id = ?";

        db.execSQL(selectQuery, new Object[]{namaUkuranId});

        db.close();
    }

    public Double getTotalMinumByDate (String date){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT sum(minum_value) as total_minum from minum_mstr"+
                " where minum_date = ?";

        Double result = 0.;


        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        try {
            if (cursor.moveToFirst()) {

                // SUM gives NULL when no drink matches the date. The result is always one row, so
                // moveToFirst succeeds even then.
                result = cursor.getDouble(cursor.getColumnIndexOrThrow("total_minum"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning result
        return result;

    }

    public ArrayList<HashMap<String, String>> getMinumHistoryByDate (String date){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // DESC applies only to minum_time. The date is fixed by the filter, so rows come newest
        // time first, provided times are stored as text that sorts correctly, such as zero-padded
        // hours.
        String selectQuery = "SELECT a.minum_id as minum_id,a.minum_date"
                +" as minum_date,a.minum_time"
                +" as minum_time," +
                "a.minum_value as minum_value from minum_mstr"+
                " a where a.minum_date = ?" +
                " order by minum_date, minum_time desc";


        ArrayList<HashMap<String, String>> minumList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> minumat = new HashMap<String, String>();
                    minumat.put("id", cursor.getString(cursor.getColumnIndexOrThrow("minum_id")));
                    minumat.put("date", cursor.getString(cursor.getColumnIndexOrThrow("minum_date")));
                    minumat.put("time", cursor.getString(cursor.getColumnIndexOrThrow("minum_time")));
                    minumat.put("value", cursor.getString(cursor.getColumnIndexOrThrow("minum_value")));
                    // adding HashMap to ArrayList
                    minumList.add(minumat);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return minumList;


    }

    public ArrayList<HashMap<String, String>> getLastMinumHistoryByDate (String date){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The inner join drops drink entries whose minum_ukuran_id has no row in
        // ukuran_minum_mstr, for example after the size was deleted. The list holds at most one
        // entry.
        String selectQuery = "SELECT a.minum_id as minum_id,a.minum_date as minum_date,a.minum_time as minum_time,b."
                + "ukuran_nama as ukuran_nama,a.minum_value as minum_value from minum_mstr a join "
                + "ukuran_minum_mstr b on a.minum_ukuran_id = b.ukuran_id"+
                " where a.minum_date = ?"
                +" order by minum_date, minum_time desc limit 1";


        ArrayList<HashMap<String, String>> minumList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> minumat = new HashMap<String, String>();
                    minumat.put("id", cursor.getString(cursor.getColumnIndexOrThrow("minum_id")));
                    minumat.put("date", cursor.getString(cursor.getColumnIndexOrThrow("minum_date")));
                    minumat.put("time", cursor.getString(cursor.getColumnIndexOrThrow("minum_time")));
                    minumat.put("ukuran_nama", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_nama")));
                    minumat.put("value", cursor.getString(cursor.getColumnIndexOrThrow("minum_value")));
                    // adding HashMap to ArrayList
                    minumList.add(minumat);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return minumList;


    }

    public void updateQuerySearch(String namaMakanan, String querycategory) {

        SQLiteDatabase db = null;
        // Locale.US keeps the digits ASCII, so query_time text sorts in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String date = sdf.format(new Date());

        int x;
        ContentValues updateValues;
        Cursor cursor = null;
        Cursor cursorHitCount = null;

        try {

            db = dbHelper.getWritableDatabase();


            //Cek ke query_mstr jika sudah pernah search
            String selectQuery = "SELECT query_name FROM "
                    + "query_mstr WHERE "
                    + "query_name = ?"
                    + " AND query_category = ?" + " COLLATE NOCASE";



            cursor = db.rawQuery(selectQuery, new String[]{namaMakanan,querycategory });
            // hitung jumlah baris yang cocok
            x = 0;
            if (cursor.moveToFirst()) {
                do {
                    x++;
                } while (cursor.moveToNext());
            }
            cursor.close();

            updateValues = new ContentValues();
            // Jika sudah pernah search maka update max hit
            if (x > 0) {
                //Cari max hit dlu untuk query dimaksud
                int maxHit = 0;
                int newHit;
                // Reads the hit count from the first matching row only. The update below writes
                // count + 1 to every row matching name and category.
                cursorHitCount = db.rawQuery("SELECT query_hit"
                        + " FROM query_mstr"
                        + " WHERE query_name = ?"
                        + " AND query_category = ?"
                        + " COLLATE NOCASE", new String[]{namaMakanan, querycategory});

                if (cursorHitCount.moveToFirst()) {
                    try {
                        maxHit = cursorHitCount.getInt(cursorHitCount.getColumnIndexOrThrow("query_hit"));
                    } catch (Exception e) {
                        // An unreadable hit count restarts the counter, so the row is stored with
                        // hit 1.
                        maxHit = 0;
                    }
                }
                cursorHitCount.close();
                newHit = maxHit + 1;
                updateValues.put("query_hit", newHit);
                updateValues.put("query_time", date);

                db.update("query_mstr", updateValues
                        , "query_name = ?" +
                                " AND query_category = ?"
                        , new String[]{namaMakanan, querycategory});
            } else {
                //jika belum ada dalam table query maka di insert
                updateValues.put("query_name", namaMakanan);
                updateValues.put("query_hit", 1);
                updateValues.put("query_category", querycategory);
                updateValues.put("query_time", date);
                db.insert("query_mstr", null, updateValues);

            }

        } catch (SQLiteDatabaseLockedException se) {
            // A locked database is only logged. The search is not recorded, and the 50 ms sleep
            // only delays the return.
            se.printStackTrace();
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closes the cursors again on every path. The normal path already closed them, and
            // closing a closed Closeable has no effect.
            if (cursor != null) {
                cursor.close();
            }

            if (cursorHitCount != null) {
                cursorHitCount.close();
            }

            if (db != null) {
                db.close();
            }

        }

    }
}
