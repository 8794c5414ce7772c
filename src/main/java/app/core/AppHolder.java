package app.core;

import app.params.ParamProvider;
import app.playback.PlaybackState;

/**
 * Process-wide request state: the common parameter provider and the session token.
 */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    public ParamProvider provider;
    public String token;

    public static AppHolder getInstance() {
        if (INSTANCE.provider == null) {
            INSTANCE.provider = PlaybackState.getInstance().paramProvider;
        }
        return INSTANCE;
    }
}
