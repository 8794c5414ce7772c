/*
 * Groups several single-method callbacks in one class, where a final integer mode chooses the
 * branch in the methods that switch on it, with one shared constant per mode. One branch reads the
 * app's minimum SDK level, and another parses a named segment with importance and frames from
 * JSON. When enabled, setEnabled queues a report session, runs a crash task, or installs a default
 * uncaught exception handler and sends stored crash reports as one batched request. The remaining
 * methods step a cursor or forward to extractor, bundle and interpolation helpers. Mutable state
 * touched lives in static fields of other classes, and handler installation is serialized on the
 * installer's lock.
 */
package androidx.constraintlayout.core.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.exoplayer2.d.g;
import com.applovin.exoplayer2.e.e.d;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.i.w;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.j.c;
import com.applovin.exoplayer2.l.h;
import com.facebook.GraphRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import crash.CrashFileFilter;
import crash.CrashGuard;
import crash.CrashInfo;
import crash.ReportStore;
import crashreport.CrashReport;
import crashreport.CrashTask;
import crashreport.ReportSession;
import features.CacheItem;
import features.CallbackTask;
import features.Environment;
import handler.CrashHandler;
import json.JsonAdapters;
import model.Frames;
import core.AppContextHolder;
import advert.AdvertApi;
import tasks.Executor;

