/*
 * Loads one ad for a group by working through the ordered alliance items until one succeeds or
 * none are left. loadNextAd is the only driver. It builds an ad through the factory registered for
 * the item's source and attaches a listener. If the ad reports an error, that listener moves
 * currentIndex forward and calls loadNextAd again on the main looper. Every success and logged
 * error is added to logItems through addLogItem, which reads loadStartTime. All other callbacks go
 * straight on to listener. Setting cancelled stops the chain at the next step.
 */
package app.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.api.Ad;
import ad.base.AdFactory;
import ad.base.ExtendedAdListener;
import app.ads.manager.AdSourceNames;
import app.ads.manager.InterstitialAdManager;
import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class AdGroupLoader {

    /**
     * Candidate items in the order they are tried; currentIndex points into this list.
     */
    public List<AllianceItem> items = new LinkedList<>();
    /**
     * The value -1 means no attempt has been made yet; loadNextAd changes it to 0 on its first
     * call.
     */
    public int currentIndex = -1;
    public MediationCallback listener;
    public Context context;
    public Ad currentAd;
    public boolean cancelled = false;
    /**
     * Collects one entry for each logged outcome in this group, and the list is never cleared
     * here.
     */
    public List<AdSdkLogGroupInfoItem> logItems;
    /**
     * Time in milliseconds when the current attempt's listener was attached; addLogItem measures
     * the duration from this value.
     */
    public long loadStartTime;

    public AdGroupLoader(Context context) {
        this.context = context;
        logItems = new ArrayList<>();
    }

    /**
     * Also used to retry: error callbacks increment currentIndex before calling this method again.
     */
    public final void loadNextAd() {
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (cancelled) {
            return;
        }

        // Detach the previous ad before destroying it so its later callbacks no longer reach the
        // listener that was built for it.
        if (currentAd != null) {
            currentAd.setListener(null);
            currentAd.destroy();
        }

        // Reached when every item has been used, or at once if items is empty. With three items,
        // index 3 reports code 5002 with a null ad.
        if (currentIndex >= items.size()) {
            if (listener != null) {
                listener.onAdError(null, 5002, null);
            }
            return;
        }
        final AllianceItem allianceItem = items.get(currentIndex);
        // Create the ad through the factory registered for the item's source
        Ad ad = null;
        if (allianceItem != null && allianceItem.getSource() != null) {
            AdFactory factory = AdSourceNames.managers.get(allianceItem.getSource());
            if (factory != null) {
                ad = factory.createAd(context, allianceItem,
                        InterstitialAdManager.getInstance().placementParams.get(allianceItem.getSource()));
                // Caches the class-to-source mapping the first time an ad class is seen, so each
                // class keeps its first source.
                if (ad != null && !AdSourceNames.sourceNames.containsKey(ad.getClass())) {
                    AdSourceNames.sourceNames.put(ad.getClass(), allianceItem.getSource());
                }
            }
        }
        currentAd = ad;
        // A missing item, source, factory or created ad skips straight to the next item by direct
        // recursion, so the stack grows with each unusable item in a row.
        if (currentAd == null) {
            Objects.toString(allianceItem);
            currentIndex++;
            loadNextAd();
            return;
        }
        Objects.toString(allianceItem);

        ExtendedAdListener adListener = new ExtendedAdListener() {
            @Override
            public void onAdLoaded2(Ad ad) {
                Objects.toString(allianceItem);
                // Logs the currentAd field rather than the callback's ad argument.
                addLogItem(AdGroupLoader.this, currentAd, true, 0, null, 0);
                if (AdGroupLoader.this.listener != null) {
                    AdSdkGroupItem item = new AdSdkGroupItem();
                    item.setPlacement(allianceItem.getPlacement());
                    item.setSource(allianceItem.getSource());
                    item.setPrice(allianceItem.getPrice());
                    // Hand the loaded ad and its group info to the mediation ad
                    AdGroupLoader.this.listener.onGroupAdLoaded(ad, item);
                }
            }

            @Override
            public void onAdLoadFailed2(Ad ad, int error_code, String error_message) {

                if (AdGroupLoader.this.listener != null) {
                    AdGroupLoader.this.listener.onAdLoadFailed2(ad, error_code, error_message);
                }
            }

            @Override
            public void onAdError(Ad ad, int code, String message) {

                Objects.toString(allianceItem);
                // Code 101 is not logged, but it is still forwarded and still moves on to the next
                // item.
                if (code != 101) {

                    addLogItem(AdGroupLoader.this, currentAd, false, code, message, 0);
                }
                if (AdGroupLoader.this.listener != null) {
                    AdGroupLoader.this.listener.onAdError(ad, code, message);
                }
                // Moving on is posted rather than called here, so the next loadNextAd, which
                // destroys currentAd, runs after this callback has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        currentIndex++;
                        loadNextAd();
                    }
                });
            }

            @Override
            public void onAdShown(Ad ad) {

                if (AdGroupLoader.this.listener != null) {
                    AdGroupLoader.this.listener.onAdShown(ad);
                }
            }

            @Override
            public void onAdClicked2(Ad ad) {

                if (AdGroupLoader.this.listener != null) {
                    AdGroupLoader.this.listener.onAdClicked2(ad);
                }
            }

            @Override
            public void onAdRewarded(Ad ad) {

                if (AdGroupLoader.this.listener != null) {
                    AdGroupLoader.this.listener.onAdRewarded(ad);
                }
            }

            @Override
            public void onAdDismissed(Ad ad) {

                if (AdGroupLoader.this.listener != null) {
                    AdGroupLoader.this.listener.onAdDismissed(ad);
                }
            }

        };

        currentAd.setListener(adListener);
        // Set just before markStartTime. A log entry whose callback arrives later shows the time
        // elapsed since this point, for example 1450 - 1000 = 450 ms.
        loadStartTime = System.currentTimeMillis();
        currentAd.markStartTime();
    }

    /**
     * The ad must be non-null because its id, placement and start time are read. The type is
     * always 0 when called from this class.
     */
    public static void addLogItem(AdGroupLoader adGroupLoader,
                                  Ad ad, boolean isSuccess,
                                  int code, String message, int type) {
        final String adType = AdSourceNames.getSourceName(ad);
        final long consume = System.currentTimeMillis() - adGroupLoader.loadStartTime;
        AdSdkLogGroupInfoItem item = new AdSdkLogGroupInfoItem();
        AdSdkLogGroupInfoItem.LogAd logAd = new AdSdkLogGroupInfoItem.LogAd();
        logAd.setId(ad.getId());
        logAd.setPlacementId(ad.getPlacementId());
        logAd.setSource(adType);
        logAd.setStartLoadTime(ad.getStartTime());
        AdSdkLogGroupInfoItem.Result result = new AdSdkLogGroupInfoItem.Result(
                isSuccess,
                code,
                message,
                consume,
                type
        );
        item.setAd(logAd);
        item.setResult(result);
        adGroupLoader.logItems.add(item);
    }

}
