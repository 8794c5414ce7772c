package androidx.constraintlayout.core.state;

/**
 * Maps the elapsed fraction of a transition to the fraction of its progress.
 */
public interface Interpolator {
    float getInterpolation(float f);
}
