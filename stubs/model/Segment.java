// Stand-in for the Firebase Crashlytics report model's thread: its name, importance and frames.
package model;

public final class Segment {

    public final String name;
    public final int importance;
    public final Frames frames;

    /** The fourth argument is not kept; callers pass null. */
    public Segment(String name, int importance, Frames frames, Object unused) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
