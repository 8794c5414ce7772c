/*
 * Plays a native ad's video on a TextureView through a MediaPlayer, with loading, progress, sound
 * and call-to-action controls. Once a surface exists, createPlayer builds the player, and
 * loadVideo plays a cached file or downloads it through AdCacheManager. playOrResume then
 * prepares, seeks or starts according to playerState. Position and completion live in a
 * CacheRecord shared through the static playbackStates map, so a new view built with the same key
 * resumes where the last one stopped. A 90 ms tick run by ProgressTimer and ProgressConsumer
 * copies the position into that record and the bar, and destroying the surface releases the player
 * and returns the state to idle.
 */
package ads.nativead;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.fenreria.sdk.AdElement;
import com.fenreria.sdk.AdObject2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ad.core.AdCacheManager;
import cache.video.VideoCache;
import io.reactivex.disposables.Disposable;
import reactive.Observable;
import rxinternal.Functions;

public class NativeVideoView extends BaseVideoLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {
    public final String cacheKey;
    /**
     * Record shared with every view built under the same cacheKey: url is the remote video, title
     * the local URI given to setDataSource, timestamp the last position in ms, and expired is set
     * once playback completes.
     */
    public final CacheRecord state;
    public final AdElement.VideoElement adSource;
    public final AdElement.ButtonElement adInfo;
    public final AdObject2.Link ctaInfo;
    public TextureView textureView = null;
    public Surface surface = null;
    public ProgressBar loadingBar = null;
    public ProgressBar playProgress = null;
    public View completionView = null;
    public ImageView soundIcon = null;
    /**
     * States used here: 0 idle, 1 preparing, 2 prepared, 3 playing, 7 completed, -1 failed;
     * playOrResume also accepts 4.
     */
    public int playerState = 0;
    public boolean muted = false;
    public ProgressTimer progressTimer = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * When false, the surface-available and download-finished callbacks neither load nor play.
     */
    public boolean autoPlay = true;
    public View.OnClickListener clickListener = null;
    /**
     * Static HashMap keyed by cacheKey; the constructor adds entries and this class never removes
     * them.
     */
    public static final Map<String, CacheRecord> playbackStates = new HashMap<>();

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Holds the 90 ms progress subscription and the listener that tells ProgressConsumer which
     * view to sample.
     */
    public static class ProgressTimer {
        public ProgressListener listener;
        public Disposable subscription;

        public interface ProgressListener {
        }

        /**
         * Stops the ticks and drops the view reference; called on player error and on completion.
         */
        public void reset() {
            this.listener = null;
            disposeSubscription();
        }

        /**
         * The field is cleared only after a live subscription is disposed; an already disposed one
         * stays referenced until it is replaced.
         */
        public void disposeSubscription() {
            Disposable disposable = this.subscription;
            if (disposable != null && !disposable.isDisposed()) {
                this.subscription.dispose();
                this.subscription = null;
            }
        }
    }

