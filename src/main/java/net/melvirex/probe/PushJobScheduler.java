/*
 * Creates one scheduler per process on first use, keeping that call's context and a single-thread
 * scheduled executor, so its jobs never run at the same time.
 */
package net.melvirex.probe;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The push client's single background thread for its jobs, one for the process.
 */
public class PushJobScheduler {

    private static PushJobScheduler instance;

    public final Context context;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private PushJobScheduler(Context context) {
        this.context = context;
    }

    /**
     * The context passed on later calls is ignored; only the first caller's is kept.
     */
    public static synchronized PushJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new PushJobScheduler(context);
        }
        return instance;
    }
}
