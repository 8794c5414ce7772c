/*
 * Base for request payloads. Each new instance is stamped with the stored user id and with the OS
 * and app versions from the shared SDK config, which Gson writes as uid, os_ver and app_ver.
 */
package ad.core;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public abstract class BaseRequest extends BaseEvent {
    /**
     * 用户ID，可能为null
     */
    @SerializedName("uid")
    private String userId;

    /**
     * 操作系统版本号
     */
    @SerializedName("os_ver")
    private String osVersion;

    /**
     * 应用版本号
     */
    @SerializedName("app_ver")
    private String appVersion;

    public BaseRequest(){
        int initState = common.AppContext.initState;
        Context appc = common.AppContext.Holder.INSTANCE.getContext();
        // userId stays null when no application context is available yet.
        if(appc!=null){
            userId =  ad.support.UidStore.getUid(appc);
        }
        common.SdkConfig config = common.SdkConfig.Holder.INSTANCE;
        this.osVersion = config.osVersion;
        this.appVersion = config.appVersion;
    }
}
