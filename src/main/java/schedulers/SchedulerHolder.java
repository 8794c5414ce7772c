/*
 * Exposes RxJava's IO scheduler as one constant, read once at class load.
 */
package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds RxJava's IO scheduler.
 */
public class SchedulerHolder {

    public static final Scheduler IO = Schedulers.io();
}
