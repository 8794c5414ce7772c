package ad.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Base url of each ad unit's requests, by ad unit id.
 */
public class PlaybackState {

    public static final PlaybackState instance = new PlaybackState();

    public final Map<String, String> urls = new HashMap<>();
}
