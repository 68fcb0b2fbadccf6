package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/*
 * Repository that reads food, activity, weight, water and profile records from the
 * local database and returns them as maps for backup and list display.
 */
public class MakananRepo {
    private DataBaseHelper dbHelper;

    /**
     * Each repository builds its own DataBaseHelper from the given Context.
     */
    public MakananRepo(Context context){
        this.dbHelper = new DataBaseHelper(context);
    }

    /**
     * The count comes from diary_temp, the same table that getBackupDiaryMakanan reads and that
     * getBackupRecord reports under "diary_temp". The 0 fallback applies only if the cursor has no
     * row.
     */
    public int getJumlahRecordDiary(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("select count(1) as jumlah_record from diary_temp", null);
        return csr.moveToFirst() ? csr.getInt(csr.getColumnIndexOrThrow("jumlah_record")) : 0;
    }

    /**
     * Builds a summary for the backup screen: the newest fully finished backup plus the row count
     * of each table that gets backed up. Counts are decimal strings. A key is present only if its
     * query returned a row.
     */
    public HashMap<String, String> getBackupRecord(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr;
        HashMap<String, String> hashMap=new HashMap<>();

        // Only a backup whose seven status flags are all 1 counts as finished; partial runs are
        // ignored. Ordering by backup_id descending with "limit 0,1" (offset 0, one row) picks the
        // newest finished run. If none exists, "last_backup" and "backup_id" are absent from the
        // map, not null.
        csr = db.rawQuery("select backup_id, backup_tgl from backup_ctrl where backup_status_diary_makanan = 1 and backup_status_diary_kegiatan = 1 and backup_status_diary_berat = 1 and backup_status_diary_minum = 1 and backup_status_custom_makanan = 1 and backup_status_custom_kegiatan = 1 and backup_status_pribadi = 1 order by backup_id desc limit 0,1", null);
        if (csr.moveToFirst()){
            hashMap.put("last_backup", csr.getString(1));
            hashMap.put("backup_id", csr.getString(0));
        }

        csr = db.rawQuery("select count(1) as jumlah_record from diary_temp", null);
        if (csr.moveToFirst()){
            // The count is read by position, so the "jumlah_record" alias has no effect here.
            hashMap.put("diary_temp", csr.getString(0));
        }

        csr = db.rawQuery("select count(1) from diary_kegiatan", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_kegiatan", csr.getString(0));
        }

        csr = db.rawQuery("select count(1) from berat_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_berat", csr.getString(0));
        }

        csr = db.rawQuery("select count(1) from minum_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("diary_minum", csr.getString(0));
        }

        csr = db.rawQuery("select count(1) from custom_makanan_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("custom_makanan", csr.getString(0));
        }

        csr = db.rawQuery("select count(1) from custom_kegiatan_mstr", null);
        if (csr.moveToFirst()){
            hashMap.put("custom_kegiatan", csr.getString(0));
        }

