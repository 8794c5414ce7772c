package appevents;

/**
 * Stand-in for the Facebook SDK's key of app events: the access token and app id they belong to.
 */
public class AccessTokenAppId {
}
