/*
 * Request step whose kind selects its effect: kind 0 fixes the request id and copies custom
 * parameters into the UrlBuilder, and any other kind turns on request signing.
 */
package ad.request;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import utils.BrowserPrefs;
import textutils.BrowserPackageCache;
import transport.RequestHolder;

public class RequestIdStep implements RequestStep {
    public final int kind;

    public RequestIdStep(int kind) {
        this.kind = kind;
    }

    @Override
    public void apply(AdRequest2 adRequest, RequestHolder requestWrapper) {
        switch (kind) {
            case 0: {
                String requestId = adRequest.requestIdValue;
                // An empty id is replaced by a random UUID and stored back on the request, so
                // later builds of the same request reuse it.
                if (BrowserPackageCache.isEmpty(requestId)) {
                    requestId = UUID.randomUUID().toString();
                    adRequest.requestIdValue = requestId;
                }
                UrlBuilder urlBuilder = (UrlBuilder) requestWrapper.data;
                Objects.requireNonNull(urlBuilder);
                urlBuilder.includeUid = true;
                urlBuilder.requestId = requestId;

                Map<String, String> customParams;
                if (BrowserPrefs.hasEntries(customParams = adRequest.getCustomParams())) {
                    if (urlBuilder.customParams == null) {
                        urlBuilder.customParams = new HashMap<>();
                    }
                    // For duplicate keys the request's custom values replace earlier ones;
                    // buildUrl can still overwrite them with handler output applied later.
                    urlBuilder.customParams.putAll(customParams);
                }
                break;
            }
            default:
                ((UrlBuilder) requestWrapper.data).signRequest = true;
                break;
        }
    }
}
