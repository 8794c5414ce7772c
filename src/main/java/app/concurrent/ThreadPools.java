package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for image callbacks and other short work.
 */
public class ThreadPools {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
