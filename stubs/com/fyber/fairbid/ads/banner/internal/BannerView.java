// Stand-in for the Fyber FairBid (Digital Turbine)'s BannerView: only the members this app calls.
package com.fyber.fairbid.ads.banner.internal;

public class BannerView {
}
