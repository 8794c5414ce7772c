/*
 * Event payload for the result of SDK initialization. It carries a success flag, status code,
 * message and response text, serialized as success, status, msg and response alongside the uid and
 * version fields its base constructor fills. getModule and getEvent return fixed names that label
 * the event.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

public class SdkInitResponse extends BaseRequest {
    /**
     * 结果是否成功
     */
    @SerializedName("success")
    private boolean success;

    /**
     * 结果代码
     */
    @SerializedName("status")
    private int status;

    /**
     * 返回信息
     */
    @SerializedName("msg")
    private String message;

    /**
     * 响应数据
     */
    @SerializedName("response")
    private String response;

    public SdkInitResponse(boolean success, int status, String message, String response) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.response = response;
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEvent() {
        return "sdkInitialization";
    }
}
