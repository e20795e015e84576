/*
 * Holds the Application set by init and tracks the currently resumed activity through lifecycle
 * callbacks. Any code can then fetch a context, resources or a main-thread Handler without passing
 * them around. init must run before any getter; until then they return null, and getResources
 * throws.
 */
package felinkad.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** The application context and the main thread, reachable from anywhere. */
public class AppContext {
    private static Application application;
    private static Activity currentActivity;
    /**
     * The Handler is bound to the main looper at class load, so posting through it from any thread
     * runs the work on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) { currentActivity = activity; }
            // The field is cleared only when the paused activity is the one recorded, so a late
            // pause of an older screen does not wipe a newer one that has already resumed.
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) currentActivity = null;
            }
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Returns the resumed activity for work that needs an activity context; between a pause and
     * the next resume it falls back to the application.
     */
    public static Context getCurrentContext() {
        return currentActivity != null ? currentActivity : application;
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Handler getMainHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before this method returns;
        // from other threads it is queued instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
