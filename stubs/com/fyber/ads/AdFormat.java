// Stand-in for the Fyber offer wall SDK's AdFormat: the kind of ad a request was for.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL
}
