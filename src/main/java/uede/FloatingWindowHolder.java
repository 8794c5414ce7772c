/*
 * Holds the floating window's state shared by the drag layout, the snap listeners and the click
 * listener.
 */
package uede;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class FloatingWindowHolder {

  public WeakReference<Activity> activityRef;
  public WindowManager.LayoutParams layoutParams;
  public WindowManager windowManager;
  public FrameLayout windowContainer;
  public View overlayView;
  // 拖动范围的限制
  public int screenWidth;
  public int screenHeight;
  public int minY = 0;
  // 记录是否正在拖动
  public boolean dragging = false;
  public int defaultHeight;
  public int topMargin;
  // 引导线
  public ImageView guideView;
  public ObjectAnimator guideAnimator;
  public ObjectAnimator pulseAnimator;
  public int pendingState;
  public Callback callback;

  /**
   * Removes the container at once, ignoring an IllegalArgumentException from the window manager,
   * then nulls layoutParams and windowManager; snap listeners check layoutParams for null, and a
   * second dismiss does nothing.
   */
  public void dismiss() {
    if (windowManager != null) {
      try {
        windowManager.removeViewImmediate(windowContainer);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      layoutParams = null;
      windowManager = null;
    }
  }

  /**
   * Declares no methods; callers cast it to CountDownRewardWindowCallback.
   */
  public interface Callback {

  }
}
