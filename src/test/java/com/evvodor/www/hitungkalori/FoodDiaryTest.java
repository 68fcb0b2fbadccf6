/*
 * Robolectric tests that drive the food and activity diary against a local HTTP backend on port
 * 8765, with a stored personal profile inserted before each test. Screens are chained with `next`,
 * which takes the next intent started anywhere in the application rather than from one activity,
 * so a test must consume its starts in order. `search` types a keyword and presses Enter, `press`
 * clicks a button of the latest alert dialog, `tap` clicks a list row with a real row view, and
 * `idle` pumps the main looper until a condition holds. The expected calorie totals are worked
 * from the seeded foods, the chosen portions and the profile's 70 kg weight.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The food diary: the day, logging foods, brands, favourites and activities. */
@RunWith(RobolectricTestRunner.class)
public class FoodDiaryTest {

    /**
     * Backend shared by setUp and tearDown, restarted for each test.
     */
    private com.sun.net.httpserver.HttpServer srv;

    @Before
    public void setUp() throws Exception {
        srv = server.BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
        // the profile the calorie check screens save
        Makanan p = new Makanan();
        p.pribadi_jenis_kelamin = "Pria";
        p.pribadi_berat = "70";
        p.pribadi_tinggi = "170";
        p.pribadi_usia = "30";
        p.pribadi_level_aktivitas = "1.2";
        p.pribadi_kebutuhan_kalori = "2000";
        // Inserted through the repository, so the diary finds a profile when it opens.
        new MakananRepo(RuntimeEnvironment.getApplication()).insertPribadi(p);
    }

    @After
    public void tearDown() {
        srv.stop(0);
    }

