/*
 * Reads and writes the app's local SQLite tables: food diary entries, a food catalogue with custom
 * foods and favorites, activities, weight, water intake, blood pressure, mood, search history,
 * backup control and a profile row. The query and write methods get a database from the shared
 * helper and run raw SQL or ContentValues writes. Readers copy cursor rows into HashMaps with
 * short string keys, or return single counts, strings and numbers, and no data is cached between
 * calls. Diary dates are rebuilt inside SQL as yyyy-MM-dd for range filters.
 * buildInsightPayloadJson merges profile and daily totals into JSON.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import android.content.ContentValues;
import android.util.Log;
import android.database.sqlite.SQLiteDatabaseLockedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

/*
 * Repository that reads food, activity, weight, water and profile records from the
 * local database and returns them as maps for backup and list display.
 */
// Query methods that read food, brand, portion and favorite lists into maps.
/**
 * Queries that read mood, blood pressure, diary chart, nutrition and food ranking data from the database.
 */
public class MakananRepo {
    /**
     * The only state the class holds. Methods ask this helper for a database on every call instead
     * of keeping one open, and many of them close the handle they got before returning, so this
     * class keeps no open handle of its own between calls.
     */
    private DataBaseHelper dbHelper;

    /**
     * Builds a new helper from the given context, so two repositories each hold their own helper
     * object; the context is passed straight to the helper and not stored here.
     */
    public MakananRepo(Context context){
        this.dbHelper = new DataBaseHelper(context);
    }

    /**
     * Counts every diary_temp row. A count with no GROUP BY always yields exactly one row, so the
     * 0 branch is only a guard; the cursor is closed before returning.
     */
    public int getJumlahRecordDiary(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("select count(1) as jumlah_record from diary_temp", null);
        int jumlah = csr.moveToFirst() ? csr.getInt(csr.getColumnIndexOrThrow("jumlah_record")) : 0;
        csr.close();
        return jumlah;
    }

    /**
     * Collects backup status and current row counts into one map. last_backup and backup_id are
     * present only when some backup_ctrl row has all seven status flags at 1. The keys diary_temp,
     * diary_kegiatan, diary_berat, diary_minum, custom_makanan and custom_kegiatan hold the row
     * counts of diary_temp, diary_kegiatan, berat_mstr, minum_mstr, custom_makanan_mstr and
     * custom_kegiatan_mstr as decimal text, for example "0" for an empty table.
     */
    public HashMap<String, String> getBackupRecord(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr;
        HashMap<String, String> hashMap=new HashMap<>();

        // Ordering by backup_id descending with limit 0,1 keeps only the highest qualifying id. A
        // row with any flag other than 1 is skipped, so a backup appears here only after all seven
        // columns are 1; setStatusBackup is the method in this class that sets those flags one at
        // a time.
        csr = db.rawQuery("select backup_id, backup_tgl from backup_ctrl where backup_status_diary_makanan = 1 and backup_status_diary_kegiatan = 1 and backup_status_diary_berat = 1 and backup_status_diary_minum = 1 and backup_status_custom_makanan = 1 and backup_status_custom_kegiatan = 1 and backup_status_pribadi = 1 order by backup_id desc limit 0,1", null);
        if (csr.moveToFirst()){
            hashMap.put("last_backup", csr.getString(1));
            hashMap.put("backup_id", csr.getString(0));
        }

        csr.close();
        // The same cursor variable is reused for each count, which is why every cursor is closed
        // before the next rawQuery replaces it; column 0 read as a string gives the count as text
        // such as "42".
        csr = db.rawQuery("select count(1) as jumlah_record from diary_temp", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_temp", csr.getString(0));
        }

        csr.close();
        csr = db.rawQuery("select count(1) from diary_kegiatan", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_kegiatan", csr.getString(0));
        }

        csr.close();
        csr = db.rawQuery("select count(1) from berat_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_berat", csr.getString(0));
        }

