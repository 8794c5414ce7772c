/*
 * Tries alliance items one at a time in list order until one loads. loadNext creates the ad for
 * the item at index through AdFactory, attaches a per-attempt listener and starts it. A failure
 * advances index and calls loadNext again; a success hands the ad to the owning GroupAd. Each
 * success and each failure other than code 101 is recorded in logItems. When index passes the end
 * of the list, listener receives onAdError(null, 5002, "Not fill"). The per-attempt callbacks cast
 * listener to GroupAd.Listener, so it must be one.
 */
package app.adloader;

import android.content.Context;

import ad.api.Ad;
import ad.api.AdListener;
import ad.factory.AdFactory;

import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Waterfall {
    public Context context;
    public List<AllianceItem> allianceItems = new LinkedList<>();
    /**
     * Always a GroupAd.Listener in practice, because the attempt callbacks cast it.
     */
    public AdLoadListener listener;
    public Ad currentAd;
    /**
     * -1 means not started; loadNext raises it to 0 on its first call.
     */
    public int index = -1;
    /**
     * Once true, loadNext stops before creating another ad.
     */
    public boolean cancelled = false;
    /**
     * Start of the current attempt; reset by each loadNext call that starts an ad.
     */
    public long startTime;
    public List<AdSdkLogGroupInfoItem> logItems;

    public Waterfall(Context context) {
        this.context = context;
        this.logItems = new ArrayList<>();
    }

    /**
     * loadTime is measured from this attempt's startTime, while the ad's own start time is stored
     * separately. Callers pass 0 for curSeq.
     */
    public void logAttempt(Ad ad, boolean success, int errorCode, String errorMsg, int curSeq) {
        String sourceName = AdFactory.getAdName(ad);
        long loadTime = System.currentTimeMillis() - startTime;

        AdSdkLogGroupInfoItem logItem = new AdSdkLogGroupInfoItem();

        AdSdkLogGroupInfoItem.LogAd logAd = new AdSdkLogGroupInfoItem.LogAd();
        logAd.setId(ad.getId());
        logAd.setPlacementId(ad.getPlacementId());
        logAd.setSource(sourceName);
        logAd.setStartLoadTime(ad.getStartTime());
        AdSdkLogGroupInfoItem.LogAd logAd1 = logAd;

        AdSdkLogGroupInfoItem.Result result = new AdSdkLogGroupInfoItem.Result(success, errorCode, errorMsg,
                loadTime, curSeq);

        logItem.setAd(logAd1);
        logItem.setResult(result);
        logItems.add(logItem);
    }

    public final void loadNext() {
        if (index < 0) {
            index = 0;
        }
        // Checked after the index adjustment, so a cancelled waterfall still leaves index at 0 or
        // higher.
        if (cancelled) {
            return;
        }
        // The previous attempt's ad is detached and destroyed before the next one; the field is
        // overwritten below.
        if (currentAd != null) {
            currentAd.setListener(null);
            currentAd.destroy();
        }
        // With three items, index 3 means every item was tried, and the owner is told there is no
        // fill.
        if (index >= allianceItems.size()) {
            AdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdError(null, 5002, "Not fill");
            }
            return;
        }

        AllianceItem allianceItem = allianceItems.get(index);
        Ad nextAd = null;
        // A null item or one without a source yields no ad, and the item is skipped.
        if (allianceItem != null && allianceItem.getSource() != null) {
            nextAd = AdFactory.loadAd(context, allianceItem.getSource(), allianceItem.getPlacement(),
                    allianceItem.getPlacementReal(), allianceItem.getCacheValidTime());
        }
        currentAd = nextAd;

        // jump to next waterfall alliance item
        if (currentAd == null) {
            index++;
            // Consecutive skipped items recurse; with items 0 and 1 unusable and 2 valid, the
            // calls run at 0, then 1, then 2.
            loadNext();
            return;
        }

        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdLoaded2(Ad ad) {
                String str = allianceItem.toString();
                // currentAd is the ad of this attempt, since a new attempt only starts after an
                // error.
                logAttempt(currentAd, true, 0, "", 0);

                if (Waterfall.this.listener != null) {
                    AdSdkGroupItem group = new AdSdkGroupItem();
                    group.setAppId(allianceItem.getAppId());
                    group.setPlacement(allianceItem.getPlacement());
                    group.setSource(allianceItem.getSource());
                    group.setPrice(allianceItem.getPrice());

                    AdLoadListener listener = Waterfall.this.listener;
                    long cacheValidTime = allianceItem.getCacheValidTime();
                    // Fails with ClassCastException if the listener is not a GroupAd.Listener.
                    GroupAd.Listener listener1 = (GroupAd.Listener) listener;
                    GroupAd ad1 = listener1.group;
                    // The loaded ad becomes the group's innerAd, and the group is reported loaded
                    // in place of the item.
                    ad1.innerAd = ad;
                    ad1.groupItem = group;
                    AdListener listener2 = listener1.group.listener;
                    if (listener2 != null) {
                        listener2.onAdLoaded2(listener1.group);
                    }
                }
            }

            @Override
            public void onAdError(Ad ad, int code, String message) {
                String str = allianceItem.toString();
                // Code 101 is not logged, but it is still forwarded and the waterfall still
                // advances.
                if (code != 101) {
                    logAttempt(currentAd, false, code, message, 0);
                }

                AdLoadListener listener = Waterfall.this.listener;
                if (listener != null) {
                    listener.onAdError(ad, code, message);
                }
                // The owner is notified before moving on, so its handler sees the failed item
                // before the next one starts.
                index++;
                loadNext();
            }

            @Override
            public void onAdShown(Ad ad) {
                AdLoadListener listener = Waterfall.this.listener;
                if (listener != null) {
                    GroupAd.Listener listener1 = (GroupAd.Listener) listener;
                    GroupAd ad1 = listener1.group;
                    AdListener listener2 = listener1.group.listener;
                    if (listener2 != null) {
                        listener2.onAdShown(listener1.group);
                    }
                }
            }

            @Override
            public void onAdClicked2(Ad ad) {
                AdLoadListener listener = Waterfall.this.listener;
                if (listener != null) {
                    GroupAd.Listener listener1 = (GroupAd.Listener) listener;
                    // Routed through GroupAd.Listener so its NoopAd handling applies.
                    listener1.onAdClicked2(ad);
                }
            }

            @Override
            public void onClick(Ad ad) {
                AdLoadListener listener = Waterfall.this.listener;
                if (listener != null) {
                    GroupAd.Listener listener1 = (GroupAd.Listener) listener;
                    GroupAd ad1 = listener1.group;
                    app.advert.base.AdLoadListener listener2 = listener1.group.listener;
                    if (listener2 != null) {
                        listener2.onClick(listener1.group);
                    }
                }
            }

            @Override
            public void onClose(Ad ad) {
                AdLoadListener listener = Waterfall.this.listener;
                if (listener != null) {
                    GroupAd.Listener listener1 = (GroupAd.Listener) listener;
                    GroupAd ad1 = listener1.group;
                    app.advert.base.AdLoadListener listener2 = listener1.group.listener;
                    if (listener2 != null) {
                        listener2.onClose(listener1.group);
                    }
                }
            }
        };

        // Set before markStartTime, so a callback fired during the start measures from this
        // attempt.
        startTime = System.currentTimeMillis();
        currentAd.setListener((AdListener) listener);
        currentAd.markStartTime();
    }
}
