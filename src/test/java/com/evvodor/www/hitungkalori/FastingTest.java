package com.evvodor.www.hitungkalori;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FastingTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; server == null; i++) {
            try { server = BackendServer.start(8765, Paths.get("stubs/server/seed.json")); }
            catch (java.net.BindException e) { if (i > 600) throw e; Thread.sleep(200); }
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
    }

    @Test
    public void diary() throws Exception {
        Makanan p = new Makanan();
        p.pribadi_jenis_kelamin = "Pria"; p.pribadi_berat = "70"; p.pribadi_tinggi = "170";
        p.pribadi_usia = "30"; p.pribadi_level_aktivitas = "1.2"; p.pribadi_kebutuhan_kalori = "2000";
        new MakananRepo(RuntimeEnvironment.getApplication()).insertPribadi(p);
        // Android starts the manifest's providers with the app; Robolectric needs telling
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        DiaryMainNewActivity home = Robolectric.buildActivity(DiaryMainNewActivity.class).setup().get();
        settle();
        home.findViewById(R.id.tvLihatSemuaDiary).performClick();
        settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("NEXT " + next);
        PuasaDiaryActivity a = Robolectric.buildActivity(PuasaDiaryActivity.class, next).setup().get();
        settle();
        a.findViewById(R.id.btnSahur).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        CariMakananDiaryActivity c = Robolectric.buildActivity(CariMakananDiaryActivity.class, next).setup().get();
        settle();
        ListView list = c.findViewById(R.id.list);
        int pos = 0;
        while (!"Alpukat".equals(((HashMap<?, ?>) list.getAdapter().getItem(pos)).get("nama"))) pos++;
        shadowOf(list).performItemClick(pos);
        AlertDialog qty = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) qty.findViewById(R.id.etQty)).setText("2");
        qty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next = shadowOf(c).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        a = Robolectric.buildActivity(PuasaDiaryActivity.class, next).setup().get();
        settle();
        ListView sahur = a.findViewById(R.id.listSahur);
        System.out.println("SAHUR " + sahur.getAdapter().getCount() + " " + ((TextView) a.findViewById(R.id.txtTotalMakanan)).getText());
        View row = sahur.getAdapter().getView(0, null, sahur);
        System.out.println("ROW " + ((TextView) row.findViewById(R.id.txtDetailDiary)).getText() + " " + ((TextView) row.findViewById(R.id.txtKaloriDiary)).getText());
        row.findViewById(R.id.btnDeleteDetailDiary).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next = shadowOf(a).getNextStartedActivity();
        System.out.println("DEL " + next + " " + next.getExtras() + " " + ShadowAlertDialog.getLatestAlertDialog() + new MakananRepo(a).getDiaryList(next.getStringExtra("datenya")));
        a = Robolectric.buildActivity(PuasaDiaryActivity.class, next).setup().get();
        settle();
        System.out.println("SAHUR2 " + ((ListView) a.findViewById(R.id.listSahur)).getAdapter().getCount());
    }

    @Test
    public void timer() throws Exception {
        PuasaActivity a = Robolectric.buildActivity(PuasaActivity.class).setup().get();
        settle();
    }
}
