/*
 * Marks the player prepared once MediaPlayer finishes asynchronous preparation and tries to start
 * playback, which proceeds only if the other VideoPlayer conditions already hold.
 */
package app.ui.common;

import android.media.MediaPlayer;

import java.util.concurrent.TimeUnit;

import ad.core.TaskCallbackHandler;
import app.loader.CallbackAdapter;
import androidx.constraintlayout.core.state.u58f_2;

/**
 * 播放准备监听
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayer player;

    public PreparedListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VideoPlayer player = this.player;
        player.prepared = true;

        player.tryPlay();

        // The resulting handle is kept in player.disposable so that VideoPlayer.release can
        // dispose it.
        player.disposable = u1ad.u781_2.ހ(200L, TimeUnit.MILLISECONDS).ԭ(new CallbackAdapter(player, 6)).ބ(u550.u37f_2.Ϳ()).އ(new TaskCallbackHandler(player, 5),
                u58f_2.ފ, u196.u37f_2.ԩ, u196.u37f_2.Ԫ);
        System.currentTimeMillis();
    }

}
