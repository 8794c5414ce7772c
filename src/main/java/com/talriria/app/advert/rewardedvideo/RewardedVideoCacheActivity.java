/*
 * Shows one rewarded video and hands its outcome back to the caller through the activity result.
 * For source "mediation" it shows an already loaded SDK placement and learns of playback through
 * adCallback. For source "sharp" it launches SspVideoShowActivity with request code 100 and reads
 * completion flags from that result. A closed SDK ad or a completed SSP video leads to
 * requestReward, which posts the advert id to the server. While that request is running,
 * finishAfterAd parks the exit in finishPending, and retryPendingFinish completes it once the
 * request reports an error or completes.
 */
package com.talriria.app.advert.rewardedvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ad.api.Ad;
import app.advert.base.AdCallback;
import ad.factory.AdFactory;
import ad.factory.EmptyAdHolder;
import app.adloader.AdLoader;
import app.adloader.AdLoaderManager;
import app.adloader.GroupAd;
import app.adloader.RewardedVideoManager;
import app.advert.log.AdEventLog.AdInfo;
import app.advert.log.AdEventLog.AdLogBody;
import app.advert.log.AdEventLog.OrderInfo;
import app.advert.log.AdEventLog.ResultInfo;
import app.advert.log.ClickEvent;
import app.advert.log.CloseEvent;
import app.advert.log.FillEvent;
import app.advert.log.ImpressionEvent;
import app.advert.stub.NoopAd;
import app.api.RequestParams;
import app.callback.ResultCallback;
import hook.LoadHook;
import http.HttpClient;
import app.config.GsonResponseParser;
import app.sdk.SdkManager;
import tracker.report.FailedTrackerCache;
import rewardedvideo.RewardedVideoLoader;

import com.talriria.app.R;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.statsevent.adevent.RewardedVideoStartPlayEvent;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.google.gson.JsonObject;
import com.safedk.android.utils.Logger;

import java.util.Objects;

