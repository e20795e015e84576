/*
 * Drives the app in Robolectric tests the way a user would: it launches the main screen from the
 * launcher intent, taps dialogs and views, answers pick requests, fakes permission, network and
 * storage state, and waits with BackendRule.await for results from the local backend. Every screen
 * built through launch or track goes into one static list, so closeAll must run after each test to
 * take those screens down and empty the list; screens built with next or show are not listed.
 * reset clears the state that would otherwise carry over between tests.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.custom.imagepicker.ImagePicker;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;
import localbackend.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app as its launcher does (the manifest's launcher intent) and drives it. */
public final class MainScreen {
    /**
     * Shared by every test in the process, which is why closeAll empties it.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private MainScreen() {
    }

    public static void reset(LocalBackend backend) throws ReflectiveOperationException {
        // commit rather than apply, so the cleared preferences are written before the app reads
        // them.
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
        // FileProvider keeps its path settings in a private static cache; clearing it makes the
        // next use read them afresh.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Points every API call at this test's local backend.
        ApiPaths.setBaseUrl(backend.getBaseUrl());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void permissions(boolean usageAccess, boolean overlay) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is an app op, so it is set per uid and package; denying it uses
        // MODE_IGNORED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    static ActivityController<FPMainActivity> launch(Intent intent) {
        // setup takes the activity through create, start and resume.
        return track(Robolectric.buildActivity(FPMainActivity.class, intent).setup());
    }

    /** Closes the screen at the end of the test, so its listeners leave the event bus. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        launched.add(controller);
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
            // Each controller is taken to be resumed, as launch leaves it.
            controller.pause().stop().destroy();
        }
        launched.clear();
    }

    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static ActivityController<FPMainActivity> start() {
        permissions(true, true);
        ActivityController<FPMainActivity> main = launch(launcherIntent());
        // Accepts the dialog the launch shows first, with both permissions granted beforehand.
        tap(AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** Starts the app and opens the tab of the given bottom bar button. */
    public static FPMainActivity startOn(int tab) {
        FPMainActivity main = start().get();
        // tab is the view id of a bottom bar button, such as R.id.fp_tv_v8_mine.
        main.findViewById(tab).performClick();
        return main;
    }

    public static void tapMineRow(FPMainActivity main, int row) {
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
        main.findViewById(row).performClick();
    }

    /** Opens the given page of the wallpaper tab. */
    static View wallpaperPage(FPMainActivity main, int page) {
        main.findViewById(R.id.fp_tv_v8_wallpaper).performClick();
        ViewPager pages = main.findViewById(R.id.vp_wallpaper);
        pages.setCurrentItem(page);
        // Ten milliseconds of main looper time let the selected page's fragment create its view
        // before it is read.
        idle(10);
        return ((MainPageAdapter) pages.getAdapter()).getItem(page).getView();
    }

    public static void tap(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work the click posted, so its effects show before the next step.
        idle(10);
    }

    public static void tapInDialog(int id) {
        // Unlike tap, this does not advance the looper, so work posted by the click waits for idle
        // or an await.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    public static void idle(long ms) {
        // Moves the main looper's clock forward by ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void awaitToast(String text) throws Exception {
        // Polls through BackendRule.await until the latest toast has this text.
        BackendRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static File copyOf(String name, String as) throws IOException {
        File target = new File(app().getCacheDir(), as);
        // Paths are relative to the test's working directory, and an existing copy is replaced, so
        // a repeated call overwrites it.
        Files.copy(new File("stubs/backend/files", name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Answers the screen's pick request with a copy of a backend file. */
    public static void answerPick(Activity screen, String name, String as) throws IOException {
        // Takes the request the screen started for a result and feeds it back as RESULT_OK with a
        // file Uri, as the picking app would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(copyOf(name, as))));
    }

    /** Picks a copy of a backend file in the image picker the app just opened. */
    public static void pickInPicker(String name, String as) throws IOException {
        // The picker is itself built from the next started intent and then answered, so it must be
        // the next screen started.
        answerPick(next(ImagePicker.class), name, as);
    }

    /** Taps the first link in a text. */
    public static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // The text must be Spanned with at least one ClickableSpan, or this throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    public static String text(Activity screen, int id) {
        // Searches from the decor view, so any view in the window is found.
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void awaitText(Activity screen, int id, String text) throws Exception {
        awaitText(screen.getWindow().getDecorView(), id, text);
    }

    public static void awaitText(View root, int id, String text) throws Exception {
        BackendRule.await(() -> text.equals(text(root, id)));
    }

    public static void awaitVisible(View view) throws Exception {
        BackendRule.await(() -> view.getVisibility() == View.VISIBLE);
    }

    public static void awaitRows(RecyclerView list, int count) throws Exception {
        BackendRule.await(() -> list.getAdapter().getItemCount() == count);
    }

    public static Intent nextStarted() {
        // Each call takes an intent off the app's started queue, so each intent can be read once.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The text the share chooser just started sends. */
    public static String sharedText() {
        // A chooser wraps the real share intent in EXTRA_INTENT, so the text is read from the
        // inner intent.
        return nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The next screen started, which must be the given one. */
    public static Intent opened(Class<?> screen) {
        return opens(screen, nextStarted());
    }

    public static Intent openedVideo() {
        return opened(AppVideoDetailVerticalActivityForForeground.class);
    }

    /** Builds the next screen started, which must be the given one. */
    public static <T extends Activity> T next(Class<T> screen) {
        return show(screen, opened(screen));
    }

    public static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // The screen is set up but not tracked, so closeAll does not destroy it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent opens(Class<?> screen, Intent intent) {
        // Fails the test when the started screen is of another class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View row(RecyclerView list, int position) throws Exception {
        // A RecyclerView only binds rows it has laid out, so each try scrolls to the row and lays
        // the list out at 1080 by 1920 until the row has a holder.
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
                // The first fragment of the type that has a view is used; one without a view is
                // skipped.
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) shows the spinner without calling the refresh listener, so the
        // private listener is read and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void network(int type) {
        // type is a ConnectivityManager.TYPE_ value; the network reports as connected and
        // available.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    public static void offline() {
        // With no active network, the app sees the device as offline.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A text of the dialog on show, or "" while none shows it. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog was shown, it was dismissed, it lacks the view, or the view is
        // not a TextView.
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
