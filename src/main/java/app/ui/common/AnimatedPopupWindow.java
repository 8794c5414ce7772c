/*
 * Popup window anchored to a view, with content inflated from a shared layout and the inner
 * container exposed for callers to fill. A listener on the inflated view keeps the attached flag
 * current. dismiss() cancels the window's animator set before closing, while dismissImmediately
 * closes without touching it.
 */
package app.ui.common;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talriria.app.R;

public class AnimatedPopupWindow extends PopupWindow {
    public final View anchorView;
    public final View contentContainer;
    public final Context context;
    public AnimatorSet animatorSet;
    public final View popupView;
    public boolean attached = false;

    public AnimatedPopupWindow(View anchorView) {
        super(anchorView);
        this.anchorView = anchorView;
        WindowManager wm = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
        context = anchorView.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_window_contents, null);
        contentContainer = popupView.findViewById(R.id.popup_window_content_container);
        // attached is true only between the attach and detach callbacks of the popup view.
        popupView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
            }
        });
        setContentView(popupView);
    }

    // Dismisses the window without cancelling the animator.
    public static void dismissImmediately(AnimatedPopupWindow popupWindow) {
        popupWindow.superDismiss();
    }

    @Override
    public void dismiss() {
        // animatorSet must be assigned before dismiss() is called, because nothing in this class
        // creates it.
        animatorSet.cancel();
        super.dismiss();
    }

    /**
     * A static method cannot call super, so this private method lets the static helper reach
     * PopupWindow.dismiss() directly, bypassing the override above.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
