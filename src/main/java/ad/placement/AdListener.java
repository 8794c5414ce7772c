/*
 * Empty marker interface used as the listener type held by pools.
 */
package ad.placement;

public interface AdListener {
}
