/*
 * Copies each buffering percentage that MediaPlayer reports into the shared VideoPlayer's
 * bufferPercent field, overwriting the previous value.
 */
package app.ui.common;

import android.media.MediaPlayer;

/**
 * 播放缓冲监听
 */
public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public final VideoPlayer player;

    public BufferingListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        player.bufferPercent = percent;
    }

}
