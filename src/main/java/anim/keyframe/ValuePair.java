package anim.keyframe;

/**
 * Holds the start and end values of a keyframe; reused to avoid creating extra objects.
 */
public class ValuePair<T> {
  /**
   * Overwritten by every interpolateValue call; copy the values before keeping them.
   */
  public T startValue;
  public T endValue;
}
