/*
 * Eagerly created singleton holding one single-thread executor; tasks given to runInSingleThread
 * queue behind each other on that thread.
 */
package com.pax.poslink.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK; runInSingleThread tasks run one at a time, in order.
 */
public class POSLinkThreadPool {
    private static final POSLinkThreadPool INSTANCE = new POSLinkThreadPool();
    private final ExecutorService singleThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "POSLink single thread");
        // A daemon thread, so queued SDK work never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static POSLinkThreadPool getInstance() {
        return INSTANCE;
    }

    public void runInSingleThread(Runnable runnable) {
        singleThread.execute(runnable);
    }
}
