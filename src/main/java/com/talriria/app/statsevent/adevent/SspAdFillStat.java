/*
 * Sends the given AdAllInfo under the event name ssp_advert_fill, and the base class supplies the
 * module.
 */
package com.talriria.app.statsevent.adevent;

/**
 * 广告 SSP的广告 填充完成统计事件
 */
public class SspAdFillStat extends SspAdStat {

    public SspAdFillStat(AdAllInfo log) {
        super(log);
    }

    @Override
    public String getEventName() {
        return "ssp_advert_fill";
    }

}