        csr.close();
        csr = db.rawQuery("select count(1) from minum_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_minum", csr.getString(0));
        }

        csr.close();
        csr = db.rawQuery("select count(1) from custom_makanan_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("custom_makanan", csr.getString(0));
        }

        csr.close();
        csr = db.rawQuery("select count(1) from custom_kegiatan_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("custom_kegiatan", csr.getString(0));
        }
        csr.close();

        return hashMap;
    }

    /**
     * Returns every diary_temp row for backup, one map per row. Text columns are copied as stored,
     * while porsi, kalori, lemak, prot and karb are read again with US number rules and written
     * back as Java double text, so the backup holds one numeric form however those values were
     * stored.
     */
    public ArrayList<HashMap<String, String>> getBackupDiaryMakanan(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String , String> hashMap;

        Cursor csr = db.rawQuery("SELECT diary_no, diary_tanggal, diary_jenis, diary_porsi, diary_makanan_nama, diary_makanan_manufacturer, diary_makanan_kalori, diary_makanan_lemak, diary_makanan_prot, diary_makanan_karb, diary_makanan_takaran FROM diary_temp", null);
        try{
            if(csr.moveToFirst()){
                do{
                    hashMap = new HashMap<>();
                    // A US-locale NumberFormat reads '.' as the decimal point and ',' as a
                    // grouping separator, and parse reads the longest numeric prefix of the text
                    // while ignoring whatever follows it.
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap.put("diaryNo", csr.getString(csr.getColumnIndexOrThrow("diary_no")));
                    hashMap.put("diaryTanggal", csr.getString(csr.getColumnIndexOrThrow("diary_tanggal")));
                    hashMap.put("diaryJenis", csr.getString(csr.getColumnIndexOrThrow("diary_jenis")));
                    hashMap.put("diaryNama", csr.getString(csr.getColumnIndexOrThrow("diary_makanan_nama")));
                    hashMap.put("diaryManufacturer", csr.getString(csr.getColumnIndexOrThrow("diary_makanan_manufacturer")));
                    hashMap.put("diaryTakaran", csr.getString(csr.getColumnIndexOrThrow("diary_makanan_takaran")));
                    // The five numeric keys share one try block. If a value is null (parse throws
                    // on null) or has no numeric prefix, that key and every key after it are
                    // missing from this row's map, yet the row is still added with the keys
                    // already set.
                    try{
                        // Example: stored "1.5" comes back as "1.5", stored "250" becomes "250.0"
                        // through String.valueOf(double), and stored "1,250.5" becomes "1250.5"
                        // because the comma is read as grouping.
                        hashMap.put("diaryPorsi", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_porsi"))).doubleValue()));
                        hashMap.put("diaryKalori", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_makanan_kalori"))).doubleValue()));
                        hashMap.put("diaryLemak", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_makanan_lemak"))).doubleValue()));
                        hashMap.put("diaryProt", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_makanan_prot"))).doubleValue()));
                        hashMap.put("diaryKarb", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_makanan_karb"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return arrayList;
    }

    /**
     * Same pattern for diary_kegiatan: id, date, name, jam and menit are copied as text, while met
     * and kalori are normalised with US number rules; a failure on met leaves both met and kalori
     * out of that row's map.
     */
    public ArrayList<HashMap<String, String>> getBackupDiaryKegiatan(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT diary_kegiatan_id, diary_kegiatan_tgl, diary_kegiatan_nama, diary_kegiatan_jam, diary_kegiatan_menit, diary_kegiatan_met, diary_kegiatan_kalori from diary_kegiatan", null);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap;
        try{
            if(csr.moveToFirst()){
                do{
                    hashMap = new HashMap<>();
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap.put("diaryKegiatanId", csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_id")));
                    hashMap.put("diaryKegiatanTgl", csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_tgl")));
                    hashMap.put("diaryKegiatanNama", csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_nama")));
                    hashMap.put("diaryKegiatanJam", csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_jam")));
                    hashMap.put("diaryKegiatanMenit", csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_menit")));
                    try{
                        hashMap.put("diaryKegiatanMet", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_met"))).doubleValue()));
                        hashMap.put("diaryKegiatanKalori", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("diary_kegiatan_kalori"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return arrayList;
    }

    /**
     * Same pattern for berat_mstr: id, user id and berat_tgl are copied as text and only
     * berat_value is normalised; a null or non-numeric value leaves beratValue out of that row's
     * map while the row itself is kept.
     */
    public ArrayList<HashMap<String, String>> getBackupDiaryBerat(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT berat_id, berat_user_id, berat_tgl, berat_value from berat_mstr", null);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap;
        try{
            if (csr.moveToFirst()){
                do {
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap = new HashMap<>();
                    hashMap.put("beratId", csr.getString(csr.getColumnIndexOrThrow("berat_id")));
                    hashMap.put("beratUserId", csr.getString(csr.getColumnIndexOrThrow("berat_user_id")));
                    hashMap.put("beratTgl", csr.getString(csr.getColumnIndexOrThrow("berat_tgl")));
                    try{
                        hashMap.put("beratValue", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("berat_value"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        csr.close();
        return arrayList;
    }

    /**
     * Same pattern for minum_mstr: id, date, time and size id are copied as text and only
     * minum_value is normalised to double text, so "250" becomes "250.0".
     */
    public ArrayList<HashMap<String, String>> getBackupDiaryMinum(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT minum_id, minum_date, minum_time, minum_value, minum_ukuran_id from minum_mstr", null);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap;
        try{
            if (csr.moveToFirst()){
                do {
                    hashMap = new HashMap<>();
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap.put("minumId", csr.getString(csr.getColumnIndexOrThrow("minum_id")));
                    hashMap.put("minumDate", csr.getString(csr.getColumnIndexOrThrow("minum_date")));
                    hashMap.put("minumTime", csr.getString(csr.getColumnIndexOrThrow("minum_time")));
                    hashMap.put("minumUkuranId", csr.getString(csr.getColumnIndexOrThrow("minum_ukuran_id")));
                    try{
                        hashMap.put("minumValue", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("minum_value"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return arrayList;
    }

    /**
     * Same pattern for custom_makanan_mstr: id, manufacturer, name and takaran are kept as text
     * and the four nutrient columns are parsed in the order kalori, lemak, prot, karb, so a bad
     * kalori drops all four keys for that row.
     */
    public ArrayList<HashMap<String, String>> getBackupCustomMakanan(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT custom_makanan_id, custom_makanan_manufacturer, custom_makanan_nama, custom_makanan_takaran, custom_makanan_kalori, custom_makanan_lemak, custom_makanan_prot, custom_makanan_karb FROM custom_makanan_mstr", null);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap;
        try{
            if(csr.moveToFirst()){
                do{
                    hashMap = new HashMap<>();
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap.put("customMakananId", csr.getString(csr.getColumnIndexOrThrow("custom_makanan_id")));
                    hashMap.put("customMakananManufacturer", csr.getString(csr.getColumnIndexOrThrow("custom_makanan_manufacturer")));
                    hashMap.put("customMakananNama", csr.getString(csr.getColumnIndexOrThrow("custom_makanan_nama")));
                    hashMap.put("customMakananTakaran", csr.getString(csr.getColumnIndexOrThrow("custom_makanan_takaran")));
                    try{
                        hashMap.put("customMakananKalori", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("custom_makanan_kalori"))).doubleValue()));
                        hashMap.put("customMakananLemak", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("custom_makanan_lemak"))).doubleValue()));
                        hashMap.put("customMakananProt", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("custom_makanan_prot"))).doubleValue()));
                        hashMap.put("customMakananKarb", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("custom_makanan_karb"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return arrayList;
    }

    /**
     * Same pattern for custom_kegiatan_mstr: met_menit and kategori are copied as text while
     * met_jam alone is parsed, so customKegiatanMetJam is the only re-formatted number; "3.5"
     * stays "3.5" and "8" becomes "8.0".
     */
    public ArrayList<HashMap<String, String>> getBackupCustomKegiatan(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT custom_kegiatan_id, custom_kegiatan_nama, custom_kegiatan_met_jam, custom_kegiatan_met_menit, custom_kegiatan_kategori FROM custom_kegiatan_mstr", null);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap;
        try{
            if(csr.moveToFirst()){
                do{
                    hashMap = new HashMap<>();
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap.put("customKegiatanId", csr.getString(csr.getColumnIndexOrThrow("custom_kegiatan_id")));
                    hashMap.put("customKegiatanNama", csr.getString(csr.getColumnIndexOrThrow("custom_kegiatan_nama")));
                    hashMap.put("customKegiatanMetMenit", csr.getString(csr.getColumnIndexOrThrow("custom_kegiatan_met_menit")));
                    hashMap.put("customKegiatanKategori", csr.getString(csr.getColumnIndexOrThrow("custom_kegiatan_kategori")));
                    try{
                        hashMap.put("customKegiatanMetJam", String.valueOf(numberFormat.parse(csr.getString(csr.getColumnIndexOrThrow("custom_kegiatan_met_jam"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return arrayList;
    }

    /**
     * Reads only the first pribadi_mstr row and copies its six columns as stored text. An empty
     * table gives an empty map, and any further rows, which insertPribadi can add because it only
     * inserts, are ignored.
     */
    public HashMap<String, String> getBackupPribadi(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT pribadi_jenis_kelamin, pribadi_berat, pribadi_tinggi, pribadi_usia, pribadi_level_aktivitas, pribadi_kebutuhan_kalori FROM pribadi_mstr", null);
        HashMap<String, String> hashMap = new HashMap<>();

        try{
            if(csr.moveToFirst()){
                hashMap.put("pribadiJenisKelamin", csr.getString(csr.getColumnIndexOrThrow("pribadi_jenis_kelamin")));
                hashMap.put("pribadiBerat", csr.getString(csr.getColumnIndexOrThrow("pribadi_berat")));
                hashMap.put("pribadiTinggi", csr.getString(csr.getColumnIndexOrThrow("pribadi_tinggi")));
                hashMap.put("pribadiUsia", csr.getString(csr.getColumnIndexOrThrow("pribadi_usia")));
                hashMap.put("pribadiLevelAktivitas", csr.getString(csr.getColumnIndexOrThrow("pribadi_level_aktivitas")));
                hashMap.put("pribadiKebutuhanKalori", csr.getString(csr.getColumnIndexOrThrow("pribadi_kebutuhan_kalori")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return hashMap;
    }

    /**
     * Looks up the stored macro percentages of one catalogue food by exact name, manufacturer and
     * takaran. Only the first matching row is read, and an empty map means no catalogue row
     * matched; custom foods are not searched here.
     */
    public HashMap<String, String> getPersentaseMakanan(String makanan, String manufacturer, String takaran){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The three values are bound in the order of the three placeholders, so swapping
        // manufacturer and takaran at a call site would silently match nothing rather than fail.
        Cursor csr = db.rawQuery("SELECT makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot from makanan_mstr where makanan_nama = ? and makanan_manufacturer = ? and makanan_takaran = ?", new String[]{makanan, manufacturer, takaran} );
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try{
            if(csr.moveToFirst()){
                hashMap.put("persenKarb", csr.getString(csr.getColumnIndexOrThrow("makanan_persen_karb")));
                hashMap.put("persenLemak", csr.getString(csr.getColumnIndexOrThrow("makanan_persen_lemak")));
                hashMap.put("persenProt", csr.getString(csr.getColumnIndexOrThrow("makanan_persen_prot")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        return hashMap;
    }

    /**
     * Builds the favorites list from favorit_mstr, resolving each entry against the catalogue or
     * the custom table according to its favorit_custom_makanan flag. Each map has the keys
     * getMakananList uses, except that takaranLain is absent.
     */
    public ArrayList<HashMap<String, String>> getFavoritList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> listFavorit = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashmap;

        // The first SELECT takes favorites flagged '0' from makanan_mstr; the second takes those
        // flagged '1' from custom_makanan_mstr and fills all three percentage columns with 33.33.
        // UNION drops rows identical in every column, and the outer query sorts by manufacturer
        // then name. A favorite whose id matches no food row disappears, since both joins are
        // inner.
        Cursor csr = db.rawQuery("select makanan_id, makanan_manufacturer, makanan_nama, makanan_takaran, makanan_custom, makanan_kalori, makanan_lemak, makanan_karb, makanan_prot, makanan_persen_karb, makanan_persen_lemak, makanan_persen_prot from (SELECT a.makanan_id as makanan_id,a.makanan_manufacturer,a.makanan_nama as makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot " +
                "FROM favorit_mstr b " +
                "join makanan_mstr a on b.favorit_makanan_id = a.makanan_id  " +
                "where b.favorit_custom_makanan = '0' " +
                "UNION " +
                "select c.custom_makanan_id as makanan_id,c.custom_makanan_manufacturer as makanan_manufacturer,c.custom_makanan_nama as makanan_nama,c.custom_makanan_takaran as makanan_takaran,'CUSTOM' as makanan_custom,33.33,33.33,33.33,c.custom_makanan_kalori as makanan_kalori,c.custom_makanan_lemak as makanan_lemak,c.custom_makanan_karb as makanan_karb,c.custom_makanan_prot as makanan_prot " +
                " FROM favorit_mstr d " +
                "join custom_makanan_mstr c on d.favorit_makanan_id = c.custom_makanan_id " +
                "where d.favorit_custom_makanan = '1') " +
                "order by makanan_manufacturer, makanan_nama ", null);
        try{
            if (csr.moveToFirst()){
                do{
                    hashmap = new HashMap<String, String>();
                    hashmap.put("id", csr.getString(csr.getColumnIndexOrThrow("makanan_id")));
                    hashmap.put("manufacturer", csr.getString(csr.getColumnIndexOrThrow("makanan_manufacturer")));
                    hashmap.put("nama", csr.getString(csr.getColumnIndexOrThrow("makanan_nama")));
                    hashmap.put("takaran", csr.getString(csr.getColumnIndexOrThrow("makanan_takaran")));
                    hashmap.put("custom", csr.getString(csr.getColumnIndexOrThrow("makanan_custom")));
                    hashmap.put("persen_karb", csr.getString(csr.getColumnIndexOrThrow("makanan_persen_karb")));
                    hashmap.put("persen_prot", csr.getString(csr.getColumnIndexOrThrow("makanan_persen_prot")));
                    hashmap.put("persen_lemak", csr.getString(csr.getColumnIndexOrThrow("makanan_persen_lemak")));
                    hashmap.put("kalori", csr.getString(csr.getColumnIndexOrThrow("makanan_kalori")));
                    hashmap.put("lemak", csr.getString(csr.getColumnIndexOrThrow("makanan_lemak")));
                    hashmap.put("karb", csr.getString(csr.getColumnIndexOrThrow("makanan_karb")));
                    hashmap.put("protein", csr.getString(csr.getColumnIndexOrThrow("makanan_prot")));
                    listFavorit.add(hashmap);
                }while (csr.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr.close();
        db.close();
        return listFavorit;
    }

    /**
     * Lists custom foods: all of them when cari_nama is the sentinel "default_start" in any letter
     * case, otherwise those whose name contains cari_nama. cari_nama must not be null, because
     * equalsIgnoreCase is called on it directly; both branches sort by custom_makanan_nama.
     */
    public ArrayList<HashMap<String,String>> getCustomMakananList(String cari_nama){

        String QUERY = "";
        String[] queryArgs = null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (cari_nama.equalsIgnoreCase("default_start")){
            //Ambil daftar makanan awal
            QUERY = "select custom_makanan_id, " +
                    "custom_makanan_manufacturer, " +
                    "custom_makanan_nama, " +
                    "custom_makanan_takaran," +
                    "custom_makanan_kalori, " +
                    "custom_makanan_prot, " +
                    "custom_makanan_karb, " +
                    "custom_makanan_lemak " +
                    "from custom_makanan_mstr " +
                    "order by custom_makanan_nama";
        } else {
            //Ambil daftar makanan sesuai dengan pencarian
            QUERY = "select custom_makanan_id, " +
                    "custom_makanan_manufacturer, " +
                    "custom_makanan_nama, " +
                    "custom_makanan_takaran," +
                    "custom_makanan_kalori, " +
                    "custom_makanan_prot, " +
                    "custom_makanan_karb, " +
                    "custom_makanan_lemak " +
                    "from custom_makanan_mstr " +
                    "where custom_makanan_nama like ? " +
                    "order by custom_makanan_nama";
            // The search text is wrapped as %text% and bound, so "teh" matches both "Es Teh" and
            // "teh manis"; SQLite LIKE ignores ASCII case, and any % or _ typed by the user also
            // acts as a wildcard.
            queryArgs = new String[]{"%" + cari_nama + "%"};
        }

        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        // queryArgs stays null for the sentinel branch because that query has no placeholder;
        // rawQuery accepts null for no arguments.
        Cursor resultSet = database.rawQuery(QUERY,queryArgs);
        try {
            if (resultSet.moveToFirst()){
                do {
                    HashMap<String, String> Makanan = new HashMap<>();
                    // The keys are id, manufacturer, nama, takaran, kalori, lemak, karb and prot;
                    // note prot here versus protein in the catalogue maps built by getMakananList
                    // and getFavoritList.
                    Makanan.put("id",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_id")));
                    Makanan.put("manufacturer",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_manufacturer")));
                    Makanan.put("nama",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_nama")));
                    Makanan.put("takaran",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_takaran")));
                    Makanan.put("kalori",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_kalori")));
                    Makanan.put("lemak",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_lemak")));
                    Makanan.put("karb",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_karb")));
                    Makanan.put("prot",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_prot")));
                    result.add(Makanan);
                } while (resultSet.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultSet.close();
        database.close();
        return result;
    }

    /**
     * Reads one custom food by id into the same eight keys getCustomMakananList uses; an unknown
     * id yields an empty map.
     */
    public HashMap<String,String> getCustomMakananById(String id){
        HashMap<String,String> result = new HashMap<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String query = "select custom_makanan_id, " +
                "custom_makanan_manufacturer, " +
                "custom_makanan_nama, " +
                "custom_makanan_takaran," +
                "custom_makanan_kalori, " +
                "custom_makanan_prot, " +
                "custom_makanan_karb, " +
                "custom_makanan_lemak " +
                "from custom_makanan_mstr " +
                "where custom_makanan_id = ?";
        // String.valueOf on a null id gives the text "null", so a null id is bound as that string
        // and normally matches nothing instead of throwing.
        Cursor resultSet = database.rawQuery(query,new String[]{String.valueOf(id)});
        try {
            if (resultSet.moveToFirst()){
                result.put("id",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_id")));
                result.put("manufacturer",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_manufacturer")));
                result.put("nama",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_nama")));
                result.put("takaran",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_takaran")));
                result.put("kalori",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_kalori")));
                result.put("lemak",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_lemak")));
                result.put("karb",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_karb")));
                result.put("prot",resultSet.getString(resultSet.getColumnIndexOrThrow("custom_makanan_prot")));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        resultSet.close();
        return result;
    }

    /**
     * Returns the distinct (manufacturer, nama, takaran) triples already logged in diary_temp,
     * optionally filtered by a name substring. GROUP BY collapses repeated entries, so a food
     * logged ten times appears once. Like getCustomMakananList it treats "default_start" as
     * show-all and needs a non-null argument.
     */
    public ArrayList<HashMap<String,String>> getHistoriMakananList(String cari_nama){
        String QUERY = "";
        String[] queryArgs = null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (cari_nama.equalsIgnoreCase("default_start")){
            //Ambil daftar makanan awal
            QUERY = "select diary_makanan_manufacturer, " +
                    "diary_makanan_nama, " +
                    "diary_makanan_takaran " +
                    "from diary_temp " +
                    "group by diary_makanan_manufacturer, diary_makanan_nama, diary_makanan_takaran " +
                    "order by diary_makanan_nama";
        } else {
            //Ambil daftar makanan sesuai dengan pencarian
            QUERY = "select diary_makanan_manufacturer, " +
                    "diary_makanan_nama, " +
                    "diary_makanan_takaran " +
                    "from diary_temp " +
                    "where diary_makanan_nama like ? " +
                    "group by diary_makanan_manufacturer, diary_makanan_nama, diary_makanan_takaran " +
                    "order by diary_makanan_nama";
            queryArgs = new String[]{"%" + cari_nama + "%"};
        }

        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        Cursor resultSet = database.rawQuery(QUERY,queryArgs);
        try {
            if (resultSet.moveToFirst()){
                do {
                    HashMap<String, String> Makanan = new HashMap<>();
                    Makanan.put("manufacturer",resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_manufacturer")));
                    Makanan.put("nama",resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_nama")));
                    Makanan.put("takaran",resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_takaran")));
                    result.add(Makanan);
                } while (resultSet.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultSet.close();
        database.close();
        return result;
    }

    /**
     * Returns up to limit recently logged foods, newest first by diary_no, one map per distinct
     * food with nine trimmed text keys. Duplicates are removed after the SQL limit, so the list
     * can be shorter: with limit 3 and newest rows Nasi, nasi and Teh sharing manufacturer and
     * takaran, SQL returns three rows and the method returns two maps.
     */
    public ArrayList<HashMap<String,String>> getRecentLoggedFoods(int limit) {
        // Errors from opening the database or building the query leave through the outer catch and
        // are passed on unchanged, while errors while reading rows are caught by the inner block,
        // printed, and end with the partial list.
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // A zero or negative limit falls back to 3, so limit -1 gives "limit 3"; because the
            // value is an int that is positive after this check, only digits are concatenated into
            // the SQL.
            int safeLimit = limit > 0 ? limit : 3;
            // The WHERE clause already drops rows whose name is NULL, empty or only spaces; SQLite
            // trim removes spaces only, so the Java isEmpty check below still catches names made
            // only of tabs or other control whitespace.
            String query = "select diary_makanan_nama, " +
                    "diary_makanan_manufacturer, " +
                    "diary_makanan_takaran, " +
                    "diary_porsi, " +
                    "diary_jenis, " +
                    "diary_makanan_kalori, " +
                    "diary_makanan_lemak, " +
                    "diary_makanan_karb, " +
                    "diary_makanan_prot " +
                    "from diary_temp " +
                    "where ifnull(trim(diary_makanan_nama), '') <> '' " +
                    "order by diary_no desc " +
                    "limit " + safeLimit;

            ArrayList<HashMap<String,String>> result = new ArrayList<>();
            Cursor resultSet = database.rawQuery(query,null);
            try {
                if (resultSet.moveToFirst()){
                    do {
                        String nama = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_nama"));
                        String manufacturer = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_manufacturer"));
                        String takaran = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_takaran"));
                        String porsi = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_porsi"));
                        String jenis = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_jenis"));
                        String kalori = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_kalori"));
                        String lemak = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_lemak"));
                        String karb = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_karb"));
                        String prot = resultSet.getString(resultSet.getColumnIndexOrThrow("diary_makanan_prot"));

                        // getString returns null for NULL cells; each field becomes "" first so
                        // the trim calls and equalsIgnoreCase comparisons that follow cannot
                        // throw.
                        if (nama == null) nama = "";
                        if (manufacturer == null) manufacturer = "";
                        if (takaran == null) takaran = "";
                        if (porsi == null) porsi = "";
                        if (jenis == null) jenis = "";
                        if (kalori == null) kalori = "";
                        if (lemak == null) lemak = "";
                        if (karb == null) karb = "";
                        if (prot == null) prot = "";

                        nama = nama.trim();
                        manufacturer = manufacturer.trim();
                        takaran = takaran.trim();
                        porsi = porsi.trim();
                        jenis = jenis.trim();
                        kalori = kalori.trim();
                        lemak = lemak.trim();
                        karb = karb.trim();
                        prot = prot.trim();

                        // continue inside a do-while jumps to the loop condition, so the cursor
                        // still advances with moveToNext and the size check still runs.
                        if (nama.isEmpty()) continue;

                        // Linear scan of the foods kept so far, comparing name, manufacturer and
                        // takaran without regard to case. Rows arrive newest first, so the first
                        // kept copy carries the newest porsi, jenis and nutrient values; the list
                        // never exceeds safeLimit, which keeps the scan short.
                        boolean exists = false;
                        for (HashMap<String,String> item : result) {
                            String currentNama = item.get("nama");
                            String currentManufacturer = item.get("manufacturer");
                            String currentTakaran = item.get("takaran");

                            if (currentNama == null) currentNama = "";
                            if (currentManufacturer == null) currentManufacturer = "";
                            if (currentTakaran == null) currentTakaran = "";

                            if (nama.equalsIgnoreCase(currentNama)
                                    && manufacturer.equalsIgnoreCase(currentManufacturer)
                                    && takaran.equalsIgnoreCase(currentTakaran)) {
                                exists = true;
                                break;
                            }
                        }

                        // Only a new food is added; the do-while condition then stops as soon as
                        // the list holds safeLimit maps or the cursor runs out of rows.
                        if (!exists) {
                            HashMap<String,String> item = new HashMap<>();
                            item.put("nama", nama);
                            item.put("manufacturer", manufacturer);
                            item.put("takaran", takaran);
                            item.put("porsi", porsi);
                            item.put("jenis", jenis);
                            item.put("kalori", kalori);
                            item.put("lemak", lemak);
                            item.put("karb", karb);
                            item.put("prot", prot);
                            result.add(item);
                        }
                    } while (resultSet.moveToNext() && result.size() < safeLimit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor and database even when reading a row
                // throws; the exception is only printed and the partly filled list is returned.
                resultSet.close();
                database.close();
            }
            return result;
        } catch (Throwable thrown) {
            // Pass any throwable on unchanged
            throw rethrow(thrown);
        }
    }

    /**
     * Searches catalogue and custom foods by every word of cari_nama, marks rows NOT_CUSTOM or
     * CUSTOM, and puts in takaranLain how many takaran variants share the row's name and
     * manufacturer. null is treated as "". The sentinel "default_start" instead returns the first
     * 50 catalogue groups without custom foods. Unlike getMakananFavoritList, a failure while
     * reading rows is not caught: the finally block closes the cursor and database and the
     * exception reaches the caller.
     */
    public ArrayList<HashMap<String,String>> getMakananList(String cari_nama){
        String QUERY = "";
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (cari_nama == null) {
            cari_nama = "";
        }
        // The text is trimmed, lower-cased with Locale.ROOT so letters fold the same on every
        // device locale, and split on runs of whitespace. "  Nasi   Goreng " gives ["nasi",
        // "goreng"]; an empty or blank string gives [""], one token whose pattern %% matches every
        // row.
        String[] tokens = cari_nama.trim().toLowerCase(Locale.ROOT).split("\\s+");
        // Both WHERE clauses start as 1=1 so each token can be appended with AND without treating
        // the first one differently.
        StringBuilder whereMakanan = new StringBuilder("1=1");
        StringBuilder whereCustom = new StringBuilder("1=1");
        ArrayList<Object> queryArgs = new ArrayList<>();

        // Each token adds one LIKE per table on name and manufacturer joined by a space, so every
        // word must appear somewhere in that combined text: "goreng nasi" still finds "Nasi
        // Goreng", and a word found only in the brand also counts.
        for (String token : tokens) {
            whereMakanan.append(" AND LOWER(makanan_nama || ' ' || makanan_manufacturer) LIKE ?");
            whereCustom.append(" AND LOWER(custom_makanan_nama || ' ' || custom_makanan_manufacturer) LIKE ?");
            queryArgs.add("%" + token + "%");
        }
        // Bind values are positional and must follow the placeholder order in the SQL: all
        // catalogue tokens, then the same tokens again for the custom table, then the two ranking
        // values. For ["nasi","goreng"] the array is %nasi%, %goreng%, %nasi%, %goreng%, then the
        // exact text and its prefix pattern.
        for (String token : tokens) {
            queryArgs.add("%" + token + "%");
        }
        // The ranking values use cari_nama as given, not the lower-cased tokens: a name equal to
        // it ranks 1, a name starting with it ranks 2, the rest 3, then by name. With "Nasi",
        // "Nasi" comes before "Nasi Goreng", which comes before "Bubur Nasi"; the = test is
        // case-sensitive while LIKE ignores ASCII case.
        queryArgs.add(cari_nama);
        queryArgs.add(cari_nama + "%");

        // The sentinel branch joins makanan_mstr to one group per name and manufacturer holding
        // the lowest makanan_id and the row count, so each food appears once as its lowest-id
        // variant; it has no ORDER BY and no placeholders, and takes at most 50 rows.
        if (cari_nama.equalsIgnoreCase("default_start")){
            //Ambil daftar makanan awal
            QUERY = "SELECT a.makanan_id AS makanan_id, " +
                    "a.makanan_manufacturer, " +
                    "a.makanan_nama AS makanan_nama, " +
                    "makanan_takaran, " +
                    "'NOT_CUSTOM' AS makanan_custom, " +
                    "makanan_persen_karb, " +
                    "makanan_persen_lemak, " +
                    "makanan_persen_prot, " +
                    "makanan_kalori, " +
                    "makanan_lemak, " +
                    "makanan_karb, " +
                    "makanan_prot, " +
                    "b.jumlah_takaran AS jumlah_takaran " +
                    "FROM makanan_mstr AS a " +
                    "JOIN (" +
                    "SELECT MIN(makanan_id) AS makanan_id, makanan_nama, makanan_manufacturer, COUNT(1) AS jumlah_takaran " +
                    "FROM makanan_mstr " +
                    "GROUP BY makanan_nama, makanan_manufacturer" +
                    ") AS b ON a.makanan_id = b.makanan_id " +
                    "LIMIT 0,50";
        } else {
            //Ambil daftar makanan sesuai dengan pencarian
            QUERY = "SELECT makanan_id, "
                    + "makanan_manufacturer, "
                    + "makanan_nama, "
                    + "makanan_takaran, "
                    + "makanan_custom, "
                    + "makanan_kalori, "
                    + "makanan_lemak, "
                    + "makanan_karb, "
                    + "makanan_prot, "
                    + "makanan_persen_karb, "
                    + "makanan_persen_lemak, "
                    + "makanan_persen_prot, "
                    + "jumlah_takaran "
                    + "FROM ("
                    + "SELECT a.makanan_id AS makanan_id, "
                    + "a.makanan_manufacturer, "
                    + "a.makanan_nama AS makanan_nama, "
                    + "makanan_takaran, "
                    + "'NOT_CUSTOM' AS makanan_custom, "
                    + "makanan_persen_karb, "
                    + "makanan_persen_lemak, "
                    + "makanan_persen_prot, "
                    + "makanan_kalori, "
                    + "makanan_lemak, "
                    + "makanan_karb, "
                    + "makanan_prot, "
                    + "b.jumlah_takaran AS jumlah_takaran "
                    + "FROM makanan_mstr AS a "
                    + "JOIN ("
                    + "SELECT MIN(makanan_id) AS makanan_id, makanan_nama, makanan_manufacturer, COUNT(1) AS jumlah_takaran "
                    + "FROM makanan_mstr WHERE "
                    + whereMakanan
                    + " COLLATE NOCASE GROUP BY makanan_nama, makanan_manufacturer"
                    + ") AS b ON a.makanan_id = b.makanan_id "
                    + "UNION "
                    + "SELECT c.custom_makanan_id AS makanan_id, "
                    + "c.custom_makanan_manufacturer AS makanan_manufacturer, "
                    + "c.custom_makanan_nama AS makanan_nama, "
                    + "c.custom_makanan_takaran AS makanan_takaran, "
                    + "'CUSTOM' AS makanan_custom, "
                    + "33.33 AS makanan_persen_karb, "
                    + "33.33 AS makanan_persen_lemak, "
                    + "33.33 AS makanan_persen_prot, "
                    + "c.custom_makanan_kalori AS makanan_kalori, "
                    + "c.custom_makanan_lemak AS makanan_lemak, "
                    + "c.custom_makanan_karb AS makanan_karb, "
                    + "c.custom_makanan_prot AS makanan_prot, "
                    + "d.jumlah_takaran AS jumlah_takaran "
                    + "FROM custom_makanan_mstr AS c "
                    + "JOIN ("
                    + "SELECT MIN(custom_makanan_id) AS makanan_id, custom_makanan_nama, custom_makanan_manufacturer, COUNT(1) AS jumlah_takaran "
                    + "FROM custom_makanan_mstr WHERE "
                    + whereCustom
                    + " COLLATE NOCASE GROUP BY custom_makanan_nama, custom_makanan_manufacturer"
                    + ") AS d ON c.custom_makanan_id = d.makanan_id"
                    + ") hasil "
                    + "ORDER BY (CASE "
                    + "WHEN hasil.makanan_nama = ? THEN 1 "
                    + "WHEN hasil.makanan_nama LIKE ? THEN 2 "
                    + "ELSE 3 END), hasil.makanan_nama";
        }

        // In the search query each table is reduced in the same way, but the grouping runs after
        // the token filter, so jumlah_takaran counts only variants whose name and brand matched.
        // UNION then merges catalogue and custom rows, custom ones carrying 33.33 for every
        // percentage, before the outer ORDER BY applies the ranking.
        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        Cursor resultSet;
        // The sentinel query has no placeholders, and Android's rawQuery rejects more bind
        // arguments than placeholders, so the prepared argument list is passed only for a real
        // search.
        if (cari_nama.equalsIgnoreCase("default_start")) {
            resultSet = database.rawQuery(QUERY, null);
        } else {
            // queryArgs is declared as a list of Object but holds only Strings, so toArray(new
            // String[0]) succeeds; a non-String value added to it would make this call throw
            // ArrayStoreException.
            resultSet = database.rawQuery(QUERY, queryArgs.toArray(new String[0]));
        }
        try {
            if (resultSet.moveToFirst()){
                do {
                    HashMap<String, String> Makanan = new HashMap<>();
                    Makanan.put("id",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_id")));
                    Makanan.put("manufacturer",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_manufacturer")));
                    Makanan.put("nama",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_nama")));
                    Makanan.put("takaran",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_takaran")));
                    Makanan.put("custom",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_custom")));
                    Makanan.put("persen_karb",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_persen_karb")));
                    Makanan.put("persen_prot",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_persen_prot")));
                    Makanan.put("persen_lemak",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_persen_lemak")));
                    Makanan.put("kalori",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_kalori")));
                    Makanan.put("lemak",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_lemak")));
                    Makanan.put("karb",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_karb")));
                    Makanan.put("protein",resultSet.getString(resultSet.getColumnIndexOrThrow("makanan_prot")));
                    Makanan.put("takaranLain",resultSet.getString(resultSet.getColumnIndexOrThrow("jumlah_takaran")));
                    result.add(Makanan);

                } while (resultSet.moveToNext());
            }
        } finally {
            // There is no catch block here, so a read error propagates to the caller after the
            // cursor and database are closed.
            resultSet.close();
            database.close();
        }
        return result;
    }

    /**
     * Returns the catalogue name for one id, or the fixed text "Tidak ditemukan" when no row
     * matches; a matching row whose name is NULL returns null, since getString passes the NULL
     * through.
     */
    public String getNamaMakananById(int makananId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT makanan_nama FROM makanan_mstr WHERE makanan_id = ? LIMIT 1",
                new String[]{String.valueOf(makananId)}
        );

        String nama = "Tidak ditemukan";
        try {
            if (cursor.moveToFirst()) {
                nama = cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return nama;
    }

    //sort diasumsikan diawal => yang namanya match dengan filter keseluruhan diatas pada daftar.
    public ArrayList<HashMap<String, String>> getMakananFavoritList(String filter)
    {
        // Lists foods with a favorit_id column so a screen can tell which are already favorites:
        // favorit_id is the matching favorit_mstr id, or null for a non-favorite. "default_start"
        // in any case gives the first 50 catalogue groups only; any other filter searches
        // catalogue and custom names and ranks exact and prefix matches first. filter must not be
        // null.
        SQLiteDatabase db;
        int limit = 50;
        String selectQuery = "";
        String[] selectionArgs = null;
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        if (filter.equalsIgnoreCase("default_start")) {
            // Each catalogue food is reduced to its lowest-id variant per name and manufacturer
            // with the variant count as jumlah_takaran; the LEFT JOIN keeps foods without a
            // favorite and looks only at favorites flagged '0', so a custom favorite with the same
            // numeric id is not attached to a catalogue food.
            selectQuery = "SELECT a.makanan_id as makanan_id,a.makanan_manufacturer,a.makanan_nama as makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,c.favorit_id, makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from makanan_mstr group by makanan_nama, makanan_manufacturer) as b on a.makanan_id = b.makanan_id  left join favorit_mstr as c on c.favorit_makanan_id = a.makanan_id and c.favorit_custom_makanan = '0' limit 0,"+limit;
        } else if (true){

            // The name filter runs inside each grouping subquery, so jumlah_takaran counts only
            // matching variants. Custom rows join favorites flagged '1' and carry 33.33 for every
            // percentage; UNION merges both halves before the outer ORDER BY ranks exact name
            // matches 1, names starting with the filter 2 and the rest 3.
            selectQuery = "select makanan_id, makanan_manufacturer, makanan_nama, makanan_takaran, makanan_custom, favorit_id, makanan_kalori, makanan_lemak, makanan_karb, makanan_prot, makanan_persen_karb, makanan_persen_lemak, makanan_persen_prot, jumlah_takaran from " +
            "(SELECT a.makanan_id as makanan_id,a.makanan_manufacturer,a.makanan_nama as makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,c.favorit_id," +
                    "makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran " +
                    "FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from makanan_mstr " +
                    "where makanan_nama like '%' || ? || '%' COLLATE NOCASE " +
                    "group by makanan_nama, makanan_manufacturer) as b on a.makanan_id = b.makanan_id  left join favorit_mstr c on c.favorit_makanan_id = a.makanan_id and c.favorit_custom_makanan = '0' " +
                    " UNION " +
                    "select c.custom_makanan_id as makanan_id,c.custom_makanan_manufacturer as makanan_manufacturer,c.custom_makanan_nama as makanan_nama," +
                    "c.custom_makanan_takaran as makanan_takaran,'CUSTOM' as makanan_custom,e.favorit_id,33.33,33.33,33.33,c.custom_makanan_kalori as makanan_kalori,c.custom_makanan_lemak as makanan_lemak," +
                    "c.custom_makanan_karb as makanan_karb,c.custom_makanan_prot as makanan_prot,d.jumlah_takaran as jumlah_takaran " +
                    " FROM custom_makanan_mstr as c join (select min(custom_makanan_id) as makanan_id, custom_makanan_nama, custom_makanan_manufacturer, count(1) as jumlah_takaran " +
                    "from custom_makanan_mstr where custom_makanan_nama like '%' || ? || '%' COLLATE NOCASE " +
                    "group by custom_makanan_nama, custom_makanan_manufacturer) as d on c.custom_makanan_id = d.makanan_id " +
                    "left join favorit_mstr as e on e.favorit_makanan_id = c.custom_makanan_id and e.favorit_custom_makanan = '1' ) as hasil order by (CASE WHEN hasil.makanan_nama = ? THEN 1 WHEN hasil.makanan_nama LIKE ? || '%' THEN 2 ELSE 3 END),hasil.makanan_nama";
            // Four values for four placeholders in order: catalogue LIKE, custom LIKE, exact-name
            // rank and prefix rank. The wildcards come from the || concatenation in the SQL, so
            // "ayam" becomes %ayam% and ayam% there and is bound here without any wildcard.
            selectionArgs = new String[]{filter, filter, filter, filter};
        }


        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
                    map.put("id",cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    map.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));
                    map.put("custom", cursor.getString(cursor.getColumnIndexOrThrow("makanan_custom")));
                    // The LEFT JOIN leaves favorit_id NULL for non-favorites, and getString
                    // returns null for it, so the map holds a null value under favorit_id rather
                    // than lacking the key.
                    map.put("favorit_id", cursor.getString(cursor.getColumnIndexOrThrow("favorit_id")));

                    map.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    map.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));

                    map.put("kalori",cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    map.put("lemak",cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    map.put("karb",cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    map.put("protein",cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    map.put("takaranLain",cursor.getString(cursor.getColumnIndexOrThrow("jumlah_takaran")));

                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Lists manufacturers with a row count each. An empty filter lists catalogue brands only; any
     * other text lists brands from both catalogue and custom foods whose name contains it, adding
     * their counts. Blank manufacturers are left out in both cases, and a null filter throws on
     * equalsIgnoreCase.
     */
    public ArrayList<HashMap<String, String>> getBrandList(String filter)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        String[] selectionArgs = null;
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        if (filter.equalsIgnoreCase("")) {
            // Empty-filter branch: one row per non-empty makanan_manufacturer, sorted by name,
            // with its catalogue row count as jumlah_brand; custom foods are not counted here.
            selectQuery = "SELECT makanan_manufacturer, count(1) as jumlah_brand from makanan_mstr where makanan_manufacturer <> '' group by makanan_manufacturer order by makanan_manufacturer";
        } else if (true){
            // Each table is counted per brand in its own subquery, the two results are combined
            // with UNION, and the outer GROUP BY adds the counts, so a brand with 5 catalogue rows
            // and 2 custom rows reports 7.
            selectQuery = "select makanan_manufacturer, sum(jumlah_brand) as jumlah_brand from " +
                    "(SELECT makanan_manufacturer, count(1) as jumlah_brand from makanan_mstr where makanan_manufacturer like '%' || ? || '%' and makanan_manufacturer <> '' " +
                    "group by makanan_manufacturer " +
                    "union select custom_makanan_manufacturer as makanan_manufacturer, count(1) as jumlah_brand from custom_makanan_mstr where custom_makanan_manufacturer like '%' || ? || '%' and custom_makanan_manufacturer <> '' " +
                    "group by custom_makanan_manufacturer) " +
                    "group by makanan_manufacturer order by makanan_manufacturer";
            // The filter fills both LIKE placeholders; the % wildcards around it come from the SQL
            // concatenation, so the bound value is the raw text.
            selectionArgs = new String[]{filter, filter};
        }
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();

                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("jumlah_brand",cursor.getString(cursor.getColumnIndexOrThrow("jumlah_brand")));

                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Lists the foods of one manufacturer from catalogue and custom tables, one row per food name
     * using the lowest-id variant, with its variant count in takaranLain. manufacturer is used as
     * a LIKE pattern as given: without % it matches the whole brand text ignoring ASCII case, and
     * a caller-supplied % widens it.
     */
    public ArrayList<HashMap<String, String>> getBrandProdukList(String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
            // Grouping is by name only, so when the pattern matches several brands, foods with the
            // same name share one row. The custom half leaves its three 33.33 literals unnamed;
            // that works because a UNION takes its column names from the first SELECT, so
            // getColumnIndexOrThrow finds makanan_persen_karb for custom rows too.
            selectQuery = "SELECT a.makanan_id as makanan_id,a.makanan_manufacturer as makanan_manufacturer,a.makanan_nama as makanan_nama,makanan_takaran," +
                    "makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran " +
                    "FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran " +
                    "from makanan_mstr where makanan_manufacturer like ? COLLATE NOCASE group by makanan_nama) as b on a.makanan_id = b.makanan_id " +
                    " UNION " +
                    "select c.custom_makanan_id as makanan_id,c.custom_makanan_manufacturer as makanan_manufacturer,c.custom_makanan_nama as makanan_nama," +
                    "c.custom_makanan_takaran as makanan_takaran,33.33,33.33,33.33,c.custom_makanan_kalori as makanan_kalori,c.custom_makanan_lemak as makanan_lemak," +
                    "c.custom_makanan_karb as makanan_karb,c.custom_makanan_prot as makanan_prot,d.jumlah_takaran as jumlah_takaran " +
                    " FROM custom_makanan_mstr as c join (select min(custom_makanan_id) as custom_makanan_id, custom_makanan_nama, custom_makanan_manufacturer, count(1) as jumlah_takaran " +
                    "from custom_makanan_mstr where custom_makanan_manufacturer like ? COLLATE NOCASE " +
                    "group by custom_makanan_nama) as d on c.custom_makanan_id = d.custom_makanan_id order by makanan_nama";


        // manufacturer is bound twice, once for each half of the UNION.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{manufacturer, manufacturer});
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
                    // These maps carry no custom or favorit_id key, so callers cannot tell
                    // catalogue rows from custom rows by key here; getBrandProdukFavoritList adds
                    // both.
                    map.put("id",cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    map.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));

                    map.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    map.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));

                    map.put("kalori",cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    map.put("lemak",cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    map.put("karb",cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    map.put("protein",cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    map.put("takaranLain",cursor.getString(cursor.getColumnIndexOrThrow("jumlah_takaran")));
                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Same brand listing as getBrandProdukList with two more keys: custom, either NOT_CUSTOM or
     * CUSTOM, and favorit_id from a LEFT JOIN against favorites of the matching kind, null when
     * the food is not a favorite.
     */
    public ArrayList<HashMap<String, String>> getBrandProdukFavoritList(String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        // UNION matches columns by position, so name, custom flag, favorit_id and then takaran
        // must sit in the same places in both halves; moving a column in only one half would shift
        // values under the wrong keys without any error.
        selectQuery = "SELECT a.makanan_id as makanan_id,a.makanan_manufacturer as makanan_manufacturer,a.makanan_nama as makanan_nama,'NOT_CUSTOM' as makanan_custom,c.favorit_id," +
                "makanan_takaran,makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran " +
                "FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from " +
                "makanan_mstr where makanan_manufacturer like ? COLLATE NOCASE group by makanan_nama) as b on a.makanan_id = b.makanan_id " +
                " left join  favorit_mstr c on c.favorit_makanan_id = a.makanan_id and c.favorit_custom_makanan = '0' " +
                "UNION " +
                "select c.custom_makanan_id as makanan_id,c.custom_makanan_manufacturer as makanan_manufacturer,c.custom_makanan_nama as makanan_nama," +
                "'CUSTOM' as makanan_custom,e.favorit_id,c.custom_makanan_takaran as makanan_takaran,33.33,33.33,33.33,c.custom_makanan_kalori as makanan_kalori,c.custom_makanan_lemak as makanan_lemak," +
                "c.custom_makanan_karb as makanan_karb,c.custom_makanan_prot as makanan_prot,d.jumlah_takaran as jumlah_takaran " +
                " FROM custom_makanan_mstr as c join (select min(custom_makanan_id) as custom_makanan_id, custom_makanan_nama, custom_makanan_manufacturer, count(1) as jumlah_takaran " +
                "from custom_makanan_mstr where custom_makanan_manufacturer like ? COLLATE NOCASE " +
                "group by custom_makanan_nama) as d on c.custom_makanan_id = d.custom_makanan_id " +
                "left join favorit_mstr as e on e.favorit_makanan_id = c.custom_makanan_id and e.favorit_custom_makanan = '1' order by makanan_nama";


        Cursor cursor = db.rawQuery(selectQuery, new String[]{manufacturer, manufacturer});
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
                    map.put("id",cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    map.put("custom", cursor.getString(cursor.getColumnIndexOrThrow("makanan_custom")));
                    map.put("favorit_id", cursor.getString(cursor.getColumnIndexOrThrow("favorit_id")));
                    map.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));

                    map.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    map.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));

                    map.put("kalori",cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    map.put("lemak",cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    map.put("karb",cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    map.put("protein",cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    map.put("takaranLain",cursor.getString(cursor.getColumnIndexOrThrow("jumlah_takaran")));
                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Lists every takaran variant of one food from catalogue and custom tables by exact name and
     * manufacturer; filter is the full food name, not a search fragment. Rows carry NOT_CUSTOM or
     * CUSTOM, and custom rows get 33.33 for each percentage.
     */
    public ArrayList<HashMap<String, String>> getTakaranList(String filter,String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
            // COLLATE NOCASE binds to the manufacturer comparison it follows, so the manufacturer
            // matches ignoring ASCII case while the name must match exactly; the final ORDER BY
            // applies to the whole UNION.
            selectQuery = "SELECT makanan_id,makanan_manufacturer,makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot" +
                    " FROM makanan_mstr where makanan_nama = ? and makanan_manufacturer = ? COLLATE NOCASE " +
                    "union select custom_makanan_id, custom_makanan_manufacturer, custom_makanan_nama, custom_makanan_takaran,'CUSTOM' as makanan_custom, 33.33,33.33,33.33,custom_makanan_kalori, custom_makanan_lemak, " +
                    "custom_makanan_karb, custom_makanan_prot from custom_makanan_mstr where custom_makanan_nama = ? and custom_makanan_manufacturer = ? COLLATE NOCASE order by makanan_nama";

        // Four values in placeholder order: name and manufacturer for the catalogue, then the same
        // pair for the custom table.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{filter, manufacturer, filter, manufacturer});
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
                    map.put("id",cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    map.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));
                    map.put("custom", cursor.getString(cursor.getColumnIndexOrThrow("makanan_custom")));

                    map.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    map.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));

                    map.put("kalori",cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    map.put("lemak",cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    map.put("karb",cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    map.put("protein",cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Same variant listing as getTakaranList with favorit_id added: catalogue rows are left-joined
     * to favorites flagged '0' and custom rows to favorites flagged '1', so favorit_id is null
     * when that variant is not a favorite.
     */
    public ArrayList<HashMap<String, String>> getTakaranFavoritList(String filter,String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        // The UNION sits inside an outer SELECT that picks columns by name; the only ordering is
        // the ORDER BY inside the parenthesised query, which sorts by makanan_nama.
        selectQuery = "select makanan_id, makanan_manufacturer, makanan_nama, favorit_id, makanan_takaran, makanan_custom, makanan_kalori, makanan_lemak, makanan_karb, makanan_prot, makanan_persen_karb, makanan_persen_lemak, makanan_persen_prot from " +
                "(SELECT a.makanan_id,a.makanan_manufacturer,a.makanan_nama,a.makanan_takaran,'NOT_CUSTOM' as makanan_custom,b.favorit_id," +
                "a.makanan_persen_karb,a.makanan_persen_lemak,a.makanan_persen_prot,a.makanan_kalori,a.makanan_lemak,a.makanan_karb,a.makanan_prot FROM makanan_mstr as a left join favorit_mstr b on a.makanan_id = b.favorit_makanan_id and b.favorit_custom_makanan = '0'" +
                " where a.makanan_nama = ? and a.makanan_manufacturer = ? COLLATE NOCASE " +
                "union select a.custom_makanan_id, a.custom_makanan_manufacturer, a.custom_makanan_nama, a.custom_makanan_takaran,'CUSTOM' as makanan_custom, b.favorit_id,33.33,33.33,33.33," +
                "a.custom_makanan_kalori, a.custom_makanan_lemak, a.custom_makanan_karb, a.custom_makanan_prot from custom_makanan_mstr a left join favorit_mstr b on a.custom_makanan_id = b.favorit_makanan_id and b.favorit_custom_makanan = '1'" +
                " where custom_makanan_nama = ? and custom_makanan_manufacturer = ? COLLATE NOCASE order by makanan_nama)";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{filter, manufacturer, filter, manufacturer});
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
                    map.put("id",cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    map.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));
                    map.put("custom", cursor.getString(cursor.getColumnIndexOrThrow("makanan_custom")));
                    map.put("favorit_id", cursor.getString(cursor.getColumnIndexOrThrow("favorit_id")));

                    map.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    map.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));

                    map.put("kalori",cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    map.put("lemak",cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    map.put("karb",cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    map.put("protein",cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Lists activities with their MET values. "default_start" in any case returns the first 50
     * rows of kegiatan_mstr only; any other keyword matches catalogue activities by name or
     * category and custom activities by name. keyword must not be null.
     */
    public ArrayList<HashMap<String, String>> getKegiatanList(String keyword){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "";
        String[] selectArgs = null;

        if(keyword.equalsIgnoreCase("default_start")){
            selectQuery = "SELECT kegiatan_nama as kegiatan_nama,kegiatan_met_jam as kegiatan_met_jam,kegiatan_met_menit as kegiatan_met_menit,kegiatan_kategori as kegiatan_kategori " +
                    "FROM kegiatan_mstr " +
                    "limit 0,50";
        }
        else {
            // Custom activities have no per-minute MET column in this query, so the second SELECT
            // fills kegiatan_met_menit with 0. UNION drops rows identical in all four columns.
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
            String pattern = "%" + keyword + "%";
            // The same %keyword% pattern is bound three times, once for each LIKE: catalogue name,
            // catalogue category and custom name.
            selectArgs = new String[]{pattern, pattern, pattern};
        }

        ArrayList<HashMap<String, String>> diaryList = new ArrayList<HashMap<String, String>>();

        Cursor c = db.rawQuery(selectQuery, selectArgs);
        try{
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
            e.printStackTrace();
        }
        c.close();
        db.close();

        return diaryList;

    }

    /**
     * Returns every diary entry whose diary_tanggal equals filtertanggal ignoring ASCII case, so
     * the argument must be written in the same text form as the stored dates; rows come back with
     * no ORDER BY, and the keys match getDiaryListByDate.
     */
    public ArrayList<HashMap<String, String>> getDiaryList(String filtertanggal){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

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

        // String.valueOf turns a null date into the text "null", which matches no stored date, so
        // a null argument gives an empty list rather than an exception.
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
     * Returns diary entries whose rebuilt date lies between fromDate and toDate, both ends
     * included. The bounds must be yyyy-MM-dd text because the comparison is on strings:
     * "YYYY-11-07" lies between "YYYY-11-01" and "YYYY-11-30", while a bound written like a stored
     * diary date would not compare as a calendar date.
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

        // SQLite lets WHERE use the alias diary_tgl_format from the SELECT list, so the long
        // expression is written only once. A row whose month is not one of the twelve English
        // names rebuilds to NULL, because an unmatched CASE gives NULL and NULL || text stays
        // NULL, so it never passes BETWEEN.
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
     * Worked example with minKalori 2000: a day totalling 1200 gives ROUND(1200 * 100.0 / 2000) =
     * 60, which passes HAVING > 50, while a day at 900 gives 45 and is skipped. The percentage is
     * rounded before the test, so 50.4% rounds to 50 and fails while 50.5% rounds to 51 and
     * passes. MIN and MAX run on yyyy-MM-dd text, so they order as calendar dates.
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

        // An aggregate with no GROUP BY always returns one row, so when no day qualifies the map
        // still gets both keys, each holding null. minKalori is concatenated as Java double text
        // such as 2000.0; with 0 the division gives NULL in SQLite, no day passes, and both values
        // are null.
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
     * Counts pribadi_mstr rows by stepping through the cursor: 0 means no profile has been saved,
     * and a value above 1 means insertPribadi has run more than once.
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
     * Returns pribadi_kebutuhan_kalori from the first profile row as a double, or 0 when the table
     * has no row.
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
     * Copies the first profile row into six keys; an empty table gives an empty map.
     * getColumnIndexOrThrow is outside any try here, so a missing column throws
     * IllegalArgumentException to the caller.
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
     * Reads the first komposisi_makro_mstr row into three keys named after its columns; an empty
     * table returns an empty map, and updateKomposisiMakro cannot fill it because it only updates
     * existing rows.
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

    /**
     * Reads the first komposisi_makanan_mstr row into four keys named after its columns; an empty
     * table returns an empty map, which updateKomposisiMakanan cannot fill because it only
     * updates.
     */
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
     * Overwrites the four columns in every row of komposisi_makanan_mstr, because the where clause
     * is null; on an empty table nothing is written and no row is created. The values are stored
     * as the given strings.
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
     * Overwrites the three macro columns in every row of komposisi_makro_mstr; as with
     * updateKomposisiMakanan, an empty table stays empty.
     */
    public void updateKomposisiMakro(String strKarb, String strProt, String strLemak){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("komposisi_karb", strKarb);
        values.put("komposisi_prot", strProt);
        values.put("komposisi_lemak", strLemak);
        db.update("komposisi_makro_mstr", values, null, null);
    }

    /**
     * Returns the newest weight dated today or earlier, falling back to pribadi_berat when
     * berat_mstr has no such row. The fallback also runs when the newest stored weight is 0, so a
     * stored 0 is replaced by the profile weight; with neither, the result is 0.
     */
    public double getBeratTerakhir(){
        double berat = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // berat_tgl is read at fixed positions: day at 1-2, month at 4-5, year at 7-10. It must
        // therefore be stored like dd-MM-yyyy with single-character separators. The rebuilt
        // yyyy-MM-dd sorts as a date. Because it is shorter than DATETIME('now', 'localtime') (yyyy-MM-dd
        // HH:MM:SS, local time), it compares lower on the same day, so today's entry is included.
        // Descending order with limit 1 picks the newest entry not after now.
        String selectQuery = "SELECT berat_value from berat_mstr " +
                "where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) <= DATETIME('now', 'localtime') " +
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
                String selectQueryPribadi = "select pribadi_berat from pribadi_mstr";
                Cursor cPribadi = db.rawQuery(selectQueryPribadi, null);
                if (cPribadi.moveToFirst()) {
                    berat = cPribadi.getDouble(cPribadi.getColumnIndexOrThrow("pribadi_berat"));
                }
                cPribadi.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

    /**
     * Returns the newest weight recorded on or before seven days ago, with the same profile
     * fallback when none qualifies or the value found is 0. Example: with weights on the 1st and
     * the 9th and today the 12th, the cutoff is the 5th, so the value from the 1st is returned.
     */
    public double getBeratSatuMingguTerakhir(){
        double berat = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same date rebuild, but the cutoff is seven days before now (local time), so this returns the
        // newest weight recorded at least a week ago.
        String selectQuery = "SELECT berat_value from berat_mstr " +
                "where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) <= DATETIME('now', 'localtime', '-7 days') " +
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
                String selectQueryPribadi = "select pribadi_berat from pribadi_mstr";
                Cursor cPribadi = db.rawQuery(selectQueryPribadi, null);
                if (cPribadi.moveToFirst()) {
                    berat = cPribadi.getDouble(cPribadi.getColumnIndexOrThrow("pribadi_berat"));
                }
                cPribadi.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

    /**
     * Same as getBeratSatuMingguTerakhir with a 30-day cutoff: the newest weight recorded on or
     * before the day 30 days back, or the profile weight when none exists or the value found is 0.
     */
    public double getBeratSatuBulanTerakhir(){
        double berat = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT berat_value from berat_mstr " +
                "where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) <= DATETIME('now', 'localtime', '-30 days') " +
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
                String selectQueryPribadi = "select pribadi_berat from pribadi_mstr";
                Cursor cPribadi = db.rawQuery(selectQueryPribadi, null);
                if (cPribadi.moveToFirst()) {
                    berat = cPribadi.getDouble(cPribadi.getColumnIndexOrThrow("pribadi_berat"));
                }
                cPribadi.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

    /**
     * Returns systole, diastole and pulse of the newest jantung_mstr row whose jantung_tgl is at
     * or before tgl. The comparison and the ordering are on text, so they follow calendar order
     * only when dates are stored year first; an empty map means no reading at or before tgl.
     */
    public HashMap<String, Integer> getTekananTerakhir(String tgl){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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
        c.close();
        return tekanan;
    }

    /**
     * Returns every mood rating as tgl and rate strings, sorted by mood_tgl as text; an empty
     * table gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getMoodAll(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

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
        c.close();

        return moodList;
    }

    /**
     * Returns the mood rating stored for one exact date as a Float, or 0 when none exists;
     * insertMoodRating updates an existing date instead of adding a second row, so normally at
     * most one row matches.
     */
    public Float getMood(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Float value = 0f;
        String rawSql = "SELECT mood_rate from mood_mstr where mood_tgl = ? order by mood_tgl";

        // Writes the SQL text to logcat under the tag tracer on every call; only the query text is
        // logged, not the date value.
        Log.d("tracer", "Grup A " + rawSql);

        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

        try {
            if (cursor.moveToFirst()) {
                value = cursor.getFloat(cursor.getColumnIndexOrThrow("mood_rate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();

        return value;
    }

    /**
     * Returns systole, diastole and pulse for one exact jantung_tgl as Integers, using the first
     * matching row, or an empty map when no reading exists for that date.
     */
    public HashMap<String,Integer> getTekananByDate(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        String rawSql = "SELECT jantung_systole, jantung_diastole, jantung_rate from jantung_mstr where jantung_tgl = ?";

        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(tanggal)});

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
        cursor.close();
        return map;
    }

    /**
     * Sums diary_makanan_kalori per rebuilt day between dateStart and dateEnd, yyyy-MM-dd and
     * inclusive, ordered by day. Each map holds the stored diary_tanggal, its rebuilt
     * tanggal_format and total_kalori; days without entries are absent rather than zero.
     */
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
        // diary_tanggal is neither grouped nor aggregated, so SQLite returns it from one row of
        // each group; all rows in a group rebuild to the same date. SUM reads number-like text as
        // numbers, so "350" and "420.5" add to 770.5.
        Cursor cursor = db.rawQuery(rawSql , new String[]{String.valueOf(dateStart), String.valueOf(dateEnd)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tanggal", cursor.getString(cursor.getColumnIndexOrThrow("diary_tanggal")));
                    map.put("tanggal_format", cursor.getString(cursor.getColumnIndexOrThrow("diary_tgl_format")));
                    map.put("total_kalori", cursor.getString(cursor.getColumnIndexOrThrow("diary_total_kalori")));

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

    /**
     * Finds the one food logged most often between the two yyyy-MM-dd bounds inclusive, breaking
     * ties by the larger calorie total. Example: Nasi logged 4 times for 1200 kcal and Teh 4 times
     * for 400 kcal gives Nasi. An empty range returns an empty map, and limit 0,1 means the loop
     * runs at most once.
     */
    public HashMap<String, String> getMostEatenFood(String dateStart, String dateEnd) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Returns how many diary entries fall on one rebuilt date, with dateStart given as yyyy-MM-dd;
     * the grouped query returns no row for a date without entries, so the result is then 0.
     */
    public int getFoundDiary(String dateStart) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Per-day totals of kalori, prot, karb and lemak between the two yyyy-MM-dd bounds inclusive,
     * ordered by day; the grouping works as in getChartList, with three more sums in each map.
     */
    public ArrayList<HashMap<String, String>> getChartStatList(String dateStart, String dateEnd) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Splits one day's calories by diary_jenis. Each row holds that group's total and its share of
     * the day's total as two-decimal text: 500 kcal in one jenis and 1500 in another give 25.00
     * and 75.00. tanggal is bound twice, for the subquery total and the outer filter, and must
     * equal diary_tanggal exactly.
     */
    public ArrayList<HashMap<String, String>> getPieNutrisi(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        String rawSql = "SELECT diary_jenis, sum(diary_makanan_kalori) as total_kalori," +
                " printf('%.2f',SUM(diary_makanan_kalori) * 100.0 / (select sum(diary_makanan_kalori) " +
                "from diary_temp where diary_tanggal = ? )) as persen " +
                " FROM diary_temp where diary_tanggal = ? " +
                " group by diary_jenis";

        ArrayList<HashMap<String, String>> values = new ArrayList<>();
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

    /**
     * Returns the two entries of one day with the highest diary_makanan_kalori. CAST AS decimal
     * gives the value numeric affinity, so "95" sorts below "120" instead of above it as it would
     * in text order.
     */
    public ArrayList<HashMap<String, String>> getMakananTertinggiKalori(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Sums, for one day, the detail value whose makanand_info1 is 'Gula' times diary_porsi over
     * matched diary rows. Only entries whose takaran contains 'Ukuran Porsi' and whose food is
     * found in makanan_mstr count; with none, the result is 0.0.
     */
    public Double getNutrisiGula(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // The diary name is split at the first '- ': the trimmed part before must equal
        // makanan_manufacturer, the trimmed rest makanan_nama. For "Brand X - Roti" instr gives 9,
        // substr(name, 0, 9) yields 8 characters, "Brand X ", trimmed to "Brand X", and the rest
        // trims to "Roti". The detail text loses its g and turns a decimal comma into a point, so
        // "12,5 g" with porsi 2 adds 25.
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

        // SUM over no matched rows is NULL, which getString passes through as null; it is replaced
        // by "0" so parseDouble returns 0.0. A name without '- ' yields an empty manufacturer and
        // the whole name, so only catalogue rows with a blank manufacturer can match it.
        if (sum == null) sum = "0";
        return Double.parseDouble(sum);
    }

    /**
     * One row of day totals for prot, karb and lemak with each one's share of the macro calories
     * as two-decimal text. Example: 50 g prot, 200 g karb and 40 g lemak give 200, 800 and 360
     * kcal of 1360, so 14.71, 58.82 and 26.47. With no GROUP BY the list always holds exactly one
     * map, even for a day without entries, whose gram sums are then null.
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

    /**
     * Same as getMakananTertinggiKalori for diary_makanan_prot: the two entries of the day with
     * the most, compared as numbers, under the key protein.
     */
    public ArrayList<HashMap<String, String>> getMakananTertinggiProtein(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Same as getMakananTertinggiKalori for diary_makanan_karb: the two entries of the day with
     * the most, compared as numbers, under the key karbohidrat.
     */
    public ArrayList<HashMap<String, String>> getMakananTertinggiKarbohidrat(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Same as getMakananTertinggiKalori for diary_makanan_lemak: the two entries of the day with
     * the most, compared as numbers, under the key lemak.
     */
    public ArrayList<HashMap<String, String>> getMakananTertinggiLemak(String tanggal) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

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

    /**
     * Lists weight readings within a range for the line chart, each map holding the raw berat_tgl
     * and berat_value text; the query has no ORDER BY, so callers that need date order sort the
     * list themselves.
     */
    public ArrayList<HashMap<String, String>> getLineStatList(String dateFrom, String dateTo) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // BETWEEN includes both ends. berat_tgl is stored day first, so it is rebuilt as
        // year-month-day, as the other weight queries do; dateFrom and dateTo are yyyy-MM-dd.
        String selectQuery = "SELECT berat_tgl, berat_value from berat_mstr where (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) between ? and ?";

        ArrayList<HashMap<String, String>> beratList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dateFrom), String.valueOf(dateTo)});
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> berat = new HashMap<String, String>();
                    berat.put("beratTgl", cursor.getString(cursor.getColumnIndexOrThrow("berat_tgl")));
                    berat.put("beratValue", cursor.getString(cursor.getColumnIndexOrThrow("berat_value")));
                    // adding HashMap to ArrayList
                    beratList.add(berat);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning array
        return beratList;
    }

    /**
     * Sums diary_kegiatan_kalori for one date, matched ignoring ASCII case. SUM over no rows still
     * yields one row holding NULL, so a date with no activity returns null rather than "0"; the
     * "0" default remains only when reading the column throws.
     */
    public String getTotalDiaryKegiatan(String kegiatanTgl) {

        String result = "0";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT sum(diary_kegiatan_kalori) as total_kalori_out FROM diary_kegiatan where diary_kegiatan_tgl = ? COLLATE NOCASE";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(kegiatanTgl)});
        try {
            if (cursor.moveToFirst()) {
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

    /**
     * Returns every activity logged on one date, matched ignoring ASCII case, with the eight
     * diary_kegiatan columns as text under keys equal to their column names.
     */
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
     * Reads catalogue foods whose makanan_id is in a list given as text. idStringConv and
     * idInArray are appended verbatim after IN, so together they must form a parenthesised list
     * such as (3,8,12). Because of the join, an id returns a row only when it is the lowest-id
     * variant of its name and manufacturer.
     */
    public ArrayList<HashMap<String, String>> getMakananFav(String idStringConv, String idInArray) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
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

    /**
     * Returns every drink size with id, nama and value as text; the query has no ORDER BY.
     */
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
                    HashMap<String, String> ukuran = new HashMap<String, String>();
                    ukuran.put("id", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_id")));
                    ukuran.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_nama")));
                    ukuran.put("value", cursor.getString(cursor.getColumnIndexOrThrow("ukuran_value")));
                    // adding HashMap to ArrayList
                    ukuranList.add(ukuran);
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

    /**
     * Returns the active drink size. The map starts with ukuran_id "1", so when no row has
     * ukuran_active = 1 the caller still gets id 1 but no nama or value keys; when a row is active
     * its id replaces that default.
     */
    public HashMap<String, String> getUkuranDefault() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap<String, String> ukuran = new HashMap<String, String>();
        ukuran.put("ukuran_id", "1");
        String selectQuery = "SELECT ukuran_id, ukuran_nama"+
                ", ukuran_value"+
                " from ukuran_minum_mstr where ukuran_active = 1";



        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {

                    // getInt then String.valueOf turns a stored id such as 3 into "3"; if several
                    // rows are active, only the first one returned is used.
                    ukuran.put("ukuran_id"
                            , String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("ukuran_id"))));
                    ukuran.put("ukuran_nama"
                            , cursor.getString(cursor.getColumnIndexOrThrow("ukuran_nama")));
                    ukuran.put("ukuran_value"
                            , cursor.getString(cursor.getColumnIndexOrThrow("ukuran_value")));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // closing connection
        cursor.close();

        db.close();
        // returning result
        return ukuran;
    }

    /**
     * Makes ukuranId the only active size: every active row is cleared first, then the chosen id
     * is set. The order matters; reversed, the clearing statement would also clear the new choice.
     * An id that matches no row leaves no size active, and getUkuranDefault then falls back to id
     * 1.
     */
    public void setUkuranDefault(Integer ukuranId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateQuery = "update ukuran_minum_mstr set ukuran_active = 0 where ukuran_active"
                +" = 1";
        String updateQuery2 = "update ukuran_minum_mstr set ukuran_active = 1 where ukuran_id"
                +" = "+ukuranId;

        db.execSQL(updateQuery);
        db.execSQL(updateQuery2);

        db.close();
    }

    /**
     * Adds a drink size by name or, when rows with that exact name exist, overwrites their value.
     * The update writes the same name back, so the only change is the value, applied to every row
     * sharing that name.
     */
    public void insertCustomUkuran(String namaUkuran, String valueUkuran) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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

            db.update("ukuran_minum_mstr"
                    , updateValues, "ukuran_nama = ?", new String[]{namaUkuran});
        } else {
            //jika belum ada dalam table maka di insert
            ContentValues updateValues = new ContentValues();
            updateValues.put("ukuran_nama", namaUkuran);
            updateValues.put("ukuran_value", valueUkuran);

            // The insert leaves ukuran_id and ukuran_active out, so both come from the table
            // definition.
            db.insert("ukuran_minum_mstr", null, updateValues);
            db.close();
        }
    }
    /**
     * Deletes one drink size by id; minum_mstr rows that point at it stay, and
     * getLastMinumHistoryByDate, which inner-joins on the size, stops returning them.
     */
    public void hapusCustomUkuran(String ukuranId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String deleteQuery = "delete from ukuran_minum_mstr where ukuran_id = ?";

        db.execSQL(deleteQuery, new Object[]{ukuranId});

        db.close();
    }

    /**
     * Sums minum_value for one exact minum_date and returns it as a Double, keeping 0.0 when the
     * column cannot be read.
     */
    public Double getTotalMinumByDate (String date){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT sum(minum_value) as total_minum from minum_mstr"+
                " where minum_date = ?";

        Double result = 0.;


        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        try {
            if (cursor.moveToFirst()) {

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

    /**
     * Lists one date's drink entries as id, date, time and value text. All rows share the filtered
     * date, so the ORDER BY in effect sorts by minum_time descending as text, which puts
     * zero-padded later times first.
     */
    public ArrayList<HashMap<String, String>> getMinumHistoryByDate (String date){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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

    /**
     * Returns at most one entry: the latest minum_time on that date, joined to its size name. The
     * inner join drops entries whose minum_ukuran_id has no size row, so a day can have entries in
     * getMinumHistoryByDate yet an empty list here.
     */
    public ArrayList<HashMap<String, String>> getLastMinumHistoryByDate (String date){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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

    /**
     * Records a search: an existing name and category pair gets its hit count raised by one and
     * its time refreshed, a new pair is inserted with hit 1. Example: searching "bakso" in one
     * category three times leaves query_hit 3, which makes it eligible for getSuggestion.
     */
    public void updateQuerySearch(String namaMakanan, String querycategory) {

        SQLiteDatabase db = null;
        // The timestamp uses a fixed US locale and zero-padded fields, so query_time values sort
        // by time when compared as text, which getSuggestionSearch relies on for its order.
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
            // Counting the matching rows only decides between update and insert; the count itself
            // is not stored.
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
                cursorHitCount = db.rawQuery("SELECT query_hit"
                        + " FROM query_mstr"
                        + " WHERE query_name = ?"
                        + " AND query_category = ?"
                        + " COLLATE NOCASE", new String[]{namaMakanan, querycategory});

                // Only the first matching row's hit is read; if it cannot be read as an int the
                // count restarts from 0, so the new hit becomes 1.
                if (cursorHitCount.moveToFirst()) {
                    try {
                        maxHit = cursorHitCount.getInt(cursorHitCount.getColumnIndexOrThrow("query_hit"));
                    } catch (Exception e) {
                        maxHit = 0;
                    }
                }
                cursorHitCount.close();
                newHit = maxHit + 1;
                updateValues.put("query_hit", newHit);
                updateValues.put("query_time", date);

                // The update targets every row with that name and category, so all of them receive
                // the same new hit and time.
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
                // A first search stores hit 1 together with name, category and time, the same four
                // columns the update branch maintains.
                db.insert("query_mstr", null, updateValues);

            }

        } catch (SQLiteDatabaseLockedException se) {
            // A locked database is printed and followed by a 50 ms pause, after which the method
            // returns without another attempt, so that search may go unrecorded; any other error
            // is only printed. In both cases the finally block closes whatever was opened.
            se.printStackTrace();
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The normal path already closed cursor, so this check matters on the paths where an
            // exception skipped that call.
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

	/**
	 * Returns up to six query names of one category, most recently searched first by query_time.
	 */
	public ArrayList<String> getSuggestionSearch( String cat){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT query_name from query_mstr where query_category = ? order by query_time desc limit 0,6", new String[]{String.valueOf(cat)});
		ArrayList<String> arrNama = new ArrayList<String>();

		try {
			if (c.moveToFirst()) {
				do {
					arrNama.add(c.getString(c.getColumnIndexOrThrow("query_name")));

				} while (c.moveToNext());
			}
		}catch (Exception e ){
			e.printStackTrace();
		}
		c.close();
		db.close();
		return arrNama;
	}

	/**
	 * Returns the query names of one category searched at least three times, as counted by
	 * updateQuerySearch; the query has no ORDER BY.
	 */
	public ArrayList<String> getSuggestion( String cat){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT query_name from query_mstr where query_hit >= 3 and query_category = ?", new String[]{String.valueOf(cat)});
		ArrayList<String> arrNama = new ArrayList<String>();
		try {
			if (c.moveToFirst()) {
				do {
					arrNama.add(c.getString(c.getColumnIndexOrThrow("query_name")));
				} while (c.moveToNext());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		c.close();
		db.close();
		return arrNama;
	}

	/**
	 * Keeps one blood pressure reading per date: if a row with this date exists, matched ignoring
	 * ASCII case, its time and three values are overwritten; otherwise a new row is inserted. The
	 * update itself matches the date exactly.
	 */
	public void insertTekananDarah(String date, String jam, int systole, int diastole, int heartrate){
		int rowCount = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT jantung_tgl from jantung_mstr where jantung_tgl = ? COLLATE NOCASE", new String[]{String.valueOf(date)});
		if (c.moveToFirst()) {
			do {
				rowCount += 1;
			} while (c.moveToNext());
		}
		c.close();
		ContentValues cv = new ContentValues();
		if (rowCount>0){
			cv.put("jantung_jam", jam);
			cv.put("jantung_systole", systole);
			cv.put("jantung_diastole",diastole);
			cv.put("jantung_rate",heartrate);
			db.update("jantung_mstr",cv, "jantung_tgl = ?",new String[]{date});
		} else {
			cv.put("jantung_tgl", date);
			cv.put("jantung_jam", jam);
			cv.put("jantung_systole", systole);
			cv.put("jantung_diastole",diastole);
			cv.put("jantung_rate",heartrate);
			db.insert("jantung_mstr", null, cv);
		}
	}

	/**
	 * Saves one mood rating per date in the same update-or-insert way as insertTekananDarah: an
	 * existing date gets its rate replaced, a new date gets a row.
	 */
	public void insertMoodRating(String date, Float rating){
		int rowCount = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT mood_tgl from mood_mstr where mood_tgl = ? COLLATE NOCASE", new String[]{String.valueOf(date)});
		if (c.moveToFirst()) {
			do {
				rowCount += 1;
			} while (c.moveToNext());
		}
		c.close();
		ContentValues cv = new ContentValues();
		if (rowCount>0){
			cv.put("mood_rate", rating);
			db.update("mood_mstr",cv, "mood_tgl = ?",new String[]{date});
		} else {
			cv.put("mood_tgl", date);
			cv.put("mood_rate", rating);
			db.insert("mood_mstr", null, cv);
		}
	}

	/**
	 * Adds a favorites row for a food id and its custom flag without looking for an existing one,
	 * so calling it twice stores two rows; getFavoritList's UNION folds the resulting identical
	 * rows into one entry.
	 */
	public void insertFavoritMakanan(Makanan item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("favorit_makanan_id", item.favorit_makanan_id);
		cv.put("favorit_custom_makanan", item.favorit_custom_makanan);
		db.insert("favorit_mstr", null, cv);
		db.close();
	}

	/**
	 * Saves a custom food keyed by manufacturer, name and takaran: if that exact triple exists its
	 * four nutrient values are overwritten, otherwise a row is inserted. Null parts count as ""
	 * both for the lookup and for storage, so a food saved with a null manufacturer is found again
	 * with "".
	 */
	public void insertCustomMakanan(Makanan item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String manufacturerRaw = (item.makanan_manufacturer != null) ? item.makanan_manufacturer : "";
		String namaRaw = (item.makanan_nama != null) ? item.makanan_nama : "";
		String takaranRaw = (item.makanan_takaran != null) ? item.makanan_takaran : "";

		Cursor existsCursor = null;
		try {
			existsCursor = db.rawQuery(
				"SELECT custom_makanan_id FROM custom_makanan_mstr " +
				"WHERE custom_makanan_manufacturer = ? " +
				"AND custom_makanan_nama = ? " +
				"AND custom_makanan_takaran = ?",
				new String[]{manufacturerRaw, namaRaw, takaranRaw}
			);

			// getCount tells whether the triple exists without moving the cursor; any number of
			// matches counts as existing, and the update then rewrites all of them.
			boolean exists = existsCursor != null && existsCursor.getCount() > 0;

			if (exists) {
				ContentValues updateValues = new ContentValues();
				updateValues.put("custom_makanan_kalori", item.makanan_kalori);
				updateValues.put("custom_makanan_lemak", item.makanan_lemak);
				updateValues.put("custom_makanan_prot", item.makanan_protein);
				updateValues.put("custom_makanan_karb", item.makanan_karb);

				db.update(
					"custom_makanan_mstr",
					updateValues,
					"custom_makanan_manufacturer = ? AND custom_makanan_nama = ? AND custom_makanan_takaran = ?",
					new String[]{manufacturerRaw, namaRaw, takaranRaw}
				);
			} else {
				ContentValues insertValues = new ContentValues();
				// A non-blank makanan_id is stored as the custom id; a null or blank one leaves
				// the column out of the insert, so its value comes from the table definition.
				if (item.makanan_id != null && !item.makanan_id.trim().isEmpty()) {
					insertValues.put("custom_makanan_id", item.makanan_id);
				}
				insertValues.put("custom_makanan_manufacturer", manufacturerRaw);
				insertValues.put("custom_makanan_nama", namaRaw);
				insertValues.put("custom_makanan_takaran", takaranRaw);
				insertValues.put("custom_makanan_kalori", item.makanan_kalori);
				insertValues.put("custom_makanan_lemak", item.makanan_lemak);
				insertValues.put("custom_makanan_prot", item.makanan_protein);
				insertValues.put("custom_makanan_karb", item.makanan_karb);

				db.insert("custom_makanan_mstr", null, insertValues);
			}
		} finally {
			// The finally block closes the lookup cursor and the database whether the write
			// succeeds or throws; nothing is caught here, so failures reach the caller.
			if (existsCursor != null) {
				existsCursor.close();
			}
			db.close();
		}
	}

	/**
	 * Adds a custom activity only when no row has both this name and this MET value.
	 * item.kegiatan_met is placed into the SQL text directly, so it must render as a valid SQL
	 * literal such as 3.5; an existing match makes the call do nothing.
	 */
	public void insertCustomKegiatan(Makanan item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT custom_kegiatan_id from custom_kegiatan_mstr where custom_kegiatan_nama = ? and custom_kegiatan_met_jam = "+item.kegiatan_met, new String[]{String.valueOf(item.kegiatan_nama)});
		int count = 0;
		if (c.moveToFirst()) {
			do {
				count += 1;
			} while (c.moveToNext());
		}
		c.close();
		if (count==0){
			ContentValues cv = new ContentValues();
			cv.put("custom_kegiatan_nama", item.kegiatan_nama);
			cv.put("custom_kegiatan_met_jam", item.kegiatan_met);
			cv.put("custom_kegiatan_kategori", item.kegiatan_kategori);
			db.insert("custom_kegiatan_mstr", null, cv);
			db.close();
		}

	}
	
	/**
	 * Stores one weight per exact berat_tgl: an existing date gets its value replaced, a new date
	 * gets a row. The weight queries read berat_tgl by fixed character positions, so the date text
	 * given here must follow that layout.
	 */
	public void insertBerat(Makanan item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int rowCount = 0;
		Cursor c = db.rawQuery("SELECT berat_id from berat_mstr where berat_tgl = ?", new String[]{String.valueOf(item.berat_tgl)});
		if (c.moveToFirst()) {
			do {
				rowCount += 1;
			} while (c.moveToNext());
		}
		c.close();

		if (rowCount>0){
			ContentValues cv = new ContentValues();
			cv.put("berat_value", item.berat_value);
			db.update("berat_mstr",cv, "berat_tgl = ?",new String[]{item.berat_tgl});
		} else {
			ContentValues cv = new ContentValues();
			cv.put("berat_tgl", item.berat_tgl);
			cv.put("berat_value", item.berat_value);
			db.insert("berat_mstr", null, cv);
			db.close();
		}


	}
	
	public String getLastBerat(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String lastBerat = "";
		// Orders on the same rebuilt key used in getAllBerat, so "last" is the newest date, and
		// the method returns "" when the table is empty.
		Cursor c = db.rawQuery("SELECT berat_value from berat_mstr order by (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) desc limit 1", null);
		try {
			if (c.moveToFirst()) {
				lastBerat = c.getString(c.getColumnIndexOrThrow("berat_value"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		c.close();
		db.close();
		return lastBerat;
	}
	
	/**
	 * Returns all weights newest first, using the same rebuilt year-month-day key as the other
	 * weight queries; each map holds berat_tgl and berat_value as text.
	 */
	public ArrayList<HashMap<String, String>> getAllBerat(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT berat_tgl,berat_value from berat_mstr order by (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) desc",null);
		ArrayList<HashMap<String, String>> beratList = new ArrayList<HashMap<String, String>>();
		try {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> berat = new HashMap<String, String>();
					berat.put("berat_tgl", cursor.getString(cursor.getColumnIndexOrThrow("berat_tgl")));
					berat.put("berat_value", cursor.getString(cursor.getColumnIndexOrThrow("berat_value")));
					beratList.add(berat);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		return beratList;
	}

	/**
	 * Returns the weight stored for one exact berat_tgl as text, or the fixed text "Belum Ada
	 * Data" when there is none, so callers test for that text rather than for null.
	 */
	public String getBeratToday(String tanggal){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String berat = "Belum Ada Data";
        Cursor c = db.rawQuery("SELECT berat_value from berat_mstr where berat_tgl = ?", new String[]{String.valueOf(tanggal)});
        try {
            if (c.moveToFirst()) {
                berat = c.getString(c.getColumnIndexOrThrow("berat_value"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return berat;
    }

	/**
	 * Returns up to limit readings ordered by jantung_tgl descending as text, each with date, time
	 * and three values as strings. limit is an int placed in the SQL; 0 returns nothing, and
	 * SQLite treats a negative limit as no limit.
	 */
	public ArrayList<HashMap<String, String>> getTekananDarah(int limit){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT jantung_tgl, jantung_jam, jantung_systole, jantung_diastole, jantung_rate FROM jantung_mstr order by jantung_tgl desc limit 0,"+limit, null);
		ArrayList<HashMap<String, String>> tekananList = new ArrayList<HashMap<String, String>>();
		try {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> tekanan = new HashMap<String, String>();
					tekanan.put("jantung_tgl", cursor.getString(cursor.getColumnIndexOrThrow("jantung_tgl")));
					tekanan.put("jantung_jam", cursor.getString(cursor.getColumnIndexOrThrow("jantung_jam")));
					tekanan.put("jantung_systole", cursor.getString(cursor.getColumnIndexOrThrow("jantung_systole")));
					tekanan.put("jantung_diastole", cursor.getString(cursor.getColumnIndexOrThrow("jantung_diastole")));
					tekanan.put("jantung_rate", cursor.getString(cursor.getColumnIndexOrThrow("jantung_rate")));
					tekananList.add(tekanan);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		return tekananList;
	}


	/**
	 * Inserts a profile row from the item's six fields without clearing the table first; the
	 * readers above use only the first row returned, and hapusDiary("allplus") empties the table.
	 */
	public void insertPribadi(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("pribadi_jenis_kelamin",item.pribadi_jenis_kelamin);
		cv.put("pribadi_berat",item.pribadi_berat);
		cv.put("pribadi_tinggi",item.pribadi_tinggi);
		cv.put("pribadi_usia",item.pribadi_usia);
		cv.put("pribadi_level_aktivitas",item.pribadi_level_aktivitas);
		cv.put("pribadi_kebutuhan_kalori",item.pribadi_kebutuhan_kalori);
		db.insert("pribadi_mstr", null, cv);
		db.close();
	}

	/**
	 * Adds one diary entry from the item's temp_ fields; diary_no is left to the table, so each
	 * call adds a new row even for a food already logged that day.
	 */
	public void insertTemp(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("diary_tanggal",item.temp_date);
		cv.put("diary_jenis",item.temp_jenis);
		cv.put("diary_porsi",item.temp_porsi);
		cv.put("diary_makanan_nama",item.temp_nama);
		cv.put("diary_makanan_takaran",item.temp_takaran);
		cv.put("diary_makanan_kalori",item.temp_kalori);
		cv.put("diary_makanan_karb",item.temp_karb);
		cv.put("diary_makanan_lemak",item.temp_lemak);
		cv.put("diary_makanan_prot",item.temp_prot);
		db.insert("diary_temp", null, cv);
		db.close();
	}

	/**
	 * Adds one drink entry with its date, time, amount and size id; minum_id is left to the table.
	 */
	public void insertMinum(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("minum_date",item.minum_date);
		cv.put("minum_time",item.minum_time);
		cv.put("minum_value",item.minum_value);
		cv.put("minum_ukuran_id",item.minum_ukuran_id);
		db.insert("minum_mstr", null, cv);
		db.close();
	}

	/**
	 * Adds one activity entry; kalori is stored as passed in, not computed here from MET and
	 * duration.
	 */
	public void insertKegiatan(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("diary_kegiatan_tgl",item.kegiatan_tgl);
		cv.put("diary_kegiatan_nama",item.kegiatan_nama);
		cv.put("diary_kegiatan_jam",item.kegiatan_jam);
		cv.put("diary_kegiatan_menit",item.kegiatan_menit);
		cv.put("diary_kegiatan_met",item.kegiatan_met);
		cv.put("diary_kegiatan_met_menit",item.kegiatan_met_menit);
		cv.put("diary_kegiatan_kalori",item.kegiatan_kalori);
		db.insert("diary_kegiatan", null, cv);
		db.close();
	}

	/**
	 * Adds an activity to the kegiatan_mstr catalogue without looking for an existing row of the
	 * same name.
	 */
	public void insertMasterKegiatan(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("kegiatan_nama",item.kegiatan_nama);
		cv.put("kegiatan_met_jam",item.kegiatan_met);
		cv.put("kegiatan_met_menit",item.kegiatan_met_menit);
		cv.put("kegiatan_kategori",item.kegiatan_kategori);
		db.insert("kegiatan_mstr", null, cv);
		db.close();
	}
	
	/**
	 * Inserts a catalogue food, including its given makanan_id, only when no row has the same
	 * name, manufacturer and takaran; an existing triple leaves the table unchanged even when the
	 * nutrient values differ.
	 */
	public void insertMakananDatabase(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT makanan_id from makanan_mstr where makanan_nama = ? and makanan_manufacturer = ? and makanan_takaran = ?", new String[]{item.makanan_nama,item.makanan_manufacturer,String.valueOf(item.makanan_takaran)});
		if(!c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("makanan_id", item.makanan_id);
			cv.put("makanan_manufacturer", item.makanan_manufacturer);
			cv.put("makanan_nama", item.makanan_nama);
			cv.put("makanan_takaran", item.makanan_takaran);
			cv.put("makanan_link", item.makanan_link);
			cv.put("makanan_kalori", item.makanan_kalori);
			cv.put("makanan_karb", item.makanan_karb);
			cv.put("makanan_lemak", item.makanan_lemak);
			cv.put("makanan_prot", item.makanan_protein);
			db.insert("makanan_mstr", null, cv);
		}
		c.close();
		db.close();
	}
	
	/**
	 * Copies every makanan_backup row into makanan_mstr with SELECT *, so both tables must have
	 * the same columns in the same order.
	 */
	public void insertAllMakananDatabase() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into makanan_mstr select * from makanan_backup");
		db.close();
	}

	/**
	 * Adds a backup_ctrl row with only an id and a date; getBackupRecord reports it once all seven
	 * status columns of that id are 1.
	 */
	public void insertBackup(int item, String dateRestore){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("backup_id",item);
		cv.put("backup_tgl",dateRestore);
		db.insert("backup_ctrl", null, cv);
		db.close();
	}
	/**
	 * Deletes search history rows with this exact query_name in every category.
	 */
	public void hapusHistorySearch(String item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from query_mstr where query_name = ?", new Object[]{item});
		db.close();
	}

	/**
	 * Clears the whole search history.
	 */
	public void hapusHistorySearchAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from query_mstr");
		db.close();
	}

	/**
	 * Removes the favorite for one food id of one kind; the custom flag is needed because
	 * catalogue and custom foods can share a numeric id.
	 */
	public void hapusFavoritMakanan(String id, String custom){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from favorit_mstr where favorit_makanan_id = ? and favorit_custom_makanan = ?", new Object[]{id, custom});
		db.close();
	}
	/**
	 * Deletes one drink entry by id; id is an int, so it is concatenated straight into the SQL.
	 */
	public void hapusMinum(int id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from minum_mstr where minum_id = "+id);
		db.close();
	}
	
	/**
	 * One argument selects three deletes: "all" empties diary_temp, "allplus" empties pribadi_mstr
	 * and leaves the diary untouched, and any other text deletes the diary entries whose
	 * diary_tanggal equals it exactly. item must not be null.
	 */
	public void hapusDiary(String item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(item.equals("all")) {
			db.execSQL("delete from diary_temp");
		} else if (item.equals("allplus")){
			db.execSQL("delete from pribadi_mstr");
		} else {
			db.execSQL("delete from diary_temp where diary_tanggal = ?", new Object[]{item});
		}db.close();
	}
	
	/**
	 * "all" empties berat_mstr; any other text deletes the weights whose berat_tgl equals it
	 * exactly. item must not be null.
	 */
	public void hapusBerat(String item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(item.equals("all")) {
			db.execSQL("delete from berat_mstr");
		} else {
			db.execSQL("delete from berat_mstr where berat_tgl = ?", new Object[]{item});
		}
		db.close();
	}
	
	/**
	 * Empties the food catalogue; custom foods and favorites remain, so favorites flagged '0' then
	 * resolve to nothing in getFavoritList.
	 */
	public void hapusDataMakanan(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from makanan_mstr");
		db.close();
	}
	
	/**
	 * Deletes a single diary entry by its diary_no, placed into the SQL as text; a null no becomes
	 * the text null and matches nothing.
	 */
	public void hapusDetailDiary(String item, String jenis, String nama, Integer no){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from diary_temp where diary_no = "+no);
		db.close();
	}

	/**
	 * Deletes the blood pressure reading for one exact date.
	 */
	public void hapusTekananDarah(String item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from jantung_mstr where jantung_tgl = ?", new Object[]{item});
		db.close();
	}
	
	/**
	 * Clears the diary, activity log, drinks, weights and both custom tables, then VACUUM rebuilds
	 * the database file to give back the freed space. Profile, catalogues, favorites, search
	 * history, sizes and backup_ctrl stay. VACUUM fails if a transaction is open on this
	 * connection.
	 */
	public void hapusAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from diary_temp");
		db.execSQL("delete from diary_kegiatan");
		db.execSQL("delete from minum_mstr");
		db.execSQL("delete from berat_mstr");
		db.execSQL("delete from custom_kegiatan_mstr");
		db.execSQL("delete from custom_makanan_mstr");
		db.execSQL("VACUUM");
		db.close();
	}

	/**
	 * Lists each distinct makanan_manufacturer, including an empty one if any row has it, with no
	 * ordering.
	 */
	public ArrayList<String> getSuggestionMerek(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT distinct(makanan_manufacturer) as makanan_merk from makanan_mstr", null);
		ArrayList<String> arrNama = new ArrayList<String>();
		try {
			if (c.moveToFirst()) {
				do {
					arrNama.add(c.getString(c.getColumnIndexOrThrow("makanan_merk")));
				} while (c.moveToNext());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		c.close();
		db.close();
		return arrNama;
	}

	/**
	 * Deletes one activity entry by diary_kegiatan_id; no is placed into the SQL as text.
	 */
	public void hapusDiaryKegiatan(String item, String jenis, Integer no){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from diary_kegiatan where diary_kegiatan_id = "+no);
		db.close();
	}

    // builder ke JSON string (nested)
    public String buildInsightPayloadJson(
            String periodStart, String periodEnd, String userId,
            String dateStartDiet, String weightTarget, int dietDuration, String dailyBudgetKcal,
            boolean fillMissingDays
    ) {
        // Builds the JSON payload: root fields user_id, period_start and period_end, a profile
        // object, and days_csv, CSV text of per-day totals between periodStart and periodEnd, both
        // yyyy-MM-dd and inclusive. Any exception yields a payload that still has all five keys,
        // some possibly empty, instead of throwing.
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
            // Only the first profile row is read, and the caller's diet values are added only
            // inside the branch below, so with no profile row the profile object stays empty and
            // those values are left out.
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
            if (cProfile.moveToFirst()) {
                // Columns are read through the helpers, so NULL or unparseable text becomes "" or
                // 0 instead of an exception; pribadi_usia "27.0" fails Integer.parseInt and comes
                // back as 27 through safeDouble.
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
            // Diary rows are rebuilt to yyyy-MM-dd in a subquery, filtered by the period and
            // summed per day with CAST AS REAL so text numbers add as decimals; meals counts the
            // distinct diary_jenis values of the day, so two entries of the same jenis count once.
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
            // LinkedHashMap keeps days in the query's ascending order for the no-fill case, while
            // LocalDate keys let the fill loop look up each day directly.
            if (cDaily.moveToFirst()) {
                do {
                    // The date column is already yyyy-MM-dd, which LocalDate.parse reads as ISO;
                    // the four sums are rounded to one decimal and meals stays whole.
                    LocalDate d = LocalDate.parse(safeString(cDaily, "date"));
                    double kcal = round1(safeDouble(cDaily, "kcal"));
                    double carb = round1(safeDouble(cDaily, "carb_g"));
                    double fat = round1(safeDouble(cDaily, "fat_g"));
                    double prot = round1(safeDouble(cDaily, "prot_g"));
                    int    meals = safeInt(cDaily, "meals");
                    // Example: 1834.56 kcal, 220.04 carb, 60.0 fat and 80.56 prot over 3 jenis
                    // give "YYYY-MM-02,1834.6,220.0,60.0,80.6,3"; Locale.US keeps '.' as the
                    // decimal mark so commas only separate fields.
                    map.put(d, String.format(java.util.Locale.US, "%s,%.1f,%.1f,%.1f,%.1f,%d",
                            d.toString(), kcal, carb, fat, prot, meals));
                } while (cDaily.moveToNext());
            }

            StringBuilder csv = new StringBuilder();
            csv.append("Date,Kcal,Carb,Fat,Prot,Meals\n");

            // With fillMissingDays every day from periodStart to periodEnd gets a line, one day at
            // a time; a day without entries becomes date,0,0,0,0,0, written as plain 0 rather than
            // 0.0. Without it only logged days appear. An end before the start leaves just the
            // header.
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
            // trim removes the final newline, so the text ends with the last row, or is just the
            // header line when no rows were written.
            root.put("days_csv", csv.toString().trim());

            return root.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the keys already set are kept and only missing ones are filled from the
            // arguments or with empty values, so a failure after profile was added still returns
            // that profile; days_csv becomes "" when it was not reached.
            try {
                if (!root.has("user_id"))      root.put("user_id", userId);
                if (!root.has("period_start")) root.put("period_start", periodStart);
                if (!root.has("period_end"))   root.put("period_end", periodEnd);
                if (!root.has("days_csv"))     root.put("days_csv", "");
                if (!root.has("profile"))      root.put("profile", new JSONObject());
            } catch (Exception ignore) {}
            return root.toString();

        } finally {
            // The finally block runs after either return value is computed, closing both cursors
            // and the database.
            if (cProfile != null) cProfile.close();
            if (cDaily != null)   cDaily.close();
            db.close();
        }
    }

    // ===== helpers =====


    private static String safeString(android.database.Cursor c, String col) {
        // Returns the column as text, or "" when the column is absent from the cursor or the cell
        // is NULL; getColumnIndex returns -1 for an unknown name instead of throwing.
        int idx = c.getColumnIndex(col);
        return (idx >= 0 && !c.isNull(idx)) ? c.getString(idx) : "";
    }

    private static double safeDouble(android.database.Cursor c, String col) {
        // Reads the cell as text and parses it, returning 0.0 when the column is absent, NULL or
        // not a number such as "abc"; a REAL cell like 1834.56 is parsed from its text form.
        int idx = c.getColumnIndex(col);
        if (idx < 0 || c.isNull(idx)) return 0.0;
        try { return Double.parseDouble(c.getString(idx)); } catch (Exception e) { return 0.0; }
    }

    private static int safeInt(android.database.Cursor c, String col) {
        // Parses the text as an int and, failing that, truncates safeDouble's value toward zero:
        // "3" gives 3, "27.9" gives 27, "abc" gives 0.
        int idx = c.getColumnIndex(col);
        if (idx < 0 || c.isNull(idx)) return 0;
        try { return Integer.parseInt(c.getString(idx)); } catch (Exception e) { return (int) safeDouble(c, col); }
    }

    /** Sederhanakan variasi M/F ke 'M' atau 'F' */
    private static String normalizeSex(String s) {
        s = (s == null) ? "" : s.trim();
        // The checks run in order, so "perempuan" starts with p but contains perem and falls
        // through to F; "female" and "wanita" reach F by their first letter, while "male", an
        // empty string and anything unmatched default to M.
        String x = s.toLowerCase();
        if ((x.startsWith("p") && !x.contains("perem")) || x.startsWith("l")) return "M"; // Pria/Laki-laki
        if (x.startsWith("w") || x.startsWith("f") || x.contains("perem")) return "F"; // Wanita/Female/Perempuan
        return "M";
    }

    /** Round ke 1 desimal */
    private static double round1(double v) {
        // Scales by ten, rounds with Math.round, which sends halves upward, and scales back:
        // 1834.56 gives 18345.6, then 18346, then 1834.6. Binary doubles can make a value that
        // looks like an exact half land just below or above it.
        return Math.round(v * 10.0) / 10.0;
    }
    //end helper



    public int getLastRecordMakanan() {
        // Returns the highest makanan_id in the catalogue, read by position from column 0, or 0
        // when the catalogue is empty.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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

    /**
     * Returns the number of search history rows; count(1) with no grouping always yields one row.
     */
    public int getRecordSearchHistory() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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


    public int getJumlahRecordKegiatan() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the row count of kegiatan_mstr, 0 when empty.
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

    /**
     * Sets one status column of one backup_ctrl row to 1. Both the column name and the id are
     * placed into the SQL text, so tableName must be one of the seven backup_status_ column names
     * that getBackupRecord checks.
     */
    public void setStatusBackup(String tableName, Integer recordId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String qry = "update backup_ctrl set " + tableName + " = 1 where backup_id = " + recordId;

        db.execSQL(qry);
        db.close();
    }

    /**
     * Rewrites the portion and four nutrient values of one diary entry by diary_no; the caller
     * supplies the new nutrients already computed, and an unknown id changes no rows.
     */
    public void updatePorsiMakanan(String inputPorsi, Double lemak, Double karb,
                                   Double prot, Double kalori, String idDiary) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("diary_porsi", inputPorsi);
        values.put("diary_makanan_lemak", lemak);
        values.put("diary_makanan_karb", karb);
        values.put("diary_makanan_prot", prot);
        values.put("diary_makanan_kalori", kalori);

        String whereClause = "diary_no = ?"; // id record diary
        String[] whereArgs = {idDiary};

        db.update("diary_temp", values, whereClause, whereArgs);
    }

    /**
     * Rewrites every stored field of one custom food by custom_makanan_id; unlike
     * insertCustomMakanan, null parts are written as NULL rather than "".
     */
    public void updateCustomMakanan(String makananId, Makanan makanan) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("custom_makanan_manufacturer", makanan.makanan_manufacturer);
        values.put("custom_makanan_nama", makanan.makanan_nama);
        values.put("custom_makanan_takaran", makanan.makanan_takaran);
        values.put("custom_makanan_kalori", makanan.makanan_kalori);
        values.put("custom_makanan_lemak", makanan.makanan_lemak);
        values.put("custom_makanan_prot", makanan.makanan_protein);
        values.put("custom_makanan_karb", makanan.makanan_karb);

        String whereClause = "custom_makanan_id = ?"; // id makanan yang akan diupdate
        String[] whereArgs = {makananId};

        db.update("custom_makanan_mstr", values, whereClause, whereArgs);
    }

    /** Ekspresi SQL: diary_tanggal 'd MMMM yyyy' (mis. '7 November 2025') -> 'yyyy-MM-dd' */
    public static String diaryTanggalToYMDExpr() {
        // Builds the SQL that turns diary_tanggal into yyyy-MM-dd. The last four characters give
        // the year; the trimmed first two characters decide the day length. For "7 November YYYY"
        // the day is "7", so the month is read from position 3: "November YYYY" has 13 characters,
        // and substr(..., 0, 9) returns 8 because a start of 0 lies before the first character,
        // giving "November", so month 11 and day "07".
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

    /**
     * Counts the distinct days, yyyy-MM-dd between startYMD and endYMD inclusive, that have at
     * least one diary entry. The expression is inlined twice, for counting and for filtering; rows
     * rebuilding to NULL are not counted, and any error gives 0.
     */
    public int countDistinctLogDays(String startYMD, String endYMD) {
        SQLiteDatabase db = null;
        Cursor c = null;
        int cnt = 0;
        try {
            db = dbHelper.getReadableDatabase();
            String expr = diaryTanggalToYMDExpr();
            String sql = "SELECT COUNT(DISTINCT " + expr + ") AS cnt " +
                    "FROM diary_temp " +
                    "WHERE (" + expr + ") BETWEEN ? AND ?";
            c = db.rawQuery(sql, new String[]{ startYMD, endYMD });
            if (c.moveToFirst()) {
                int idx = c.getColumnIndexOrThrow("cnt");
                cnt = c.getInt(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return cnt;
    }

    /**
     * Throws t unchanged, checked or not; the return type lets callers write "throw rethrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as it is; at a call site T is inferred as RuntimeException, which is why callers need no
        // throws clause even for checked exceptions.
        throw (T) t;
    }
}
