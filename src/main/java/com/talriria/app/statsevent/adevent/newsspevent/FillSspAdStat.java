/*
 * Ad event named ad_fill; its payload is built by SspAdBaseStat from the given AdvertBean.
 */
package com.talriria.app.statsevent.adevent.newsspevent;

import com.talriria.app.net.bean.ad.AdvertBean;

public class FillSspAdStat extends SspAdBaseStat {

    public FillSspAdStat(AdvertBean advertBean) {
        super(advertBean);
    }

    @Override
    public String getEventName() {
        return "ad_fill";
    }
}
