/*
 * Measures how long, and how much of, this frame is on screen and reports it as an impression.
 * Draw and global-layout callbacks, window focus and visibility changes, and checkImpression all
 * test isViewable. While the test holds, startImpression stamps the start once,
 * updateVisibleFraction keeps the largest visible share seen and reportImpression sends a running
 * total. Once it fails, a last report is sent and endImpression closes the session. startTime
 * doubles as the session flag, with 0 meaning none open, and both the empty subclass hooks and an
 * ImpressionListener receive the same events.
 */
package ads.nativead;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ImpressionView extends FrameLayout {
    public static final String TAG = ImpressionView.class.getSimpleName();
    public ImpressionListener impressionListener;
    /**
     * Wall-clock start of the open session in milliseconds; every method treats 0 or less as no
     * session open.
     */
    public long startTime = 0;
    /**
     * Largest share of the view's height seen on screen during the session, kept between 0 and 1.
     */
    public float visibleFraction;

    public ImpressionView(Context context) {
        super(context);
    }

    public ImpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Topmost view of the hierarchy, or null once the chain reaches a parent that is not a view. */
    public static View rootView(View currentView) {
        ViewParent parent = currentView.getParent();
        if (parent == null) {
            return currentView;
        }
        if (parent instanceof View) {
            return rootView((View) parent);
        }
        return null;
    }

    /**
     * True when every View ancestor is VISIBLE (0); the walk ends with true at a null parent or at
     * a parent that is not a View.
     */
    public static boolean isAncestorsVisible(View currentView) {
        ViewParent parent = currentView.getParent();
        if (parent == null) {
            return true;
        }
        if (!(parent instanceof View)) {
            return true;
        }
        View parentView = (View) parent;
        return parentView.getVisibility() == 0 && isAncestorsVisible(parentView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The draw listener is added on each attach, while the layout listener is added only when
        // attached is false.
        getViewTreeObserver().addOnDrawListener(this.drawListener);
        if (!this.attached) {
            this.attached = true;
            getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The session is reset here without an end event, so a later attach starts a fresh one.
        this.startTime = 0L;
        this.visibleFraction = 0.0f;
        // Any failure while removing the listeners is ignored, and attached then stays true.
        try {
            getViewTreeObserver().removeOnDrawListener(this.drawListener);
            getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.attached = false;
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus while viewable opens or continues the session and sends a running report;
        // otherwise a last report is sent and the session closes.
        boolean visible = hasWindowFocus && isViewable();
        if (visible) {
            startImpression();
            updateVisibleFraction();
            reportImpression(false);
            return;
        }
        reportImpression(true);
        endImpression();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible only opens the session and samples the fraction, with no running
        // report; the next draw or layout callback sends one.
        boolean visible = visibility == 0 && isViewable();
        if (visible) {
            startImpression();
            updateVisibleFraction();
            return;
        }
        reportImpression(true);
        endImpression();
    }

    public void setOnViewImpListener(ImpressionListener listener) {
        this.impressionListener = listener;
    }

    /**
     * Reports only while a session is open and has lasted 50 to 1,000,000 ms; started at 10,000
     * and called at 10,030 gives 30 ms, so nothing is sent. The session stays open, so repeated
     * calls report growing durations.
     */
    public final void reportImpression(boolean isPausing) {
        if (this.startTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - this.startTime;
        if (duration >= 50 && duration <= 1000000) {
            onPartialImpression(this.visibleFraction, duration);
            ImpressionListener impressionListener = this.impressionListener;
            if (impressionListener != null) {
                impressionListener.onPause(this.visibleFraction, duration);
            }
        }
    }

    public final void updateVisibleFraction() {
        if (this.startTime <= 0) {
            return;
        }
        // Example: a 600 px tall view with 300 px on screen gives 0.5; a later 450 px sample
        // raises it to 0.75, and a later 150 px leaves it at 0.75. A zero height keeps frac at 0
        // rather than dividing by it.
        Rect drawRect = new Rect();
        getLocalVisibleRect(drawRect);
        float frac = 0.0f;
        if (getHeight() != 0) {
            frac = (float) drawRect.height() / getHeight();
        }
        drawRect.toString();
        this.visibleFraction = Math.min(Math.max(frac, this.visibleFraction), 1.0f);
    }

    public final void endImpression() {
        if (this.startTime <= 0) {
            return;
        }
        // Same 50 to 1,000,000 ms window as reportImpression; outside it the end event is dropped,
        // but the session is still cleared.
        long duration = System.currentTimeMillis() - this.startTime;
        if (duration >= 50 && duration <= 1000000) {
            onImpressionEnd(this.visibleFraction, duration);
            ImpressionListener impressionListener = this.impressionListener;
            if (impressionListener != null) {
                impressionListener.onEnd(this.visibleFraction, duration);
            }
        }
        this.startTime = 0L;
        this.visibleFraction = 0.0f;
    }

    public final void startImpression() {
        // Only the first call of a session stamps the time and fires onStart; later calls keep the
        // original start.
        if (this.startTime > 0) {
            return;
        }
        this.startTime = System.currentTimeMillis();
        this.visibleFraction = 0.0f;
        onImpressionStart();
        ImpressionListener impressionListener = this.impressionListener;
        if (impressionListener != null) {
            impressionListener.onStart();
        }
    }

    /**
     * Every check must pass: the window is VISIBLE and focused, the hierarchy reaches a non-View
     * root, getLocalVisibleRect finds part of the view on screen, and the view and all its View
     * ancestors are VISIBLE.
     */
    public final boolean isViewable() {
        if (getWindowVisibility() != 0) {
            return false;
        }
        boolean hasFocus = hasWindowFocus();
        if (!hasFocus) {
            return false;
        }
        // the hierarchy must end at the window root rather than at a detached view
        if (rootView(this) != null) {
            return false;
        }
        Rect rect = new Rect();
        if (!getLocalVisibleRect(rect)) {
            return false;
        }
        if (getVisibility() != 0) {
            return false;
        }
        if (!isAncestorsVisible(this)) {
            return false;
        }
        return true;
    }

    /**
     * Runs the same evaluation as the draw and layout listeners, for callers that want a check
     * outside those callbacks.
     */
    public void checkImpression() {
        boolean visible = isViewable();
        if (visible) {
            startImpression();
            updateVisibleFraction();
            reportImpression(false);
            return;
        }
        reportImpression(true);
        endImpression();
    }

    /**
     * Empty subclass hooks, each called just before the matching listener method.
     */
    public void onImpressionStart() {
    }

    public void onPartialImpression(float visibleFraction, long duration) {
    }

    public void onImpressionEnd(float visibleFraction, long duration) {
    }

    /**
     * Runs before each frame is drawn, so while the view stays viewable onPause fires on every
     * frame with the growing duration.
     */
    public final ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            if (ImpressionView.this.isViewable()) {
                ImpressionView.this.startImpression();
                ImpressionView.this.updateVisibleFraction();
                ImpressionView.this.reportImpression(false);
                return;
            }
            ImpressionView.this.reportImpression(true);
            ImpressionView.this.endImpression();
        }
    };
    /**
     * Same evaluation as the draw listener, triggered by layout passes of the view tree.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (ImpressionView.this.isViewable()) {
                ImpressionView.this.startImpression();
                ImpressionView.this.updateVisibleFraction();
                ImpressionView.this.reportImpression(false);
                return;
            }
            ImpressionView.this.reportImpression(true);
            ImpressionView.this.endImpression();
        }
    };
    /**
     * True while the layout listener is registered; set on attach and cleared when removal
     * succeeds.
     */
    public boolean attached = false;

    /**
     * onStart comes once per session, onPause with running totals while viewable, and onEnd once
     * at close when the duration is 50 to 1,000,000 ms.
     */
    public interface ImpressionListener {
        void onEnd(float visibleFraction, long duration);

        void onPause(float visibleFraction, long duration);

        void onStart();
    }
}
