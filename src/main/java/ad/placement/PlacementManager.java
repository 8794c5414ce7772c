/*
 * Maps placement ids to pools built by the subclass's createPlacement. Each pool gets the shared
 * listener and is filled at once while autoLoad is true. The constructor stores count and
 * timeoutSeconds before adding the first placement, because createPlacement receives them.
 */
package ad.placement;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ad.api.Ad;

public abstract class PlacementManager<T extends Ad, P extends AdPool<T>> {

    public Context context;
    public int count;
    public int timeoutSeconds;

    /**
     * At most one pool per placement id.
     */
    public Map<String, P> placements = new HashMap<>();

    public boolean autoLoad = true;
    /**
     * Empty listener object shared by every pool this manager creates.
     */
    public AdListener listener = new AdListener() {
    };

    public PlacementManager(Context context, String placementId, int count, int timeoutSeconds) {
        this.context = context;
        this.count = count;
        this.timeoutSeconds = timeoutSeconds;

        this.autoLoad = true;
        this.addPlacement(placementId);
    }


    /**
     * Empty and already-registered ids are ignored, so repeated calls never replace a pool.
     */
    public void addPlacement(String placmentId) {
        if (TextUtils.isEmpty(placmentId)) {
            return;
        }
        if (placements.containsKey(placmentId)) {
            return;
        }

        P placement = createPlacement(context, placmentId, count, timeoutSeconds);
        // A subclass returning null causes a NullPointerException here, before anything is
        // registered.
        Objects.requireNonNull(placement);
        placement.listener = listener;
        placements.put(placmentId, placement);

        // The pool is registered before filling, so it is already in the map when fillPool runs.
        if (autoLoad) {
            placement.fillPool();
        }
    }

    public abstract P createPlacement(Context context, String placementId, int count, int timeoutSeconds);

}
