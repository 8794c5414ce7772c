/*
 * Plays a muted ad video in a TextureView inside a feed item, getting the file from the video
 * cache or the downloader before playback. The constructor takes or creates shared play data from
 * a static map, sets up the action button and waits for the texture surface; once the surface
 * exists, the MediaPlayer is created and preparation begins. playIfReady is the entry point that
 * advances the integer playState: it downloads when no local file is known, prepares in state 0,
 * and seeks or starts once prepared, with the seek-complete callback doing the start. Player
 * callbacks update the loading and cover views and report errors, completion and render start
 * through OnAdVideoListener, while release tears everything down when the surface is destroyed.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.sdk.R;
import com.talriria.app.net.bean.ad.AdVideoPlayData;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.talriria.app.net.bean.ad.attri.FlowVideoAdObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.core.module.ad.video.download.AdVideoDownloader;
import cache.video.VideoCache;
import common.core.module.ui.adapter.ad.ActionButtonClickListener;
import common.core.module.ui.adapter.ad.PlayProgressListener;
import common.core.module.ui.adapter.ad.ProgressTickConsumer;

import u78a.u58f.u781;

public class AdVideoView extends BaseListPlayView
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Shared by all instances and keyed by playDataKey, so a new view built for the same key picks
     * up the stored file location, position and finish flag instead of starting over.
     */
    public static final Map<String, AdVideoPlayData> playDataCache = new HashMap<>();
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public View.OnClickListener playFinishLinkListener;
    public View coverView;
    public ProgressBar loadingBar;
    public TextureView textureView;
    public TextView actionButton;
    public OnAdVideoListener onAdVideoListener;
    public SspAdvertBean advert;
    public String playDataKey;
    public ProgressBar playProgressBar;
    public AdVideoPlayData playData;
    /**
     * The holder clears this when the item leaves view; while it is false, a finished download
     * records the file but does not start playback.
     */
    public boolean shouldPlay = true;
    public ProgressTimer progressTimer;
    /**
     * Playback stage: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused by the holder, 7
     * completed, -1 failed; playIfReady branches on it.
     */
    public int playState;
    public AdVideoDownloader.OnDownloadListener videoFileListener = new AdVideoDownloader.OnDownloadListener() {
        @Override
        public void onDownloaded(String url, String path) {
            // Stores the downloaded path as a file URI, the same form prepareVideo uses for a
            // cached file, so playIfReady can hand it straight to setDataSource.
            String uri = Uri.fromFile(new File(path)).toString();
            playData.setFileUrl(uri);
            if (shouldPlay) {
                playIfReady();
            }
        }

        @Override
        public void onError(String url) {
            // A failed download hides the spinner and asks the owner to drop this view.
            loadingBar.setVisibility(GONE);
            if (onAdVideoListener != null) {
                onAdVideoListener.removeVideoView();
            }
        }
    };

    public AdVideoView(
            @NonNull Context context,
            SspAdvertBean advert,
            AdAsset.Video video,
            String playDataKey
    ) {
        super(context);
        this.advert = advert;
        this.playDataKey = playDataKey;

        // Reuses any existing entry for this key, so the URL set below overwrites the earlier one
        // on the shared object.
        String key = getPlayDataKey();
        AdVideoPlayData data = playDataCache.get(key);
        if (data == null) {
            data = new AdVideoPlayData();
            playDataCache.put(key, data);
        }
        playData = data;
        playState = 0;
        playData.setUrl(video.getUrl());

        inflate(getContext(), 2131427441, this);
        loadingBar = findViewById(R.id.progress_bar);
        playProgressBar = findViewById(R.id.play_progressbar);
        textureView = findViewById(R.id.texture_view);
        coverView = findViewById(R.id.cover_view);
        actionButton = findViewById(R.id.action_button);

        // The cast expects the advert to carry a flow video object; the button shows only with
        // non-empty text, and its top icon depends on whether the link has a market URL.
        FlowVideoAdObject flow = (FlowVideoAdObject) this.advert.getAdObject();
        AdAsset.Button button = flow.getButton();
        if (button != null && !TextUtils.isEmpty(button.getText())) {
            playData.setLinkText(button.getText());
            actionButton.setText(button.getText());
            AdObject.AdLink link = flow.getLink();
            if (link != null && !TextUtils.isEmpty(link.getMarketUrl())) {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 2131558447, 0, 0);
            } else {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 2131558445, 0, 0);
            }
            actionButton.setVisibility(VISIBLE);
        } else {
            actionButton.setVisibility(GONE);
        }

        textureView.setSurfaceTextureListener(this);
        actionButton.setOnClickListener(new ActionButtonClickListener(this));
        progressTimer = new ProgressTimer();

        // When the texture is already available the player is set up now; otherwise
        // onSurfaceTextureAvailable does it once the surface exists.
        if (textureView.isAvailable()) {
            createPlayer(textureView.getSurfaceTexture());
            prepareVideo();
        }
    }

    public String getPlayDataKey() {
        return playDataKey;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Compares the video's aspect ratio with the screen's. Example: a 1920x1080 video (1.78)
        // on a 1080x2340 screen (0.46) takes the first branch, so a view 1000 px wide gets a
        // centred 1000 x 562 texture; a video narrower than the screen instead gets the full
        // screen height and a width scaled from it.
        float ratio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        float deviceRatio = (float) deviceWidth / (float) deviceHeight;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if (ratio > deviceRatio) {
            lp.width = getWidth();
            lp.height = (int) (lp.width / ratio);
        } else {
            lp.height = deviceHeight;
            lp.width = (int) (lp.height * ratio);
        }
        lp.gravity = Gravity.CENTER;
        textureView.setLayoutParams(lp);

        // Once prepared, playIfReady is entered again and now takes the state-2 branch to seek or
        // start.
        playState = 2;
        updateCoverVisibility();
        playIfReady();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        createPlayer(surface);
        prepareVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // do nothing
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player and its Surface wrapper are released first; returning true lets the
        // TextureView release the SurfaceTexture itself.
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // do nothing
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Mirrors the params so the cover always matches this view's size.
        coverView.setLayoutParams(params);
    }

    public void setOnAdVideoListener(OnAdVideoListener listener) {
        onAdVideoListener = listener;
    }

    public void setOnPlayFinishLinkListener(View.OnClickListener listener) {
        playFinishLinkListener = listener;
    }

    /**
     * Advances playback one step and can be called repeatedly: it returns if there is no player or
     * URL, starts a download when no local file is known, and otherwise acts on playState.
     */
    public final void playIfReady() {
        if (mediaPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(playData.getUrl())) {
            return;
        }
        if (TextUtils.isEmpty(playData.getFileUrl())) {
            requestVideoDownload();
            return;
        }
        // Only the idle state sets the data source, since MediaPlayer accepts it only while idle;
        // onPrepared carries the flow on.
        if (playState == 0) {
            try {
                playState = 1;
                mediaPlayer.setDataSource(playData.getFileUrl());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // Marking failure keeps later calls from retrying setDataSource, because no branch
                // handles -1.
                playState = -1;
                if (onAdVideoListener != null) {
                    onAdVideoListener.removeVideoView();
                }
            }
        } else if (playState == 2 || playState == 4) {
            // A finished video is seeked back to its stored position; onSeekComplete then calls
            // startPlayback.
            if (playData.isFinish()) {
                mediaPlayer.seekTo((int) playData.getPosition());
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                // If the player is a second or more away from the stored position, it seeks first
                // and lets onSeekComplete start. For example, stored 12000 ms against current 0 ms
                // seeks, while 12400 ms against 12000 ms starts at once.
                if (Math.abs(mediaPlayer.getCurrentPosition() - playData.getPosition()) >= 1000) {
                    mediaPlayer.seekTo((int) playData.getPosition());
                } else {
                    startPlayback();
                }
            }
        } else if (playState == 7) {
            // After completion, a seek that restarts from the stored position is issued only when
            // the shared data is marked not finished.
            if (!playData.isFinish()) {
                mediaPlayer.seekTo((int) playData.getPosition());
            }
        }
    }

    public final void updateCoverVisibility() {
        // A finished video shows the cover and hides the progress bar; otherwise the cover is
        // removed so the texture shows through.
        if (playData.isFinish()) {
            coverView.setVisibility(VISIBLE);
            playProgressBar.setVisibility(GONE);
        } else {
            coverView.setVisibility(GONE);
        }
    }

    public final void requestVideoDownload() {
        loadingBar.setVisibility(VISIBLE);
        // The same listener object is detached and then passed again, so repeated requests from
        // prepareVideo and playIfReady re-register one listener.
        AdVideoDownloader.getInstance().removeListener(advert, videoFileListener);
        AdVideoDownloader.getInstance().download(getContext(), advert, videoFileListener);
    }

    public final void createPlayer(SurfaceTexture surface) {
        // One player per view: later calls, such as a second surface callback, return without
        // replacing it or the Surface.
        if (mediaPlayer != null) {
            return;
        }

        this.surface = new Surface(surface);
        // release nulls the timer, so a player rebuilt after release needs a new one.
        if (progressTimer == null) {
            progressTimer = new ProgressTimer();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(this.surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    // Buffering start and end toggle the spinner; the first rendered frame also
                    // hides it and is reported to the owner.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        loadingBar.setVisibility(VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        loadingBar.setVisibility(GONE);
                    }

                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        loadingBar.setVisibility(GONE);
                        if (onAdVideoListener != null) {
                            onAdVideoListener.onVideoRenderStart();
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors mark state -1, stop the progress ticks and ask the owner to remove
                    // this view; returning true keeps MediaPlayer from also calling the completion
                    // listener.
                    playState = -1;
                    if (progressTimer != null) {
                        progressTimer.reset();
                    }
                    if (onAdVideoListener != null) {
                        onAdVideoListener.removeVideoView();
                    }
                    return true;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    // Every seek issued by playIfReady completes here and starts playback.
                    startPlayback();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion records the finished flag and final position in the shared data,
                    // so a view recreated for the same key shows the cover instead of replaying.
                    playState = 7;
                    playData.setFinish(true);
                    playData.setPosition(mp.getCurrentPosition());
                    if (progressTimer != null) {
                        progressTimer.reset();
                    }
                    if (onAdVideoListener != null) {
                        onAdVideoListener.stopPlay();
                    }
                    updateCoverVisibility();
                }
            });
            // Playback is always muted.
            mediaPlayer.setVolume(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startPlayback() {
        // Sets state 3 before starting; the progress bar is shown only for a video that has not
        // finished.
        playState = 3;
        mediaPlayer.start();
        if (!playData.isFinish() && playProgressBar != null) {
            playProgressBar.setVisibility(VISIBLE);
            playProgressBar.setMax(10000);
        }
        if (progressTimer != null) {
            progressTimer.listener = new PlayProgressListener(this);
            // Any earlier subscription is disposed before a new one is stored, so the timer holds
            // at most one tick source.
            progressTimer.stopTimer();
            // Tick every 90 ms to update the playback progress.
            progressTimer.timer = u781.އ(90L, 90L, TimeUnit.MILLISECONDS)
                    .ގ(new ProgressTickConsumer(progressTimer), u78a.u58f.u78f.u620.u58f.ނ,
                            u78a.u58f.u78f.u620.u58f.ހ, u78a.u58f.u78f.u620.u58f.ށ);
        }
    }

    public final void prepareVideo() {
        // Nothing can load without a URL; with one, a cached file skips the downloader.
        if (playData.getUrl() == null) {
            return;
        }
        File cache = VideoCache.getInstance(getContext().getApplicationContext())
                .getCachedFile(playData.getUrl());
        if (cache != null) {
            String uri = Uri.fromFile(cache).toString();
            playData.setFileUrl(uri);
            playIfReady();
        } else {
            requestVideoDownload();
        }
    }

    /**
     * Stop and release are guarded separately, so a failing stop still releases the player.
     * Resetting playState to 0 and dropping the timer and download listener lets a later surface
     * callback rebuild everything from scratch.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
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
        if (surface != null) {
            surface.release();
            surface = null;
        }
        playState = 0;
        AdVideoDownloader.getInstance().removeListener(advert, videoFileListener);
        if (progressTimer != null) {
            progressTimer.stopTimer();
            progressTimer = null;
        }
    }

    public interface OnAdVideoListener {
        void stopPlay();

        void onVideoRenderStart();

        void removeVideoView();
    }

    /**
     * Holds the current tick subscription and the listener that ticks report to; reset drops both,
     * while stopTimer drops only the subscription.
     */
    public static class ProgressTimer {

        public u78a.u58f.u78d.u620 timer;

        public ProgressListener listener;

        public void stopTimer() {
            // Disposing also clears the field, so repeated calls do nothing.
            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
                timer = null;
            }
        }

        public void reset() {
            listener = null;
            stopTimer();
        }

        public interface ProgressListener {
        }
    }
}
