// Stand-in shared by the Mintegral (MBridge) SDK's MBRewardVideoHandler and MBInterstitialVideoHandler:
// the ids of a video ad and its listener; a load reports "no fill" unless the network was given an ad
// for the unit (or gives no answer while the network is slow); a ready ad's show opens nothing and
// reports it shown, watched to its end and closed.
package com.mbridge.msdk.out;

import java.util.HashSet;
import java.util.Set;

public abstract class VideoHandler<L> {
    protected final MBridgeIds ids;
    protected L listener;
    private boolean ready;

    /** Unit ids the network has an ad for: a run gives them as the network's fill would. */
    public static final Set<String> FILLED_UNITS = new HashSet<>();

    /** Unit ids whose network does not answer a load while the run lasts. */
    public static final Set<String> PENDING_UNITS = new HashSet<>();

    protected VideoHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /** Tells the listener that the network had no ad. */
    protected abstract void noFill(L listener);

    /** Tells the listener that the ad's video is loaded. */
    protected abstract void loaded(L listener);

    /** Tells the listener that the ad was shown, watched to its end and closed. */
    protected abstract void played(L listener);

    public void load() {
        if (PENDING_UNITS.contains(ids.getUnitId())) {
            return;
        }
        ready = FILLED_UNITS.contains(ids.getUnitId());
        if (listener != null) {
            if (ready) {
                loaded(listener);
            } else {
                noFill(listener);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready && listener != null) {
            ready = false;
            played(listener);
        }
    }
}
