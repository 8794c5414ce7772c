/*
 * Exposes RxJava's IO scheduler under two names, each read once from Schedulers.io() when the
 * class loads.
 */
package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds RxJava's IO scheduler.
 */
public class IoScheduler {

    public static final Scheduler IO = Schedulers.io();
    public static final Scheduler INSTANCE = Schedulers.io();
}
