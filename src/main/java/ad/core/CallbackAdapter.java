/*
 * Serves as one callback object for four unrelated interfaces, holding three untyped values whose
 * meaning depends on which callback method fires. Each method casts the stored values to the types
 * its call needs and forwards them. An instance must therefore be built with values that fit the
 * interface it is handed to; a mismatch throws ClassCastException when the callback runs.
 */
package ad.core;

import com.applovin.exoplayer2.a.a;
import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.c.h;
import com.applovin.exoplayer2.l.p;
import com.applovin.exoplayer2.v;
import com.fyber.fairbid.b1;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.sdk.placements.WaterfallAuditResult;
import com.fyber.fairbid.u2;

import java.io.File;
import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class CallbackAdapter implements
        Consumer,
        p.a,
        SettableFuture.Listener,
        EventStream.d {
    public final Object target;
    public final Object payload;
    public final Object source;

    public CallbackAdapter(Object target, Object payload, Object source) {
        this.target = target;
        this.payload = payload;
        this.source = source;
    }

    /**
     * As a download error consumer, target is the AdCacheManager, payload the URL and source the
     * output file path. Any file at that path is deleted before onFailed reports the URL.
     */
    @Override
    public void accept(Object throwable) {
        AdCacheManager manager = (AdCacheManager) this.target;
        String uriString = (String) this.payload;
        String path = (String) source;
        Throwable throwable2 = (Throwable) throwable;
        // A null target throws NullPointerException here, before the file is touched.
        Objects.requireNonNull(manager);
        throwable2.getMessage();
        File deleteFile = new File(path);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        manager.onFailed(uriString);
    }

    /**
     * Casts the three stored values and the listener and passes them to a.ԭ.
     */
    @Override
    public void invoke(Object listener) {
        a.ԭ(
                (b.a) target,
                (v) payload,
                (h) source,
                (b) listener
        );
    }

    /**
     * Forwards the result with any throwable to NetworkAdapter.Ԫ; a null result is passed on as a
     * null Boolean.
     */
    @Override
    public void onComplete(Object result, Throwable throwable) {
        NetworkAdapter.Ԫ(
                (NetworkAdapter) target,
                (FetchOptions) payload,
                (b1) source,
                (Boolean) result,
                throwable
        );
    }

    /**
     * Forwards the event to u2.Ԩ together with the stored string and audit result.
     */
    @Override
    public void onEvent(Object result) {
        u2.Ԩ(
                (u2) target,
                (String) payload,
                (WaterfallAuditResult) source,
                (Boolean) result
        );
    }
}
