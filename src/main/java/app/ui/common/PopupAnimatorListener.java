/*
 * Bound to one AnimatedPopupWindow; when the animation ends it calls the static immediate dismiss.
 */
package app.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the popup once its rise-and-fade animation has ended.
 */
public class PopupAnimatorListener extends AnimatorListenerAdapter {

    public final AnimatedPopupWindow window;

    public PopupAnimatorListener(AnimatedPopupWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The showing check skips dismissal when the window was already closed before the
        // animation finished.
        if (window.isShowing()) {
            AnimatedPopupWindow.dismissImmediately(window);
        }
    }
}
