/*
 * Wraps an InterstitialAdController created for a key and forwards show, load and request to it
 * unchanged. Its only own work is in destroy, which first removes its key from the shared static
 * instances map, under a lock on that map, and then destroys the delegate.
 */
package app.interstitial;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdController implements Controller {
    public static final Map<String, AdController> instances = new HashMap<String, AdController>();
    public static WeakReference<Activity> activityRef;

    public final String key;

    public final Controller delegate;

    public AdController(String key) {
        this.key = key;
        this.delegate = new InterstitialAdController(key);
    }

    @Override
    public void destroy() {
        synchronized (instances) {
            instances.remove(key);
        }
        delegate.destroy();
    }

    @Override
    public void show(String entryId) {
        delegate.show(entryId);
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void request(DataRequest request) {
        delegate.request(request);
    }
}
