// Stand-in for the AppLovin MAX SDK's MaxAd: a loaded ad (the stand-in MaxAdView's load hands one on).
package com.applovin.mediation;

public interface MaxAd {
    String getCreativeId();

    MaxAdFormat getFormat();
}
