package uf55;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the IO scheduler.
 */
public class u37f_2 {

    public static final Scheduler ԩ = Schedulers.io();
}
