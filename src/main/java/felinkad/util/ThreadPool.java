/*
 * Runs background tasks on one shared cached pool, which reuses an idle thread when there is one
 * and otherwise starts a new thread.
 */
package felinkad.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A pool for background work: a thread per waiting task, so a slow call never holds up another. */
public class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
