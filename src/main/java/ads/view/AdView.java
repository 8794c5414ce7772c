/*
 * A view that hosts one banner or MREC ad through an AdAdapter and reloads it every 30 seconds
 * while it is on screen. Impression callbacks from the base class drive the cycle.
 * onImpressionStart marks the view visible and schedules the refresh task, while
 * onPartialImpression marks it hidden and cancels the task. The task reloads only when the adapter
 * reports ready, and it reschedules itself on the main-thread handler while auto refresh stays on.
 */
package ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.support.TrackerListener;
import ads.nativead.ImpressionView;

public class AdView extends ImpressionView {

    public boolean visible;
    public boolean autoRefresh = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AdAdapter adapter;
    /**
     * Calling removeCallbacks before each post keeps at most one refresh pending in the handler
     * queue.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (visible) {
                if (adapter.isReady()) {
                    adapter.load();
                }
                if (autoRefresh) {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 30000L);
                }
            }
        }
    };

    public AdView(Context context, String placementId, AdType format) {
        super(context);
        AdAdapter adapter;
        if (AdType.BANNER == format) {
            adapter = new BannerAdapter(this, placementId);
        } else if (AdType.MREC == format) {
            adapter = new MrecAdapter(this, placementId);
        } else {
            // NATIVE and any other type are rejected.
            throw new IllegalArgumentException("Unsuppored type");
        }
        this.adapter = adapter;
    }

    public void setAdListener(TrackerListener listener) {
        adapter.setListener(listener);
    }

    public void setAutoRefresh(boolean enable) {
        if (enable) {
            // A refresh is scheduled only when switching from off to on while visible. Turning it
            // on when it is already on leaves the pending refresh untouched.
            if (!autoRefresh && visible) {
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 30000L);
            }
        } else {
            handler.removeCallbacks(refreshTask);
        }
        autoRefresh = enable;
    }

    @Override
    public void onPartialImpression(float visiblePercentage, long visibleTimeMills) {
        visible = false;
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onImpressionStart() {
        visible = true;
        if (autoRefresh) {
            handler.removeCallbacks(refreshTask);
            // refresh 30s after the last load, but not sooner than 2s
            long lastLoadTime = adapter.getLastLoadTime();
            int current = (int) ((System.currentTimeMillis() - lastLoadTime) / 1000);
            int delay;
            // Example: a load 10 s ago gives current 10 and a 20 s delay. A load 29 s ago gives
            // the 2 s floor. With no load yet (time 0) the delay is 30 s.
            if (lastLoadTime > 0 && current > 0) {
                delay = Math.max(2, 30 - current);
            } else {
                delay = 30;
            }
            handler.postDelayed(refreshTask, delay * 1000);
        }
    }
}
