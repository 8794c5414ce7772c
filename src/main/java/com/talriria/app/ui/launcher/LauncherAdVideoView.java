/*
 * Plays a muted video from a URL inside a TextureView, optionally at a fixed size. Playback
 * follows the texture's lifecycle. When the texture becomes available, a Surface is wrapped around
 * it and preparePlayer builds a fresh MediaPlayer. The URL is then set and prepared
 * asynchronously, and onPrepared starts playback, first resizing the view to screen width when a
 * negative size was requested. When the texture is destroyed, the Surface and player are released,
 * and the constructor also starts or prepares a player if the texture is already available.
 */
package com.talriria.app.ui.launcher;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.applovin.sdk.R;

public class LauncherAdVideoView extends FrameLayout
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {

    public String TAG = LauncherAdVideoView.class.getSimpleName();
    public ImageView coverImage;
    public TextureView textureView;

    public MediaPlayer mediaPlayer;

    public Surface surface;

    public String videoUrl;

    /**
     * Requested size in pixels. Both must be positive for the constructor to apply them, while a
     * negative value in either makes onPrepared fit the video to the screen width. Zero leaves the
     * layout's own size and skips resizing.
     */
    public int viewWidth;
    public int viewHeight;

    public LauncherAdVideoView(@NonNull Context context, String videoUrl, int width, int height) {
        super(context);
        this.videoUrl = videoUrl;
        this.viewWidth = width;
        this.viewHeight = height;
        inflate(getContext(), 2131427464, this);
        textureView = findViewById(R.id.texture_view);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // Only a fully positive pair overrides the layout's size, but centring is applied either
        // way.
        if (this.viewHeight > 0 && viewWidth > 0){
            lp.width = this.viewWidth;
            lp.height = this.viewHeight;
        }
        lp.gravity = Gravity.CENTER;
        textureView.setLayoutParams(lp);
        coverImage = findViewById(2131231237);
        textureView.setSurfaceTextureListener(this);
        coverImage.setVisibility(View.GONE);
        //如果播放器小时也即onSurfaceTextureDestroyed方法中没有释放mediaPlayer，在此将恢复播放
        if (textureView.isAvailable()) {
            if (mediaPlayer != null){
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException ignored) {
                    //忽略播放失败的异常
                }
            } else {
                // This is the same setup as onSurfaceTextureAvailable, and playback begins only in
                // onPrepared once prepareAsync completes.
                preparePlayer();
                if (videoUrl != null){
                    try {
                        mediaPlayer.setDataSource(videoUrl);
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if ((this.viewHeight < 0 || this.viewWidth < 0) && mp.getVideoWidth() > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            lp.width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the video's aspect ratio at full screen width, multiplying before dividing to
            // limit integer rounding. For example, a 1920x1080 video on a 1080 px wide screen
            // gives 1080 * 1080 / 1920 = 607.
            lp.height = mediaPlayer.getVideoHeight() * lp.width / mediaPlayer.getVideoWidth();
            lp.gravity = Gravity.CENTER;
            textureView.setLayoutParams(lp);
        }
        mp.start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each available texture gets a new Surface and a new player, and
        // onSurfaceTextureDestroyed releases the previous ones.
        this.surface = new Surface(surface);
        preparePlayer();
        // Without a URL the player is created but never prepared, so onPrepared never fires and
        // nothing plays.
        if (videoUrl != null) {
            try {
                mediaPlayer.setDataSource(videoUrl);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releases the Surface and player so that a later onSurfaceTextureAvailable starts from
        // scratch.
        releaseMediaPlayer();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void preparePlayer() {
        // Assigns a new player to the field on each call. This view is its OnPreparedListener, so
        // finishing preparation leads to onPrepared.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            // Zero on both channels mutes the ad.
            mediaPlayer.setVolume(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Surface is released before the player. mediaPlayer is set to null only if release
     * succeeds.
     */
    public void releaseMediaPlayer() {
        if (surface != null) {
            surface.release();
        }
        if (mediaPlayer != null) {
            try {
                // stop has its own try so that a player which throws here, for example one never
                // prepared, still reaches release.
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
