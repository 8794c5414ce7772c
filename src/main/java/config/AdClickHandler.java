package config;

import net.melvirex.probe.HashUtil;

/**
 * Reads a config version of the push client.
 */
public class AdClickHandler {

    public static int getVersion(JsResponse response, HashUtil key) {
        return response.getVersion(key);
    }
}
