/*
 * Robolectric tests of the app's start path. Each test launches MainActivity as the launcher
 * would, against a local HTTP server built from a seed file on port 8765, and follows where the
 * app goes. launch drives the start, answers the update offer if it appears, records in offered
 * whether it did, and returns the next started intent. settle keeps idling the main looper with
 * short sleeps, because server replies arrive on other threads. The tests then check the home
 * screen, the database rows, the fingerprint prompt or the link route.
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;

import server.BackendServer;

/** The start: the launcher's MainActivity through its checks to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started before and stopped after each test, so the port is free for the next one.
     */
    private HttpServer server;
    /**
     * Set by launch and read right after it, to tell whether the offer appeared.
     */
    private boolean offered;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Idles and sleeps 50 ms until done holds or 100 rounds (about 5 s) pass, then idles once more
     * so work posted during the last sleep runs. settle(() -> false) simply waits the full time.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity; when the update offer shows, answers it (button), then returns where the app goes. */
    private Intent launch(int button) throws InterruptedException {
        // The manifest's launcher intent, so the start runs with the same action and category as
        // from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Waits for whichever comes first, a started activity or the offer. peek leaves the intent
        // in place for getNextStartedActivity below.
        settle(() -> shadowOf(main).peekNextStartedActivity() != null || offer() != null);
        offered = offer() != null;
        if (offered) {
            // button is BUTTON_POSITIVE to accept the offer or BUTTON_NEGATIVE to decline it.
            offer().getButton(button).performClick();
            settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        }
        // Null if nothing started within the waits.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Returns the latest showing alert dialog but skips ProgressDialog, a subclass of AlertDialog,
     * so a loading dialog is not taken for the offer.
     */
    private static AlertDialog offer() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    }

    @Test
    public void freshInstallArrivesHomeWithTodaysBudgetFromTheSavedProfile() throws Exception {
        // the profile, made on the last profile screen with what the screens before send
        Intent profile = new Intent(app, CekKalori3Activity.class).putExtra("beratnya", "70").putExtra("tingginya", "170")
                .putExtra("usianya", "30").putExtra("jeniskelaminnya", "Pria").putExtra("levelaktivitasnya", "1.2")
                .putExtra("remotePuasaMode", "tidak");
        CekKalori3Activity cek = Robolectric.buildActivity(CekKalori3Activity.class, profile).setup().get();
        ((EditText) cek.findViewById(R.id.etTargetBerat)).setText("65");
        cek.findViewById(R.id.btnOKCekKalori3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String budget = ((TextView) cek.findViewById(R.id.txtBudgetKalori)).getText().toString();
        // The budget for 70 kg toward 65 kg must exceed 1500 kcal. Its exact text is compared with
        // the home screen below.
        assertTrue(Double.parseDouble(budget) > 1500);

        // Declining any offer leaves the database unchanged, so only the saved profile shapes the
        // home screen.
        Intent home = launch(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(DiaryMainNewActivity.class.getName(), home.getComponent().getClassName());
        DiaryMainNewActivity diary = Robolectric.buildActivity(DiaryMainNewActivity.class, home).setup().get();
        // Waits the full settle time so the home screen's loads finish.
        settle(() -> false);
        assertEquals(budget, ((TextView) diary.findViewById(R.id.tvBudgetKalori)).getText().toString());
        assertEquals(View.VISIBLE, diary.findViewById(R.id.ll_sudah_ada_data).getVisibility());
        assertEquals("Halo, Guest", ((TextView) diary.findViewById(R.id.tv_user_main)).getText().toString());
        // the start made the device id and push token and copied the published Remote Config values
        SharedPreferences prefs = app.getSharedPreferences(MainActivity.PREFS_NAME, 0);
        assertNotNull(prefs.getString("PREF_UNIQUE_ID", null));
        assertFalse(prefs.getString(MainActivity.PREF_TOKEN_FCM, "").isEmpty());
        assertEquals("tipe1", prefs.getString(MainActivity.PREFS_KEY_REMOTE_PRICE, ""));
    }

    @Test
    public void acceptedFoodUpdateOfferPutsTheServersNewRowsIntoTheDatabase() throws Exception {
        // Accepting the offer still leads home, and the new rows arrive after that.
        assertEquals(DiaryMainNewActivity.class.getName(), launch(AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        assertTrue(offered);
        // Waits for the activity row to appear before counting, because the rows are written after
        // the home screen starts.
        settle(() -> count("select count(*) from kegiatan_mstr where kegiatan_nama = 'Senam Aerobik Ringan'") > 0);
        // Each of the two new food rows is present exactly once.
        assertEquals(2, count("select count(*) from makanan_mstr where makanan_id in (100001, 100002)"));
        assertEquals(1, count("select count(*) from kegiatan_mstr where kegiatan_nama = 'Senam Aerobik Ringan'"));

        // the next start finds the database up to date: no offer, straight home
        assertEquals(DiaryMainNewActivity.class.getName(), launch(AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        assertFalse(offered);
    }

    /**
     * Runs a single count query and returns -1 if the cursor has no row. It opens a new helper on
     * each call.
     */
    private int count(String sql) {
        SQLiteDatabase db = new DataBaseHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void withTheLockTurnedOnTheFingerprintPromptComesFirst() throws Exception {
        // The shadows report fingerprint hardware, one enrolled print and biometric authentication
        // available, so the app can offer the lock.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        ((Switch) sync.findViewById(R.id.switchFingerprint)).setChecked(true);
        // Drains the intent the switch started, so it is not taken for one from MainActivity
        // later.
        shadowOf(sync).getNextStartedActivity(); // its permission request

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        settle(() -> false);
        // The prompt shows as the androidx biometric fragment, and while it waits the start
        // neither moves on nor shows the offer.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(offer());
    }

    @Test
    public void aLinkExtraOpensWebviewActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("link", "http://127.0.0.1:8765/promo")).setup().get();
        // The link extra is handled within setup, with no settle: WebviewActivity starts and
        // MainActivity finishes.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(main.isFinishing());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        // The WebView loads the link unchanged.
        assertEquals("http://127.0.0.1:8765/promo", shadowOf((WebView) page.findViewById(R.id.wbMessage)).getLastLoadedUrl());
    }
}
