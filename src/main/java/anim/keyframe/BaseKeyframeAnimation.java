/*
 * Returns a held value for a keyframe animation, ignoring the frames and progress it is given.
 * interpolateValue fills one shared ValuePair with the start and end values and hands it to
 * getValue, which subclasses may override.
 */
package anim.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class BaseKeyframeAnimation<T> {


  /**
   * Shared across calls, so a pair passed to getValue is overwritten by the next interpolation and
   * must not be kept.
   */
  public final ValuePair<T> reusableValues = new ValuePair<>();


  @Nullable
  public T value = null;

  public BaseKeyframeAnimation(@Nullable T value) {
    this.value = value;
  }

  public BaseKeyframeAnimation() {
  }

  @Nullable
  public T getValue(ValuePair<T> valuePair) {
    return value;
  }

  /**
   * Stores the start and end values in the reused pair and returns {@link #getValue(ValuePair)}.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  @Nullable
  public final T interpolateValue(float startFrame, float endFrame, T startValue,
                                  T endValue, float linearKeyframeProgress, float keyframeProgress, float overallProgress) {
    reusableValues.startValue = startValue;
    reusableValues.endValue = endValue;
    return getValue(reusableValues);
  }
}
