/*
 * Ties the player's lifecycle to its TextureView: a new surface texture creates the Surface and
 * MediaPlayer, and its destruction releases both.
 */
package app.ui.common;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 视频渲染面板监听
 */
public class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

    public final VideoPlayer player;

    public VideoSurfaceListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        VideoPlayer player = this.player;
        int index = player.index;
        // Only the first available texture builds a player. surfaceReady is set after initPlayer
        // returns, while preparation is still running asynchronously.
        if (player.surface == null) {
            player.surface = new Surface(surface);
            this.player.initPlayer();
            player.surfaceReady = true;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    /**
     * Surface销毁
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        VideoPlayer player = this.player;
        int index = player.index;
        player.surfaceReady = false;
        Surface oldSurface = player.surface;
        player.surface = null;
        // The player is released before the old Surface so the MediaPlayer no longer targets it
        // when it is freed.
        player.release();
        if (oldSurface != null) {
            oldSurface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
