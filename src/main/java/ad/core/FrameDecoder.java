package ad.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback position over the frames of an animation. frameIndex is the frame shown, playedFrames
 * counts every frame advanced since the start, and loopCount is how many loops the animation asks
 * for (0 loops forever).
 */
public class FrameDecoder {

    public static class Frame {
        // Milliseconds this frame stays on screen
        public int delay;
    }

    public final List<Frame> frames = new ArrayList<>();
    public int frameCount;
    public int frameIndex;
    public int playedFrames;
    public int loopCount;
    public Bitmap previousFrame;

    /**
     * Keeps the bitmap shown before the next frame is drawn, for frames that are drawn over it.
     */
    public void setPreviousFrame(Bitmap bitmap) {
        this.previousFrame = bitmap;
    }
}
