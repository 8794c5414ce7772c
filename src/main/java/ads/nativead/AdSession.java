/*
 * Groups an ad context with its creation time and a NativeAdData built from that same context;
 * eventSink starts unset.
 */
package ads.nativead;

import com.fenreria.sdk.a;

public class AdSession {
    public AdLoadListener eventSink;
    public a adContext;
    public NativeAdData tracker;
    public final long createdAt;

    public AdSession(a context) {
        this.adContext = context;
        this.createdAt = System.currentTimeMillis();
        this.tracker = new NativeAdData(context);
    }
}
