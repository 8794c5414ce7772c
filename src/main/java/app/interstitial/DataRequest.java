/*
 * Marker type with no members, passed to Controller.request as request data.
 */
package app.interstitial;

public interface DataRequest {
}
