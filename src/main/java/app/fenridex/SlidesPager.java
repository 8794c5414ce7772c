/*
 * Lets the pager turn pages itself once a horizontal drag passes 50 px, stopping auto-scroll when
 * it does, and restarts auto-scroll when a touch ends.
 */
package app.fenridex;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlidesPager extends ViewPager {
  public final SlidesBannerView owner;
  /**
   * Raw screen x of the last down, moved forward after each page turn so that a long drag can turn
   * more than one page.
   */
  public int downX = 0;
  public SlidesPager(SlidesBannerView owner, Context context) {
    super(context);
    this.owner = owner;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // 按下
      downX = (int) event.getRawX();
      int downY = (int) event.getRawY();
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      int move = (int) event.getRawX();
      int moveY = (int) event.getRawY();

      int disX = move - downX;
      if (Math.abs(disX) < 50) {
        //这里表面可能是点击事件
        // 允许内容可点击
      } else {
        //布置要进行滑动
        owner.stopAutoScroll();
        // E.g. down at x=100 and move to x=170 gives disX 70, so the previous page is shown; downX
        // becomes 170, and another 50 px are needed to turn again.
        if (disX > 0) {
          // 向后滑动查看上一个
          if (owner.pager.getCurrentItem() > 0) {
            // 要执行滑动事件了
            owner.pager.setCurrentItem(getCurrentItem() - 1);
            downX = move;
            return true;
          } else {
            // 已是首页了，不用管事件
          }
        } else {
          if (owner.items != null && owner.pager.getCurrentItem() + 1 < owner.items.length) {
            // 向前滑动查看下一个
            // 要执行滑动事件了
            owner.pager.setCurrentItem(getCurrentItem() + 1);
            downX = move;
            return true;
          } else {
            // 已是末页了，不用管事件
          }
        }
      }

    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
      // Restarts auto-scroll after any touch ends, even one that never turned a page.
      owner.startAutoScroll();
    }
    return super.onTouchEvent(event);
  }

}
