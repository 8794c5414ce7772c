/*
 * Marks the request so UrlBuilder.buildUrl also merges parameters from the handler registered
 * under key 4.
 */
package ad.request;

import transport.RequestHolder;

public class EnableStep implements RequestStep {
    @Override
    public void apply(AdRequest2 adRequest, RequestHolder requestWrapper) {
        ((UrlBuilder) requestWrapper.data).useHandler4 = true;
    }
}
