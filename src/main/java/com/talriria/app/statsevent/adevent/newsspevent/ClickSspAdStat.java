/*
 * Ad event named ad_click; its payload is built by SspAdBaseStat from the given AdvertBean.
 */
package com.talriria.app.statsevent.adevent.newsspevent;

import com.talriria.app.net.bean.ad.AdvertBean;

public class ClickSspAdStat extends SspAdBaseStat {

    public ClickSspAdStat(AdvertBean advertBean) {
        super(advertBean);
    }

    @Override
    public String getEventName() {
        return "ad_click";
    }
}
