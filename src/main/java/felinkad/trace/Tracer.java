package felinkad.trace;

import android.os.SystemClock;
import android.util.Log;

/** Marks in the log where a piece of slow work starts, with the time since boot. */
public class Tracer {

    public static void begin(String name) {
        Log.d("Tracer", "begin " + name + " at " + SystemClock.elapsedRealtime() + " ms");
    }
}
