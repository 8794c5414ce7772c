/*
 * Ad event named ad_imp; its payload is built by SspAdBaseStat from the given AdvertBean.
 */
package com.talriria.app.statsevent.adevent.newsspevent;

import com.talriria.app.net.bean.ad.AdvertBean;

public class ImpSspAdStat extends SspAdBaseStat {

    public ImpSspAdStat(AdvertBean advertBean) {
        super(advertBean);
    }

    @Override
    public String getEventName() {
        return "ad_imp";
    }
}
