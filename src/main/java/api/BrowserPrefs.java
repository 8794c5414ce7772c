package api;

import android.text.TextUtils;

import com.fenreria.sdk.AdSlot2;

import ad.core.FileBuffer;
import ad.core.JsonResponseParser;
import ad.core.RequestCallback;
import ad.core.RequestFactory;
import ad.core.RequestParams;

/**
 * Requests one ad of the ad SDK's own network for a unit; the callback gets the AdSlot2 under
 * "data". Built like the native ad request (AdRequestTask): source "self" and, when the unit id is
 * a number, "wid".
 */
public final class BrowserPrefs {

    private BrowserPrefs() {
    }

    public static FileBuffer requestAd(String adUnitId, RequestCallback callback) {
        RequestParams params = new RequestParams("https://apia.fenreria.global/advert/interstitial");
        params.params.put("source", "self");
        if (!TextUtils.isEmpty(adUnitId)) {
            try {
                params.params.put("wid", Integer.parseInt(adUnitId));
            } catch (Exception ignored) {
            }
        }
        return RequestFactory.request(
                params.url,
                params.toJson().toString(),
                new JsonResponseParser<>(AdSlot2.class, new String[]{"data"}),
                callback);
    }
}
