/*
 * Marks a concurrent group timed out and, if it is still unfinished with nothing chosen, selects
 * the best ready source.
 */
package ad.placement2;

public class TimeoutTask implements Runnable {

    public final AdGroupLoader loader;

    public TimeoutTask(AdGroupLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.timedOut = true;
        if (loader.currentLoader == null && !loader.finished) {
            loader.selectBestLoader();
        }
    }
}
