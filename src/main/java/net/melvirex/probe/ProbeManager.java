package net.melvirex.probe;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the HostFallbacks of each host for the process.
 */
public class ProbeManager {

    private static ProbeManager instance;

    public final Map<String, HostFallbacks> hosts = new HashMap<>();

    public static synchronized ProbeManager getInstance() {
        if (instance == null) {
            instance = new ProbeManager();
        }
        return instance;
    }

    /**
     * Returns the host's fallbacks; with create false an unknown host gives null.
     */
    public synchronized HostFallbacks getHostStats(String host, boolean create) {
        HostFallbacks fallbacks = hosts.get(host);
        if (fallbacks == null && create) {
            fallbacks = new HostFallbacks(host);
            hosts.put(host, fallbacks);
        }
        return fallbacks;
    }
}
