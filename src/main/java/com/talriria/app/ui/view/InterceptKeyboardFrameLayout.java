/*
 * Lets a screen react to Back while the soft keyboard is open, by handling the key in
 * dispatchKeyEventPreIme, where it arrives before the input method. The callback is set through
 * setBackCallback and held weakly.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Before the input method sees the Back key, its first DOWN is tracked and consumed.
 * The matching UP calls onBackPressed.
 */
public class InterceptKeyboardFrameLayout extends FrameLayout {
    /**
     * A weak reference, so this view does not keep the callback alive; once the callback is
     * collected, Back is still consumed but nothing is called.
     */
    public WeakReference<BackPressedCallback> backCallback;

    public InterceptKeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在输入法之前拦截按键：按下时开始跟踪，抬起时回调 onBackPressed
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        KeyEvent.DispatcherState state = getKeyDispatcherState();
        // A null dispatcher state, or any key other than Back, falls through to the default
        // pre-IME handling.
        if (state != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first DOWN is tracked and consumed; repeated DOWN events go to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                state.startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                    && state.isTracking(event)) {
                // A tracked UP that was not canceled is consumed even when no callback is set.
                if (backCallback != null) {
                    BackPressedCallback backPressedCallback = backCallback.get();
                    if (backPressedCallback != null) {
                        backPressedCallback.onBackPressed();
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setBackCallback(BackPressedCallback backPressedCallback) {
        // Each call replaces the previous reference.
        this.backCallback = new WeakReference<>(backPressedCallback);
    }

    public interface BackPressedCallback {
        void onBackPressed();
    }
}
