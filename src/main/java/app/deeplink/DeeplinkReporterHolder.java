/*
 * Holds one mutable DeeplinkReporter reference, and nothing here assigns it.
 */
package app.deeplink;

public class DeeplinkReporterHolder {

    public DeeplinkReporter reporter;

}
