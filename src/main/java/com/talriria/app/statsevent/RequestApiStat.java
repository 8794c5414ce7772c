/*
 * Records an api event under module client_perf with no page name, storing whatever object the
 * caller supplies as the log payload.
 */
package com.talriria.app.statsevent;

public class RequestApiStat extends CommonBaseStat {

    @Override
    public PageName getPageName() {
        return null;
    }

    public RequestApiStat(Object log) {
        super();
        this.log = log;
    }

    @Override
    public String getEventName() {
        return "api";
    }

    @Override
    public String getModule() {
        return "client_perf";
    }
}
