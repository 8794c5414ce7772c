/*
 * Turns MediaPlayer info events into VideoPlayer state and listener callbacks: the first rendered
 * frame marks the player as playing, and buffering start and end map to pause and resume
 * notifications.
 */
package app.ui.common;

import android.media.MediaPlayer;

/**
 * 播放信息监听
 */
public final class InfoListener implements MediaPlayer.OnInfoListener {

    public final VideoPlayer player;

    public InfoListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        VideoPlayer player = this.player;
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Once this is set, later tryPlay calls, such as from resume, send onVideoPlaying
            // themselves.
            player.playing = true;
            // Only the first render start records the time; initPlayer does not reset
            // playStartTime, so a player rebuilt after an error keeps the earlier value.
            if (player.playStartTime == 0) {
                player.playStartTime = System.currentTimeMillis();
            }
            final VideoPlayer.PlayerListener listener = this.player.listener;
            if (listener != null){
                listener.onVideoPlaying();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            final VideoPlayer.PlayerListener listener = this.player.listener;
            if (listener != null){
                listener.onVideoBufferingPause();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            final VideoPlayer.PlayerListener listener = this.player.listener;
            if (listener != null){
                listener.onVideoBufferingPlaying();
            }
        }
        return false;
    }


}
