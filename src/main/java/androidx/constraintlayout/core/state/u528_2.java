/*
 * Bundles many unrelated single-method callbacks into one class, where a final integer mode picks
 * the branch that each switching method runs. There is one shared constant per mode, so a caller
 * selects behaviour by choosing a constant. Any mode without its own case falls to that method's
 * default branch, and the methods that do not switch ignore mode entirely. The branches serialize
 * or concatenate bytes, run simple predicates, detect the device form factor, parse an asset
 * metadata JSON object, and toggle reporting and flag state. The rest forward to extractor,
 * bundle, interpolation and banner helpers. The only instance state is the final mode, and all
 * mutable state touched is static in other classes.
 */
package androidx.constraintlayout.core.state;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Pair;

import com.applovin.exoplayer2.aq;
import com.applovin.exoplayer2.ba;
import com.applovin.exoplayer2.d.g;
import com.applovin.exoplayer2.e.f.d;
import com.applovin.exoplayer2.e.h.c;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.j.a;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.l.h;
import com.applovin.exoplayer2.m.b;
import com.applovin.exoplayer2.m.o;
import com.applovin.exoplayer2.v;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.banner.internal.BannerView;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.k0;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

import collections.ReportSorter;
import crash.ReportStore;
import app.net.call.DownloadTask;
import errors.ErrorReport;
import errors.ErrorReportFilter;
import errors.ReportCallback;
import features.CacheItem;
import features.Environment;
import flags.FlagHolder;
import json.JsonAdapters;
import model.AspectRatioCalculator;
import model.AssetMetadata;
import reporting.Reporter;
import core.AppContextHolder;
import session.AdListener;
import advert.AdvertApi;

