package appevents;

/**
 * Stand-in for the Facebook SDK's app event queue; its class is the key CrashGuard disables.
 */
public final class PlaybackState {
    public static final PlaybackState INSTANCE = new PlaybackState();

    private PlaybackState() {
    }
}