public class RewardedVideoCacheActivity extends Activity implements DialogInterface.OnCancelListener {
    public static final int DEFAULT_VALUE;
    public String advertId;
    public String from;
    public String source;
    public String placementName;
    public AllianceAdvert advert;
    public Dialog loadingDialog;
    public boolean adLoaded = true;
    public boolean adShowed = false;
    public boolean adCompleted = false;
    /**
     * Set only by a successful reward response. finish uses it to choose between RESULT_OK with
     * the reward extra and RESULT_CANCELED.
     */
    public boolean rewardGranted = false;
    public float rewardValue = 0.0F;
    /**
     * True while the reward POST is in flight. finishAfterAd defers the exit while this is set.
     */
    public boolean rewardLoading = false;
    /**
     * Records that an exit was asked for during the reward request, so retryPendingFinish can
     * carry it out once the request settles.
     */
    public boolean finishPending = false;
    /**
     * Set first in onDestroy. Later callbacks check it and skip dialogs, toasts and finishing.
     */
    public boolean destroyed = false;
    /**
     * Registered with RewardedVideoManager only on the mediation path and removed in onDestroy.
     * Each handler casts its ad to GroupAd to reach the SDK ad inside.
     */
    public AdCallback adCallback = new AdCallback() {
        // Logs a ClickEvent built from the advert's alliance and order fields and reports the
        // advert's click tracker URLs. Does nothing when no advert was passed in.
        @Override
        public void onFill(Ad ad) {
            if (advert != null) {
                // innerAd may be null, in which case the SDK name is logged as an empty string.
                Ad sdkAd = ((GroupAd) ad).innerAd;
                String sdkName = sdkAd != null ? AdFactory.getAdName(sdkAd) : "";
                AdInfo adInfo = new AdInfo(ad, advert.getAlliance().getSource(), advert.getAlliance().getPlacement(),
                        sdkAd, sdkName);
                OrderInfo orderInfo = new OrderInfo(advert.getImpid(), advert.getStyleId(),
                        advert.getType(), advert.getOrderId(), advert.getCrid(), advert.getSid());
                ResultInfo resultInfo = new ResultInfo(true, 0, null, -1L);
                AdLogBody adLogBody = new AdLogBody(adInfo, orderInfo, resultInfo);
                StatsHelper.asyncInsertStat(new StatsEvent[]{new ClickEvent(adLogBody)});
                String[] trackClicks = advert != null ? advert.getClickTrackers() : null;
                if (trackClicks != null) {
                    FailedTrackerCache.getInstance().reportUrls(trackClicks);
                }
            }
        }

        @Override
        public void onError(int code, String info) {

        }

        @Override
        public void onShow(Ad ad) {

        }

        // finishAfterAd runs before the CloseEvent is logged. The logging still happens because
        // finish does not make destroyed true.
        @Override
        public void onClick(Ad ad) {
            finishAfterAd();
            if (advert != null) {
                Ad sdkAd = ((GroupAd) ad).innerAd;
                String sdkName = sdkAd != null ? AdFactory.getAdName(sdkAd) : "";
                AdInfo adInfo = new AdInfo(ad, advert.getAlliance().getSource(), advert.getAlliance().getPlacement(),
                        sdkAd, sdkName);
                OrderInfo orderInfo = new OrderInfo(advert.getImpid(), advert.getStyleId(),
                        advert.getType(), advert.getOrderId(), advert.getCrid(), advert.getSid());
                ResultInfo resultInfo = new ResultInfo(true, 0, null, -1L);
                AdLogBody adLogBody = new AdLogBody(adInfo, orderInfo, resultInfo);

                StatsHelper.asyncInsertStat(new StatsEvent[]{new CloseEvent(adLogBody)});
            }
        }

        // Closing the SDK ad counts as completion: requestReward sets adCompleted and asks the
        // server for the reward.
        @Override
        public void onClose(Ad ad) {
            requestReward();
        }

        // A NoopAd exits with error 5005 and logs nothing. Any other ad marks the ad as shown and
        // logs fill, impression and start-play events, plus every impression tracker URL.
        @Override
        public void onExpire(Ad ad) {
            if (ad instanceof NoopAd) {
                showLoadFailAndExit(5005);
                return;
            }
            // adShowed is updated only while the activity is alive, but the logging below runs
            // regardless of destroyed.
            if (!destroyed) {
                adShowed = true;
                System.currentTimeMillis();
            }
            if (advert != null) {
                Ad sdkAd = ((GroupAd) ad).innerAd;
                String sdkName = sdkAd != null ? AdFactory.getAdName(sdkAd) : "";
                AdInfo adInfo = new AdInfo(ad, advert.getAlliance().getSource(), advert.getAlliance().getPlacement(),
                        sdkAd, sdkName);
                OrderInfo orderInfo = new OrderInfo(advert.getImpid(), advert.getStyleId(),
                        advert.getType(), advert.getOrderId(), advert.getCrid(), advert.getSid());
                ResultInfo resultInfo = new ResultInfo(true, 0, null, -1L);
                AdLogBody adLogBody = new AdLogBody(adInfo, orderInfo, resultInfo);
                FillEvent fillEvent = new FillEvent(adLogBody);
                ImpressionEvent impressionEvent = new ImpressionEvent(new AdLogBody(adInfo, orderInfo, resultInfo));
                StatsHelper.asyncInsertStat(new StatsEvent[]{fillEvent, impressionEvent});
                StatsHelper.asyncInsertStat(new StatsEvent[]{
                        new RewardedVideoStartPlayEvent("sdk", advert.getCrid(), from, advert.getSid(),
                                advert.getStyleId())});
                AdvertBean.AdImpTracker[] advertImps = advert != null ? advert.getImptrackers() : null;
                if (advertImps != null) {
                    // Each tracker carries its own URL list; trackers without URLs are skipped.
                    for (AdvertBean.AdImpTracker tracker : advertImps) {
                        String[] imps = tracker.getUrls();
                        if (imps != null) {
                            FailedTrackerCache.getInstance().reportUrls(imps);
                        }
                    }
                }
            }
        }
    };
    public boolean paused = false;

    static {
        DEFAULT_VALUE = 0;
        LoadHook.onLoad();
        LoadHook.onLoad();
    }