    /**
     * At most 50 rounds of about 50 ms, roughly 2.5 s in total, with no failure on timeout; `() ->
     * false` makes it a fixed wait.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the app started last, checking its class. */
    private static <T extends Activity> T next(Class<T> cls) {
        // The application-level queue sees starts made from any activity or dialog, and reading an
        // intent removes it from the queue.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void search(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        et.setText(text);
        // Only a key-down is sent; the search screens react to Enter on it.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // The idle lets the click's posted work run, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ListView lv, int pos) {
        // Passing the built row view and reusing the position as the id gives click listeners a
        // real view to read.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** The diary as the home screen's diary button opens it. */
    private static DiaryMainActivity openDiary() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiaryMainActivity.class);
        // The same extra the home screen's diary button sets.
        i.putExtra("showBottomNav", "ya");
        return Robolectric.buildActivity(DiaryMainActivity.class, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void changePortionAndDeleteEntry() throws Exception {
        // Entries are dated today in the diary's "d MMMM yyyy" English format, so the diary opened
        // on today shows them.
        String today = new java.text.SimpleDateFormat("d MMMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date());
        MakananRepo repo = new MakananRepo(RuntimeEnvironment.getApplication());
        for (String jenis : new String[]{"breakfast", "lunch"}) {
            Makanan m = new Makanan();
            m.temp_date = today;
            m.temp_jenis = jenis;
            m.temp_porsi = "1";
            m.temp_nama = "Nasi Putih";
            m.temp_takaran = "100 gram";
            m.temp_kalori = "130";
            m.temp_lemak = "0.3";
            m.temp_karb = "28.2";
            m.temp_prot = "2.7";
            repo.insertTemp(m);
        }
        DiaryMainActivity diary = openDiary();
        // Two entries of 130 kkal each give 260.
        assertEquals("260", text(diary.getWindow().getDecorView(), R.id.txtTotalMakanan));
        ListView lunch = diary.findViewById(R.id.listLunch);
        // The row's button opens a choice dialog, and its positive button changes the portion.
        lunch.getAdapter().getView(0, null, lunch).findViewById(R.id.btnDeleteDetailDiary).performClick();
        press(DialogInterface.BUTTON_POSITIVE);  // Ubah Porsi
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btnTambahQty).performClick();
        d.findViewById(R.id.btnTambahQty).performClick();
        // 195.00 = 130 × 1.5, so the two presses raise the portion from 1 to 1.5.
        assertEquals("195.00 kkal", ((TextView) d.findViewById(R.id.tvKaloriValue)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Saving restarts the diary, which is rebuilt from the started intent.
        diary = next(DiaryMainActivity.class);
        assertEquals("195", text(diary.getWindow().getDecorView(), R.id.tvKaloriMakanSiang));
        // 130 for breakfast plus 195 for lunch gives 325.
        assertEquals("325", text(diary.getWindow().getDecorView(), R.id.txtTotalMakanan));

        ListView breakfast = diary.findViewById(R.id.listBreakfast);
        breakfast.getAdapter().getView(0, null, breakfast).findViewById(R.id.btnDeleteDetailDiary).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);  // Hapus
        diary = next(DiaryMainActivity.class);
        assertEquals(0, ((ListView) diary.findViewById(R.id.listBreakfast)).getAdapter().getCount());
        // Only the 195 kkal lunch remains after breakfast is deleted.
        assertEquals("195", text(diary.getWindow().getDecorView(), R.id.txtTotalMakanan));
        // the diary's AI button opens the chat
        diary.findViewById(R.id.btnChatAI).performClick();
        assertEquals(ChatAIActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayShownDrivesCaloriePageNutritionButtonAndMacroAnalysis() throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("d MMMM yyyy", java.util.Locale.ENGLISH);
        String today = format.format(new java.util.Date());
        Makanan m = new Makanan();
        m.temp_date = today;
        m.temp_jenis = "dinner";
        m.temp_porsi = "1";
        m.temp_nama = "Gorengan";
        m.temp_takaran = "1 piring";
        // 90 g of fat at 9 kkal per gram is 810 of the 900 kkal.
        m.temp_kalori = "900";
        m.temp_lemak = "90";
        m.temp_karb = "10";
        m.temp_prot = "5";
        new MakananRepo(RuntimeEnvironment.getApplication()).insertTemp(m);
        DiaryMainActivity diary = openDiary();
        // Fixed wait for the AI analysis to arrive from the backend.
        idle(() -> false);
        // the AI verdict on the day: three macros, fat (810 of 900 kkal) too much
        android.widget.LinearLayout analisa = diary.findViewById(R.id.ll_analisa_ai);
        StringBuilder verdict = new StringBuilder();
        // Only child rows that have a status view are counted, one line per macro.
        for (int i = 0; i < analisa.getChildCount(); i++) {
            View status = analisa.getChildAt(i).findViewById(R.id.txtMakroStatus);
            if (status != null) verdict.append(text(analisa.getChildAt(i), R.id.txtMakroNama)).append(": ").append(((TextView) status).getText()).append('\n');
        }
        assertEquals(3, verdict.toString().split("\n").length);
        assertTrue(verdict.toString(), verdict.toString().contains("Makronutrisi Lemak: ⚠️ Kelebihan"));
        assertTrue(verdict.toString(), verdict.toString().contains("Makronutrisi Karbohidrat: ✅ Aman"));

        androidx.viewpager.widget.ViewPager pager = diary.findViewById(R.id.viewPager);
        // Reads the first page, the calorie page, through the pager's adapter.
        View kalori = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("900", text(kalori, R.id.txtTotalMakanan));
        // another day on the calendar: the calorie page follows, the nutrition button opens that day
        ((com.github.sundeepk.compactcalendarview.CompactCalendarView) diary.findViewById(R.id.compactcalendar_view)).scrollLeft();
        idle(() -> false);
        kalori = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("0", text(kalori, R.id.txtTotalMakanan));
        // The analysis rows are removed for a day with no entries.
        assertEquals(0, analisa.getChildCount());
        String shown = text(diary.getWindow().getDecorView(), R.id.date_picker_text_view);
        assertNotEquals(today, shown);
        diary.findViewById(R.id.btnNutrisi).performClick();
        NutrisiActivity nutrisi = next(NutrisiActivity.class);
        // The nutrition screen receives the date the diary shows, not today.
        assertEquals(shown, nutrisi.getIntent().getStringExtra("datenya"));
    }

    @Test
    public void logFoodForLunchFromSearch() throws Exception {
        DiaryMainActivity diary = openDiary();
        // on an empty diary the tour points at the meals: tapping one opens that meal's food search
        diary.findViewById(R.id.rl_summary_dinner).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("dinner", next(CariMakananDiaryActivity.class).getIntent().getStringExtra("jenisnya"));
        diary.findViewById(R.id.btnMakanSiang).performClick();
        // The positive choice of the meal dialog opens the food search by name.
        press(DialogInterface.BUTTON_POSITIVE);
        CariMakananDiaryActivity cari = next(CariMakananDiaryActivity.class);
        ListView lv = cari.findViewById(R.id.list);
        // The list's starting size, which the empty search must restore.
        int start = lv.getAdapter().getCount();
        // a double quote is refused; an empty search brings back the starting list
        search(cari, R.id.editTextCari, "nasi \"");
        assertEquals("Filter makanan tidak boleh menggunakan karakter ( \" ) !!", ShadowToast.getTextOfLatestToast());
        search(cari, R.id.editTextCari, "");
        idle(() -> false);
        // An empty search brings back the starting list rather than an empty one.
        assertEquals(start, lv.getAdapter().getCount());
        search(cari, R.id.editTextCari, "nasi putih");
        // Waits until the search has narrowed the list to a single row.
        idle(() -> lv.getAdapter().getCount() == 1);
        tap(lv, 0);
        TakaranLainDiaryActivity takaran = next(TakaranLainDiaryActivity.class);
        ListView lvT = takaran.findViewById(R.id.list);
        assertEquals(2, lvT.getAdapter().getCount());
        // The second portion row opens the quantity dialog.
        tap(lvT, 1);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btnTambahQty).performClick();
        d.findViewById(R.id.btnTambahQty).performClick();
        d.findViewById(R.id.btn_prompt_simpan).performClick();
        DiaryMainActivity after = next(DiaryMainActivity.class);
        ListView lunch = after.findViewById(R.id.listLunch);
        assertEquals(1, lunch.getAdapter().getCount());
        View row = lunch.getAdapter().getView(0, null, lunch);
        assertEquals("Nasi Putih", text(row, R.id.txtDetailDiary));
        // The two plus presses give 1.5 portions, and 1.5 × 130 kkal for the 100 gram portion is
        // 195.
        assertEquals("1.5", text(row, R.id.txtPorsiDiary));
        assertEquals("195", ((TextView) after.findViewById(R.id.tvKaloriMakanSiang)).getText().toString());
        assertEquals("195", ((TextView) after.findViewById(R.id.txtTotalMakanan)).getText().toString());

        // the food history, from the search's menu, lists what was logged
        after.findViewById(R.id.btnMakanMalam).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The history is reached through the search screen's menu item.
        shadowOf(next(CariMakananDiaryActivity.class)).clickMenuItem(R.id.riwayat_makanan);
        ListView history = next(HistoryMakananActivity.class).getListView();
        // A history row reads "name, portion".
        assertEquals("Nasi Putih, 100 gram", text(history.getAdapter().getView(0, null, history), R.id.tv_list_histori_makanan));
    }

    @Test
    public void clearedPortionSavesNoEntry() throws Exception {
        openDiary().findViewById(R.id.btnMakanSiang).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        CariMakananDiaryActivity cari = next(CariMakananDiaryActivity.class);
        // Rendang has a single portion, so tapping its row opens the quantity dialog directly.
        search(cari, R.id.editTextCari, "rendang");
        ListView lv = cari.findViewById(R.id.list);
        idle(() -> lv.getAdapter().getCount() == 1);
        tap(lv, 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etQty)).setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        // Nothing is started after OK with an empty quantity, and the lunch list stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ((ListView) openDiary().findViewById(R.id.listLunch)).getAdapter().getCount());
    }

    @Test
    public void logBrandProductForSnack() throws Exception {
        AlertDialog d = sosroPortionDialog();
        d.findViewById(R.id.btnTambahQty).performClick();
        // One plus press, then save.
        d.findViewById(R.id.btn_prompt_simpan).performClick();
        DiaryMainActivity after = next(DiaryMainActivity.class);
        ListView snack = after.findViewById(R.id.listSnack);
        View row = snack.getAdapter().getView(0, null, snack);
        assertEquals("Sosro - Teh Botol Original", text(row, R.id.txtDetailDiary));
        // 113 is 90 kkal, which the same product logs in logFromFavourites, times 1.25 = 112.5,
        // shown rounded.
        assertEquals("113", text(after.getWindow().getDecorView(), R.id.tvKaloriSnack));
    }

    @Test
    public void brandProductWithBlankPortionIsNotLogged() throws Exception {
        AlertDialog d = sosroPortionDialog();
        ((EditText) d.findViewById(R.id.etQty)).setText("");
        d.findViewById(R.id.btn_prompt_simpan).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The backup record counts the stored diary entries, and none was written.
        assertEquals("0", new MakananRepo(RuntimeEnvironment.getApplication()).getBackupRecord().get("diary_temp"));
    }

    /** The snack's brand search for "sosro", its product tapped: the portion dialog. */
    private AlertDialog sosroPortionDialog() throws Exception {
        DiaryMainActivity diary = openDiary();
        diary.findViewById(R.id.btnSnack).performClick();
        // The negative choice of the snack dialog opens the brand search.
        press(DialogInterface.BUTTON_NEGATIVE);  // Merk
        CariBrandDiaryActivity brand = next(CariBrandDiaryActivity.class);
        search(brand, R.id.editTextCari, "sosro");
        ListView lv = brand.findViewById(R.id.list);
        idle(() -> lv.getAdapter().getCount() == 1);
        tap(lv, 0);
        BrandProdukDiaryActivity produk = next(BrandProdukDiaryActivity.class);
        // Tapping the brand's only product opens its quantity dialog, which is returned to the
        // caller.
        tap(produk.findViewById(R.id.list), 0);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d;
    }

    private static void pick(android.app.Dialog d, int id, int value) {
        NumberPicker np = d.findViewById(id);
        // setValue does not call the change listener, so the listener the shadow captured is
        // called by hand with an old value of 0.
        np.setValue(value);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, 0, value);
    }

