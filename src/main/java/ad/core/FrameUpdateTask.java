/*
 * Advances an animated FrameDrawable by one frame each time it runs, then reschedules itself on
 * the drawable's executor after that frame's delay. Decoder state is read and changed only while
 * holding the drawable's buffer lock. On the last frame it posts the completed loop count for
 * listeners, and it posts a redraw to the handler when visible. A negative delay stops the
 * animation.
 */
package ad.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class FrameUpdateTask extends BaseThread {
    @Override
    public void run() {
        Bitmap bitmap = drawable.bitmap;
        long delay;
        synchronized (drawable.buffer) {
            FrameDecoder decoder = (FrameDecoder) drawable.buffer.decoder;
            decoder.setPreviousFrame(bitmap);
            // Wraps to frame 0 after the last frame; frameCount must be positive or the modulo
            // throws ArithmeticException. playedFrames keeps counting across loops.
            decoder.frameIndex = (decoder.frameIndex + 1) % decoder.frameCount;
            decoder.playedFrames++;
            int currentPosition = decoder.frameIndex;
            delay = currentPosition >= 0
                    && currentPosition < decoder.frameCount
                    ? decoder.frames.get(currentPosition).delay
                    : -1;
        }

        if (delay >= 0) {
            drawable.nextFrameTime = SystemClock.uptimeMillis() + delay;
            if (drawable.isVisible() && drawable.running && !drawable.paused) {
                // Removing any queued copy before scheduling keeps at most one pending run of this
                // task.
                drawable.executor.remove(this);
                drawable.scheduledFuture = drawable.executor.schedule(this, delay, TimeUnit.MILLISECONDS);
            }

            if (!drawable.listeners.isEmpty()) {
                int currentFrame;
                synchronized (drawable.buffer) {
                    currentFrame = ((FrameDecoder) drawable.buffer.decoder).frameIndex;
                }

                // Loop counts are reported only when the new frame is the last one the buffer
                // allows.
                if (currentFrame == drawable.buffer.getLimit() - 1) {

                    Handler handler = drawable.handler;

                    // Number of completed loops, reported to the listeners
                    int lp = 0;
                    synchronized (drawable.buffer) {
                        FrameDecoder decoder = (FrameDecoder) drawable.buffer.decoder;
                        int frameCount = decoder.frameCount;
                        if (frameCount > 0) {
                            // Example: with frameCount 10 and playedFrames 25, lp is 2.
                            lp = decoder.playedFrames / frameCount;
                        }
                    }
                    if (lp != 0) {
                        int loopCount;
                        synchronized (drawable.buffer) {
                            loopCount = ((FrameDecoder) drawable.buffer.decoder).loopCount;
                        }

                        // A count that has reached loopCount is reported one lower, so with
                        // loopCount 2 and lp 2 the listeners get 1.
                        if (lp >= loopCount) {
                            lp--;
                        }
                    }
                    handler.sendEmptyMessageAtTime(lp, drawable.nextFrameTime);
                }
            }
        } else {
            // A negative delay means the index fell outside the frame list, so the animation is
            // marked stopped and not rescheduled.
            drawable.nextFrameTime = Long.MIN_VALUE;
            drawable.running = false;
        }

        // Uptime 0 is already past, so the redraw runs as soon as the main looper reaches it; the
        // hasMessages check keeps a single redraw queued.
        if (drawable.isVisible() && !drawable.handler.hasMessages(-1)) {
            drawable.handler.sendEmptyMessageAtTime(-1, 0);
        }
    }


    public FrameUpdateTask(FrameDrawable drawable) {
        super(drawable);
    }
}
