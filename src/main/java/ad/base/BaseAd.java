/*
 * Supplies the shared state and callback dispatch for concrete ads, which implement Ad and also
 * receive network callbacks as an ExtendedAdListener. Each callback is reposted to the main looper
 * and forwarded to the listener set at the moment the runnable runs, so a destroy() before the
 * post executes drops the event. onAdLoaded2 records the load status and time that isLoaded and
 * isExpired read, while load() clears the status and stamps the start time.
 */
package ad.base;

import android.os.Handler;
import android.os.Looper;

import ad.api.Ad;
import ad.api.AdListener;

import java.util.UUID;

public abstract class BaseAd implements Ad, ExtendedAdListener {
  public String placementId;
  public boolean loaded;

  public boolean destroyed;

  /**
   * Wall-clock milliseconds of the last onAdLoaded2; it stays null until the first load, which is
   * why isExpired tests loaded before unboxing it.
   */
  public Long loadTime;

  /**
   * 缓存过期时间，秒为单位
   */
  public long expireSeconds;

  public ExtendedAdListener listener;

  public long startTime;

  public String instanceId;

  public BaseAd(String placementId, int expireSeconds) {
    this.placementId = placementId;
    this.instanceId = UUID.randomUUID().toString();
    // A zero or negative expiry falls back to one hour, 3600 seconds.
    this.expireSeconds = expireSeconds > 0 ? expireSeconds : 60 * 60;
  }

  @Override
  public void destroy() {
    this.destroyed = true;
    // Clearing the field is enough to silence callbacks already posted, because each runnable
    // reads the listener only when it runs.
    this.listener = null;
  }

  /**
   * Called by a subclass before it starts its network's request: clears the last result and
   * starts the load clock.
   */
  public void load() {
    this.loaded = false;
    markStartTime();
  }

  @Override
  public String getId() {
    return instanceId;
  }

  @Override
  public void markStartTime() {
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public void onAdDismissed(final Ad ad) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // The field is read inside the runnable rather than captured at post time, so a listener
        // replaced or cleared in between is respected.
        ExtendedAdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdDismissed(ad);
        }
      }
    });
  }

  @Override
  public void onAdShown(final Ad ad) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        AdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdShown(ad);
        }
      }
    });
  }

  @Override
  public void onAdClicked2(final Ad ad) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        AdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdClicked2(ad);
        }
      }
    });
  }

  @Override
  public boolean isLoaded() {
    return this.loaded;
  }

  @Override
  public void onAdLoaded2(final Ad ad) {
    // State changes on the caller's thread before the post, so isLoaded and isExpired already
    // reflect the load before the listener hears of it.
    this.loadTime = System.currentTimeMillis();
    this.loaded = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        AdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdLoaded2(ad);
        }
      }
    });
  }

  @Override
  public String getPlacementId() {
    return this.placementId;
  }

  @Override
  public void onAdRewarded(final Ad ad) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        ExtendedAdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdRewarded(ad);
        }
      }
    });
  }

  @Override
  public void setListener(AdListener listener) {
    // Any listener passed here must also implement ExtendedAdListener or the cast throws
    // ClassCastException; null passes through and clears the listener.
    this.listener = (ExtendedAdListener) listener;
  }

  @Override
  public void onAdLoadFailed2(final Ad ad, final int code, final String message) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        ExtendedAdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdLoadFailed2(ad,code,message);
        }
      }
    });
  }

  @Override
  public long getStartTime() {
    return this.startTime;
  }

  @Override
  public void onAdError(final Ad ad,final int code, final String message) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        AdListener listener = BaseAd.this.listener;
        if (listener != null) {
          listener.onAdError(ad,code,message);
        }
      }
    });
  }


  @Override
  public boolean isExpired() {
    if (destroyed) {
      return true;
    }
    // Compares elapsed milliseconds with expireSeconds times 1000 in long arithmetic; with 3600
    // seconds, an ad loaded 3,600,001 ms ago is expired. An ad not currently loaded is never
    // expired unless destroyed.
    return loaded && System.currentTimeMillis() - this.loadTime > this.expireSeconds * 1000;
  }
}
