/*
 * Presents a waterfall of alliance items as a single Ad. The constructor copies the placement's
 * sdk group into a Waterfall whose listener is a Listener bound back to this group. markStartTime
 * starts the waterfall. When an item loads, the Waterfall itself sets innerAd and groupItem here
 * and reports this group as loaded. show, isLoaded and isExpired defer to innerAd; until it is
 * set, the group is not loaded and counts as expired. Events from the inner ad return through
 * Listener and are re-reported to the group's own listener with the group as the source, so outer
 * code always sees this group's id and placement.
 */
package app.adloader;

import android.content.Context;

import ad.api.Ad;
import ad.api.AdListener;
import app.advert.stub.NoopAd;

import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.UUID;

public class GroupAd implements Ad {
    /**
     * setListener casts into this field, so only an app.advert.base.AdLoadListener or null may be
     * passed; any other type throws ClassCastException.
     */
    public app.advert.base.AdLoadListener listener;
    public String xbPlacement;
    public Ad innerAd;
    public AdSdkGroupItem groupItem;
    public Waterfall waterfall;
    /**
     * A random UUID chosen once per instance and returned by getId.
     */
    public String adId;
    /**
     * 0 until markStartTime runs.
     */
    public long loadTime;

    public GroupAd(Context context, XbPlacementItem xbPlacementItem) {
        xbPlacement = xbPlacementItem.getXbPlacement();
        adId = UUID.randomUUID().toString();
        Waterfall waterfall = new Waterfall(context);
        AdLoadListener listener = new Listener(this);
        waterfall.listener = listener;
        for (AllianceItem allianceItem : xbPlacementItem.getSdkGroup()) {
            waterfall.allianceItems.add(allianceItem);
        }
        this.waterfall = waterfall;
    }

    @Override
    public void show() {
        Ad ad = innerAd;
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public void markStartTime() {
        loadTime = System.currentTimeMillis();

        Waterfall waterfall = this.waterfall;

        String str = waterfall.allianceItems.toString();
        // Begins with the first alliance item; later items are tried only after failures.
        waterfall.loadNext();
    }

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
        // One entry per logged load attempt of the waterfall, in the order the attempts were made.
        return waterfall.logItems.toArray(new AdSdkLogGroupInfoItem[0]);
    }

    @Override
    public void destroy() {
        Ad ad = innerAd;
        if (ad != null) {
            ad.destroy();
            innerAd.setListener(null);
            innerAd = null;
        }

        Waterfall waterfall = this.waterfall;
        // Marking the waterfall cancelled makes any later loadNext return without starting another
        // item.
        waterfall.cancelled = true;
        if (waterfall.currentAd != null) {
            waterfall.currentAd.setListener(null);
            this.waterfall.currentAd.destroy();
            this.waterfall.currentAd = null;
        }
    }

    @Override
    public String getId() {
        return adId;
    }

    @Override
    public boolean isExpired() {
        Ad ad = innerAd;
        return ad == null || ad.isExpired();
    }

    @Override
    public long getStartTime() {
        return loadTime;
    }

    @Override
    public boolean isLoaded() {
        Ad ad = innerAd;
        if (ad != null) {
            return ad.isLoaded();
        }
        return false;
    }

    @Override
    public String getPlacementId() {
        return xbPlacement;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = (app.advert.base.AdLoadListener) listener;
    }

    /**
     * Bridge from the waterfall's attempts back to the owning group's listener.
     */
    static final class Listener implements AdLoadListener {
        final GroupAd group;

        Listener(GroupAd group) {
            this.group = group;
        }

        /**
         * Left empty because Waterfall reports a successful load to the group's listener directly.
         */
        @Override
        public void onAdLoaded2(Ad ad) {

        }

        @Override
        public void onAdError(Ad ad, int code, String error) {
            // Per-item failures are dropped, since the waterfall moves on to the next item. Only
            // the exhausted signal (null ad, code 5002) reaches the group listener.
            if (ad == null && code == 5002) {
                AdListener listener = this.group.listener;
                if (listener != null) {
                    listener.onAdError(this.group, 5002, "Not fill");
                }
            }
        }

        @Override
        public void onAdShown(Ad ad) {
            AdListener listener = this.group.listener;
            if (listener != null) {
                listener.onAdShown(this.group);
            }
        }

        @Override
        public void onAdClicked2(Ad ad) {
            GroupAd group = this.group;
            AdListener listener = group.listener;
            if (listener != null) {
                // For a NoopAd, the group's placement is stamped on it so placement lookups match
                // this group. The event is forwarded, then the group detaches its listener and
                // destroys itself.
                if (ad instanceof NoopAd) {
                    NoopAd noopAd = (NoopAd) ad;
                    noopAd.placementId = group.xbPlacement;
                    listener.onAdClicked2(noopAd);
                    GroupAd owner = this.group;
                    owner.listener = null;
                    owner.destroy();
                }
                else {
                    listener.onAdClicked2(this.group);
                }
            }
        }

        @Override
        public void onClick(Ad ad) {
            app.advert.base.AdLoadListener listener = this.group.listener;
            if (listener != null) {
                listener.onClick(this.group);
            }
        }

        @Override
        public void onClose(Ad ad) {
            app.advert.base.AdLoadListener listener = this.group.listener;
            if (listener != null) {
                listener.onClose(this.group);
            }
        }
    }
}
