/*
 * Pairs a unit id with a LoadResult of success, error code, message and duration, reported under
 * the module name that AdShowEvent also uses.
 */
package ad.core;

/**
 * Load result of a rewarded video unit.
 */
public class AdLoadEvent extends LoadEvent {

    public AdLoadEvent(String wid, Result result) {
        super(wid, result);
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    public static class Result extends LoadResult {

        public Result(boolean success, int error, String message, long durationMillis) {
            super(success, error, message, durationMillis);
        }
    }
}
