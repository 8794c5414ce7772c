/*
 * Keeps a pool of ads for one placement id, with a creation timestamp for each ad. fillPool tops
 * the pool up to poolSize through the subclass's createAd, puts new ads at the front and stamps
 * them. It then schedules one main-thread tick per new ad, three seconds apart, and each tick
 * restamps its ad and calls markStartTime. evictExpired drops ads that have not loaded within 30 s
 * or have passed their expiry, and onAdError runs it before removing and destroying the failing
 * ad. The ads list and the createTimes map are the shared state, and removeAd keeps them in step.
 */
package ad.placement;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableTake;

import io.reactivex.functions.Consumer;

import internal.Functions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import ad.api.Ad;
import api.AdListener;
import ad.placement2.PlacementAd;
import ad.placement2.RefreshingAdSlot;

/**
 * AdListener here resolves to the imported api.AdListener, because a single-type import shadows
 * the same-package interface; the listener field below names the package one in full.
 */
public abstract class AdPool<T extends Ad> implements AdListener {

    /**
     * Replaced by the runtime subclass's simple name in the constructor.
     */
    public String tag = "BasePlacementAdManager";

    public String placementId;
    public int poolSize;

    public List<T> ads = new ArrayList<>();
    /**
     * Keyed by the ad object itself, so lookups depend on the ad's equals and hashCode.
     */
    public Map<T, Long> createTimes = new HashMap<>();
    /**
     * Maximum age of any ad in milliseconds; the constructor's fallback makes it 3,600,000.
     */
    public long timeoutMillis;
    public Context context;

    public ad.placement.AdListener listener;

    /**
     * Subclasses only build the ad; fillPool attaches the pool as its listener and records its
     * creation time.
     */
    public abstract T createAd(Context context, String placementId);

    public void evictExpired() {
        List<T> expiredAds = new ArrayList<>();
        // Expired ads are gathered first and removed after the loop, so the list is not changed
        // while it is being indexed.
        for (int i = ads.size() - 1; i >= 0; i--) {
            T ad = ads.get(i);
            Long createTime = getCreateTime(ad);
            if (createTime == null) {
                String.format("%s %s, ad: %s, no create time", AdRegistry.nameOf(ad), placementId, ad.getId());
                continue;
            }

            // Ads that are not loaded get 30 s regardless of timeoutMillis: an unloaded ad created
            // 31,000 ms ago is evicted, while a loaded one of the same age stays.
            if (!ad.isLoaded() && (System.currentTimeMillis() - createTime > 30 * 1000)) {
                //忽略加载超时的广告
                String.format("%s %s, ad: %s, is load timeout.", AdRegistry.nameOf(ad), placementId, ad.getId());
                expiredAds.add(ad);
                continue;
            }

            //检查过期
            if (ad.isExpired() || (System.currentTimeMillis() - createTime > timeoutMillis)) {
                //忽略过期广告
                String.format("%s %s, ad: %s, is timeout.", AdRegistry.nameOf(ad), placementId, ad.getId());
                // Any ad, loaded or not, also goes once it reports itself expired or its age
                // passes timeoutMillis, so with the default a loaded ad lasts one hour.
                expiredAds.add(ad);
                continue;
            }
        }

        for (T ad : expiredAds) {
            removeAd(ad);
            // The listener is cleared before destroy, so the pool stops receiving this ad's
            // callbacks.
            ad.setListener(null);
            ad.destroy();
        }
    }

    /**
     * Out-of-range arguments fall back to defaults: poolSize 0 becomes 3, and timeoutSeconds 5
     * becomes 3600.
     */
    public AdPool(Context context, String placementId, int poolSize, int timeoutSeconds) {
        tag = getClass().getSimpleName();
        this.context = context;
        this.placementId = placementId;
        if (poolSize < 1) {
            poolSize = 3;
        }
        if (timeoutSeconds < 10) {
            timeoutSeconds = 60 * 60;
        }
        if (poolSize >= 1) {
            this.poolSize = poolSize;
        }

        if (timeoutSeconds >= 10) {
            // Int arithmetic: 3600 × 1000 gives 3,600,000 ms.
            this.timeoutMillis = timeoutSeconds * 1000;
        }
    }

    @Override
    public void onAdShown(Ad ad) {
        String adname = AdRegistry.nameOf(ad);
        String adId = ad.getId();
    }

    @Override
    public void onAdClicked2(Ad ad) {
        String adname = AdRegistry.nameOf(ad);
        String adId = ad.getId();
    }

    @Override
    public void onAdError(Ad ad, int code, String message) {
        String adId;
        String adname;

        if (ad instanceof PlacementAd) {
            PlacementAd pa = (PlacementAd) ad;
            Ad placementAd = pa.getCurrentAd();
            if (placementAd != null) {
                adname = AdRegistry.nameOf(placementAd);
                adId = placementAd.getPlacementId();
            }
        }

        // Eviction runs first and may already remove this ad, in which case findCreateTime returns
        // null and duration stays 0.
        evictExpired();

        Long createTime = findCreateTime(ad.getId());
        long duration = 0;
        if (createTime != null) {
            duration = System.currentTimeMillis() - createTime;
        }

        adId = ad.getId();
        // Matches by id from the end and removes only the first match, so with duplicate ids only
        // the highest-index entry goes.
        for (int i = ads.size() - 1; i >= 0; i--) {
            T ad0 = ads.get(i);
            if (TextUtils.equals(ad0.getId(), adId)) {
                removeAd(ad0);
                break;
            }
        }

        // The failing ad is detached and destroyed even if it was no longer in the pool.
        ad.setListener(null);
        ad.destroy();
    }

