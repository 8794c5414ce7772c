/*
 * Wraps another Ad and forwards most calls to it, including identity, load state, expiry, destroy,
 * listener and source or type queries. Start time, log groups and show are answered here without
 * touching the wrapped ad.
 */
package ad.adapter;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import ad.api.Ad;
import ad.api.AdListener;

public class DelegatingAd implements Ad {
    /**
     * Set once in the constructor; a null delegate makes every forwarding call throw
     * NullPointerException.
     */
    public Ad delegate;

    public DelegatingAd(Ad delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public void markStartTime() {
        // Forwarding matters because, for the ads in this document, markStartTime is where loading
        // begins.
        delegate.markStartTime();
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public boolean isLoaded() {
        return delegate.isLoaded();
    }

    @Override
    public boolean isExpired() {
        return delegate.isExpired();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void show() {

    }

    @Override
    public String getPlacementId() {
        return delegate.getPlacementId();
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }

    @Override
    public void setListener(AdListener adListener) {
        delegate.setListener(adListener);
    }

    @Override
    public String getSourceName() {
        return delegate.getSourceName();
    }

    @Override
    public String getAdType() {
        return delegate.getAdType();
    }
}
