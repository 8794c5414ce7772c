/*
 * Empty marker type; ResultListener implements it, and callers cast to reach onError.
 */
package ads.nativead;

public interface NetworkUtil {
}