    @Test
    public void logThirtyMinutesOfActivity() throws Exception {
        DiaryMainActivity diary = openDiary();
        diary.findViewById(R.id.btnAktifitas).performClick();
        CariKegiatanDiaryActivity kegiatan = next(CariKegiatanDiaryActivity.class);
        search(kegiatan, R.id.editTextCari, "jogging");
        ListView lv = kegiatan.findViewById(R.id.list);
        idle(() -> lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnPilihKegiatan).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // no duration is refused
        pick(d, R.id.min_timepicker, 0);
        d.findViewById(R.id.btnOkKegiatan).performClick();
        assertEquals("Durasi kegiatan tidak boleh 0 menit !!", ShadowToast.getTextOfLatestToast());
        // The refused duration starts nothing, and the dialog stays open for the next pick.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Picker value 6 is six steps of 5 minutes.
        pick(d, R.id.min_timepicker, 6);  // 30 minutes
        d.findViewById(R.id.btnOkKegiatan).performClick();
        DiaryMainActivity after = next(DiaryMainActivity.class);
        ListView aktifitas = after.findViewById(R.id.listAktifitas);
        assertEquals("Jogging", text(aktifitas.getAdapter().getView(0, null, aktifitas), R.id.txtDetailDiary));
        // 30 min x 0.1167 MET per minute x 70 kg
        assertEquals("245", text(after.getWindow().getDecorView(), R.id.txtTotalKegiatan));
    }

