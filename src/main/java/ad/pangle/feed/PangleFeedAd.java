/*
 * Feed ad for one placement code. The constructor prepares an ad client and a request sized to the
 * screen, and markStartTime sends that request. The SDK callback then stores the first returned
 * ad, gives it an id derived from its content and builds the interaction listener that forwards
 * clicks and impressions to the AdListener. Until that callback runs, getId returns a random
 * temporary id and isLoaded stays false.
 */
package ad.pangle.feed;

import android.app.Activity;
import android.view.View;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;
import java.util.UUID;

import ad.api.Ad;
import ad.api.AdListener;

/**
 * bytedance 穿山甲广告
 */
public class PangleFeedAd implements Ad {
    public static final int defaultCode = 0;
    public TTFeedAd feedAd;
    public TTAdNative adNative;
    public AdSlot adSlot;
    public String codeId;
    /**
     * Random fallback id, used by getId until contentId is set on load.
     */
    public String tempId = "temp_" + UUID.randomUUID().toString();
    public String contentId;

    @Override
    public String getId() {
        return contentId != null ? contentId : tempId;
    }

    @Override
    public String getPlacementId() {
        return codeId;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }

    /**
     * Read at the moment each SDK callback fires, so setListener must be called before the load
     * result arrives or that event is not delivered.
     */
    public AdListener listener;

    @Override
    public void setListener(AdListener adListener) {
        listener = adListener;
    }

    public PangleFeedAd(Activity activity, String codeId) {
        this.codeId = codeId;
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建feed广告请求类型参数AdSlot
        int expressViewWidth = activity.getResources().getDisplayMetrics().widthPixels - 20 * 2;
        int expressViewHeight = (int) (expressViewWidth / 1.79);
        adSlot = new AdSlot.Builder()
                .setCodeId(this.codeId) //广告槽的代码ID
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();
    }

    @Override
    public void markStartTime() {
        if(adNative != null) {
            // Each call sends a fresh request; a later result replaces feedAd, contentId and
            // interactionListener.
            adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) listener.onAdError(PangleFeedAd.this, code, message);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // Only the first ad in the list is used, matching setAdCount(1); an empty list
                    // is reported as error -1000.
                    if (ads.size() > 0) {
                        feedAd = ads.get(0);
                        if (feedAd != null) {
                            // 以标题和描述生成稳定的广告id
                            String title = feedAd.getTitle() != null ? feedAd.getTitle() : "";
                            String description = feedAd.getDescription() != null ? feedAd.getDescription() : "";
                            // nameUUIDFromBytes hashes the text, so the same title and description
                            // always yield the same id, even across reloads, and different
                            // creatives with identical text share an id. The bytes use the
                            // platform default charset.
                            contentId = UUID.nameUUIDFromBytes((title + description).getBytes()).toString();
                        }
                        // The listener is only built here and kept in a public field; onAdClicked
                        // stays empty, and creative clicks are the ones reported as clicks.
                        interactionListener = new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                if (listener != null) listener.onAdClicked2(PangleFeedAd.this);
                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                if (listener != null) listener.onAdShown(PangleFeedAd.this);
                            }
                        };
                        if (listener != null) listener.onAdLoaded2(PangleFeedAd.this);
                    } else {
                        if (listener != null)
                            listener.onAdError(PangleFeedAd.this, -1000, "loaded ad list is null");
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // Both fields are set in the same load callback, so this turns true only after
        // onFeedAdLoad has received a non-empty list.
        return (feedAd != null) && (interactionListener != null);
    }

    @Override
    public boolean isExpired() {
        // Here expiry only means no ad has arrived yet; this class applies no time limit.
        return feedAd == null;
    }

    @Override
    public void show() {
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public void destroy() {
    }

    public TTNativeAd.AdInteractionListener interactionListener;

    @Override
    public String getSourceName() {
        // Returns the creative's description, or null before load.
        return feedAd != null ? feedAd.getDescription() : null;
    }

    @Override
    public String getAdType() {
        // Returns the creative's title, or null before load.
        return feedAd != null ? feedAd.getTitle() : null;
    }

}
