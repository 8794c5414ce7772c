/*
 * Turns one ad request's unit id, request id and extras into a URL held in a RequestHolder. build
 * makes a UrlBuilder, lets each RequestStep listed in stepIds adjust it through that holder, and
 * renders the URL only afterwards, so the flags the steps set take effect.
 */
package ad.request;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.fyber.u528_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ad.support.HostResolver;
import textutils.BrowserPackageCache;
import transport.RequestHolder;

public class AdRequest2 {
    public String adUnitId;
    public String requestIdValue;
    public Map<String, Object> extras;
    public int[] stepIds;
    public RequestHolder requestWrapper;

    /**
     * Stored non-null extras win; otherwise NOTIFY_USER_ON_REWARD defaults to TRUE,
     * CLOSE_ON_REDIRECT to FALSE and any other key to null. The cast is unchecked, so a mismatched
     * T fails at the caller with ClassCastException.
     */
    public <T> T getExtra(@NonNull String key)
    {
        if (extras != null && extras.get(key) != null) {
            return (T) extras.get(key);
        } else {
            AdStatTracker appContext = u528_2.Ϳ();
            Objects.requireNonNull(appContext);

            switch (key) {
                case "NOTIFY_USER_ON_REWARD":
                    Objects.requireNonNull(appContext.settings);
                    return (T) Boolean.TRUE;
                case "CLOSE_ON_REDIRECT":
                    Objects.requireNonNull(appContext.settings);
                    return (T) Boolean.FALSE;
                default: return null;
            }
        }
    }

    public AdRequest2 build()
    {
        String url = null;
        PlaybackState playbackState = PlaybackState.instance;
        Objects.requireNonNull(playbackState);
        if (BrowserPackageCache.isEmpty(null)) {
            url = playbackState.urls.get(adUnitId);
        }
        UrlBuilder urlBuilder = new UrlBuilder(url, u528_2.Ϳ().appConfig);
        requestWrapper = new RequestHolder(urlBuilder);

        if (u528_2.Ϳ().isEnabled()) {
            HostResolver hostResolver = u528_2.Ϳ().hostResolver;
            Objects.requireNonNull(hostResolver);
            int[] stages;
            if ((stages = stepIds) != null) {
                // Steps run in stepIds order, and each id must be registered in hostResolver.steps
                // because the lookup result is used without a null check.
                for (int stage : stages) {
                    ((RequestStep) ((SparseArray) hostResolver.steps).get(stage)).apply(this, requestWrapper);
                }
            }
        }

        // Rendered after the steps so that flags they set, such as useHandler4 or signRequest, are
        // honoured.
        requestWrapper.url = ((UrlBuilder) requestWrapper.data).buildUrl();

        return this;
    }

    public Map<String, Object> getExtras() {
        if (extras == null)
            extras = new HashMap<>();
        return extras;
    }

    /**
     * Returns null without creating the map when extras is null; otherwise returns the
     * CUSTOM_PARAMS_KEY entry, which may itself be null.
     */
    public Map<String, String> getCustomParams() {
        if (extras != null)
            return (Map<String, String>) getExtras().get("CUSTOM_PARAMS_KEY");
        return null;
    }
}
