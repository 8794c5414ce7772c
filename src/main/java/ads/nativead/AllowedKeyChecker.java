/*
 * Decides whether every given tracker URL may be used for a key. A URL passes when the key is in
 * allowedKeys or the URL is in the tracker manager's sent set, and the URL is not in its pending
 * set.
 */
package ads.nativead;

import java.util.HashSet;
import java.util.Set;

import ad.support.TrackerManager;

public class AllowedKeyChecker {

    public final Set<String> allowedKeys = new HashSet<>();

    /**
     * An empty urls array returns true; the first failing URL returns false.
     */
    public boolean isAllowed(String key, String[] urls) {
        for (String url : urls) {
            boolean permission = (allowedKeys.contains(key)
                    || TrackerManager.getInstance().sentTrackers.contains(url))
                    && !TrackerManager.getInstance().pendingTrackers.contains(url);
            if (!permission) {
                return false;
            }
        }
        return true;
    }

    public static class SingletonHolder {
        public static final AllowedKeyChecker instance = new AllowedKeyChecker();
    }
}
