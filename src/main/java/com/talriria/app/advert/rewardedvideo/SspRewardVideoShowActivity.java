/*
 * Plays a rewarded-video ad full screen on a TextureView, then switches to a static cover image
 * with an end card. onCreate reads the video path, cover URL, countdown length, ad bean and source
 * from the Intent built by createIntent. The first TextureView surface creates a single
 * MediaPlayer, and its info callback does several things: it starts the AdTimer, fires impression
 * trackers, shows a start banner chosen by the ad object held in RewardedVideoLoader, and logs the
 * start event once. Completion, unhandled errors, the 20-second fallback and the jump icon all
 * lead to toCoverView, which releases the player, logs the complete event once and shows the
 * matching end popup. Clicks on tagged areas log a click event and pass the ad to
 * AppUtils2.handleAdClick, and finish returns the completion and shown flags to the caller.
 */
package com.talriria.app.advert.rewardedvideo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.applovin.sdk.R;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.RewardedVideo1AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo2AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo3AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo4AdObject;
import com.talriria.app.ui.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import base.app.module.ad.reward.AdTimer;
import base.app.module.ad.reward.ProgressTickConsumer;
import rewardedvideo.RewardedVideoLoader;
import com.talriria.app.statsevent.adevent.RewardedVideoAssetClickEvent;
import com.talriria.app.statsevent.adevent.RewardedVideoCompleteEvent;
import com.talriria.app.statsevent.adevent.RewardedVideoStartPlayEvent;
import base.app.module.web.WebPreloader;
import tracker.report.FailedTrackerCache;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import app.util.AppUtils;
import app.util.AppUtils2;
import base.common.android.helper.AndroidHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * The activity is the surface listener, the prepared listener and the click listener for its own
 * views and for every popup it inflates, so all of these callbacks read and write the fields
 * below.
 */
