/*
 * Lazily makes one shared AdConfig; the lock keeps concurrent first calls from building two.
 */
package lib.app.common.config;

public class AdConfig {
    public static AdConfig instance;

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }
}
