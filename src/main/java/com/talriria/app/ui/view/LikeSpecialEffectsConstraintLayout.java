/*
 * Layout that turns taps into callbacks and draws a like burst on double tap. Every touch goes to
 * a GestureDetector and is consumed; a confirmed single tap calls postClick, while a double tap
 * first adds a heart ImageView at the touch point, runs a scale, tilt, fade and rise animation on
 * it, then calls postLike. Each animator helper builds one ObjectAnimator with its own duration
 * and start delay, and all of them play together in one AnimatorSet whose end removes the image.
 */
package com.talriria.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.support.v4.media.u52a;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talriria.app.R;

import app.util.AppUtils;

import java.util.Random;

public class LikeSpecialEffectsConstraintLayout extends ConstraintLayout {
    private Context mContext;

    /**
     * Candidate tilt angles in degrees; one is picked at random for each like image.
     */
    private float num[] = {-30f, -20f, 0f, 20f, 30f};
    private boolean mDetached;
    private ClickEventListener mClickEventListener;

    private boolean showAnim;
    private long clickTIme;

    public LikeSpecialEffectsConstraintLayout(Context context) {
        super(context);
        mContext = context;
    }

    public LikeSpecialEffectsConstraintLayout(Context context,
                                              AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LikeSpecialEffectsConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private ObjectAnimator scaleAni(View view, String property, float start, Float end, long duration, long delay) {
        ObjectAnimator enterScaleX = ObjectAnimator.ofFloat(view, property, start, end);
        enterScaleX.setInterpolator(new LinearInterpolator());
        enterScaleX.setStartDelay(delay);
        enterScaleX.setDuration(duration);
        return enterScaleX;
    }

    private ObjectAnimator alphaAni(View view, float start, float end, long duration, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", start, end);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(duration);
        alpha.setStartDelay(delay);
        return alpha;
    }

    private ObjectAnimator translationY(View view, float start, float end, long duration, long delay) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", start, end);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setStartDelay(delay);
        translationY.setDuration(duration);
        return translationY;
    }

    private ObjectAnimator translationX(View view, float start, long duration, float end, long delay) {
        ObjectAnimator ad = ObjectAnimator.ofFloat(view, "translationX", start, end);
        ad.setStartDelay(delay);
        ad.setDuration(duration);
        u52a.ؠ(ad);
        return ad;
    }

    /**
     * The interpolator returns its input, so the rotation runs linearly; with the duration 0 used
     * for the double tap it lands on the last value at once.
     */
    private ObjectAnimator rotation(View view, long duration, long delay, float... values) {
        ObjectAnimator rotationO = ObjectAnimator.ofFloat(view, "rotation", values);
        rotationO.setDuration(duration);
        rotationO.setStartDelay(delay);
        rotationO.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float f) {
                return f;
            }
        });
        return rotationO;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to this layout, which the detector needs to recognise single and double taps.
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here.
     */
    private GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The animation starts before the listener is told, so the heart appears even when no
            // listener is set.
            doDoubleTapAnimation(e);
            if (mClickEventListener != null) {
                mClickEventListener.postLike();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // never also produces postClick.
            if (mClickEventListener != null) {
                mClickEventListener.postClick();
            }
            return true;
        }
    });

    private void doDoubleTapAnimation(MotionEvent event) {
        // The image is 300 by 300 px anchored to the parent's top-left; the margins centre it
        // horizontally on the tap and lift it 230 px plus 30 dp above the tap. Example: a tap at
        // x=400 gives leftMargin 250.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(300, 300);
        layoutParams.leftToLeft = 0;
        layoutParams.topToTop = 0;
        layoutParams.leftMargin = (int) (event.getX() - 150);
        layoutParams.topMargin = (int) (event.getY() - (230 + AppUtils.dpToPx(mContext, 30)));
        final ImageView likeImage = new ImageView(mContext);
        likeImage.setImageResource(R.drawable.ic_liked_effect);
        likeImage.setLayoutParams(layoutParams);
        addView(likeImage);
        AnimatorSet animatorSet = new AnimatorSet();
        // Timeline in ms: from 0 to 100 the image shrinks from 2x to 0.9x and fades in, with the
        // random tilt applied at once; from 150 to 200 it grows back to 1x; from 400 it rises 600
        // px over 800 ms, fades out by 700 and grows to 3x by 1100. The set ends at 1200, when the
        // rise finishes.
        animatorSet.play(scaleAni(likeImage, "scaleX", 2f, 0.9f, 100, 0))
                .with(scaleAni(likeImage, "scaleY", 2f, 0.9f, 100, 0))
                .with(rotation(likeImage, 0, 0, num[new Random().nextInt(num.length)]))
                .with(alphaAni(likeImage, 0f, 1f, 100, 0))
                .with(scaleAni(likeImage, "scaleX", 0.9f, 1f, 50, 150))
                .with(scaleAni(likeImage, "scaleY", 0.9f, 1f, 50, 150))
                .with(translationY(likeImage, 0f, -600f, 800, 400))
                .with(alphaAni(likeImage, 1f, 0f, 300, 400))
                .with(scaleAni(likeImage, "scaleX", 1f, 3f, 700, 400))
                .with(scaleAni(likeImage, "scaleY", 1f, 3f, 700, 400));
        animatorSet.start();
        // Removal runs in the two-argument onAnimationEnd callback and uses removeViewInLayout,
        // which takes the child out without requesting a new layout pass.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation);
                removeViewInLayout(likeImage);
            }
        });
    }


    public void setClickEventListener(ClickEventListener clickEventListener) {
        // One listener only; passing null silences both callbacks, since each checks for null
        // first.
        mClickEventListener = clickEventListener;
    }

    /**
     * postClick is for a confirmed single tap and postLike for a double tap, called after its
     * animation has started.
     */
    public interface ClickEventListener {
        void postClick();

        void postLike();
    }
}
