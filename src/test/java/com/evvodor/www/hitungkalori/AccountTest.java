/*
 * Drives the account, first-run and paid-feature screens under Robolectric against a local HTTP
 * backend on port 8765, started fresh from a seed file before each test so every test begins with
 * the same server data. Helpers take the intent a screen started, check its target and build the
 * next screen from it, and they wait for server replies by idling the main looper between short
 * sleeps. Preferences under "HITUNG_KALORI", the local database and FirebaseAuth's current user
 * carry state between screens within a test. Tests that stop the server set the field to null so
 * teardown skips it, and one test restarts it from an edited copy of the seed.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Account, first-run profile, premium, backup and the info menus. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The running backend. It is replaced when a test restarts it with other data, and set to null
     * once a test stops it for good, which is why teardown checks for null.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Starts the activity the given one started last, with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call on
        // the same screen sees only what was started after the first.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned screen has already made its
        // start-up calls.
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /** Lets replies from the server arrive and their handlers run, until done or about 5 s. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms each, about 5 s. The condition is checked before each round,
        // so once the supplier is true the loop stops and only one final idle follows.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This last idle runs handlers posted during the final sleep, and it also runs when the
        // rounds ran out without the supplier becoming true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() throws InterruptedException {
        // A one-element array lets the lambda count its own calls. The supplier turns true on its
        // 21st call, so this waits 20 rounds, about 1 s, whatever the screens are doing.
        int[] n = {0};
        settle(() -> ++n[0] > 20);
    }

    /** The launcher as a new user starts it: it keeps the published settings and the store's prices. */
    private static MainActivity launch() throws InterruptedException {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so a caller can still take it with
        // next. The wait ends on the first dialog or started screen.
        settle(() -> ShadowDialog.getLatestDialog() != null || shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newUserFillsTheThreeProfileStepsAndGetsABudget() throws Exception {
        OnboardingActivity1 intro = Robolectric.buildActivity(OnboardingActivity1.class).setup().get();
        // idleFor advances the looper clock by 5 s and runs the delayed tasks that fall due,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the intro moves on by itself
        OnboardingActivity2 intro2 = next(intro, OnboardingActivity2.class);
        intro2.findViewById(R.id.btn_mulai_onboarding2).performClick();
        next(intro2, CekKaloriActivity.class);
        // The diary is built without an intent while no profile is stored yet.
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        diary.findViewById(R.id.layout_diary).performClick();   // no profile yet: the profile steps
        CekKaloriActivity step1 = next(diary, CekKaloriActivity.class);

        step1.findViewById(R.id.btnNextCekKalori).performClick();   // nothing filled in: refused
        // With the three fields empty, nothing is started and the queue returns null.
        assertEquals(null, shadowOf(step1).getNextStartedActivity());
        fill(step1, R.id.txtBerat, "70");
        fill(step1, R.id.txtTinggi, "170");
        fill(step1, R.id.txtUsia, "30");
        // Sex is picked by tapping its row, not typed.
        step1.findViewById(R.id.ll_jenis_kelamin_cek_kalori_laki).performClick();
        step1.findViewById(R.id.btnNextCekKalori).performClick();
        CekKalori2Activity step2 = next(step1, CekKalori2Activity.class);
        step2.findViewById(R.id.ll_aktifitas_1).performClick();
        step2.findViewById(R.id.btnNextCekKalori2).performClick();
        CekKalori3Activity step3 = next(step2, CekKalori3Activity.class);

        // BMR 1671.67 x 1.2 = 2006 a day; 65 kg at the slow pace: 2000 a day, 37500 / 6 = 6243 days
        assertEquals("2006", ((TextView) step3.findViewById(R.id.txtKebutuhanKalori)).getText().toString());
        // Typing the target weight alone recomputes the budget and the day count; no button is
        // pressed before the asserts.
        fill(step3, R.id.etTargetBerat, "65");
        assertEquals("2000", ((TextView) step3.findViewById(R.id.txtBudgetKalori)).getText().toString());
        assertEquals("6243", ((TextView) step3.findViewById(R.id.txtHariTarget)).getText().toString());
        // a woman of 55 kg and 158 cm needs 1579 a day, under the slow pace's 1600: no figures, and
        // OK keeps such a plan back
        CekKalori3Activity low = Robolectric.buildActivity(CekKalori3Activity.class, new Intent(step3.getIntent())
                .putExtra("jeniskelaminnya", "Wanita").putExtra("beratnya", "55").putExtra("tingginya", "158")).setup().get();
        // The copied intent keeps every other extra that step 2 sent, while sex, weight and height
        // are overwritten.
        fill(low, R.id.etTargetBerat, "50");
        assertFalse(low.findViewById(R.id.layoutPerhitungan).isShown());
        low.findViewById(R.id.btnOKCekKalori3).performClick();
        // The toast names the slow pace's budget, and no next screen is checked for this plan.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Budget kalori Lambat"));
        step3.findViewById(R.id.btnOKCekKalori3).performClick();
        // The positive button of the confirmation dialog saves the plan. The work that follows
        // waits on the server, hence the settle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(DiaryMainNewActivity.class.getName(),
                shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        MakananRepo repo = new MakananRepo(step3);
        // The third argument is a tolerance of 1, so any value from 2005 to 2007 passes.
        assertEquals(2006, repo.getKebutuhanKalori(), 1);
        // The budget is stored as a string under the key "0" of the app's preferences.
        assertEquals("2000", step3.getSharedPreferences("HITUNG_KALORI", 0).getString("0", ""));
        // the profile page's "Ubah Data" now sets the target again from the kept profile
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("showBottomNav", "ya")).setup().get();
        profile.findViewById(R.id.btnProfileUbahData).performClick();
        // With a profile stored, "Ubah Data" goes straight to the third step, which reads the need
        // of 2006 back from that profile.
        CekKalori3Activity again = next(profile, CekKalori3Activity.class);
        assertEquals("2006", ((TextView) again.findViewById(R.id.txtKebutuhanKalori)).getText().toString());
        // Tapping the fasting tile of the diary built earlier now opens the fasting diary, with
        // remotePuasaMode set to "ya".
        diary.findViewById(R.id.layout_diary_puasa).performClick();   // now the fasting diary opens
        Intent fasting = shadowOf(diary).getNextStartedActivity();
        assertEquals(PuasaDiaryActivity.class.getName(), fasting.getComponent().getClassName());
        assertEquals("ya", fasting.getStringExtra("remotePuasaMode"));

        // the food-entry guide shows its three pages until "don't show again" is ticked
        TambahMakananActivity add = Robolectric.buildActivity(TambahMakananActivity.class).setup().get();
        // The food-entry screen adds the guide dialog itself on creation, so the test finds it by
        // its tag.
        NewsDialog guide = (NewsDialog) add.getSupportFragmentManager().findFragmentByTag(NewsDialog.TAG);
        ViewPager pages = guide.getView().findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // Moves to the third and last page. The idle lets the pager finish before the checkbox is
        // ticked.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) guide.getView().findViewById(R.id.cbNoMessage)).setChecked(true);
        guide.getView().findViewById(R.id.llUpdateOk).performClick();
        // After ticking the box and confirming, "news" reads "1"; the default of "0" stands for a
        // guide not yet dismissed.
        assertEquals("1", add.getSharedPreferences("HITUNG_KALORI", 0).getString("news", "0"));
    }

    @Test
    public void signsUpVerifiesAndLogsInOnlyWithTheRightPasswordAndAVerifiedAddress() throws Exception {
        // a new user: the launcher copies the published settings; the calorie check saved a profile
        MainActivity main = launch();
        // The profile is written straight into the local database, so the profile page has data
        // without running the profile steps.
        Makanan p = new Makanan();
        p.pribadi_jenis_kelamin = "Wanita";
        p.pribadi_berat = "60";
        p.pribadi_tinggi = "160";
        p.pribadi_usia = "28";
        p.pribadi_level_aktivitas = "1.2";
        p.pribadi_kebutuhan_kalori = "1800";
        new MakananRepo(main).insertPribadi(p);
        Intent fromHome = new Intent().putExtra("showBottomNav", "ya");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, fromHome).setup().get();
        profile.findViewById(R.id.btnProfileLogout).performClick();   // "Login" while nobody is in
        LoginActivity login = next(profile, LoginActivity.class);
        login.findViewById(R.id.btn_signup).performClick();
        SignupActivity signup = next(login, SignupActivity.class);
        fill(signup, R.id.email, "rina@example.com");
        fill(signup, R.id.password, "rahasia1");
        signup.findViewById(R.id.sign_up_button).performClick();   // no name: refused
        assertEquals("Masukkan nama !!", ShadowToast.getTextOfLatestToast());
        fill(signup, R.id.name, "Rina Lestari");
        signup.findViewById(R.id.sign_up_button).performClick();
        settle();
        // Sign-up ends with nobody signed in, and the screen moves on to login.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());   // signed out until login
        login = next(signup, LoginActivity.class);

        fill(login, R.id.email, "rina@example.com");
        // A wrong password gets the auth_failed message and still leaves no current user.
        fill(login, R.id.password, "salah123");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals(login.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());

        fill(login, R.id.password, "rahasia1");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        profile = next(login, ProfileActivity.class);
        // containsValue scans every stored preference, so the password must not be kept in plain
        // form anywhere under HITUNG_KALORI.
        assertFalse(login.getSharedPreferences("HITUNG_KALORI", 0).getAll().containsValue("rahasia1"));
        assertEquals("rina@example.com", ((TextView) profile.findViewById(R.id.tvProfileEmail)).getText().toString());
        // the login sent the account's name to the server, and home greets with it
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:8765/update/getUserProfiles.php?email=rina%40example.com").openStream()) {
            // The address goes into the query with @ escaped as %40. The server's reply must hold
            // the name given at sign-up.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"user_nama\":\"Rina Lestari\""));
        }
        // Home takes the name from the server, so the greeting is read only after a settle.
        DiaryMainNewActivity home = Robolectric.buildActivity(DiaryMainNewActivity.class).setup().get();
        settle();
        assertEquals("Halo, Rina Lestari", ((TextView) home.findViewById(R.id.tv_user_main)).getText().toString());
        // Logging out from the profile clears FirebaseAuth's current user at once; no settle is
        // needed before the check.
        profile.findViewById(R.id.btnProfileLogout).performClick();
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());

        // an address never verified is turned away, with the verification guide on offer
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tono@example.com", "rahasia2");
        // Creating the account through FirebaseAuth signs it in, so it is signed out again. Its
        // address is never verified, and the login screen has to authenticate it itself.
        FirebaseAuth.getInstance().signOut();
        fill(login, R.id.email, "tono@example.com");
        fill(login, R.id.password, "rahasia2");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        // The negative button of the refusal dialog opens the verification guide as a fragment
        // tagged verify_email_dialog, not as a new screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("verify_email_dialog"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.sign_in_button).performClick();   // Google: runs to the sign-in intent
        // Only the start of the Google flow is checked: an activity launched for a result.
        assertNotNull(shadowOf(login).getNextStartedActivityForResult());
        login.findViewById(R.id.btn_reset_password).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        fill(reset, R.id.email, "rina@example.com");
        // The reset screen requests a reset mail for the address and confirms with a toast once
        // the reply arrives.
        reset.findViewById(R.id.btn_reset_password).performClick();
        settle();
        assertEquals("Petunjuk reset password sudah dikirim ke email Anda", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the promo dialog, types the code into the first child of the dialog's custom view and
     * confirms. It then waits for the server's verdict.
     */
    private static void promo(Activity up, String code) throws Exception {
        up.findViewById(R.id.btnKodePromo).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(code);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void promoCodesAndPurchasesDecidePremium() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("sari@example.com", "rahasia3");
        // The verification mail is requested before any screen opens. launch then takes the
        // published settings and the store's prices that the upgrade screen shows.
        auth.getCurrentUser().sendEmailVerification();
        settle();
        launch();
        UpgradeMemberActivity up = Robolectric.buildActivity(UpgradeMemberActivity.class).setup().get();
        android.content.SharedPreferences prefs = up.getSharedPreferences("HITUNG_KALORI", 0);
        // the plans show the store's prices
        assertEquals("IDR 15.000 / 1 Bulan", ((TextView) up.findViewById(R.id.tvSatuBulan)).getText().toString());
        // Prices are in IDR with a dot as the thousands separator, one line per plan length.
        assertEquals("IDR 36.000 / 3 Bulan", ((TextView) up.findViewById(R.id.tvTigaBulan)).getText().toString());
        assertEquals("IDR 67.000 / 6 Bulan", ((TextView) up.findViewById(R.id.tvEnamBulan)).getText().toString());

        // An unknown code gets the invalid toast and leaves the prices as they were.
        promo(up, "NGAWUR");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kode Promo Anda Tidak Valid"));
        promo(up, "DISC20");   // a discount: 20% off, rounded up to thousands
        assertEquals("Berhasil Memasukan Kode Promo", ShadowToast.getTextOfLatestToast());
        // Non-digits are stripped before comparing. Taking 20% off 36000 gives 28800, which rounds
        // up to 29000; off 67000 it gives 53600, which rounds up to 54000.
        assertEquals("29000", ((TextView) up.findViewById(R.id.tvTigaBulan)).getText().toString().replaceAll("\\D", ""));
        assertEquals("54000", ((TextView) up.findViewById(R.id.tvEnamBulan)).getText().toString().replaceAll("\\D", ""));
        // A discount code changes only the prices: "noads" stays "tidak", so no premium is
        // granted.
        assertEquals("tidak", prefs.getString("noads", "tidak"));

        up.findViewById(R.id.btnPremiumMember).performClick();   // the store ends the flow unpaid
        settle();
        assertEquals("tidak", prefs.getString("noads", "tidak"));
        // a purchase the store hands back whose signature doesn't verify counts for nothing
        BillingClient.setPurchasesForTest(new Purchase(
                "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t\",\"productIds\":[\"tiga_bulanan_adfree20\"]}", "c2ln"));
        // The finally clears the queued purchases even if the click or the settle throws, so later
        // tests don't get them back from the store.
        try {
            up.findViewById(R.id.btnPremiumMember).performClick();
            settle();
        } finally {
            BillingClient.setPurchasesForTest();
        }
        // The purchase whose signature doesn't verify leaves "noads" at "tidak".
        assertEquals("tidak", prefs.getString("noads", "tidak"));

        // the older upgrade screen (remote_price other than "tipe1"): its feature page, and a
        // corporate code (put into the server's state by this test alone) that makes the member
        // premium until its end date
        server.stop(0);
        java.nio.file.Path seed = java.nio.file.Files.createTempFile("seed", ".json");
        // The corporate promo is spliced in by plain text replacement right after the opening of
        // the "promos" array. This depends on that exact spacing in the seed: without a match the
        // copy is unchanged, and the later asserts fail.
        java.nio.file.Files.writeString(seed, java.nio.file.Files.readString(Paths.get("stubs/server/seed.json")).replace("\"promos\": [",
                "\"promos\": [{\"promo_kode\": \"KANTORSEHAT\", \"promo_kategori\": \"CORPORATE\", \"promo_email\": \"\","
                        + " \"promo_email_start_date\": \"2025-01-01\", \"promo_email_end_date\": \"2099-12-31\"}, "));
        // The field takes the new server so that teardown stops it.
        server = BackendServer.start(8765, seed);
        UpgradeMemberOldActivity old = Robolectric.buildActivity(UpgradeMemberOldActivity.class).setup().get();
        old.findViewById(R.id.tvFiturPremiumMember).performClick();
        next(old, FiturPremiumActivity.class);
        promo(old, "KANTORSEHAT");
        // The corporate code grants premium: "noads" becomes "ya", and the code's end date is
        // stored under corp_end_date.
        assertEquals("ya", prefs.getString("noads", "tidak"));
        assertEquals("2099-12-31", prefs.getString("corp_end_date", ""));
    }

    @Test
    public void aBackupMadeIsRestoredOntoAClearedDatabase() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("dewi@example.com", "rahasia4");
        settle();
        // The repository works on the application's database, the same one the backup and restore
        // screens open.
        MakananRepo repo = new MakananRepo(org.robolectric.RuntimeEnvironment.getApplication());
        Makanan m = new Makanan();
        // One Makanan object is reused for both rows. Its temp_ fields are set for the food entry,
        // then its minum_ fields for the drink.
        m.temp_date = "2025-03-01"; m.temp_jenis = "breakfast"; m.temp_porsi = "1"; m.temp_nama = "Nasi Putih";
        m.temp_takaran = "1 piring"; m.temp_kalori = "204"; m.temp_karb = "44"; m.temp_lemak = "0.4"; m.temp_prot = "4.2";
        repo.insertTemp(m);
        m.minum_date = "2025-03-01"; m.minum_time = "07:00"; m.minum_value = "250"; m.minum_ukuran_id = "1";
        repo.insertMinum(m);

        BackupRestoreActivity menu = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        settle();
        // Opening the menu shows its dialog, found by the tag backup_restore_dialog.
        assertNotNull(menu.getSupportFragmentManager().findFragmentByTag("backup_restore_dialog"));
        menu.findViewById(R.id.ll_backup).performClick();
        BackupActivity backup = next(menu, BackupActivity.class);
        backup.findViewById(R.id.btnBackupDatabase).performClick();
        // Waits until the record gains a last_backup entry, then checks it outside the wait as
        // well.
        settle(() -> repo.getBackupRecord().get("last_backup") != null);
        assertNotNull(repo.getBackupRecord().get("last_backup"));   // all seven tables arrived

        // hapusAll empties the local tables. getBackupRecord reports each table's row count as a
        // string, so diary_temp reads "0".
        repo.hapusAll();
        assertEquals("0", repo.getBackupRecord().get("diary_temp"));
        menu.findViewById(R.id.ll_restore).performClick();
        RestoreActivity restore = next(menu, RestoreActivity.class);
        TextView makanan = restore.findViewById(R.id.tv_diary_makanan);
        // The label gets its "record" suffix only once the server's count for the backup has
        // arrived, so the wait ends there.
        settle(() -> makanan.getText().toString().endsWith("record"));
        assertEquals("1 record", makanan.getText().toString());
        restore.findViewById(R.id.btnRestoreDatabase).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the restore dialog is confirmed, waits until the drink table holds its one row
        // again.
        settle(() -> "1".equals(repo.getBackupRecord().get("diary_minum")));
        java.util.HashMap<String, String> after = repo.getBackupRecord();
        assertEquals("1", after.get("diary_temp"));
        assertEquals("1", after.get("diary_minum"));
        // The restored food row keeps its name under the key diaryNama.
        assertEquals("Nasi Putih", repo.getBackupDiaryMakanan().get(0).get("diaryNama"));
        // an update that replaces the bundled database keeps the record of the backup
        android.preference.PreferenceManager.getDefaultSharedPreferences(restore).edit().putInt("db_ver", 1).commit();
        // Setting db_ver to 1 makes the helper's constructor take the path of a database update.
        // The backup record must survive that update.
        new DataBasesHelper(restore);
        assertNotNull(new MakananRepo(restore).getBackupRecord().get("last_backup"));
    }

    @Test
    public void restoreStaysOffWhileTheLastBackupIsUnknown() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eko@example.com", "rahasia5");
        settle();
        // With the server stopped and the field null, teardown skips it and the restore screen's
        // first request fails.
        server.stop(0);
        server = null;
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server Hitung Kalori sedang sibuk silakan coba beberapa saat lagi !!", ShadowToast.getTextOfLatestToast());
        // While the last backup is unknown, the restore button stays disabled.
        assertFalse(restore.findViewById(R.id.btnRestoreDatabase).isEnabled());
    }

    @Test
    public void menusLeadToTheAboutPagesAndTheUpgradeOffer() throws Exception {
        // the diary's "reset all" lands on MenuActivity; a free user is offered the upgrade once
        Intent afterReset = new Intent().putExtra("showBottomNav", "tidak").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent mirrors the one the diary's reset-all sends: no bottom navigation, with
        // FLAG_ACTIVITY_CLEAR_TOP.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, afterReset).setup().get();
        settle();
        androidx.fragment.app.DialogFragment note = (androidx.fragment.app.DialogFragment)
                menu.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        // For a free user, the menu shows FragmentDialogUpgrade under the tag fragment_dialog once
        // things have settled.
        assertTrue(note instanceof FragmentDialogUpgrade);
        note.getView().findViewById(R.id.btnUpgradeDialog).performClick();
        next(menu, UpgradeMemberActivity.class);
        // Tapping upgrade stores "1" under version_news, which marks the offer as already shown.
        assertEquals("1", menu.getSharedPreferences("HITUNG_KALORI", 0).getString("version_news", "0"));

        menu.findViewById(R.id.layout_about).performClick();
        AboutActivity about = next(menu, AboutActivity.class);
        about.findViewById(R.id.layout_user_agremeent).performClick();
        UserAgreementActivity terms = next(about, UserAgreementActivity.class);
        // Html.fromHtml drops the tags, so the text shown starts with the title's plain words.
        assertTrue(((TextView) terms.findViewById(R.id.txtUserAgreement)).getText().toString().startsWith("PERJANJIAN PENGGUNA"));
        about.findViewById(R.id.layout_privacy).performClick();
        next(about, PrivacyActivity.class);
        about.findViewById(R.id.layout_tips).performClick();
        next(about, TipsActivity.class);

        // The second menu variant reaches the same about page through its own button.
        MenuActivityTwo menu2 = Robolectric.buildActivity(MenuActivityTwo.class).setup().get();
        menu2.findViewById(R.id.btnMenuTentang).performClick();
        next(menu2, AboutActivity.class);

        // a notification's link opens in the in-app browser
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("link", "http://127.0.0.1:8765/berita")).setup().get();
        // The WebView shadow records the last URL passed to loadUrl, so the check needs no
        // network.
        assertEquals("http://127.0.0.1:8765/berita",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wbMessage)).getLastLoadedUrl());

        // more apps: the server's list
        MoreAppsActivity listed = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // The adapter is set only once the list has arrived, so its presence is the wait
        // condition.
        settle(() -> listed.getListView().getAdapter() != null);
        // The seed lists three apps, and the first row's name comes from the first entry.
        assertEquals(3, listed.getListView().getAdapter().getCount());
        assertEquals("Resep Sehat", ((TextView) listed.getListView().getAdapter().getView(0, null, listed.getListView())
                .findViewById(R.id.app_name1)).getText().toString());
        // more apps: the built-in list when the server can't be reached
        server.stop(0);
        server = null;
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        settle(() -> more.getListView().getAdapter() != null);
        assertTrue(more.getListView().getAdapter().getCount() > 0);
    }
}
