/*
 * Common base for the ad events. The constructor copies seven fields of an AdvertBean into an
 * SspAdBaseInfo kept in the inherited log field, and each subclass only names its event.
 * setSdkData and setDuration later fill further fields of that same object.
 */
package com.talriria.app.statsevent.adevent.newsspevent;

import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class SspAdBaseStat extends BaseStat {

    public SspAdBaseStat(AdvertBean advertBean) {
        // A null advertBean throws NullPointerException in SspAdBaseInfo's constructor, which
        // calls its getters without a check.
        log = new SspAdBaseInfo(advertBean);
    }

    //SDK 数据上报所需参数
    public void setSdkData(String subSource, String placementId, String subPlacementId) {
        ((SspAdBaseInfo)log).subSource = subSource;
        ((SspAdBaseInfo)log).placementId = placementId;
        ((SspAdBaseInfo)log).subPlacementId = subPlacementId;
    }

    /**
     * Like setSdkData, this casts log back to SspAdBaseInfo, which works while log still refers to
     * the object made in the constructor.
     */
    public void setDuration(long durationMs) {
        ((SspAdBaseInfo)log).duration = durationMs;
    }

    @Override
    public String getModule() {
        return "advert";
    }

    /**
     * Gson writes each field under its SerializedName key; the fields copied from AdvertBean are
     * final, while the SDK fields and duration are not.
     */
    public static class SspAdBaseInfo {
        @SerializedName("imp_id")
        private final String impId;
        @SerializedName("style_id")
        private final String styleId;
        @SerializedName("type")
        private final String type;
        @SerializedName("sid")
        private final String sid;
        @SerializedName("crid")
        private final String crid;
        @SerializedName("order_id")
        private final String orderId;
        @SerializedName("source")
        private final String source;
        //SDK的子来源
        @SerializedName("sub_source")
        private String subSource;
        @SerializedName("placement_id")
        private String placementId;
        @SerializedName("sub_placement_id")
        private String subPlacementId;
        @SerializedName("duration")
        public long duration;

        public SspAdBaseInfo(AdvertBean advertBean) {
            this.impId = advertBean.getImpid();
            this.styleId = advertBean.getStyleId();
            this.type = advertBean.getType();
            this.sid = advertBean.getSid();
            this.crid = advertBean.getCrid();
            this.orderId = advertBean.getOrderId();
            this.source = advertBean.getSource();
        }
    }
}
