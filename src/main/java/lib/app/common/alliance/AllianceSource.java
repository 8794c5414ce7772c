/*
 * Describes one registered ad network; AllianceAdFactory finds it by name, calls createLoader with
 * this source's id and key, and then puts config on the loader.
 */
package lib.app.common.alliance;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad network registered with the app: its name, credentials and settings.
 */
public class AllianceSource {
    public final String name;
    public Context context;
    public String appId;
    public String appKey;
    public Map<String, String> config = new HashMap<>();

    public AllianceSource(String name, Context context, String appId, String appKey) {
        this.name = name;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * The context and placement are not read; the loader gets this source's name and the given id
     * and key.
     */
    public AllianceLoader createLoader(Context context, String placement, String appId, String appKey) {
        return new AllianceLoader(name, appId, appKey);
    }
}
