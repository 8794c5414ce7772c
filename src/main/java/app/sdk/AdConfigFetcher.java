package app.sdk;

import app.ads.core.AdLoaderBridge;

/**
 * The bridge SdkManager builds and hands to its managers; outer is the SdkManager that built it.
 */
public abstract class AdConfigFetcher implements AdLoaderBridge {

    public final SdkManager outer;

    public AdConfigFetcher(SdkManager outer) {
        this.outer = outer;
    }
}
