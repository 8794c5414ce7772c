/*
 * Plays an ad video full screen through MediaPlayer on a TextureView, layers ad popups over it at
 * start, mid-play and end, and switches to a cover image once playback ends or fails. Control
 * flows from onSurfaceTextureAvailable through initMediaPlayer and prepareAsync to onPrepared,
 * which starts playback and progress polling. The first rendered frame starts the countdown, fires
 * impression trackers and shows the start popup; completion, setup errors or a 20 second timeout
 * reach toCoverView, which shows the end popup once. One-shot flags stop reports and popups from
 * repeating, and interactivePop holds the single visible popup. finish intercepts an unfinished
 * rewarded video with a confirm dialog.
 */
package com.talriria.app.advert.rewardedvideo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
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
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.VideoFeedBackBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.talriria.app.net.bean.ad.SspRIConfig;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.RewardedVideo1AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo2AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo3AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo4AdObject;
import com.talriria.app.statsevent.adevent.RewardedVideoAssetClickEvent;
import com.talriria.app.statsevent.adevent.RewardedVideoCompleteEvent;
import com.talriria.app.statsevent.adevent.RewardedVideoFeedBackStat;
import com.talriria.app.statsevent.adevent.RewardedVideoStartPlayEvent;
import com.talriria.app.ui.BaseActivity;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.talriria.sharpuser.bean.RegisterData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

import app.config.CancelableCall;
import app.config.GsonResponseParser;

import http.HttpClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import tracker.report.FailedTrackerCache;
import app.prefs.Preferences;
import app.user.UserSession;
import app.callback.ResultCallback;
import app.api.AdvertReporter;
import app.api.RequestParams;
import rewardedvideo.RewardedVideoLoader;
import browser.tabs.CustomTabsManager;

/**
 * The activity is its own TextureView surface listener, MediaPlayer prepared listener and click
 * listener for every tagged view, so all click areas from every popup route through the single
 * onClick switch. The ad object that picks popup styles comes from RewardedVideoLoader's shared
 * adObject rather than from the intent, so the loader must still hold the matching object while
 * this screen is open.
 */
