/*
 * Adds close and click callbacks to the base ad listener contract.
 */
package app.advert.base;

import ad.api.Ad;
import ad.api.AdListener;

/**
 * 广告事件监听
 *
 */
public interface AdLoadListener extends AdListener {
    public void onClose(Ad ad);

    public void onClick(Ad ad);
}
