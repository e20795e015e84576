package com.dalneno.foregroundpaper.mainbundle.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.net.ApiPaths;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Starts the app the way its host does, on the JVM under Robolectric. */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            LocalBackend backend = LocalBackend.start(0);
            try {
                ApiPaths.setBaseUrl(backend.getBaseUrl());
                Application app = RuntimeEnvironment.getApplication();
                Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                System.out.println("Launcher: " + launcher.getComponent().getClassName() + " (server " + backend.getBaseUrl() + ")");
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
                settle();

                System.out.println("== Screen ==");
                View window = activity.getWindow().getDecorView();
                printTexts(window);
                save(window, "target/app-start.png");
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("== Dialog ==");
                    View dialogWindow = dialog.getWindow().getDecorView();
                    printTexts(dialogWindow);
                    save(dialogWindow, "target/app-start-dialog.png");
                }
            } finally {
                backend.stop();
            }
        }

        private static void settle() throws InterruptedException {
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        }

        private static void printTexts(View view) {
            Rect visible = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }

        private static void save(View view, String path) {
            if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode", "NATIVE")) || view.getWidth() == 0
                    || view.getHeight() == 0) {
                System.out.println("(no screenshot: this Robolectric does not render here)");
                return;
            }
            try (OutputStream out = new FileOutputStream(new File(path))) {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("Screenshot: " + path + " (" + view.getWidth() + "x" + view.getHeight() + ")");
            } catch (Throwable e) {
                System.out.println("(no screenshot: " + e + ")");
            }
        }
    }
}
