package com.evvodor.www.hitungkalori;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MakananRepo {
    private DataBaseHelper dbHelper;

    /**
     * Lists custom foods sorted by name. cari_nama must not be null. "default_start", in any case,
     * returns all of them. Any other text matches as a substring through LIKE, where % and _ in
     * the input act as wildcards. On a read error, the rows collected so far are returned.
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
            queryArgs = new String[]{"%" + cari_nama + "%"};
        }

        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        Cursor resultSet = database.rawQuery(QUERY,queryArgs);
        try {
            if (resultSet.moveToFirst()){
                do {
                    HashMap<String, String> Makanan = new HashMap<>();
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
     * Returns the custom food with this id, or an empty map when none matches. Values are read as
     * strings, so numeric columns come back in their text form.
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
     * Lists each distinct manufacturer, name and serving combination logged in diary_temp, sorted
     * by name. It follows the same "default_start" and substring rules as getCustomMakananList,
     * and only those three keys are filled.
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
     * Returns up to limit distinct foods from the diary, newest first by diary_no. A limit of zero
     * or less falls back to 3. Entries that match on name, manufacturer and serving, ignoring case
     * and surrounding spaces, count once, and the newest entry's values are kept.
     */
    public ArrayList<HashMap<String,String>> getRecentLoggedFoods(int limit) {
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            int safeLimit = limit > 0 ? limit : 3;
            // The SQL limit counts raw diary rows before duplicates are merged, so fewer than
            // limit items can come back. If the three newest rows are the same food, limit 3 gives
            // one item. safeLimit is an int, so only digits are concatenated into the SQL.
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

                        // The query already drops blank names; this repeats the check after
                        // trimming. In a do-while, continue still runs the loop condition, so the
                        // cursor advances.
                        if (nama.isEmpty()) continue;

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
                // Read errors are logged, and the items collected so far are returned. The finally
                // block closes the cursor and database either way.
                e.printStackTrace();
            } finally {
                resultSet.close();
                database.close();
            }
            return result;
        } catch (Throwable thrown) {
            // Pass any throwable on unchanged
            throw rethrow$(thrown);
        }
    }

    /**
     * Searches standard and custom foods together. A null search is treated as empty.
     */
    public ArrayList<HashMap<String,String>> getMakananList(String cari_nama){
        String QUERY = "";
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (cari_nama == null) {
            cari_nama = "";
        }
        // Tokens are lowercased to match the LOWER(...) columns. An empty or blank search still
        // yields one empty token, which becomes "%%" and matches every row whose combined name and
        // manufacturer is not null.
        String[] tokens = cari_nama.trim().toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder whereMakanan = new StringBuilder("1=1");
        StringBuilder whereCustom = new StringBuilder("1=1");
        // Held as Object but turned into a String array below, so only Strings may be added.
        // Anything else makes toArray throw ArrayStoreException.
        ArrayList<Object> queryArgs = new ArrayList<>();

        // Each token adds one AND clause, so a row must contain every word somewhere in its name
        // plus manufacturer, in any order.
        for (String token : tokens) {
            whereMakanan.append(" AND LOWER(makanan_nama || ' ' || makanan_manufacturer) LIKE ?");
            whereCustom.append(" AND LOWER(custom_makanan_nama || ' ' || custom_makanan_manufacturer) LIKE ?");
            queryArgs.add("%" + token + "%");
        }
        // The custom-food subquery has its own copy of the token placeholders, so every token is
        // added a second time. The arguments must stay in this order to line up with the ? marks
        // in the SQL: makanan_mstr tokens, then custom tokens, then the two ORDER BY values. For
        // "nasi goreng" they are %nasi%, %goreng%, %nasi%, %goreng%, "nasi goreng", "nasi
        // goreng%".
        for (String token : tokens) {
            queryArgs.add("%" + token + "%");
        }
        // These two feed the ORDER BY ranking. An exact name match sorts first, a name starting
        // with the search sorts second, and everything else sorts third, with names alphabetical
        // within each rank. They use the search text as given, not the trimmed, lowercased tokens.
        queryArgs.add(cari_nama);
        queryArgs.add(cari_nama + "%");

        // "default_start", in any case, asks for the initial list. That list is at most 50 foods
        // from makanan_mstr only, with no custom foods and no ranking.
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

        // Both queries keep one row per name and manufacturer, the one with the lowest id.
        // jumlah_takaran counts how many serving sizes share that pair and is returned as
        // takaranLain. Custom foods are tagged 'CUSTOM' and get a fixed 33.33 for each macro
        // percentage. UNION drops rows that are identical in every column.
        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        Cursor resultSet;
        // The default query has no ? marks, so the arguments built above are left out. Binding
        // them would throw, since there would be more arguments than placeholders.
        if (cari_nama.equalsIgnoreCase("default_start")) {
            resultSet = database.rawQuery(QUERY, null);
        } else {
            resultSet = database.rawQuery(QUERY, queryArgs.toArray(new String[0]));
        }
        // There is no catch here, so a query error reaches the caller. The finally block still
        // closes the cursor and the database.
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
            resultSet.close();
            database.close();
        }
        return result;
    }

    /**
     * Returns the name stored for makananId in makanan_mstr, or "Tidak ditemukan" when no row
     * matches. A row whose name is NULL yields null.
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
}
