/*
 * Plays one video URL, taken from the launching intent, inside a TextureView added to a container
 * at runtime. Once the view's surface texture is available, the texture is wrapped in a Surface
 * and a MediaPlayer is prepared asynchronously. Playback starts only when isSurfaceReady and
 * isPrepared are both set. After preparation, the view's height is fitted to the video's aspect
 * ratio and a 200 ms poll drives the seek bar, while dragging the bar seeks by percentage. Taps
 * toggle play and pause, and isClickPause stops onResume from undoing a pause the user chose.
 * Losing the surface or destroying the activity releases the player and stops the polling.
 */
package com.talriria.app.ui.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.session.u37f_2;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.talriria.app.ui.BaseActivity;
import com.fyber.fairbid.sdk.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import functions.DefaultCallbacks;

import observables.Observable;

import schedulers.MainScheduler;

public class DetailsVideoPlayerActivity extends BaseActivity {

    private static final String TAG = "Details_VideoPlayer";

    /**
     * Milliseconds between seek-bar progress updates.
     */
    public static final int UPDATE_PROGRESS_INTERVAL = 200;

    private static final String VIDEO_PALY_URL_EXTRA = "videoplay.url";

    private ProgressBar loadProgressbar;

    private ImageView player_start_icon;

    private SeekBar video_progress_seekbar;

    private FrameLayout videoContainer;

    private boolean isPrepared;

    private boolean isSurfaceReady;

    /**
     * Set when a tap pauses playback and cleared by startPlay; onResume only restarts playback
     * while it is false.
     */
    private boolean isClickPause;

    private Disposable disposable;

    /**
     * Latest buffered percentage reported by the buffering listener.
     */
    private int mBufferPercentage;

    private TextureView mTextureView;

    private MediaPlayer mPlayer;

    private Surface mSurface;

    private String mUrl;

    /**
     * Stores the URL under VIDEO_PALY_URL_EXTRA for this activity, and onCreate reads it back with
     * the same key.
     */
    public static Intent launchIntent(Context context, String url) {
        return u37f_2.Ԩ(context, DetailsVideoPlayerActivity.class, VIDEO_PALY_URL_EXTRA, url);
    }

    /**
     * Builds a player for the current surface and URL. Listeners are attached after prepareAsync;
     * since preparation is asynchronous, the prepared callback still reaches them later on this
     * thread. Any exception from setup is printed and hides the loading spinner.
     */
    private void createMedia() {
        try {
            isPrepared = false;
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            mPlayer.setSurface(mSurface);
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            loadProgressbar.setVisibility(View.GONE);
        }
        mPlayer.setOnPreparedListener(mp -> {
            //自动播放
            measureSize(mp.getVideoWidth(), mp.getVideoHeight());
            isPrepared = true;
            autoPlay();
            updateProgress();
        });

        mPlayer.setOnInfoListener((mp, what, extra) -> {
            // Rendering start hides the spinner and reveals the seek bar; buffering start and end
            // show and hide the spinner during playback.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                loadProgressbar.setVisibility(View.GONE);
                video_progress_seekbar.setVisibility(View.VISIBLE);
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                loadProgressbar.setVisibility(View.VISIBLE);
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                loadProgressbar.setVisibility(View.GONE);
            }
            //如果要更改缓冲UI，在此处添加
            return false;
        });

