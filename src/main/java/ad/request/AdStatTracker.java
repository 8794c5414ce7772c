package ad.request;

import android.os.Handler;
import android.os.Looper;

import ad.support.HostResolver;

/**
 * State of the ad request SDK: its settings, the app identity, the request steps and the ad API.
 * Main-thread tasks are posted to handler.
 */
public class AdStatTracker {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public Object settings;
    public AdClickHandler appConfig;
    public HostResolver hostResolver = new HostResolver(1);
    public AdvertApi advertApi;
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
