/*
 * Records an offerwall event under module offerwall with no page name, storing whatever object the
 * caller passes as the log payload.
 */
package com.talriria.app.statsevent;

public class OffWallStat extends CommonBaseStat {

    @Override
    public PageName getPageName() {
        return null;
    }

    public OffWallStat(Object log) {
        super();
        this.log = log;
    }

    @Override
    public String getEventName() {
        return "offerwall";
    }

    @Override
    public String getModule() {
        return "offerwall";
    }
}
