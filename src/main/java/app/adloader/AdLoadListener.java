/*
 * Empty interface that re-declares the base ad load listener in this package.
 */
package app.adloader;

public interface AdLoadListener extends app.advert.base.AdLoadListener {
}
