/*
 * Runnable that delivers a position and duration pair by type. Type 0 shows and updates the ޅ
 * progress bar of the holder's activity, and any other type forwards both values unchanged to a
 * GraphRequest progress callback.
 */
package app.rewardedvideo;

import com.facebook.GraphRequest;

public final class ProgressDispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final long position;
    public final long duration;

    public ProgressDispatchRunnable(Object target, long position, long duration, int type) {
        this.type = type;
        this.target = target;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                com.fenreria.sdk.rewardedvideo.u52c_2 rewardVideoHolder = (com.fenreria.sdk.rewardedvideo.u52c_2) this.target;
                long position = this.position;
                long duration = this.duration;
                rewardVideoHolder.Ϳ.ޅ.setVisibility(0);
                // Scales position to parts of 10000: position 3000 of duration 12000 gives 2500. A
                // duration of 0 throws ArithmeticException, and the long product does not overflow
                // for realistic millisecond values.
                rewardVideoHolder.Ϳ.ޅ.setProgress((int) (position * 10000 / duration));
                return;
            default:
                ((GraphRequest.OnProgressCallback) ((GraphRequest.u528_2) this.target)).onProgress(this.position, this.duration);
                return;
        }
    }
}
