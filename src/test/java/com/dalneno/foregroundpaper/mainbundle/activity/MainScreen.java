package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.net.ApiPaths;

import localbackend.BackendRule;
import localbackend.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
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

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void permissions(boolean usageAccess, boolean overlay) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    private static final java.util.List<ActivityController<?>> launched = new java.util.ArrayList<>();

    static ActivityController<FPMainActivity> launch(Intent intent) {
        return track(Robolectric.buildActivity(FPMainActivity.class, intent).setup());
    }

    /** Closes the screen at the end of the test, so its listeners leave the event bus. */
    public static <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
        launched.add(controller);
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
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

    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    public static java.io.File copyOf(String name, String as) throws java.io.IOException {
        java.io.File target = new java.io.File(app().getCacheDir(), as);
        java.nio.file.Files.copy(new java.io.File("stubs/backend/files", name).toPath(), target.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    public static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next screen started, which must be the given one. */
    public static Intent opened(Class<?> screen) {
        return opens(screen, nextStarted());
    }

    /** Builds the next screen started, which must be the given one. */
    public static <T extends android.app.Activity> T next(Class<T> screen) {
        return show(screen, opened(screen));
    }

    public static <T extends android.app.Activity> T show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View row(RecyclerView list, int position) throws Exception {
        BackendRule.await(() -> {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A text of the dialog on show, or "" while none shows it. */
    public static String dialogText(int id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
