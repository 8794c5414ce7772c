/*
 * Each emitted Long triggers a read of position and duration from the ProgressChecker's listener,
 * which are passed to onProgressUpdate; the emitted value itself is ignored.
 */
package com.talriria.app.advert.rewardedvideo;

import io.reactivex.functions.Consumer;

public class PlayProgressConsumer implements Consumer<Long> {
    public final SspVideoShowActivity.ProgressChecker playerActivity;

    public PlayProgressConsumer(SspVideoShowActivity.ProgressChecker playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void accept(Long debounceSecond) throws Exception {
        // The listener is read again on every emission, so it can be attached or cleared between
        // emissions; with none attached, the emission is dropped.
        if (null != this.playerActivity.listener) {
            long currentPosition;
            long videoDuration;
            currentPosition = this.playerActivity.listener.onGetProgress();
            videoDuration = this.playerActivity.listener.onGetDuration();
            // Only report while both position and duration are known
            if (currentPosition >= 0L && videoDuration > 0L) {
                this.playerActivity.listener.onProgressUpdate(currentPosition, videoDuration);
            }
        }
    }
}
