/*
 * Exercises MakananRepo and DataBaseHelper under Robolectric against the app's bundled SQLite
 * database. Each test builds repositories on the application context, writes through the repo's
 * insert methods, and reads back through its list and total queries. Diary rows come from the
 * diary helper, which always dates them DAY, so the per-day queries all look up that one day. Two
 * tests reach past the repo and open the file at DataBaseHelper.DB_PATH directly: one checks its
 * schema version and tables, and the other rewrites it into the shape of an older install. Many
 * assertions rest on the contents of the bundled food tables, such as ids, names, servings and
 * brand counts.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database and the diary, search, custom food, favourite, weight and water jobs. */
@RunWith(RobolectricTestRunner.class)
public class MakananRepoTest {

    /**
     * The long-form date is both stored in each diary row and passed to getDiaryList,
     * getPieNutrisi and getNutrisiGula, so the stored value and the lookup key must match exactly.
     */
    private static final String DAY = "5 March 2024";

    /**
     * Every repo and helper in these tests is built on this one application context, so within a
     * test they all work on the same database file.
     */
    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every value is passed as a string, as the Makanan fields hold them; porsi is the count the
     * sugar check below multiplies by, so porsi 2 doubles the banana's sugar.
     */
    private static Makanan diary(String jenis, String porsi, String nama, String takaran,
                                 String kalori, String lemak, String karb, String prot) {
        Makanan m = new Makanan();
        m.temp_date = DAY;
        m.temp_jenis = jenis;
        m.temp_porsi = porsi;
        m.temp_nama = nama;
        m.temp_takaran = takaran;
        m.temp_kalori = kalori;
        m.temp_lemak = lemak;
        m.temp_karb = karb;
        m.temp_prot = prot;
        return m;
    }

    /**
     * Keeps the row order, so comparing the printed list also checks the order in which the repo
     * returned the rows.
     */
    private static ArrayList<String> names(ArrayList<HashMap<String, String>> rows) {
        ArrayList<String> out = new ArrayList<>();
        for (HashMap<String, String> r : rows) out.add(r.get("nama"));
        return out;
    }

    @Test
    public void assetIsCopiedOnceWithAllTables() {
        // Only the helper is constructed before the file at DB_PATH is opened directly, so the
        // test relies on construction alone having put the bundled database in place.
        DataBaseHelper helper = new DataBaseHelper(app());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DataBaseHelper.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        // 38 is the version the bundled database must carry; the upgrade test below lowers it to
        // 37 to imitate an older install.
        assertEquals(38, db.getVersion());
        // Each name in helper.tables must appear exactly once in sqlite_master; passing the name
        // as the assertion message makes a failure say which table is missing.
        for (String table : helper.tables) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        db.close();

        // a second helper keeps the copy (and what was written to it)
        new MakananRepo(app()).insertTemp(diary("breakfast", "1", "Nasi Putih", "100 gram", "130", "0.3", "28.2", "2.7"));
        assertEquals(1, new MakananRepo(app()).getJumlahRecordDiary());
    }

    @Test
    public void olderDatabaseGetsTheBundledFoodsAndKeepsTheDiary() {
        MakananRepo repo = new MakananRepo(app());
        repo.insertTemp(diary("breakfast", "1", "Nasi Putih", "100 gram", "130", "0.3", "28.2", "2.7"));
        // Records the highest food id of the full bundled table before the table is cut down, so
        // it can be compared after the reopen.
        int lastFood = repo.getLastRecordMakanan();
        // the database of an older app version: fewer foods, a lower version
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DataBaseHelper.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        // Removing every food above id 40 and setting version 37 leaves the diary table untouched,
        // so only the food data differs from the bundled copy.
        db.execSQL("DELETE FROM makanan_mstr WHERE makanan_id > 40");
        db.setVersion(37);
        db.close();

        // The new repo opens a version 37 file where 38 is bundled; the two checks require the
        // food table to reach its old last id again while the one diary row survives.
        repo = new MakananRepo(app());
        assertEquals(lastFood, repo.getLastRecordMakanan());
        assertEquals(1, repo.getJumlahRecordDiary());
    }

