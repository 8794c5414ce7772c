/*
 * Creates one cached thread pool on the first request and returns that same pool after that.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for start-up work.
 */
public final class AppContextHolder {

    private static ExecutorService executor;

    private AppContextHolder() {}

    /**
     * Synchronized so that concurrent first calls cannot each create a pool.
     */
    public static synchronized Executor executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
