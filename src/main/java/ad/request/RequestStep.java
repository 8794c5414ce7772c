/*
 * One stage of AdRequest2.build, applied to the request and its RequestHolder before the URL is
 * rendered.
 */
package ad.request;

import transport.RequestHolder;

public interface RequestStep {
    void apply(AdRequest2 request, RequestHolder requestWrapper);
}
