/*
 * Maps style id strings to AdObject subclasses. clsOfStyle returns the class for an id and
 * fromStyleId returns the enum constant; both scan values() in order and return null when nothing
 * matches. Several styles share one class, so a class alone does not identify the style an ad came
 * from.
 */
package com.talriria.app.net.bean.ad.attri;

import android.text.TextUtils;

public enum AdObjectStyle {
    /**
     * Ids are strings and are not listed in numeric order; matching is exact text, so "05" does
     * not match "5".
     */
    FLOW_IMG_S_ONE("1", FlowImgSOneAdObject.class),
    FLOW_IMG_S_THREE("2", FlowImgSThreeAdObject.class),
    FLOW_IMG_B("3", FlowImgBAdObject.class),
    FLOW_GIF("4", FlowGifAdObject.class),
    FLOW_VIDEO("5", FlowVideoAdObject.class),
    SPLASH_IMG("19", SplashImgAdObject.class),
    SPLASH_GIF("20", SplashGifAdObject.class),
    SPLASH_VIDEO("21", SplashVideoAdObject.class),
    /**
     * Ids "1", "23" and "27" all map to FlowImgSOneAdObject.
     */
    RECOMMEND_IMG_S_ONE("23", FlowImgSOneAdObject.class),
    POPUP_IMG("26", FloatImgAdObject.class),
    BANNER_IMG("27", FlowImgSOneAdObject.class),
    /**
     * Ids "29" and "30" both map to FlowVastVideoAdObject.
     */
    FLOW_VAST_VIDEO("29", FlowVastVideoAdObject.class),
    INSTREAM_VAST("30", FlowVastVideoAdObject.class),
    REWARDED_VIDEO("8", RewardedVideoAdObject.class),
    REWARDED_VIDEO1("9", RewardedVideo1AdObject.class),
    REWARDED_VIDEO2("10", RewardedVideo2AdObject.class),
    REWARDED_VIDEO3("11", RewardedVideo3AdObject.class),
    REWARDED_VIDEO4("12", RewardedVideo4AdObject.class),
    INTERSTITIAL("7", InterstitialAdObject.class),
    SHORT_VIDEO_AD("61",ShortVideoObject.class);


    public final String styleId;
    public final Class<? extends AdObject> adObjectCls;

    AdObjectStyle(String styleId, Class<? extends AdObject> adObjectCls) {
        this.styleId = styleId;
        this.adObjectCls = adObjectCls;
    }

    /**
     * Example: clsOfStyle("27") returns FlowImgSOneAdObject.class, the same class as "1". An
     * unknown or null id returns null, so callers must check the result.
     */
    public static Class<? extends AdObject> clsOfStyle(String sp) {
        for (AdObjectStyle value : values()) {
            // The call is on styleId, which is never null, so a null argument simply fails to
            // match.
            if (value.styleId.equals(sp)) {
                return value.adObjectCls;
            }
        }
        return null;
    }

    /**
     * Example: fromStyleId("27") returns BANNER_IMG. All ids are distinct, so the scan order does
     * not change the result.
     */
    public static AdObjectStyle fromStyleId(String id) {
        for (AdObjectStyle value : AdObjectStyle.values()) {
            if (value.styleId.equals(id)) {
                return value;
            }
        }
        return null;
    }

    /**
     * TextUtils.equals accepts null; a null id returns false because every styleId is a non-null
     * literal.
     */
    public boolean isEqualsStyleId(String id) {
        return TextUtils.equals(styleId, id);
    }

}
