package offerlistener;

/**
 * Told when the offer wall's init request has ended.
 */
public interface OfferWallCallback {

    void onInitSuccess();

    void onInitFailed(int errorCode, String message);
}
