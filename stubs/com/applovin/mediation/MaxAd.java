// Stand-in for the AppLovin MAX SDK's MaxAd: a loaded ad (never produced by the stand-in loads).
package com.applovin.mediation;

public interface MaxAd {
    String getCreativeId();

    MaxAdFormat getFormat();
}
