package com.evvodor.www.hitungkalori;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for the app's SQLite tables. Each method opens its own handle from dbHelper and
 * mostly closes it before returning, so the next call reopens the database.
 */
public class MakananRepo  {
	private DataBaseHelper dbHelper;

	public ArrayList<String> getSuggestionSearch( String cat){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returns at most six names, the most recent first, for the given category. "limit 0,6"
		// means offset 0 with six rows.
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

	public ArrayList<String> getSuggestion( String cat){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only names searched at least three times (query_hit >= 3) in this category are offered.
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

	public void insertTekananDarah(String date, String jam, int systole, int diastole, int heartrate){
		int rowCount = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Counts rows for this date to choose between updating and inserting. The update below
		// rewrites every row stored under that date.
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

	public void insertMoodRating(String date, Float rating){
		int rowCount = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Same update-or-insert rule as insertTekananDarah, with one mood rating kept per date.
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

	public void insertFavoritMakanan(Makanan item){
		// getReadableDatabase normally hands back the same writable connection, which is what lets
		// this insert and the deletes below write through it.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("favorit_makanan_id", item.favorit_makanan_id);
		cv.put("favorit_custom_makanan", item.favorit_custom_makanan);
		db.insert("favorit_mstr", null, cv);
		db.close();
	}

	public void insertCustomMakanan(Makanan item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Null fields become "" so every bound lookup argument is non-null. The insert below
		// stores the same "" values, so a later call with the same item finds this row again.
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

			// At least one row with the same manufacturer, name and serving size means the
			// nutrient values are updated on every such row instead of a duplicate being added.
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
				// An id is written only when it is non-blank; otherwise the column is left out of
				// the insert.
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
			if (existsCursor != null) {
				existsCursor.close();
			}
			db.close();
		}
	}

	public void insertCustomKegiatan(Makanan item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Adds the activity only when no row has the same name and MET value. The name is bound as
		// an argument, while kegiatan_met is spliced into the SQL text.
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
	
	public void insertBerat(Makanan item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int rowCount = 0;
		// Same update-or-insert rule, with one weight value kept per date.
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
		// Orders on the raw berat_tgl text, not the rebuilt key used in getAllBerat. "Last" is
		// therefore the greatest string, and the method returns "" when the table is empty.
		Cursor c = db.rawQuery("SELECT berat_value from berat_mstr order by berat_tgl desc limit 1", null);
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
	
	public ArrayList<HashMap<String, String>> getAllBerat(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rebuilds berat_tgl into a sortable key from characters 7-10, 4-5 and 1-2. A value laid
		// out as DD?MM?YYYY becomes YYYY-MM-DD, so the list sorts newest first by real date rather
		// than by the raw text.
		Cursor cursor = db.rawQuery("SELECT berat_tgl,berat_value from berat_mstr order by (substr(berat_tgl, 7, 4) || '-' || substr(berat_tgl, 4, 2) || '-' || substr(berat_tgl, 1, 2)) desc",null);
		ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
		try {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> user = new HashMap<String, String>();
					user.put("berat_tgl", cursor.getString(cursor.getColumnIndexOrThrow("berat_tgl")));
					user.put("berat_value", cursor.getString(cursor.getColumnIndexOrThrow("berat_value")));
					userList.add(user);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		return userList;
	}

	public String getBeratToday(String tanggal){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This placeholder text is returned when no weight is stored for the given date.
        String ukuran = "Belum Ada Data";
        Cursor c = db.rawQuery("SELECT berat_value from berat_mstr where berat_tgl = ?", new String[]{String.valueOf(tanggal)});
        try {
            if (c.moveToFirst()) {
                ukuran = c.getString(c.getColumnIndexOrThrow("berat_value"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        c.close();
        db.close();
        return ukuran;
    }

	public ArrayList<HashMap<String, String>> getTekananDarah(int limit){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// "limit 0,N" returns at most limit rows, ordered by the jantung_tgl text from greatest to
		// smallest.
		Cursor cursor = db.rawQuery("SELECT jantung_tgl, jantung_jam, jantung_systole, jantung_diastole, jantung_rate FROM jantung_mstr order by jantung_tgl desc limit 0,"+limit, null);
		ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
		try {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> user = new HashMap<String, String>();
					user.put("jantung_tgl", cursor.getString(cursor.getColumnIndexOrThrow("jantung_tgl")));
					user.put("jantung_jam", cursor.getString(cursor.getColumnIndexOrThrow("jantung_jam")));
					user.put("jantung_systole", cursor.getString(cursor.getColumnIndexOrThrow("jantung_systole")));
					user.put("jantung_diastole", cursor.getString(cursor.getColumnIndexOrThrow("jantung_diastole")));
					user.put("jantung_rate", cursor.getString(cursor.getColumnIndexOrThrow("jantung_rate")));
					userList.add(user);
				} while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		return userList;
	}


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
	
	public void insertMakananDatabase(Makanan item){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Adds the food only when no row matches on name, manufacturer and serving size, so
		// repeated calls with the same item insert it once.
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
	
	public void insertAllMakananDatabase() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// select * copies columns by position, so this depends on makanan_backup having the same
		// columns in the same order as makanan_mstr.
		db.execSQL("insert into makanan_mstr select * from makanan_backup");
		db.close();
	}

	public void insertBackup(int item, String dateRestore){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("backup_id",item);
		cv.put("backup_tgl",dateRestore);
		db.insert("backup_ctrl", null, cv);
		db.close();
	}
	/**
	 * Removes that name from every category, not just one.
	 */
	public void hapusHistorySearch(String item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from query_mstr where query_name = ?", new Object[]{item});
		db.close();
	}

	public void hapusHistorySearchAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from query_mstr");
		db.close();
	}

	public void hapusFavoritMakanan(String id, String custom){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from favorit_mstr where favorit_makanan_id = ? and favorit_custom_makanan = ?", new Object[]{id, custom});
		db.close();
	}
	public void hapusMinum(int id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from minum_mstr where minum_id = "+id);
		db.close();
	}
	
	/**
	 * "all" clears every diary_temp row and "allplus" clears pribadi_mstr instead. Any other value
	 * is treated as a diary date.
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
	 * "all" empties the table; any other value deletes only the rows for that date.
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
	
	public void hapusDataMakanan(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from makanan_mstr");
		db.close();
	}
	
	public void hapusDetailDiary(String item, String jenis, String nama, Integer no){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from diary_temp where diary_no = "+no);
		db.close();
	}

	public void hapusTekananDarah(String item){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from jantung_mstr where jantung_tgl = ?", new Object[]{item});
		db.close();
	}
	
	/**
	 * Clears the diary, activity, drink, weight and custom tables. Food master, search history,
	 * favourites, personal data, blood pressure and mood rows are kept.
	 */
	public void hapusAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from diary_temp");
		db.execSQL("delete from diary_kegiatan");
		db.execSQL("delete from minum_mstr");
		db.execSQL("delete from berat_mstr");
		db.execSQL("delete from custom_kegiatan_mstr");
		db.execSQL("delete from custom_makanan_mstr");
		// Runs after the deletes so the freed pages are returned and the file shrinks. VACUUM
		// cannot run inside an open transaction, and none is opened here.
		db.execSQL("VACUUM");
		db.close();
	}

	public ArrayList<String> getSuggestionMerek(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The alias makanan_merk is the name the cursor lookup below has to use.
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

	public void hapusDiaryKegiatan(String item, String jenis, Integer no){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from diary_kegiatan where diary_kegiatan_id = "+no);
		db.close();
	}

}
