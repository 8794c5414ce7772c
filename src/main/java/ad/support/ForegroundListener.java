/*
 * Receives the transitions that ActivityTracker reports.
 */
package ad.support;

public interface ForegroundListener {
    void onBackground();

    void onForeground();
}
