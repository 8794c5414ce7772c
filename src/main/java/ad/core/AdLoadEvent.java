package ad.core;

import com.google.gson.annotations.SerializedName;

/**
 * Load result of a rewarded video unit.
 */
public class AdLoadEvent extends BaseRequest {

    @SerializedName("result")
    private Result result;

    @SerializedName("wid")
    private String wid;

    public AdLoadEvent(String wid, Result result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getEvent() {
        return "load";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    public static class Result {

        @SerializedName("duration")
        private float duration;

        @SerializedName("error")
        private int error;

        @SerializedName("msg")
        private String message;

        @SerializedName("success")
        private boolean success;

        /**
         * The duration is stored in seconds: 1500 ms becomes 1.5.
         */
        public Result(boolean success, int error, String message, long durationMillis) {
            this.success = success;
            this.error = error;
            this.message = message;
            this.duration = (float) ((durationMillis * 1.0d) / 1000.0d);
        }
    }
}
