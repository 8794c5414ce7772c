package app.loader;

import com.fenreria.sdk.a;
import com.fenreria.sdk.g;

import ad.support.SdkConfig;

/**
 * loadTime is fixed at construction and drives expiry in isValid.
 */
public class AdCacheEntry {
    public AdEntryCallback callback;
    public AdLoadListener listener;
    public final long loadTime;
    public boolean loaded;
    public a ad;
    public g.e adInfo;
    public g.u781_2 adInfoLegacy;

    public AdCacheEntry(a adSlot, g.e adInfo) {
        this.ad = adSlot;
        this.adInfo = adInfo;
        this.loadTime = System.currentTimeMillis();
    }

    public AdCacheEntry(a adSlot, g.u781_2 videoElement) {
        this.ad = adSlot;
        this.adInfoLegacy = videoElement;
        this.loadTime = System.currentTimeMillis();
    }

    /**
     * Legacy info wins. Otherwise the value comes from the first adInfo element, or null when
     * there is none.
     */
    public String getUrl() {
        g.u781_2 adInfo1 = this.adInfoLegacy;
        if (adInfo1 != null) {
            return adInfo1.ԩ();
        } else if (this.adInfo == null || this.adInfo.Ϳ() == null || this.adInfo.Ϳ().length <= 0) {
            return null;
        } else {
            return this.adInfo.Ϳ()[0].Ԫ();
        }
    }

    public boolean isValid() {
        a adSlot = this.ad;
        boolean z = true;
        if (adSlot == null || !adSlot.Ϳ()) {
            return false;
        }
        // The lifetime in seconds comes from config, and values under 60 become 3000. The entry is
        // valid while age is at most lifetime, so 120 allows 120000 ms.
        int i = SdkConfig.SingletonHolder.instance.height;
        if (i < 60) {
            i = 3000;
        }
        if (System.currentTimeMillis() - this.loadTime <= ((long) i) * 1000) {
            z = false;
        }
        return !z;
    }
}