public class SspVideoShowActivity extends BaseActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    private TextureView mTextureView;
    private SimpleDraweeView coverImg;
    private String mVideoFilePath;
    private String mCoverimgUrl;
    /**
     * Playback position in milliseconds, saved when onPause stops a playing video or when the
     * first frame renders while paused; onResume seeks back to it. It stays 0 until one of those
     * pauses happens.
     */
    private int mCurrentPosition;
    TextView timerTv;
    ImageView closeIcon;
    MediaPlayer mMediaPlayer;
    /**
     * Set only by the completion listener. Once true, back closes the screen, finish skips the
     * confirm dialog, onResume no longer restarts playback and the 20 second fallback leaves the
     * view alone.
     */
    boolean isCompletion;
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Becomes true on the first rendered frame and never goes back; it is returned to the caller
     * as "extra.isshow" so the caller can tell whether any video was actually seen.
     */
    private boolean isShow;
    /**
     * True between onPause and onResume. If the first frame renders while this is set, the render
     * handler pauses the player at once and leaves the countdown stopped instead of starting it.
     */
    private boolean activityIsPause;
    int snapPosition = 0;
    /**
     * Set in onDestroy. The delayed fallback and the feedback callback check it to do nothing
     * after teardown, and onSurfaceTextureDestroyed returns it so the texture is kept alive only
     * while the activity lives.
     */
    private boolean mDestory;
    private boolean isMute = false;
    /**
     * Set by each mid popup method; showMidPop returns immediately once it is true, so the mid
     * popup shows at most once even though polling calls showMidPop every tick.
     */
    private boolean alreadyShowMidPop;
    /**
     * Pulsing scale animators for the end popup button; they repeat without end, so onDestroy and
     * the styles-11 end popup's close icon cancel them.
     */
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;
    /**
     * Set by each start popup method; toShowStartPop checks it so a later render-start event does
     * not rebuild the start popup.
     */
    private boolean alreadyBeginShowPop;
    /**
     * Wall clock milliseconds of the first rendered frame. While it is 0 the completion and click
     * stats report a duration of 0 seconds.
     */
    private long startPlayTime;
    private boolean reportedPlayBegin;
    private String videoType;
    private boolean reportedPlayFinish;
    /**
     * Impression trackers fire either at the first rendered frame or when the cover image finishes
     * loading, whichever comes first; this flag makes the other one skip them.
     */
    private boolean reportedImpression;
    /**
     * Records that the first frame arrived while paused, so onResume restarts playback even though
     * mCurrentPosition may be 0 or 1 at that point.
     */
    private boolean pausedAtRenderStart;
    /**
     * Rewarded-video section of the cached ad config. It stays null for other video types or a
     * missing config, in which case the styles-11 and styles-12 popups use their built-in click
     * area defaults and no last-overlay settings.
     */
    private SspRIConfig.ActionConfig mActionConfig;
    int mTimeCount;
    /**
     * Minimum countdown in seconds before the close icon appears. readConfig may replace it from
     * styles 11 or 12, and the timer runs for the larger of this and mTimeCount; with mTimeCount 3
     * and this at 5 the countdown lasts 5 seconds.
     */
    int closeShowTime = 5;
    /**
     * Created once on the first rendered frame. onPause cancels it and clears its timer field but
     * keeps the controller so onResume can start it again; completion and toCoverView cancel it
     * and drop it entirely.
     */
    RewardTimerController mXbAdTimer;
    SspAdvertBean mSspAdvert;
    /**
     * Set when the countdown finishes; it unlocks the back button and the jump icon.
     */
    boolean isTimeUp;

    /**
     * Guards toCoverView so the completion stat and the end popup happen once, even though
     * toCoverView can be reached from several paths.
     */
    private boolean hasReportEndPlay;
    private boolean hasReportStartPlay;
    boolean reportedPlay5S;
    boolean reportedPlay10S;
    boolean reportedPlay15S;
    /**
     * Full-screen click target. Its tag holds the click area reported in the click stat; start,
     * mid and end popups rewrite or clear its tag and listener depending on configured click
     * areas.
     */
    private View container;
    private String from;
    /**
     * Slot for the one overlay popup on screen. Every show method dismisses and clears the current
     * popup before createPop fills the slot again, and onDestroy dismisses whatever is left.
     */
    private PopupWindow interactivePop;
    private CancelableCall feedbackRequest;
    private TextView feedbackBt;
    /**
     * Becomes true on the first ad click handled by toLoadingPage; onDestroy reports
     * "no_click_exit" only while it is still false.
     */
    private boolean validClick;

    /**
     * Play progress bar with a 0 to 10000 scale set in startProgressChecker, giving hundredths of
     * a percent resolution.
     */
    ProgressBar playProgress;
    ProgressBar loadProgress;
    ImageView jumpIcon;
    /**
     * Created in onPrepared before polling starts and released in releaseMediaPlayer; the error
     * paths clear its listener before stopping it.
     */
    private ProgressChecker mProgressChecker;
    private ImageView muteIcon;

    /**
     * Only this video type loads the rewarded-video config in readConfig and gets the confirm
     * dialog when leaving before completion.
     */
    public static final String REWARDED_TYPE = "rewardedvideo";
    public static final String INTERSTITIAL_TYPE = "interstitial";

    /**
     * Intent keys written by createIntent; onCreate reads all but EXTRA_VIDEO_TYPE, which
     * readConfig reads.
     */
    public static final String EXTRA_VIDEO_URL = "extra.video.url";
    public static final String EXTRA_AD_DATA = "extra.ad.data";
    public static final String EXTRA_FROM = "extra.from";
    public static final String EXTRA_TIME_COUNT = "extra.timecount";
    public static final String EXTRA_VIDEO_TYPE = "extra.video.type";
    public static final String EXTRA_COVERIMG_URL = "extra.coverimg.url";

    public static final String TAG = "SspVideoShowActivity";

    /**
     * Builds the launch intent. The ad bean travels as a Parcelable extra and is read back with
     * getParcelableExtra. The video path is required: onCreate finishes at once when it is empty.
     */
    public static Intent createIntent(Context context, String url, String coverImg, int timeCount, SspAdvertBean adData, String from, String videoType) {
        Intent i = new Intent(context, SspVideoShowActivity.class)
                .putExtra(EXTRA_VIDEO_URL, url)
                .putExtra(EXTRA_COVERIMG_URL, coverImg)
                .putExtra(EXTRA_TIME_COUNT, timeCount)
                .putExtra(EXTRA_AD_DATA, adData)
                .putExtra(EXTRA_FROM, from)
                .putExtra(EXTRA_VIDEO_TYPE, videoType);
        return i;
    }

    /**
     * Reads the intent extras first, then wires views, then calls readConfig, which needs
     * feedbackBt already found because it may make it visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout must provide every view id looked up below; findViewById results are used without
        // null checks.
        setContentView(2131558443);
        changeStatusBarMode(false);

        // Lets the video layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mVideoFilePath = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        mCoverimgUrl = getIntent().getStringExtra(EXTRA_COVERIMG_URL);
        mTimeCount = getIntent().getIntExtra(EXTRA_TIME_COUNT, 0);
        mSspAdvert = getIntent().getParcelableExtra(EXTRA_AD_DATA);
        from = getIntent().getStringExtra(EXTRA_FROM);

        // This finish runs before readConfig has set videoType, so the override takes its direct
        // path: it sets the result and closes without the confirm dialog.
        if (TextUtils.isEmpty(mVideoFilePath)) {
            finish();
        }

        feedbackBt = findViewById(R.id.feedback_bt);
        feedbackBt.setOnClickListener(this);

        container = findViewById(com.talriria.esaylog.R.id.container);
        // Default click area before any popup exists: tapping anywhere on the video reports ALL
        // and opens the ad.
        container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
        container.setOnClickListener(this);

        mTextureView = findViewById(com.applovin.sdk.R.id.texture_view);
        playProgress = findViewById(R.id.play_progress);
        loadProgress = findViewById(R.id.load_progress);
        // Playback is deferred until the TextureView reports its surface texture; initMediaPlayer
        // is only reached from that callback.
        mTextureView.setSurfaceTextureListener(this);
        coverImg = findViewById(R.id.cover_img);
        timerTv = findViewById(R.id.timer_tv);
        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        jumpIcon = findViewById(R.id.jump_icon);
        muteIcon = findViewById(R.id.mute_icon);
        muteIcon.setOnClickListener(this);
        readConfig();

        // Fall back to the cover image if playback has not started within 20 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDestory) return;
                // A null player means it was never created or was already released; in the second
                // case toCoverView runs again, but its stat and end popup stay guarded by
                // hasReportEndPlay. A position under 1 ms before completion means no real playback
                // happened.
                if (mMediaPlayer == null || (mMediaPlayer.getCurrentPosition() < 1 && !isCompletion)) {
                    toCoverView();
                }
            }
        }, 20000);

        // When the ad link opens in a browser tab (openType 0) and is an http or https URL, the
        // tab manager is asked to pre-load it so a later click can open faster; other open types
        // are left alone.
        if (mSspAdvert != null && mSspAdvert.getAdObject() != null && mSspAdvert.getAdObject().getLink() != null) {
            String loadingUrl = mSspAdvert.getAdObject().getLink().getUrl();
            int openType = mSspAdvert.getAdObject().getLink().getOpenType();
            if (!TextUtils.isEmpty(loadingUrl) && openType == 0) {
                if (URLUtil.isHttpUrl(loadingUrl) || URLUtil.isHttpsUrl(loadingUrl)) {
                    CustomTabsManager.getInstance(this).mayLaunchUrl(this, mSspAdvert.getAdObject().getLink().getUrl());
                }
            }
        }

    }

    /**
     * Builds the popup but does not show it; callers call showAtLocation right after. Width is the
     * screen width, reduced by leftRightMargin converted through AppUtils.dpToPx when positive; on
     * a 1080 px screen, a margin that converts to 96 px gives a 984 px popup. A margin of 0 keeps
     * full width.
     */
    private void createPop(View popView, int leftRightMargin, int height) {
        int width = getResources().getDisplayMetrics().widthPixels;
        if (leftRightMargin > 0) {
            width = getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(this, leftRightMargin);
        }
        interactivePop = new PopupWindow(popView, width, height);
        interactivePop.setAnimationStyle(2131951954);
        // The empty ColorDrawable background goes with the touch interceptor; being non-focusable
        // keeps key events such as back with the activity rather than the popup.
        interactivePop.setBackgroundDrawable(new ColorDrawable());
        interactivePop.setTouchable(true);
        interactivePop.setOutsideTouchable(false);
        interactivePop.setFocusable(false);
        interactivePop.setTouchInterceptor(popOnTouchListener);
    }

    // Consumes touches outside the popup so they don't dismiss it
    private View.OnTouchListener popOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_OUTSIDE;
        }
    };

    /**
     * Only one request may be in flight; every callback clears feedbackRequest. Without an fenreria
     * config no call is made and the tap does nothing.
     */
    private void fetchFeedback() {
        // A non-null feedbackRequest means a call is still running, so repeated taps are ignored
        // until one of the callbacks clears it.
        if (feedbackRequest != null) return;

        ResultCallback<VideoFeedBackBean[]> callback = new ResultCallback<VideoFeedBackBean[]>() {
            @Override
            public void onSuccess(VideoFeedBackBean[] data) {
                feedbackRequest = null;
                // The dialog opens only for a non-empty list and only while the activity is alive,
                // because the callback can arrive after onDestroy.
                if (!mDestory && data != null && !(data.length < 1)) {
                    showFeedbackDia(data);
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                feedbackRequest = null;
            }

            @Override
            public void onComplete() {
                feedbackRequest = null;
            }
        };

        CancelableCall cancelableCall = null;
        if (UserSession.getAppSettings() != null && UserSession.getAppSettings().getFenreriaConfig() != null) {
            RegisterData.FenreriaConfig fenreriaConfig = UserSession.getAppSettings().getFenreriaConfig();
            // The feedback list endpoint is built from the configured host over HTTPS and posted
            // the standard request parameters as JSON.
            String url = "https://" + fenreriaConfig.getHost() + "/api/feedback/content/list";
            String postJson = new RequestParams(url).toJson().toString();
            // Parses the array from the "data" field of the response into feedback beans.
            GsonResponseParser<VideoFeedBackBean[]> parser = new GsonResponseParser<>(VideoFeedBackBean[].class, "data");
            cancelableCall = HttpClient.postJson(url, postJson, parser, callback);
        }
        // Stays null when no config exists, so the next tap tries again.
        feedbackRequest = cancelableCall;
    }

    /**
     * Must run only after mSurfaceTexture is set, because the player's Surface is built from it;
     * the early return keeps a second surface callback from creating another player.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer != null) return;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start shows the spinner; buffering end hides both spinner and cover,
                // since video frames are flowing again.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        loadProgress.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        coverImg.setVisibility(View.GONE);
                        loadProgress.setVisibility(View.GONE);
                        break;
                    // On this info code playback is abandoned: the spinner hides and toCoverView
                    // releases the player and switches to the cover and end popup.
                    case 200:
                        loadProgress.setVisibility(View.GONE);
                        toCoverView();
                        break;
                    // First rendered frame: this is the moment the video counts as shown, so
                    // timing, the begin report, the countdown, impressions, the start popup and
                    // the start stat all hang off it.
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        loadProgress.setVisibility(View.GONE);
                        muteIcon.setVisibility(View.VISIBLE);
                        coverImg.setVisibility(View.GONE);
                        // Only the first frame sets the start time; later render-start events
                        // leave it alone so durations count from the true start.
                        if (startPlayTime < 1) {
                            startPlayTime = System.currentTimeMillis();
                        }
                        isShow = true;

                        if (!reportedPlayBegin) {
                            reportedPlayBegin = true;
                            AdvertReporter.reportEvent("video_play_begin", mSspAdvert.getClickId());
                        }

                        if (mXbAdTimer == null) {
                            // Countdown length is the larger of the intent count and
                            // closeShowTime, so the close icon never appears sooner than
                            // closeShowTime seconds.
                            mXbAdTimer = new RewardTimerController(Math.max(mTimeCount, closeShowTime), new RewardTimerController.TimerListener() {
                                @Override
                                public void onSecond(int elapsedSeconds) {
                                    // Shows remaining seconds as total minus elapsed; with a 15
                                    // second total, 4 elapsed seconds display "11".
                                    timerTv.setText(String.valueOf(mXbAdTimer.totalSeconds - elapsedSeconds));
                                }

                                @Override
                                public void onFinish() {
                                    // Time up swaps the countdown text for the close icon and
                                    // unlocks back and the jump icon.
                                    isTimeUp = true;
                                    timerTv.setVisibility(View.GONE);
                                    closeIcon.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // If the activity was paused while preparing, the first frame pauses
                        // playback at once and saves the position; the countdown waits for
                        // onResume, which also restarts playback because pausedAtRenderStart is
                        // set.
                        if (activityIsPause) {
                            mCurrentPosition = mMediaPlayer.getCurrentPosition();
                            mMediaPlayer.pause();
                            pausedAtRenderStart = true;
                        } else {
                            mXbAdTimer.startTimer();
                        }

                        // Impression trackers fire once per activity, shared with the cover load.
                        AdvertBean.AdImpTracker[] impTackers = reportedImpression ? null : mSspAdvert.getImptrackers();
                        reportedImpression = true;
                        if (impTackers != null) {
                            for (AdvertBean.AdImpTracker tracker : impTackers) {
                                String[] urls = tracker.getUrls();
                                if (urls != null) {
                                    FailedTrackerCache.getInstance().reportUrls(urls);
                                }
                            }
                        }

                        // The start popup and start-play stat follow the first visible frame; both
                        // are guarded, so later render-start events add nothing.
                        toShowStartPop();
                        if (!hasReportStartPlay) {
                            hasReportStartPlay = true;
                            StatsEvent rewardedVideoStartPlayEvent = new RewardedVideoStartPlayEvent("ssp", mSspAdvert.getCrid(), from, mSspAdvert.getSid(), mSspAdvert.getStyleId());
                            StatsHelper.asyncUploadStats(rewardedVideoStartPlayEvent);
                        }

                        break;
                }
                // Every info code is reported as handled, including ones the switch ignores.
                return true;
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Polling is stopped and its listener cleared so no further progress reads hit the
                // failing player.
                if (mProgressChecker != null) {
                    mProgressChecker.listener = null;
                    mProgressChecker.stop();
                }
                // Returning false makes MediaPlayer call the completion listener next, so an error
                // ends in toCoverView with isCompletion set, letting the user leave without the
                // confirm dialog.
                return false;   //true表示已被处理
            }
        });

        // Natural end or error end: stops the countdown, drops it so onResume cannot restart it,
        // switches to the cover, and sends the finish report once.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isCompletion = true;
                if (mXbAdTimer != null) {
                    mXbAdTimer.cancelTimer();
                }
                mXbAdTimer = null;
                toCoverView();

                if (!reportedPlayFinish) {
                    reportedPlayFinish = true;
                    AdvertReporter.reportEvent("video_play_finish", mSspAdvert.getClickId());
                }
            }
        });
        try {
            // The Surface is created once from the saved texture and reused if the player is built
            // again.
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(mVideoFilePath);
            // Preparation runs asynchronously; onPrepared then starts playback and polling.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            if (mProgressChecker != null) {
                mProgressChecker.listener = null;
                mProgressChecker.stop();
            }
            e.printStackTrace();
            e.toString();
            toCoverView();
        }

    }

    /**
     * Loads the ad config from preferences under "ad_config" the first time and caches it in
     * AppSession for later screens. For rewarded videos it sets closeShowTime from styles 11 or 12
     * and decides whether to show the feedback button.
     */
    private void readConfig() {
        videoType = getIntent().getStringExtra(EXTRA_VIDEO_TYPE);
        if (AppSession.sspAdvertConfig == null) {
            AppSession.sspAdvertConfig = Preferences.getObject("ad_config", SspAdvertCfg.class);
        }

        SspAdvertCfg sspAdvertCfg = AppSession.sspAdvertConfig;
        if (sspAdvertCfg != null && sspAdvertCfg.getFeatureConfig() != null) {

            if (REWARDED_TYPE.equals(videoType)) {

                mActionConfig = sspAdvertCfg.getFeatureConfig().getRewardVideo();
                // Without a rewarded-video config, closeShowTime stays at 5 and the feedback
                // button stays hidden.
                if (mActionConfig == null) return;
                if (mActionConfig.getStyles() != null) {
                    // Style 11 settings apply to the third ad object type and style 12 to the
                    // fourth; other types keep the default close time.
                    if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo3AdObject) {
                        if (mActionConfig.getStyles().getStyles11() != null)
                            closeShowTime = mActionConfig.getStyles().getStyles11().getCloseIconShowTime();
                    }
                    if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo4AdObject) {
                        if (mActionConfig.getStyles().getStyles12() != null)
                            closeShowTime = mActionConfig.getStyles().getStyles12().getCloseIconShowTime();
                    }
                }

                // Defaults when no negative feedback config exists: show the button after 3
                // interrupted closes, at most once.
                int closeTimesThreshold = 3;
                int totalShowTimes = 1;
                if (mActionConfig.getGeneral() != null && mActionConfig.getGeneral().getNegFeedback() != null) {
                    closeTimesThreshold = mActionConfig.getGeneral().getNegFeedback().getCloseTimesThreshold();
                    totalShowTimes = mActionConfig.getGeneral().getNegFeedback().getTotalShowTimes();
                }

                int alreadyShowTimes = Preferences.getInt("rewardedvideo.feedback.show.times", 0);
                int alreadyCloseVideo = Preferences.getInt("rewardedvideo.interrupt.times", 0);
                // Both counters persist across sessions. With the defaults, after the third early
                // exit counted by finish the button appears once; storing the raised show count
                // then keeps it hidden, so a threshold of 3 and total of 2 allows it on two later
                // screens.
                if (alreadyCloseVideo >= closeTimesThreshold && alreadyShowTimes < totalShowTimes) {
                    feedbackBt.setVisibility(View.VISIBLE);
                    Preferences.putInt("rewardedvideo.feedback.show.times", alreadyShowTimes + 1);
                }

            }
        }
    }

    /**
     * Shows the cover image. Once the final image is set, it fires impression trackers if not yet
     * fired, hides the TextureView and resizes the cover.
     */
    private void showCoverImg() {
        // Shows the cover view right away; the URL goes through Fresco with progressive rendering
        // off, so only the final image triggers onFinalImageSet.
        coverImg.setVisibility(View.VISIBLE);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mCoverimgUrl));
        builder.setProgressiveRenderingEnabled(false);
        ImageRequest request = builder.build();

        coverImg.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        AdvertBean.AdImpTracker[] impTackers = reportedImpression ? null : mSspAdvert.getImptrackers();
                        reportedImpression = true;
                        if (impTackers != null) {
                            for (AdvertBean.AdImpTracker tracker : impTackers) {
                                String[] urls = tracker.getUrls();
                                if (urls != null) {
                                    FailedTrackerCache.getInstance().reportUrls(urls);
                                }
                            }
                        }
                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.GONE);
                        }
                        // Resizes the cover to full screen width with the image's aspect ratio,
                        // capped at screen height. A 720x1280 image on a 1080x2340 screen gives
                        // 1080 x 1920; a 720x1600 image would give 2400, capped to 2340.
                        // Zero-sized info leaves the layout untouched.
                        if (info.getWidth() > 0 && info.getHeight() > 0) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImg.getLayoutParams();
                            params.width = getResources().getDisplayMetrics().widthPixels;
                            float scale = (float) info.getHeight() / info.getWidth();
                            int finalH = (int) (params.width * scale);
                            if (finalH > getResources().getDisplayMetrics().heightPixels) {
                                finalH = getResources().getDisplayMetrics().heightPixels;
                            }
                            params.height = finalH;
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onRelease(String id) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }
                })
                .build());
    }

    /**
     * Builds one centred, tappable row per feedback item inside the dialog root. A tap dismisses
     * the dialog and uploads a feedback stat with the creative id, item identify, sid and title.
     * The dialog is screen width minus 40 dp.
     */
    private void showFeedbackDia(VideoFeedBackBean[] data) {

        final Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(2131558523, null);
        LinearLayout root = dialogView.findViewById(R.id.root);

        for (VideoFeedBackBean bean : data) {
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(2131100021));
            textView.setText(bean.getTitle());
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = AppUtils.dpToPx(this, 10);
            params.topMargin = AppUtils.dpToPx(this, 10);
            root.addView(textView, params);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    StatsEvent statsEvent = new RewardedVideoFeedBackStat(new RewardedVideoFeedBackStat.FeedBackInfo(mSspAdvert.getCrid(), bean.getIdentify(), mSspAdvert.getSid(), bean.getTitle()));
                    StatsHelper.asyncUploadStats(statsEvent);
                }
            });
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        Window dWindow = dialog.getWindow();
        dWindow.setBackgroundDrawable(new ColorDrawable(0));
        dWindow.setWindowAnimations(2131951881);
        dWindow.setGravity(Gravity.CENTER);
        dWindow.setLayout(getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Called from the polling thread with the playback position in milliseconds, so popup work is
     * posted to the container. The first ad object type gets its mid popup after 2 seconds, the
     * third and fourth after 5; the second has none. At 3000 ms with the third type, the outer
     * test passes but nothing shows.
     */
    final void showMidPop(long displayTime) {
        if (alreadyShowMidPop) return;
        if (displayTime > 2000) {
            if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo1AdObject) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        showType9MidPop(((RewardedVideo1AdObject) RewardedVideoLoader.getInstance().adObject));
                    }
                });
            }
            if (displayTime > 5000) {
                if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo3AdObject) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            showType11MidPop(((RewardedVideo3AdObject) RewardedVideoLoader.getInstance().adObject));
                        }
                    });
                } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo4AdObject) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            showType12MidPop(((RewardedVideo4AdObject) RewardedVideoLoader.getInstance().adObject));
                        }
                    });
                }
            }
        }
    }

    /**
     * Start banner for the first ad object type: the whole banner reports BBANNER and its button
     * row reports BBANNERBUTTON. The container keeps its ALL listener. Marking alreadyBeginShowPop
     * stops toShowStartPop from rebuilding it.
     */
    private void showType9StartPop(RewardedVideo1AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        View view = LayoutInflater.from(this).inflate(2131558751, null);
        view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNER);
        view.setOnClickListener(this);
        LinearLayout downLin = view.findViewById(R.id.down_btn_lin_start);
        downLin.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        downLin.setOnClickListener(this);
        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView detailTv = view.findViewById(R.id.desc_tv);
        TextView downLoadTv = view.findViewById(R.id.down_btn);

        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (adObject.getDesc() != null) {
            detailTv.setText(adObject.getDesc().getText());
        }
        if (adObject.getButton() != null) {
            downLoadTv.setText(adObject.getButton().getText());
        }

        createPop(view, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyBeginShowPop = true;
    }

    /**
     * Mid banner for the first ad object type. Unlike the start banner it hides the description
     * when absent; the button row reports FBBANNERBUTTON.
     */
    private void showType9MidPop(RewardedVideo1AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        View view = LayoutInflater.from(this).inflate(2131558748, null);
        LinearLayout popC = view.findViewById(R.id.pop_c);
        popC.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
        popC.setBackgroundResource(2131231004);

        LinearLayout downBtnLin = view.findViewById(R.id.down_btn_lin_start);
        downBtnLin.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        downBtnLin.setOnClickListener(this);
        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView detailTv = view.findViewById(R.id.desc_tv);
        TextView downLoadTv = view.findViewById(R.id.down_btn);

        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (adObject.getDesc() != null) {
            detailTv.setText(adObject.getDesc().getText());
        } else {
            detailTv.setVisibility(View.GONE);
        }
        if (adObject.getButton() != null) {
            downLoadTv.setText(adObject.getButton().getText());
        }

        createPop(view, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyShowMidPop = true;
    }

    /**
     * Shared end banner for the first two ad object types; toCoverView passes the second type's
     * title as the detail and null as the title. completeDownBtn picks between a left icon on the
     * button or none. The container keeps whatever tag and listener it had.
     */
    private void showType9Or10EndPop(AdAsset.Icon avatar, AdAsset.Text title, AdAsset.Text detail, AdAsset.Button button, boolean completeDownBtn) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        View view = LayoutInflater.from(this).inflate(2131558745, null);
        view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNER);
        view.setOnClickListener(this);
        LinearLayout middleDownBtnLin = view.findViewById(R.id.down_btn_lin_start);
        middleDownBtnLin.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNERBUTTON);
        middleDownBtnLin.setOnClickListener(this);
        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView detailTv = view.findViewById(R.id.desc_tv);
        TextView downLoadTv = view.findViewById(R.id.down_btn);

        if (avatar != null) {
            AppUtils2.loadImage(appIcon, avatar.getImage(), true, true, 0, 0);
        }
        if (title != null) {
            titleTv.setText(title.getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (detail != null) {
            detailTv.setText(detail.getText());
        }
        if (button != null) {
            downLoadTv.setText(button.getText());
        }

        if (completeDownBtn) {
            downLoadTv.setCompoundDrawablesWithIntrinsicBounds(2131689520, 0, 0, 0);
        } else {
            downLoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The button row pulses from full size to 70% and back every second, repeating without end
        // (a repeat count of -1), until cancelled in onDestroy.
        scaleX = ObjectAnimator.ofFloat(middleDownBtnLin, "scaleX", 1.0f, 0.7f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(middleDownBtnLin, "scaleY", 1.0f, 0.7f, 1.0f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setRepeatCount(-1);
        scaleY.setDuration(1000);
        scaleY.setInterpolator(new LinearInterpolator());
        scaleX.start();
        scaleY.start();

        createPop(view, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Start bar for the third and fourth ad object types, also used to bring back the start bar
     * when a mid popup is closed. Container clicks are cleared first and return only if
     * V2NONADAREA is listed; the bar itself becomes clickable only for V2ADAREA. With just
     * V2ADAREA, tapping the video does nothing while the bar and its button report clicks.
     */
    private void showType11Or12StartPop(String title, String button, SspRIConfig.StylesItem.ClickAreas[] clickAreas) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        View view = LayoutInflater.from(this).inflate(2131558753, null);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView downTv = view.findViewById(R.id.down_btn);
        downTv.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        downTv.setOnClickListener(this);

        container.setTag(null);
        container.setOnClickListener(null);
        for (SspRIConfig.StylesItem.ClickAreas area : clickAreas) {
            if (area == null) continue;
            if (area.equals(SspRIConfig.StylesItem.ClickAreas.V2NONADAREA)) {
                container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
                container.setOnClickListener(this);
            }
            if (area.equals(SspRIConfig.StylesItem.ClickAreas.V2ADAREA)) {
                view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNER);
                view.setOnClickListener(this);
            }
        }

        // Empty text keeps whatever the layout already shows; toShowStartPop passes "" and the mid
        // close icons pass null when the ad has no title or button.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(button)) {
            downTv.setText(button);
        }

        // A zero margin makes this bar span the full screen width.
        createPop(view, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyBeginShowPop = true;
    }

    private void showType11MidPop(RewardedVideo3AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        // Mid popup for the third ad object type: by default both the video area and the popup are
        // clickable, unless styles 11 lists its own non-empty set of click areas.
        SspRIConfig.StylesItem.ClickAreas[] clickAreas = new SspRIConfig.StylesItem.ClickAreas[]{SspRIConfig.StylesItem.ClickAreas.V2NONADAREA, SspRIConfig.StylesItem.ClickAreas.V2ADAREA};
        if (mActionConfig != null && mActionConfig.getStyles() != null && mActionConfig.getStyles().getStyles11() != null && mActionConfig.getStyles().getStyles11().getClickAreas() != null && mActionConfig.getStyles().getStyles11().getClickAreas().length > 0) {
            clickAreas = mActionConfig.getStyles().getStyles11().getClickAreas();
        }


        View view = LayoutInflater.from(this).inflate(2131558749, null);

        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView downTv = view.findViewById(R.id.down_btn);
        downTv.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        downTv.setOnClickListener(this);

        container.setTag(null);
        container.setOnClickListener(null);
        for (SspRIConfig.StylesItem.ClickAreas area : clickAreas) {
            if (area == null) continue;
            if (area.equals(SspRIConfig.StylesItem.ClickAreas.V2NONADAREA)) {
                container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
                container.setOnClickListener(this);
            }
            if (area.equals(SspRIConfig.StylesItem.ClickAreas.V2ADAREA)) {
                view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
                view.setOnClickListener(this);
            }
        }

        final SspRIConfig.StylesItem.ClickAreas[] finalClickAreas = clickAreas;
        // Closing the mid popup swaps back to the start bar with the same click areas;
        // alreadyShowMidPop stays true, so polling does not bring the mid popup back.
        view.findViewById(R.id.type11_mid_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = null;
                String button = null;
                if (adObject.getTitle() != null) {
                    title = adObject.getTitle().getText();
                }
                if (adObject.getButton() != null) {
                    button = adObject.getButton().getText();
                }
                showType11Or12StartPop(title, button, finalClickAreas);
            }
        });
        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (adObject.getButton() != null) {
            downTv.setText(adObject.getButton().getText());
        }

        createPop(view, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyShowMidPop = true;
    }

    private void showType12MidPop(RewardedVideo4AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        // Mid popup for the fourth ad object type defaults to only the video area being clickable,
        // unless styles 12 lists its own non-empty click areas.
        SspRIConfig.StylesItem.ClickAreas[] clickAreas = new SspRIConfig.StylesItem.ClickAreas[]{SspRIConfig.StylesItem.ClickAreas.V2NONADAREA};
        if (mActionConfig != null && mActionConfig.getStyles() != null && mActionConfig.getStyles().getStyles12() != null && mActionConfig.getStyles().getStyles12().getClickAreas() != null && mActionConfig.getStyles().getStyles12().getClickAreas().length > 0) {
            clickAreas = mActionConfig.getStyles().getStyles12().getClickAreas();
        }

        View view = LayoutInflater.from(this).inflate(2131558750, null);
        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView descTv = view.findViewById(R.id.dec_tv);
        TextView downTv = view.findViewById(R.id.down_btn);
        downTv.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        downTv.setOnClickListener(this);

        container.setTag(null);
        container.setOnClickListener(null);
        for (SspRIConfig.StylesItem.ClickAreas area : clickAreas) {
            if (area == null) continue;
            if (area.equals(SspRIConfig.StylesItem.ClickAreas.V2NONADAREA)) {
                container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
                container.setOnClickListener(this);
            }
            if (area.equals(SspRIConfig.StylesItem.ClickAreas.V2ADAREA)) {
                view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
                view.setOnClickListener(this);
            }
        }

        final SspRIConfig.StylesItem.ClickAreas[] finalClickAreas = clickAreas;
        view.findViewById(R.id.type12_mid_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = null;
                String button = null;
                if (adObject.getTitle() != null) {
                    title = adObject.getTitle().getText();
                }
                if (adObject.getButton() != null) {
                    button = adObject.getButton().getText();
                }
                showType11Or12StartPop(title, button, finalClickAreas);
            }
        });
        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (adObject.getDesc() != null) {
            descTv.setText(adObject.getDesc().getText());
        } else {
            descTv.setVisibility(View.GONE);
        }
        if (adObject.getButton() != null) {
            downTv.setText(adObject.getButton().getText());
        }

        // The fourth type's mid popup is full width, unlike the third type's, which keeps a 32 dp
        // margin.
        createPop(view, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyShowMidPop = true;
    }

    /**
     * End popup for the fourth ad object type. Style 12's last overlay decides whether the video
     * area stays clickable and where the popup sits: centred by default, bottom only for the
     * BOTTOM position. The popup and its button report FINISHBANNER and FINISHBANNERBUTTON.
     */
    private void showType12EndPop(RewardedVideo4AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        SspRIConfig.LastOverlayAd lastOverlayAd = null;
        if (mActionConfig != null && mActionConfig.getStyles() != null && mActionConfig.getStyles().getStyles12() != null) {
            lastOverlayAd = mActionConfig.getStyles().getStyles12().getLastOverlayAd();
        }

        View view = LayoutInflater.from(this).inflate(2131558747, null);
        view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNER);
        view.setOnClickListener(this);

        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView descTv = view.findViewById(R.id.desc_tv);
        TextView downTv = view.findViewById(R.id.down_btn);
        downTv.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNERBUTTON);
        downTv.setOnClickListener(this);

        if (lastOverlayAd != null && lastOverlayAd.isPlayAreaClickable()) {
            container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
            container.setOnClickListener(this);
        } else {
            container.setTag(null);
            container.setOnClickListener(null);
        }

        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (adObject.getDesc() != null) {
            descTv.setText(adObject.getDesc().getText());
        }
        if (adObject.getButton() != null) {
            downTv.setText(adObject.getButton().getText());
        }

        scaleX = ObjectAnimator.ofFloat(downTv, "scaleX", 1.0f, 0.7f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(downTv, "scaleY", 1.0f, 0.7f, 1.0f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setRepeatCount(-1);
        scaleY.setDuration(1000);
        scaleY.setInterpolator(new LinearInterpolator());
        scaleX.start();
        scaleY.start();

        createPop(view, 32, ViewGroup.LayoutParams.WRAP_CONTENT);

        int gravity = Gravity.CENTER;
        if (lastOverlayAd != null && SspRIConfig.LastOverlayAd.ShowPosition.BOTTOM.equals(lastOverlayAd.getPosition())) {
            gravity = Gravity.BOTTOM;
        }

        interactivePop.showAtLocation(container, gravity, 0, 0);
    }

    /**
     * End popup for the third ad object type. It hides the activity's close icon and fills the
     * screen height, offering its own close control instead. Position defaults to bottom, and
     * MIDDLE moves it to the centre.
     */
    private void showType11EndPop(RewardedVideo3AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }
        SspRIConfig.LastOverlayAd lastOverlayAd = null;
        if (mActionConfig != null && mActionConfig.getStyles() != null && mActionConfig.getStyles().getStyles11() != null) {
            lastOverlayAd = mActionConfig.getStyles().getStyles11().getLastOverlayAd();
        }

        closeIcon.setVisibility(View.GONE);

        View view = LayoutInflater.from(this).inflate(2131558746, null);
        LinearLayout popC = view.findViewById(R.id.pop_c);

        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView descTv = view.findViewById(R.id.desc_tv);
        TextView downTv = view.findViewById(R.id.down_btn);
        downTv.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNERBUTTON);
        downTv.setOnClickListener(this);

        // When the video area is clickable the container reports ALL; otherwise only the popup
        // content panel reports FINISHBANNER, so the area around it does nothing.
        if (lastOverlayAd != null && lastOverlayAd.isPlayAreaClickable()) {
            container.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.ALL);
            container.setOnClickListener(this);
        } else {
            container.setTag(null);
            container.setOnClickListener(null);
            popC.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FINISHBANNER);
            popC.setOnClickListener(this);
        }

        // The layout's close control stops the pulse, dismisses the popup and calls the finish
        // override, which still asks for confirmation if a rewarded video never completed.
        view.findViewById(R.id.type12_mid_close_icon).setOnClickListener(new View.OnClickListener() {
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

        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (adObject.getDesc() != null) {
            descTv.setText(adObject.getDesc().getText());
        }
        if (adObject.getButton() != null) {
            downTv.setText(adObject.getButton().getText());
        }

        scaleX = ObjectAnimator.ofFloat(downTv, "scaleX", 1.0f, 0.7f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(downTv, "scaleY", 1.0f, 0.7f, 1.0f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setRepeatCount(-1);
        scaleY.setDuration(1000);
        scaleY.setInterpolator(new LinearInterpolator());
        scaleX.start();
        scaleY.start();

        createPop(view, 0, ViewGroup.LayoutParams.MATCH_PARENT);

        int gravity = Gravity.BOTTOM;
        if (lastOverlayAd != null && SspRIConfig.LastOverlayAd.ShowPosition.MIDDLE.equals(lastOverlayAd.getPosition())) {
            gravity = Gravity.CENTER;
        }

        interactivePop.showAtLocation(container, gravity, 0, 0);
    }

    /**
     * Start banner for the second ad object type: the whole banner reports BBANNER and the button
     * reports BBANNERBUTTON.
     */
    private void showType10StartPop(RewardedVideo2AdObject adObject) {
        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        View view = LayoutInflater.from(this).inflate(2131558752, null);
        view.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNER);
        view.setOnClickListener(this);
        SimpleDraweeView appIcon = view.findViewById(R.id.app_icon);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView detailTv = view.findViewById(R.id.desc_tv);
        TextView downLoadTv = view.findViewById(R.id.down_btn);
        downLoadTv.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        downLoadTv.setOnClickListener(this);

        if (adObject.getAdAvatar() != null) {
            AppUtils2.loadImage(appIcon, adObject.getAdAvatar().getImage(), true, true, 0, 0);
        }
        if (adObject.getTitle() != null) {
            titleTv.setText(adObject.getTitle().getText());
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (adObject.getDesc() != null) {
            detailTv.setText(adObject.getDesc().getText());
        }
        if (adObject.getButton() != null) {
            downLoadTv.setText(adObject.getButton().getText());
        }

        createPop(view, 32, ViewGroup.LayoutParams.WRAP_CONTENT);
        interactivePop.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        alreadyBeginShowPop = true;
    }

    /**
     * Shows the progress bar and attaches a listener that reads the current mMediaPlayer on every
     * tick, returning -1 once the player is released. Any earlier subscription is stopped before a
     * new interval is created, so only one poll runs.
     */
    private void startProgressChecker() {
        if (playProgress != null) {
            playProgress.setVisibility(View.VISIBLE);
            playProgress.setMax(10000);
        }
        ProgressChecker mProgressChecker = this.mProgressChecker;
        if (mProgressChecker != null) {
            mProgressChecker.listener = new ProgressChecker.ProgressListener() {
                @Override
                public long onGetProgress() {
                    MediaPlayer player = mMediaPlayer;
                    return player == null ? -1L : player.getCurrentPosition();
                }

                @Override
                public long onGetDuration() {
                    MediaPlayer player = mMediaPlayer;
                    return player == null ? -1L : player.getDuration();
                }

                // Runs on the polling thread: the bar takes the position on its 0..10000 scale and
                // showMidPop posts its popup to the UI thread itself.
                @Override
                public void onProgressUpdate(long currentPosition, long duration) {
                    if (playProgress != null) {
                        // Scales the position to the 0 to 10000 bar in long arithmetic; 4500 ms of
                        // a 30000 ms video gives 1500, drawn as 15%.
                        playProgress.setProgress((int) (currentPosition * 10000 / duration));
                    }
                    showMidPop(currentPosition);
                }
            };
            mProgressChecker.stop();
            // Poll the playback progress every 90 ms
            mProgressChecker.disposable = Observable.interval(90, 90, TimeUnit.MILLISECONDS)
                    .subscribe(new PlayProgressConsumer(mProgressChecker), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }

    /**
     * Tears down the player, surface and polling; safe to call repeatedly. stop can throw in some
     * player states; that exception is only logged, and the player is still reset and released.
     */
    public void releaseMediaPlayer() {
        // Order matters: stop, reset and release before dropping the reference, then release the
        // Surface the player drew into, then stop polling so its listener sees a null player.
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
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mProgressChecker != null) {
            mProgressChecker.stop();
            mProgressChecker = null;
        }
    }

    /**
     * Common end state reached from completion, setup failure, the special info code, the 20
     * second fallback and the jump icon after time up. It always releases the player and stops the
     * countdown, shows the close icon and cover, and only on its first run uploads the completion
     * stat and shows the end popup.
     */
    private void toCoverView() {
        releaseMediaPlayer();
        if (mXbAdTimer != null) {
            mXbAdTimer.cancelTimer();
        }
        mXbAdTimer = null;
        closeIcon.setVisibility(View.VISIBLE);
        timerTv.setVisibility(View.GONE);
        jumpIcon.setVisibility(View.GONE);
        muteIcon.setVisibility(View.GONE);
        // Rebinds the close icon listener so it reliably calls finish once playback is gone.
        closeIcon.setOnClickListener(this);

        showCoverImg();

        if (!hasReportEndPlay) {
            hasReportEndPlay = true;
            // Watch time in whole seconds since the first frame; a start 12400 ms ago gives 12,
            // and a video that never rendered reports 0.
            long duration = 0;
            if (startPlayTime > 0) {
                duration = (System.currentTimeMillis() - startPlayTime) / 1000;
            }

            StatsEvent rewardedVideoCompleteEvent = new RewardedVideoCompleteEvent("ssp", mSspAdvert.getCrid(), duration, from, mSspAdvert.getSid(), mSspAdvert.getStyleId());
            StatsHelper.asyncUploadStats(rewardedVideoCompleteEvent);

            // Picks the end popup by ad object type; the first type shows the button icon and the
            // second moves its title into the detail slot.
            if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo1AdObject) {
                RewardedVideo1AdObject adObject = (RewardedVideo1AdObject) RewardedVideoLoader.getInstance().adObject;
                showType9Or10EndPop(adObject.getAdAvatar(), adObject.getTitle(), adObject.getDesc(), adObject.getButton(), true);
            } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo2AdObject) {
                RewardedVideo2AdObject adObject = (RewardedVideo2AdObject) RewardedVideoLoader.getInstance().adObject;
                showType9Or10EndPop(adObject.getAdAvatar(), null, adObject.getTitle(), adObject.getButton(), false);
            } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo3AdObject) {
                showType11EndPop(((RewardedVideo3AdObject) RewardedVideoLoader.getInstance().adObject));
            } else if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo4AdObject) {
                showType12EndPop(((RewardedVideo4AdObject) RewardedVideoLoader.getInstance().adObject));
            }
        }
    }

    private void toLoadingPage() {
        // Marked before the null check, so any ad click counts as a valid click for the exit
        // report. Click trackers fire on every click, not once.
        validClick = true;
        if (mSspAdvert != null) {
            AppUtils2.handleAdClick(mSspAdvert);

            String[] clickTrackers = mSspAdvert.getClickTrackers();
            if (clickTrackers != null) {
                FailedTrackerCache.getInstance().reportUrls(clickTrackers);
            }
        }
    }

    /**
     * Shows the start popup matching the shared ad object type, skipping all of them once
     * alreadyBeginShowPop is set. For the third and fourth types the click areas default to just
     * the video area unless the matching style supplies a non-empty list.
     */
    private void toShowStartPop() {
        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo1AdObject) {    //banner
            if (!alreadyBeginShowPop) {
                showType9StartPop((RewardedVideo1AdObject) RewardedVideoLoader.getInstance().adObject);
            }
        }
        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo2AdObject) {    //banner
            if (!alreadyBeginShowPop) {
                showType10StartPop((RewardedVideo2AdObject) RewardedVideoLoader.getInstance().adObject);
            }
        }
        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo3AdObject) {
            if (!alreadyBeginShowPop) {
                RewardedVideo3AdObject adObject = (RewardedVideo3AdObject) RewardedVideoLoader.getInstance().adObject;

                String title = "";
                String button = "";
                if (adObject.getTitle() != null) {
                    title = adObject.getTitle().getText();
                }
                if (adObject.getButton() != null) {
                    button = adObject.getButton().getText();
                }
                SspRIConfig.StylesItem.ClickAreas[] clickAreas = new SspRIConfig.StylesItem.ClickAreas[]{SspRIConfig.StylesItem.ClickAreas.V2NONADAREA};
                if (mActionConfig != null && mActionConfig.getStyles() != null && mActionConfig.getStyles().getStyles11() != null && mActionConfig.getStyles().getStyles11().getClickAreas() != null && mActionConfig.getStyles().getStyles11().getClickAreas().length > 0) {
                    clickAreas = mActionConfig.getStyles().getStyles11().getClickAreas();
                }
                showType11Or12StartPop(title, button, clickAreas);
            }
        }
        if (RewardedVideoLoader.getInstance().adObject instanceof RewardedVideo4AdObject) {
            if (!alreadyBeginShowPop) {
                RewardedVideo4AdObject adObject = (RewardedVideo4AdObject) RewardedVideoLoader.getInstance().adObject;

                String title = "";
                String button = "";
                if (adObject.getTitle() != null) {
                    title = adObject.getTitle().getText();
                }
                if (adObject.getButton() != null) {
                    button = adObject.getButton().getText();
                }
                SspRIConfig.StylesItem.ClickAreas[] clickAreas = new SspRIConfig.StylesItem.ClickAreas[]{SspRIConfig.StylesItem.ClickAreas.V2NONADAREA};
                if (mActionConfig != null && mActionConfig.getStyles() != null && mActionConfig.getStyles().getStyles12() != null && mActionConfig.getStyles().getStyles12().getClickAreas() != null && mActionConfig.getStyles().getStyles12().getClickAreas().length > 0) {
                    clickAreas = mActionConfig.getStyles().getStyles12().getClickAreas();
                }
                showType11Or12StartPop(title, button, clickAreas);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // The first texture is kept and starts the player; on later callbacks, such as after the
        // view is re-attached, the saved texture is put back so the existing player keeps drawing
        // into it.
        if (this.mSurfaceTexture == null) {
            this.mSurfaceTexture = surfaceTexture;
            initMediaPlayer();
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Until destroy, returning false stops the TextureView from releasing the texture, so it
        // can be re-attached when the view comes back. After destroy the TextureView releases it.
        return mDestory;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The checker must exist before startProgressChecker runs, or no polling is attached.
        if (mProgressChecker == null) {
            mProgressChecker = new ProgressChecker();
        }
        mediaPlayer.start();
        startProgressChecker();
    }

    /**
     * Saves the position only if the video is actually playing, then stops the countdown. The
     * timer field is cleared while the controller stays, so onResume can start it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityIsPause = true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        if (mXbAdTimer != null) {
            mXbAdTimer.cancelTimer();
            mXbAdTimer.timer = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        activityIsPause = false;

        // Resumes after real progress (over 1 ms) or a pause at rendering start, and before
        // completion. API 26+ seeks to the closest frame, while older releases have only seekTo(int).
        if (mMediaPlayer != null && (mCurrentPosition > 1 || pausedAtRenderStart) && !isCompletion) {
            pausedAtRenderStart = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(mCurrentPosition, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(mCurrentPosition);
            }
            mMediaPlayer.start();
        }

        // Restarts the countdown whenever a controller exists; after completion or the cover view
        // it is null and nothing restarts.
        if (mXbAdTimer != null) {
            mXbAdTimer.startTimer();
        }
    }

    /**
     * Marks the activity dead so pending callbacks do nothing, then frees the player, popup and
     * pulse animators.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestory = true;

        releaseMediaPlayer();

        if (interactivePop != null) {
            interactivePop.dismiss();
            interactivePop = null;
        }

        if (scaleX != null) {
            scaleX.cancel();
            scaleX = null;
        }
        if (scaleY != null) {
            scaleY.cancel();
            scaleY = null;
        }

        // Sends "no_click_exit" with the click id when the user leaves without ever clicking the
        // ad.
        if (!validClick) {
            AdvertReporter.reportEvent("no_click_exit", mSspAdvert.getClickId());
        }
    }

    /**
     * Back is ignored until the video completes or the countdown finishes.
     */
    @Override
    public void onBackPressed() {
        if (isCompletion || isTimeUp) {
            finish();
        }
    }

    /**
     * Every close path goes through here, including close icons and back. A rewarded video that
     * has not completed gets a confirm dialog; otherwise the result is set and the activity closes
     * at once.
     */
    @Override
    public void finish() {
        if (!isCompletion && REWARDED_TYPE.equals(videoType)) {

            View dialogView = LayoutInflater.from(this).inflate(2131558521, null);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            Window dWindow = dialog.getWindow();
            dWindow.setBackgroundDrawable(new ColorDrawable(0));
            dWindow.setWindowAnimations(2131951881);
            dWindow.setGravity(Gravity.CENTER);
            dWindow.setLayout(getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            // Dismissing keeps the user on the video; nothing is recorded.
            dialogView.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Confirmed early exit: sets the result, raises the persisted interrupt counter that
            // readConfig compares with the feedback threshold, and calls the base finish directly
            // so this override does not show the dialog again.
            dialogView.findViewById(R.id.end_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("extra.iscompleted", isCompletion);
                    intent.putExtra("extra.isshow", isShow);
                    setResult(RESULT_OK, intent);

                    String extra1 = AppSession.extra1;
                    int alreadyCloseVideo = Preferences.getInt("rewardedvideo.interrupt.times", 0);
                    Preferences.putInt("rewardedvideo.interrupt.times", alreadyCloseVideo + 1);
                    SspVideoShowActivity.super.finish();
                }
            });

            dialog.show();
        } else {
            // The caller receives whether playback completed and whether any frame was shown, both
            // under fixed extra keys.
            Intent intent = new Intent();
            intent.putExtra("extra.iscompleted", isCompletion);
            intent.putExtra("extra.isshow", isShow);
            setResult(RESULT_OK, intent);
            super.finish();
        }

    }

    /**
     * Dispatches by view id. All ad areas share one path that reads the click area from the view's
     * tag, set by onCreate or the popup methods, so any clickable ad view needs a tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                finish();
                break;
            case R.id.jump_icon:
                if (isTimeUp) {
                    toCoverView();
                }
                break;
            case com.talriria.esaylog.R.id.container:
            case R.id.down_btn:
            case R.id.down_btn_lin_start:
            case R.id.pop_c:
                // Watch time in whole seconds since the first frame goes into the click stat, then
                // toLoadingPage handles the click and fires trackers.
                long duration = 0;
                if (startPlayTime > 0) {
                    duration = (System.currentTimeMillis() - startPlayTime) / 1000;
                }
                RewardedVideoAssetClickEvent.RewardedVideoClickArea tag = (RewardedVideoAssetClickEvent.RewardedVideoClickArea) v.getTag();
                StatsEvent rewardedVideoAssetClickEvent = new RewardedVideoAssetClickEvent(tag, "ssp", duration, mSspAdvert.getCrid(), from, mSspAdvert.getSid(), mSspAdvert.getStyleId());
                StatsHelper.asyncUploadStats(rewardedVideoAssetClickEvent);
                toLoadingPage();
                break;
            case R.id.feedback_bt:
                fetchFeedback();
                break;
            // Mute toggles between full and zero volume; the icon and flag flip even without a
            // player.
            case R.id.mute_icon:
                if (isMute) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    muteIcon.setImageResource(2131689571);
                    isMute = false;
                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0.0f, 0.0f);
                    }
                    muteIcon.setImageResource(2131689570);
                    isMute = true;
                }

                break;
        }
    }

    /**
     * Holds the polling subscription and its listener so the activity and the error paths can stop
     * polling and detach the listener.
     */
    public static class ProgressChecker {

        public ProgressListener listener;

        public Disposable disposable;

        /**
         * Safe to call repeatedly: a null or already disposed subscription is skipped, and a
         * disposed one is dropped so a new interval can be attached.
         */
        public void stop() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }

        /**
         * Position and duration come back in milliseconds, or -1 once the player is gone;
         * onProgressUpdate receives the pair read on each tick.
         */
        public interface ProgressListener {
            long onGetProgress();

            long onGetDuration();

            void onProgressUpdate(long currentPosition, long duration);
        }

    }

}
