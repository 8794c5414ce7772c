/*
 * Plays an ad's GIF asset as a muted, looping MediaPlayer stream drawn on a TextureView. A
 * progress bar shows while the file downloads or buffers. When the texture surface becomes
 * available, the player is built and the GIF is loaded from the file cache or through
 * GifDownloader, whose callback plays the downloaded file. Preparation is asynchronous, and
 * onPrepared sizes the texture to the media's aspect ratio before starting. Destroying the surface
 * releases the player and the Surface and detaches the download callback.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.sdk.R;
import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;

import java.io.File;

import core.sdk.common.cache.FileCache;
import core.sdk.common.media.download.gif.GifDownloader;

public class AdGifView extends BaseListPlayView implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {
    public String TAG = AdGifView.class.getSimpleName();
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    public TextureView textureView;
    public AdAsset.Gif gifAsset;
    public String gifUrl;

    public boolean loading = false;
    /**
     * Checked by the download callback; when false, a finished download is not played.
     */
    public boolean playWhenReady = true;
    public Surface surface;
    public SspAdvertBean advertBean;

    public AdGifView(@NonNull Context context,SspAdvertBean bean, AdAsset.Gif gif) {
        super(context);
        advertBean = bean;
        gifAsset = gif;
        gifUrl = gif.getUrl();
        // Inflates the layout into this view, then hides the call-to-action and title views,
        // leaving only the texture and the progress bar.
        FrameLayout.inflate(getContext(), 2131427441, this);
        progressBar = findViewById(2131231576);
        textureView = findViewById(R.id.texture_view);

        View ctaButton = findViewById(2131232083);
        TextView titleView = (TextView)findViewById(2131232040);
        ctaButton.setVisibility(GONE);
        titleView.setVisibility(GONE);

        textureView.setSurfaceTextureListener(this);
        // Handles a texture that is already available at construction; otherwise
        // onSurfaceTextureAvailable does the setup.
        if (textureView.isAvailable()) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                }
            } else {
                initPlayer();
                loadGif();
            }
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int j) {
        // Wraps the texture in a Surface before initPlayer, which hands it to the player.
        surface = new Surface(surfaceTexture);
        initPlayer();
        loadGif();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int j) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself after the player
        // is torn down.
        releasePlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        progressBar.setVisibility(GONE);
        // Fits the texture to the media's aspect ratio. Example: 1920x1080 media (1.78) on a
        // 1080x1920 screen (0.5625) is wider, so the width is this view's width and the height is
        // width/1.78; a width of 1080 gives 607. Narrower media takes the full screen height and a
        // matching width.
        float videoProportion = (float) this.mediaPlayer.getVideoWidth() / (float) this.mediaPlayer.getVideoHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float screenProportion = (float) screenWidth / (float) screenHeight;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if (videoProportion > screenProportion) {
            lp.width = getWidth();
            lp.height = (int) ((float) lp.width / videoProportion);
        } else {
            lp.height = screenHeight;
            lp.width = (int) (videoProportion * (float) lp.height);
        }
        // Centres the resized texture in the frame.
        lp.gravity = Gravity.CENTER;
        textureView.setLayoutParams(lp);
        mediaPlayer.start();
    }

    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            // A failing setup step is printed and skips the steps after it.
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {

                    // Shows the progress bar while the player buffers and hides it when buffering
                    // ends. Returning false marks the event as not handled.
                    switch (what){
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            progressBar.setVisibility(VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            progressBar.setVisibility(GONE);
                            break;
                    }
                    return false;
                }
            });
            // Looping at zero volume makes the media behave like a silent GIF.
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0f,0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached file plays at once; otherwise the progress bar stays up until gifCallback reports
     * the download.
     */
    public final void loadGif() {
        if (gifUrl == null){
            return;
        }
        loading = false;
        File gifFile = FileCache.get(MyApplication.getInstance()).getFile(gifUrl);
        if (gifFile != null) {
            playFile(Uri.fromFile(gifFile).toString());
        } else {
            progressBar.setVisibility(VISIBLE);
            GifDownloader.getInstance().download(getContext(), advertBean,gifCallback);
        }
    }

    /**
     * After setDataSource, prepareAsync leads to onPrepared, which starts playback. Failures are
     * printed and leave the progress bar hidden.
     */
    public final void playFile(String filePath) {
        progressBar.setVisibility(GONE);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stop is guarded because it can throw when the player is in the wrong state, but release
     * always runs. Both the player and the Surface are nulled, so a later surface callback builds
     * new ones.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null){
            surface.release();
            surface = null;
        }
        loading = false;
        // Detaches gifCallback from the downloader for this ad.
        GifDownloader.getInstance().removeCallback(advertBean, gifCallback);
    }

    public GifDownloader.Callback gifCallback = new GifDownloader.Callback() {
        @Override
        public void onSuccess(String url, String filePath) {
            if (playWhenReady) {
                File file = new File(filePath);
                playFile(Uri.fromFile(file).toString());
            }
        }

        @Override
        public void onError(String url) {
            // A failed download only hides the progress bar; nothing here retries it.
            progressBar.setVisibility(GONE);
        }
    };
}
