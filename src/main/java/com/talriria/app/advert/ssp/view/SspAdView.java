/*
 * Wraps an ad view that records its lifecycle as stats. setNativeAd binds an AdvertBean and logs a
 * fill, and the first window attach logs an attach with the time since fill. ImpView's visibility
 * callbacks drive impression tracking: onImpPaused checks each impression tracker's minimum rate
 * and dwell time, keyed "sid:index" in impState.timestamps, before reporting its URLs through
 * FailedTrackerCache. onImpFinished logs one overall impression stat, and both finishing and
 * resetting clear the dwell timers.
 */
package com.talriria.app.advert.ssp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.statsevent.adevent.SspAdImpStat;
import com.talriria.app.statsevent.adevent.SspAdStat;
import com.talriria.app.statsevent.adevent.newsspevent.AttachSspAdStat;
import com.talriria.app.statsevent.adevent.newsspevent.FillSspAdStat;
import com.talriria.app.statsevent.adevent.newsspevent.ImpSspAdStat;
import com.talriria.app.statsevent.adevent.newsspevent.SspAdBaseStat;
import com.talriria.app.ui.view.ImpView;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import ad.cpi.CpiRecord;
import tracker.report.FailedTrackerCache;

public class SspAdView extends ImpView {

  public CpiRecord impState = new CpiRecord("normal");
  /**
   * Each of these flags is set once and never cleared, so its stat is sent only once per instance.
   */
  public boolean exposed;  //曝光
  public boolean filled;  //填充
  public boolean attached;  //挂载

  /**
   * Epoch ms of the first fill, 0 until setNativeAd first runs; attachTime likewise marks the
   * first attach and is the base for impression durations.
   */
  public long fillTime;
  public long attachTime;
  public AdvertBean ad;

  public SspAdView(@NonNull Context pContext) {
    super(pContext);
  }

  public SspAdView(@NonNull Context pContext, @Nullable AttributeSet pAttrs) {
    super(pContext, pAttrs);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!attached) {
      attached = true;
      try {

        SspAdBaseStat adShowStat = new AttachSspAdStat(ad);
        // Measured from fillTime, so with no fill yet this equals the current epoch ms.
        adShowStat.setDuration(System.currentTimeMillis() - fillTime);
        attachTime = System.currentTimeMillis();
        StatsHelper.asyncInsertStat(new StatsEvent[]{adShowStat});

      } catch (Exception pE) {

      }
    }
  }

  public void setNativeAd(AdvertBean ssp) {
    this.ad = ssp;
    // Cleared on every call, so a new ad restarts each tracker's minimum-time count even though
    // the fill stat is sent only once.
    impState.timestamps.clear();
    if (!filled) {
      filled = true;
      try {
        StatsEvent fillEvent = new FillSspAdStat(ad);
        StatsHelper.asyncInsertStat(new StatsEvent[]{fillEvent});
        fillTime = System.currentTimeMillis();
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void onImpPaused(float pImpRate, long pImpTime) {
    if (ad == null) {
      return;
    }
    if (impState == null) {
      return;
    }

    int impTime = (int) pImpTime / 1000;

    AdvertBean.AdImpTracker[] trackers = ad.getImptrackers();
    //没链接返回
    if (trackers == null) {
      return;
    }
    for (int i = 0; i < trackers.length; i++) {
      // One key per tracker: for example, sid "42" with index 1 gives "42:1". Both the dwell
      // timers and FailedTrackerCache use it.
      final String key = ad.getSid() + ":" + i;
      final AdvertBean.AdImpTracker tracker = trackers[i];
      final boolean shouldTrack;
      // Only a pkgName of "normal" can lead to tracking; any other value skips every tracker.
      switch (impState.pkgName) {
        case "normal":
          // A minimum rate of 0 accepts any visible fraction.
          final boolean impRateValid = tracker.getImpMinRate() == 0
                  || pImpRate >= tracker.getImpMinRate();
          if (impRateValid) {
            // The first qualifying call stamps the start and later calls keep it, so dwell time
            // builds across calls until the timers are cleared.
            if (!impState.timestamps.containsKey(key)) {
              impState.timestamps.put(key, System.currentTimeMillis());
            }
            long exposureBegin = impState.timestamps.get(key);
            // Counts whole seconds since the stamp: start 10,000 ms and now 11,500 ms give 1,
            // which passes a minimum of 1.
            boolean timeValid = tracker.getImpMinTime() == 0
                    || (System.currentTimeMillis() - exposureBegin) / 1000 >= tracker.getImpMinTime();
            if (timeValid) {
              shouldTrack = !FailedTrackerCache.getInstance().shouldReport(key);
            } else {
              shouldTrack = false;
            }
          } else {
            shouldTrack = false;
          }
          break;
        default:
          shouldTrack = false;
          break;
      }
      if (shouldTrack) {
        String.format("ad imp, impTime: %d, impRate: %f, success: %s", impTime, pImpRate,
                tracker.toString());

        String[] urls = tracker.getUrls();
        FailedTrackerCache trackerCache = FailedTrackerCache.getInstance();
        // The same shouldReport check is repeated here, and the key goes into seenUrls before the
        // URLs are sent.
        if (!trackerCache.shouldReport(key)) {
          trackerCache.seenUrls.add(key);
          trackerCache.reportUrls(urls);
        }
        try {
          SspAdBaseStat impEvent = new ImpSspAdStat(ad);
          // Sent for every passing tracker on every call, with the duration taken from attachTime.
          impEvent.setDuration(System.currentTimeMillis() - attachTime);
          StatsHelper.asyncInsertStat(new StatsEvent[]{impEvent});
        } catch (Exception e) {

        }
      }
    }
  }

    @Override
    public void onImpFinished(float pImpRate, long pImpTime) {

        // Clearing here makes the next visible period restart every dwell timer.
        impState.timestamps.clear();
        AdvertBean nativeAd = ad;
        if (nativeAd == null) {
            return;
        }
        if (impState == null) {
            return;
        }

        // Logged once per instance, carrying the impression time that ImpView passes in.
        if (!exposed) {
            exposed = true;

            SspAdStat.OrderInfo orderInfo = new SspAdStat.OrderInfo(nativeAd);
            SspAdStat.ResultInfo resultInfo = new SspAdStat.ResultInfo(true, 0, null,
                    pImpTime);


            StatsHelper.asyncInsertStat(new StatsEvent[]{new SspAdImpStat(
                    new SspAdStat.AdAllInfo(null, orderInfo, resultInfo))});
        }

    }

    @Override
    public void onImpReset() {
        impState.timestamps.clear();
    }

}
