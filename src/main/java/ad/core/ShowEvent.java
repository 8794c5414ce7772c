/*
 * Load event of the show step. It carries the same wid and result as LoadEvent but names itself
 * "show", and ShowResult adds nothing to LoadResult.
 */
package ad.core;

/**
 * Show result of an interstitial unit.
 */
public class ShowEvent extends LoadEvent {

    public ShowEvent(String wid, ShowResult result) {
        super(wid, result);
    }

    @Override
    public String getEvent() {
        return "show";
    }

    public static class ShowResult extends LoadResult {

        public ShowResult(boolean success, int error, String message, long durationMillis) {
            super(success, error, message, durationMillis);
        }
    }
}
