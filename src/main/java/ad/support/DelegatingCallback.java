/*
 * One class stands in for many single-method callbacks: each instance holds a payload and an
 * integer kind, and whichever interface method is called casts the payload to the type that method
 * expects. Where one method serves several uses, kind picks the branch, so the caller must pair
 * each kind with the matching payload type or a ClassCastException follows. The uses cover timeout
 * ticks for native and rewarded ad loads, grouping cursor rows into a map, turning a file into an
 * observable, enqueueing a request batch, setting up device identifiers, releasing a latch, and
 * forwarding to other callbacks.
 */
package ad.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.applovin.exoplayer2.c.i;
import com.applovin.exoplayer2.i.c_2;
import com.applovin.exoplayer2.i.k;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.LossNotificationReason;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.ShowOptions;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.k0;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import ad.core.CacheEntry;
import ad.core.CodedInputReader;
import ads.nativead.AdError;
import ads.nativead.NativeAdInstance;
import app.loader.AdLoadListener;
import app.rewardedvideo.RewardedAd;
import app.rewardedvideo.RewardedAdLoaderHolder;
import batch.RequestBatch;
import cache.SlotCache;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import logging.Logger;
import operators.ObservableCreate;
import reactive.ContentEmitter;
import reactive.OnSubscribe;
import request.AdRequest2;
import reports.CacheKeys;
import jobs.Jobs;

