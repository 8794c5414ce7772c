/*
 * Moves a floating window with the finger once a drag passes the touch slop, keeping it inside the
 * holder's screen bounds. On release or cancel it animates the window to whichever side edge is
 * nearer. Positions are written straight into the shared FloatingWindowHolder layout params and
 * reported to the holder's callback, and the dragging flag set here is what GuideClickListener
 * reads to ignore clicks.
 */
package uede;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 可拖拽的布局，松手后吸附到左右两侧
 */
public class DraggableFrameLayout extends FrameLayout {

  public final FloatingWindowHolder holder;
  public final int touchSlop;

  public DraggableFrameLayout(FloatingWindowHolder holder, Context context, int touchSlop) {
    super(context);
    this.holder = holder;
    this.touchSlop = touchSlop;
  }

  /**
   * The grab offset is the finger's distance from the window's top-left corner at touch-down.
   */
  public int grabOffsetX = 0;
  public int grabOffsetY = 0;
  public int downRawX = 0;
  public int downRawY = 0;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Cleared on each new touch and left true after a drag until the next ACTION_DOWN, so a
      // click raised when the drag ends still sees it.
      holder.dragging = false;
      grabOffsetX = (int) event.getRawX() - holder.layoutParams.x;
      grabOffsetY = (int) event.getRawY() - holder.layoutParams.y;
      downRawX = (int) event.getRawX();
      downRawY = (int) event.getRawY();
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      int eventX = (int) event.getRawX();
      int eventY = (int) event.getRawY();
      if (holder.dragging || Math.abs(eventX - downRawX) >= touchSlop
          || Math.abs(eventY - downRawY) >= touchSlop) {
        // 超过阈值才会真实拖动
        holder.dragging = true;
        // Subtracting the grab offset keeps the same point under the finger: window x 100 grabbed
        // at raw x 130 gives offset 30, and a move to raw x 400 places the window at 370.
        int newX = eventX - grabOffsetX;
        int newY = eventY - grabOffsetY;
        // Clamped to 0 through screenWidth minus width, and minY through screenHeight minus
        // height; with screenWidth 1080 and width 200, x stays between 0 and 880.
        holder.layoutParams.x = Math.max(0, Math.min(newX,
            holder.screenWidth - holder.layoutParams.width));
        holder.layoutParams.y = Math.max(holder.minY, Math.min(newY,
            holder.screenHeight - holder.layoutParams.height));
        holder.windowManager.updateViewLayout(holder.windowContainer, holder.layoutParams);
        if (holder.callback != null) {
          ((CountDownRewardWindowCallback) holder.callback)
              .onWindowMoved(holder.layoutParams.x, holder.layoutParams.y);
        }
        // A real drag is consumed here and never reaches super; moves under the slop before a drag
        // starts fall through.
        return true;
      }
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
        || event.getAction() == MotionEvent.ACTION_UP) {
      // 浮窗顶到最左边或者最右边
      if (holder.layoutParams.x < (holder.screenWidth - holder.layoutParams.width) / 2) {
        // 顶到左边
        int startValue = holder.layoutParams.x;
        // The split is half the free width, so in that example x below 440 snaps left and anything
        // else snaps right, each over 250 ms.
        PropertyValuesHolder valuesHolder =
            PropertyValuesHolder.ofInt("x", startValue, 0);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(valuesHolder);
        animator.addUpdateListener(new SnapLeftUpdateListener(holder));
        animator.setDuration(250);
        animator.start();
        // The callback gets the target position as soon as the animation starts, not when it
        // lands.
        if (holder.callback != null) {
          ((CountDownRewardWindowCallback) holder.callback).onWindowMoved(0, holder.layoutParams.y);
        }
      } else {
        // 顶到右边
        int startValue = holder.layoutParams.x;
        int endValue = holder.screenWidth - holder.layoutParams.width;
        PropertyValuesHolder valuesHolder =
            PropertyValuesHolder.ofInt("x", startValue, endValue);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(valuesHolder);
        animator.addUpdateListener(new SnapRightUpdateListener(holder));
        animator.setDuration(250);
        animator.start();
        if (holder.callback != null) {
          ((CountDownRewardWindowCallback) holder.callback)
              .onWindowMoved(holder.screenWidth - holder.layoutParams.width,
                  holder.layoutParams.y);
        }
      }
    }
    return super.onTouchEvent(event);
  }
}