public final class u528_2
    implements Interpolator,
        g_2.a,
        h,
        l,
        io.reactivex.functions.Predicate,
        io.reactivex.functions.Function,
        CacheItem.Listener,
        k0,
        SettableFuture.Listener,
        AdvertApi.AppContext,
        components.Watcher.Listener,
        JsonAdapters.Listener,
        transport.Listener {
  /**
   * Each constant wraps one mode from 0 to 25; an instance built with any other value takes every
   * default branch.
   */
  public static final u528_2 MODE_0 = new u528_2(0);
  public static final u528_2 MODE_1 = new u528_2(1);
  public static final u528_2 MODE_2 = new u528_2(2);
  public static final u528_2 MODE_3 = new u528_2(3);
  public static final u528_2 MODE_4 = new u528_2(4);
  public static final u528_2 MODE_5 = new u528_2(5);
  public static final u528_2 MODE_6 = new u528_2(6);
  public static final u528_2 MODE_7 = new u528_2(7);
  public static final u528_2 MODE_8 = new u528_2(8);
  public static final u528_2 MODE_9 = new u528_2(9);
  public static final u528_2 MODE_10 = new u528_2(10);
  public static final u528_2 MODE_11 = new u528_2(11);
  public static final u528_2 MODE_12 = new u528_2(12);
  public static final u528_2 MODE_13 = new u528_2(13);
  public static final u528_2 MODE_14 = new u528_2(14);
  public static final u528_2 MODE_15 = new u528_2(15);
  public static final u528_2 MODE_16 = new u528_2(16);
  public static final u528_2 MODE_17 = new u528_2(17);
  public static final u528_2 MODE_18 = new u528_2(18);
  public static final u528_2 MODE_19 = new u528_2(19);
  public static final u528_2 MODE_20 = new u528_2(20);
  public static final u528_2 MODE_21 = new u528_2(21);
  public static final u528_2 MODE_22 = new u528_2(22);
  public static final u528_2 MODE_23 = new u528_2(23);
  public static final u528_2 MODE_24 = new u528_2(24);
  public static final u528_2 MODE_25 = new u528_2(25);
  /**
   * The same object as MODE_11, so in test it runs the non-empty list check rather than the
   * download state check.
   */
  public static final u528_2 ޅ = MODE_11;
  public final int mode;

  public u528_2(int mode) {
    this.mode = mode;
  }

  @Override
  public Object apply(Object obj) {
    // Modes 13, 21 and 22 have their own cases; every other mode, including 0, serializes the
    // argument to UTF-8 bytes.
    switch (mode) {
      default:
        AspectRatioCalculator metrics = (AspectRatioCalculator) obj;
        return codec.Serializer.DEFAULT
            .serialize(metrics)
            .getBytes(Charset.forName("UTF-8"));
      case 13:
        return EditUserInfoActivity.uploadAvatar((String) obj);
      case 21:
        Throwable exception = (Throwable) obj;
        transport.Lock lock = AdvertApi.LOCK;
        // This branch never returns: it always throws, keeping the incoming throwable as the cause
        // so the original failure stays in the stack trace.
        throw new SynchronizationException("Timed out while trying to acquire the lock.", exception);
      case 22:
        Cursor cursor = (Cursor) obj;
        transport.Lock lock2 = AdvertApi.LOCK;
        List<byte[]> arrayList = new ArrayList<>();
        int totalLength = 0;
        // Reads column 0 of each remaining row from the cursor's current position, so rows already
        // consumed are left out; an empty cursor yields a zero-length array.
        while (cursor.moveToNext()) {
          byte[] array = cursor.getBlob(0);
          arrayList.add(array);
          totalLength += array.length;
        }
        // The total length must be known before allocating, hence two passes; for blobs of 3 and 5
        // bytes the buffer is 8 bytes, with the second blob copied at offset 3.
        byte[] buffer = new byte[totalLength];
        int offset = 0;
        for (int i = 0; i < arrayList.size(); i++) {
          byte[] array = arrayList.get(i);
          System.arraycopy(array, 0, buffer, offset, array.length);
          offset += array.length;
        }
        return buffer;
    }
  }

  @Override
  public boolean test(Object obj) {
    // z starts true and each branch only clears it, so the result is true unless that branch's
    // condition fails.
    boolean z = true;
    switch (mode) {
      default:
        DownloadTask task = (DownloadTask) obj;
        // Only a task whose state is exactly 0 passes.
        if (task.state != 0) {
          z = false;
        }
        return z;
      case 11:
        List items = (List) obj;
        // True for a list with at least one element, false for an empty one.
        if (items.size() <= 0) {
          z = false;
        }
        return z;
    }
  }

  @Override
  public String extract(Object obj) {
    Context context = (Context) obj;
    int sdkVersion = Build.VERSION.SDK_INT;
    // Checks run in order and the first match wins, so a device reporting both television and
    // watch features gives "tv". Automotive is queried only from API 23 and embedded only from API
    // 26, and no match gives an empty string.
    return context.getPackageManager().hasSystemFeature("android.hardware.type.television")
        ? "tv"
        : context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
            ? "watch"
            : sdkVersion >= 23
                    && context
                        .getPackageManager()
                        .hasSystemFeature("android.hardware.type.automotive")
                ? "auto"
                : sdkVersion >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")
                    ? "embedded"
                    : "";
  }

  @Override
  public Object readFromJson(JsonReader reader) throws IOException {
    encoders.Factory factory = JsonAdapters.DEFAULT;
    reader.beginObject();
    Long baseAddress = null;
    Long size = null;
    String name = null;
    String uuid = null;
    while (reader.hasNext()) {
      String s = reader.nextName();
      // Unknown keys are skipped, and a repeated key overwrites the earlier value.
      switch (s) {
        case "name":
          name = reader.nextString();
          Objects.requireNonNull(name, "Null name");
          break;
        case "size":
          size = reader.nextLong();
          break;
        case "uuid":
          // Flag 2 is Base64.NO_WRAP. A malformed value makes decode throw
          // IllegalArgumentException, and the decoded bytes become text in the calculator's
          // charset.
          byte[] data = Base64.decode(reader.nextString(), 2);
          uuid = new String(data, AspectRatioCalculator.CHARSET);
          break;
        case "baseAddress":
          baseAddress = reader.nextLong();
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    String missingProperties;
    // baseAddress, size and name are required while uuid is optional; missingProperties stays
    // empty only when all three were read.
    if (baseAddress == null) {
      missingProperties = " baseAddress";
    } else {
      missingProperties = "";
    }
    if (size == null) missingProperties = android.support.v4.media.u528_2.Ԯ(missingProperties, " size");
    if (name == null) missingProperties = android.support.v4.media.u528_2.Ԯ(missingProperties, " name");
    if (!missingProperties.isEmpty())
      throw new IllegalStateException(android.support.v4.media.u528_2.Ԯ("Missing required properties:", missingProperties));
    // uuid is null here when its key was absent.
    return new AssetMetadata(baseAddress, size, name, uuid, null);
  }

  @Override
  public void setEnabled(boolean enabled) {
    switch (mode) {
      default:
        // Disabling does nothing in this branch; the upload runs only once the app context is
        // initialized and test mode is off.
        if (enabled) {
          AppContextHolder appContextHolder = AppContextHolder.INSTANCE;
          if (AppContextHolder.isInitialized() && !Environment.isTestMode()) {
            File storeDir = ReportStore.getReportDir();
            File[] reportFiles;
            if (storeDir == null) {
              // With no report directory the empty array lets the loops below run zero times.
              reportFiles = new File[0];
            } else {
              reportFiles = storeDir.listFiles(ErrorReportFilter.NAME_FILTER);
            }
            List<ErrorReport> errorReports = new ArrayList<>();
            int length = reportFiles.length;
            int i = 0;
            while (i < length) {
              File file = reportFiles[i];
              i++;
              ErrorReport errorReport = new ErrorReport(file);
              // A report lacking an id or payload is skipped and reaches neither the upload nor
              // the callback.
              if (!(errorReport.id != null && errorReport.payload != null)) {
                continue;
              }
              errorReports.add(errorReport);
            }
            ReportSorter.sort(errorReports, com.applovin.exoplayer2.j.u528_2.ԭ);
            JSONArray reports = new JSONArray();
            int j = 0;
            // At most the first 1000 sorted reports go into the payload, while the callback still
            // receives the whole valid list, including any beyond that cap.
            while (j < errorReports.size() && j < 1000) {
              reports.put(errorReports.get(j));
              j++;
            }
            ReportStore.upload("error_reports", reports, new ReportCallback(errorReports));
          }
          return;
        }
        return;
      case 14:
        AppContextHolder appContextHolder2 = AppContextHolder.INSTANCE;
        // Only enabling sets ready; passing false leaves it unchanged.
        if (enabled) {
          AppContextHolder.ready = true;
        }
        return;
      case 15:
        if (enabled) {
          Reporter reporter = Reporter.INSTANCE;
          // The start runs only while Reporter is not disabled by the safety switch, and a
          // throwable from it is reported against Reporter instead of propagating.
          if (!shield.Safety.isDisabled(Reporter.class)) {
            try {
              Reporter.initialized = true;
              reporter.start();
            } catch (Throwable th) {
              shield.Safety.reportError(th, Reporter.class);
            }
          }
        }
        return;
      case 16:
        AdListener sessionLogger = AdListener.INSTANCE;
        // The flag mirrors the enabled argument, and each write is guarded by the same safety
        // check and error reporting.
        if (enabled) {
          FlagHolder flagHolder = FlagHolder.INSTANCE;
          if (!shield.Safety.isDisabled(FlagHolder.class)) {
            try {
              FlagHolder.flag.set(true);
            } catch (Throwable th2) {
              shield.Safety.reportError(th2, FlagHolder.class);
            }
          }
        } else {
          FlagHolder flagHolder2 = FlagHolder.INSTANCE;
          if (!shield.Safety.isDisabled(FlagHolder.class)) {
            try {
              FlagHolder.flag.set(false);
            } catch (Throwable th3) {
              shield.Safety.reportError(th3, FlagHolder.class);
            }
          }
        }
        return;
    }
  }

  @Override
  public void a(Object obj) {
    // Mode 18 forwards the Integer to Interstitial.c; every other mode forwards it to Rewarded.c.
    switch (mode) {
      default:
        Rewarded.c((Integer) obj);
        return;
      case 18:
        Interstitial.c((Integer) obj);
        return;
    }
  }

  @Override
  public h_2[] a(Uri uri, Map map) {
    // All three branches make the same call with this instance, so mode matters only through what
    // that call does with it.
    switch (mode) {
      default:
        return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
      case 4:
        return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
      case 5:
        return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
    }
  }

  /**
   * Ignores mode and calls b on the argument, which must be a g.a.
   */
  @Override
  public void accept(Object obj) {
    ((g.a) obj).b();
  }

  @Override
  public h_2[] createExtractors() {
    // Modes 4 and 5 have their own extractor factories; every other mode uses the default one.
    switch (mode) {
      default:
        return a.Ϳ();
      case 4:
        return d.Ϳ();
      case 5:
        return c.Ϳ();
    }
  }

  @Override
  public g_2 fromBundle(Bundle bundle) {
    // Modes 1, 2, 7, 8 and 9 restore different types from the bundle; all other modes use the
    // default.
    switch (mode) {
      default:
        return v.Ϳ(bundle);
      case 1:
        return aq.Ϳ(bundle);
      case 2:
        return ba.c.Ϳ(bundle);
      case 7:
        return com.applovin.exoplayer2.j.c.e.Ϳ(bundle);
      case 8:
        return b.Ϳ(bundle);
      case 9:
        return o.Ϳ(bundle);
    }
  }

  @Override
  public float getInterpolation(float input) {
    // Ignores mode, so every instance interpolates the same way.
    return Transition.Ԯ(input);
  }

  @Override
  public void onComplete(Object obj, Throwable th) {
    // Ignores mode and passes the pair and the throwable straight on.
    BannerView.a((Pair) obj, th);
  }
}
