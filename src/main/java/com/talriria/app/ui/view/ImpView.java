/*
 * Tracks impressions: how long this frame is on screen and how much of its height shows. Four
 * triggers (scroll changes, global layout, window focus changes and window visibility changes)
 * check isImpVisible. When the view is visible, they start an impression if none is running, raise
 * the largest visible-height ratio and, except on window visibility changes, report progress
 * through pauseImp. When it is not visible, they report progress and then finish the impression.
 * impStartTime and visibleRatio are the shared state, and each report goes first to an overridable
 * onImp hook and then to the optional ViewImpListener.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImpView extends FrameLayout {

    /**
     * The value of impStartTime that means no impression is running.
     */
    public static final int UNSET = 0;
    public ViewImpListener impListener;
    /**
     * 开始曝光的时刻，如果不曝光，会一直为0
     */
    public long impStartTime = 0;
    /**
     * Largest visible share of the view's height seen during the current impression, from 0 to 1.
     */
    public float visibleRatio;
    /**
     * Guards the global layout listener against being registered twice; the scroll listener is
     * added on every attach.
     */
    public boolean listenersRegistered = false;


    public ImpView(@NonNull Context context) {
        super(context);
    }

    public ImpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each scroll checks visibility again. A visible view reports a pause with the time elapsed so
     * far, without ending the impression.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (isImpVisible()) {
                startImp();
                updateVisibleRatio();
                pauseImp();
            } else {
                pauseImp();
                endImp();
            }
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            boolean isVisible = isImpVisible();
            if (isVisible) {
                startImp();
                updateVisibleRatio();
                pauseImp();
            } else {
                pauseImp();
                endImp();
            }
        }
    };

    /**
     * Hooks for subclasses, each called before the matching listener method; they are empty by
     * default.
     */
    public void onImpStart() {}

    public void onImpFinished(float imgVisibleRatio, long impTimeSpan) {}

    public void onImpPaused(float imgVisibleRatio, long impTimeSpan) {}

    public void onImpReset() {}

    /**
     * Walks up the parent chain.
     *
     * @param child the child view
     * @return the top ancestor of <code>child</code>, or null if the chain ends in a parent that is not a View
     */
    public static View findTopAncestor(View child) {
        // A view with no parent is returned as itself, so a detached subtree gives its own root.
        ViewParent pt = child.getParent();
        if (pt == null) {
            return child;
        } else if (pt instanceof View) {
            return findTopAncestor((View) pt);
        } else {
            return null;
        }
    }

    /**
     * Detects the visibility of all ancestor except itself.
     * <p>
     * &emsp; <i>Only checks getVisibility().</i>
     * </p>
     */
    public static boolean isAncestorChainVisible(View v) {
        ViewParent pt = v.getParent();
        if (pt == null) {
            return true;
        } else if (pt instanceof View) {
            View p = (View) pt;
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            } else {
                return isAncestorChainVisible(p);
            }
        } else {
            // it is a root view.
            return true;
        }
    }

    /**
     * Visibility detector.
     * <li>The window is visible and focused.</li>
     * <li>The view hangs under a window root and is locally visible.</li>
     * <li>The view and all its ancestors are VISIBLE.</li>
     *
     * @return is visible
     */
    public final boolean isImpVisible() {
        if (getWindowVisibility() != VISIBLE) {
            return false;
        }
        if (!hasWindowFocus()) {
            return false;
        }
        // Only an attached view passes this check: a detached chain ends at a parentless view,
        // which comes back non-null.
        View topAncestor = ImpView.this;
        topAncestor = findTopAncestor(topAncestor);
        // an attached chain ends in a parent that is not a View, which yields null
        if (topAncestor != null) {
            return false;
        }
        Rect rect = new Rect();
        // False when no part of the view lies inside its visible area, for example when it is
        // scrolled fully out of a list.
        if (!getLocalVisibleRect(rect)) {
            return false;
        }
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (!isAncestorChainVisible(ImpView.this)) {
            return false;
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        if (!listenersRegistered) {
            listenersRegistered = true;
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops a running impression and its ratio without calling endImp, so no
        // finished report is made for it.
        impStartTime = 0;
        visibleRatio = 0;
        // Any error from the observer is ignored. The flag is cleared only when both removals
        // succeed.
        try {
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            listenersRegistered = false;
        } catch (Throwable t) {
            // no-op
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        boolean isVisible = hasWindowFocus && isImpVisible();
        if (isVisible) {
            startImp();
            updateVisibleRatio();
            pauseImp();
        } else {
            pauseImp();
            endImp();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Unlike the other triggers, a visible window here starts the impression and updates the
        // ratio but reports no pause.
        boolean isVisible = visibility == VISIBLE && isImpVisible();
        if (isVisible) {
            startImp();
            updateVisibleRatio();
        } else {
            pauseImp();
            endImp();
        }
    }

    public void setOnViewImpListener(ViewImpListener impListener) {
        this.impListener = impListener;
    }

    public final void updateVisibleRatio() {
        // Updates only while an impression is running.
        if (impStartTime <= 0) { return; }
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        int h1 = rect.height();
        int h0 = getHeight();
        // Visible height divided by full height, with zero height giving 0. Example: a 400 px view
        // showing 100 px gives 0.25; a later 300 px raises this to 0.75, and a later 200 px leaves
        // it at 0.75.
        float ratio = h0 == 0 ? 0 : (float) h1 / h0;
        rect.toString();
        visibleRatio = Math.max(ratio, visibleRatio);
        // Clamped so the ratio never exceeds 1.
        visibleRatio = Math.min(visibleRatio, 1f);
    }

    public final void endImp() {
        // Reports only durations from 50 ms to 1,000,000 ms, but resets the state either way; an
        // impression lasting 30 ms is dropped without a callback.
        if (impStartTime > 0) {
            long impT = System.currentTimeMillis() - impStartTime;
            long d = impT / 1000L;
            if (impT >= 50 && impT <= 1_000_000) { // 50ms <= imp-duration <= 1000s
                onImpFinished(visibleRatio, impT);
                if (impListener != null) {
                    impListener.onImpFinished(visibleRatio, impT);
                }
            }
            impStartTime = UNSET;
            visibleRatio = 0;
        }
    }

    public final void startImp() {
        // Does nothing while an impression is running, so repeated visible checks keep the first
        // start time. A new impression's ratio starts from 0.
        if (impStartTime <= 0) {
            impStartTime = System.currentTimeMillis();
            visibleRatio = 0;
            onImpStart();
            if (impListener != null) {
                impListener.onImpStarted();
            }
        }
    }

    public final void pauseImp() {
        if (impStartTime <= 0) {
            return;
        }
        long impT = System.currentTimeMillis() - impStartTime;
        // Uses the same 50 ms to 1,000,000 ms range as endImp, but leaves the impression running.
        if (impT < 50) { return; }
        if (impT > 1_000_000) { return; }
        onImpPaused(visibleRatio, impT);
        if (impListener != null) {
            impListener.onImpPaused(visibleRatio, impT);
        }
    }

    public interface ViewImpListener {
        void onImpStarted();

        void onImpFinished(float imgVisibleRatio, long impTimeSpan);

        void onImpPaused(float imgVisibleRatio, long impTimeSpan);
    }
}
