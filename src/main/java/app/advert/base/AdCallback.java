/*
 * Callback for an ad's lifecycle: an error code and message, or fill, expiry, show, click and
 * close events.
 */
package app.advert.base;

import ad.api.Ad;

/**
 * Advert callback
 *
 */
public interface AdCallback {

    public void onError(int code, String msg);

    public void onFill(Ad info);

    public void onExpire(Ad info);

    public void onShow(Ad info);

    public void onClick(Ad info);

    public void onClose(Ad info);
}
