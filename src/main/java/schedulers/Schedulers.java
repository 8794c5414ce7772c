/*
 * Caches RxJava's schedulers in static fields when the class loads, and io() hands back the stored
 * field.
 */
package schedulers;

import io.reactivex.Scheduler;

/**
 * Holds RxJava's IO and computation schedulers.
 */
public class Schedulers {

    public static final Scheduler IO = io.reactivex.schedulers.Schedulers.io();
    public static final Scheduler COMPUTATION = io.reactivex.schedulers.Schedulers.computation();

    /**
     * Returns the same instance as IO, not a fresh lookup.
     */
    public static Scheduler io() {
        return IO;
    }
}
