/*
 * Inflates a loading header with an icon and a tip text, and drives it from the swipe-refresh
 * layout's state callback. One rotation animator spins the icon. It is created and started in the
 * constructor, paused or resumed as states arrive, and cancelled when the view leaves the window.
 * Every state the callback handles makes the icon visible and hides the text.
 */
package app.ui.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriria.app.R;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

public class RefreshHeaderView extends FrameLayout implements CustomSwipeRefreshLayout.u785_2 {

    public ObjectAnimator rotateAnimator;
    public ImageView iconView;
    public TextView textView;

    public RefreshHeaderView(Context context) {
        super(context);

        inflate(context, R.layout.reg_header_loadview, this);
        context.getResources().getString(R.string.tip_reg_refresh_down);
        iconView = findViewById(R.id.load_image);
        textView = findViewById(R.id.tip_text);

        // endless rotation of the loading icon
        rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        android.support.v4.media.u52a.ؠ(rotateAnimator);
        // Each turn lasts 1000 ms. A repeat count of -1 is the value of ValueAnimator.INFINITE, so
        // the icon keeps spinning until cancel is called.
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.start();
    }

    public void setTisp(String text) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the endless animator once the view is detached. clearAnimation only
        // clears a view Animation, not this ObjectAnimator.
        rotateAnimator.cancel();
        iconView.clearAnimation();
    }

    @Override
    public void Ϳ(CustomSwipeRefreshLayout.u78a_2 newState, CustomSwipeRefreshLayout.u78a_2 oldState) {
        // State value 0 pauses the spin and keeps the current angle. Values 1 and 2 resume from
        // that angle, or start afresh if the animator was never started or was cancelled. Any
        // other value leaves the view untouched.
        if (newState.Ϳ == 0) {
            if (iconView.getVisibility() == View.GONE) {
                iconView.setVisibility(View.VISIBLE);
            }

            if (textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
            }
            if (rotateAnimator.isStarted()) {
                rotateAnimator.pause();
            }
        } else if (newState.Ϳ == 1) {
            if (iconView.getVisibility() == View.GONE) {
                iconView.setVisibility(View.VISIBLE);
            }

            if (textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
            }
            // resume is tried first so the icon continues from where it paused instead of jumping
            // back to 0 degrees.
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            } else if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
        } else if (newState.Ϳ == 2) {
            if (iconView.getVisibility() == View.GONE) {
                iconView.setVisibility(View.VISIBLE);
            }

            if (textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
            }
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            } else if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
        }
    }
}
