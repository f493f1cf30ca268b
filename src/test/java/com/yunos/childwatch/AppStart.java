package com.yunos.childwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.yunos.childwatch.view.activity.impl.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: runs the launcher SplashActivity in Robolectric (the app's host) and follows the
 * app's own navigation, printing each activity that opens and writing a PNG of its window under
 * target/ (or -Dapp.start.dir). Arguments name views (by id) to tap, in order, once the app waits
 * on a screen, e.g. immediat_login.
 */
public class AppStart {

    public static void main(String[] args) {
        // the app runs in Robolectric's own class loader: hand it the taps as a property
        System.setProperty("app.start.taps", String.join(",", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(App.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {

        private final File dir = new File(System.getProperty("app.start.dir", "target"));
        private final String[] taps = System.getProperty("app.start.taps", "").isEmpty() ? new String[0]
                : System.getProperty("app.start.taps").split(",");
        private int shown = 0;

        @Test
        public void run() throws Exception {
            dir.mkdirs();
            Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
            int tap = 0;
            while (true) {
                Intent next = waitForNext();
                if (next == null && tap < taps.length) {
                    int id = screen.getResources().getIdentifier(taps[tap++], "id", screen.getPackageName());
                    System.out.println("tap " + taps[tap - 1]);
                    screen.findViewById(id).performClick();
                    next = waitForNext();
                }
                if (next == null || next.getComponent() == null) {
                    System.out.println(next == null ? "waiting on " + screen.getClass().getName()
                            : "leaves the app: " + next);
                    return;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                        next.getComponent().getClassName());
                screen = show(Robolectric.buildActivity(type, next).setup().get());
            }
        }

        /** Lets the app run (its timers, and up to 10 s for the cloud) until it opens a screen. */
        private Intent waitForNext() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(100);
            }
            return null;
        }

        private Activity show(Activity activity) throws IOException {
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File(dir, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("opened " + activity.getClass().getName() + " -> " + png);
            return activity;
        }
    }
}
