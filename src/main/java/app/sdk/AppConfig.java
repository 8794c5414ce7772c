/*
 * Holds one ad slot's id with the app id and key configured for it.
 */
package app.sdk;

public class AppConfig {

    public AppConfig(String slotId, String appId, String appKey) {
        this.slotId = slotId;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String slotId;

    public String appId;

    public String appKey;
}