    public NativeVideoView(Context context, AdElement.VideoElement videoSource, AdElement.ButtonElement linkInfo, AdObject2.Link adsConfig, String videoKey) {
        super(context);
        this.adSource = videoSource;
        this.adInfo = linkInfo;
        this.ctaInfo = adsConfig;
        this.cacheKey = videoKey;
        // Starts muted; createPlayer applies this to the player through setMuted.
        this.muted = true;
        Map<String, CacheRecord> map = playbackStates;
        CacheRecord cacheRecord = map.get(videoKey);
        // Reuses the shared record for this key, so the resume position and completion carry over
        // between views.
        cacheRecord = cacheRecord == null ? new CacheRecord() : cacheRecord;
        this.state = cacheRecord;
        map.put(videoKey, cacheRecord);
        // A record left completed by an earlier view is rewound to 0, so the video plays from the
        // start again in this view.
        if (cacheRecord.expired) {
            cacheRecord.expired = false;
            cacheRecord.timestamp = 0L;
        }
        this.playerState = 0;
        // The record's url follows this view's source even when the record was reused.
        cacheRecord.url = videoSource.getUrl();
        inflate(getContext(), R.layout.fenreria_nativead_video_view, this);
        this.loadingBar = (ProgressBar) findViewById(R.id.progress);
        this.playProgress = (ProgressBar) findViewById(R.id.play_progress);
        this.textureView = (TextureView) findViewById(com.applovin.sdk.R.id.texture_view);
        this.completionView = findViewById(R.id.video_completion);
        TextView tvLink = (TextView) findViewById(R.id.tv_link);
        ImageView imageView = (ImageView) findViewById(R.id.soundswitch_icon);
        this.soundIcon = imageView;
        imageView.setVisibility(0);
        // Without text the link label is hidden (8 is GONE); otherwise its top icon is the
        // download icon when a market URL exists and the detail icon when it does not.
        if (linkInfo == null || TextUtils.isEmpty(linkInfo.getText())) {
            tvLink.setVisibility(8);
        } else {
            tvLink.setText(linkInfo.getText());
            tvLink.setCompoundDrawablesWithIntrinsicBounds(0, (adsConfig == null || TextUtils.isEmpty(adsConfig.getMarketUrl())) ? R.mipmap.fenreria_ic_nativead_check_detail : R.mipmap.fenreria_ic_nativead_video_download, 0, 0);
            tvLink.setVisibility(0);
            setOnClickListener(EmptyClickListener.INSTANCE);
        }
        this.textureView.setSurfaceTextureListener(this);
        tvLink.setOnClickListener(new ClickForwarder(this));
        this.progressTimer = new ProgressTimer();
        // When the surface already exists, the player is built and loading starts at once; this
        // path ignores autoPlay.
        if (this.textureView.isAvailable()) {
            createPlayer(this.textureView.getSurfaceTexture());
            loadVideo();
        }
    }

    /**
     * Does nothing without a url; a cached file is played straight from its file URI, and a cache
     * miss starts a download whose callback continues playback.
     */
    public final void loadVideo() {
        if (this.state.url == null) {
            return;
        }
        File videoFile = VideoCache.getInstance(getContext().getApplicationContext()).getCachedFile(this.state.url);
        if (videoFile == null) {
            fetchVideo();
            return;
        }
        this.state.title = Uri.fromFile(videoFile).toString();
        playOrResume();
    }

