/*
 * Deferred work keyed by an integer case: when run, the two stored objects are cast for that case
 * and passed to a library call or an inline block. The inline blocks cover an attribution install
 * ping, a retry queue for failed event uploads, a checksum-gated upload of page text, a
 * purchase-details query, a job-finish report and a one-time hand-off of a store action. Several
 * blocks check CrashGuard first, so a disabled class is skipped and a throw is reported rather
 * than propagated. Case 10 goes through the private helper Ϳ, while the rest call out directly.
 */
package com.applovin.exoplayer2.b;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.internal.BannerView;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.h7;
import com.fyber.fairbid.internal.ContextReference;
import com.fyber.fairbid.j7;
import com.fyber.fairbid.m7;
import com.fyber.fairbid.q7;
import com.fyber.fairbid.u6;
import com.fyber.fairbid.y3;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.ads.AdRequest;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.a1;
import com.inmobi.media.d5;
import com.inmobi.media.d6;
import com.inmobi.media.f2;
import com.inmobi.media.h2;
import com.inmobi.media.t7;
import com.inmobi.media.z1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppContextHolder;

import collections.CollectionUtils;

import appevents.AdvertApi;

import attribution.AppContext;

import guard.CrashGuard;

import iap.PurchaseHistoryClient;

import reporting.EventPayloadBuilder;

import retry.RetryQueue;

import store.StoreWrapper.StoreAction;
import app.deferred.StoreActionRef;

import text.TextEncoding;

import tracking.JsResponse;

import checks.NullChecks;

import providers.EmptyStoreRef;
import providers.StoreHost;

/**
 * Runs one of several deferred calls, chosen by the index passed at construction.
 */
public final class u52a implements Runnable {

    /**
     * Selects the branch in run(); 0 to 17 are named cases, and any other value goes to the
     * default t7.a call.
     */
    public final int ԫ;
    /**
     * First operand, cast per case to the receiver or first input.
     */
    public final Object Ԭ;
    /**
     * Second operand, cast per case to the argument.
     */
    public final Object ԭ;

    /**
     * Keeps the operands as given; nothing here checks that the index matches the operand types.
     */
    public u52a(Object target, Object payload, int type) {
        this.ԫ = type;
        this.Ԭ = target;
        this.ԭ = payload;
    }

