/*
 * Ships a prebuilt SQLite database from the app's assets and keeps user rows when that asset
 * changes. Construction resolves the file path into the static DB_PATH and then picks one of three
 * paths. If the file is missing or lacks any listed table, the asset is copied over it. If its
 * stored version is below DATABASE_VERSION, the listed tables are dumped to SQL literals, the file
 * is replaced by the asset and the rows are reinserted. Otherwise the file is left alone, and
 * since the SQLiteOpenHelper callbacks do nothing, all schema and data come from the asset copy.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Set from the context in every constructor call, and every file operation below reads this
     * static value, so all instances share the same path.
     */
    public static String DB_PATH = "";
    public static String DB_NAME = "hitungkalori.db";
    /**
     * All of these tables must exist for the file to count as complete, and they are also the
     * tables whose rows are carried over during an upgrade.
     */
    List<String> tables = Arrays
            .asList(
                    "pribadi_mstr",
                    "custom_makanan_mstr",
                    "berat_mstr",
                    "minum_mstr",
                    "komposisi_makro_mstr",
                    "komposisi_makanan_mstr",
                    "jantung_mstr",
                    "favorit_mstr",
                    "backup_ctrl",
                    "custom_kegiatan_mstr",
                    "diary_kegiatan",
                    "diary_temp",
                    "makanand_det",
                    "mood_mstr",
                    "query_mstr",
                    "ukuran_minum_mstr");
    /**
     * Compared with the file's stored user_version, so raising it makes the next construction run
     * the backup-and-replace upgrade.
     */
    private static final int DATABASE_VERSION = 38;
    private SQLiteDatabase myDataBase;
    private final Context context;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        DataBaseHelper.DB_PATH = context.getDatabasePath(DB_NAME).getPath();
        copyDataIfNeeded();
    }

    private void copyDataIfNeeded() {
        File dbFile = new File(DataBaseHelper.DB_PATH);
        // A missing table or a failed check sends control to the fresh-copy branch, which
        // overwrites the file without backing anything up.
        if (dbFile.exists() && areTablesExist()) {
            // Database file exists → upgrade path
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
            int oldVersion = db.getVersion();
            if (oldVersion < DATABASE_VERSION) {
                upgradeDatabase(db);
            } else {
                db.close();
            }
        } else {
            // No file or incomplete tables → start fresh
            getReadableDatabase(); // Trigger SQLiteOpenHelper create file
            close();
            copyDatabase();
        }
    }

    private void upgradeDatabase(SQLiteDatabase oldDb) {
        Map<String, List<String>> backupMap = new HashMap<>();
        Map<String, String[]> colsMap = new HashMap<>();

        // 1. Backup all user-related tables safely
        for (String table : tables) {
            if (!isTablePresent(oldDb, table)) {
                Log.w("DB_BACKUP", "Skipping backup for missing table: " + table);
                continue;
            }

            // Every column is read with getString and written as a quoted literal with embedded
            // quotes doubled, so a row (5, O'Neil, null) becomes ('5','O''Neil',NULL). SQLite's
            // column affinity converts the text back when the row is reinserted.
            try (Cursor c = oldDb.rawQuery("SELECT * FROM " + table, null)) {
                List<String> rows = new ArrayList<>();
                String[] cols = c.getColumnNames();
                while (c.moveToNext()) {
                    StringBuilder sb = new StringBuilder("(");
                    for (int i = 0; i < cols.length; i++) {
                        String val = c.getString(i);
                        sb.append(val != null ? "'" + val.replace("'", "''") + "'" : "NULL");
                        if (i < cols.length - 1) sb.append(",");
                    }
                    sb.append(")");
                    rows.add(sb.toString());
                }
                backupMap.put(table, rows);
                colsMap.put(table, cols);
            } catch (Exception e) {
                Log.e("DB_BACKUP", "Backup failed for: " + table, e);
            }
        }

        // 2. Replace old database with one from assets
        oldDb.close();
        close();
        new File(DataBaseHelper.DB_PATH).delete();
        copyDatabase();

        // 3. Restore the backed-up rows into the new tables
        SQLiteDatabase newDb = this.getWritableDatabase();

        for (Map.Entry<String, List<String>> entry : backupMap.entrySet()) {
            String table = entry.getKey();
            List<String> rows = entry.getValue();

            // Insert rows with column-specific SQL
            for (String row : rows) {
                // INSERT OR IGNORE drops a backed-up row that collides with a unique or primary
                // key already present in the asset's table, so the asset's row is kept.
                try {
                    // Backed-up values are in the old table's column order and are inserted under
                    // the old column names. When an old column is missing from the new table the
                    // statement throws, and that row is logged and skipped.
                    newDb.execSQL("INSERT OR IGNORE INTO " + table + " (" + TextUtils.join(",", colsMap.get(table)) + ") VALUES " + row);
                } catch (Exception e) {
                    Log.e("DB_RESTORE", "Restore failed for " + table + ": " + row, e);
                }
            }
        }

        // Set after the restore so the stored version reaches DATABASE_VERSION whatever version
        // the asset file carried. The connection stays open in the helper.
        newDb.setVersion(DATABASE_VERSION);
    }

    /**
     * Returns false at the first missing table, or on any error while opening or querying, such as
     * a file that is not a database.
     */
    private boolean areTablesExist() {
        SQLiteDatabase checkDB = null;
        Cursor c = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
            for (String table : tables) {
                c = checkDB.rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[] { table }
                );
                if (c.getCount() == 0) {
                    Log.w("DBHelper", "Table missing: " + table);
                    return false;
                }
                c.close(); // close cursor each time
            }
            return true;
        } catch (Exception e) {
            Log.e("DBHelper", "Error checking multiple tables existence", e);
            return false;
        } finally {
            if (c != null) c.close();
            if (checkDB != null) checkDB.close();
        }
    }


    /**
     * Streams the asset over DB_PATH in 1024-byte chunks until read returns -1. An IOException is
     * only logged, so callers carry on either way.
     */
    private void copyDatabase() {
        try (InputStream assetsDB = context.getAssets().open(DB_NAME);
             OutputStream dbOut = new FileOutputStream(DB_PATH)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = assetsDB.read(buffer)) > 0) {
                dbOut.write(buffer, 0, length);
            }
            dbOut.flush();
        } catch (IOException e) {
            Log.e("DB_COPY", "Error copying database", e);
        }
    }

    /**
     * A query error counts as absence, so that table is skipped instead of aborting the whole
     * backup.
     */
    private boolean isTablePresent(SQLiteDatabase db, String tableName) {
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{tableName});
            return c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Replaces the file with a fresh asset copy without backing up any rows, so all user data is
     * discarded and the stored version becomes whatever the asset carries.
     */
    public void resetDatabase() {
        try {
            if (myDataBase != null && myDataBase.isOpen()) {
                myDataBase.close();
            }
            close();
            File dbFile = new File(DataBaseHelper.DB_PATH);
            if (dbFile.exists()) {
                dbFile.delete();
                Log.i("DB_RESET", "Old database deleted");
            }
            copyDatabase();
            Log.i("DB_RESET", "Database reset successfully");
        } catch (Exception e) {
            Log.e("DB_RESET", "Failed to reset database", e);
        }
    }

    // Override system-managed methods (no-op)
    @Override
    public void onCreate(SQLiteDatabase db) {}

    /**
     * Left empty because version changes are handled in the constructor before the helper ever
     * opens the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
