/*
 * Builds advert-module records for CPI ad actions, with one class serving several event names. The
 * constructor keeps the chosen CpiEventName's string in eventName, which getEventName returns, and
 * stores the caller's CpiActiveInfo as the inherited log.
 */
package com.talriria.app.statsevent.adevent.cpi;

import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * cpi广告相关事件
 */
public class CpiActiveStat extends BaseStat {

    /**
     * Set once in the constructor; for example, CPI_INSTALL gives cpi_install.
     */
    @SerializedName("event_name")
    private String eventName;

    /**
     * A null eventName throws NullPointerException when its paramValue is read.
     */
    public CpiActiveStat(CpiActiveInfo info, CpiEventName eventName) {
        this.eventName = eventName.paramValue;
        this.log = info;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public String getModule() {
        return "advert";
    }

    public enum CpiEventName {

        CPI_CLICK("cpi_click"),
        CPI_INSTALL("cpi_install"),
        CPI_SHOW("cpi_show"),
        CPI_CLOSE("cpi_close"),
        CPI_ABANDON("cpi_abandon"),
        CPI_OPEN("cpi_open");

        public final String paramValue;

        CpiEventName(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    public enum CpiInstallSource {

        BROADCAST("broadcast"),
        POLLING("polling");

        public String value;

        CpiInstallSource(String value) {
            this.value = value;
        }
    }

    @Data
    public static class CpiActiveInfo {

        @SerializedName("click_id")
        private String clickId;
        @SerializedName("sid")
        private String sid;
        @SerializedName("crid")
        private String crid;
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("bundle")
        private String bundle;
        @SerializedName("bill_type")
        private String billType;
        @SerializedName("source")
        private String source;
        @SerializedName("cpi_ext")
        private SspAdvertCfg.CpiExt cpiExt;
        /**
         * An int rather than a boolean, so Gson writes it as a number, and it stays 0 until set.
         */
        @SerializedName("is_install")
        private int isInstall;


    }


}
