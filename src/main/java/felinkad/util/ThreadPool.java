package felinkad.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A small fixed pool for background work. */
public class ThreadPool {
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
