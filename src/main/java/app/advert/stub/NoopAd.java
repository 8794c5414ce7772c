/*
 * Inert Ad that only remembers its placement id. Every lifecycle call does nothing, and getters
 * return null or zero. isLoaded and isExpired always return false, so callers that check loading
 * never treat it as ready. Because getId returns null, code that keys or logs ads by id sees a
 * null id.
 */
package app.advert.stub;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import ad.api.Ad;
import ad.api.AdListener;

/**
 * 空广告。
 */
public class NoopAd implements Ad {

    public String placementId;

    public NoopAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void markStartTime() {

    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }

    @Override
    public void show() {

    }

    @Override
    public void setListener(AdListener listener) {

    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