public final class DelegatingCallback
  implements OnSubscribe, Function, Consumer, i.a, k0, SettableFuture.Listener, Jobs.Job, SlotCache.Mapper, Continuation
{
  /**
   * Selects the branch in accept, apply and a; methods with no switch ignore it.
   */
  public final int kind;
  /**
   * Context object for the call, cast per method: the ad, cache entry, map, batch, Context, latch,
   * options or display it acts on.
   */
  public final Object payload;
  
  /**
   * Payload comes first and kind second, the reverse of the field order.
   */
  public DelegatingCallback(Object payload, int kind)
  {
    this.kind = kind;
    this.payload = payload;
  }
  
  @Override
  public void accept(Object value)
  {
    // Only kind 2 is a native ad; every other kind, including ones never meant for accept, is
    // treated as a rewarded ad.
    switch (this.kind)
    {
    case 2: 
      {
        NativeAdInstance ad = (NativeAdInstance)this.payload;
        Long tick = (Long)value;
        // The loading flag makes this run once: it is cleared first, so a late or repeated tick
        // after a load finished or timed out does nothing.
        if (ad.loading)
        {
          ad.loading = false;
          ad.timeout = null;
          int initState = FenreRiaManager.FLAG_NONE;
          FenreRiaManager manager = FenreRiaManager.Holder.INSTANCE;
          Callback2 callback = ad.initCallback;
          // The pending init callback is removed so it cannot fire for this ad after the timeout.
          manager.pendingCallbacks.remove(callback);
          ad.cancelTimeout();
          // TIMEOUT is reported only when no item arrived and a listener is set; an ad that
          // already holds an item just stops waiting.
          if (!ad.hasItem())
          {
            AdError error = AdError.TIMEOUT;
            ads.nativead.AdLoadListener listener = ad.loadListener;
            if (listener != null) {
              listener.onFail(ad, error);
            }
          }
        }
        return;
      }
    // Timeout tick for a rewarded ad, used for every kind other than 2. The load callback is taken
    // off the loader before the loaded check, and AD_TIMEOUT is sent only if the ad is still not
    // loaded after that.
    default: 
      {
        RewardedAd ad = (RewardedAd)this.payload;
        Long tick = (Long)value;
        if (ad.loading)
        {
          ad.loading = false;
          ad.timeoutDisposable = null;
          int initState = FenreRiaManager.FLAG_NONE;
          FenreRiaManager manager = FenreRiaManager.Holder.INSTANCE;
          Callback2 callback = ad.networkCallback;
          manager.pendingCallbacks.remove(callback);
          RewardedAdLoaderHolder loaderHolder = RewardedAdLoaderHolder.Holder.INSTANCE;
          String placementId = (String)ad.adUnit.unitId;
          AdLoadListener loadCallback = ad.loadCallback;
          loaderHolder.loader.cancelLoad(placementId, loadCallback);
          if (!ad.isAdLoaded()) {
            ad.notifyLoadFailed(app.rewardedvideo.AdError.AD_TIMEOUT);
          }
        }
        return;
      }
    }
  }
  
  @Override
  public Object apply(Object value)
  {
    switch (this.kind)
    {
    // Wraps the file in a CodedInputReader that also gets the entry, its context and its width and
    // height, and returns an ObservableCreate over that reader, so nothing is read until something
    // subscribes.
    case 1: 
      {
        CacheEntry entry = (CacheEntry)this.payload;
        File file = (File)value;
        Context context = entry.context;
        int count = entry.width;
        int limit = entry.height;
        CodedInputReader reader = new CodedInputReader(entry, context, file, count, limit);
        return new ObservableCreate<>(reader);
      }
    default: 
      {
        Map map = (Map)this.payload;
        Cursor cursor = (Cursor)value;
        Logger logger = SlotCache.LOGGER;
        // Groups the (key, value) rows of the cursor by their numeric id
        while (cursor.moveToNext())
        {
          // Column 0 is the group id and columns 1 and 2 fill the entry; for rows (7,a,b) and
          // (7,c,d), id 7 maps to a set of two entries. Ids are boxed Long keys, and nothing is
          // returned, so the grouped result exists only in the payload map.
          long id = cursor.getLong(0);
          Set set = (Set)map.get(id);
          if (set == null)
          {
            set = new HashSet<>();
            map.put(id, set);
          }
          set.add(new SlotCache.Entry(cursor.getString(1), cursor.getString(2), null));
        }
        return null;
      }
    }
  }
  
  @Override
  public Object execute()
  {
    RequestBatch batch = (RequestBatch)this.payload;
    // Every request from the batch's source is enqueued on the batch's loader with the argument 1,
    // in the order the source returns them.
    for (AdRequest2 request : batch.requestSource.requests()) {
      batch.requestLoader.enqueue(request, 1);
    }
    return null;
  }
  
  @Override
  public void subscribe(ContentEmitter emitter)
  {
    Context context = (Context)this.payload;
    SdkConfig config = SdkConfig.Holder.INSTANCE;
    SharedPreferences preferences = context.getSharedPreferences("com.fenreria.sdk_preferences", 0);
    AdvertisingIdClient.Info info = null;
    // The stored advertiser id is loaded first, so config holds the last known value until the new
    // lookup below finishes.
    config.advertiserId = preferences.getString("advertiser_id", null);
    // An installation id is set up only when no uid is stored yet, so a uid saved earlier by a
    // successful init is kept.
    if (TextUtils.isEmpty(UidStore.getUid(context)))
    {
      String installationId;
      // Locking on NetworkUtils.class keeps two subscribers from both creating the file and
      // writing different UUIDs.
      synchronized (NetworkUtils.class)
      {
        File file = new File(context.getFilesDir(), "INSTALLATION_UUID");
        try
        {
          // On first run a random UUID is written to the app's files directory; after that the
          // same file is read back, so the id survives restarts.
          if (!file.exists())
          {
            installationId = UUID.randomUUID().toString();
            FileOutputStream stream = new FileOutputStream(file);
            try
            {
              stream.write(installationId.getBytes());
            }
            finally
            {
              stream.close();
            }
          }
          else
          {
            installationId = NetworkUtils.readFile(file);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // Any I/O failure leaves the uid unset rather than storing a partial value.
          installationId = null;
        }
      }
      if (installationId != null) {
        UidStore.setUid(context, installationId);
      }
    }
    try
    {
      // getAdvertisingIdInfo blocks and may not be called on the main thread, so this subscriber
      // must run on a background scheduler.
      info = AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String advertiserId;
    if (info != null) {
      advertiserId = info.getId();
    } else {
      // When the lookup fails, an empty string replaces the stored id both in memory and in
      // preferences.
      advertiserId = "";
    }
    SdkConfig.Holder.INSTANCE.advertiserId = advertiserId;
    context.getSharedPreferences("com.fenreria.sdk_preferences", 0).edit().putString("advertiser_id", advertiserId).apply();
    String release = Build.VERSION.RELEASE;
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    Boolean result = Boolean.TRUE;
    ContentEmitter createEmitter = emitter;
    // The emitter gets TRUE once and then completes; the device fields read above go nowhere.
    createEmitter.onNext(result);
    createEmitter.onComplete();
  }
  
  @Override
  public Object then(Task task)
  {
    CountDownLatch latch = (CountDownLatch)this.payload;
    ExecutorService executor = CacheKeys.executor;
    // The latch is counted down however the task ended, so a thread waiting on it resumes on
    // success or failure alike; the result is always null.
    latch.countDown();
    return null;
  }
  
  @Override
  public void a(Object value)
  {
    switch (this.kind)
    {
    // Kind 5 passes the payload as ShowOptions; every other kind passes it as a
    // LossNotificationReason, with the value cast to Integer in both cases.
    case 5: 
      Interstitial.a((ShowOptions)this.payload, (Integer)value);
      return;
    default: 
      Rewarded.a((LossNotificationReason)this.payload, (Integer)value);
      return;
    }
  }
  
  @Override
  public void onComplete(Object result, Throwable error)
  {
    // The completion result is cast to DisplayResult and forwarded together with the error and the
    // display.
    AdDisplay.Ϳ((AdDisplay)this.payload, (DisplayResult)result, error);
  }
  
  @Override
  public void releaseOutputBuffer(i buffer)
  {
    // The buffer is cast to k and forwarded along with the payload.
    c_2.Ϳ((c_2)this.payload, (k)buffer);
  }
}
