package com.evvodor.www.hitungkalori;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

/**
 * The README's start command (not part of the plain test run): starts the backend replacement,
 * launches the manifest's launcher activity as the home screen would, follows the app to the
 * screen it arrives at, prints that screen's name and visible text, and saves a PNG of it under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartAppRunner {

    @Test
    public void startApp() throws Exception {
        HttpServer server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
        try {
            // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            for (int step = 0; step < 20; step++) {
                settle();
                AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                if (offer != null && offer.isShowing() && offer.getButton(AlertDialog.BUTTON_POSITIVE) != null) { // the update offer: "Ya"
                    System.out.println("Dialog: " + shadowOf(offer).getMessage() + " -> " + offer.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                    offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    settle();
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                System.out.println("-> " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            settle();
            System.out.println("Screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printText(root, "");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            server.stop(0);
        }
    }

    /** Lets the main looper run what the app posted (its clock kept with real time), and the server answer, for about two seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void printText(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printText(group.getChildAt(i), indent);
        }
    }
}
