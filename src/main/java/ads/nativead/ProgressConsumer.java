/*
 * Handles each progress tick: reads position and duration from the view's player, saves the
 * position into the shared record, and moves the progress bar on a 0 to 10000 scale.
 */
package ads.nativead;

import android.media.MediaPlayer;

import io.reactivex.functions.Consumer;

public class ProgressConsumer implements Consumer<Long> {
    public final NativeVideoView.ProgressTimer timer;

    public ProgressConsumer(NativeVideoView.ProgressTimer timer) {
        this.timer = timer;
    }

    @Override
    public void accept(Long tick) {
        // The listener is cast to VideoViewRef, the type startPlayer installs; once reset has
        // cleared it, a tick does nothing.
        NativeVideoView.ProgressTimer.ProgressListener progressListener = this.timer.listener;
        if (progressListener != null) {
            // -1 marks a value that was not read; a completed player (7) or a read that throws
            // leaves it, and then nothing is updated.
            long duration = -1;
            long position = -1;
            if (((VideoViewRef) progressListener).videoView.playerState != 7) {
                try {
                    MediaPlayer mediaPlayer = ((VideoViewRef) this.timer.listener).videoView.mediaPlayer;
                    if (mediaPlayer != null) {
                        position = mediaPlayer.getCurrentPosition();
                    }
                } catch (Exception e) {
                }
            }
            if (((VideoViewRef) this.timer.listener).videoView.playerState != 7) {
                try {
                    MediaPlayer mediaPlayer = ((VideoViewRef) this.timer.listener).videoView.mediaPlayer;
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                    }
                } catch (Exception e) {
                }
            }
            if (position >= 0 && duration > 0) {
                // Example: position 15000 ms of a 60000 ms video gives 15000 * 10000 / 60000 =
                // 2500, a quarter of the bar's 10000 maximum; the product is computed in long.
                int progress = (int) ((position * 10000) / duration);
                ((VideoViewRef) this.timer.listener).videoView.state.timestamp = position;
                // Once the record is marked complete, the bar is left untouched.
                if (!((VideoViewRef) this.timer.listener).videoView.state.expired && ((VideoViewRef) this.timer.listener).videoView.playProgress != null) {
                    ((VideoViewRef) this.timer.listener).videoView.playProgress.setVisibility(0);
                    ((VideoViewRef) this.timer.listener).videoView.playProgress.setProgress(progress);
                }
            }
        }
    }
}
