package playback;

/**
 * State of playback; DEFAULT is the one to fall back to when loading the state failed.
 */
public class PlaybackState {

    public static final PlaybackState DEFAULT = new PlaybackState();
}
