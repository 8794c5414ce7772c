/*
 * Adapts an MBridge native handler to the Ad interface directly, without a base class, and keeps
 * the first loaded Campaign as its only content. The constructor builds the handler from
 * properties that request one ad with video support. markStartTime then attaches the listener and
 * starts the load. Listener callbacks forward to an optional AdListener and translate SDK error
 * strings into numeric codes. isLoaded, isExpired, getSourceName and getAdType all read the stored
 * campaign.
 */
package ad.mintegral.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import ad.api.Ad;
import ad.api.AdListener;

public class MintegralNativeAd implements Ad {

    public AdListener listener;
    public Campaign campaign;
    public String placementId;
    /**
     * Random for each instance and prefixed with temp_, so two ads for the same placement still
     * get distinct values from getId.
     */
    public String uniqueId;
    public MBNativeHandler nativeHandler;
    /**
     * Ensures that only the first impression callback is forwarded, however many times the SDK
     * reports an impression.
     */
    public boolean impressionLogged = false;

    public MintegralNativeAd(Context context, String postId, String strategyId) {
        this.placementId = postId;
        this.uniqueId = "temp_" + UUID.randomUUID().toString();
        if (TextUtils.isEmpty(strategyId)) {

        }
        Map<String, Object> properties = MBNativeHandler.getNativeProperties(strategyId, postId);
        // Requests a single ad, which matches onAdLoaded keeping only the first campaign of the
        // list.
        properties.put("ad_num", 1);
        properties.put("videoSupport", Boolean.valueOf(true));
        nativeHandler = new MBNativeHandler(properties, context);
    }

    @Override
    public void destroy() {
        // The handler is released, but the reference and the stored campaign both remain set
        // afterwards.
        if (nativeHandler != null) {
            nativeHandler.release();
        }
    }

    @Override
    public String getId() {
        return uniqueId;
    }

    @Override
    public void markStartTime() {
        // The listener is attached before load is called, so no callback from this load can arrive
        // unhandled. Calling this method again replaces the listener and starts another load.
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // An empty list leaves campaign unchanged, and the listener is notified either
                // way.
                if (list.size() > 0) {
                    campaign = list.get(0);
                }
                if (listener != null) {
                    listener.onAdLoaded2(MintegralNativeAd.this);
                }
            }

            @Override
            public void onAdLoadError(String message) {
                // Translate Mintegral's error message into a numeric error code
                int code = -1;
                // Only exact string matches are mapped: EXCEPTION_TIMEOUT gives -9,
                // EXCEPTION_RETURN_EMPTY keeps the initial -1, and any unlisted message gives 0. A
                // null message makes the string switch throw NullPointerException.
                switch (message) {
                    case "EXCEPTION_UNIT_NOT_FOUND":
                        code = -1201;
                        break;
                    case "EXCEPTION_UNIT_ID_EMPTY":
                        code = -1202;
                        break;
                    case "EXCEPTION_UNIT_ADTYPE_ERROR":
                        code = -1205;
                        break;
                    case "EXCEPTION_UNIT_NOT_FOUND_IN_APP":
                        code = -1203;
                        break;
                    case "EXCEPTION_APP_NOT_FOUND":
                        code = -1302;
                        break;
                    case "EXCEPTION_APP_ID_EMPTY":
                        code = -1301;
                        break;
                    case "EXCEPTION_SIGN_ERROR":
                        code = -10;
                        break;
                    case "EXCEPTION_SERVICE_REQUEST_OS_VERSION_REQUIRED":
                        code = -2102;
                        break;
                    case "EXCEPTION_IV_RECALLNET_INVALIDATE":
                        code = -1904;
                        break;
                    case "EXCEPTION_TIMEOUT":
                        code = -9;
                        break;
                    case "EXCEPTION_RETURN_EMPTY":
                        break;
                    default:
                        code = 0;
                        break;
                }
                if (listener != null) {
                    listener.onAdError(MintegralNativeAd.this, code, message);
                }
            }

            @Override
            public void onLoggingImpression(int adSpaceT) {
                // The flag is set before the listener check, so an impression arriving while no
                // listener is attached still uses up the single forward.
                if (!impressionLogged) {
                    impressionLogged = true;
                    if (listener != null) {
                        listener.onAdClicked2(MintegralNativeAd.this);
                    }
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                if (listener != null) {
                    listener.onAdShown(MintegralNativeAd.this);
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        });
        nativeHandler.load();
    }

    @Override
    public void show() {

    }

    @Override
    public boolean isLoaded() {
        // True once a load has delivered at least one campaign; isExpired returns exactly the
        // opposite.
        return campaign != null;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getSourceName() {
        // The source name comes from the campaign's app description and the ad type from its app
        // name. Both are null until a campaign has been loaded.
        return campaign != null ? campaign.getAppDesc() : null;
    }

    @Override
    public String getAdType() {
        return campaign != null ? campaign.getAppName() : null;
    }

    @Override
    public boolean isExpired() {
        return campaign == null;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }
}
