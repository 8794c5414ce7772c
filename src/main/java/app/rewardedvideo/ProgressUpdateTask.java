/*
 * Runnable that shows the ބ progress bar of the ad's activity and sets its value to position
 * scaled to parts of 10000 of duration.
 */
package app.rewardedvideo;

public final class ProgressUpdateTask implements Runnable {
    public final com.fenreria.sdk.rewardedvideo.u37f_2 ad;

    public final long position;

    public final long duration;

    @Override
    public final void run() {
        com.fenreria.sdk.rewardedvideo.u37f_2 ad = this.ad;
        long position = this.position;
        long duration = this.duration;
        ad.Ϳ.ބ.setVisibility(0);
        // For example, position 500 with duration 2000 gives 2500, and a zero duration throws
        // ArithmeticException.
        ad.Ϳ.ބ.setProgress((int) (position * 10000 / duration));
    }

    public ProgressUpdateTask(com.fenreria.sdk.rewardedvideo.u37f_2 ad, long position, long duration) {
        this.ad = ad;
        this.position = position;
        this.duration = duration;
    }
}
