package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Health trackers and settings: weight, water, blood pressure, BMI and the settings screens (J16-J20). */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    private HttpServer server;
    private MakananRepo repo;

    @Before
    public void setUp() throws Exception {
        // the test host plays any sound (the water sound) as two seconds of audio
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
        repo = new MakananRepo(RuntimeEnvironment.getApplication());
        // the profile the calorie-need screens save: 75 kg, 170 cm
        Makanan p = new Makanan();
        p.pribadi_jenis_kelamin = "Pria";
        p.pribadi_berat = "75";
        p.pribadi_tinggi = "170";
        p.pribadi_usia = "30";
        p.pribadi_level_aktivitas = "1.2";
        p.pribadi_kebutuhan_kalori = "2000";
        repo.insertPribadi(p);
        // the device id MainActivity keeps for the server calls
        RuntimeEnvironment.getApplication().getSharedPreferences("HITUNG_KALORI", 0).edit()
                .putString("PREF_UNIQUE_ID", "trackers-test").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The diary's date form ("d MMMM yyyy") of today minus the given days. */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("d MMMM yyyy", Locale.US).format(c.getTime());
    }

    /** The text fields a user sees on the screen outside its tab pages, in layout order. */
    private static java.util.List<EditText> shownFields(View v, java.util.List<EditText> into) {
        if (v.getVisibility() != View.VISIBLE || v instanceof ViewPager) return into;
        if (v instanceof EditText) into.add((EditText) v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            shownFields(((android.view.ViewGroup) v).getChildAt(i), into);
        return into;
    }

    private static <T extends Activity> T open(Class<T> cls, String datenya) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (datenya != null) i.putExtra("datenya", datenya);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void ok() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weightWeeklyChangeAndRowDelete() throws Exception {
        for (String[] entry : new String[][]{{day(8), "72"}, {day(0), "70"}}) {
            BeratActivity a = open(BeratActivity.class, entry[0]);
            a.findViewById(R.id.fabTambahBerat).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) d.findViewById(R.id.etQty)).setText(entry[1]);
            ok();
        }
        BeratActivity a = open(BeratActivity.class, day(0));
        assertEquals("- 2.0", ((TextView) a.findViewById(R.id.tv_berat_seminggu)).getText().toString());
        assertEquals("- 5.0", ((TextView) a.findViewById(R.id.tv_berat_total)).getText().toString());

        // the row menu of the older entry (the list is newest first) deletes that entry
        ListView list = a.findViewById(R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.textViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit_berat));
        ok();
        assertEquals(1, repo.getAllBerat().size());
        assertEquals("70", repo.getAllBerat().get(0).get("berat_value"));
        // the summaries are recomputed: with no weight a week old the profile's 75 kg is the baseline
        assertEquals("- 5.0", ((TextView) a.findViewById(R.id.tv_berat_seminggu)).getText().toString());
    }

    @Test
    public void weightThatIsNoNumberIsRefused() throws Exception {
        BeratActivity a = open(BeratActivity.class, day(0));
        a.findViewById(R.id.fabTambahBerat).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etQty)).setText(".");
        ok();
        assertEquals("Update berat gagal : Berat harus lebih besar dari 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, repo.getAllBerat().size());
    }

    @Test
    public void waterGlassesWithChosenCupAndDelete() throws Exception {
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new java.util.Date());
        MinumActivity a = open(MinumActivity.class, day(0));
        a.findViewById(R.id.btnCatatMinum).performClick(); // the default cup: Gelas, 250 ml
        settle(30);
        // pick the second cup (Cangkir, 150 ml) and log another glass
        RecyclerView cups = a.findViewById(R.id.rvUkuranMinum);
        cups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llUkuranMinum).performClick();
        a.findViewById(R.id.btnCatatMinum).performClick();
        settle(30);
        assertEquals(400, repo.getTotalMinumByDate(today), 0.01);
        TextView progress = a.findViewById(R.id.textViewProgress);
        assertEquals("400 / 2444 ml", progress.getText().toString());

        // delete the 250 ml glass from its row menu: the day's total is the 150 ml left
        ListView list = a.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        if (!((TextView) row.findViewById(R.id.tv_ukuran_minum)).getText().toString().contains("250")) {
            row = list.getAdapter().getView(1, null, list);
        }
        row.findViewById(R.id.textViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_minum));
        ok();
        settle(30);
        assertEquals(150, repo.getTotalMinumByDate(today), 0.01);
        assertEquals("150 / 2444 ml", progress.getText().toString());
    }

    @Test
    public void cupSizesAndHistoryOfADay() throws Exception {
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new java.util.Date());
        MinumActivity m = open(MinumActivity.class, day(0));
        m.findViewById(R.id.ib_ukuranminum).performClick();
        UkuranMinumActivity u = follow(m, UkuranMinumActivity.class);
        // add a cup of 500 ml
        u.findViewById(R.id.fabTambahUkuran).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etNamaUkuran)).setText("Termos");
        ((EditText) d.findViewById(R.id.etJumlahUkuran)).setText("500");
        ok();
        assertEquals(6, repo.getUkuranList().size());
        // pick it on the sizes screen (it comes back to the water screen) and log a glass
        m = follow(u, MinumActivity.class);
        m.findViewById(R.id.ib_ukuranminum).performClick();
        u = follow(m, UkuranMinumActivity.class);
        ListView sizes = u.findViewById(R.id.list);
        View termos = sizes.getAdapter().getView(5, null, sizes);
        termos.findViewById(R.id.ll_row_makanan).performClick();
        termos.findViewById(R.id.btnDeleteUkuran).performClick(); // the default can't be deleted
        assertEquals(6, repo.getUkuranList().size());
        u.onBackPressed();
        m = follow(u, MinumActivity.class);
        m.findViewById(R.id.btnCatatMinum).performClick();
        settle(30);
        assertEquals(500, repo.getTotalMinumByDate(today), 0.01);

        // the day's history: deleting its only glass empties the day and goes back to the water screen
        m.findViewById(R.id.ib_history_minum).performClick();
        HistoryMinumActivity h = follow(m, HistoryMinumActivity.class);
        ListView list = h.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.textViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_minum));
        ok();
        assertEquals(0, repo.getTotalMinumByDate(today), 0.01);
        assertNotNull(follow(h, MinumActivity.class));
    }

    /** The activity that {@code from} started, built from the intent it sent. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void bloodPressureAddListDelete() throws Exception {
        TekananDarahActivity a = open(TekananDarahActivity.class, day(0));
        a.findViewById(R.id.fabTambahTekananDarah).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.systole_value)).setValue(75); // 135
        shadowOf((NumberPicker) d.findViewById(R.id.systole_value)).getOnValueChangeListener()
                .onValueChange(d.findViewById(R.id.systole_value), 60, 75);
        d.findViewById(R.id.btnOkTekananDarah).performClick();
        settle(5);
        assertEquals("135", repo.getTekananDarah(10).get(0).get("jantung_systole"));
        assertEquals("80", repo.getTekananDarah(10).get(0).get("jantung_diastole"));
        ListView list = a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("135", ((TextView) row.findViewById(R.id.tv_tekanan_systole)).getText().toString());
        row.findViewById(R.id.ib_delete_tekanan_darah).performClick();
        ok();
        assertEquals(0, repo.getTekananDarah(10).size());
        assertEquals(DiaryMainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bmiFromTheGenderTabs() throws Exception {
        BMICalculatorActivity a = open(BMICalculatorActivity.class, null);
        settle(3);
        // both tabs' pages are made (they read the host's intent, which has no extras here)
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        // typed into the fields shown: weight, then height
        java.util.List<EditText> shown = shownFields(a.getWindow().getDecorView(), new java.util.ArrayList<>());
        shown.get(0).setText("70");
        a.findViewById(R.id.btnHitungBMI).performClick();
        assertEquals("Tinggi harus diisi !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        shown.get(1).setText("170");
        a.findViewById(R.id.btnHitungBMI).performClick();
        Intent result = shadowOf(a).getNextStartedActivity();
        BMICalculatorResultActivity r = Robolectric.buildActivity(BMICalculatorResultActivity.class, result).setup().get();
        assertEquals("24.22", ((TextView) r.findViewById(R.id.tv_bmi)).getText().toString());
        assertEquals("Normal", ((TextView) r.findViewById(R.id.tv_bmi_kategori)).getText().toString());
        assertTrue(((TextView) r.findViewById(R.id.tv_bmi_par1)).getText().toString().contains("53.2 Kg sampai 72.3 Kg"));

        // the second tab ("Perempuan") is the women's scale
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(1, false);
        settle(3);
        a.findViewById(R.id.btnHitungBMI).performClick();
        r = Robolectric.buildActivity(BMICalculatorResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Gemuk, kelebihan berat badan ringan", ((TextView) r.findViewById(R.id.tv_bmi_kategori)).getText().toString());
    }

    @Test
    public void settingsMacroSplitAndResetToday() throws Exception {
        // as the diary's drawer item "nav_setting" opens it, with the diary's date
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncActivity.class).putExtra("tanggalTerpilih", day(0));
        SyncActivity s = Robolectric.buildActivity(SyncActivity.class, i).setup().get();

        // macro split: carbs up to 60 makes 110 and is refused; protein down to 10 makes 100
        s.findViewById(R.id.ll_ubah_makronutrisi).performClick();
        KomposisiMakroNutrisiActivity k = Robolectric.buildActivity(KomposisiMakroNutrisiActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        pick(k, R.id.ll_komposisi_karb, 11);
        k.findViewById(R.id.btnUpdateKomposisi).performClick();
        assertEquals("50", repo.getKomposisiMakro().get("komposisi_karb"));
        assertNull(shadowOf(k).getNextStartedActivity());
        pick(k, R.id.ll_komposisi_prot, 1);
        k.findViewById(R.id.btnUpdateKomposisi).performClick();
        assertEquals("60", repo.getKomposisiMakro().get("komposisi_karb"));
        assertEquals("10", repo.getKomposisiMakro().get("komposisi_prot"));

        // meal split (25/35/30/10): breakfast up to 30 makes 105 and is refused; snack down to 5 makes 100
        s.findViewById(R.id.ll_ubah_makanan).performClick();
        KomposisiTargetMakananActivity t = Robolectric.buildActivity(KomposisiTargetMakananActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        pick(t, R.id.rl_komposisi_sarapan, 5);
        t.findViewById(R.id.btnUpdateKomposisi).performClick();
        assertEquals("25", repo.getKomposisiMakanan().get("komposisi_sarapan"));
        pick(t, R.id.rl_komposisi_snack, 0);
        t.findViewById(R.id.btnUpdateKomposisi).performClick();
        assertEquals("30", repo.getKomposisiMakanan().get("komposisi_sarapan"));
        assertEquals("05", repo.getKomposisiMakanan().get("komposisi_snack"));

        // reset today's diary: today's food and weight go, another day's stay
        Makanan m = new Makanan();
        m.temp_date = day(0);
        m.temp_jenis = "breakfast";
        m.temp_nama = "Nasi Putih";
        repo.insertTemp(m);
        m.temp_date = day(1);
        repo.insertTemp(m);
        m.berat_tgl = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new java.util.Date());
        m.berat_value = "70";
        repo.insertBerat(m);
        s.findViewById(R.id.ll_hapus_ubah).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        ok();
        assertEquals(0, repo.getDiaryList(day(0)).size());
        assertEquals(1, repo.getDiaryList(day(1)).size());
        assertEquals(0, repo.getAllBerat().size());
        assertEquals(DiaryMainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a split's picker dialog, turns the picker to the given index and confirms. */
    private static void pick(Activity a, int row, int index) {
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker p = d.findViewById(R.id.komposisi_value);
        int old = p.getValue();
        p.setValue(index);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, index);
        d.findViewById(R.id.btnOkKomposisi).performClick();
    }
}
