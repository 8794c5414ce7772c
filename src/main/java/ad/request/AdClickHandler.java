package ad.request;

/**
 * The app's identity for ad requests: app id, user id and the secret key that signs the url.
 */
public class AdClickHandler {

    public String appId;
    public String userId;
    public String secretKey;
}
