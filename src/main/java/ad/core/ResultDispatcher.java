/*
 * Another multi-purpose callback, carrying a target, one extra argument and a kind. apply ignores
 * kind and builds a signed parameter request: it stores the incoming signature in the target map
 * under "signature" and returns a single that posts the map to the URL held in argument. invoke
 * and onComplete switch on kind and pass target, argument and the result to a static method of
 * another class.
 */
package ad.core;

import android.util.Pair;

import com.applovin.exoplayer2.a.a;
import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.l.p;
import com.fyber.fairbid.ads.banner.internal.BannerView;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.NetworkResult;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.placements.PlacementsHandler;
import com.fyber.fairbid.sdk.placements.WaterfallAuditResult;
import com.fyber.fairbid.z9;

import java.util.Map;

public final class ResultDispatcher implements io.reactivex.functions.Function, p.a, SettableFuture.Listener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ResultDispatcher(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // functions.Function
    public final Object apply(Object obj) {
        Map map = (Map) this.target;
        String url = (String) this.argument;
        // The map is changed in place, so the caller's map keeps the signature afterwards.
        // appSecret, added only to the copy signed in SignedRequestTask.subscribe, is not put into
        // this map.
        map.put("signature", (String) obj);
        ParamsFetcher task = new ParamsFetcher(url, map);
        // The single is returned unsubscribed, so the request runs only when the returned single
        // is subscribed.
        return new singles.CreateSingle<>(task);
    }

    @Override // com.applovin.exoplayer2.l.p.a
    public final void invoke(Object obj) {
        // Kind 1 casts argument to Exception and any other kind casts it to am; both forward to
        // static methods of a.
        switch (this.kind) {
            case 1:
                a.އ((b.a) this.target, (Exception) this.argument, (com.applovin.exoplayer2.a.b) obj);
                return;
            default:
                a.Ԭ((b.a) this.target, (am) this.argument, (com.applovin.exoplayer2.a.b) obj);
                return;
        }
    }

    @Override // com.fyber.fairbid.common.concurrency.SettableFuture.Listener
    public final void onComplete(Object obj, Throwable th) {
        // Kinds 3, 4, 5 and the default each cast target and argument to different types. A kind
        // paired with the wrong objects fails with ClassCastException when the future completes.
        switch (this.kind) {
            case 3:
                BannerView.Ԯ((BannerView) this.target, (MediationRequest) this.argument, (DisplayResult) obj, th);
                return;
            case 4:
                MediationManager.a((MediationManager) this.target, (Pair) this.argument, (WaterfallAuditResult) obj, th);
                return;
            case 5:
                PlacementsHandler.a((PlacementsHandler) this.target, (WaterfallAuditResult) this.argument, (WaterfallAuditResult) obj, th);
                return;
            default:
                z9.Ԩ((z9) this.target, (WaterfallAuditResult) this.argument, (NetworkResult) obj, th);
                return;
        }
    }
}
