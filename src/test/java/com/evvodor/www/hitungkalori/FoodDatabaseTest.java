/*
 * Robolectric tests that drive the app's food-database screens end to end against a local HTTP
 * backend, which is started on port 8765 from a seed file before each test and stopped after it. A
 * test moves between screens by clicking a view and then calling `follow`, which takes the intent
 * the previous screen started and builds the next activity from it. `row`, `find`, `ok` and
 * `sheet` locate list rows, find views by their label, confirm the latest alert dialog and reach
 * the latest dialog's view tree. Anything that arrives asynchronously is waited for with `settle`,
 * which keeps pumping the main looper.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The food database jobs: search, AI lookup, brands, favourites, custom foods and the database update. */
@RunWith(RobolectricTestRunner.class)
public class FoodDatabaseTest {

    /**
     * Backend shared by the setup and teardown methods; each test gets a freshly started instance.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The port and seed path are fixed, so every test starts from the same seeded backend.
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, which frees port 8765 before the next test's
        // `startServer` binds it again.
        server.stop(0);
    }

    /** Lets the main looper run until done holds (Volley answers come from a worker thread). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 50 rounds of about 50 ms each, roughly 2.5 s, and it never fails
        // on timeout; callers assert afterwards. With `() -> false` it always runs all 50 rounds,
        // which makes it a fixed wait.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives worker threads time to post their results to the main looper before
            // the next idle.
            Thread.sleep(50);
        }
        // A final idle runs work posted after the last check, so the looper is drained even when
        // done held from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen `from` started, built with the intent it sent. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Reading the intent removes it from the shadow's queue, so a second follow from the same
        // activity sees the next start, or fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // `setup()` takes the new screen through create, start and resume, so its views and
        // listeners exist before the test touches them.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Returns the first adapter position whose freshly built row has a txtNamaMakanan text exactly
     * equal to `text`. Because it throws when nothing matches, calling it and ignoring the result
     * asserts that the food is listed.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.txtNamaMakanan);
            if (name.getText().toString().equals(text)) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    /** The view showing label under root, or null. */
    private static View find(View root, String label) {
        // Depth-first search with an exact string match; buttons match too, because Button extends
        // TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) return root;
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), label);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the latest dialog is not an AlertDialog; the idle runs whatever
     * the positive click posted, such as starting the next screen.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches whatever dialog was shown last, for example the AI lookup sheet, so `find(sheet(),
     * ...)` must come after that dialog opens.
     */
    private static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void searchNasiAndOpenPortionNutrients() throws Exception {
        CariActivity menu = Robolectric.buildActivity(CariActivity.class).setup().get();
        menu.findViewById(R.id.layout_cari_makanan).performClick();
        CariMakananActivity start = follow(menu, CariMakananActivity.class);
        start.findViewById(R.id.editTextCari).performClick();
        // the closed screen's typing placeholder ends with the word it was typing
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        // A one-element array lets the anonymous watcher increment a counter held by the test
        // method.
        int[] changes = {0};
        ((TextView) start.findViewById(R.id.editTextCari)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { changes[0]++; }
            public void afterTextChanged(android.text.Editable s) {}
        });
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        // No text change may reach the box during 15 more seconds of looper time after the screen
        // has moved on.
        assertEquals(0, changes[0]);
        CariMakananScreenActivity entry = follow(start, CariMakananScreenActivity.class);
        TextView box = entry.findViewById(R.id.editTextCari);
        box.setText("nasi");
        // Only an Enter key-down is sent; the entry screen submits the search on that key.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        CariMakananActivity result = follow(entry, CariMakananActivity.class);
        // Fixed wait for the search results to come back from the backend.
        settle(() -> false);

        ListView list = result.findViewById(R.id.list);
        int nasiPutih = row(list, "Nasi Putih");
        // The click passes a null view, the row position and an id of 0.
        list.performItemClick(null, nasiPutih, 0);
        TakaranLainActivity portions = follow(result, TakaranLainActivity.class);
        ListView porsi = portions.findViewById(R.id.list);
        // The seeded Nasi Putih carries two portion rows.
        assertEquals(2, porsi.getAdapter().getCount());
        porsi.getAdapter().getView(0, null, porsi).findViewById(R.id.chartPieNutrisi).performClick();
        DetailNutrisiActivity detail = follow(portions, DetailNutrisiActivity.class);
        TextView kalori = detail.findViewById(R.id.tvKaloriTotal);
        // Waits until the detail screen has filled in its calorie total, up to the settle limit.
        settle(() -> kalori.getText().length() > 0);
        // The total is written with no space between the number and "kkal".
        assertEquals("195kkal", kalori.getText().toString());
    }

    @Test
    public void searchHistoryShowsMoreDeletesClearsAndPopularSearchOpensResults() throws Exception {
        // Each search screen built with a keyword records it in the history. "tempe" appears
        // twice, so the history holds five distinct words.
        for (String k : new String[] {"soto", "tempe", "telur", "tahu", "sayur", "tempe"})
            Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", k)).setup();
        settle(() -> false);
        CariMakananScreenActivity entry = Robolectric.buildActivity(CariMakananScreenActivity.class).setup().get();
        ListView history = entry.findViewById(R.id.list);
        // Only three entries show until "more" is pressed; after that all five distinct keywords
        // are listed.
        assertEquals(3, history.getAdapter().getCount());
        entry.findViewById(R.id.ll_more_search).performClick();
        assertEquals(5, history.getAdapter().getCount());
        View first = history.getAdapter().getView(0, null, history);
        String gone = ((TextView) first.findViewById(R.id.tv_search_history)).getText().toString();
        // Deleting the first row removes its keyword, and the loop below checks that the keyword
        // is absent from each of the four rows left.
        first.findViewById(R.id.iv_hapus_search).performClick();
        assertEquals(4, history.getAdapter().getCount());
        for (int i = 0; i < 4; i++) assertNull(find(history.getAdapter().getView(i, null, history), gone));
        entry.findViewById(R.id.btn_hapus_history_all).performClick();
        assertFalse(history.isShown());
        // A freshly built entry screen also lists nothing, so clearing the history persists beyond
        // the current screen.
        assertEquals(0, Robolectric.buildActivity(CariMakananScreenActivity.class).setup().get().getListAdapter().getCount());

        // the server's popular list, most searched first, opens its results
        RecyclerView populer = entry.findViewById(R.id.listPopuler);
        // The popular list's adapter is set only after the server replies.
        settle(() -> populer.getAdapter() != null);
        // A RecyclerView creates view holders only after measure and layout, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        populer.measure(0, 0);
        populer.layout(0, 0, 480, 800);
        View top = populer.findViewHolderForAdapterPosition(0).itemView;
        // "tempe" was searched twice, so it tops the popular list with "2 pencarian".
        assertNotNull(find(top, "2 pencarian"));
        top.performClick();
        assertEquals("tempe", follow(entry, CariMakananActivity.class).getIntent().getStringExtra("keyword"));
    }

    @Test
    public void foodNotFoundIsLookedUpByAiSavedAndSearchable() throws Exception {
        Intent search = new Intent().putExtra("keyword", "tempe bacem");
        CariMakananActivity cari = Robolectric.buildActivity(CariMakananActivity.class, search).setup().get();
        settle(() -> false);
        ListView list = cari.findViewById(R.id.list);
        // Nothing in the local table matches "tempe bacem", so the list's empty view carries the
        // AI panel.
        assertEquals(0, list.getAdapter().getCount());
        View panel = list.getEmptyView();
        assertEquals(View.VISIBLE, panel.getVisibility());
        find(panel, "Cek dengan AI").performClick();
        find(sheet(), "Cek").performClick();
        // Waits for the AI answer; the sheet offers "Simpan" only once a candidate has arrived.
        settle(() -> find(sheet(), "Simpan") != null);
        find(sheet(), "Simpan").performClick();
        // Saving writes the food locally and refills the same result list.
        settle(() -> list.getAdapter().getCount() > 0);
        assertEquals("Tempe Bacem", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtNamaMakanan)).getText().toString());

        // a new search finds the saved food; the candidate sent reaches the next AI lookup as a similar food
        cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "Tempe Bacem")).setup().get();
        ListView found = cari.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "bacem")).setup().get();
        panel = ((ListView) cari.findViewById(R.id.list)).getEmptyView();
        find(panel, "Cek dengan AI").performClick();
        find(sheet(), "Cek").performClick();
        // Waits for the similar-foods section to appear in the second lookup's sheet.
        settle(() -> find(sheet(), "Makanan yang mirip") != null);
        // The saved food is shown as "name - portion - kkal".
        assertNotNull(find(sheet(), "Tempe Bacem - 1 potong (50 g) - 114 kkal"));

        // the third lookup of the day is the last free one; the fourth offers the upgrade
        ShadowDialog.getLatestDialog().dismiss();
        find(panel, "Cek dengan AI").performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Three lookups have been made by now, from "tempe bacem", the first "bacem" search and
        // this one, which gives 3/3.
        assertNotNull(find(panel, "Kuota AI hari ini: 3/3"));
        // The fourth lookup shows the upgrade button instead of "Cek".
        find(panel, "Cek dengan AI").performClick();
        find(sheet(), "Upgrade untuk lanjut").performClick();
        follow(cari, UpgradeMemberActivity.class);
    }

    @Test
    public void brandProductsListOpensPortions() {
        CariActivity menu = Robolectric.buildActivity(CariActivity.class).setup().get();
        menu.findViewById(R.id.layout_cari_merek).performClick();
        CariBrandActivity brands = follow(menu, CariBrandActivity.class);
        ListView list = brands.findViewById(R.id.list);
        // The loop does not break, so the last row showing "Indomie" is the one used.
        int indomie = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (find(list.getAdapter().getView(i, null, list), "Indomie") != null) indomie = i;
        list.performItemClick(null, indomie, 0);
        BrandProdukActivity produk = follow(brands, BrandProdukActivity.class);
        // The products list uses the platform list id, unlike the brand list.
        ListView items = produk.findViewById(android.R.id.list);
        // Indomie has two products in the seed, and the first one offers a single portion.
        assertEquals(2, items.getAdapter().getCount());
        assertNotNull(find(items.getAdapter().getView(0, null, items), "Mi Goreng Original"));
        items.performItemClick(null, 0, 0);
        TakaranLainActivity porsi = follow(produk, TakaranLainActivity.class);
        assertEquals(1, ((ListView) porsi.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void markedFavouriteIsListedAndUnmarked() {
        // Date and meal are passed on through every screen in the chain and come back with the
        // diary.
        Intent diary = new Intent().putExtra("datenya", "5 March 2024").putExtra("jenisnya", "breakfast");
        VPMakananDiaryActivity pager = Robolectric.buildActivity(VPMakananDiaryActivity.class, diary).setup().get();
        ((ViewPager) pager.findViewById(R.id.vp_makanan_diary)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.btnTambahMakanan).performClick();
        // The positive choice of the add dialog opens the favourite search by food name.
        ok();
        CariFavoritMakananActivity cari = follow(pager, CariFavoritMakananActivity.class);
        ListView list = cari.getListView();
        // Pressing the row's select button marks the food as a favourite, and `ok` confirms it.
        list.getAdapter().getView(row(list, "Nasi Putih"), null, list).findViewById(R.id.btnPilihMakanan).performClick();
        ok();
        pager = follow(cari, VPMakananDiaryActivity.class);
        ListView favorit = pager.findViewById(android.R.id.list);
        // Exactly one favourite, the Nasi Putih just marked.
        assertEquals(1, favorit.getAdapter().getCount());
        assertNotNull(find(favorit.getAdapter().getView(0, null, favorit), "Nasi Putih"));

        // the other portion, picked on the portions screen, then unmarked there
        cari = Robolectric.buildActivity(CariFavoritMakananActivity.class, diary).setup().get();
        list = cari.getListView();
        list.performItemClick(null, row(list, "Nasi Putih"), 0);
        TakaranLainFavoritActivity porsi = follow(cari, TakaranLainFavoritActivity.class);
        ListView takaran = porsi.findViewById(R.id.list);
        assertEquals(2, takaran.getAdapter().getCount());
        View marked = takaran.getAdapter().getView(0, null, takaran);
        // The first portion row is the one marked earlier, "1 piring (150 g)".
        assertEquals("Ukuran Porsi: 1 piring (150 g)", ((TextView) marked.findViewById(R.id.txtTakaran)).getText().toString());
        // Pressing select on a portion that is already marked unmarks it after confirmation.
        marked.findViewById(R.id.btnPilihMakanan).performClick();
        ok();
        // With "defaultnya" set to "favorit" the pager opens on the favourites page, and the "not
        // found" text is shown because the list is now empty.
        pager = Robolectric.buildActivity(VPMakananDiaryActivity.class, new Intent(diary).putExtra("defaultnya", "favorit")).setup().get();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tvFavoritTidakDitemukan).getVisibility());
    }

    @Test
    public void brandProductMarkedFavouriteIsListedOpensDetailAndIsUnmarked() throws Exception {
        Intent diary = new Intent().putExtra("datenya", "5 March 2024").putExtra("jenisnya", "lunch");
        VPMakananDiaryActivity pager = Robolectric.buildActivity(VPMakananDiaryActivity.class, diary).setup().get();
        ((ViewPager) pager.findViewById(R.id.vp_makanan_diary)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.btnTambahMakanan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CariFavoritBrandActivity brands = follow(pager, CariFavoritBrandActivity.class);
        ListView list = brands.findViewById(R.id.list);
        int indomie = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (find(list.getAdapter().getView(i, null, list), "Indomie") != null) indomie = i;
        list.performItemClick(null, indomie, 0);
        // Peeking leaves the intent queued for `follow` and keeps a copy, so the products screen
        // can be rebuilt later with the same extras.
        Intent toProducts = shadowOf(brands).peekNextStartedActivity();
        BrandProdukFavoritActivity produk = follow(brands, BrandProdukFavoritActivity.class);
        ListView items = produk.findViewById(R.id.list);
        assertEquals(2, items.getAdapter().getCount());
        items.getAdapter().getView(0, null, items).findViewById(R.id.btnPilihMakanan).performClick();
        ok();
        pager = follow(produk, VPMakananDiaryActivity.class);
        ListView favorit = pager.findViewById(android.R.id.list);
        assertEquals(1, favorit.getAdapter().getCount());
        assertNotNull(find(favorit.getAdapter().getView(0, null, favorit), "Indomie - Mi Goreng Original"));

        // back on the brand's products: the detail of the marked product, then unmark it
        produk = Robolectric.buildActivity(BrandProdukFavoritActivity.class, toProducts).setup().get();
        items = produk.findViewById(R.id.list);
        View marked = items.getAdapter().getView(0, null, items);
        marked.findViewById(R.id.chartPieNutrisi).performClick();
        DetailNutrisiActivity detail = follow(produk, DetailNutrisiActivity.class);
        TextView kalori = detail.findViewById(R.id.tvKaloriTotal);
        settle(() -> kalori.getText().length() > 0);
        // The marked brand product's detail shows 380 kkal.
        assertEquals("380kkal", kalori.getText().toString());
        marked.findViewById(R.id.btnPilihMakanan).performClick();
        ok();
        // Unmarking from the products screen returns the user to the diary.
        assertEquals(DiaryMainActivity.class.getName(), shadowOf(produk).getNextStartedActivity().getComponent().getClassName());
        pager = Robolectric.buildActivity(VPMakananDiaryActivity.class, new Intent(diary).putExtra("defaultnya", "favorit")).setup().get();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tvFavoritTidakDitemukan).getVisibility());
    }

    @Test
    public void customFoodIsAddedEditedAndFound() {
        // A Firebase user is created before the custom-food screens open.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("custom@hk.id", "rahasia1");
        CustomMakananListActivity daftar = Robolectric.buildActivity(CustomMakananListActivity.class).setup().get();
        shadowOf(daftar).clickMenuItem(R.id.add_makanan_baru);
        TambahMakananActivity tambah = follow(daftar, TambahMakananActivity.class);
        ((TextView) tambah.findViewById(R.id.etJumlahTakaran)).setText("1");
        ((TextView) tambah.findViewById(R.id.etTakaran)).setText("mangkok");
        ((TextView) tambah.findViewById(R.id.etAddKalori)).setText("250");
        ((TextView) tambah.findViewById(R.id.etAddLemak)).setText("9");
        ((TextView) tambah.findViewById(R.id.etAddKarb)).setText("20");
        ((TextView) tambah.findViewById(R.id.etAddProtein)).setText("18");
        // an empty name is refused: only the error dialog opens, nothing is saved
        tambah.findViewById(R.id.btnSaveMakanan).performClick();
        // The save button raises a dialog whose title starts with "Terdapat Kesalahan", and `ok`
        // dismisses it before the name is typed.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString().startsWith("Terdapat Kesalahan"));
        ok();
        ((TextView) tambah.findViewById(R.id.etAddNamaMakanan)).setText("Soto Betawi");
        tambah.findViewById(R.id.btnSaveMakanan).performClick();
        // The second save, now with a name, is confirmed.
        ok();

        daftar = Robolectric.buildActivity(CustomMakananListActivity.class).setup().get();
        ListView list = daftar.findViewById(R.id.list);
        // The list rebuilt from storage holds exactly the one saved food.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_makanan).performClick();
        EditCustomMakananActivity edit = follow(daftar, EditCustomMakananActivity.class);
        // The edit screen is pre-filled with the saved portion unit.
        assertEquals("mangkok", ((TextView) edit.findViewById(R.id.etTakaran)).getText().toString());
        ((TextView) edit.findViewById(R.id.etAddKalori)).setText("275");
        shadowOf(edit).clickMenuItem(R.id.save_makanan_baru);
        ok();
        // Saving an edit returns to the custom food list.
        follow(edit, CustomMakananListActivity.class);

        CariMakananActivity cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "soto betawi")).setup().get();
        ListView found = cari.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        // The custom food is found by a lowercase keyword and carries the edited 275 kkal.
        assertEquals("275kkal", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.txtKalori)).getText().toString());
    }

    @Test
    public void customFoodWithoutFatKeepsItsCarbohydrateAndProtein() {
        TambahMakananActivity tambah = Robolectric.buildActivity(TambahMakananActivity.class).setup().get();
        ((TextView) tambah.findViewById(R.id.etAddNamaMakanan)).setText("Tahu Kukus");
        ((TextView) tambah.findViewById(R.id.etJumlahTakaran)).setText("1");
        ((TextView) tambah.findViewById(R.id.etTakaran)).setText("potong");
        ((TextView) tambah.findViewById(R.id.etAddKalori)).setText("80");
        ((TextView) tambah.findViewById(R.id.etAddKarb)).setText("2");
        ((TextView) tambah.findViewById(R.id.etAddProtein)).setText("8");
        tambah.findViewById(R.id.btnSaveMakanan).performClick();
        ok();
        // Reads the first custom food through the repository's backup map, with the values stored
        // as decimal strings.
        java.util.HashMap<String, String> saved = new MakananRepo(tambah).getBackupCustomMakanan().get(0);
        // The fat field left blank is stored as "0.0", while carbohydrate and protein keep their
        // typed 2 and 8.
        assertEquals("0.0", saved.get("customMakananLemak"));
        assertEquals("2.0", saved.get("customMakananKarb"));
        assertEquals("8.0", saved.get("customMakananProt"));
    }

    @Test
    public void restoreBringsBackTheBundledFoodTable() throws Exception {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The table is changed directly in SQLite: one row is deleted and another gets a wrong
        // calorie value.
        db.execSQL("delete from makanan_mstr where makanan_nama = 'Nasi Putih'");
        db.execSQL("update makanan_mstr set makanan_kalori = 999 where makanan_nama = 'Tempe Goreng'");
        // The handle is closed before SyncActivity opens its own connection.
        db.close();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, new Intent().putExtra("tanggalTerpilih", "5 March 2024")).setup().get();
        Button restore = sync.findViewById(R.id.btnRestoreDatabaseMakanan);
        // one press only arms it; the second within two seconds asks
        restore.performClick();
        // After the first press no dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());
        restore.performClick();
        ok();
        // Waits until the progress dialog shown during the restore has closed.
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Database Makanan berhasil direstore", ShadowToast.getTextOfLatestToast());

        CariMakananActivity cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "nasi putih")).setup().get();
        ListView list = cari.findViewById(R.id.list);
        // Nasi Putih is listed again after the restore.
        row(list, "Nasi Putih");
        cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "tempe goreng")).setup().get();
        list = cari.findViewById(R.id.list);
        // The bundled value of 84 kkal replaces the 999 written above.
        assertEquals("84kkal", ((TextView) list.getAdapter().getView(row(list, "Tempe Goreng"), null, list).findViewById(R.id.txtKalori)).getText().toString());
    }

    @Test
    public void foodFromTheAcceptedUpdateShowsOnSearchPortionsAndDetail() throws Exception {
        // Picasso takes its context from this content provider, which Robolectric does not create
        // on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the database update offer, and `ok` accepts it.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        ok();
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        // After the update the launcher moves on to DiaryMainNewActivity.
        assertEquals(DiaryMainNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        CariMakananActivity cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "bacem")).setup().get();
        // Tempe Bacem exists only through the update and is now found.
        row(cari.findViewById(R.id.list), "Tempe Bacem");
        cari = Robolectric.buildActivity(CariMakananActivity.class, new Intent().putExtra("keyword", "nasi merah")).setup().get();
        ListView list = cari.findViewById(R.id.list);
        list.performItemClick(null, row(list, "Nasi Merah"), 0);
        TakaranLainActivity portions = follow(cari, TakaranLainActivity.class);
        ListView porsi = portions.findViewById(R.id.list);
        assertEquals(2, porsi.getAdapter().getCount());
        View updated = porsi.getAdapter().getView(1, null, porsi);
        // The second portion row is the one added by the update.
        assertEquals("1 porsi (150 g)", ((TextView) updated.findViewById(R.id.txtTakaran)).getText().toString());
        updated.findViewById(R.id.chartPieNutrisi).performClick();
        DetailNutrisiActivity detail = follow(portions, DetailNutrisiActivity.class);
        // 34.5 g carbohydrate, 3.8 g protein, 1.3 g fat: 138 + 15.2 + 11.7 kkal
        assertEquals("Karbohidrat : 83.69%", ((TextView) detail.findViewById(R.id.tvDetailKarbohidrat)).getText().toString());
        // 15.2 / 164.9 = 0.09218, shown as 9.22%.
        assertEquals("Protein : 9.22%", ((TextView) detail.findViewById(R.id.tvDetailProtein)).getText().toString());
    }
}