public final class u52a
    implements Interpolator,
        h,
        l,
        g_2.a,
        CacheItem.Listener,
        AdvertApi.AppContext,
        components.Watcher.Listener,
        JsonAdapters.Listener {
  /**
   * No constant exists for mode 8; the shared instances cover 0 to 7, 9 and 10.
   */
  public static final u52a MODE_0 = new u52a(0);
  public static final u52a MODE_1 = new u52a(1);
  public static final u52a MODE_2 = new u52a(2);
  public static final u52a MODE_3 = new u52a(3);
  public static final u52a MODE_4 = new u52a(4);
  public static final u52a MODE_5 = new u52a(5);
  public static final u52a MODE_6 = new u52a(6);
  public static final u52a MODE_7 = new u52a(7);
  public static final u52a MODE_9 = new u52a(9);
  public static final u52a MODE_10 = new u52a(10);
  public final int mode;

  public u52a(int mode) {
    this.mode = mode;
  }

  @Override
  public String extract(Object obj) {
    ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
    // ApplicationInfo has minSdkVersion only from API 24, so older devices and a missing info both
    // give an empty string.
    return (applicationInfo != null && Build.VERSION.SDK_INT >= 24)
        ? String.valueOf(applicationInfo.minSdkVersion)
        : "";
  }

  @Override
  public Object readFromJson(JsonReader reader) throws IOException {
    encoders.Factory factory = JsonAdapters.DEFAULT;
    reader.beginObject();
    String name = null;
    Integer importance = null;
    Frames frames = null;
    while (reader.hasNext()) {
      String s = reader.nextName();
      // Unknown keys are skipped and a repeated key overwrites the earlier value; frames are read
      // by a nested adapter given u52c_2.Ԭ.
      switch (s) {
        case "frames":
          frames = JsonAdapters.readFrames(reader, u52c_2.Ԭ);
          break;
        case "name":
          name = reader.nextString();
          Objects.requireNonNull(name, "Null name");
          break;
        case "importance":
          importance = reader.nextInt();
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    String missingProperties;
    // name, importance and frames are all required; missingProperties stays empty only when each
    // was read.
    if (name == null) {
      missingProperties = " name";
    } else {
      missingProperties = "";
    }
    if (importance == null) missingProperties = android.support.v4.media.u528_2.Ԯ(missingProperties, " importance");
    if (frames == null) missingProperties = android.support.v4.media.u528_2.Ԯ(missingProperties, " frames");
    if (!missingProperties.isEmpty())
      throw new IllegalStateException(android.support.v4.media.u528_2.Ԯ("Missing required properties:", missingProperties));
    return new model.Segment(name, importance, frames, null);
  }

  @Override
  public void setEnabled(boolean enabled) {
    switch (mode) {
      // Acts only when enabled: the session is queued on the shared pending list and drained at
      // once, and any throwable is reported against CrashReport.
      case 5:
        AppContextHolder appContextHolder = AppContextHolder.INSTANCE;
        if (enabled && !shield.Safety.isDisabled(CrashReport.class)) {
          try {
            CallbackTask callbackTask = CallbackTask.INSTANCE;
            ReportSession reportSession = new ReportSession();
            CallbackTask.pending.add(reportSession);
            CallbackTask.drain();
          } catch (Throwable th) {
            shield.Safety.reportError(th, CrashReport.class);
          }
        }
        return;
      case 6:
        if (enabled) {
          Executor executor = Executor.INSTANCE;
          if (!shield.Safety.isDisabled(Executor.class)) {
            try {
              AppContextHolder appContextHolder2 = AppContextHolder.INSTANCE;
              try {
                // Exceptions from getting the executor or submitting the task are caught and
                // dropped here, so only other throwables reach the outer handler.
                AppContextHolder.getExecutor().execute(CrashTask.INSTANCE);
              } catch (Exception e) {
                AppContextHolder appContextHolder3 = AppContextHolder.INSTANCE;
                AppContextHolder appContextHolder4 = AppContextHolder.INSTANCE;
              }
            } catch (Throwable th2) {
              shield.Safety.reportError(th2, Executor.class);
            }
          }
        }
        return;
      default:
        if (enabled) {
          CrashHandler.Installer installer = CrashHandler.INSTALLER;
          // Holding the installer's lock keeps two enabling calls from both finding no previous
          // handler and installing twice.
          synchronized (installer) {
            AppContextHolder appContextHolder4 = AppContextHolder.INSTANCE;
            if (AppContextHolder.isInitialized()) {
              installer.install();
            }
            // Once previousHandler is set, later calls leave the default handler alone; the first
            // call passes the existing default handler, possibly null, into the new CrashHandler.
            if (CrashHandler.previousHandler != null) {
              CrashHandler.Installer installer2 = CrashHandler.INSTALLER;
              String str = CrashHandler.installedReason;
            } else {
              Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
              CrashHandler.previousHandler = new CrashHandler(originalHandler, null);
              Thread.setDefaultUncaughtExceptionHandler(CrashHandler.previousHandler);
            }
          }
          CacheItem cacheItem = CacheItem.INSTANCE;
          // crashShieldActive is set whenever the feature is enabled, even when the upload is
          // skipped because the context is uninitialized or test mode is on.
          if (CacheItem.isEnabled(CacheItem.Feature.CrashShield)) {
            CrashGuard.enabled = true;
            if (AppContextHolder.isInitialized() && !Environment.isTestMode()) {
              File storeDir = ReportStore.getReportDir();
              File[] crashFiles;
              if (storeDir == null) {
                crashFiles = new File[0];
              } else {
                crashFiles = storeDir.listFiles(CrashFileFilter.INSTANCE);
                // listFiles returns null on an I/O error or a non-directory, so that case and a
                // missing directory both become an empty array.
                if (crashFiles == null) {
                  crashFiles = new File[0];
                }
              }
              List<GraphRequest> batchRequest = new ArrayList<>();
              int length = crashFiles.length;
              int i = 0;
              while (i < length) {
                File file = crashFiles[i];
                i++;
                CrashInfo crashInfo = CrashInfo.Parser.parse(file);
                // Files that do not parse into a valid crash record are skipped.
                if (!crashInfo.isValid()) {
                  continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                  jsonObject.put("crash_shield", crashInfo.toString());
                  GraphRequest.u52a requestFactory = GraphRequest.֏;
                  AppContextHolder appContextHolder6 = AppContextHolder.INSTANCE;
                  // The path is the app id followed by /instruments, e.g. app id 123 gives
                  // "123/instruments"; each request carries a callback tied to its crash record.
                  String format = String.format("%s/instruments", Arrays.copyOf(new Object[] {AppContextHolder.getAppId()}, 1));
                  batchRequest.add(requestFactory.֏(null, format, jsonObject, new sdkcore.CrashCallback(crashInfo, 1)));
                } catch (JSONException e2) {
                  // a report that cannot be serialized is left out of the batch
                }
              }
              // No batch is sent when no file produced a request.
              if (!batchRequest.isEmpty()) {
                sdkcore.RequestBatch requestBatch = new sdkcore.RequestBatch(batchRequest);
                GraphRequest.֏.Ԫ(requestBatch);
              }
            }
            shield.Safety safety = shield.Safety.INSTANCE;
            shield.Safety.crashShieldActive = true;
          }
          CacheItem cacheItem2 = CacheItem.INSTANCE;
          CacheItem.isEnabled(CacheItem.Feature.ThreadCheck);
        }
        return;
    }
  }

  @Override
  public h_2[] a(Uri uri, Map map) {
    // Both branches make the same call with this instance.
    switch (mode) {
      case 2:
        return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
      default:
        return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
    }
  }

  @Override
  public void accept(Object obj) {
    ((g.a) obj).a();
  }

  @Override
  public Object apply(Object obj) {
    // Advances the cursor one row and returns, boxed, whether it landed on a row; it is false once
    // past the end.
    return ((Cursor) obj).moveToNext();
  }

  @Override
  public h_2[] createExtractors() {
    // Mode 2 has its own extractor factory; every other mode uses the default one.
    switch (mode) {
      default:
        return w.Ϳ();
      case 2:
        return d.Ϳ();
    }
  }

  @Override
  public g_2 fromBundle(Bundle bundle) {
    // Ignores mode, so every instance restores through the same factory.
    return c.c_2.Ԩ(bundle);
  }

  @Override
  public float getInterpolation(float input) {
    return Transition.ԭ(input);
  }
}
