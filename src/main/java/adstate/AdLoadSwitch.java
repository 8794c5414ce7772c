/*
 * One process-wide instance holds a paused flag that any thread may set or read.
 */
package adstate;

/**
 * Global switch that pauses or resumes ad loading.
 */
public final class AdLoadSwitch {

    private static final AdLoadSwitch INSTANCE = new AdLoadSwitch();

    /**
     * Volatile, so a pause set on one thread is seen by reads on others without a lock.
     */
    private volatile boolean paused;

    private AdLoadSwitch() {
    }

    public static AdLoadSwitch getInstance() {
        return INSTANCE;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
