/*
 * Holds one loaded ad so a cache can serve it and later expire it: the slot, its media in one of
 * two forms, and the creation time. Two constructors take the slot with either an image list or a
 * legacy video element. The other two convert AdSlot2 slots and AdElement media into those forms
 * through a Gson JSON round trip. getUrl reads the media URL from whichever form is set, and
 * isValid combines the slot's own check with an age limit.
 */
package app.loader;

import com.fenreria.sdk.AdElement;
import com.fenreria.sdk.AdObject2;
import com.fenreria.sdk.AdSlot2;
import com.fenreria.sdk.a;
import com.fenreria.sdk.g;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ad.core.JsonResponseParser;
import ad.support.SdkConfig;

public class AdCacheEntry {
    public VideoAdListener callback;
    public AdLoadListener listener;
    /**
     * Milliseconds since the epoch, set at construction; isValid measures the entry's age from it.
     */
    public final long loadTime;
    public boolean loaded;
    public a ad;
    public g.e adInfo;
    /**
     * Set only by the video constructors; when it is non-null, getUrl prefers it over adInfo.
     */
    public g.u781_2 adInfoLegacy;

    public AdCacheEntry(a adSlot, g.e adInfo) {
        this.ad = adSlot;
        this.adInfo = adInfo;
        this.loadTime = System.currentTimeMillis();
    }

    public AdCacheEntry(a adSlot, g.u781_2 videoElement) {
        this.ad = adSlot;
        this.adInfoLegacy = videoElement;
        this.loadTime = System.currentTimeMillis();
    }

    /**
     * The interstitial loader's slot and element are read into a and g through their JSON form,
     * which uses the same keys.
     */
    public AdCacheEntry(AdSlot2 adSlot, AdElement.VideoElement video) {
        this(toSlot(adSlot), JsonResponseParser.gson.fromJson(JsonResponseParser.gson.toJsonTree(video), g.u781_2.class));
    }

    /**
     * Image lists become the g.e form, and getUrl reads that form's first entry.
     */
    public AdCacheEntry(AdSlot2 adSlot, AdElement.ImageList images) {
        this(toSlot(adSlot), JsonResponseParser.gson.fromJson(JsonResponseParser.gson.toJsonTree(images), g.e.class));
    }

    /**
     * Gson skips the transient native ad, so it is put back as "admnative" for z0 to read.
     */
    public static a toSlot(AdSlot2 adSlot) {
        JsonObject json = JsonResponseParser.gson.toJsonTree(adSlot).getAsJsonObject();
        // Only a non-null native ad is serialised separately and added back; otherwise the slot
        // JSON goes through unchanged.
        String nativeJson = adSlot.adObject != null ? AdObject2.toJson(adSlot.adObject) : null;
        if (nativeJson != null) {
            json.add("admnative", JsonParser.parseString(nativeJson));
        }
        return JsonResponseParser.gson.fromJson(json, a.class);
    }

    /**
     * Returns the legacy element's URL if present, otherwise the first image's URL. Returns null
     * when neither form is usable, including an empty image array.
     */
    public String getUrl() {
        g.u781_2 adInfo1 = this.adInfoLegacy;
        if (adInfo1 != null) {
            return adInfo1.ԩ();
        } else if (this.adInfo == null || this.adInfo.Ϳ() == null || this.adInfo.Ϳ().length <= 0) {
            return null;
        } else {
            return this.adInfo.Ϳ()[0].Ԫ();
        }
    }

    public boolean isValid() {
        a adSlot = this.ad;
        boolean z = true;
        if (adSlot == null || !adSlot.Ϳ()) {
            return false;
        }
        // The config height is used as a lifetime in seconds, and values under 60 fall back to
        // 3000, so a height of 30 gives a 3,000,000 ms limit.
        int i = SdkConfig.SingletonHolder.instance.height;
        if (i < 60) {
            i = 3000;
        }
        // Valid while the age is at most the limit: with i = 120, an entry 120,000 ms old is still
        // valid and one 120,001 ms old is not.
        if (System.currentTimeMillis() - this.loadTime <= ((long) i) * 1000) {
            z = false;
        }
        return !z;
    }
}
