package ads.nativead;

import com.fenreria.sdk.g;

import ads.view.AdType;

/**
 * The native ad behind a NativeAdRequest: a NativeAdInstance with the request's view state and
 * its text assets as plain values.
 */
public class NativeAdController extends NativeAdInstance {

    public NativeAdLoader adLoader;
    public boolean bound;
    public Object eventListener;

    public NativeAdController(String unitId, AdType adType) {
        super(unitId, adType);
    }

    public void requestAd() {
        load();
    }

    public void cancelPending() {
        cancelTimeout();
    }

    /** An ad is held and no load is running. */
    public boolean isReady() {
        return hasItem() && !loading;
    }

    public Asset titleAsset() {
        g.u620_2 title = getTitleAsset();
        return title == null ? null : new Asset(title.Ϳ());
    }

    public Asset bodyAsset() {
        g.u620_2 desc = getDescAsset();
        return desc == null ? null : new Asset(desc.Ϳ());
    }

    public Asset ctaAsset() {
        g.u528_2 button = getButtonAsset();
        return button == null ? null : new Asset(button.Ϳ());
    }

    /** The native styles carry no icon element, so there is no icon asset. */
    public Asset iconAsset() {
        return null;
    }

    public static class Asset {
        public final String value;

        public Asset(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
