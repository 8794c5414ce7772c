package ad.core;

/**
 * Hears from a FrameDrawable each time the last frame of a loop is reached.
 */
public interface FrameListener {
    void onFrame(int loopNumber);
}
