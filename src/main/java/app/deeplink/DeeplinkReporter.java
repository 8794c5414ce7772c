/*
 * Marker interface with no methods, implemented by DeeplinkReportManager.
 */
package app.deeplink;

public interface DeeplinkReporter {

}
