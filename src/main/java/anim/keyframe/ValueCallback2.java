/*
 * Declares a callback that computes a value from a start and end pair.
 */
package anim.keyframe;

public interface ValueCallback2<T> {
  T getValue(ValuePair<T> value);
}
