package appevents;

/**
 * Stand-in for the Facebook SDK's app events kept for one access token and app id.
 */
public class CancellableRequest {
}