    /**
     * Shows the spinner and asks AdCacheManager for the file; cacheListener.onLoaded then stores
     * the URI and calls playOrResume.
     */
    public final void fetchVideo() {
        this.loadingBar.setVisibility(0);
        AdCacheManager.getInstance().removeListener(this.adSource.getUrl(), this.cacheListener);
        AdCacheManager.getInstance().download(getContext(), this.adSource.getUrl(), this.cacheListener);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The completion overlay takes the whole view's layout parameters, so it covers the same
        // area.
        this.completionView.setLayoutParams(params);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fits the texture to the video's aspect ratio. Example: a 1280x720 video (ratio 1.78) on
        // a 1080x2340 screen (0.46) is wider than the screen, so it takes this view's width, say
        // 1000, and a height of 1000 / 1.78 = 562. A video no wider than the screen instead gets
        // the full screen height and a width of that height times the ratio.
        float w = this.mediaPlayer.getVideoWidth();
        float h = this.mediaPlayer.getVideoHeight();
        float videoRatio = w / h;
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;
        float screenRatio = (float) screenW / screenH;
        FrameLayout.LayoutParams textureViewLayoutParams = (FrameLayout.LayoutParams) this.textureView.getLayoutParams();
        if (videoRatio > screenRatio) {
            textureViewLayoutParams.width = getWidth();
            textureViewLayoutParams.height = (int) (textureViewLayoutParams.width / videoRatio);
        } else {
            textureViewLayoutParams.width = (int) (screenH * videoRatio);
            textureViewLayoutParams.height = screenH;
        }
        // 17 is Gravity.CENTER, which centres the texture in the frame.
        textureViewLayoutParams.gravity = 17;
        this.textureView.setLayoutParams(textureViewLayoutParams);
        // Marking the player prepared before playOrResume sends it to the start or seek branch
        // instead of preparing again; updateCompletionView also rebuilds the progress timer that
        // surface destruction discards.
        this.playerState = 2;
        updateCompletionView();
        playOrResume();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new surface builds a fresh player, since destruction releases the old one and
        // clears the field.
        createPlayer(surface);
        if (this.autoPlay) {
            loadVideo();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Surface currentSurface = this.surface;
        if (currentSurface != null) {
            currentSurface.release();
            this.surface = null;
        }
        this.playerState = 0;
        AdCacheManager.getInstance().removeListener(this.adSource.getUrl(), this.cacheListener);
        ProgressTimer progressTimer = this.progressTimer;
        if (progressTimer != null) {
            progressTimer.disposeSubscription();
            this.progressTimer = null;
        }
        return true;
    }

    /**
     * Needs a player and a url; without a local URI it downloads first, and onLoaded calls back in
     * here once the file is stored.
     */
    public final void playOrResume() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(this.state.url)) {
            return;
        }
        if (TextUtils.isEmpty(this.state.title)) {
            fetchVideo();
            return;
        }
        // Idle (0) prepares. Prepared (2) or 4 starts directly when close to the saved position
        // and seeks to it otherwise, or always seeks when the record is expired. Completed (7)
        // seeks back only when the record is no longer expired. Preparing, playing and failed do
        // nothing. Every seek finishes in onSeekComplete, which starts playback.
        int i = this.playerState;
        if (i != 0) {
            if (i != 2 && i != 4) {
                if (i != 7 || this.state.expired) {
                    return;
                }
            } else if (!this.state.expired) {
                // Example: a saved timestamp of 12000 ms and a current position of 11500 differ by
                // 500, so play starts without a seek; at position 0 the player first seeks to
                // 12000.
                MediaPlayer player = this.mediaPlayer;
                if (player == null || player.isPlaying()) {
                    return;
                }
                // close enough to the saved position: start without seeking
                if (Math.abs(this.mediaPlayer.getCurrentPosition() - this.state.timestamp) < 1000) {
                    startPlayer();
                    return;
                }
            }
            this.mediaPlayer.seekTo((int) this.state.timestamp);
            return;
        }
        try {
            // State 1 is set before setDataSource, so a second call while preparing returns
            // without touching the player; onPrepared then moves it to 2.
            this.playerState = 1;
            mediaPlayer.setDataSource(this.state.title);
            this.mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failing setDataSource or prepareAsync leaves the view failed; only surface
            // destruction returns it to 0.
            this.playerState = -1;
            this.loadingBar.setVisibility(8);
        }
    }

    /**
     * A completed record shows the completion overlay and hides the progress bar; otherwise the
     * overlay is hidden.
     */
    public final void updateCompletionView() {
        if (this.state.expired) {
            this.completionView.setVisibility(0);
            this.playProgress.setVisibility(8);
        } else {
            this.completionView.setVisibility(8);
        }
        if (this.progressTimer == null) {
            this.progressTimer = new ProgressTimer();
        }
    }

    /**
     * Sets state 3, starts the player and restarts the tick; the bar's maximum of 10000 matches
     * the scale ProgressConsumer computes.
     */
    public final void startPlayer() {
        this.playerState = 3;
        this.mediaPlayer.start();
        if (!this.state.expired && this.playProgress != null) {
            this.playProgress.setVisibility(0);
            this.playProgress.setMax(10000);
        }
        ProgressTimer progressTimer = this.progressTimer;
        if (progressTimer != null) {
            progressTimer.listener = new VideoViewRef(this);
            // Any earlier subscription is disposed first, so only one tick stream runs per timer.
            progressTimer.disposeSubscription();
            // Ticks every 90 ms after a first 90 ms delay, each tick handled by a ProgressConsumer
            // bound to this timer.
            progressTimer.subscription = Observable.interval(90L, 90L, TimeUnit.MILLISECONDS).subscribe(new ProgressConsumer(progressTimer), Functions.ԫ, Functions.ԩ, Functions.Ԫ);
        }
    }

    public final void createPlayer(SurfaceTexture texture) {
        // At most one player exists at a time; a call while one is set does nothing.
        if (this.mediaPlayer != null) {
            return;
        }
        this.surface = new Surface(texture);
        MediaPlayer player = this.mediaPlayer = new MediaPlayer();
        try {
            player.setSurface(this.surface);
            // 3 = AudioManager.STREAM_MUSIC
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // 701/702: buffering started/ended, 3: first video frame rendered
                    if (what == 701) {
                        NativeVideoView.this.loadingBar.setVisibility(0);
                    } else if (what == 702) {
                        NativeVideoView.this.loadingBar.setVisibility(8);
                    }
                    if (what == 3) {
                        NativeVideoView.this.loadingBar.setVisibility(8);
                        Objects.requireNonNull(NativeVideoView.this);
                    }
                    return true;
                }
            });
            // Errors mark the view failed and stop the tick; returning false lets MediaPlayer go
            // on to call the completion listener.
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    NativeVideoView.this.playerState = -1;
                    ProgressTimer progressTimer = NativeVideoView.this.progressTimer;
                    if (progressTimer != null) {
                        progressTimer.reset();
                    }
                    Objects.requireNonNull(NativeVideoView.this);
                    return false;
                }
            });
            // Each seekTo issued by playOrResume finishes here and starts playback.
            this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    NativeVideoView.this.startPlayer();
                }
            });
            // Completion stores the end position, marks the record expired so later views and
            // playOrResume treat the video as finished, stops the ticks and shows the completion
            // overlay.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    NativeVideoView.this.playerState = 7;
                    CacheRecord record = NativeVideoView.this.state;
                    record.expired = true;
                    record.timestamp = mp.getCurrentPosition();
                    ProgressTimer progressTimer = NativeVideoView.this.progressTimer;
                    if (progressTimer != null) {
                        progressTimer.reset();
                    }
                    Objects.requireNonNull(NativeVideoView.this);
                    NativeVideoView.this.updateCompletionView();
                }
            });
            this.soundIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NativeVideoView.this.muted) {
                        NativeVideoView.this.soundIcon.setImageResource(R.mipmap.fenreria_ic_nativead_mute_on);
                        NativeVideoView.this.setMuted(false);
                    } else {
                        NativeVideoView.this.setMuted(true);
                    }
                }
            });
            setMuted(this.muted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a player the call is ignored and muted keeps its old value; otherwise both channels
     * go to 0 or full volume and the icon follows.
     */
    public final void setMuted(boolean muted) {
        if (this.mediaPlayer == null) {
            return;
        }
        if (muted) {
            this.soundIcon.setImageResource(R.mipmap.fenreria_ic_nativead_mute_on);
            this.mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            this.soundIcon.setImageResource(R.mipmap.fenreria_ic_nativead_mute_off);
            this.mediaPlayer.setVolume(1.0f, 1.0f);
        }
        this.muted = muted;
    }

    /**
     * A finished download stores the file URI as the record's title and, when autoPlay is on,
     * resumes through playOrResume; a failure only hides the spinner.
     */
    public final AdCacheManager.CacheListener cacheListener = new AdCacheManager.CacheListener() {

        @Override
        public void onLoaded(String url, String filePath) {
            String videoUri = Uri.fromFile(new File(filePath)).toString();
            NativeVideoView.this.state.title = videoUri;
            if (NativeVideoView.this.autoPlay) {
                NativeVideoView.this.playOrResume();
            }
        }

        @Override
        public void onFail(String url) {
            NativeVideoView.this.loadingBar.setVisibility(8);
            Objects.requireNonNull(NativeVideoView.this);
        }
    };
}
