/*
 * Packs many small callback roles into one final class. Each shared constant is an instance
 * holding a fixed mode number, and apply, setEnabled, accept, fromBundle and readFromJson switch
 * on that number to pick a behaviour. test, both a methods, createExtractors and getInterpolation
 * ignore the mode. Callers choose a behaviour by choosing the constant, and the same object can
 * then be passed as any of the implemented interfaces. The only shared state touched is the static
 * flags on AppContextHolder and Monitor.
 */
package androidx.constraintlayout.core.state;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.applovin.exoplayer2.ab;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.i.ac;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.p;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.k0;
import com.fyber.fairbid.mediation.LocationProvider;

import java.util.ArrayList;
import java.util.Map;

import advert.AdvertApi;

import app.net.call.DownloadTask;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import internal.FeatureManager;

import mapping.LevelMapping;

import monitoring.Monitor;

import parsing.JsonTransform;

import request.AdRequest2;
import request.DefaultAdRequest2;

import safety.CrashGuard;

import core.AppContextHolder;

public final class u52c_2
        implements Interpolator,
        Consumer,
        g_2.a,
        l,
        Predicate,
        FeatureManager.Callback,
        LocationProvider.b, k0, AdvertApi.AppContext, JsonTransform.Reader {
    /**
     * Modes 0 to 13 and 15 each have one instance and mode 14 has none, so the mode-14 branch of
     * readFromJson runs only for an instance built directly with 14.
     */
    public static final u52c_2 Ԭ = new u52c_2(0);
    public static final u52c_2 ԭ = new u52c_2(1);
    public static final u52c_2 Ԯ = new u52c_2(2);
    public static final u52c_2 ԯ = new u52c_2(3);
    public static final u52c_2 ֏ = new u52c_2(4);
    public static final u52c_2 ؠ = new u52c_2(5);
    public static final u52c_2 ހ = new u52c_2(6);
    public static final u52c_2 ށ = new u52c_2(7);
    public static final u52c_2 ނ = new u52c_2(8);
    public static final u52c_2 ރ = new u52c_2(9);
    public static final u52c_2 ބ = new u52c_2(10);
    public static final u52c_2 ޅ = new u52c_2(11);
    public static final u52c_2 ކ = new u52c_2(12);
    public static final u52c_2 އ = new u52c_2(13);
    public static final u52c_2 ވ = new u52c_2(15);
    public final int ԫ;

    public u52c_2(int mode) {
        this.ԫ = mode;
    }

    @Override
    public Object apply(Object input) {
        // Mode 12 turns every remaining cursor row into a built request; any other mode reads only
        // the next row.
        switch (this.ԫ) {
            case 12:
                Cursor cursor = (Cursor) input;
                runtime.AppContext appContext = AdvertApi.DEFAULT_CONTEXT;
                ArrayList list = new ArrayList();
                // Column 1 becomes the name, column 2 an integer level mapped through
                // LevelMapping, and column 3 Base64 text for the payload; column 0 is not read. A
                // cursor with no rows yields an empty list, not null.
                while (cursor.moveToNext()) {
                    AdRequest2.Builder builder = AdRequest2.builder();
                    builder.setName(cursor.getString(1));
                    builder.setLevel(LevelMapping.fromInt(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // A null column 3 leaves the payload null instead of reaching the decoder;
                    // flag 0 is Base64.DEFAULT.
                    byte[] bs = string == null ? null : Base64.decode(string, 0);
                    // The payload field is set through a cast, so builder() must return a
                    // DefaultAdRequest2.Builder or this line throws ClassCastException.
                    DefaultAdRequest2.Builder adRequest = ((DefaultAdRequest2.Builder) builder);
                    adRequest.payload = bs;
                    list.add(adRequest.build());
                }
                return list;
            default:
                cursor = (Cursor) input;
                appContext = AdvertApi.DEFAULT_CONTEXT;
                // Returns column 0 of the next row as a Long, or null when no row is left; a row
                // holding 42 gives 42L.
                return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
        }
    }

    @Override
    public boolean test(Object input) {
        // Passes only non-null, non-empty strings, so both null and "" are filtered out.
        return !TextUtils.isEmpty((String) input);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Mode 8 only raises AppContextHolder.featureEnabled, and false leaves the flag as it was
        // rather than clearing it; every other mode starts Monitor.
        switch (this.ԫ) {
            case 8:
                AppContextHolder instance = AppContextHolder.INSTANCE;
                if (enabled) {
                    AppContextHolder.featureEnabled = true;
                    return;
                }
                return;
            default:
                if (enabled) {
                    Monitor monitor = Monitor.INSTANCE;
                    // Start is skipped when CrashGuard has disabled Monitor, and any throwable is
                    // handed to CrashGuard.handle instead of reaching the caller.
                    if (!CrashGuard.isDisabled(Monitor.class)) {
                        try {
                            Monitor.enabled = true;
                            monitor.start();
                        } catch (Throwable ex) {
                            CrashGuard.handle(ex, Monitor.class);
                        }
                    }
                }
        }
    }

    @Override
    public void a(Object input) {
        Interstitial.b((Integer) input);
    }

    @Override
    public h_2[] a(Uri uri, Map map) {
        return com.applovin.exoplayer2.e.u528_2.Ϳ(this, uri, map);
    }

    @Override
    public void accept(Object input) {
        // Mode 1 takes a Void and does nothing; every other mode only casts the input to
        // DownloadTask, so the sole effect is a ClassCastException on a wrong type.
        switch (this.ԫ) {
            case 1:
                Void void_ = (Void) input;
                return;
            default:
                DownloadTask downloadTask = (DownloadTask) input;
        }
    }

    @Override
    public h_2[] createExtractors() {
        return ac.Ϳ();
    }

    @Override
    public g_2 fromBundle(Bundle bundle) {
        switch (this.ԫ) {
            case 2:
                return ab.c.Ϳ(bundle);
            case 3:
                return new ak(bundle);
            default:
                return p.Ϳ(bundle);
        }
    }

    @Override
    public float getInterpolation(float f) {
        return Transition.Ԫ(f);
    }

    @Override
    public Object readFromJson(JsonReader reader) throws java.io.IOException {
        switch (this.ԫ) {
            case 14:
                return JsonTransform.readEntry(reader);
            default:
                return JsonTransform.readValue(reader);
        }
    }
}
