/*
 * Plain holder that pairs a package name and a long time value with an AdvertBean, exposing them
 * through getters and setters with no checks.
 */
package com.talriria.app.net.bean.ad;

public class CpiAdvertData {

    private String pkgName;
    private long time;
    private AdvertBean advertData;

    public String getPkgName() {
        return pkgName;
    }

    public long getTime() {
        return time;
    }

    public AdvertBean getAdvertData() {
        return advertData;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAdvertData(AdvertBean advertData) {
        this.advertData = advertData;
    }
}
