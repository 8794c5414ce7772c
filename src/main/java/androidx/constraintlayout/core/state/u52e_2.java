/*
 * Bundles many single-method callback roles into one final class whose shared constants differ
 * only in a fixed mode number. accept, createExtractors and fromBundle switch on that number.
 * apply, setEnabled, onEvent, onError and readFromJson behave the same for every instance. The
 * only shared state touched is Watcher's static enabled flag and a read of StoreHost.status.
 */
package androidx.constraintlayout.core.state;

import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.exoplayer2.ab;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.az;
import com.applovin.exoplayer2.e.b.b;
import com.applovin.exoplayer2.e.g.e;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.i.c;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.h.a.a;
import com.talriria.app.ui.webview.offline.OfflineManager;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.k0;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.io.IOException;
import java.util.Map;

import advert.AdvertApi;

import io.reactivex.functions.Consumer;

import host.StoreHost;

import internal.FeatureManager;

import parsing.JsonTransform;

import runtime.PlaybackState;

import safety.CrashGuard;

import app.deferred.StoreActionRef;
import store.StoreWrapper;

import watch.Watcher;

public final class u52e_2
        implements Interpolator,
        Consumer,
        g_2.a,
        l,
        FeatureManager.Callback,
        k0,
        PlaybackState,
        AdvertApi.AppContext,
        StoreWrapper.StoreAction,
        JsonTransform.Reader {
    /**
     * Modes 0 to 13, 15 and 16 each have one instance; no constant carries mode 14.
     */
    public static final u52e_2 Ԭ = new u52e_2(0);
    public static final u52e_2 ԭ = new u52e_2(1);
    public static final u52e_2 Ԯ = new u52e_2(2);
    public static final u52e_2 ԯ = new u52e_2(3);
    public static final u52e_2 ֏ = new u52e_2(4);
    public static final u52e_2 ؠ = new u52e_2(5);
    public static final u52e_2 ހ = new u52e_2(6);
    public static final u52e_2 ށ = new u52e_2(7);
    public static final u52e_2 ނ = new u52e_2(8);
    public static final u52e_2 ރ = new u52e_2(9);
    public static final u52e_2 ބ = new u52e_2(10);
    public static final u52e_2 ޅ = new u52e_2(11);
    public static final u52e_2 ކ = new u52e_2(12);
    public static final u52e_2 އ = new u52e_2(13);
    public static final u52e_2 ވ = new u52e_2(15);
    public static final u52e_2 މ = new u52e_2(16);
    public final int ԫ;

    public u52e_2(int mode) {
        this.ԫ = mode;
    }

    @Override
    public Object apply(Object input) {
        // Any throwable is wrapped in a SynchronizationException with a fixed timeout message and
        // thrown, so this method never returns normally.
        Throwable ex = (Throwable) input;
        runtime.AppContext appContext = AdvertApi.DEFAULT_CONTEXT;
        throw new SynchronizationException("Timed out while trying to open db.", ex);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only true does anything; false neither stops Watcher nor clears its flag.
        if (enabled) {
            Watcher instance = Watcher.INSTANCE;
            // Start is skipped when CrashGuard has disabled Watcher, and any failure goes to
            // CrashGuard.handle, so no exception from this path reaches the caller.
            if (!CrashGuard.isDisabled(Watcher.class)) {
                try {
                    Watcher.enabled.set(true);
                    Watcher.start();
                } catch (Throwable ex) {
                    CrashGuard.handle(ex, Watcher.class);
                }
            }
        }
    }

    @Override
    public void a(Object input) {
        Rewarded.a((Integer) input);
    }

    @Override
    public h_2[] a(Uri uri, Map map) {
        // All three branches make the same call with this instance, so the mode does not change
        // what this method does.
        switch (this.ԫ) {
            case 5:
                return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
            case 6:
                return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
            default:
                return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
        }
    }

    @Override
    public void accept(Object input) {
        // Mode 1 discards a throwable silently, mode 9 prints its stack trace, and any other mode
        // passes a Void to OfflineManager.acceptVoid; the input must match the mode or the cast
        // throws.
        switch (this.ԫ) {
            case 1:
                Throwable throwable = (Throwable) input;
                return;
            case 9:
                ((Throwable) input).printStackTrace();
                return;
            default:
                OfflineManager.acceptVoid((Void) input);
        }
    }

    @Override
    public h_2[] createExtractors() {
        // Mode 5 delegates to b, mode 6 to e, and every other mode to c.
        switch (this.ԫ) {
            case 5:
                return b.Ϳ();
            case 6:
                return e.Ϳ();
            default:
                return c.Ϳ();
        }
    }

    @Override
    public g_2 fromBundle(Bundle bundle) {
        // Modes 2, 3 and 4 delegate to ab.e, am and az; every other mode falls back to a.
        switch (this.ԫ) {
            case 2:
                return ab.e.Ϳ(bundle);
            case 3:
                return am.Ϳ(bundle);
            case 4:
                return az.Ԩ(bundle);
            default:
                return a.Ϳ(bundle);
        }
    }

    @Override
    public float getInterpolation(float f) {
        return Transition.Ϳ(f);
    }

    @Override
    public void onEvent(StoreActionRef ref) {
        int value = StoreHost.status;
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public Object readFromJson(JsonReader reader) throws IOException {
        // Every instance reads a record through JsonTransform, whatever its mode.
        return JsonTransform.readRecord(reader);
    }
}
