/*
 * Contract AdView uses to load, refresh, time and release one ad format.
 */
package ads.view;

import ad.support.TrackerListener;

public interface AdAdapter {
    boolean isReady();

    void load();

    long getLastLoadTime();

    void destroy();

    void setListener(TrackerListener listener);
}
