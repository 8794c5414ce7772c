// Stand-in for the priority mapping of Google's transport runtime: the priority levels an event
// context is stored with, and the way back from the stored number to the level.
package mapping;

public final class LevelMapping {

    /** Priority of a context's events; stored as its ordinal. */
    public enum Level {
        DEFAULT,
        LOW,
        HIGH
    }

    private LevelMapping() {
    }

    /** The level stored as the given number; a number no level has throws. */
    public static Level fromInt(int value) {
        Level[] levels = Level.values();
        if (value < 0 || value >= levels.length) {
            throw new IllegalArgumentException("Unknown level: " + value);
        }
        return levels[value];
    }
}
