/*
 * Shows one splash advert, an image or a video taken from an SspAdvertBean, and then runs a
 * countdown before the host skips past it. newInstance stores the advert and show time in the
 * arguments, and onCreate reads them back. onViewCreated wires the views and calls loadAd, which
 * hands off to showImage or showVideo. Each of these renders the locally cached asset file or, if
 * it is not cached yet, starts an AdImageCache download whose callback calls the same method
 * again. Once the asset is shown, onSplashAdLoadSuccess starts the countdown, notifies the host
 * activity through SplashAdCallback and writes stats; clicks report trackers, stats and CPI
 * records, and onDestroy reports a fill failure if nothing ever loaded.
 */
package com.talriria.app.ui.launcher;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.R;
import com.talriria.app.advert.ssp.view.SspAdView;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.CpiAdvertData;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.talriria.app.net.bean.ad.attri.SplashImgAdObject;
import com.talriria.app.net.bean.ad.attri.SplashVideoAdObject;
import com.talriria.app.statsevent.adevent.SspAdClickStat;
import com.talriria.app.statsevent.adevent.SspAdFillStat;
import com.talriria.app.statsevent.adevent.SspAdLoadStat;
import com.talriria.app.statsevent.adevent.SspAdStat;
import com.talriria.app.statsevent.adevent.cpi.CpiActiveStat;
import com.talriria.app.ui.BaseFragment;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import download.cache.AdImageCache;

import app.util.AppUtils2;

import controller.ControllerBuilder;
import controller.ImageLoadListener;

import ad.cpi.CpiAdManager;

import crashlog.ErrorRecorder;
import crashlog.MainThreadTask;
import crashlog.RecordTask;

import crashlytics.FirebaseCrashlytics;

import drawee.ControllerFactory;

import firebase.FirebaseApp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import hierarchy.GenericDraweeHierarchyBuilder;

import com.facebook.imagepipeline.image.ImageInfo;

import reactive.Observable;

import internal.Functions;

import com.facebook.drawee.drawable.ScalingUtils;

import mainthread.MainScheduler;

import tracker.report.FailedTrackerCache;

import cache.video.VideoCache;


/**
 * 启动页广告
 */
