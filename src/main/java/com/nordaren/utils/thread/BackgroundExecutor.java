/*
 * Runs tasks on one shared cached pool, which reuses idle threads and starts new ones when all are
 * busy.
 */
package com.nordaren.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
