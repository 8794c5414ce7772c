/*
 * Applies each animated "x" value to the floating window and pushes it to the window manager
 * during the snap to the left edge.
 */
package uede;

import com.nineoldandroids.animation.ValueAnimator;

public class SnapLeftUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final FloatingWindowHolder holder;

  public SnapLeftUpdateListener(FloatingWindowHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Skips frames after dismiss has cleared layoutParams.
    if (holder.layoutParams == null) {
      return;
    }
    holder.layoutParams.x = (int) animation.getAnimatedValue("x");
    holder.windowManager.updateViewLayout(holder.windowContainer, holder.layoutParams);
  }
}
