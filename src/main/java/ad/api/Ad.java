package ad.api;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

/**
 * In BaseAd, isExpired is true once destroyed. Expiry counts from load, not from markStartTime,
 * and an ad that is not loaded is never expired.
 */
public interface Ad {

    /**
     * Get ad type name.
     */
    String getAdType();

    /**
     * Ad platform source name.
     */
    String getSourceName();

    /**
     * Ad placement ID while loading ad.
     */
    String getPlacementId();

    /**
     * Is ad loaded.
     */
    boolean isLoaded();

    /**
     * Is ad expired.
     */
    boolean isExpired();

    /**
     * Get log group info items.
     */
    AdSdkLogGroupInfoItem[] getLogGroups();

    /**
     * Set ad loading listener.
     */
    void setListener(AdListener listener);

    /**
     * Show loaded ad.
     */
    void show();

    /**
     * The instance id of the ad.
     */
    String getId();

    /**
     * Mark the ad starting loading.
     */
    void markStartTime();

    /**
     * Get the start loading time.
     */
    long getStartTime();

    /**
     * Release ad.
     */
    void destroy();
}
