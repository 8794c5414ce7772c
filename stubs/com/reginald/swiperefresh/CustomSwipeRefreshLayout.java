// Stand-in for the reginald CustomSwipeRefreshLayout library: a pull-to-refresh layout with a custom header.
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content child and an optional header view. Pulling the content down past a threshold
 * while it is scrolled to the top starts a refresh and tells the listener; setRefreshing(false)
 * ends it. The header is told of every state change.
 */
public class CustomSwipeRefreshLayout extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** A header view that follows the refresh state. */
    public interface u785_2 {
        void Ϳ(u78a_2 newState, u78a_2 oldState);
    }

    /** A refresh state; Ϳ is one of the STATE_ values. */
    public static class u78a_2 {
        public final int Ϳ;

        public u78a_2(int state) {
            this.Ϳ = state;
        }
    }

    /** A refresh state as read by older headers; ֏ is one of the STATE_ values. */
    public static class u78f {
        public final int ֏;

        public u78f(int state) {
            this.֏ = state;
        }
    }

    private final int touchSlop;
    private View headView;
    private OnRefreshListener listener;
    private u78a_2 state = new u78a_2(STATE_NORMAL);
    private float downY;
    private boolean dragging;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCustomHeadview(View view) {
        if (headView != null) {
            removeView(headView);
        }
        headView = view;
        if (view != null) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isRefreshing() {
        return state.Ϳ == STATE_REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        setState(refreshing ? STATE_REFRESHING : STATE_NORMAL);
    }

    /** Starts a refresh as if the user had pulled, and tells the listener. */
    public void Ԯ() {
        if (isRefreshing()) {
            return;
        }
        setState(STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void setState(int newState) {
        if (state.Ϳ == newState) {
            return;
        }
        u78a_2 oldState = state;
        state = new u78a_2(newState);
        if (headView != null) {
            headView.setVisibility(newState == STATE_NORMAL ? GONE : VISIBLE);
            headView.bringToFront();
            if (headView instanceof u785_2) {
                ((u785_2) headView).Ϳ(state, oldState);
            }
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (isRefreshing() || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float pulled = ev.getY() - downY;
        boolean ready = pulled > getHeight() / 6f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setState(ready ? STATE_READY : STATE_NORMAL);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (ready) {
                    Ԯ();
                } else {
                    setState(STATE_NORMAL);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setState(STATE_NORMAL);
                return true;
            default:
                return true;
        }
    }
}
