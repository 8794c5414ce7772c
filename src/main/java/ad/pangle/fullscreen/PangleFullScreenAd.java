/*
 * Full-screen video ad built on BaseAd. The constructor prepares a screen-sized request and an SDK
 * load listener, and markStartTime sends the request. The listener stores the loaded video and
 * passes error, load, show, click and close events to the inherited callbacks. show plays the
 * video on the plugin's newest tracked activity, so the plugin's activity tracking must already be
 * running.
 */
package ad.pangle.fullscreen;

import android.app.Activity;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ad.base.BaseAd;
import ad.pangle.PangleAdPlugin;

/**
 * 穿山甲全屏广告处理
 *
 */
public class PangleFullScreenAd extends BaseAd {
    public static final int defaultCode = 0;
    public TTAdNative adNative;
    public TTAdNative.FullScreenVideoAdListener adListener;
    public AdSlot adSlot;
    public TTFullScreenVideoAd fullScreenAd;
    public PangleAdPlugin plugin;

    public PangleFullScreenAd(PangleAdPlugin plugin, Activity activity, String placementId, int cacheValidTime) {
        super(placementId, cacheValidTime);
        this.plugin = plugin;
        // The activity is only used to create the ad client and read the screen size; showing uses
        // whichever activity the plugin reports as newest at that time.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(width, height)
                .build();
        adListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onAdError(PangleFullScreenAd.this, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.getInteractionType();
                // fullScreenAd is assigned before onAdLoaded2, so a show triggered by the loaded
                // event finds the video.
                fullScreenAd = ad;
                onAdLoaded2(PangleFullScreenAd.this);
                // Video-complete and skip events are ignored; closing the video is reported as a
                // dismissal.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdShown(PangleFullScreenAd.this);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onAdClicked2(PangleFullScreenAd.this);
                    }

                    @Override
                    public void onAdClose() {
                        onAdDismissed(PangleFullScreenAd.this);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        };
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void show() {
        // Needs a loaded video and a live tracked activity; otherwise the failure goes to
        // onAdLoadFailed2 with code -1111 instead of being thrown.
        if (fullScreenAd != null && plugin != null && plugin.getLastActivity() != null) {
            //在获取到广告后展示
            fullScreenAd.showFullScreenVideoAd(plugin.getLastActivity());
        }else {
            onAdLoadFailed2(this, -1111, "mTtInteractionAd is null");
        }
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public void markStartTime() {
        // The base start-time step runs before the request goes out; the result arrives through
        // adListener.
        super.markStartTime();
        adNative.loadFullScreenVideoAd(adSlot, adListener);
    }

    @Override
    public boolean isLoaded() {
        // loaded comes from BaseAd; nothing in this class assigns it.
        return loaded;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // Counts as expired until a video arrives, and afterwards whenever BaseAd's own expiry
        // check reports expired.
        return (fullScreenAd == null) || super.isExpired();
    }

}
