/*
 * Sends the given AdAllInfo under the event name ssp_advert_load, and the base class supplies the
 * module.
 */
package com.talriria.app.statsevent.adevent;

/**
 * 广告 SSP的广告 请求统计事件
 */
public class SspAdLoadStat extends SspAdStat {

    public SspAdLoadStat(AdAllInfo log) {
        super(log);
    }

    @Override
    public String getEventName() {
        return "ssp_advert_load";
    }

}
