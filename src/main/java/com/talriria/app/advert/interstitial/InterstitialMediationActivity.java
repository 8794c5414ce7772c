/*
 * Shows an interstitial ad behind a cancellable loading dialog, then returns to the caller with an
 * extra.isshow flag telling whether an ad was shown. In the "mediation" path it looks up a
 * preloaded ad through MediationInterstitialManager and shows it. It then waits on
 * mediationListener, whose callbacks set shown, log fill, impression, click and close stats, fire
 * tracker URLs and finish the activity. In the "sharp" path it hands off to an image or video show
 * activity with request code 100, and onActivityResult copies that child's extra.isshow back.
 * Exits go through finish(), which shows a failure toast while shown is still false; onDestroy
 * unregisters the listener and asks InterstitialLoader to reload.
 */
package com.talriria.app.advert.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.advert.log.AdEventLog;
import app.advert.log.ClickEvent;
import app.advert.log.CloseEvent;
import app.advert.log.FillEvent;
import app.advert.log.ImpressionEvent;
import ad.api.Ad;
import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.app.R;
import com.talriria.app.advert.rewardedvideo.SspVideoShowActivity;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.safedk.android.utils.Logger;
import ad.base.ExtendedAdListener;
import app.ads.manager.AdSourceNames;
import app.ads.manager.InterstitialAdManager;
import app.ad.loader.MediationAd;
import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PlacementAdLoader;
import interstitial.InterstitialLoader;
import app.sdk.SdkManager;
import tracker.report.FailedTrackerCache;

