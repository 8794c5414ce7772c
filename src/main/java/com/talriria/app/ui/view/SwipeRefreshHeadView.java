/*
 * Header for a swipe-to-refresh layout that shows a spinning loading icon. The constructor builds
 * and starts the rotation animator. The state callback then pauses or resumes it as the layout
 * reports refresh states, and it is cancelled when the view leaves the window.
 */
package com.talriria.app.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import base.common.android.helper.AndroidHelper;

public class SwipeRefreshHeadView extends FrameLayout implements CustomSwipeRefreshLayout.u785_2 {
    public ImageView loadingIcon;
    public TextView statusText;
    public ObjectAnimator rotateAnimator;

    public SwipeRefreshHeadView(Context context) {
        super(context);
        inflate(context, 2131427636, this);
        context.getResources().getString(2131755608);
        loadingIcon = findViewById(2131231260);
        statusText = findViewById(2131231788);
        // One full turn per second, repeating without end.
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation",
                0, 360);
        AndroidHelper.setupAnimator(rotateAnimator);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void setTisp(String tips) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After cancel, isStarted and isPaused are both false, so the state callback can neither
        // pause nor resume the animator again.
        rotateAnimator.cancel();
        loadingIcon.clearAnimation();
    }

    @Override
    public void Ϳ(CustomSwipeRefreshLayout.u78a_2 oldState, CustomSwipeRefreshLayout.u78a_2 newState) {
        // The switch reads the old state's value, not the new one, and any value other than 0, 1
        // or 2 changes nothing.
        int status = oldState.Ϳ;
        switch (status) {
            case 0:
                // Every handled state shows the icon and hides the status text, so the cases
                // differ only in what they do to the animator.
                if (loadingIcon.getVisibility() == GONE) {
                    loadingIcon.setVisibility(VISIBLE);
                }
                if (statusText.getVisibility() == VISIBLE) {
                    statusText.setVisibility(GONE);
                }
                // State 0 pauses a running spin, and the pause is skipped for an animator that has
                // not started.
                if (rotateAnimator.isStarted()) {
                    rotateAnimator.pause();
                }
                break;
            case 1:
                if (loadingIcon.getVisibility() == GONE) {
                    loadingIcon.setVisibility(VISIBLE);
                }
                if (statusText.getVisibility() == VISIBLE) {
                    statusText.setVisibility(GONE);
                }
                // States 1 and 2 resume only a paused spin and leave a running animator alone.
                if (rotateAnimator.isPaused()) {
                    rotateAnimator.resume();
                }
                break;
            case 2:
                if (loadingIcon.getVisibility() == GONE) {
                    loadingIcon.setVisibility(VISIBLE);
                }
                if (statusText.getVisibility() == VISIBLE) {
                    statusText.setVisibility(GONE);
                }
                if (rotateAnimator.isPaused()) {
                    rotateAnimator.resume();
                }
                break;
        }
    }

}
