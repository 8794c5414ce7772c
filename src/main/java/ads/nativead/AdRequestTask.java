/*
 * Builds and sends the native ad request for one NativeAdInstance. The response goes to an
 * AdPresenter around the instance's result listener. The returned buffer is stored as the
 * instance's pending request so that release can cancel it. load() posts this task to the main
 * looper.
 */
package ads.nativead;

import android.text.TextUtils;

import com.fenreria.sdk.a;

import ad.core.FileBuffer;
import ad.core.JsonResponseParser;
import ad.core.RequestCallback;
import ad.core.RequestFactory;
import ad.core.RequestParams;

public class AdRequestTask implements Runnable {

    public final NativeAdInstance instance;

    public AdRequestTask(NativeAdInstance instance) {
        this.instance = instance;
    }

    @Override
    public void run() {

        String unitId = instance.unitId;
        NetworkUtil resultListener = instance.resultListener;

        RequestCallback callback = new AdPresenter(resultListener);
        RequestParams params = new RequestParams(
                "https://apia.fenreria.global/advert/native");

        params.params.put("source", "self");

        if (!TextUtils.isEmpty(unitId)) {
            try {
                // A unitId that does not parse as an integer, e.g. "abc", is skipped silently, as
                // are null and empty ids, so the request goes out without wid.
                Integer zoneId = Integer.parseInt(unitId);
                params.params.put("wid", zoneId);
            } catch (Exception ignored) {
            }
        }

        // The parser is given type a and the key path data; AdPresenter.onSuccess casts the
        // response it receives to a.
        FileBuffer buffer = RequestFactory.request(
                params.url,
                params.toJson().toString(),
                new JsonResponseParser<>(
                        a.class, new String[]{"data"}),
                callback);

        instance.pendingRequest = new AdRequestHandle(buffer);
    }
}
