// Stand-in for the upload scheduler of Google's transport runtime that LoaderRegistry.get() builds:
// it keeps the context, store and config it is given and schedules nothing.
package admanager;

import android.content.Context;

import settings.SdkConfig;

public class AdManager {

    public final Context context;
    public final SdkConfig sdkConfig;
    public final AdManagerConfig config;

    public AdManager(Context context, SdkConfig sdkConfig, AdManagerConfig config) {
        this.context = context;
        this.sdkConfig = sdkConfig;
        this.config = config;
    }
}
