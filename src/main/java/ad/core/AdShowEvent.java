/*
 * Pairs a unit id with a ShowResult of success, error code, message and duration; getModule gives
 * the same name as AdLoadEvent.
 */
package ad.core;

/**
 * Show result of a rewarded video unit.
 */
public class AdShowEvent extends ShowEvent {

    public AdShowEvent(String wid, Result result) {
        super(wid, result);
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    public static class Result extends ShowResult {

        public Result(boolean success, int error, String message, long durationMillis) {
            super(success, error, message, durationMillis);
        }
    }
}
