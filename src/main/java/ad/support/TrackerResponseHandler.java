/*
 * Handles the HTTP response for one fired tracker. Code 200 removes it from the pending list and
 * notifies listeners that it was sent. Any 3xx or 4xx code removes it without notifying. Every
 * other code requeues it and reports a failure.
 */
package ad.support;

import ad.core.HttpClient;
import io.reactivex.functions.Consumer;

public class TrackerResponseHandler implements Consumer<HttpClient.Response2> {
    public final TrackerManager manager;
    public final String url;

    public TrackerResponseHandler(TrackerManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void accept(HttpClient.Response2 response) {
        int statusCode = response.code;
        // Only exactly 200 counts as sent: a 201 falls through to the retry branch, because 201 /
        // 100 is 2.
        if (statusCode == 200) {
            TrackerManager.dropPendingTracker(manager, url);
            TrackerManager.TrackerEventListener[] listeners;
            listeners = manager.listeners.toArray(new TrackerManager.TrackerEventListener[0]);
            for (TrackerManager.TrackerEventListener listener : listeners) {
                listener.onTrackerSent(url);
            }
            return;
        }
        // Integer division groups the codes: 302 gives 3 and 404 gives 4, so both are dropped for
        // good. Codes such as 500 or 204 are kept for retry.
        if (statusCode / 100 == 3 || statusCode / 100 == 4) {
            TrackerManager.dropPendingTracker(manager, url);
        } else {
            manager.addPendingTracker(url);
            manager.notifyFailure(url);
        }
    }
}
