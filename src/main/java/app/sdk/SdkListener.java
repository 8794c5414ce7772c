/*
 * Empty listener type passed through to HTTP request callback wrappers.
 */
package app.sdk;

public interface SdkListener {

}
