/*
 * Logs "start" and "end" events with the attached activity's simple class name under one fixed
 * event id. attach must come before onResume and onStop, because after release they would
 * dereference null.
 */
package felinkad.lifecycle;

import android.app.Activity;

import com.dalneno.corelib.analytics.EventReporter;

/** Reports a screen's visits to the analytics log. */
public class PageLifecycleHelper {
    private static final int EVENT_PAGE = 82000000;
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        EventReporter.onEvent(activity, EVENT_PAGE, "start " + activity.getClass().getSimpleName());
    }

    public void onStop() {
        EventReporter.onEvent(activity, EVENT_PAGE, "end " + activity.getClass().getSimpleName());
    }

    public void release() {
        activity = null;
    }
}
