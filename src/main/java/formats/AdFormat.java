package formats;

/**
 * Ad formats a request can name in its extras.
 */
public enum AdFormat {
    OFFER_WALL
}