    @Override
    public final void run() {
        switch (this.ԫ) {
            case 0:
                g.a.֏((g.a) Ԭ, (Exception) ԭ);
                break;
            case 1: {
                Context applicationContext = (Context) Ԭ;
                String applicationId = (String) ԭ;
                AppContextHolder contextHolder = AppContextHolder.INSTANCE;
                NullChecks.checkNotNullParameter(applicationId, "$applicationId");
                AppContextHolder holder = AppContextHolder.INSTANCE;
                NullChecks.checkNotNullExpression(applicationContext, "applicationContext");
                // Nothing below runs if CrashGuard has disabled the context holder, though the
                // null checks above have already run.
                if (!CrashGuard.isDisabled(holder)) {
                    try {
                        AppContext appContext = AppContext.fromContext(applicationContext);
                        // Mode 0 is Context.MODE_PRIVATE. The key joins the app id and "ping", so
                        // each app id keeps its own last-ping timestamp, with 0 meaning never
                        // pinged.
                        SharedPreferences preferences = applicationContext.getSharedPreferences("com.facebook.sdk.attributionTracking", 0);
                        String key = NullChecks.concat(applicationId, "ping");
                        long preferenceValue = preferences.getLong(key, 0);
                        JSONObject installEventObject = null;
                        try {
                            EventPayloadBuilder installEvent = EventPayloadBuilder.INSTANCE;

                            installEventObject = EventPayloadBuilder.build(EventPayloadBuilder.EventType.MOBILE_INSTALL_EVENT, appContext, AdvertApi.getIdentifiers(applicationContext), AppContextHolder.getLimitEventUsage(applicationContext), applicationContext);
                        } catch (JSONException e) {
                            // A JSON failure is rethrown as FacebookException, which the Exception
                            // catch below takes, so the case ends without recording a ping.
                            throw new FacebookException("An error occurred while publishing install.", e);
                        }
                        // For an app id "123" this yields the path "123/activities".
                        final String appActivitiesUrl = String.format("%s/activities", Arrays.copyOf(new Object[]{applicationId}, 1));
                        NullChecks.checkNotNullExpression(appActivitiesUrl, "java.lang.String.format(format, *args)");
                        androidx.constraintlayout.core.state.u58f_2 dispatcher = (androidx.constraintlayout.core.state.u58f_2) AppContextHolder.requestFactory;
                        Objects.requireNonNull(dispatcher);
                        GraphRequest request = GraphRequest.֏.֏(null, appActivitiesUrl, installEventObject, null);
                        // Because && short-circuits, request.ԩ() is reached only when no ping is
                        // recorded. The timestamp is stored only if the ԩ field of its result is
                        // null, so a later run for the same app id stops at the first test.
                        if (preferenceValue == 0 && request.ԩ().ԩ == null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong(key, System.currentTimeMillis());
                            editor.apply();
                        }

                    } catch (Exception e) {
                        // Any Exception, including the FacebookException above, ends the case
                        // quietly; only throwables that are not Exceptions reach CrashGuard.
                        break;
                    } catch (Throwable e1) {
                        CrashGuard.handleThrowable(e1, holder);
                    }
                }
                break;
            }
            case 2: {
                Integer maxConcurrentRequests = (Integer) Ԭ;
                List processedEvents = (List) ԭ;
                NullChecks.checkNotNullParameter(processedEvents, "$processedEvents");
                // Codes in ignoredCodes leave the queue untouched, and so do codes found in
                // neither list.
                if (!CollectionUtils.contains(RetryQueue.ignoredCodes, maxConcurrentRequests)) {
                    RetryQueue loader = RetryQueue.INSTANCE;
                    if (CollectionUtils.contains(RetryQueue.retryCodes, maxConcurrentRequests)) {
                        // Caps consecutive retries. With retryCount at 4 the batch is re-queued
                        // and the count becomes 5; the next retryable failure then clears the
                        // whole queue and resets the count to 0 instead of re-queuing.
                        if (RetryQueue.retryCount >= 5) {
                            loader.getQueue().clear();
                            RetryQueue.retryCount = 0;
                        } else {
                            // Inserting at index 0 puts the failed events ahead of any queued
                            // later, so they come first on the next attempt.
                            loader.getQueue().addAll(0, processedEvents);
                            RetryQueue.retryCount += 1;
                        }
                    }
                }
                break;
            }
            case 3: {
                String metaTags = (String) Ԭ;
                JsResponse webViewClient = (JsResponse) ԭ;
                JsResponse.Companion companion = JsResponse.companion;
                if (!CrashGuard.isDisabled(JsResponse.class)) {
                    try {
                        NullChecks.checkNotNullParameter(metaTags, "$tree");
                        NullChecks.checkNotNullParameter(webViewClient, "this$0");
                        // The text is hashed as bytes in TextEncoding.CHARSET, so equal text
                        // always yields an equal digest.
                        byte[] bytes = metaTags.getBytes(TextEncoding.CHARSET);
                        NullChecks.checkNotNullExpression(bytes, "(this as java.lang.String).getBytes(charset)");
                        String md5Checksum = null;
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                            NullChecks.checkNotNullExpression(messageDigest, "hash");
                            messageDigest.update(bytes);
                            byte[] digest = messageDigest.digest();
                            StringBuilder toreturn = new StringBuilder();
                            NullChecks.checkNotNullExpression(digest, "digest");
                            // Each byte becomes two lowercase hex digits, high nibble first.
                            // Masking with 0xf drops the sign bits, so byte 0xA3 gives "a" then
                            // "3", and a 16-byte MD5 digest gives 32 characters.
                            for (byte byteVal : digest) {
                                toreturn.append(Integer.toHexString((byteVal >> 4) & 0xf));
                                toreturn.append(Integer.toHexString((byteVal >> 0) & 0xf));
                            }
                            md5Checksum = toreturn.toString();
                            NullChecks.checkNotNullExpression(md5Checksum, "builder.toString()");
                        } catch (NoSuchAlgorithmException ignored) {
                            // md5Checksum stays null
                        }
                        AccessToken currentAccessToken = AccessToken.ބ.Ԩ();
                        // The request is sent when the digest differs from previousDigest or when
                        // MD5 was unavailable, so identical text is not sent twice in a row.
                        if (md5Checksum == null || !NullChecks.areEqual(md5Checksum, webViewClient.previousDigest)) {
                            JsResponse.Companion requestCompanion = JsResponse.companion;
                            AppContextHolder holder = AppContextHolder.INSTANCE;
                            // The new checksum is passed along with the request, so sendRequest
                            // receives the value to compare against next time.
                            webViewClient.sendRequest(JsResponse.Companion.buildRequest(metaTags, currentAccessToken, AppContextHolder.getApplicationId(), "app_indexing"), md5Checksum);
                        }
                    } catch (Throwable e1) {
                        CrashGuard.handleThrowable(e1, JsResponse.class);
                    }
                }
                break;
            }
            case 4: {
                PurchaseHistoryClient billingClient = (PurchaseHistoryClient) Ԭ;
                Runnable queryRunnable = (Runnable) ԭ;
                PurchaseHistoryClient.Companion companion = PurchaseHistoryClient.companion;
                if (!CrashGuard.isDisabled(PurchaseHistoryClient.class)) {
                    try {
                        NullChecks.checkNotNullParameter(billingClient, "this$0");
                        NullChecks.checkNotNullParameter(queryRunnable, "$queryPurchaseHistoryRunnable");
                        // Copies skuIds into a new list, so later changes to the stored set do not
                        // affect this call, and passes queryRunnable through to queryDetails for
                        // the "inapp" type.
                        billingClient.queryDetails("inapp",
                                new ArrayList<>(billingClient.skuIds),
                                queryRunnable);

                    } catch (Throwable e1) {
                        CrashGuard.handleThrowable(e1, PurchaseHistoryClient.class);
                    }
                }
                break;
            }
            case 5:
                BannerView.Ԭ((BannerView) Ԭ, (BannerError) ԭ);
                break;
            case 6:
                AdDisplay.a((ContextReference) Ԭ, (ContextReference.a) ԭ);
                break;
            case 7:
                h7.a((q7) Ԭ, (SettableFuture) ԭ);
                break;
            case 8:
                m7.a((m7) Ԭ, (j7) ԭ);
                break;
            case 9:
                u6.a((TTRewardVideoAd) Ԭ, (Activity) ԭ);
                break;
            case 10:
                Ϳ();
                break;
            case 11:
                JobInfoSchedulerService schedulerService = (JobInfoSchedulerService) Ԭ;
                JobParameters jobParameters = (JobParameters) ԭ;
                // The static value read here is not used. The job is then reported finished with
                // false, which for a JobService means it is not rescheduled.
                int i = JobInfoSchedulerService.ԫ;
                schedulerService.jobFinished(jobParameters, false);
                break;
            case 12: {
                StoreHost buffer = (StoreHost) Ԭ;
                StoreActionRef action = (StoreActionRef) ԭ;
                // A delegate other than EmptyStoreRef.INSTANCE means an action was already handed
                // over, and a second hand-off is rejected with IllegalStateException.
                if (buffer.delegate != EmptyStoreRef.INSTANCE) {
                    throw new IllegalStateException("provide() can be called only once.");
                } else {
                    StoreAction initialItem;
                    // Handler and delegate are swapped under the buffer's lock, so other threads
                    // see either the old pair or the new one. The taken handler is invoked only
                    // after the lock is released.
                    synchronized (buffer) {
                        initialItem = buffer.handler;
                        buffer.handler = null;
                        buffer.delegate = action;
                    }
                    initialItem.handle(action);
                    break;
                }
            }
            case 13:
                com.inmobi.ads.controllers.b.a((com.inmobi.ads.controllers.b) Ԭ, (RelativeLayout) ԭ);
                break;
            case 14:
                com.inmobi.ads.controllers.d.ބ((com.inmobi.ads.controllers.d) Ԭ, (AdMetaInfo) ԭ);
                break;
            case 15:
                a1.b((com.inmobi.media.g) Ԭ, (String) ԭ);
                break;
            case 16:
                d6.c((d6) Ԭ, (String) ԭ);
                break;
            case 17:
                h2.a((f2) Ԭ, (d5) ԭ);
                break;
            // Reached by every index not listed above.
            default:
                t7.a((z1) Ԭ, (t7) ԭ);
                break;
        }
    }

    /**
     * Body of case 10: casts the operands to y3 and AdRequest.Builder and passes them to y3.a.
     */
    private final void Ϳ() {
        y3.a((y3) Ԭ, (AdRequest.Builder) ԭ);
    }
}
