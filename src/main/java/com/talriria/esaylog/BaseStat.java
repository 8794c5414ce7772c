/*
 * Base for stats events that carry a fixed set of device and app fields, copied from StatsHelper's
 * extra params when the event is built. Gson writes these fields under their SerializedName keys
 * when StatsEvent.toJsonTree serializes the subclass into its data object. If the extra params are
 * null, every field keeps its default: null for strings and 0 for numbers.
 */
package com.talriria.esaylog;

import com.google.gson.annotations.SerializedName;

public abstract class BaseStat extends StatsEvent {

    @SerializedName("os")
    private String os;

    @SerializedName("uid")
    private String uid;

    @SerializedName("os_ver")
    private String osVer;

    @SerializedName("app_ver")
    private String appVer;

    /**
     * Set to the construction time, so events built together share roughly the same value.
     */
    @SerializedName("utc")
    private long utc;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("product")
    private String product;

    @SerializedName("unique_id")
    private String uniqueId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("did_sha1")
    private String didSha1;

    @SerializedName("gaid")
    private String gaid;

    @SerializedName("device_brand")
    private String deviceBrand;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("screen_w")
    private int screenW;

    @SerializedName("screen_h")
    private int screenH;

    @SerializedName("mac")
    private String mac;

    @SerializedName("network")
    private int network;

    /**
     * Free-form payload that subclasses or callers fill in; Gson serializes whatever object it
     * holds under log.
     */
    @SerializedName("log")
    public Object log;

    public BaseStat() {
        // getExtraParams is called once per field, so all values come from whatever map it returns
        // at each call.
        if (StatsHelper.getExtraParams() != null) {
            this.os = "Android";
            this.uid = (String) StatsHelper.getExtraParams().get("uid");
            this.osVer = (String) StatsHelper.getExtraParams().get("client");
            this.appVer = (String) StatsHelper.getExtraParams().get("version_name");
            this.utc = System.currentTimeMillis();

            this.countryCode = (String) StatsHelper.getExtraParams().get("country_code");
            this.product = (String) StatsHelper.getExtraParams().get("product");
            this.uniqueId = (String) StatsHelper.getExtraParams().get("unique_id");
            this.deviceId = (String) StatsHelper.getExtraParams().get("device_id");
            this.didSha1 = (String) StatsHelper.getExtraParams().get("did_sha1");
            this.gaid = (String) StatsHelper.getExtraParams().get("gaid");
            this.deviceBrand = (String) StatsHelper.getExtraParams().get("device_brand");
            this.deviceModel = (String) StatsHelper.getExtraParams().get("device_model");
            // screen_w, screen_h and network must hold Integer values; the unboxing casts throw if
            // one is missing or of another type.
            this.screenW = (Integer) StatsHelper.getExtraParams().get("screen_w");
            this.screenH = (Integer) StatsHelper.getExtraParams().get("screen_h");
            this.mac = (String) StatsHelper.getExtraParams().get("mac");
            this.network = (Integer) StatsHelper.getExtraParams().get("network");
        }
    }

    /**
     * Redeclared abstract, so each concrete event must still give its own name and module.
     */
    @Override
    public abstract String getEventName();

    @Override
    public abstract String getModule();

}
