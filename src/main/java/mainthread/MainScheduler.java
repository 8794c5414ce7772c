/*
 * Three names for one value: each getter returns RxAndroid's scheduler, which runs work on the
 * Android main thread.
 */
package mainthread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Holds the Android main thread scheduler of RxAndroid.
 */
public class MainScheduler {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getInstance() {
        return AndroidSchedulers.mainThread();
    }
}
