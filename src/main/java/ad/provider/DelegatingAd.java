/*
 * Wraps another Ad and forwards id, lifecycle, listener, timing and expiry calls to it.
 * getSourceName, getAdType and getLogGroups return null without asking the wrapped ad.
 */
package ad.provider;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import ad.api.Ad;
import ad.api.AdListener;

public class DelegatingAd implements Ad {
    /**
     * Not null-checked here; every forwarding method throws a NullPointerException if it is null.
     */
    public Ad wrapped;

    public DelegatingAd(Ad wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public String getId() {
        return wrapped.getId();
    }

    @Override
    public void destroy() {
        wrapped.destroy();
    }

    @Override
    public void show() {
        wrapped.show();
    }

    @Override
    public void markStartTime() {
        wrapped.markStartTime();
    }

    @Override
    public boolean isLoaded() {
        return wrapped.isLoaded();
    }

    @Override
    public String getPlacementId() {
        return wrapped.getPlacementId();
    }

    @Override
    public void setListener(AdListener listener) {
        wrapped.setListener(listener);
    }

    @Override
    public long getStartTime() {
        return wrapped.getStartTime();
    }

    @Override
    public boolean isExpired() {
        return wrapped.isExpired();
    }

    /**
     * Returns null whatever the wrapped ad would report; the same holds for the two methods below.
     */
    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }
}
