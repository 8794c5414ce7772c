package mainthread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Holds the Android main thread scheduler of RxAndroid.
 */
public class MainScheduler2 {

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
