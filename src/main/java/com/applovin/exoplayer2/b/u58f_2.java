/*
 * Indexed deferred call that carries a receiver plus two arguments. When run, it casts all three
 * for the chosen case and makes one static call with them in that order.
 */
package com.applovin.exoplayer2.b;

import com.inmobi.media.d6;
import com.inmobi.media.yc;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;

import org.json.JSONObject;

/**
 * Runs one of several deferred two-argument calls, chosen by the index passed at construction.
 */
public final class u58f_2 implements Runnable {

    public final int ԫ;
    /**
     * Receiver for every case, always passed first to the static call.
     */
    public final Object Ԯ;
    public final Object Ԭ;
    public final Object ԭ;

    /**
     * The index comes last in the parameters; 0 to 2 pick the named cases, and any other value
     * goes to the default yc.b call.
     */
    public u58f_2(Object target, Object firstArg, Object secondArg, int type) {
        this.ԫ = type;
        this.Ԯ = target;
        this.Ԭ = firstArg;
        this.ԭ = secondArg;
    }

    @Override
    public final void run() {
        switch (this.ԫ) {
            case 0:
                g.a.Ԭ((g.a) Ԯ, (com.applovin.exoplayer2.v) Ԭ, (com.applovin.exoplayer2.c.h) ԭ);
                break;
            case 1:
                com.applovin.exoplayer2.m.n.a.ԩ((com.applovin.exoplayer2.m.n.a) Ԯ, (com.applovin.exoplayer2.v) Ԭ, (com.applovin.exoplayer2.c.h) ԭ);
                break;
            case 2:
                d6.a((d6) Ԯ, (String) Ԭ, (String) ԭ);
                break;
            default:
                yc.b((InMobiUnifiedIdInterface) Ԯ, (JSONObject) Ԭ, (Error) ԭ);
                break;
        }
    }
}
