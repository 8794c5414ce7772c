package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds RxJava's IO scheduler.
 */
public class WorkerSchedulers {

    public static final Scheduler IO = Schedulers.io();
}