    @Test
    public void reopenedDurationDialogSavesTheDurationItShows() throws Exception {
        openDiary().findViewById(R.id.btnAktifitas).performClick();
        CariKegiatanDiaryActivity kegiatan = next(CariKegiatanDiaryActivity.class);
        search(kegiatan, R.id.editTextCari, "jogging");
        ListView lv = kegiatan.findViewById(R.id.list);
        idle(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.btnPilihKegiatan).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The 30 minutes are picked and then thrown away by cancelling the dialog.
        pick(d, R.id.min_timepicker, 6);  // 30 minutes, then cancelled
        d.findViewById(R.id.btnCancelKegiatan).performClick();
        row.findViewById(R.id.btnPilihKegiatan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkKegiatan).performClick();  // shows 5 minutes
        // 5 min x 0.1167 MET per minute x 70 kg
        assertEquals("41", text(next(DiaryMainActivity.class).getWindow().getDecorView(), R.id.txtTotalKegiatan));
    }

    @Test
    public void logFromFavourites() throws Exception {
        // the snack favourites menu as the launcher stores it from the server's allFavoritMenu reply
        RuntimeEnvironment.getApplication().getSharedPreferences("HITUNG_KALORI", 0).edit()
                .putString("inclause_snack", "('47','49')")
                .putString("orderby_snack", "ORDER BY CASE a.makanan_id  WHEN '47' THEN 1 WHEN '49' THEN 2 END").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiaryMainActivity.class);
        i.putExtra("jenisnya", "snack");
        i.putExtra("defaultnya", "favorit");
        Robolectric.buildActivity(DiaryMainActivity.class, i).setup();
        VPMakananDiaryActivity vp = next(VPMakananDiaryActivity.class);
        androidx.viewpager.widget.ViewPager pager = vp.findViewById(R.id.vp_makanan_diary);
        // "favorit" opens page 2, the user's own favourites.
        assertEquals(2, pager.getCurrentItem());  // "favorit" opens the user's favourites
        pager.setCurrentItem(1);  // the popular menus
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = null;
        // The resumed FavoritFragment is the one on the page now shown, because the pager may keep
        // the other pages' fragments too.
        for (androidx.fragment.app.Fragment f : vp.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoritFragment && f.isResumed()) lv = ((FavoritFragment) f).getListView();
        }
        // Both ids from the stored list show up as menus.
        assertEquals(2, lv.getAdapter().getCount());
        String day = vp.getIntent().getStringExtra("datenya");
        // the custom page adds favourites for the same day and meal
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        vp.findViewById(R.id.btnTambahMakanan).performClick();
        press(DialogInterface.BUTTON_POSITIVE);  // Nama
        // The favourite search receives the pager's day and meal under other key names.
        Intent cari = shadowOf(vp).getNextStartedActivity();
        assertEquals(CariFavoritMakananActivity.class.getName(), cari.getComponent().getClassName());
        assertEquals(day, cari.getStringExtra("tanggalTerpilih"));
        assertEquals("snack", cari.getStringExtra("jenisDiary"));

        // The popular list read from page 1 stays usable after the switch to page 2.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnPilihMakanan).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        DiaryMainActivity after = next(DiaryMainActivity.class);
        ListView snack = after.findViewById(R.id.listSnack);
        assertEquals("Sosro - Teh Botol Original", text(snack.getAdapter().getView(0, null, snack), R.id.txtDetailDiary));
        // One portion of the snack logs 90 kkal.
        assertEquals("90", text(after.getWindow().getDecorView(), R.id.tvKaloriSnack));
        // the menu counter (Remote Config remote_update "ya") counts the pick in Firestore
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> menu =
                com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("menu")
                        .whereEqualTo("menu_jenis", "snack").get();
        // Waits until the Firestore query has finished.
        idle(menu::isComplete);
        // Firestore returns whole numbers as Long, so the expected count is 1L.
        assertEquals(1L, menu.getResult().iterator().next().getData().get("menu_count"));
    }

    @Test
    public void favouriteWithoutPortionIsNotLogged() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HITUNG_KALORI", 0).edit()
                .putString("inclause_snack", "('47')").putString("orderby_snack", "").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiaryMainActivity.class);
        i.putExtra("jenisnya", "snack");
        i.putExtra("defaultnya", "favorit");
        Robolectric.buildActivity(DiaryMainActivity.class, i).setup();
        VPMakananDiaryActivity vp = next(VPMakananDiaryActivity.class);
        ((androidx.viewpager.widget.ViewPager) vp.findViewById(R.id.vp_makanan_diary)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = null;
        for (androidx.fragment.app.Fragment f : vp.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoritFragment && f.isResumed()) lv = ((FavoritFragment) f).getListView();
        }
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnPilihMakanan).performClick();
        // the typed portion is cleared before OK
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((android.view.ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        // With the portion cleared, nothing is written to the diary.
        assertEquals(0, new MakananRepo(RuntimeEnvironment.getApplication()).getJumlahRecordDiary());
    }

    @Test
    public void addCustomActivityThenLogIt() throws Exception {
        // A Firebase user is created before a custom activity is added.
        com.google.firebase.auth.FirebaseAuth.getInstance().createUserWithEmailAndPassword("budi@example.com", "rahasia1");
        DiaryMainActivity diary = openDiary();
        diary.findViewById(R.id.btnAktifitas).performClick();
        CariKegiatanDiaryActivity kegiatan = next(CariKegiatanDiaryActivity.class);
        shadowOf(kegiatan).clickMenuItem(R.id.add_kegiatan_baru);
        TambahKegiatanActivity tambah = next(TambahKegiatanActivity.class);
        // a name is required
        ((EditText) tambah.findViewById(R.id.etAddKaloriKegiatan)).setText("300");
        shadowOf(tambah).clickMenuItem(R.id.save_kegiatan_baru);
        // Saving without a name shows this message, which ends in a newline, and the press below
        // confirms the second save.
        assertEquals("Nama Kegiatan Harus tidak boleh kosong \n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) tambah.findViewById(R.id.etAddNamaKegiatan)).setText("Badminton");
        shadowOf(tambah).clickMenuItem(R.id.save_kegiatan_baru);
        press(DialogInterface.BUTTON_POSITIVE);
        // Saving the activity returns to the diary.
        diary = next(DiaryMainActivity.class);

        diary.findViewById(R.id.btnAktifitas).performClick();
        kegiatan = next(CariKegiatanDiaryActivity.class);
        search(kegiatan, R.id.editTextCari, "badminton");
        ListView lv = kegiatan.findViewById(R.id.list);
        idle(() -> lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnPilihKegiatan).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        pick(d, R.id.min_timepicker, 6);
        d.findViewById(R.id.btnOkKegiatan).performClick();
        // a custom activity counts its calories per hour
        assertEquals("150", text(next(DiaryMainActivity.class).getWindow().getDecorView(), R.id.txtTotalKegiatan));
    }
}