        return hashMap;
    }

    /**
     * Each diary_temp row becomes one map. Text fields are copied as stored; porsi, kalori, lemak,
     * prot and karb are normalised to double strings. An empty table gives an empty list, never
     * null.
     */
    public ArrayList<HashMap<String, String>> getBackupDiaryMakanan(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String , String> hashMap;

        Cursor csr2 = db.rawQuery("SELECT diary_no, diary_tanggal, diary_jenis, diary_porsi, diary_makanan_nama, diary_makanan_manufacturer, diary_makanan_kalori, diary_makanan_lemak, diary_makanan_prot, diary_makanan_karb, diary_makanan_takaran FROM diary_temp", null);
        try{
            if(csr2.moveToFirst()){
                do{
                    hashMap = new HashMap<>();
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    hashMap.put("diaryNo", csr2.getString(csr2.getColumnIndexOrThrow("diary_no")));
                    hashMap.put("diaryTanggal", csr2.getString(csr2.getColumnIndexOrThrow("diary_tanggal")));
                    hashMap.put("diaryJenis", csr2.getString(csr2.getColumnIndexOrThrow("diary_jenis")));
                    hashMap.put("diaryNama", csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_nama")));
                    hashMap.put("diaryManufacturer", csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_manufacturer")));
                    hashMap.put("diaryTakaran", csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_takaran")));
                    try{
                        // Every numeric column is parsed with US conventions ("." decimal, ","
                        // grouping) and re-rendered as a double string. For example "1,250.5"
                        // becomes "1250.5" and "100" becomes "100.0". Parsing stops at the first
                        // unparsable character, so "12.5g" yields "12.5". A null or unparsable
                        // value throws, which skips this key and every numeric key after it in
                        // this block. The row is still added, missing those keys.
                        hashMap.put("diaryPorsi", String.valueOf(numberFormat.parse(csr2.getString(csr2.getColumnIndexOrThrow("diary_porsi"))).doubleValue()));
                        hashMap.put("diaryKalori", String.valueOf(numberFormat.parse(csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_kalori"))).doubleValue()));
                        hashMap.put("diaryLemak", String.valueOf(numberFormat.parse(csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_lemak"))).doubleValue()));
                        hashMap.put("diaryProt", String.valueOf(numberFormat.parse(csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_prot"))).doubleValue()));
                        hashMap.put("diaryKarb", String.valueOf(numberFormat.parse(csr2.getString(csr2.getColumnIndexOrThrow("diary_makanan_karb"))).doubleValue()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    arrayList.add(hashMap);
                }while (csr2.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        csr2.close();
        return arrayList;
    }

    /**
     * Jam and menit are copied as stored; only MET and kalori are normalised to double strings.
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

    public ArrayList<HashMap<String, String>> getBackupDiaryBerat(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // berat_value is the only normalised field; id, user id and date are copied as stored.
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

    public ArrayList<HashMap<String, String>> getBackupDiaryMinum(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // minum_value is the only normalised field; the size id is copied as stored.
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

    public ArrayList<HashMap<String, String>> getBackupCustomMakanan(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Macro and calorie fields are normalised the same way as in the diary food backup, so
        // both lists use the same number format.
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
                        // Only the hourly MET value is normalised through NumberFormat. The
                        // per-minute value is passed through as the raw column string.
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

    public HashMap<String, String> getBackupPribadi(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor csr = db.rawQuery("SELECT pribadi_jenis_kelamin, pribadi_berat, pribadi_tinggi, pribadi_usia, pribadi_level_aktivitas, pribadi_kebutuhan_kalori FROM pribadi_mstr", null);
        HashMap<String, String> hashMap = new HashMap<>();

        try{
            // Only the first row of pribadi_mstr is read. With an empty table the map is returned
            // empty. All values are raw strings with no number normalisation.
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
     * Parameters are bound rather than concatenated, so quotes or other SQL characters in a food
     * name, manufacturer or serving size cannot change the query. All three must match exactly,
     * and only the first matching row is read; with no match the returned map is empty.
     */
    public HashMap<String, String> getPersentaseMakanan(String makanan, String manufacturer, String takaran){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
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
        return hashMap;
    }

    public ArrayList<HashMap<String, String>> getFavoritList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> listFavorit = new ArrayList<HashMap<String, String>>();
        // The keys used here ("id", "nama", "persen_karb" and so on) differ from the backup map
        // keys. List display code reads these names.
        HashMap<String, String> hashmap;

        // UNION merges favourites from the standard and custom tables and also drops rows
        // identical in every column. Custom foods have no stored macro split, so each percentage
        // is the constant 33.33. The sort runs over the merged set, so both kinds are interleaved
        // by manufacturer, then by name.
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
        // The database handle is closed after the read, so later calls depend on
        // getReadableDatabase returning an open handle.
        db.close();
        return listFavorit;
    }

}
