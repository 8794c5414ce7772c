/*
 * Ad event named ad_attach; its payload is built by SspAdBaseStat from the given AdvertBean.
 */
package com.talriria.app.statsevent.adevent.newsspevent;

import com.talriria.app.net.bean.ad.AdvertBean;

public class AttachSspAdStat extends SspAdBaseStat {

    public AttachSspAdStat(AdvertBean advertBean) {
        super(advertBean);
    }

    @Override
    public String getEventName() {
        return "ad_attach";
    }
}
