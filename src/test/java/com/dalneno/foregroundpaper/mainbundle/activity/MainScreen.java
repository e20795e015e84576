package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.net.ApiPaths;

import localbackend.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** Starts the app as its launcher does (the manifest's launcher intent) and drives it. */
public final class MainScreen {
    private MainScreen() {
    }

    public static void reset(LocalBackend backend) {
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiPaths.setBaseUrl(backend.getBaseUrl());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void permissions(boolean usageAccess, boolean overlay) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    private static final java.util.List<ActivityController<FPMainActivity>> launched = new java.util.ArrayList<>();

    static ActivityController<FPMainActivity> launch(Intent intent) {
        ActivityController<FPMainActivity> controller = Robolectric.buildActivity(FPMainActivity.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<FPMainActivity> controller : launched) {
            controller.pause().stop().destroy();
        }
        launched.clear();
    }

    static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static ActivityController<FPMainActivity> start() {
        permissions(true, true);
        ActivityController<FPMainActivity> main = launch(launcherIntent());
        tap(AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    static void tap(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(10);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static java.io.File copyOf(String name, String as) throws java.io.IOException {
        java.io.File target = new java.io.File(app().getCacheDir(), as);
        java.nio.file.Files.copy(new java.io.File("stubs/backend/files", name).toPath(), target.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