public class LauncherSspAdFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "LauncherSspAdFragment";

    /**
     * Used by onCreate only when the arguments hold no show-time entry; a value passed to
     * newInstance, even zero, is kept as given.
     */
    public static final int DEFAULT_SHOW_TIME = 5; // 当开屏广告没有返回显示时间时，使用默认时间

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String EXTRA_ADVERT = "extra.advert";
    private static final String EXTRA_SHOW_TIME = "extra.show_time";

    private LinearLayout mContainerView;
    private View bottomLogo;
    private View logoIcon;
    private LauncherAdVideoView videoView;
    private SimpleDraweeView imageView;

    private CountDownView countDownView;
    private int mShowTime;
    /**
     * Written only in onPause; onResume restarts the countdown from it only when it is above zero,
     * so the first resume after creation starts nothing.
     */
    private int mRemainTime;
    // The delayed start of the countdown, until it runs.
    private Disposable mCountDownStart;

    /**
     * Set in onAttach only when the host context implements SplashAdCallback; otherwise it stays
     * null, and every caller checks it first.
     */
    SplashAdCallback mOnSplashAdCallback;
    /**
     * Read from the arguments in onCreate and assigned again when a download starts; the stats,
     * click handling and the download callback all read it.
     */
    private SspAdvertBean mSspAdvert;

    /**
     * Becomes true only in onSplashAdLoadSuccess; onDestroy uses it to decide whether to report a
     * fill failure.
     */
    private boolean mLoadSuccess = false;

    /**
     * Lets the download callback, which may arrive on another thread, ignore results after
     * onDestroy has run.
     */
    private boolean mDestroyed = false;

    /**
     * Registered with AdImageCache when the asset is not cached; on success it calls showImage or
     * showVideo again, which now find the cached file and render it; onDestroy unregisters it.
     */
    private AdImageCache.LoadCallback mAssetLoadCallback = new AdImageCache.LoadCallback() {
        @Override
        public void onSuccess(String url, String filePath) {
            // 下载成功，则重新显示广告
            if (isAdded() && !mDestroyed) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the fragment can be destroyed
                        // between the callback posting this Runnable and the Runnable running.
                        if (isAdded() && !mDestroyed) {
                            AdObject adObject = mSspAdvert.getAdObject();
                            if (adObject instanceof SplashImgAdObject) {
                                SplashImgAdObject imgAdObject = (SplashImgAdObject)adObject;
                                // Only the first image of the list is used, the same choice loadAd
                                // makes.
                                AdAsset.Image image = imgAdObject.getImages().getImages()[0];
                                showImage(mSspAdvert, image);
                            }
                            else if (adObject instanceof SplashVideoAdObject) {
                                SplashVideoAdObject videoAdObject = (SplashVideoAdObject)adObject;
                                AdAsset.Video video = videoAdObject.getVideo();
                                showVideo(mSspAdvert, video);
                            }
                        }
                    }
                });
            }
        }

        // A failed download shows nothing and leaves mLoadSuccess false, so onDestroy later
        // reports a fill failure.
        @Override
        public void onError(String url) {

        }
    };

    /**
     * 尝试下载广告数据
     */
    private void downloadSspAdvert(Context context, SspAdvertBean advert) {
        // A null URL leaves f null, so the download below is still requested with the whole
        // advert.
        String advertUrl = AdImageCache.extractUrl(advert);

        File f = null;

        if (advertUrl != null)
            f = VideoCache.getInstance(context).getCachedFile(advertUrl);

        if (f == null) {
            // 广告资源尚未下载，开始下载
            mSspAdvert = advert;
            AdImageCache.getInstance().load(getContext(), advert, mAssetLoadCallback);
        }
    }

    /**
     * Only an AllianceAdvert yields an AdInfo, holding its source and placement; any other advert
     * gives null, which makes onSplashAdLoadSuccess skip its load stat, while the fill and click
     * stats pass the null on.
     */
    private SspAdStat.AdInfo getAdInfo(AdvertBean adData) {
        SspAdStat.AdInfo ai = null;

        if (adData instanceof AllianceAdvert) {
            AllianceAdvert aa = (AllianceAdvert) adData;
            AllianceAdvert.Alliance alliance = aa.getAlliance();
            ai = new SspAdStat.AdInfo(null, alliance.getSource(), alliance.getPlacement(), null, null);
        }

        return ai;
    }

    /**
     * Stores the advert and show time in the arguments so onCreate can read them back.
     */
    public static LauncherSspAdFragment newInstance(SspAdvertBean advert, int showTime) {
        LauncherSspAdFragment splashAdFragmnet = new LauncherSspAdFragment();
        Bundle args = new Bundle();

        args.putParcelable(EXTRA_ADVERT, advert);
        args.putInt(EXTRA_SHOW_TIME, showTime);

        splashAdFragmnet.setArguments(args);

        return splashAdFragmnet;
    }

    /**
     * Called only from onDestroy when no asset was ever displayed; it writes a fill stat whose
     * result flag is false.
     */
    private void onSplashAdFillFail() {
        if (mSspAdvert == null)
            return;

        {
            // 2. 广告上报
            SspAdStat.AdInfo adInfo = getAdInfo(mSspAdvert);

            // 返回值信息
            SspAdStat.ResultInfo resultInfo = new SspAdStat.ResultInfo(false, 0, null, 0L);

            // Order 信息
            SspAdStat.OrderInfo orderInfo = new SspAdStat.OrderInfo(mSspAdvert);

            // 全部信息
            SspAdStat.AdAllInfo adAllInfo = new SspAdStat.AdAllInfo(adInfo,
                    orderInfo, resultInfo);

            SspAdFillStat fillStat = new SspAdFillStat(adAllInfo);

            StatsHelper.asyncInsertStat(fillStat);
        }
    }

    /**
     * Called at the end of onSplashAdLoadSuccess; the host is told the ad was shown before the
     * null check, so it is notified even without an advert.
     */
    private void onSplashAdFillSuccess() {
        if (mOnSplashAdCallback != null)
            mOnSplashAdCallback.onSplashAdShowed();

        if (mSspAdvert == null)
            return;

        {
            // 2. 广告上报
            SspAdStat.AdInfo adInfo = getAdInfo(mSspAdvert);

            // Order 信息
            SspAdStat.OrderInfo orderInfo = new SspAdStat.OrderInfo(mSspAdvert);

            // 返回值信息
            SspAdStat.ResultInfo resultInfo = new SspAdStat.ResultInfo(true, 0, null, 0L);

            // 全部信息
            SspAdStat.AdAllInfo adAllInfo = new SspAdStat.AdAllInfo(adInfo,
                    orderInfo, resultInfo);

            SspAdFillStat fillStat = new SspAdFillStat(adAllInfo);

            StatsHelper.asyncInsertStat(fillStat);
        }
    }

    // 显示下方的logo
    private void showBottomLogo(int showHeight) {
        // Converts 120 dp to pixels with rounding, for example density 3 gives 360.5, which
        // becomes 360 px; the logo is shown only if the leftover screen height is at least that.
        int adHeight = (int)(getContext().getResources().getDisplayMetrics().density * 120 + 0.5f);

        if (showHeight >= adHeight)
            bottomLogo.setVisibility(View.VISIBLE);
        else
            bottomLogo.setVisibility(View.GONE);
    }

    private void showImage(SspAdvertBean advert, AdAsset.Image image) {
        // Clearing first keeps a second call, made after a download finishes, from stacking a
        // second ad view.
        mContainerView.removeAllViews();

        File f = VideoCache.getInstance(getContext())
                .getCachedFile(image.getUrl());

        // Not cached yet: the download callback will call this method again once the file exists.
        if (f == null) {
            downloadSspAdvert(getContext(), advert);
        }
        else {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());

            // Centre-crop scaling is set on the builder before the hierarchy is built, so the
            // image fills the height computed below.
            hierarchyBuilder.ހ = ScalingUtils.ScaleType.CENTER_CROP;

            GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();

            imageView = new SimpleDraweeView(getContext());
            imageView.setHierarchy(hierarchy);

            SspAdView adView4Stat = new SspAdView(mContainerView.getContext());
            // The drawee is wrapped in an SspAdView, which receives the advert through
            // setNativeAd.
            adView4Stat.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            adView4Stat.setNativeAd(advert);

            // The cast holds because addView just gave the drawee FrameLayout params; the width is
            // forced to the full screen width.
            FrameLayout.LayoutParams adParam = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            adParam.width = screenWidth;

            // Height follows the h/w ratio: below 1 the view is square, above 1.5 it is capped at
            // 1.5 widths, and otherwise it is width times ratio. With width 1080, a 1200x1600
            // image (ratio 1.333) gets 1440, a 1000x2000 image gets 1620, and missing sizes also
            // get 1620.
            if (image.getH() > 0 && image.getW() > 0) {
                float ratio = (float) image.getH() / (float) image.getW();
                if (ratio < 1.0f) {
                    adParam.height = adParam.width;
                }
                else if (ratio > 1.5) {
                    adParam.height = (int) (screenWidth * 1.5);
                } else if (ratio >= 1.0f && ratio <= 1.5) {
                    adParam.height = (int) (adParam.width * ratio);
                }
            }
            else {
                adParam.height = (int) (screenWidth * 1.5);
            }

            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            mContainerView.addView(adView4Stat, layoutParams);

            // The image is decoded from the cached local file, not fetched from the advert URL.
            Uri uri = Uri.fromFile(f);

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
            builder.setShouldDecodePrefetches(false);

            ImageRequest imageRequest = builder.build();

            ControllerBuilder ctrlBuilder = ControllerFactory.newBuilder();
            ctrlBuilder.autoPlayAnimations = true;
            ctrlBuilder.imageRequest = imageRequest;
            ctrlBuilder.controllerListener = new ImageLoadListener() {
                @Override
                public void onSubmit(String id, @Nullable Object callerContext) {
                    ImageInfo info = (ImageInfo)callerContext;
                }

                // Load success is declared only once the final image is set, so the countdown and
                // stats wait for the image to be displayed. With a screen height of 2340 and a
                // view height of 1440, the leftover 900 px is at least 360, so the bottom logo
                // shows.
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    ImageInfo info = (ImageInfo)imageInfo;
                    logoIcon.setVisibility(View.GONE);

                    showBottomLogo(screenHeight - adParam.height);

                    onSplashAdLoadSuccess();
                }

                // A decode failure leaves mLoadSuccess false, so onDestroy reports a fill failure.
                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }
            };

            imageView.setController(ctrlBuilder.build());

            // The click goes to onClick, which accepts a SimpleDraweeView.
            imageView.setOnClickListener(this);

        }
    }

    /**
     * Follows the same cache-or-download path as showImage, except that success is declared as
     * soon as the view is built, without waiting for playback.
     */
    private void showVideo(SspAdvertBean advert, AdAsset.Video video) {
        mContainerView.removeAllViews();

        File f = VideoCache.getInstance(getContext())
                .getCachedFile(video.getUrl());

        if (f == null) {
            downloadSspAdvert(getContext(), advert);
        }
        else {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // If the video gives no width or height, the height stays 0. LauncherAdVideoView receives
            // 0 and the bottom logo step below is skipped.
            int videoHeight = 0;

            // Same ratio rule as for images; with width 1080, a 720x1080 video (ratio 1.5) gets
            // 1620 and a 1920x1080 video (ratio 0.5625) gets 1080.
            if (video.getH() > 0 && video.getW() > 0) {
                float ratio = (float) video.getH() / (float) video.getW();
                if (ratio < 1.0f) {
                    videoHeight = screenWidth;
                }
                else if (ratio > 1.5) {
                    videoHeight = (int) (screenWidth * 1.5);
                } else if (ratio >= 1.0f && ratio <= 1.5) {
                    videoHeight = (int) (screenWidth * ratio);
                }
            }

            // The player receives a file URI string of the cached copy.
            String uri = Uri.fromFile(f).toString();

            videoView = new LauncherAdVideoView(getContext(),
                    uri,
                    screenWidth,
                    videoHeight
                    );

            SspAdView adView4Stat = new SspAdView(mContainerView.getContext());
            adView4Stat.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            adView4Stat.setNativeAd(advert);

            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            mContainerView.addView(adView4Stat, layoutParams);

            logoIcon.setVisibility(View.GONE);
            // The click goes to onClick, which accepts a LauncherAdVideoView.
            videoView.setOnClickListener(this);

            if (videoHeight > 0)
                showBottomLogo(getResources().getDisplayMetrics().heightPixels - videoHeight);

            onSplashAdLoadSuccess();
        }
    }

    /**
     * Picks the display path from the advert's AdObject; any other object type shows nothing, so
     * the countdown never starts.
     */
    public void loadAd(AdvertBean advertData) {
        // A null or non-SSP advert is logged as an error line to Crashlytics, stamped with the
        // time elapsed since the recorder started, and nothing is displayed.
        if (!(advertData instanceof SspAdvertBean)) {
            // 向 Crashlytics 写入错误日志
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            firebaseApp.Ϳ();
            FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) firebaseApp.componentRuntime.get(FirebaseCrashlytics.class);
            Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
            MainThreadTask core = crashlytics.core;
            long timestamp = System.currentTimeMillis() - core.startTime;
            ErrorRecorder controller = core.controller;
            controller.backgroundWorker.submit(new RecordTask(controller, timestamp,
                    "Log.ERROR: SplashAd ,advertData cannot be cast to AllianceAdvert"));
            return;
        }

        SspAdvertBean advert = (SspAdvertBean)advertData;

        AdObject adObject = advert.getAdObject();

        if (adObject instanceof SplashImgAdObject) {
            SplashImgAdObject imgAdObject = (SplashImgAdObject)adObject;
            AdAsset.Image image = imgAdObject.getImages().getImages()[0];

            showImage(advert, image);
        }
        else if (adObject instanceof SplashVideoAdObject) {
            SplashVideoAdObject videoAdObject = (SplashVideoAdObject)adObject;
            AdAsset.Video video = videoAdObject.getVideo();

            showVideo(advert, video);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host context that implements the interface receives the splash events.
        if (context instanceof SplashAdCallback) {
            mOnSplashAdCallback = (SplashAdCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two ad views created here lead to click handling; the countdown view has its
        // own listener.
        if (v instanceof LauncherAdVideoView || v instanceof SimpleDraweeView) {
            onSplashViewClicked();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Relies on the arguments set by newInstance.
        mSspAdvert = args.getParcelable(EXTRA_ADVERT);
        mShowTime = args.getInt(EXTRA_SHOW_TIME, DEFAULT_SHOW_TIME);

        // Reset here so that a new instance starts with callbacks enabled.
        mDestroyed = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_ssp_ad, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set first so that a download callback arriving during or after teardown does nothing.
        mDestroyed = true;

        if (!mLoadSuccess)
            onSplashAdFillFail();

        // Only a video ad creates a player that needs releasing.
        if (videoView!=null)
            videoView.releaseMediaPlayer();

        // 必须取消下载资源回调
        AdImageCache adImageCache = AdImageCache.getInstance();
        // The callback is removed from the cache's per-URL list so that a later download
        // completion cannot reach this destroyed fragment; the removal happens only for a valid
        // URL that has a registered list.
        String advertUrl = AdImageCache.extractUrl(mSspAdvert);
        if (advertUrl != null && URLUtil.isValidUrl(advertUrl) && adImageCache.callbacks.containsKey(advertUrl)) {
            List<AdImageCache.LoadCallback> callbacks = adImageCache.callbacks.get(advertUrl);
            if (callbacks != null)
                callbacks.remove(mAssetLoadCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The remaining time is saved here and the timer stopped, so a paused splash does not
        // expire in the background. A countdown not yet started is dropped and, with the full
        // time, starts on resume.
        mRemainTime = countDownView.getRemain();
        CountDownTimer timer = countDownView.timer;
        if (timer != null)
            timer.cancel();
        if (mCountDownStart != null && !mCountDownStart.isDisposed()) {
            mCountDownStart.dispose();
            mRemainTime = mShowTime;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 广告加载成功后才显示计时器
        if (mRemainTime > 0) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.start2(mRemainTime);
        }
    }

    /**
     * Ad 加载成功
     */
    public void onSplashAdLoadSuccess() {
        mLoadSuccess = true;

        // The countdown appears one second after load success; the handle is kept so onPause can
        // cancel the countdown if it has not started yet.
        mCountDownStart = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.start2(mShowTime);
                        countDownView.bringToFront();
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.EMPTY_CONSUMER);

        // Order: the host first gets onSplashAdLoaded, then the load stat is written (alliance
        // adverts only), then onSplashAdFillSuccess sends onSplashAdShowed and the fill stat.
        if (mOnSplashAdCallback != null)
            mOnSplashAdCallback.onSplashAdLoaded();

        if (mSspAdvert == null)
            return;

        {
            // 2. 广告上报
            SspAdStat.AdInfo adInfo = getAdInfo(mSspAdvert);
            if (adInfo != null) {
                // Order 信息
                SspAdStat.OrderInfo orderInfo = new SspAdStat.OrderInfo(mSspAdvert);

                // 返回值信息
                SspAdStat.ResultInfo resultInfo = new SspAdStat.ResultInfo(true, 0, null, 0L);

                // 全部信息
                SspAdStat.AdAllInfo adAllInfo = new SspAdStat.AdAllInfo(adInfo,
                        orderInfo, resultInfo);

                SspAdLoadStat loadStat = new SspAdLoadStat(adAllInfo);

                StatsHelper.asyncInsertStat(loadStat);
            }

            onSplashAdFillSuccess();
        }
    }

    /**
     * 开屏控件被点击
     */
    public void onSplashViewClicked() {
        // Without an advert a click does nothing at all, not even opening the ad.
        if (mSspAdvert == null)
            return;

        // 打开广告点击上报
        String[] clickTrackers = this.mSspAdvert.getClickTrackers();
        if (clickTrackers != null) {
            // Click tracker URLs are handed to FailedTrackerCache for reporting.
            FailedTrackerCache.getInstance().reportUrls(clickTrackers);
        }

        {
            // 2. 广告上报
            SspAdStat.AdInfo adInfo = getAdInfo(mSspAdvert);

            // Order 信息
            SspAdStat.OrderInfo orderInfo = new SspAdStat.OrderInfo(mSspAdvert);

            // 返回值信息
            SspAdStat.ResultInfo resultInfo = new SspAdStat.ResultInfo(true, 0, null, 0L);

            // 全部信息
            SspAdStat.AdAllInfo adAllInfo = new SspAdStat.AdAllInfo(adInfo,
                    orderInfo, resultInfo);

            SspAdClickStat clkStat = new SspAdClickStat(adAllInfo);

            StatsHelper.asyncInsertStat(clkStat);
        }

        //  打开广告下载
        if (mOnSplashAdCallback != null)
            mOnSplashAdCallback.onSplashOpenAd(mSspAdvert);

        CpiAdManager cpiAdManager = CpiAdManager.getInstance();
        AdvertBean advert = mSspAdvert;
        Gson gson=new Gson();
        String cpi=gson.toJson(mSspAdvert);

        // CPI 广告：上报点击并记录待安装的应用
        if (advert.getAppExt() != null && advert.getBillType() != null
                && advert.getBillType().equals("cpi")) {
            // Records whether the promoted package is already installed, 1 or 0, and sends it with
            // the CPI click event.
            int isInstall = AppUtils2.isPackageInstalled(cpiAdManager.context, advert.getAppExt().getBundle()) ? 1 : 0;

            CpiActiveStat.CpiActiveInfo activeInfo = new CpiActiveStat.CpiActiveInfo();
            activeInfo.setClickId(advert.getClickId());
            activeInfo.setSid(advert.getSid());
            activeInfo.setCrid(advert.getCrid());
            activeInfo.setOrderId(advert.getOrderId());
            activeInfo.setBillType(advert.getBillType());
            if (advert.getAppExt() != null) {
                activeInfo.setBundle(advert.getAppExt().getBundle());
            }
            CpiActiveStat.CpiEventName eventName = CpiActiveStat.CpiEventName.CPI_CLICK;
            activeInfo.setCpiExt(cpiAdManager.cpiExt);
            activeInfo.setIsInstall(isInstall);

            try {
                StatsHelper.asyncInsertStat(new CpiActiveStat(activeInfo, eventName));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the app is not installed yet, the advert is stored as a pending install so
            // polling can later detect it.
            if (isInstall == 0) {
                ArrayList<CpiAdvertData> cpiAdverts = (ArrayList<CpiAdvertData>) cpiAdManager.loadCpiData();

                boolean found = false;
                if (cpiAdverts.size() > 0) {
                    // Every saved entry for the same package is updated with this advert and a
                    // fresh time, rather than adding a duplicate.
                    for (CpiAdvertData data : cpiAdverts) {
                        if (advert.getAppExt().getBundle().equals(data.getPkgName())) {
                            data.setAdvertData(advert);
                            data.setTime(System.currentTimeMillis());
                            found = true;
                        }
                    }
                }

                // An entry is added only when no saved entry has this package name.
                if (!found) {
                    CpiAdvertData data = new CpiAdvertData();
                    data.setTime(System.currentTimeMillis());
                    data.setPkgName(advert.getAppExt().getBundle());
                    data.setAdvertData(advert);
                    cpiAdverts.add(data);
                }

                // The list is saved before polling starts, so polling works with the updated
                // entries.
                cpiAdManager.saveCpiData(cpiAdverts);
                cpiAdManager.startPolling();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainerView = view.findViewById(R.id.splash_ad_container);

        bottomLogo = view.findViewById(R.id.splash_ad_bottom_logo);
        logoIcon = view.findViewById(R.id.ivAdTag);
        // The bottom logo stays hidden until the ad's height is known and leaves enough room.
        bottomLogo.setVisibility(View.GONE);

        countDownView = (CountDownView) view.findViewById(R.id.view_count_down);
        // The countdown is INVISIBLE rather than GONE, so it keeps its layout space until it
        // starts.
        countDownView.setVisibility(View.INVISIBLE);
        // When the countdown runs out, the host is asked to skip the splash.
        countDownView.setCountDownTimerListener(new CountDownView.CountDownListener() {
            @Override
            public void onFinish() {
                if (mOnSplashAdCallback != null)
                    mOnSplashAdCallback.onSplashAdSkip();
            }
        });

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the countdown cancels the timer first so that onFinish cannot send a
                // second skip.
                CountDownTimer timer = countDownView.timer;
                if (timer != null)
                    timer.cancel();
                if (mOnSplashAdCallback!=null)
                    mOnSplashAdCallback.onSplashAdSkip();
            }
        });

        // Loading starts once all views are bound, because the show methods use the container and
        // the logo views.
        loadAd(mSspAdvert);
    }

    // 当开屏广告作为一个View而非独立的App时，开屏广告需要和主App进行交互，这个接口作为开屏控件和主App交互的桥梁
    public interface SplashAdCallback {
        /**
         * Sent from onSplashAdLoadSuccess once the asset is displayed.
         */
        void onSplashAdLoaded();
        /**
         * Sent from onSplashAdFillSuccess, right after onSplashAdLoaded.
         */
        void onSplashAdShowed();
        /**
         * Sent when the countdown finishes or when the countdown view is tapped.
         */
        void onSplashAdSkip();
        /**
         * Sent on a click of the ad view, after the trackers and click stat are reported.
         */
        void onSplashOpenAd(SspAdvertBean advert);
    }
}
