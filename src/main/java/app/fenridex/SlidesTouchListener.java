/*
 * Routes each pager touch to the banner's gesture detector and returns its result; a true result
 * consumes the event before the pager's own touch handling sees it.
 */
package app.fenridex;

import android.view.MotionEvent;
import android.view.View;

public class SlidesTouchListener implements View.OnTouchListener {
  public final SlidesBannerView owner;

  public SlidesTouchListener(SlidesBannerView owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return owner.gestureDetector.onTouchEvent(event);
  }
}
