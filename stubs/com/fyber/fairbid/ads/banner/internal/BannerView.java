// Stand-in for the Fyber FairBid (Digital Turbine)'s BannerView: only the members this app calls.
package com.fyber.fairbid.ads.banner.internal;

public class BannerView {
    public static void Ԫ(Object p0) {
    }
    public static void Ԯ(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void Ϳ(Object p0) {
    }
    public static void ԯ(Object p0, Object p1, Object p2) {
    }
    public static void ԭ(Object p0, Object p1) {
    }
    public static void a(Object p0, Object p1) {
    }
    public static void Ԭ(Object p0, Object p1) {
    }
}
