/*
 * Supplies one shared completion listener that VideoPlayer.initPlayer attaches to every
 * MediaPlayer it creates.
 */
package app.ui.common;

import android.media.MediaPlayer;

/**
 * 播放完成监听
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public static final CompletionListener instance = new CompletionListener();

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

    }

}