        // Errors hide the loading spinner. Returning true stops
        // MediaPlayer from also calling the completion listener.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            //播放错误，链接无效等错误回调。
            loadProgressbar.setVisibility(View.GONE);
            return true;
        });

        // On completion the start icon reappears, and a tap then goes to the click handler's else
        // branch, which starts the player again.
        mPlayer.setOnCompletionListener(mp -> showStartIcon(mp));
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercentage = percent;//缓冲进度
        });
    }

    /**
     * The view starts at full width with wrap-content height, centred; measureSize later gives it
     * an explicit height.
     */
    private void initVideo() {
        mTextureView = new TextureView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        videoContainer.addView(mTextureView, layoutParams);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                //必须等到surface可用了，再去创建Surface，并且播放视频，否则播放不了
                if (mSurface == null) {
                    mSurface = new Surface(surface);
                    createMedia();
                    isSurfaceReady = true; //表明surface可以使用了
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Releases the Surface and the player and clears mSurface, so a later availability
                // would build a new player; returning true lets the TextureView release the
                // SurfaceTexture itself.
                isSurfaceReady = false;
                mSurface.release();
                mSurface = null;
                releasePlayer(); //一定要释放播放器
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
    }

    private void showStartIcon(MediaPlayer mp) {
        player_start_icon.setVisibility(View.VISIBLE);
    }

    /**
     * Static entry point that shows the start icon for the given activity.
     */
    public static void onPlaybackCompleted(DetailsVideoPlayerActivity activity, MediaPlayer mp) {
        activity.showStartIcon(mp);
    }

    /**
     * 根据原始视频的宽高比动态调整 TextureView的高度，宽度为屏幕宽度。
     *
     * @param videoWidth  原始视频宽度
     * @param videoHeight 原始视频高度
     */
    private void measureSize(int videoWidth, int videoHeight) {
        if (mTextureView == null) return;
        if (videoWidth <= 0 || videoHeight <= 0) return;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is videoHeight / videoWidth times the screen width; a 1920x1080 video on a 1080
        // px wide screen gives 0.5625 × 1080 = 607.5, stored as 607. The earlier guard returns on
        // non-positive sizes, so this division never sees a zero width.
        int height = (int) ((videoHeight / (videoWidth * 1.0)) * width);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
        params.height = height;
        mTextureView.setLayoutParams(params);
    }

    /**
     * Resets and releases the player, then disposes the polling subscription so no further ticks
     * read the player. Any exception is only printed.
     */
    private void releasePlayer() {
        try {
            if (mPlayer != null) {
                mPlayer.reset();
                mPlayer.release();
            }
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting playback also clears isClickPause, so a later onResume can resume playback again.
     */
    private void startPlay() {
        //播放开始
        try {
            if (null != mPlayer) {
                mPlayer.start();
                isClickPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One progress tick, as in updateProgress: position*100/duration, above 95 shown as 100.
     */
    public static void updateProgress(DetailsVideoPlayerActivity activity, Long aLong) {
        long duration = activity.mPlayer.getDuration();
        long current = activity.mPlayer.getCurrentPosition();
        int progress = (int) (current * 100 / (duration * 1.0));
        if (progress > 95) {
            progress = 100;
        }
        activity.video_progress_seekbar.setProgress(progress);
    }

    @SuppressLint("CheckResult")
    private void updateProgress() {
        // Emits on a timer, with results observed on the main thread, and the disposable is kept
        // so releasePlayer can stop it.
        disposable = Observable.interval(UPDATE_PROGRESS_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.mainThread())
                .subscribe(aLong -> {
                    long duration = mPlayer.getDuration();
                    long current = mPlayer.getCurrentPosition();
                    // As a percentage: 30000 ms into a 60000 ms video gives 50, while 58000 ms
                    // gives 96, which is above 95 and so shows as 100.
                    int progress = (int) (current * 100 / (duration * 1.0));
                    if (progress > 95) {
                        progress = 100;
                    }
                    video_progress_seekbar.setProgress(progress);
                }, internal.DefaultCallbacks.ERROR_CONSUMER, DefaultCallbacks.DEFAULT_ON_COMPLETE,
                        DefaultCallbacks.DEFAULT_ON_SUBSCRIBE);
    }

    /**
     * Called from the prepared callback; both the surface flag and the prepared flag must be true.
     */
    public void autoPlay() {
        if (isSurfaceReady && isPrepared) {
            startPlay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432, R.color.black);
        mUrl = getIntent().getStringExtra(VIDEO_PALY_URL_EXTRA);
        videoContainer = findViewById(R.id.video_container);
        loadProgressbar = findViewById(R.id.loadProgressbar);
        player_start_icon = findViewById(R.id.player_start_icon);
        video_progress_seekbar = findViewById(R.id.video_progress_seekbar);
        initVideo();

        videoContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A tap while playing pauses, marks the pause as user-chosen and shows the icon;
                // otherwise it hides the icon and starts playback.
                if(mPlayer.isPlaying()) {
                    pausePlay();
                    isClickPause = true;
                    player_start_icon.setVisibility(View.VISIBLE);
                }
                else{
                    player_start_icon.setVisibility(View.GONE);
                    startPlay();
                }
            }
        });

        video_progress_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // progress is a percentage of the duration
                mPlayer.seekTo((int) (mPlayer.getDuration() * (long) seekBar.getProgress() / 100));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause of the activity pauses playback, and onResume resumes it unless the user
        // paused by tapping.
        pausePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isClickPause) {
            startPlay();
        }
    }

    public void pausePlay() {
        try {
            if (null != mPlayer) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
