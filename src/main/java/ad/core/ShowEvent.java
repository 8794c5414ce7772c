package ad.core;

import com.google.gson.annotations.SerializedName;

/**
 * Show result of an interstitial unit.
 */
public class ShowEvent extends BaseRequest {

    @SerializedName("result")
    private ShowResult result;

    @SerializedName("wid")
    private String wid;

    public ShowEvent(String wid, ShowResult result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getEvent() {
        return "show";
    }

    @Override
    public String getModule() {
        return "adflysdk_interstitial";
    }

    public static class ShowResult {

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
        public ShowResult(boolean success, int error, String message, long durationMillis) {
            this.success = success;
            this.error = error;
            this.message = message;
            this.duration = (float) ((durationMillis * 1.0d) / 1000.0d);
        }
    }
}
