/*
 * Builds a backend client for a given transport context.
 */
package transport.backend;

public interface TransportFactory {
    BackendClient create(TransportContext transportContext);
}
