/*
 * Describes a load outcome for one unit id, serialized through Gson keys; getEvent and getModule
 * return fixed strings naming the event and module.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

public class LoadEvent extends BaseRequest {

    @SerializedName("result")
    private LoadResult result;

    @SerializedName("wid")
    private String wid;

    public LoadEvent(String wid, LoadResult loadResult) {
        this.wid = wid;
        this.result = loadResult;
    }

    @Override
    public String getEvent() {
        return "load";
    }

    @Override
    public String getModule() {
        return "adflysdk_interstitial";
    }


    public static class LoadResult {

        @SerializedName("duration")
        private float duration;

        @SerializedName("error")
        private int error;

        @SerializedName("msg")
        private String message;

        @SerializedName("success")
        private boolean success;

        /**
         * Leaves success false, error 0, message null and duration 0.
         */
        public LoadResult() {
        }

        /**
         * The double division keeps the fraction, so durationMillis 1500 becomes 1.5f where long
         * division would give 1.
         */
        public LoadResult(boolean success, int error, String message, long durationMillis) {
            this.success = success;
            this.error = error;
            this.message = message;
            // Stored in seconds
            this.duration = (float) ((durationMillis * 1.0d) / 1000.0d);
        }
    }
}
