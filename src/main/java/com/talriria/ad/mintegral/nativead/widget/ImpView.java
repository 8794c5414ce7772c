/*
 * Tracks how long, and how much of, a native ad view is on screen, and fires an ad-impression
 * event once per ad. Scroll and global-layout callbacks registered while attached, plus window
 * focus and visibility changes, all lead to the same check. When the view can be seen, startImp
 * stamps a start time and calcImpRate records the largest visible fraction; otherwise pauseImp and
 * endImp close the session. impStartTime is the shared state: zero means no session, and the
 * start, pause, end and rate methods each check it first. Detaching clears the session and
 * unregisters both listeners.
 */
package com.talriria.ad.mintegral.nativead.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Objects;

import core.sdk.ad.api.NativeAdEventListener;
import core.sdk.ad.network.nativead.NativeAdImpListener;
import core.sdk.ad.network.nativead.NetworkNativeAd;

public class ImpView extends FrameLayout {
    public static final String TAG = ImpView.class.getSimpleName();
    /**
     * True while layoutListener is registered, so repeated attaches add it only once; cleared on a
     * successful detach.
     */
    public boolean globalLayoutAdded;

    /**
     * Wall-clock millis when the current visible session began; zero when no session is running.
     */
    public long impStartTime;
    /**
     * Highest visible fraction of the view's height seen in this session, from 0 to 1.
     */
    public float impRate;

    /**
     * Walks up the parent chain and returns the root View when a view has no parent. Returns null
     * when the chain ends in a non-View parent, as it does for a view attached to a window.
     */
    public static View getTopView(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return view;
        } else if (parent instanceof View) {
            return getTopView((View) parent);
        } else {
            return null;
        }
    }

    /**
     * Returns false as soon as any View ancestor is not VISIBLE; a null or non-View parent ends
     * the walk with true.
     */
    public static boolean isAncestorsVisible(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return true;
        } else if (parent instanceof View) {
            View parentView = (View) parent;
            if (parentView.getVisibility() != VISIBLE) {
                return false;
            }
            return isAncestorsVisible(parentView);
        } else {
            return true;
        }
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkImp();
                }
            };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkImp();
                }
            };

    /**
     * Shared by the scroll and layout listeners. Starting while a session runs and ending while
     * none runs are both no-ops, so this can fire on every scroll or layout pass.
     */
    private void checkImp() {
        if (isImpVisible()) {
            startImp();
            calcImpRate();
        } else {
            pauseImp();
            endImp();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        if (!globalLayoutAdded) {
            globalLayoutAdded = true;
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the session without reporting, so a detach never counts as an impression.
        impStartTime = 0;
        impRate = 0;
        try {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            globalLayoutAdded = false;
        } catch (Throwable th) {
            // the current layout listener might not exists.
            // ignore errors...
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Unlike checkImp, a visible result also pauses right away, which only fires onImpValid
        // and keeps the session running.
        boolean visible = hasWindowFocus && isImpVisible();

        if (visible) {
            startImp();
            calcImpRate();
            pauseImp();
        } else {
            pauseImp();
            endImp();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        boolean visible = visibility == VISIBLE && isImpVisible();

        if (visible) {
            startImp();
            calcImpRate();
        } else {
            pauseImp();
            endImp();
        }
    }

    public void setOnViewImpListener(ImpListener impListener) {
        this.impListener = impListener;
    }

    public ImpListener impListener;

    /**
     * Example: a height of 200 with 150 px inside the local visible rect gives 0.75. A later 0.5
     * keeps 0.75, since the stored value only rises, and it is capped at 1. Does nothing when no
     * session is running.
     */
    public final void calcImpRate() {
        if (impStartTime <= 0) {
            return;
        }

        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        int visibleHeight = rect.height();
        int height = getHeight();
        float impRate = 0;
        // A zero height counts as 0 visible instead of dividing by zero.
        if (height != 0) {
            impRate = ((float) visibleHeight) / ((float) height);
        }
        String s = "calImpRate, rect:" + rect + ", impRate: " + impRate;
        impRate = Math.max(impRate, this.impRate);
        impRate = Math.min(impRate, 1.0f);
        this.impRate = impRate;
    }

    /**
     * Ends the session. Only a session lasting 50 ms to 1,000,000 ms is reported, and the start
     * time and rate are reset either way.
     */
    public final void endImp() {
        if (impStartTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - impStartTime;
        long durationSecond = duration / 1000;

        if (duration >= 50 && duration <= 1000000) {
            onImpReport();
            ImpListener listener = impListener;
            if (listener != null) {
                // report the impression only once per ad
                NetworkNativeAd nativeAd = ((NativeAdImpListener) listener).nativeAd;
                if (!nativeAd.impressed) {
                    nativeAd.impressed = true;
                    NativeAdEventListener eventListener = nativeAd.eventListener;
                    if (eventListener != null) {
                        eventListener.onAdImpression(nativeAd);
                    }
                }
            }
        }
        impStartTime = 0;
        impRate = 0;
    }

    /**
     * Opens a session only if none is running, so repeated visible checks keep the original start
     * time.
     */
    public final void startImp() {
        if (impStartTime > 0) {
            return;
        }
        impStartTime = System.currentTimeMillis();
        impRate = 0;
        ImpListener listener = impListener;
        if (listener != null) {
            Objects.requireNonNull((NativeAdImpListener) listener);
        }
    }

    /**
     * Once the session has lasted 50 ms to 1,000,000 ms, fires onImpValid without ending the
     * session or resetting its start time.
     */
    public final void pauseImp() {
        if (impStartTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - impStartTime;

        if (duration < 50) {
            return;
        }
        if (duration > 1000000) {
            return;
        }
        onImpValid();
        ImpListener listener = impListener;
        if (listener != null) {
            Objects.requireNonNull((NativeAdImpListener) listener);
        }
    }

    /**
     * Visible only when the window is visible and focused, the view sits under a window root, part
     * of it lies on screen, and it and every ancestor are VISIBLE.
     */
    public final boolean isImpVisible() {
        if (getWindowVisibility() != VISIBLE) {
            return false;
        } else if (!hasWindowFocus()) {
            return false;
        }

        View topView = getTopView(ImpView.this);
        // getTopView returns null only when the chain ends in a non-View parent, so a tree not
        // attached to a window fails here.
        boolean isTopView = topView == null;
        if (!isTopView) {
            return false;
        }

        // getLocalVisibleRect returns false when no part of the view is on screen.
        boolean visiable = getLocalVisibleRect(new Rect());
        if (!visiable) {
            return false;
        }
        if (getVisibility() != VISIBLE) {
            return false;
        }

        View impView = ImpView.this;
        if (!isAncestorsVisible(impView)) {
            return false;
        }

        return true;
    }

    protected ImpView(Context context) {
        super(context);
    }

    public interface ImpListener { }
    /**
     * Hooks for subclasses: onImpValid runs when pauseImp sees a session in the 50 ms to 1,000,000
     * ms window, and onImpReport runs when endImp does.
     */
    public void onImpValid() {
    }
    public void onImpReport() {
    }
}