public class SspRewardVideoShowActivity extends BaseActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    public static final String TAG = SspRewardVideoShowActivity.class.getSimpleName();
    /**
     * createIntent writes these extra keys and onCreate reads them back, so a key changed in one
     * place must change in both.
     */
    public static final String EXTRA_VIDEO_URL = "extra.video.url";
    public static final String EXTRA_COVERIMG_URL = "extra.coverimg.url";
    public static final String EXTRA_TIME_COUNT = "extra.timecount";
    public static final String EXTRA_AD_DATA = "extra.ad.data";
    public static final String EXTRA_FROM = "extra.from";
    /**
     * Null until the first surface arrives and again after releaseMediaPlayer; uses outside the
     * player's own callbacks check for null first.
     */
    public MediaPlayer mMediaPlayer;
    public boolean alreadyShowMidPop;
    public ImageView closeIcon;
    /**
     * Created on the first start-of-playback info callback with mTimeCount, then reused. Cancelled
     * and set to null when playback ends, so onResume only restarts a timer while the video is
     * still running.
     */
    public AdTimer mXbAdTimer;
    public View container;
    /**
     * Together with isCompletion, this lets the back key and the jump icon work.
     */
    public boolean isTimeUp;
    public TextView timerTv;
    public ProgressBar playProgress;
    public ProgressBar loadProgress;
    public ImageView jumpIcon;
    /**
     * Set by the completion callback, which also runs after an unhandled player error. It blocks
     * the resume seek, unlocks the back key and is returned to the caller by finish.
     */
    public boolean isCompletion;
    public int snapPosition = 0;
    private String mVideoFilePath;
    private String mCoverimgUrl;
    /**
     * Countdown length passed to AdTimer; it becomes 0 when the extra is missing.
     */
    private int mTimeCount;
    private String from;
    /**
     * Wall-clock milliseconds of the first start-of-playback info callback, 0 until then. A value
     * below 1 tells the cover and the stats code that the video never started, and it yields a
     * duration of 0.
     */
    private long startPlayTime;
    /**
     * mSurfaceTexture is the first texture the view handed over and is kept for the life of the
     * activity; mSurface wraps it for the player and is released together with the player.
     */
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Playback position in ms saved on pause; onResume only seeks and restarts when it is above 1.
     */
    private int mCurrentPosition;
    /**
     * Read by the start-of-playback callback, which can arrive after onPause; in that case the
     * callback pauses the player instead of starting the timer.
     */
    private boolean activityIsPause;
    private SimpleDraweeView coverImg;
    private TextureView mTextureView;
    /**
     * Set in onDestroy. It stops the delayed fallback from touching views and lets
     * onSurfaceTextureDestroyed release the texture.
     */
    private boolean mDestory;
    private SspAdvertBean mSspAdvert;
    /**
     * One-shot flags that log the start and complete stats events once each, because the info
     * callback and toCoverView can run more than once. hasReportEndPlay also disarms the 20-second
     * fallback.
     */
    private boolean hasReportStartPlay;
    private boolean hasReportEndPlay;
    /**
     * Becomes true on the start-of-playback callback and is returned by finish as extra.isshow.
     */
    private boolean isShow;
    private ImageView muteIcon;
    /**
     * The single popup on screen. Each show method dismisses the current one before createPop
     * overwrites this field.
     */
    private PopupWindow interactivePop;
    private boolean isMute = false;
    /**
     * Keeps the start banner from being rebuilt when the start-of-playback info code arrives
     * again.
     */
    private boolean alreadyBeginShowPop;
    /**
     * Pulse animators on the end-card button. They repeat without end, so they are kept here for
     * the replay view and onDestroy to cancel.
     */
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;
    /**
     * Holds the 90 ms tick subscription; its listener is cleared on error before disposal.
     */
    private ProgressChecker mProgressChecker;
    /**
     * Kept because onPause sets the timer's listener to null and onResume puts this same instance
     * back.
     */
    private AdTimer.TimerListener mTimerListener;

    /**
     * Builds the launch Intent. The ad bean must be non-null, because the info callback,
     * toCoverView and onClick call its getters without a check. An empty videoFilePath makes
     * onCreate call finish.
     */
    public static Intent createIntent(Context context, String videoFilePath, String coverimgUrl, int timeCount, SspAdvertBean sspAdvertBean,String from) {
        Intent intent = AndroidHelper.newIntent(context, SspRewardVideoShowActivity.class, EXTRA_VIDEO_URL, videoFilePath);
        intent.putExtra(EXTRA_COVERIMG_URL, coverimgUrl);
        intent.putExtra(EXTRA_TIME_COUNT, timeCount);
        intent.putExtra(EXTRA_AD_DATA, sspAdvertBean);
        intent.putExtra(EXTRA_FROM,from);
        return intent;
    }

    /**
     * Creates the popup but does not show it; callers call showAtLocation right after. Width is
     * the screen width minus outSide dp: if dpToPx turns 32 dp into 96 px, a 1080 px screen gives
     * 984 px, and outSide 0 gives full width. The old popup is not dismissed here, so each caller
     * dismisses it first.
     */
    private void createPop(View contentView, int outSide, int height) {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        if (outSide > 0) {
            widthPixels = getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(this, outSide);
        }
        interactivePop = new PopupWindow(contentView, widthPixels, height);
        interactivePop.setAnimationStyle(2131820849);
        // A ColorDrawable made without a color is transparent, so only the inflated layout is
        // visible.
        ColorDrawable colorDrawable = new ColorDrawable();
        interactivePop.setBackgroundDrawable(colorDrawable);
        interactivePop.setTouchable(true);
        // Not focusable, so key events such as back still go to the activity; the interceptor
        // consumes any ACTION_OUTSIDE event that reaches the popup.
        interactivePop.setOutsideTouchable(false);
        interactivePop.setFocusable(false);
        interactivePop.setTouchInterceptor(popOnTouchListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427370);
        // The translucent status flag lets the layout draw behind the status bar.
        changeStatusBarMode(false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A missing time count becomes 0, and a missing ad bean or source stays null.
        mVideoFilePath = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        mCoverimgUrl = getIntent().getStringExtra(EXTRA_COVERIMG_URL);
        mTimeCount = getIntent().getIntExtra(EXTRA_TIME_COUNT, 0);
        mSspAdvert = getIntent().getParcelableExtra(EXTRA_AD_DATA);
        from = getIntent().getStringExtra(EXTRA_FROM);
        // finish only schedules closing; the rest of onCreate still runs and sets up views and
        // listeners.
        if (TextUtils.isEmpty(mVideoFilePath)) {
            finish();
        }
        container = findViewById(2131230980);
        // onClick casts this tag into the click event, so taps on the full-screen container log
        // the ALL area.
        container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
        container.setOnClickListener(SspRewardVideoShowActivity.this);
        mTextureView = findViewById(R.id.texture_view);
        playProgress = findViewById(2131231569);
        loadProgress = findViewById(2131231261);
        // Playback starts from the surface callback, not here, because the player needs a Surface
        // built from the view's texture.
        mTextureView.setSurfaceTextureListener(this);
        coverImg = findViewById(2131231004);
        timerTv = findViewById(2131231785);
        closeIcon = findViewById(2131230946);
        closeIcon.setOnClickListener(this);
        jumpIcon = findViewById(2131231241);
        muteIcon = findViewById(2131231468);
        muteIcon.setOnClickListener(this);
        // fall back to the cover if playback has not started within 20 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the activity is gone; this check keeps it away
                // from released views.
                if (mDestory) {
                    return;
                }
                // Falls back only if the end was not already handled and either no player exists
                // or the player is still at position 0 without completing. For example, a stream
                // still buffering at 20 s with position 0 goes to the cover, while one at 5,000 ms
                // keeps playing.
                if (!hasReportEndPlay && (mMediaPlayer == null || (mMediaPlayer.getCurrentPosition() < 1 && !isCompletion))) {
                    toCoverView();
                }
            }
        }, 20 * 1000);
        // Preloads the click target in WebPreloader, but only for openType 0 with an http or https
        // URL; other schemes and open types are not preloaded.
        if (mSspAdvert != null && mSspAdvert.getAdObject() != null && mSspAdvert.getAdObject().getLink() != null) {
            String url = mSspAdvert.getAdObject().getLink().getUrl();
            int openType = mSspAdvert.getAdObject().getLink().getOpenType();
            if (!TextUtils.isEmpty(url) && openType == 0) {
                if ((URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                    WebPreloader.getInstance(this).preload(this, mSspAdvert.getAdObject().getLink().getUrl());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the video completes or isTimeUp is set. super.onBackPressed is
        // never called; finish is used, so the result extras are still set.
        if (isCompletion || isTimeUp) {
            finish();
        }
    }

    /**
     * Returning true consumes ACTION_OUTSIDE; returning false lets every other touch reach the
     * popup's own views.
     */
    private View.OnTouchListener popOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                return true;
            }
            return false;
        }
    };

    /**
     * Called from the first onSurfaceTextureAvailable; the null check makes any later call a
     * no-op. All listeners are registered before prepareAsync, and any failure during setup goes
     * straight to the cover.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer != null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // The spinner shows while the stream stalls and hides when data resumes;
                        // the cover is also hidden once buffering ends.
                        loadProgress.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        coverImg.setVisibility(View.GONE);
                        loadProgress.setVisibility(View.GONE);
                        break;
                    // Info code 200 stops playback and shows the cover with its end card.
                    case 200:
                        loadProgress.setVisibility(View.GONE);
                        toCoverView();
                        break;
                    // This code is treated as the real start of playback: it hides the loading UI,
                    // stamps startPlayTime once, starts the countdown and fires the impression
                    // trackers.
                    case 3:
                        loadProgress.setVisibility(View.GONE);
                        muteIcon.setVisibility(View.VISIBLE);
                        coverImg.setVisibility(View.GONE);
                        if (startPlayTime < 1) {
                            startPlayTime = System.currentTimeMillis();
                        }
                        isShow = true;
                        if (mXbAdTimer == null) {
                            mTimerListener = new AdTimer.TimerListener() {
                            };
                            mXbAdTimer = new AdTimer(mTimeCount, mTimerListener);
                        }
                        // prepare already started the player, so if the activity paused before
                        // this code arrived, the player is paused here and its position saved. The
                        // timer then waits for onResume to start it.
                        if (activityIsPause) {
                            mCurrentPosition = mMediaPlayer.getCurrentPosition();
                            mMediaPlayer.pause();
                        } else {
                            mXbAdTimer.start();
                        }
                        // These fire on each arrival of this code. The cover path fires them only
                        // while startPlayTime is still 0, so once the video has started only this
                        // path reports impressions.
                        AdvertBean.AdImpTracker[] imptrackers = mSspAdvert.getImptrackers();
                        if (imptrackers != null) {
                            for (AdvertBean.AdImpTracker adImpTracker : imptrackers) {
                                String[] urls = adImpTracker.getUrls();
                                if (urls != null) {
                                    FailedTrackerCache.getInstance().reportUrls(urls);
                                }
                            }
                        }
                        // The start banner depends on the concrete type of the ad object in the
                        // shared RewardedVideoLoader, not on mSspAdvert. RewardedVideo3AdObject
                        // and RewardedVideo4AdObject share one compact layout built from title and
                        // button text.
                        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo1AdObject) {
                            if (!alreadyBeginShowPop) {
                                showType9StartPop((RewardedVideo1AdObject) (RewardedVideoLoader.getInstance().adObject));
                            }
                        }
                        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo2AdObject) {
                            if (!alreadyBeginShowPop) {
                                showType10StartPop((RewardedVideo2AdObject) (RewardedVideoLoader.getInstance().adObject));
                            }
                        }
                        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo3AdObject) {
                            if (!alreadyBeginShowPop) {
                                // Empty strings stand for missing title or button assets;
                                // showType11Or12StartPop then keeps the layout's own text.
                                String title = "";
                                String btnText = "";
                                RewardedVideo3AdObject type11AdObject = (RewardedVideo3AdObject) (RewardedVideoLoader.getInstance().adObject);
                                if (type11AdObject.getTitle() != null) {
                                    title = type11AdObject.getTitle().getText();
                                }
                                if (type11AdObject.getButton() != null) {
                                    btnText = type11AdObject.getButton().getText();
                                }
                                showType11Or12StartPop(title, btnText);
                            }
                        }
                        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo4AdObject) {
                            if (!alreadyBeginShowPop) {
                                String title = "";
                                String btnText = "";
                                RewardedVideo4AdObject type11AdObject = (RewardedVideo4AdObject) (RewardedVideoLoader.getInstance().adObject);
                                if (type11AdObject.getTitle() != null) {
                                    title = type11AdObject.getTitle().getText();
                                }
                                if (type11AdObject.getButton() != null) {
                                    btnText = type11AdObject.getButton().getText();
                                }
                                showType11Or12StartPop(title, btnText);
                            }
                        }
                        if (!hasReportStartPlay) {
                            hasReportStartPlay = true;
                            StatsHelper.asyncInsertStat(new StatsEvent[]{new RewardedVideoStartPlayEvent("ssp", mSspAdvert.getCrid(), from, mSspAdvert.getSid(), mSspAdvert.getStyleId())});
                        }
                        break;
                }
                // Returning true marks every info code as handled, including codes the switch
                // ignores.
                return true;
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so MediaPlayer then calls the
                // completion listener, which moves to the cover.
                if (mProgressChecker != null) {
                    mProgressChecker.listener = null;
                    mProgressChecker.dispose();
                }
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is marked before toCoverView, so onResume will not restart playback
                // and back is allowed. Clearing the timer here also leaves onResume nothing to
                // restart.
                isCompletion = true;
                if (null != mXbAdTimer) {
                    mXbAdTimer.cancel();
                }
                mXbAdTimer = null;
                toCoverView();
            }
        });
        try {
            // Wraps the texture saved in onSurfaceTextureAvailable, or reuses an existing Surface.
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; onPrepared starts playback when the player is ready.
            mMediaPlayer.setDataSource(mVideoFilePath);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            if (mProgressChecker != null) {
                mProgressChecker.listener = null;
                mProgressChecker.dispose();
            }
            e.printStackTrace();
            e.toString();
            toCoverView();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is adopted and drives the player. When the view later gets a new
        // texture, the saved one is put back, so the player's Surface still draws into the view.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface;
            initMediaPlayer();
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps the SurfaceTexture alive after the view detaches, which is what
        // makes the swap in onSurfaceTextureAvailable possible. Once the activity is destroyed,
        // returning true lets the view release it.
        return mDestory;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * An existing checker is reused. Playback starts immediately, while the countdown waits for
     * the start info code, so buffering time does not count against it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mProgressChecker == null) {
            mProgressChecker = new ProgressChecker();
        }
        mp.start();
        startProgressChecker();
    }

    @Override
    public void onPause() {
        // The position is saved only while actually playing, so a pause after completion or before
        // the start leaves mCurrentPosition unchanged. The timer is cancelled and its listener
        // cleared, but the timer object is kept for onResume.
        super.onPause();
        activityIsPause = true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        if (null != mXbAdTimer) {
            mXbAdTimer.cancel();
            mXbAdTimer.listener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activityIsPause = false;
        if (mMediaPlayer != null && mCurrentPosition > 1 && !isCompletion) {
            // From API 26, SEEK_CLOSEST seeks to the exact saved position; older versions use
            // plain seekTo, which may land on a nearby key frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(mCurrentPosition, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(mCurrentPosition);
            }
            mMediaPlayer.start();
        }
        // Restarts the countdown with the saved listener; after completion or the cover the timer
        // is null and nothing restarts.
        if (null != mXbAdTimer) {
            mXbAdTimer.listener = mTimerListener;
            mXbAdTimer.start();
        }
    }


    @Override
    public void onDestroy() {
        // mDestory is set first so later callbacks see the activity as gone. The animators are
        // cancelled because their repeat count is infinite, and the popup is dismissed so its
        // window does not stay attached to a destroyed activity.
        super.onDestroy();
        mDestory = true;
        releaseMediaPlayer();
        if (null != scaleX) {
            scaleX.cancel();
            scaleX = null;
        }
        if (null != scaleY) {
            scaleY.cancel();
            scaleY = null;
        }
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
    }

    /**
     * Called both from toCoverView and onDestroy. Each part checks for null and then clears its
     * field, so a later call skips what is already gone. stop throws for a player that failed or
     * is still preparing; that is only logged, and the player is still reset and released.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
        if (null != mProgressChecker) {
            mProgressChecker.dispose();
            mProgressChecker = null;
        }
    }

    /**
     * Shows the play bar with a max of 10000, then replaces the checker's listener and
     * subscription.
     */
    private void startProgressChecker() {
        if (playProgress != null) {
            playProgress.setVisibility(View.VISIBLE);
            playProgress.setMax(10000);
        }
        if (mProgressChecker != null) {
            mProgressChecker.listener = new ProgressChecker.ProgressListener() {
            };
            // Any running subscription is disposed before the new one is stored, so a second
            // prepare does not leave an old ticker running.
            mProgressChecker.dispose();
            // tick every 90 ms
            mProgressChecker.disposable = u78a.u58f.u781.އ(90L, 90L, TimeUnit.MILLISECONDS)
                    .ގ(new ProgressTickConsumer(mProgressChecker), u78a.u58f.u78f.u620.u58f.ނ, u78a.u58f.u78f.u620.u58f.ހ,
                            u78a.u58f.u78f.u620.u58f.ށ);
        }
    }

    /**
     * Bottom banner inset 32 dp, with the whole view tagged BBANNER and its button container
     * tagged BBANNERBUTTON. A missing title hides the title view, while a missing description or
     * button text keeps the layout defaults. alreadyBeginShowPop is set so the start callback does
     * not show it again.
     */
    private void showType9StartPop(RewardedVideo1AdObject type9AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427629, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNER);
        contentView.setOnClickListener(this);
        LinearLayout button = contentView.findViewById(2131231045);
        button.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        button.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView des = contentView.findViewById(2131231026);
        TextView btnText = contentView.findViewById(2131231044);
        if (type9AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type9AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type9AdObject.getTitle() != null) {
            title.setText(type9AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type9AdObject.getDesc() != null) {
            des.setText(type9AdObject.getDesc().getText());
        }
        if (type9AdObject.getButton() != null) {
            btnText.setText(type9AdObject.getButton().getText());
        }
        createPop(contentView, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyBeginShowPop = true;
    }

    /**
     * Same pattern as the RewardedVideo1AdObject banner, except the clickable button is the text
     * view itself, so taps on it reach onClick through the text view's id.
     */
    private void showType10StartPop(RewardedVideo2AdObject type10AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427630, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNER);
        contentView.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView des = contentView.findViewById(2131231026);
        TextView btnText = contentView.findViewById(2131231044);
        btnText.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        btnText.setOnClickListener(this);
        if (type10AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type10AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type10AdObject.getTitle() != null) {
            title.setText(type10AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type10AdObject.getDesc() != null) {
            des.setText(type10AdObject.getDesc().getText());
        }
        if (type10AdObject.getButton() != null) {
            btnText.setText(type10AdObject.getButton().getText());
        }
        createPop(contentView, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyBeginShowPop = true;
    }

    /**
     * Compact full-width banner (inset 0) built from plain strings; null or empty values keep the
     * layout's default text. The mid popups' extra views also call this to swap back to the
     * compact banner.
     */
    private void showType11Or12StartPop(String title, String btnText) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427631, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNER);
        contentView.setOnClickListener(this);
        TextView tvTitle = contentView.findViewById(2131231795);
        TextView tvBtnText = contentView.findViewById(2131231044);
        tvBtnText.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        tvBtnText.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(btnText)) {
            tvBtnText.setText(btnText);
        }
        createPop(contentView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyBeginShowPop = true;
    }

    /**
     * Shows the cover and loads mCoverimgUrl through Fresco with the disk cache disabled. Animated
     * images play automatically.
     */
    private void showCoverImg() {
        coverImg.setVisibility(View.VISIBLE);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mCoverimgUrl));
        builder.disableDiskCache();
        ImageRequest request = builder.build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setAutoPlayAnimations(true);
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onIntermediateImageSet(String id, Object o) {
                        ImageInfo imageInfo = (ImageInfo) o;
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onFinalImageSet(String id, Object o, Animatable animatable) {
                        ImageInfo imageInfo = (ImageInfo) o;
                        // Impression trackers fire here only when the video never started, so an
                        // impression is still sent in that case.
                        AdvertBean.AdImpTracker[] imptrackers = mSspAdvert.getImptrackers();
                        if (imptrackers != null && startPlayTime < 1) {
                            for (AdvertBean.AdImpTracker adImpTracker : imptrackers) {
                                String[] urls = adImpTracker.getUrls();
                                if (urls != null) {
                                    FailedTrackerCache.getInstance().reportUrls(urls);
                                }
                            }
                        }
                        // The texture view is hidden only after the final image is set; if the
                        // image fails, onFailure does nothing and the view stays visible.
                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.GONE);
                        }
                        // Sizes the cover to the full screen width with the image's aspect ratio,
                        // capped at screen height. A 1000x500 image on a 1080 px wide screen gets
                        // 540 px. A 500x2000 image would need 4320 px, so on a 1920 px tall screen
                        // it is capped to 1920.
                        if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImg.getLayoutParams();
                            params.width = getResources().getDisplayMetrics().widthPixels;
                            int scaleHeight = (int) (((float) imageInfo.getHeight() / imageInfo.getWidth()) * params.width);
                            if (scaleHeight > getResources().getDisplayMetrics().heightPixels) {
                                scaleHeight = getResources().getDisplayMetrics().heightPixels;
                            }
                            params.height = scaleHeight;
                        }
                    }

                    @Override
                    public void onSubmit(String id, Object o) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }
                });
        coverImg.setController(controllerBuilder.build());
    }

    /**
     * Shared end of completion, error, jump, fallback and info code 200, and it can run more than
     * once. Release and timer cancel are null-safe, and the cover UI is rebuilt on each call.
     * hasReportEndPlay limits the complete event and the end card to the first call.
     */
    private void toCoverView() {
        releaseMediaPlayer();
        if (null != mXbAdTimer) {
            mXbAdTimer.cancel();
        }
        mXbAdTimer = null;
        // Close is shown and rebound for the cover state; the countdown, jump and mute controls
        // are hidden because no player is left to control.
        closeIcon.setVisibility(View.VISIBLE);
        timerTv.setVisibility(View.GONE);
        jumpIcon.setVisibility(View.GONE);
        muteIcon.setVisibility(View.GONE);
        closeIcon.setOnClickListener(this);
        showCoverImg();
        if (!hasReportEndPlay) {
            hasReportEndPlay = true;
            long duration = 0;
            // Duration is whole seconds since startPlayTime, or 0 if playback never started; a
            // start 15,700 ms ago gives 15.
            if (startPlayTime > 0) {
                duration = (System.currentTimeMillis() - startPlayTime) / 1000;
            }
            StatsHelper.asyncInsertStat(new StatsEvent[]{new RewardedVideoCompleteEvent("ssp", mSspAdvert.getCrid(), duration, from, mSspAdvert.getSid(), mSspAdvert.getStyleId())});
            // The end card is chosen by the loader's ad object type. RewardedVideo2AdObject passes
            // null as the title, so its title view is hidden and its title text fills the
            // description slot. Any other type gets no end card, and only the close icon remains.
            if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo1AdObject) {
                RewardedVideo1AdObject type9AdObject = (RewardedVideo1AdObject) (RewardedVideoLoader.getInstance().adObject);
                showType9Or10EndPop(type9AdObject.getAdAvatar(), type9AdObject.getTitle(), type9AdObject.getDesc(), type9AdObject.getButton(), true);
            } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo2AdObject) {
                RewardedVideo2AdObject type10AdObject = (RewardedVideo2AdObject) (RewardedVideoLoader.getInstance().adObject);
                showType9Or10EndPop(type10AdObject.getAdAvatar(), null, type10AdObject.getTitle(), type10AdObject.getButton(), false);
            } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo3AdObject) {
                showType11EndPop((RewardedVideo3AdObject) (RewardedVideoLoader.getInstance().adObject));
            } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo4AdObject) {
                showType12EndPop((RewardedVideo4AdObject) (RewardedVideoLoader.getInstance().adObject));
            }
        }
    }

    /**
     * Full-height end card that hides the close icon toCoverView just showed. This leaves the
     * replay view and the tagged click areas as the ways to act. The replay view cancels the
     * pulse, dismisses the popup and finishes.
     */
    private void showType11EndPop(RewardedVideo3AdObject type11AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        closeIcon.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427624, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNER);
        contentView.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView des = contentView.findViewById(2131231026);
        TextView btnText = contentView.findViewById(2131231044);
        btnText.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNERBUTTON);
        btnText.setOnClickListener(this);
        View replay = contentView.findViewById(2131232065);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scaleX != null) {
                    scaleX.cancel();
                    scaleX = null;
                }
                if (scaleY != null) {
                    scaleY.cancel();
                    scaleY = null;
                }
                interactivePop.dismiss();
                interactivePop = null;
                finish();
            }
        });
        if (type11AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type11AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type11AdObject.getTitle() != null) {
            title.setText(type11AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type11AdObject.getDesc() != null) {
            des.setText(type11AdObject.getDesc().getText());
        }
        if (type11AdObject.getButton() != null) {
            btnText.setText(type11AdObject.getButton().getText());
        }
        // Pulses the button from full size to 70% and back once per second, with repeat count -1
        // meaning forever, until cancelled in onDestroy or by the replay view.
        scaleX = ObjectAnimator.ofFloat(btnText, "scaleX", 1.0f, 0.7f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(btnText, "scaleY", 1.0f, 0.7f, 1.0f);
        AndroidHelper.setupAnimator(scaleX);
        scaleX.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setRepeatCount(-1);
        scaleY.setDuration(1000);
        AndroidHelper.setupAnimator(scaleY);
        scaleX.start();
        scaleY.start();
        createPop(contentView, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Centered end card inset 32 dp. Unlike the RewardedVideo3AdObject card, it keeps the close
     * icon visible and has no replay view.
     */
    private void showType12EndPop(RewardedVideo4AdObject type12AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427625, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNER);
        contentView.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView des = contentView.findViewById(2131231026);
        TextView btnText = contentView.findViewById(2131231044);
        btnText.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNERBUTTON);
        btnText.setOnClickListener(this);
        if (type12AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type12AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type12AdObject.getTitle() != null) {
            title.setText(type12AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type12AdObject.getDesc() != null) {
            des.setText(type12AdObject.getDesc().getText());
        }
        if (type12AdObject.getButton() != null) {
            btnText.setText(type12AdObject.getButton().getText());
        }
        scaleX = ObjectAnimator.ofFloat(btnText, "scaleX", 1.0f, 0.7f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(btnText, "scaleY", 1.0f, 0.7f, 1.0f);
        AndroidHelper.setupAnimator(scaleX);
        scaleX.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setRepeatCount(-1);
        scaleY.setDuration(1000);
        AndroidHelper.setupAnimator(scaleY);
        scaleX.start();
        scaleY.start();
        createPop(contentView, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.CENTER, 0, 0);
    }

    /**
     * Shared end card for RewardedVideo1AdObject and RewardedVideo2AdObject; the caller decides
     * which assets fill the title and description slots. isType9 adds a start drawable to the
     * button text; otherwise any drawable from the layout is cleared.
     */
    private void showType9Or10EndPop(AdAsset.Icon adAvatar, AdAsset.Text title, AdAsset.Text desc, AdAsset.Button button, boolean isType9) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427623, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNER);
        contentView.setOnClickListener(this);
        LinearLayout button0 = contentView.findViewById(2131231045);
        button0.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNERBUTTON);
        button0.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView tvTitle = contentView.findViewById(2131231795);
        TextView tvDes = contentView.findViewById(2131231026);
        TextView btnText = contentView.findViewById(2131231044);
        if (adAvatar != null) {
            AppUtils2.loadImage(icon, adAvatar.getImage(), true, true, 0, 0);
        }
        if (title != null) {
            tvTitle.setText(title.getText());
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (desc != null) {
            tvDes.setText(desc.getText());
        }
        if (button != null) {
            btnText.setText(button.getText());
        }
        if (isType9) {
            btnText.setCompoundDrawablesWithIntrinsicBounds(2131558422, 0, 0, 0);
        } else {
            btnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Here the pulse runs on the button container rather than on the text, so the drawable and
        // the text scale together.
        scaleX = ObjectAnimator.ofFloat(button0, "scaleX", 1.0f, 0.7f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(button0, "scaleY", 1.0f, 0.7f, 1.0f);
        AndroidHelper.setupAnimator(scaleX);
        scaleX.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setRepeatCount(-1);
        scaleY.setDuration(1000);
        AndroidHelper.setupAnimator(scaleY);
        scaleX.start();
        scaleY.start();
        createPop(contentView, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Views that share the click branch must carry an RewardedVideoAssetClickEvent.RewardedVideoClickArea tag, because the
        // tag is cast directly into the click event.
        switch (v.getId()) {
            case 2131231468:
                // isMute flips even when no player exists, so the icon and flag still change after
                // release; only a live player gets its volume set.
                if (isMute) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    muteIcon.setImageResource(2131558472);
                    isMute = false;
                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0.0f, 0.0f);
                    }
                    muteIcon.setImageResource(2131558471);
                    isMute = true;
                }
                break;
            case 2131231241:
                // The jump icon skips to the cover only once isTimeUp is set; before that, taps do
                // nothing.
                if (isTimeUp) {
                    toCoverView();
                }
                break;
            case 2131230946:
                finish();
                break;
            // The four click-area ids share this branch. Duration is whole seconds since
            // startPlayTime, or 0 if the video never started, and the event is logged before the
            // ad click is handled.
            case 2131230980:
            case 2131231044:
            case 2131231045:
            case 2131231570:
                long duration = 0;
                if (startPlayTime > 0) {
                    duration = (System.currentTimeMillis() - startPlayTime) / 1000;
                }
                StatsHelper.asyncInsertStat(new StatsEvent[]{new RewardedVideoAssetClickEvent((RewardedVideoAssetClickEvent.RewardedVideoClickArea) (v.getTag()), "ssp", duration, mSspAdvert.getCrid(), from, mSspAdvert.getSid(), mSspAdvert.getStyleId())});
                toLoadingPage();
                break;
        }
    }

    /**
     * Passes the ad to AppUtils2.handleAdClick, then reports the click tracker URLs through
     * FailedTrackerCache; nothing happens when the ad bean is null.
     */
    private void toLoadingPage() {
        if (mSspAdvert != null) {
            AppUtils2.handleAdClick(mSspAdvert);
            String[] clickTrackers = mSspAdvert.getClickTrackers();
            if (clickTrackers != null) {
                FailedTrackerCache.getInstance().reportUrls(clickTrackers);
            }
        }
    }

    /**
     * Mid-play banner that replaces whatever popup is up, tagged FBBANNER and FBBANNERBUTTON. Its
     * extra view swaps this banner for the compact start banner built from the same title and
     * button text.
     */
    public final void showType11MidPop(RewardedVideo3AdObject type11AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427627, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
        contentView.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView btnText = contentView.findViewById(2131231044);
        btnText.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        btnText.setOnClickListener(this);
        contentView.findViewById(2131232064).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String btnText = "";
                if (type11AdObject.getTitle() != null) {
                    title = type11AdObject.getTitle().getText();
                }
                if (type11AdObject.getButton() != null) {
                    btnText = type11AdObject.getButton().getText();
                }
                showType11Or12StartPop(title, btnText);
            }
        });
        if (type11AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type11AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type11AdObject.getTitle() != null) {
            title.setText(type11AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type11AdObject.getButton() != null) {
            btnText.setText(type11AdObject.getButton().getText());
        }
        createPop(contentView, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyShowMidPop = true;
    }

    /**
     * Like the RewardedVideo3AdObject mid banner, but full width (inset 0) and with a description
     * view that is hidden when the description is missing. Its extra view also swaps back to the
     * compact start banner.
     */
    public final void showType12MidPop(RewardedVideo4AdObject type12AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427628, null);
        contentView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
        contentView.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView des = contentView.findViewById(2131231012);
        TextView btnText = contentView.findViewById(2131231044);
        btnText.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        btnText.setOnClickListener(this);
        contentView.findViewById(2131232065).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String btnText = "";
                if (type12AdObject.getTitle() != null) {
                    title = type12AdObject.getTitle().getText();
                }
                if (type12AdObject.getButton() != null) {
                    btnText = type12AdObject.getButton().getText();
                }
                showType11Or12StartPop(title, btnText);
            }
        });
        if (type12AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type12AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type12AdObject.getTitle() != null) {
            title.setText(type12AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type12AdObject.getDesc() != null) {
            des.setText(type12AdObject.getDesc().getText());
        } else {
            des.setVisibility(View.GONE);
        }
        if (type12AdObject.getButton() != null) {
            btnText.setText(type12AdObject.getButton().getText());
        }
        createPop(contentView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyShowMidPop = true;
    }

    /**
     * Here the inner banner gets the FBBANNER tag and a background, while only the button
     * container gets the click listener. Taps elsewhere on the banner therefore do not reach
     * onClick, and this banner has no view that swaps back.
     */
    public final void showType9MidPop(RewardedVideo1AdObject type9AdObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(2131427626, null);
        LinearLayout fbbanner = contentView.findViewById(2131231570);
        fbbanner.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
        fbbanner.setBackgroundResource(2131165357);
        LinearLayout button = contentView.findViewById(2131231045);
        button.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        button.setOnClickListener(this);
        SimpleDraweeView icon = contentView.findViewById(2131230841);
        TextView title = contentView.findViewById(2131231795);
        TextView des = contentView.findViewById(2131231026);
        TextView btnText = contentView.findViewById(2131231044);
        if (type9AdObject.getAdAvatar() != null) {
            AppUtils2.loadImage(icon, type9AdObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (type9AdObject.getTitle() != null) {
            title.setText(type9AdObject.getTitle().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        if (type9AdObject.getDesc() != null) {
            des.setText(type9AdObject.getDesc().getText());
        } else {
            des.setVisibility(View.GONE);
        }
        if (type9AdObject.getButton() != null) {
            btnText.setText(type9AdObject.getButton().getText());
        }
        createPop(contentView, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyShowMidPop = true;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("extra.iscompleted", isCompletion);
        intent.putExtra("extra.isshow", isShow);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Holder passed to ProgressTickConsumer; the activity swaps its listener and subscription, and
     * dispose stops the ticks.
     */
    public static class ProgressChecker {
        public ProgressListener listener;
        public u78a.u58f.u78d.u620 disposable;

        /**
         * The reference is cleared only when this call actually disposes; an already-disposed
         * subscription stays referenced until replaced, and calling again is harmless.
         */
        public void dispose() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }

        /**
         * Tick callback type. startProgressChecker sets a fresh instance, and the error paths set
         * it to null.
         */
        public interface ProgressListener {
        }
    }

}
