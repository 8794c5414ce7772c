/*
 * Adds a success callback to TrackerListener, whose onFail reports load errors.
 */
package ads.nativead;

import ad.support.TrackerListener;
import ad.support.TrackerRequest;

public interface AdLoadListener extends TrackerListener {

    void onAdLoaded(TrackerRequest ad);

}
