/*
 * Lookup table from the style id strings a server sends to the AdObject2 subclass for that layout,
 * filled once when the class loads and only read afterwards.
 */
package ad.core;

import com.fenreria.sdk.AdObject2;
import com.fenreria.sdk.FlowImgBAdObject2;
import com.fenreria.sdk.FlowImgSThreeAdObject;
import com.fenreria.sdk.FlowVideoAdObject2;
import com.fenreria.sdk.InterstitialAdObject2;
import com.fenreria.sdk.RewardedVideo1AdObject2;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.RewardedVideo2AdObject2;
import com.fenreria.sdk.RewardedVideo3AdObject2;
import com.fenreria.sdk.RewardedVideo4AdObject2;
import com.fenreria.sdk.RewardedVideoAdObject2;
import com.fenreria.sdk.SplashImgAdObject2;
import com.fenreria.sdk.SplashVideoAdObject2;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a server style id to the ad object class of that layout; unknown ids give null.
 */
public class AdTypeRegistry {

    private static final Map<String, Class<? extends AdObject2>> TYPES = new HashMap<>();

    static {
        // Ids are sparse strings: 2, 3, 5, 7 through 12, 19, 21 and 201 are known, so "4" or "20"
        // find nothing.
        TYPES.put("2", FlowImgSThreeAdObject.class);
        TYPES.put("3", FlowImgBAdObject2.class);
        TYPES.put("5", FlowVideoAdObject2.class);
        TYPES.put("7", InterstitialAdObject2.class);
        TYPES.put("8", RewardedVideoAdObject2.class);
        TYPES.put("9", RewardedVideo1AdObject2.class);
        TYPES.put("10", RewardedVideo2AdObject2.class);
        TYPES.put("11", RewardedVideo3AdObject2.class);
        TYPES.put("12", RewardedVideo4AdObject2.class);
        TYPES.put("19", SplashImgAdObject2.class);
        TYPES.put("21", SplashVideoAdObject2.class);
        TYPES.put("201", RewardedVideo201AdObject.class);
    }

    /**
     * Returns the class, not an instance; find("8") gives RewardedVideoAdObject2.class, while null
     * or an unmapped id gives null, which callers must handle.
     */
    public static Class<? extends AdObject2> find(String styleId) {
        return styleId == null ? null : TYPES.get(styleId);
    }
}
