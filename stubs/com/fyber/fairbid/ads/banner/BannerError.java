// Stand-in for the Fyber FairBid (Digital Turbine)'s BannerError: only the members this app calls.
package com.fyber.fairbid.ads.banner;

public class BannerError {
}
