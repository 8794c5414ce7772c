// Stand-in for Google's transport runtime's uploader: the client it sends a context's stored
// events through.
package network;

import request.AdRequest2;

public final class AdService {

    public final Client client;

    public AdService(Client client) {
        this.client = client;
    }

    /** Sends the events stored for a context and returns what the back end answered. */
    public interface Client {

        Object send(AdRequest2 request);
    }
}
