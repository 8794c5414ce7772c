package app.playback;

import app.params.ParamProvider;

/**
 * Process-wide holder of the common parameter provider.
 */
public class PlaybackState {

    private static final PlaybackState INSTANCE = new PlaybackState();

    public ParamProvider paramProvider;

    public static PlaybackState getInstance() {
        return INSTANCE;
    }
}
