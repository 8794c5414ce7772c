/*
 * Sends the given AdAllInfo under the event name ssp_advert_click, and the base class supplies the
 * module.
 */
package com.talriria.app.statsevent.adevent;

/**
 * 广告 SSP的广告 点击统计事件
 */
public class SspAdClickStat extends SspAdStat {

    public SspAdClickStat(AdAllInfo log) {
        super(log);
    }

    @Override
    public String getEventName() {
        return "ssp_advert_click";
    }

}
