/*
 * Starts the owner's shake animation when an animation it listens to ends; the parachute attaches
 * it to its sideways sweep so the shaking follows the sweep.
 */
package app.fenreria.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndListener extends AnimatorListenerAdapter {

    public final FenreriaManager owner;

    public AnimatorEndListener(FenreriaManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if(owner.shakeAnimator != null){
            owner.shakeAnimator.start();
        }

    }
}
