/*
 * Holds one keyframe's start and end values, frames and interpolator, and converts its frames into
 * progress fractions of the composition's length. Start and end progress are computed on first use
 * and cached, with Float.MIN_VALUE meaning not yet computed. Without a composition the keyframe
 * spans the whole range from 0 to 1.
 */
package anim.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import anim.composition.Composition;

public class Keyframe<T> {
  @Nullable public final Composition composition;
  @Nullable public final T startValue;
  @Nullable public T endValue;
  @Nullable public final Interpolator interpolator;

  public final float startFrame;
  @Nullable public Float endFrame;

  /**
   * Float.MIN_VALUE is the sentinel that getStartProgress and getEndProgress check before
   * computing and storing a value.
   */
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;

  public float cachedStartProgress = -3.9876458E06F;
  public float cachedEndProgress = -3.9876458E06F;


  public int cachedStartColor = 784923401;
  public int cachedEndColor = 784923401;

  public Keyframe(Composition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  @SuppressWarnings("unused")
  public Keyframe(T startValue) {
    this.composition = null;
    this.startValue = startValue;
    this.endValue = startValue;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      float durationFrames = composition.getDurationFrames();
      // Example: a composition starting at frame 10 and lasting 100 frames puts a keyframe at
      // frame 30 at (30 - 10) / 100 = 0.2.
      startProgress = (startFrame - composition.startFrame) / durationFrames;
    }
    return startProgress;
  }

  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        // A keyframe with no end frame runs to the end of the composition.
        endProgress = 1f;
      } else {
        float startProgress = getStartProgress();
        float durationFrames = composition.getDurationFrames();
        // Adds the keyframe's own length, as a fraction, to its start; frames 30 to 50 over 100
        // frames give 0.2 + 0.2 = 0.4.
        float endValueProgress = (endFrame - startFrame) / durationFrames;
        endProgress = startProgress + endValueProgress;
      }
    }
    return endProgress;
  }

  public boolean containsProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
    // The end bound is exclusive, so two adjacent keyframes never both claim the progress at their
    // shared boundary.
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  public boolean hasNoInterpolator() {
    return interpolator == null;
  }

  @Override public String toString() {
    return "Keyframe{" +
        "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }

  @SuppressWarnings("unused") public PointF startPathPoint = null;
  @SuppressWarnings("unused") public PointF endPathPoint = null;
}
