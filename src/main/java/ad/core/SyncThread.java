package ad.core;

import java.util.concurrent.TimeUnit;

/**
 * A FrameDrawable that starts its own playback: start() schedules the first FrameUpdateTask at once.
 * fileBuffer is the same buffer the frames are read from; RestartThread resets its counters and
 * starts again.
 */
public class SyncThread extends FrameDrawable {
    public final FileBuffer fileBuffer;

    public SyncThread(FileBuffer fileBuffer) {
        this.fileBuffer = fileBuffer;
        this.buffer = fileBuffer;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        scheduledFuture = executor.schedule(new FrameUpdateTask(this), 0, TimeUnit.MILLISECONDS);
    }
}
