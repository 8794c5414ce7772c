/*
 * Adds load-failure, dismissal and reward callbacks to the base ad listener.
 */
package ad.base;

import ad.api.Ad;
import ad.api.AdListener;

public interface ExtendedAdListener extends AdListener {

    void onAdLoadFailed2(Ad ad,int code, String message);

    void onAdDismissed(Ad ad);

    void onAdRewarded(Ad ad);
}
