/*
 * Sends request data for a response, and can transform single events.
 */
package transport.backend;

import ads.AdInstance;

public interface BackendClient {
     ResponseBase send(RequestData request);
     AdInstance transform( AdInstance event);
}
