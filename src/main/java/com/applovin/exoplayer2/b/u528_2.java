/*
 * Holds a case index plus two untyped objects. When run, it casts the objects to the types that
 * case expects and passes them to one fixed static call or inline block. The first object is
 * usually the receiver and the second the argument. No check ties the index to the object types,
 * so a mismatch surfaces as a ClassCastException only when run() executes. Two inline cases guard
 * their work with CrashGuard so a throw is reported instead of propagating, and one appends to a
 * shared buffer under its lock.
 */
package com.applovin.exoplayer2.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.h7;
import com.fyber.fairbid.n7;
import com.fyber.fairbid.z9;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.controllers.a$k;
import com.inmobi.media.c9;
import com.inmobi.media.cb;
import com.inmobi.media.d6;
import com.inmobi.media.f9;
import com.inmobi.media.h6;
import com.inmobi.media.tc;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.lang.ref.WeakReference;

import core.AppContextHolder;

import appevents.ActivationTracker;
import appevents.MainThreadTask;

import banner.BannerAction;

import checks.NullChecks;

import guard.CrashGuard;

import providers.StoreBuffer;

import app.deferred.StoreActionRef;

import tracking.EventDispatch;

/**
 * Runs one of several deferred calls, chosen by the index passed at construction.
 */
public final class u528_2 implements Runnable {

    /**
     * Selects the branch in run(); 0 to 19 map to named cases, and every other value, including
     * negatives, falls to the default branch.
     */
    public final int ԫ;
    /**
     * First operand, cast in run() to the receiver or key that the selected case needs.
     */
    public final Object Ԭ;
    /**
     * Second operand, cast in run() to the argument that the selected case needs.
     */
    public final Object ԭ;

    /**
     * Stores the operands unchanged; the index comes last in the parameter list but is the first
     * thing run() reads.
     */
    public u528_2(Object target, Object payload, int type) {
        this.ԫ = type;
        this.Ԭ = target;
        this.ԭ = payload;
    }

    @Override
    public final void run() {
        switch (this.ԫ) {
            case 0:
                g.a.Ԫ((g.a) Ԭ, (Exception) ԭ);
                break;
            case 1:
                g.a.Ԩ((g.a) Ԭ, (com.applovin.exoplayer2.c.e) ԭ);
                break;
            case 2:
                com.applovin.exoplayer2.d.g.a.ԩ((com.applovin.exoplayer2.d.g.a) Ԭ, (com.applovin.exoplayer2.d.g) ԭ);
                break;
            case 3:
                com.applovin.exoplayer2.m.n.a.ԫ((com.applovin.exoplayer2.m.n.a) Ԭ, (com.applovin.exoplayer2.c.e) ԭ);
                break;
            case 4: {
                final String key = (String) this.Ԭ;
                final String value = (String) this.ԭ;
                MainThreadTask task = MainThreadTask.INSTANCE;
                // When CrashGuard has disabled MainThreadTask the whole write is skipped, so the
                // value is not stored in that state.
                if (!CrashGuard.isDisabled(MainThreadTask.class)) {
                    try {
                        NullChecks.checkNotNullParameter(key, "$key");
                        NullChecks.checkNotNullParameter(value, "$value");
                        // Initializes lazily on first use so that the sharedPreferences field is
                        // set before it is read below.
                        if (!MainThreadTask.initialized.get()) {
                            MainThreadTask.INSTANCE.initialize();
                        }
                        SharedPreferences sharedPreferences = MainThreadTask.sharedPreferences;
                        if (sharedPreferences != null) {
                            // apply() queues the write asynchronously, so the value is visible in
                            // memory at once but may reach disk later.
                            sharedPreferences.edit().putString(key, value).apply();
                        } else {
                            // An unset preferences field ends here as a throw, which the catch
                            // below passes to CrashGuard.
                            NullChecks.throwUninitialized("sharedPreferences");
                            throw null;
                        }
                    } catch (Throwable e1) {
                        CrashGuard.handleThrowable(e1, MainThreadTask.class);
                    }
                }
                break;
            }
            case 5: {
                String eventName = (String) Ԭ;
                Bundle parameters = (Bundle) ԭ;
                if (!CrashGuard.isDisabled(EventDispatch.class)) {
                    try {
                        NullChecks.checkNotNullParameter(eventName, "$eventName");
                        NullChecks.checkNotNullParameter(parameters, "$parameters");
                        AppContextHolder holder = AppContextHolder.INSTANCE;
                        Context context = AppContextHolder.getApplicationContext();
                        // A fresh ActivationTracker is built for every event against the
                        // application context, with the two null arguments passed as given.
                        ActivationTracker logger = new ActivationTracker(context, null, null);
                        logger.logEvent(eventName, parameters);
                    } catch (Throwable e1) {
                        CrashGuard.handleThrowable(e1, EventDispatch.class);
                    }
                }
                break;
            }
            case 6:
                h7.a((n7) Ԭ, (SettableFuture) ԭ);
                break;
            case 7:
                z9.Ϳ((z9) Ԭ, (SettableFuture) ԭ);
                break;
            case 8: {
                StoreBuffer buffer = (StoreBuffer) Ԭ;
                StoreActionRef action = (StoreActionRef) ԭ;
                // Locking on the buffer makes the null check and the add one step, so an action
                // cannot be put in pending just as values becomes available and then be missed.
                synchronized (buffer) {
                    if (buffer.values == null) {
                        // While values is null the action is kept unresolved; once values exists
                        // the action is resolved at once through get() and its result is stored.
                        buffer.pending.add(action);
                    } else {
                        buffer.values.add(action.get());
                    }
                }
                break;
            }
            case 9:
                InMobiBanner.a((InMobiBanner) Ԭ, (BannerAction) ԭ);
                break;
            case 10:
                com.inmobi.ads.controllers.a.b((com.inmobi.ads.controllers.a) Ԭ, (cb) ԭ);
                break;
            case 11:
                a$k.a((com.inmobi.ads.controllers.a) Ԭ, (WeakReference) ԭ);
                break;
            case 12:
                com.inmobi.ads.controllers.c.ނ((com.inmobi.ads.controllers.c) Ԭ, (AdMetaInfo) ԭ);
                break;
            case 13:
                com.inmobi.ads.controllers.d.ނ((com.inmobi.ads.controllers.d) Ԭ, (AdMetaInfo) ԭ);
                break;
            case 14:
                com.inmobi.ads.controllers.e.Ԭ((com.inmobi.ads.controllers.e) Ԭ, (byte[]) ԭ);
                break;
            case 15:
                com.inmobi.ads.controllers.e.Ԩ((com.inmobi.ads.controllers.e) Ԭ, (String) ԭ);
                break;
            case 16:
                c9.ޅ((c9) Ԭ, (AdMetaInfo) ԭ);
                break;
            case 17:
                d6.a((d6) Ԭ, (String) ԭ);
                break;
            case 18:
                h6.a((h6) Ԭ, (f9) ԭ);
                break;
            case 19:
                tc.a((tc) Ԭ, ԭ);
                break;
            // Catches every index not listed above, so an out-of-range index reaches InMobiSdk.c
            // with casts that may fail.
            default:
                InMobiSdk.c((SdkInitializationListener) Ԭ, (String) ԭ);
                break;
        }
    }
}
