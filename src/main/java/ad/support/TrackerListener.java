/*
 * Callbacks for the lifecycle of a tracked request: load start and stop, show, click, and failure
 * with error details.
 */
package ad.support;

public interface TrackerListener {
    void onLoadStart(TrackerRequest request, ErrorInfo currentItem);
    void onLoadStop(TrackerRequest content);

    void onShow(TrackerRequest request);
    void onClick(TrackerRequest request);

    void onFail(TrackerRequest request, ErrorInfo error);
}
