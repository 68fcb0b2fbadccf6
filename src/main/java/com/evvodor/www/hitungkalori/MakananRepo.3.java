package com.evvodor.www.hitungkalori;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;

// Query methods that read food, brand, portion and favorite lists into maps.
public class MakananRepo {
    private DataBaseHelper dbHelper;

    //sort diasumsikan diawal => yang namanya match dengan filter keseluruhan diatas pada daftar.
    public ArrayList<HashMap<String, String>> getMakananFavoritList(String filter)
    {
        // Returns one row per distinct name and manufacturer, covering standard and custom foods,
        // with its favorite id and a portion count. A null filter throws NullPointerException at
        // the equalsIgnoreCase check, before any query runs.
        SQLiteDatabase db;
        // Only the default_start query uses this cap. The filtered search returns every match.
        int limit = 50;
        String selectQuery = "";
        String[] selectionArgs = null;
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        // The default_start keyword skips custom foods and the name filter. selectionArgs stays
        // null because that query has no placeholders.
        if (filter.equalsIgnoreCase("default_start")) {
            // The inner group keeps min(makanan_id) as the row shown for each name and
            // manufacturer, and count(1) counts the portion rows sharing it. Three portions of one
            // food give jumlah_takaran 3 under the lowest of their ids.
            selectQuery = "SELECT a.makanan_id as makanan_id,a.makanan_manufacturer,a.makanan_nama as makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,c.favorit_id, makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from makanan_mstr group by makanan_nama, makanan_manufacturer) as b on a.makanan_id = b.makanan_id  left join favorit_mstr as c on c.favorit_makanan_id = a.makanan_id limit 0,"+limit;
        } else if (true){

            // Custom foods get a fixed 33.33 for each macro percentage. The 'CUSTOM' and
            // 'NOT_CUSTOM' markers keep a custom and a standard row apart under UNION even when
            // every other column matches. The ORDER BY ranks a name equal to the filter first, a
            // name starting with it second and any other substring match third, then sorts by name
            // within each rank.
            selectQuery = "select makanan_id, makanan_manufacturer, makanan_nama, makanan_takaran, makanan_custom, favorit_id, makanan_kalori, makanan_lemak, makanan_karb, makanan_prot, makanan_persen_karb, makanan_persen_lemak, makanan_persen_prot, jumlah_takaran from " +
            "(SELECT a.makanan_id as makanan_id,a.makanan_manufacturer,a.makanan_nama as makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,c.favorit_id," +
                    "makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran " +
                    "FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from makanan_mstr " +
                    "where makanan_nama like '%' || ? || '%' COLLATE NOCASE " +
                    "group by makanan_nama, makanan_manufacturer) as b on a.makanan_id = b.makanan_id  left join favorit_mstr c on c.favorit_makanan_id = a.makanan_id " +
                    " UNION " +
                    "select c.custom_makanan_id as makanan_id,c.custom_makanan_manufacturer as makanan_manufacturer,c.custom_makanan_nama as makanan_nama," +
                    "c.custom_makanan_takaran as makanan_takaran,'CUSTOM' as makanan_custom,e.favorit_id,33.33,33.33,33.33,c.custom_makanan_kalori as makanan_kalori,c.custom_makanan_lemak as makanan_lemak," +
                    "c.custom_makanan_karb as makanan_karb,c.custom_makanan_prot as makanan_prot,d.jumlah_takaran as jumlah_takaran " +
                    " FROM custom_makanan_mstr as c join (select min(custom_makanan_id) as makanan_id, custom_makanan_nama, custom_makanan_manufacturer, count(1) as jumlah_takaran " +
                    "from custom_makanan_mstr where custom_makanan_nama like '%' || ? || '%' COLLATE NOCASE " +
                    "group by custom_makanan_nama, custom_makanan_manufacturer) as d on c.custom_makanan_id = d.makanan_id " +
                    "left join favorit_mstr as e on e.favorit_makanan_id = c.custom_makanan_id ) as hasil order by (CASE WHEN hasil.makanan_nama = ? THEN 1 WHEN hasil.makanan_nama LIKE ? || '%' THEN 2 ELSE 3 END),hasil.makanan_nama";
            // The placeholders are positional. The first two fill the LIKE in each half of the
            // UNION, and the last two fill the exact and prefix tests in ORDER BY. Adding or
            // moving a placeholder means changing this array to match.
            selectionArgs = new String[]{filter, filter, filter, filter};
        }


        // rawQuery is outside the try, so an SQL error reaches the caller instead of producing an
        // empty list.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
                    // getColumnIndexOrThrow throws if an SQL alias no longer matches these names.
                    // The catch below then prints the stack trace and returns whatever rows were
                    // already read. getString gives null for SQL NULL and text for numbers, so
                    // every map value is a String or null.
                    map.put("id",cursor.getString(cursor.getColumnIndexOrThrow("makanan_id")));
                    map.put("manufacturer",cursor.getString(cursor.getColumnIndexOrThrow("makanan_manufacturer")));
                    map.put("nama", cursor.getString(cursor.getColumnIndexOrThrow("makanan_nama")));
                    map.put("takaran", cursor.getString(cursor.getColumnIndexOrThrow("makanan_takaran")));
                    map.put("custom", cursor.getString(cursor.getColumnIndexOrThrow("makanan_custom")));
                    // favorit_id comes from a left join and is null when the food is not a
                    // favorite.
                    map.put("favorit_id", cursor.getString(cursor.getColumnIndexOrThrow("favorit_id")));

                    map.put("persen_karb", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_karb")));
                    map.put("persen_prot", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_prot")));
                    map.put("persen_lemak", cursor.getString(cursor.getColumnIndexOrThrow("makanan_persen_lemak")));

                    map.put("kalori",cursor.getString(cursor.getColumnIndexOrThrow("makanan_kalori")));
                    map.put("lemak",cursor.getString(cursor.getColumnIndexOrThrow("makanan_lemak")));
                    map.put("karb",cursor.getString(cursor.getColumnIndexOrThrow("makanan_karb")));
                    map.put("protein",cursor.getString(cursor.getColumnIndexOrThrow("makanan_prot")));
                    // This is the number of portion rows sharing this name and manufacturer, not a
                    // portion size.
                    map.put("takaranLain",cursor.getString(cursor.getColumnIndexOrThrow("jumlah_takaran")));

                    wordList.add(map);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            // Rows added before the failure stay in the returned list.
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        return wordList;
    }

    /**
     * Lists manufacturers with the number of food rows for each. An empty filter reads only
     * makanan_mstr. Any other filter matches manufacturer substrings in both tables and sums the
     * two counts per name. Empty manufacturer names are always left out. A null filter throws
     * NullPointerException.
     */
    public ArrayList<HashMap<String, String>> getBrandList(String filter)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        String[] selectionArgs = null;
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        if (filter.equalsIgnoreCase("")) {
            selectQuery = "SELECT makanan_manufacturer, count(1) as jumlah_brand from makanan_mstr where makanan_manufacturer <> '' group by makanan_manufacturer order by makanan_manufacturer";
        } else if (true){
            // No COLLATE is given here, so the match relies on SQLite's default LIKE, which
            // ignores case only for ASCII letters.
            selectQuery = "select makanan_manufacturer, sum(jumlah_brand) as jumlah_brand from " +
                    "(SELECT makanan_manufacturer, count(1) as jumlah_brand from makanan_mstr where makanan_manufacturer like '%' || ? || '%' and makanan_manufacturer <> '' " +
                    "group by makanan_manufacturer " +
                    "union select custom_makanan_manufacturer as makanan_manufacturer, count(1) as jumlah_brand from custom_makanan_mstr where custom_makanan_manufacturer like '%' || ? || '%' and custom_makanan_manufacturer <> '' " +
                    "group by custom_makanan_manufacturer) " +
                    "group by makanan_manufacturer order by makanan_manufacturer";
            // One value per LIKE placeholder, standard table first, then custom.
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
     * Lists one row per food name for a manufacturer, covering standard and custom foods. Each row
     * uses the lowest id of its name and carries the portion count in jumlah_takaran. The
     * manufacturer goes to LIKE with no wildcards added, so it must match the whole stored name,
     * ignoring case. A % or _ inside it still acts as a wildcard.
     */
    public ArrayList<HashMap<String, String>> getBrandProdukList(String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
            // Grouping is by name only. If the pattern matches several manufacturers, same-named
            // foods from all of them collapse into one row under the lowest id.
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


        // The same manufacturer fills both LIKE placeholders.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{manufacturer, manufacturer});
        HashMap<String, String> map;

        try {

            if (cursor.moveToFirst()) {

                do {

                    map = new HashMap<String, String>();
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
     * Returns the same rows as getBrandProdukList, adding the custom marker and favorit_id, which
     * is null for non-favorites.
     */
    public ArrayList<HashMap<String, String>> getBrandProdukFavoritList(String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        // UNION pairs columns by position and takes their names from the first SELECT. Both halves
        // must therefore list makanan_custom and favorit_id before makanan_takaran. Reordering
        // only one half would put values under the wrong map keys.
        selectQuery = "SELECT a.makanan_id as makanan_id,a.makanan_manufacturer as makanan_manufacturer,a.makanan_nama as makanan_nama,'NOT_CUSTOM' as makanan_custom,c.favorit_id," +
                "makanan_takaran,makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot, b.jumlah_takaran as jumlah_takaran " +
                "FROM makanan_mstr as a join (select min(makanan_id) as makanan_id, makanan_nama,makanan_manufacturer, count(1) as jumlah_takaran from " +
                "makanan_mstr where makanan_manufacturer like ? COLLATE NOCASE group by makanan_nama) as b on a.makanan_id = b.makanan_id " +
                " left join  favorit_mstr c on c.favorit_makanan_id = a.makanan_id " +
                "UNION " +
                "select c.custom_makanan_id as makanan_id,c.custom_makanan_manufacturer as makanan_manufacturer,c.custom_makanan_nama as makanan_nama," +
                "'CUSTOM' as makanan_custom,e.favorit_id,c.custom_makanan_takaran as makanan_takaran,33.33,33.33,33.33,c.custom_makanan_kalori as makanan_kalori,c.custom_makanan_lemak as makanan_lemak," +
                "c.custom_makanan_karb as makanan_karb,c.custom_makanan_prot as makanan_prot,d.jumlah_takaran as jumlah_takaran " +
                " FROM custom_makanan_mstr as c join (select min(custom_makanan_id) as custom_makanan_id, custom_makanan_nama, custom_makanan_manufacturer, count(1) as jumlah_takaran " +
                "from custom_makanan_mstr where custom_makanan_manufacturer like ? COLLATE NOCASE " +
                "group by custom_makanan_nama) as d on c.custom_makanan_id = d.custom_makanan_id " +
                "left join favorit_mstr as e on e.favorit_makanan_id = c.custom_makanan_id order by makanan_nama";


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
     * Returns every portion row for one exact name and manufacturer from both tables, without
     * grouping. These are the rows counted in takaranLain by the list queries. COLLATE NOCASE here
     * attaches only to the manufacturer comparison, so the name comparison carries no COLLATE
     * clause.
     */
    public ArrayList<HashMap<String, String>> getTakaranList(String filter,String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
            selectQuery = "SELECT makanan_id,makanan_manufacturer,makanan_nama,makanan_takaran,'NOT_CUSTOM' as makanan_custom,makanan_persen_karb,makanan_persen_lemak,makanan_persen_prot,makanan_kalori,makanan_lemak,makanan_karb,makanan_prot" +
                    " FROM makanan_mstr where makanan_nama = ? and makanan_manufacturer = ? COLLATE NOCASE " +
                    "union select custom_makanan_id, custom_makanan_manufacturer, custom_makanan_nama, custom_makanan_takaran,'CUSTOM' as makanan_custom, 33.33,33.33,33.33,custom_makanan_kalori, custom_makanan_lemak, " +
                    "custom_makanan_karb, custom_makanan_prot from custom_makanan_mstr where custom_makanan_nama = ? and custom_makanan_manufacturer = ? COLLATE NOCASE order by makanan_nama";

        // The arguments follow the placeholders: name and manufacturer for makanan_mstr, then the
        // same pair for custom_makanan_mstr.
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
     * Works like getTakaranList, adding favorit_id from a left join on each table. favorit_id is
     * null when that portion is not a favorite.
     */
    public ArrayList<HashMap<String, String>> getTakaranFavoritList(String filter,String manufacturer)
    {
        SQLiteDatabase db;
        String selectQuery = "";
        db = dbHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        // The outer select lists its columns by name, so the map keys below depend on the aliases
        // of the first inner SELECT.
        selectQuery = "select makanan_id, makanan_manufacturer, makanan_nama, favorit_id, makanan_takaran, makanan_custom, makanan_kalori, makanan_lemak, makanan_karb, makanan_prot, makanan_persen_karb, makanan_persen_lemak, makanan_persen_prot from " +
                "(SELECT a.makanan_id,a.makanan_manufacturer,a.makanan_nama,a.makanan_takaran,'NOT_CUSTOM' as makanan_custom,b.favorit_id," +
                "a.makanan_persen_karb,a.makanan_persen_lemak,a.makanan_persen_prot,a.makanan_kalori,a.makanan_lemak,a.makanan_karb,a.makanan_prot FROM makanan_mstr as a left join favorit_mstr b on a.makanan_id = b.favorit_makanan_id" +
                " where a.makanan_nama = ? and a.makanan_manufacturer = ? COLLATE NOCASE " +
                "union select a.custom_makanan_id, a.custom_makanan_manufacturer, a.custom_makanan_nama, a.custom_makanan_takaran,'CUSTOM' as makanan_custom, b.favorit_id,33.33,33.33,33.33," +
                "a.custom_makanan_kalori, a.custom_makanan_lemak, a.custom_makanan_karb, a.custom_makanan_prot from custom_makanan_mstr a left join favorit_mstr b on a.custom_makanan_id = b.favorit_makanan_id" +
                " where custom_makanan_nama = ? and custom_makanan_manufacturer = ? COLLATE NOCASE order by makanan_nama)";

        // Positional order is name and manufacturer for the standard half, then the same pair for
        // the custom half.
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

}
