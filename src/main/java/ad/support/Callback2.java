/*
 * Single-method completion callback used for initialization notifications.
 */
package ad.support;

public interface Callback2 {
    void onDone();
}
