package u550;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Hands out the main-thread scheduler.
 */
public class u37f_2 {

    public static Scheduler Ϳ() {
        return AndroidSchedulers.mainThread();
    }
}