    /**
     * Every exit path ends here: onCancel, showLoadFailAndExit and finishAfterAd. Both result
     * codes carry the id and the loaded, showed and completed flags; only RESULT_OK adds the
     * reward value.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("extra.id", advertId);
        data.putExtra("extra.ad_loaded", adLoaded);
        data.putExtra("extra.ad_showed", adShowed);
        data.putExtra("extra.ad_completed", adCompleted);
        if (rewardGranted) {
            data.putExtra("extra.rewared_value", rewardValue);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED, data);
        }
        super.finish();
    }

    /**
     * Handles only the SSP player started with request code 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            dismissLoadingDialog();
            if (resultCode == Activity.RESULT_OK) {
                // data is read only on RESULT_OK. The player's flags replace adCompleted and
                // adShowed.
                boolean isCompletedValue = data.getBooleanExtra("extra.iscompleted", false);
                boolean isShowValue = data.getBooleanExtra("extra.isshow", false);
                adCompleted = isCompletedValue;
                adShowed = isShowValue;
                // Only a completed video claims the reward, with source set to "sharp" for the
                // request body. requestReward leaves rewardLoading true, so the finishAfterAd that
                // follows waits behind a loading dialog instead of finishing.
                if (isCompletedValue) {
                    source = "sharp";
                    requestReward();
                }
                finishAfterAd();
            } else {
                // A player that ended without its result closes this screen too, unrewarded.
                finishAfterAd();
            }
        }
    }

    /**
     * Back does nothing while paused is set, which lasts from onSaveInstanceState until the next
     * onResume.
     */
    @Override
    @SuppressWarnings("MissingSuperCall")
    public void onBackPressed() {
        if (paused) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reached when the loading dialog is cancelled, which is possible only while it is shown
     * cancelable, as in onCreate. Finishes at once with the result the flags currently hold, and
     * without a transition animation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Reads source, id and from, shows a cancelable loading dialog, then branches on source.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("extra.source");
        advertId = getIntent().getStringExtra("extra.id");
        from = getIntent().getStringExtra("extra.from");
        showLoadingDialog("", true);
        System.currentTimeMillis();
        boolean adShow = false;
        // Mediation path: refuses to start while any provider still holds an ad flagged
        // adDiscarded, then registers adCallback and shows the cached placement.
        if ("mediation".equals(source)) {
            placementName = getIntent().getStringExtra("extra.placement_name");
            advert = getIntent().getParcelableExtra("extra.rewardedvideo.sdk");
            Objects.requireNonNull(SdkManager.getInstance());
            boolean runningPlacement = false;
            // The search stops at the first loader whose ad is non-null and adDiscarded; one such
            // loader in any provider is enough to exit with -2.
            for (AdLoaderManager<?, ?> provider : RewardedVideoManager.getInstance().providers.values()) {
                boolean hasPlacement = false;
                for (AdLoader placement : provider.loaders.values()) {
                    boolean adDiscarded = placement.ad != null && placement.adDiscarded;
                    if (adDiscarded) {
                        hasPlacement = true;
                        break;
                    }
                }
                if (hasPlacement) {
                    runningPlacement = true;
                    break;
                }
            }
            if (runningPlacement) {
                showLoadFailAndExit(-2);
                return;
            }
            Objects.requireNonNull(SdkManager.getInstance());
            // Registered before show() so that no callback from the shown ad is missed.
            RewardedVideoManager.getInstance().addListener(source, placementName, adCallback);

            Objects.requireNonNull(SdkManager.getInstance());
            // advert comes from the Intent extra and is dereferenced here, so the mediation path
            // requires that extra.
            AdLoader placement = RewardedVideoManager.getInstance().
                    findPlacement(advert.getAlliance().getSdkCache());
            Ad placementAd;
            // The ad is shown only when it is loaded and not expired. Otherwise adShow stays false
            // and the screen exits with -1.
            if (placement != null && (placementAd = placement.ad) != null && placementAd.isLoaded() && !placementAd.isExpired()) {
                adShow = true;
                placement.ad.show();
            }
            if (!adShow) {
                showLoadFailAndExit(-1);
                return;
            }
        } else if ("sharp".equals(source)) {
            // The ad data extra must be an SspAdvertBean for the cast below. timeCount defaults to
            // 0 when absent.
            AdvertBean advert = getIntent().getParcelableExtra("extra.ad.data");
            String videoUrl = getIntent().getStringExtra("extra.video.url");
            String imgUrl = getIntent().getStringExtra("extra.coverimg.url");
            int timeCount = getIntent().getIntExtra("extra.timecount", 0);
            Intent intent = SspVideoShowActivity.createIntent(this, videoUrl, imgUrl,
                    timeCount, (SspAdvertBean) advert, from, "rewardedvideo");
            // The player's outcome comes back in onActivityResult under request code 100.
            startActivityForResultSafely(this, intent, 100);
        }
    }

