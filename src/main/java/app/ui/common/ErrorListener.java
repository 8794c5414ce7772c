/*
 * On any playback error, tears down the player's MediaPlayer, builds a fresh one for the same
 * surface and URL, then tells the listener.
 */
package app.ui.common;

import android.media.MediaPlayer;

/**
 * 播放错误监听
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoPlayer player;

    public ErrorListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        player.release();
        player.initPlayer();

        final VideoPlayer.PlayerListener listener = this.player.listener;
        if (listener != null){
                listener.onVideoError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

}