    /**
     * Only computes the name, id and load duration into locals; ads and createTimes are left
     * unchanged.
     */
    @Override
    public void onAdLoaded2(Ad ad) {
        String adname;
        String adId;
        adId = ad.getId();
        if (ad instanceof PlacementAd) {
            PlacementAd pa = (PlacementAd) ad;
            Ad placementAd = pa.getCurrentAd();
            if (placementAd != null) {
                adname = AdRegistry.nameOf(placementAd);
                adId = placementAd.getPlacementId();
            }
        }

        Long createTime = findCreateTime(ad.getId());
        long duration = 0;
        if (createTime != null) {
            duration = System.currentTimeMillis() - createTime;
        }
    }

    /**
     * Searches from the end, the oldest entries, and returns the timestamp of the first ad whose
     * id matches; null if no ad matches or it has no stamp.
     */
    public Long findCreateTime(String id) {
        for (int i = ads.size() - 1; i >= 0; i--) {
            Ad ad = ads.get(i);
            if (TextUtils.equals(ad.getId(), id)) {
                return createTimes.get(ad);
            }
        }
        return null;
    }

    public Long getCreateTime(T ad) {
        return createTimes.get(ad);
    }

    public boolean removeAd(T ad) {
        // List removal uses equals, and the timestamp is dropped as well so the two collections
        // stay aligned.
        Boolean removed = ads.remove(ad);
        createTimes.remove(ad);
        return removed;
    }

    //创建广告并放入池中，逐个载入
    public void fillPool() {
        // With no placement id nothing is created.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Number of ads to create; it is zero or negative when the pool is already full.
        int waiting = poolSize - ads.size();

        // 列表中没有数据 或者 所有广告都还没有加载完成时，说明广告池未预热或者广告填充失败，立即拉起一条
        if ((!(this instanceof RefreshingAdSlot)) && waiting <= 0) {
            // A full pool with nothing loaded still gets one more ad, so it can grow past
            // poolSize: with poolSize 3 and three unloaded ads, a fourth is created.
            // RefreshingAdSlot pools skip this.
            boolean noneLoaded = true;
            for (T ad : ads) {
                if (ad.isLoaded()) {
                    // 已有加载完成的广告，不需要补位
                    noneLoaded = false;
                    break;
                }
            }
            if (noneLoaded) {
                waiting = 1;
            }
        }

        if (waiting <= 0) {
            return;
        }

        //疯狂创建广告，也需要控制下速度...
        int minInterval = 3000;
        int interval = 0;
        Collection<Long> times = createTimes.values();
        // The newest creation time drives throttling; an empty pool gives last 0, a huge gap and
        // so no delay.
        Long maxTime = times.size() == 0 ? null : Collections.max(times);
        long last = maxTime != null ? maxTime : 0L;
        long index = System.currentTimeMillis() - last;
        // If the last creation was 1,500 ms ago, the first tick waits 3 − 1 = 2 seconds. A gap of
        // 0 ms or 3,000 ms or more starts at once.
        if (index > 0 && index < minInterval) {
            // 首次延迟（秒）：距上次创建不足 3 秒时补足剩余秒数
            interval = 3 - (int) (index / 1000);
        }

        List<T> adList = new ArrayList<>();
        // New ads go to index 0, so the pool is ordered newest first, while adList keeps creation
        // order for the ticks.
        for (int i = 0; i < waiting; i++) {
            T ad = createAd(context, placementId);
            ad.setListener(this);
            ads.add(0, ad);
            // The ad is stamped at once so eviction and throttling see it. It is stamped again
            // when its tick fires, if it is still in the pool.
            createTimes.put(ad, System.currentTimeMillis());

            //创建对象和设置标记一起做
            adList.add(ad);
        }

        // Interval emits 0, 1, 2, …, and taking exactly waiting items maps each value to one
        // adList index. With waiting 2 and interval 2, the first ad is restamped at 2 s and the
        // second at 5 s.
        Observable<Long> ticks = Observable.interval(interval, 3L, TimeUnit.SECONDS);
        long count = waiting;
        if (count < 0L) {
            throw new IllegalArgumentException(android.support.v4.media.u528_2.ԭ("count >= 0 required but it was ", count));
        }
        new ObservableTake<>(ticks, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long i) throws Exception {

                        int index = i.intValue();
                        T ad = adList.get(index);
                        // Ads evicted or removed before their tick are skipped, so no timestamp is
                        // put back for them.
                        if (!ads.contains(ad)) {
                            return;
                        }
                        createTimes.put(ad, System.currentTimeMillis());
                        // 重置广告加载开始时间，解决因创建速度太快而导致的加载超时问题
                        ad.markStartTime();
                    }

                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.EMPTY_CONSUMER);

    }
}
