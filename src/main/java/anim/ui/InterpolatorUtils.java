/*
 * Exposes one shared fast-out-slow-in interpolator and an integer linear interpolation helper.
 */
package anim.ui;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class InterpolatorUtils {
  public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR;

  static {
    new LinearInterpolator();
    FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    new FastOutLinearInInterpolator();
    new LinearOutSlowInInterpolator();
    new DecelerateInterpolator();
  }

  public static int lerp(int a, int b, float fraction) {
    // Rounds the scaled difference, so lerp(0, 10, 0.25f) returns 0 + round(2.5) = 3; fractions
    // outside 0 to 1 extrapolate beyond a and b.
    return a + Math.round(fraction * (b - a));
  }
}
