/*
 * Mutable holder for one HTTP call's report. Each constructor sets only some fields, so the rest
 * keep Java defaults (0, false, null) until assigned directly.
 */
package com.talriria.okhttp;

public class HttpReportBean {

    public String url;
    public int network;
    public long usedMs;
    public boolean success;
    public int statusCode;
    public String hostAddress;
    public String msg;

    public HttpReportBean(String url, int network) {
        this.url = url;
        this.network = network;
    }

    public HttpReportBean(String url, int network, long usedMs, boolean success) {
        this.url = url;
        this.network = network;
        this.usedMs = usedMs;
        this.success = success;
    }
}
