package background;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds RxJava's I/O scheduler.
 */
public final class IoSchedulers {

    public static final Scheduler io = Schedulers.io();

    private IoSchedulers() {
    }
}
