/*
 * Sends the given AdAllInfo under the event name ssp_advert_imp, and the base class supplies the
 * module.
 */
package com.talriria.app.statsevent.adevent;

/**
 * 广告 SSP的广告 展示统计事件
 */
public class SspAdImpStat extends SspAdStat {

    public SspAdImpStat(AdAllInfo log) {
        super(log);
    }

    @Override
    public String getEventName() {
        return "ssp_advert_imp";
    }

}
