package common.core.module.ui.adapter.ad;

import android.media.MediaPlayer;

import com.talriria.app.ui.adapter.ad.AdVideoView;

import io.reactivex.functions.Consumer;

/**
 * On each tick, moves the view's progress bar to the player's position, on a 0..10000 scale.
 * The Long passed in is ignored.
 */
public class ProgressTickConsumer implements Consumer<Long> {
    public final AdVideoView.ProgressTimer timer;

    public ProgressTickConsumer(AdVideoView.ProgressTimer timer) {
        this.timer = timer;
    }

    @Override
    public void accept(Long tick) throws Exception {
        if (!(timer.listener instanceof PlayProgressListener)) {
            return;
        }
        AdVideoView view = ((PlayProgressListener) timer.listener).view;
        MediaPlayer player = view.mediaPlayer;
        if (player == null || view.playProgressBar == null || view.playState != 3) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (position >= 0 && duration > 0) {
            view.playProgressBar.setProgress((int) (position * 10000 / duration));
        }
    }
}
