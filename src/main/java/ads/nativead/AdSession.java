package ads.nativead;

import com.fenreria.sdk.AdSlot2;

/**
 * createdAt is wall-clock milliseconds at construction; tracker is built from the same slot.
 */
public class AdSession {
    public AdLoadListener eventSink;
    public AdSlot2 adContext;
    public NativeAdData tracker;
    public final long createdAt;

    public AdSession(AdSlot2 context) {
        this.adContext = context;
        this.createdAt = System.currentTimeMillis();
        this.tracker = new NativeAdData(context);
    }
}
