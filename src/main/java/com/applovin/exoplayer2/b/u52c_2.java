/*
 * Deferred work keyed by an integer case, with two stored objects cast for that case when run.
 * Most cases forward to one static library call. Case 1 first delivers the per-request callbacks
 * and then notifies batch listeners. Case 2 stores app events behind a CrashGuard check, so a
 * throw is reported instead of escaping run().
 */
package com.applovin.exoplayer2.b;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.GraphRequest;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.e8;
import com.fyber.fairbid.h3;
import com.fyber.fairbid.mediation.adapter.AdapterPool;
import com.fyber.fairbid.r6;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.controllers.a$k;
import com.inmobi.media.a9;
import com.inmobi.media.cb;
import com.inmobi.media.j9;
import com.inmobi.media.kc;
import com.inmobi.media.z6;
import com.inmobi.media.z8;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import core.CacheItem;
import core.AdPresenter;

import appevents.AccessTokenAppId;
import appevents.PlaybackState;
import appevents.CalendarHelper;
import appevents.CancellableRequest;

import checks.NullChecks;

import guard.CrashGuard;

/**
 * Runs one of several deferred calls, chosen by the index passed at construction.
 */
public final class u52c_2 implements Runnable {

    /**
     * Selects the branch in run(); 0 to 11 are named cases, and any other value goes to z6.a.
     */
    public final int ԫ;
    /**
     * First operand, cast per case.
     */
    public final Object Ԭ;
    /**
     * Second operand, cast per case.
     */
    public final Object ԭ;

    /**
     * Stores the operands unchanged for run() to cast later.
     */
    public u52c_2(Object target, Object payload, int type) {
        this.ԫ = type;
        this.Ԭ = target;
        this.ԭ = payload;
    }

    @Override
    public final void run() {
        switch (this.ԫ) {
            case 0:
                g.a.ԭ((g.a) Ԭ, (String) ԭ);
                break;
            case 1: {
                ArrayList callbacks = (ArrayList) Ԭ;
                CacheItem requests = (CacheItem) ԭ;
                NullChecks.checkNotNullParameter(callbacks, "$callbacks");
                NullChecks.checkNotNullParameter(requests, "$requests");
                Pair callback = null;
                // Each element must be a Pair whose first is a GraphRequest.u528_2 and whose
                // second is an AdPresenter; a null second fails the check before Ϳ is called. An
                // empty list skips straight to the batch listeners.
                for (Object o : callbacks) {
                    callback = (Pair) o;
                    GraphRequest.u528_2 first = (GraphRequest.u528_2) callback.first;
                    AdPresenter second = (AdPresenter) callback.second;
                    NullChecks.checkNotNullExpression(second, "pair.second");
                    first.Ϳ(second);
                }

                // Batch listeners run only after every pair above has been handled, so each
                // listener sees all per-request callbacks already delivered.
                for (CacheItem.Callback listener : requests.callbacks) {
                    listener.onBatchCompleted(requests);
                }
                break;
            }
            case 2: {
                AccessTokenAppId accessTokenAppId = (AccessTokenAppId) Ԭ;
                CancellableRequest appEvents = (CancellableRequest) ԭ;
                PlaybackState service = PlaybackState.INSTANCE;
                // When CrashGuard has disabled PlaybackState the events are not stored at all; a
                // throw from store is handed to CrashGuard instead of leaving run().
                if (!CrashGuard.isDisabled(PlaybackState.class)) {
                    try {
                        NullChecks.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                        NullChecks.checkNotNullParameter(appEvents, "$appEvents");
                        CalendarHelper.store(accessTokenAppId, appEvents);

                    } catch (Throwable e1) {
                        CrashGuard.handleThrowable(e1, PlaybackState.class);
                    }
                }
                break;
            }
            case 3:
                h3.c.Ԩ((h3.c) Ԭ, (SettableFuture) ԭ);
                break;
            case 4:
                AdapterPool.Ԩ((AdapterPool) Ԭ, (e8) ԭ);
                break;
            case 5:
                r6.a((TTFullScreenVideoAd) Ԭ, (Activity) ԭ);
                break;
            case 6:
                com.inmobi.ads.controllers.a.a((com.inmobi.ads.controllers.a) Ԭ, (JSONObject) ԭ);
                break;
            case 7:
                com.inmobi.ads.controllers.a.a((com.inmobi.ads.controllers.a) Ԭ, (kc) ԭ);
                break;
            case 8:
                a$k.b((com.inmobi.ads.controllers.a) Ԭ, (WeakReference) ԭ);
                break;
            case 9:
                com.inmobi.ads.controllers.e.Ϳ((com.inmobi.ads.controllers.e) Ԭ, (InMobiAdRequestStatus) ԭ);
                break;
            case 10:
                cb.a((cb) Ԭ, (String) ԭ);
                break;
            case 11:
                j9.a((z8) Ԭ, (a9) ԭ);
                break;
            // Catches every index not listed above.
            default:
                z6.a((z6) Ԭ, (Context) ԭ);
                break;
        }
    }
}
