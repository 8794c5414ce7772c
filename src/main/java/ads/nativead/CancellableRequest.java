/*
 * Marker type for pending requests; release casts it to AdRequestHandle.
 */
package ads.nativead;

public interface CancellableRequest { }
