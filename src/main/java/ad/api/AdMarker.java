/*
 * Declares an empty interface with no methods, usable as a type marker.
 */
package ad.api;

public interface AdMarker {
}
