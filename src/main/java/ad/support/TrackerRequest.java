/*
 * Marker type for tracker requests passed to TrackerListener callbacks.
 */
package ad.support;

public interface TrackerRequest {
}