    @Override
    public void onDestroy() {
        // Set before anything else, so callbacks arriving during or after teardown skip their UI
        // work.
        destroyed = true;
        super.onDestroy();
        Objects.requireNonNull(SdkManager.getInstance());
        RewardedVideoManager.getInstance().removeListener(source, placementName, adCallback);
        RewardedVideoLoader.getInstance().reload();
        RewardedVideoLoader.getInstance().load(false);
        // Dismissed directly, because dismissLoadingDialog returns early once destroyed is true.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag set in onSaveInstanceState, re-enabling back.
        paused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        paused = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing after destroy; onDestroy dismisses the dialog itself.
     */
    public void dismissLoadingDialog() {
        if (destroyed) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Common exit after an ad. Shows a toast when the ad was not completed, then either finishes,
     * or, while the reward request runs, sets finishPending and shows a non-cancelable loading
     * dialog.
     */
    public void finishAfterAd() {
        if (destroyed) {
            return;
        }
        if (!adCompleted) {
            Toast.makeText(this, 2131886620,
                    Toast.LENGTH_SHORT).show();
        }

        // retryPendingFinish calls this method again after rewardLoading clears, and it then
        // reaches finish. requestReward has set adCompleted by then, so the second call shows no
        // toast.
        if (rewardLoading) {
            finishPending = true;
            boolean dialogShowing = loadingDialog != null && loadingDialog.isShowing();
            if (!dialogShowing) {
                showLoadingDialog(null, false);
            }
        } else {
            finishPending = false;
            finish();
        }
    }

    /**
     * Failure exit: shows a toast, broadcasts action.rewarded_video_loaded, closes the dialog and
     * finishes without animation.
     */
    public void showLoadFailAndExit(int error) {
        if (destroyed) {
            return;
        }
        Toast.makeText(this, 2131886621,
                Toast.LENGTH_SHORT).show();
        sendBroadcast(new Intent("action.rewarded_video_loaded"));
        dismissLoadingDialog();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Marks the ad completed. When an advert id is present, it posts id, from, source and
     * placement_name wrapped under "data" and parses the response's data field as EmptyAdHolder.
     */
    public void requestReward() {
        if (destroyed) {
            return;
        }
        adCompleted = true;
        // With no id there is nothing to claim, so the only step left is resuming a deferred exit.
        if (TextUtils.isEmpty(advertId)) {
            retryPendingFinish();
            return;
        }
        // Set before the post, so a finishAfterAd arriving meanwhile defers instead of finishing.
        rewardLoading = true;
        ResultCallback<EmptyAdHolder> callback = new ResultCallback<EmptyAdHolder>() {
            @Override
            public void onError(int error, String msg) {
                // rewardLoading is cleared even after destroy. The toast prefers the server
                // message and otherwise formats a string with the error code.
                rewardLoading = false;
                if (destroyed) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(RewardedVideoCacheActivity.this, msg,
                            Toast.LENGTH_LONG).show();
                } else {
                    String err = getString(2131886623, error);
                    Toast.makeText(RewardedVideoCacheActivity.this, err,
                            Toast.LENGTH_LONG).show();
                }
                retryPendingFinish();
            }

            @Override
            public void onSuccess(EmptyAdHolder emptyAdHolder) {
                Objects.requireNonNull(emptyAdHolder);
                rewardGranted = true;
                rewardLoading = false;
            }

            @Override
            public void onComplete() {
                rewardLoading = false;
                if (destroyed) {
                    return;
                }
                Toast.makeText(RewardedVideoCacheActivity.this, 2131886622,
                        Toast.LENGTH_LONG).show();
                retryPendingFinish();
            }
        };
        String url = android.support.v4.media.u52a.ԫ("rec", new StringBuilder(), "/v1/advert/rewardedvideo/rd");
        RequestParams requestParams = new RequestParams(url);
        JsonObject data = new JsonObject();
        data.addProperty("id", advertId);
        data.addProperty("from", from);
        // source is optional in the body. placement_name is always added, though only the
        // mediation branch sets it.
        if (source != null) {
            data.addProperty("source", source);
        }
        data.addProperty("placement_name", placementName);
        requestParams.params.put("data", data);
        String requestUrl = requestParams.url;
        String body = requestParams.toJson().toString();
        String[] dataPath = {"data"};
        HttpClient.post(requestUrl, body, new GsonResponseParser<>(EmptyAdHolder.class, dataPath), callback);
    }

    /**
     * Does nothing unless finishAfterAd deferred an exit.
     */
    public void retryPendingFinish() {
        if (finishPending) {
            dismissLoadingDialog();
            finishAfterAd();
        }
    }

    /**
     * One dialog is reused. It is created on the first call with this activity as its cancel
     * listener, then shown again with the requested cancelability. Null or empty text hides the
     * title.
     */
    public void showLoadingDialog(String text, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, 2131951885);
            View contentView = getLayoutInflater().inflate(2131558587, null);
            loadingDialog.setContentView(contentView);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(this);
        }
        loadingDialog.setCancelable(cancelable);
        TextView textView = loadingDialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        loadingDialog.show();
    }

    /**
     * A null intent is ignored. Otherwise the result comes back to onActivityResult under the
     * given request code.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
