package com.prilelin.manlyphotoeditor.filterstore.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background executor: a single worker thread, so tasks run in the order given.
 */
public class AppExecutors {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AppExecutors background");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