    @Test
    public void diaryDayRoundTrip() {
        MakananRepo repo = new MakananRepo(app());
        repo.insertTemp(diary("breakfast", "2", "Pisang Ambon", "Ukuran Porsi: 1 buah (100 g)", "178", "0.6", "45.6", "2.2"));
        repo.insertTemp(diary("lunch", "1", "Indomie - Mi Goreng Original", "Ukuran Porsi: 1 bungkus (85 g)", "380", "17", "50", "8"));

        // One entry is at breakfast and one at lunch, so the day list holds two rows and the
        // per-meal summary two groups.
        ArrayList<HashMap<String, String>> day = repo.getDiaryList(DAY);
        assertEquals(2, day.size());
        ArrayList<HashMap<String, String>> perMeal = repo.getPieNutrisi(DAY);
        assertEquals(2, perMeal.size());
        // The per-meal totals are 178 and 380, making 558, so kalori is summed as stored and is
        // not multiplied by porsi, unlike sugar in the next check.
        double total = 0;
        for (HashMap<String, String> r : perMeal) total += Double.parseDouble(r.get("total_kalori"));
        assertEquals(558, total, 0.01);
        // sugar: 2 x 12.2 g (banana) + 7 g (instant noodles), joined through the food master
        assertEquals(31.4, repo.getNutrisiGula(DAY), 0.01);

        // Rows may come back in either order, so the banana's id is taken from whichever row names
        // it.
        String pisang = day.get(0).get("nama").equals("Pisang Ambon") ? day.get(0).get("id") : day.get(1).get("id");
        // Sets the banana row to porsi 1 with kalori 89; sugar then falls from 31.4 to 12.2 + 7 =
        // 19.2, which shows getNutrisiGula reads the stored porsi.
        repo.updatePorsiMakanan("1", 0.3, 22.8, 1.1, 89.0, pisang);
        for (HashMap<String, String> r : repo.getDiaryList(DAY)) {
            if (r.get("id").equals(pisang)) assertEquals(89.0, Double.parseDouble(r.get("kalori")), 0.01);
        }
        assertEquals(19.2, repo.getNutrisiGula(DAY), 0.01);

        // Deletes by date, meal, name and row id; the size check shows that only the banana row
        // goes.
        repo.hapusDetailDiary(DAY, "breakfast", "Pisang Ambon", Integer.valueOf(pisang));
        assertEquals(1, repo.getDiaryList(DAY).size());
        // Given only the date, hapusDiary empties the whole day.
        repo.hapusDiary(DAY);
        assertEquals(0, repo.getDiaryList(DAY).size());
    }

    @Test
    public void searchCustomFoodAndFavourites() {
        MakananRepo repo = new MakananRepo(app());
        // The words come in the reverse order of the name and Ayam Goreng still ranks first; its
        // takaranLain is the string 2, and getTakaranList finds two servings for it.
        ArrayList<HashMap<String, String>> found = repo.getMakananList("goreng ayam");
        assertEquals("Ayam Goreng", found.get(0).get("nama"));
        assertEquals("2", found.get(0).get("takaranLain"));
        assertEquals(2, repo.getTakaranList("Ayam Goreng", "").size());
        // These counts come from the bundled data: two Indomie products, and seven brands for an
        // empty filter.
        assertEquals(2, repo.getBrandProdukList("Indomie").size());
        assertEquals(7, repo.getBrandList("").size());

        Makanan m = nasiBakarIbu();
        // The custom food gets the fixed id 9001, and the update, lookup, favourite and delete
        // calls below all use that id.
        m.makanan_id = "9001";
        repo.insertCustomMakanan(m);
        // Search results mark a custom food by setting its custom field to CUSTOM.
        assertEquals("CUSTOM", repo.getMakananList("nasi bakar").get(0).get("custom"));
        m.makanan_kalori = "300";
        repo.updateCustomMakanan("9001", m);
        assertEquals(300, Double.parseDouble(repo.getCustomMakananById("9001").get("kalori")), 0.01);

        Makanan fav = new Makanan();
        fav.favorit_makanan_id = "9001";
        // The flag says which table the favourite id points into: 1 for the custom food 9001, 0
        // for the bundled food with id 1.
        fav.favorit_custom_makanan = "1";
        repo.insertFavoritMakanan(fav);
        fav.favorit_makanan_id = "1";
        fav.favorit_custom_makanan = "0";
        repo.insertFavoritMakanan(fav);
        assertEquals(2, repo.getFavoritList().size());
        // Removal takes both the id and the custom flag, so only the custom favourite goes and the
        // bundled food 1, Nasi Putih, stays.
        repo.hapusFavoritMakanan("9001", "1");
        assertEquals("[Nasi Putih]", names(repo.getFavoritList()).toString());

        // hapusAll leaves no custom foods, checked through getCustomMakananList with the
        // default_start filter.
        repo.hapusAll();
        assertEquals(0, repo.getCustomMakananList("default_start").size());
    }

    /** The custom food "Nasi Bakar Ibu": 1 porsi of 320 kkal. */
    private static Makanan nasiBakarIbu() {
        Makanan m = new Makanan();
        m.makanan_manufacturer = "";
        m.makanan_nama = "Nasi Bakar Ibu";
        m.makanan_takaran = "1 porsi";
        m.makanan_kalori = "320";
        m.makanan_lemak = "9";
        m.makanan_karb = "48";
        m.makanan_protein = "11";
        return m;
    }

