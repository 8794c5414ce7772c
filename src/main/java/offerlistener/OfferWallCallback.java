package offerlistener;

/**
 * Told once the offer wall manager has its link, or why init failed.
 */
public interface OfferWallCallback {

    void onInitSuccess();

    void onInitFailed(int errorCode, String message);
}
