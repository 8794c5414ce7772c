package ad.core;

/**
 * A task run on the drawable's executor; subclasses do their work in run() on the drawable given.
 */
public abstract class BaseThread implements Runnable {
    public final FrameDrawable drawable;

    public BaseThread(FrameDrawable drawable) {
        this.drawable = drawable;
    }
}