public class InterstitialMediationActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Guards dismissLoadingDialog, so calls that come from finish() or late listener callbacks no
     * longer touch the dialog.
     */
    public boolean destroyed;
    /**
     * Caller tag read from extra.interstitial.from in the mediation branch and passed on to the
     * video show activity.
     */
    public String from;

    public static final int DEFAULT_STATE = 0;
    /**
     * Cancelling this dialog runs onCancel, which finishes the activity.
     */
    public Dialog loadingDialog;
    /**
     * Holds the extra.interstitial.source value, or "mediation" when that extra is empty; onCreate
     * branches on "mediation" versus "sharp".
     */
    public String source;
    /**
     * Placement whose listener is added in onCreate and removed in onDestroy. In mediation mode it
     * falls back to the manager's default placement when the extra is empty.
     */
    public String placementName;

    /**
     * Set by onAdShown or copied from the child activity's result, and returned to the caller as
     * extra.isshow.
     */
    public boolean shown = false;
    /**
     * Mediation advert from extra.interstitial.data. Its alliance sdk cache selects the loader,
     * and its ids fill the stats events; listener callbacks skip logging when it is null.
     */
    public AllianceAdvert allianceAdvert;

    @Override
    public void finish() {
        // Any exit before an ad is shown, including cancelling the dialog, shows the load-failed
        // toast.
        if (!shown) {
            Toast.makeText(this, R.string.load_failed, Toast.LENGTH_LONG).show();
        }
        dismissLoadingDialog();
        // The result code is always RESULT_OK, so callers must read extra.isshow to tell a shown
        // ad from a failure.
        Intent intent = new Intent();
        intent.putExtra("extra.isshow", shown);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used for both sharp-mode child activities.
        if (requestCode == 100) {
            dismissLoadingDialog();

            if (resultCode == RESULT_OK) {
                // The child's flag replaces shown, so finish() skips the toast only when the child
                // reports a shown ad. A result other than RESULT_OK leaves this activity open with
                // the dialog already dismissed.
                shown = data.getBooleanExtra("extra.isshow", false);
                finish();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        placementName = getIntent().getStringExtra("extra.interstitial.placement_name");
        String jsonSource = getIntent().getStringExtra("extra.interstitial.source");
        if (TextUtils.isEmpty(jsonSource)) {
            source = "mediation";
        } else {
            source = jsonSource;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            View v = getLayoutInflater().inflate(R.layout.dialog_loading, null);

            loadingDialog.setContentView(v);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(this);
        }
        loadingDialog.setCancelable(true);

        TextView loadingMsg = (TextView) loadingDialog.findViewById(R.id.loading_msg_tv);
        CharSequence msg = "";
        // msg is empty here, so the else branch hides the message view.
        if (!TextUtils.isEmpty(msg)) {
            loadingMsg.setText(msg);
            loadingMsg.setVisibility(View.VISIBLE);
        } else {
            loadingMsg.setVisibility(View.GONE);
        }
        loadingDialog.show();
        // Example: with no source extra and no placement extra, source becomes "mediation" and
        // placementName becomes the manager's defaultPlacement.
        if (source.equals("mediation") && TextUtils.isEmpty(placementName)) {
            SdkManager.getInstance();
            InterstitialAdManager.getInstance();
            placementName = MediationInterstitialManager.getInstance().defaultPlacement;
        }
        // Only "mediation" and "sharp" are handled; any other source starts nothing and leaves the
        // dialog up until the user cancels it.
        if (source.equals("mediation")) {
            from = getIntent().getStringExtra("extra.interstitial.from");
            allianceAdvert = getIntent().getParcelableExtra("extra.interstitial.data");
            //检测 interstitial ad 是否已经完成
            SdkManager.getInstance();
            InterstitialAdManager.getInstance();
            boolean finished = false;
            // If any placement loader already holds an ad marked shown, nothing new is shown and
            // the activity finishes at once, with shown still false, so the failure toast appears.
            for (PlacementAdLoader placementLoader : MediationInterstitialManager.getInstance().ads.values()) {
                boolean loaded = placementLoader.placementAd != null && placementLoader.shown;
                if (loaded) {
                    finished = true;
                    break;
                }
            }
            if (finished) {
                finish();
                return;
            }
            SdkManager.getInstance();
            InterstitialAdManager adManager = InterstitialAdManager.getInstance();
            // Registered before show() so that onAdShown and later callbacks for this placement
            // reach mediationListener.
            adManager.addListener(placementName, mediationListener);
            SdkManager.getInstance();
            InterstitialAdManager.getInstance();
            AdSdkCache sdkCache = allianceAdvert.getAlliance().getSdkCache();
            // The loader is chosen from the advert's alliance sdk cache, not from placementName.
            PlacementAdLoader placementLoader = MediationInterstitialManager.getInstance().findAd(sdkCache);
            // This local shadows the field; the field shown changes only when onAdShown fires.
            boolean shown = false;
            if (placementLoader != null && placementLoader.placementAd != null && placementLoader.placementAd.isLoaded()) {
                placementLoader.placementAd.show();
                shown = true;
            }
            // With no loaded ad, finish() runs while the field shown is false unless onAdShown has
            // already set it.
            if (!shown) {
                this.finish();
            }
        } else if (source.equals("sharp")) {
            String videoUrl = getIntent().getStringExtra("extra.video.url");
            // No video URL means an image interstitial built from the extra.ad.imgs images and
            // file path. Otherwise the video activity gets the URL, cover image and
            // extra.timecount, which defaults to 0.
            if (TextUtils.isEmpty(videoUrl)) {
                AdvertBean adData = getIntent().getParcelableExtra("extra.ad.data");
                Intent intent = SspInterstitialImagShowActivity.createIntent(this,
                        (AdAsset.Images) getIntent().getParcelableExtra("extra.ad.imgs"),
                        getIntent().getStringExtra("extra.ad.imgs.filepath"),
                        (SspAdvertBean) adData);
                // Uses request code 100 so onActivityResult picks up the child's extra.isshow.
                startActivityForResultSafely(this, intent, 100);
            } else {
                Intent intent = SspVideoShowActivity.createIntent(this,
                        videoUrl,
                        getIntent().getStringExtra("extra.coverimg.url"),
                        getIntent().getIntExtra("extra.timecount", 0),
                        (SspAdvertBean) getIntent().getParcelableExtra("extra.ad.data"),
                        from,
                        "interstitial");
                startActivityForResultSafely(this, intent, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        // Set after dismissing so that dismissLoadingDialog does nothing after this point.
        destroyed = true;
        SdkManager.getInstance();
        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        // Pairs with the addListener call made in onCreate.
        adManager.removeListener(placementName, mediationListener);
        // Runs on every destroy, whatever the source or outcome.
        InterstitialLoader.getInstance().reload();
        InterstitialLoader.getInstance().load(false);
        super.onDestroy();
    }

    public void dismissLoadingDialog() {
        // Once destroyed is true the dialog is left alone, even when finish() or a late ad
        // callback calls this method.
        if (destroyed) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // Logs the call and skips it when no intent was built.
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Receives InterstitialAdManager events for placementName; only the show, click, dismiss and
     * load-failure callbacks do work.
     */
    public ExtendedAdListener mediationListener = new ExtendedAdListener() {
        @Override
        public void onAdLoaded2(Ad ad) {
        }

        @Override
        public void onAdShown(Ad ad) {
            // Set before the dialog closes, so the finish() later called by onAdDismissed skips
            // the failure toast.
            shown = true;
            dismissLoadingDialog();
            if (allianceAdvert != null) {
                // Casts to MediationAd to reach the wrapped network ad; its source name labels the
                // event, or an empty string is used when there is no delegate.
                Ad delegate = ((MediationAd)ad).delegate;
                String network = delegate != null ? AdSourceNames.getSourceName(delegate) : "";
                AdEventLog.AdInfo ai = new AdEventLog.AdInfo(ad,
                        allianceAdvert.getAlliance().getSource(),
                        allianceAdvert.getAlliance().getPlacement(),
                        delegate,
                        network);
                AdEventLog.OrderInfo oi = new AdEventLog.OrderInfo(allianceAdvert.getImpid(),
                        allianceAdvert.getStyleId(),
                        allianceAdvert.getType(),
                        allianceAdvert.getOrderId(),
                        allianceAdvert.getCrid(),
                        allianceAdvert.getSid());
                // A shown ad counts as both a fill and an impression. The two events share one
                // AdInfo, OrderInfo and success ResultInfo and are inserted in one async batch.
                AdEventLog.ResultInfo ri = new AdEventLog.ResultInfo(true, 0, null, -1L);
                StatsEvent[] events = new StatsEvent[2];
                events[0] = new FillEvent(new AdEventLog.AdLogBody(ai, oi, ri));
                events[1] = new ImpressionEvent(new AdEventLog.AdLogBody(ai, oi, ri));
                StatsHelper.asyncInsertStat(events);
                AdvertBean.AdImpTracker[] imptrackers = allianceAdvert != null ? allianceAdvert.getImptrackers() : null;
                if (imptrackers != null) {
                    // Each impression tracker's URL list is handed to FailedTrackerCache; trackers
                    // whose URL list is null are skipped.
                    for (AdvertBean.AdImpTracker tracker : imptrackers) {
                        String[] track = tracker.getUrls();
                        if (track != null) {
                            FailedTrackerCache.getInstance().reportUrls(track);
                        }
                    }
                }
            }
        }

        @Override
        public void onAdClicked2(Ad ad) {
            if (allianceAdvert != null) {
                Ad delegate = ((MediationAd)ad).delegate;
                String network = delegate != null ? AdSourceNames.getSourceName(delegate) : "";
                AdEventLog.AdInfo ai = new AdEventLog.AdInfo(ad,
                        allianceAdvert.getAlliance().getSource(),
                        allianceAdvert.getAlliance().getPlacement(),
                        delegate,
                        network);
                AdEventLog.OrderInfo oi = new AdEventLog.OrderInfo(allianceAdvert.getImpid(),
                        allianceAdvert.getStyleId(),
                        allianceAdvert.getType(),
                        allianceAdvert.getOrderId(),
                        allianceAdvert.getCrid(),
                        allianceAdvert.getSid());
                AdEventLog.ResultInfo ri = new AdEventLog.ResultInfo(true, 0, null, -1L);
                // Logs one click event, then reports the advert's click tracker URLs if there are
                // any.
                StatsHelper.asyncInsertStat(new StatsEvent[]{new ClickEvent(new AdEventLog.AdLogBody(ai, oi, ri))});
                String[] clickTrackers = allianceAdvert != null ? allianceAdvert.getClickTrackers() : null;
                if (clickTrackers != null) {
                    FailedTrackerCache.getInstance().reportUrls(clickTrackers);
                }
            }
        }

        @Override
        public void onAdDismissed(Ad ad) {
            if (allianceAdvert != null) {
                Ad delegate = ((MediationAd)ad).delegate;
                String network = delegate != null ? AdSourceNames.getSourceName(delegate) : "";
                AdEventLog.AdInfo ai = new AdEventLog.AdInfo(ad,
                        allianceAdvert.getAlliance().getSource(),
                        allianceAdvert.getAlliance().getPlacement(),
                        delegate,
                        network);
                AdEventLog.OrderInfo oi = new AdEventLog.OrderInfo(allianceAdvert.getImpid(),
                        allianceAdvert.getStyleId(),
                        allianceAdvert.getType(),
                        allianceAdvert.getOrderId(),
                        allianceAdvert.getCrid(),
                        allianceAdvert.getSid());
                AdEventLog.ResultInfo ri = new AdEventLog.ResultInfo(true, 0, null, -1L);
                StatsHelper.asyncInsertStat(new StatsEvent[]{new CloseEvent(new AdEventLog.AdLogBody(ai, oi, ri))});
            }
            // Finishes whether or not allianceAdvert is set; extra.isshow is true when onAdShown
            // fired earlier.
            finish();
        }

        // Rewards and onAdError are ignored, so an error after loading leaves the activity open
        // until a later callback or a cancel finishes it.
        @Override
        public void onAdRewarded(Ad ad) {
        }

        @Override
        public void onAdError(Ad ad, int error, String msg) {
        }

        @Override
        public void onAdLoadFailed2(Ad ad, int error, String msg) {
            // A failed load ends the activity with shown still false, so the failure toast
            // appears.
            finish();
        }
    };
}