    @Test
    public void aCustomFavouriteMarksOnlyTheCustomFood() {
        MakananRepo repo = new MakananRepo(app());
        repo.insertCustomMakanan(nasiBakarIbu());   // the first custom food gets id 1, the id of Nasi Putih
        Makanan fav = new Makanan();
        // The id is read from the search result rather than fixed, so it is whatever id the custom
        // food was actually given.
        fav.favorit_makanan_id = repo.getMakananList("nasi bakar").get(0).get("id");
        fav.favorit_custom_makanan = "1";
        repo.insertFavoritMakanan(fav);
        ArrayList<String> starred = new ArrayList<>();
        // Whatever the nasi search returns, only the custom food may carry a favorit_id, even if a
        // bundled food has the same id; the favourite match must therefore also go by the custom
        // flag.
        for (HashMap<String, String> r : repo.getMakananFavoritList("nasi")) {
            if (r.get("favorit_id") != null) starred.add(r.get("nama"));
        }
        assertEquals("[Nasi Bakar Ibu]", starred.toString());
    }

    @Test
    public void weightAndWater() {
        MakananRepo repo = new MakananRepo(app());
        // Two weights fall on 04-03-2024, yet getAllBerat counts two rows and the latest is 71.6,
        // so a second weight on the same day replaces the first.
        for (String[] w : new String[][]{{"01-03-2024", "72.5"}, {"04-03-2024", "71.8"}, {"04-03-2024", "71.6"}}) {
            Makanan m = new Makanan();
            m.berat_tgl = w[0];
            m.berat_value = w[1];
            repo.insertBerat(m);
        }
        assertEquals(2, repo.getAllBerat().size());
        assertEquals(71.6, repo.getBeratTerakhir(), 0.001);
        // Weights are stored as day-month-year but the range is given as year-month-day; of the
        // stored dates only 01-03-2024 falls between 25 February and 2 March.
        assertEquals(1, repo.getLineStatList("2024-02-25", "2024-03-02").size());   // by calendar date
        // Deleting the 4 March weight leaves 72.5 as the latest.
        repo.hapusBerat("04-03-2024");
        assertEquals(72.5, repo.getBeratTerakhir(), 0.001);

        // The default size may come back as 250.0, so the .0 is stripped before comparing.
        assertEquals("250", repo.getUkuranDefault().get("ukuran_value").replace(".0", ""));
        // Size id 3 carries the name Botol Kecil in the bundled data.
        repo.setUkuranDefault(3);
        assertEquals("Botol Kecil", repo.getUkuranDefault().get("ukuran_nama"));
        for (String v : new String[]{"250", "330"}) {
            Makanan m = new Makanan();
            m.minum_date = "2024-03-05";
            m.minum_time = "08:00";
            m.minum_value = v;
            m.minum_ukuran_id = "1";
            repo.insertMinum(m);
        }
        // 250 + 330 = 580: the total adds the stored minum_value of each drink, whatever size id
        // the drink names.
        assertEquals(580, repo.getTotalMinumByDate("2024-03-05"), 0.01);
        // Deletes the first history row by its id, leaving one of the two drinks.
        repo.hapusMinum(Integer.parseInt(repo.getMinumHistoryByDate("2024-03-05").get(0).get("id")));
        assertEquals(1, repo.getMinumHistoryByDate("2024-03-05").size());
    }

    @Test
    public void macroPercentagesAndRangeTotals() {
        MakananRepo repo = new MakananRepo(app());
        // The default carbohydrate share is the string 50.
        assertEquals("50", repo.getKomposisiMakro().get("komposisi_karb"));
        // The four shares add up to 100, and the first is read back as komposisi_sarapan.
        repo.updateKomposisiMakanan("30", "30", "30", "10");
        assertEquals("30", repo.getKomposisiMakanan().get("komposisi_sarapan"));

        // 10 g protein, 20 g carbohydrate, 10 g fat: 40 + 80 + 90 = 210 kkal
        repo.insertTemp(diary("dinner", "1", "Uji", "1 porsi", "210", "10", "20", "10"));
        HashMap<String, String> macro = repo.getPieMakroNutrisi(DAY).get(0);
        // Each macro's kkal is divided by the 210 total and given with two decimals: 40/210 =
        // 19.05 %, 80/210 = 38.10 %, 90/210 = 42.86 %.
        assertEquals("19.05", macro.get("persen_protein"));
        assertEquals("38.10", macro.get("persen_karbohidrat"));
        assertEquals("42.86", macro.get("persen_lemak"));

        Makanan other = diary("snack", "1", "Uji", "1 porsi", "100", "0", "25", "0");
        // Moving the second entry a week later gives the range two separate days.
        other.temp_date = "12 March 2024";
        repo.insertTemp(other);
        // The range bounds are year-month-day while diary dates are stored long-form;
        // tanggal_format shows 5 March as 2024-03-05, and the rows come in date order.
        ArrayList<HashMap<String, String>> range = repo.getChartStatList("2024-03-01", "2024-03-31");
        assertEquals(2, range.size());
        assertEquals("2024-03-05", range.get(0).get("tanggal_format"));
        assertEquals(210, Double.parseDouble(range.get(0).get("total_kalori")), 0.01);
        assertEquals(100, Double.parseDouble(range.get(1).get("total_kalori")), 0.01);
        // Starting the range on 6 March drops the 5 March day and keeps 12 March.
        assertEquals(1, repo.getChartStatList("2024-03-06", "2024-03-31").size());
    }
}
