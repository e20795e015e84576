/*
 * Boots the real launcher activity under Robolectric against a local backend and dumps what the
 * first screen shows, as printed text and a PNG. main runs the nested Run test class through
 * JUnitCore, prints each failure's trace and exits with 0 or 1. Run starts the backend and points
 * ApiPaths at it, then builds the launcher activity by class name. It lets the main looper run for
 * a while before capturing the window and any dialog still showing. The backend is stopped in a
 * finally block, so a failing step still releases it.
 */
package com.dalneno.foregroundpaper.mainbundle.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Starts the app the way its host does, on the JVM under Robolectric. */
public class AppStart {

    public static void main(String[] args) {
        // Run is executed as an ordinary JUnit class, so its @RunWith runner still sets up
        // Robolectric.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes View.draw paint real pixels into the bitmap, so the screenshot is
     * not blank.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            // Port 0 is passed to LocalBackend.start, and the actual address is read back through
            // getBaseUrl.
            LocalBackend backend = LocalBackend.start(0);
            try {
                ApiPaths.setBaseUrl(backend.getBaseUrl());
                // The activity class comes from the launcher intent's component name, which must
                // name an Activity subclass or asSubclass throws.
                Intent launcher = MainScreen.launcherIntent();
                String name = launcher.getComponent().getClassName();
                System.out.println("Launcher: " + name + " (server " + backend.getBaseUrl() + ")");
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
                // 40 rounds of MainScreen.idle(100) plus a 50 ms sleep give about 2 seconds of
                // wall time for startup requests to come back.
                for (int i = 0; i < 40; i++) {
                    MainScreen.idle(100);
                    Thread.sleep(50);
                }
                show("Screen", activity.getWindow().getDecorView(), "target/app-start.png");
                // Only the latest dialog is checked, and it is captured only while it is still
                // showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    show("Dialog", dialog.getWindow().getDecorView(), "target/app-start-dialog.png");
                }
            } finally {
                backend.stop();
            }
        }

        /**
         * The path is relative to the working directory, so the target folder must already exist
         * or FileOutputStream throws. A window of zero width or height makes Bitmap.createBitmap
         * throw.
         */
        private static void show(String title, View window, String path) throws IOException {
            System.out.println("== " + title + " ==");
            printTexts(window);
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + path + " (" + window.getWidth() + "x" + window.getHeight() + ")");
        }

        private static void printTexts(View view) {
            // Skips views that are not shown or have no on-screen area, together with their
            // children.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
