/*
 * Gathers many single-method callbacks into one final class whose shared constants each carry a
 * fixed mode number for the switching methods. apply reads a count from a cursor and test filters
 * download tasks. getTargetSdkVersion reads a context's application info, and readFromJson parses
 * an object with filename and contents keys into a FileEntry. setEnabled either checks three
 * report features or sends a settings request through GraphRequest, depending on the mode.
 * release, the Long-taking a, invoke, onComplete and getInterpolation delegate straight to other
 * classes without looking at the mode.
 */
package androidx.constraintlayout.core.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import com.applovin.exoplayer2.ac;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.b.d;
import com.applovin.exoplayer2.ba;
import com.applovin.exoplayer2.d.g;
import com.applovin.exoplayer2.e.c.b;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.i.e;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.h.a.a;
import com.applovin.exoplayer2.l.h;
import com.applovin.exoplayer2.l.m;
import com.applovin.exoplayer2.l.p;
import com.talriria.app.ui.webview.offline.OfflineManager;
import com.facebook.GraphRequest;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.d0;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.x2;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

import advert.AdvertApi;

import bridge.RequestCallback;

import cache.CacheEntry;

import common.ErrorFormat;

import app.net.call.DownloadTask;

import encoding.Encoder;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import internal.FeatureManager;
import internal.Logger;

import model.FileEntry;

import parsing.JsonTransform;

import playback.PlaybackState;

import core.AppContextHolder;
import sdk.HttpMethod;
import sdk.LoggingBehavior;

import util.NullChecks;

import version.VersionInfo;

public final class u58f_2
        implements Interpolator,
        Function,
        p.b,
        g_2.a,
        h,
        com.applovin.exoplayer2.d.h.a,
        l,
        Consumer,
        Predicate,
        FeatureManager.Callback,
        AppContextHolder.Listener,
        SettableFuture.Listener,
        d0,
        AdvertApi.AppContext,
        VersionInfo.Extractor,
        JsonTransform.Reader {
    /**
     * Modes 0 to 22 and 24 to 26 each have one instance; no constant carries mode 23.
     */
    public static final u58f_2 Ԭ = new u58f_2(0);
    public static final u58f_2 ԭ = new u58f_2(1);
    public static final u58f_2 Ԯ = new u58f_2(2);
    public static final u58f_2 ԯ = new u58f_2(3);
    public static final u58f_2 ֏ = new u58f_2(4);
    public static final u58f_2 ؠ = new u58f_2(5);
    public static final u58f_2 ހ = new u58f_2(6);
    public static final u58f_2 ށ = new u58f_2(7);
    public static final u58f_2 ނ = new u58f_2(8);
    public static final u58f_2 ރ = new u58f_2(9);
    public static final u58f_2 ބ = new u58f_2(10);
    public static final u58f_2 ޅ = new u58f_2(11);
    public static final u58f_2 ކ = new u58f_2(12);
    public static final u58f_2 އ = new u58f_2(13);
    public static final u58f_2 ވ = new u58f_2(14);
    public static final u58f_2 މ = new u58f_2(15);
    public static final u58f_2 ފ = new u58f_2(16);
    public static final u58f_2 ދ = new u58f_2(17);
    public static final u58f_2 ތ = new u58f_2(18);
    public static final u58f_2 ލ = new u58f_2(19);
    public static final u58f_2 ގ = new u58f_2(20);
    public static final u58f_2 ޏ = new u58f_2(21);
    public static final u58f_2 ސ = new u58f_2(22);
    public static final u58f_2 ޑ = new u58f_2(24);
    public static final u58f_2 ޒ = new u58f_2(25);
    public static final u58f_2 ޓ = new u58f_2(26);
    public final int ԫ;

    public u58f_2(int mode) {
        this.ԫ = mode;
    }

    @Override
    public Object apply(Object input) {
        // Mode 1 turns any throwable into PlaybackState.DEFAULT and discards the error; every
        // other mode reads the next cursor row.
        switch (this.ԫ) {
            case 1:
                Throwable throwable = (Throwable) input;
                int count = CacheEntry.COUNT;
                return PlaybackState.DEFAULT;
            default:
                Cursor cursor = (Cursor) input;
                runtime.AppContext appContext = AdvertApi.DEFAULT_CONTEXT;
                // An empty cursor gives 0L rather than null, so the result is always a number; a
                // row holding 7 gives 7L.
                return !cursor.moveToNext() ? 0L : Long.valueOf(cursor.getLong(0));
        }
    }

    @Override
    public void release() {
        com.applovin.exoplayer2.d.u785_2.Ϳ();
    }

    @Override
    public boolean test(Object input) {
        DownloadTask downloadTask = (DownloadTask) input;
        // Keeps a task only when both lastUpdate and totalBytes are positive; a task with either
        // value at 0 is dropped.
        return downloadTask.lastUpdate > 0L && downloadTask.totalBytes > 0L;
    }

    @Override
    public String getTargetSdkVersion(Object input) {
        Context context = (Context) input;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A context without application info yields an empty string instead of null; otherwise the
        // target SDK level is returned as decimal text.
        if (applicationInfo != null) {
            return String.valueOf(applicationInfo.targetSdkVersion);
        } else {
            return "";
        }
    }

    @Override
    public Object readFromJson(JsonReader reader) throws IOException {
        String filename = null;
        byte[] contents = null;
        Encoder instance = JsonTransform.ENCODER;
        // Expects a single JSON object. Unknown keys are skipped, and when a key repeats the later
        // value wins because each read overwrites the local.
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            Objects.requireNonNull(nextName);
            if (nextName.equals("filename")) {
                filename = reader.nextString();
                Objects.requireNonNull(filename, "Null filename");
            } else if (nextName.equals("contents")) {
                // Flag 2 is Base64.NO_WRAP; text that is not valid Base64 makes decode throw
                // IllegalArgumentException before the null check runs.
                byte[] decode = Base64.decode(reader.nextString(), 2);
                Objects.requireNonNull(decode, "Null contents");
                contents = decode;
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Absent fields are recorded in missing, starting from an empty string. A non-empty value
        // ends in IllegalStateException, and an empty one builds a FileEntry with a null third
        // argument.
        String missing = "";
        if (filename == null) {
            missing = " filename";
        }
        if (contents == null) {
            missing = android.support.v4.media.u528_2.Ԯ(missing, " contents");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException(android.support.v4.media.u528_2.Ԯ("Missing required properties:", missing));
        } else {
            return new FileEntry(filename, contents, null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Mode 18 acts only when enabled is true and AppContextHolder.isEnabled() also holds. It
        // then checks the crash, error and ANR report features in that order, each paired with a
        // constant from another class. Every other mode sends the settings request.
        switch (this.ԫ) {
            case 18:
                AppContextHolder instance = AppContextHolder.INSTANCE;
                if (enabled && AppContextHolder.isEnabled()) {
                    FeatureManager featureManager = FeatureManager.INSTANCE;
                    FeatureManager.check(FeatureManager.Feature.CrashReport, u52a.MODE_7);
                    FeatureManager.check(FeatureManager.Feature.ErrorReport, u528_2.MODE_17);
                    FeatureManager.check(FeatureManager.Feature.AnrReport, u37f_2.ލ);
                    return;
                }
                return;
            default:
                if (enabled) {
                    try {
                        if (false) {
                            throw (JSONException) null;
                        } else {
                            RequestCallback callback = RequestCallback.INSTANCE;
                            Object target = GraphRequest.ށ;
                            AppContextHolder holder = AppContextHolder.INSTANCE;
                            // The path is the app id followed by "/jalrinia_settings", sent as
                            // a GET whose response goes to the shared callback.
                            GraphRequest request = new GraphRequest(null, NullChecks.concat(AppContextHolder.getAppId(), "/jalrinia_settings"), null, HttpMethod.GET, callback, null, 32);
                            // The request is logged before request.Ԫ() runs, so the log entry
                            // exists even if that call throws.
                            Logger.DEFAULT.log(LoggingBehavior.APP_EVENTS, "\u1076.\u052c", " \n\nCreating Graph Request: \n=============\n%s\n\n ", request);
                            request.Ԫ();
                            return;
                        }
                    } catch (JSONException ex) {
                        // Only a JSONException is caught and logged with its stack trace; any
                        // other exception from building or sending the request propagates to the
                        // caller.
                        Logger.DEFAULT.log(LoggingBehavior.APP_EVENTS, "\u1076.\u052c", " \n\nGraph Request Exception: \n=============\n%s\n\n ", ErrorFormat.stackTraceOf(ex));
                    }
                }
        }
    }

    @Override
    public boolean a(Object input) {
        return x2.a((Long) input);
    }

    @Override
    public h_2[] a(Uri uri, Map map) {
        // The three branches are identical, and each passes this instance along.
        switch (this.ԫ) {
            case 9:
                return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
            case 10:
                return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
            default:
                return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
        }
    }

    @Override
    public void accept(Object input) {
        // Mode 7 calls c on the g.a input, modes 13, 15 and 16 print the throwable's stack trace,
        // and any other mode hands the throwable to OfflineManager.acceptError.
        switch (this.ԫ) {
            case 7:
                ((g.a) input).c();
                return;
            case 13:
                ((Throwable) input).printStackTrace();
                return;
            case 15:
                ((Throwable) input).printStackTrace();
                return;
            case 16:
                ((Throwable) input).printStackTrace();
                return;
            default:
                OfflineManager.acceptError((Throwable) input);
        }
    }

    @Override
    public h_2[] createExtractors() {
        // Mode 9 delegates to b, mode 10 to g.Ԩ, and every other mode to e.
        switch (this.ԫ) {
            case 9:
                return b.Ϳ();
            case 10:
                return com.applovin.exoplayer2.e.g.g.Ԩ();
            default:
                return e.Ϳ();
        }
    }

    @Override
    public g_2 fromBundle(Bundle bundle) {
        // Modes 3 to 6 each delegate to their own factory, and every other mode, including those
        // used for unrelated roles, falls back to a.a_2.
        switch (this.ԫ) {
            case 3:
                return ac.Ϳ(bundle);
            case 4:
                return an.a.Ϳ(bundle);
            case 5:
                return d.Ϳ(bundle);
            case 6:
                return ba.Ϳ(bundle);
            default:
                return a.a_2.Ϳ(bundle);
        }
    }

    @Override
    public float getInterpolation(float f) {
        // Delegates to Transition.Ԩ for every mode.
        return Transition.Ԩ(f);
    }

    @Override
    public void invoke(Object input, m m) {
        com.applovin.exoplayer2.a.a.ࡥ((com.applovin.exoplayer2.a.b) input, m);
    }

    @Override
    public void onComplete(Object input, Throwable throwable) {
        MediationManager.a((String) input, throwable);
    }
}
