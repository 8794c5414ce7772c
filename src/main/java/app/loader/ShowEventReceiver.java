/*
 * Relays show-lifecycle broadcasts for one cached ad to that entry's VideoAdListener. Each
 * receiver checks an incoming intent's sid and url against its own ad, so broadcasts for other ads
 * are ignored, and it unregisters itself on close. The static helpers send the close and
 * show-error broadcasts, limited to the app's own package. A static flag records whether an ad is
 * showing.
 */
package app.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.fenreria.sdk.AdSlot;

public class ShowEventReceiver extends BroadcastReceiver {
    public final Context context;
    public final AdCacheEntry ad;

    /**
     * Guarded by registerLock, so register and unregister each take effect once even when called
     * repeatedly.
     */
    public boolean registered = false;
    public final Object registerLock = new Object();

    /**
     * Process-wide and shared by all receivers; it is written under showLock, and sendClose uses
     * it to set the flag to false.
     */
    public static boolean showing;
    public static final Object showLock = new Object();

    public ShowEventReceiver(Context context, AdCacheEntry ad) {
        this.context = context;
        this.ad = ad;
    }

    public static void setShowing(boolean enabled) {
        synchronized (showLock) {
            showing = enabled;
        }
    }

    public synchronized void register() {
        synchronized (registerLock) {
            if (registered) {
                return;
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(EVENT_VIDEOAD_SHOWED);
            filter.addAction(EVENT_VIDEOAD_SHOW_ERROR);
            filter.addAction(EVENT_VIDEOAD_COMPLETED);
            filter.addAction(EVENT_VIDEOAD_CLICK);
            filter.addAction(EVENT_VIDEOAD_CLOSE);
            // On Android 13 and later, the not-exported flag keeps other apps' broadcasts out;
            // older versions take the plain two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            registered = true;
        }
    }

    public synchronized void unregister() {
        synchronized (registerLock) {
            if (!registered) {
                return;
            }

            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String sid = intent.getStringExtra(EXTRA_SID);
        String url = intent.getStringExtra(EXTRA_URL);

        AdSlot exists = this.ad.ad;
        String key = this.ad.getUrl();
        // Both sid and url must match, so with several receivers registered each event reaches
        // only the one for its own ad. An entry without an ad or a url ignores every event.
        if (exists == null) {
            return;
        }
        if (key == null) {
            return;
        }

        if (!TextUtils.equals(sid, exists.sid)) {
            return;
        }
        if (!TextUtils.equals(url, key)) {
            return;
        }

        if (EVENT_VIDEOAD_SHOWED.equals(action)) {
            if (ad.callback != null) {
                ad.callback.onShown(ad);
            }
        } else if (EVENT_VIDEOAD_SHOW_ERROR.equals(action)) {
            VideoAdListener listener = ad.callback;
            // A missing code extra reads as 0.
            int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String msg = intent.getStringExtra(EXTRA_ERROR_MSG);

            // Show error and close both clear the loaded flag; the other events leave it as it is.
            ad.loaded = false;

            ApiError error = new ApiError(code, msg);
            if (listener != null) {
                listener.onShowError(ad, error);
            }
        } else if (EVENT_VIDEOAD_COMPLETED.equals(action)) {
            if (ad.callback != null) {
                ad.callback.onCompleted(ad);
            }
        } else if (EVENT_VIDEOAD_CLICK.equals(action)) {
            if (ad.callback != null) {
                ad.callback.onClick(ad);
            }
        } else if (EVENT_VIDEOAD_CLOSE.equals(action)) {
            ad.loaded = false;

            if (ad.callback != null) {
                ad.callback.onClosed(ad);
            }
            // Only close unregisters the receiver; after a show error it stays registered.
            unregister();
        }
    }

    static final String EVENT_VIDEOAD_SHOWED = "com.fenreria.sdk.core.action_videoad_showed";
    static final String EVENT_VIDEOAD_SHOW_ERROR = "com.fenreria.sdk.core.action_videoad_show_error";
    static final String EVENT_VIDEOAD_COMPLETED = "com.fenreria.sdk.core.action_videoad_show_completed";
    static final String EVENT_VIDEOAD_CLICK = "com.fenreria.sdk.core.action_videoad_click";
    static final String EVENT_VIDEOAD_CLOSE = "com.fenreria.sdk.core.action_videoad_close";
    static final String EXTRA_SID = "com.fenreria.sdk.core.extra_sid";
    private static final String EXTRA_URL = "com.fenreria.sdk.core.extra_url";
    static final String EXTRA_ERROR_CODE = "com.fenreria.sdk.core.extra_error_code";
    static final String EXTRA_ERROR_MSG = "com.fenreria.sdk.core.extra_error_msg";

    public static void sendClose(Context context, AdSlot ad, String key) {
        Intent intent = new Intent(EVENT_VIDEOAD_CLOSE);
        // setPackage keeps the broadcast inside this app, matching the not-exported registration.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SID, ad.sid);
        intent.putExtra(EXTRA_URL, key);
        context.sendBroadcast(intent);

        // Only close resets the static showing flag; sendShowError leaves it unchanged.
        setShowing(false);
    }

    public static void sendShowError(Context context, AdSlot ad, String key, int code, String msg) {
        Intent intent = new Intent(EVENT_VIDEOAD_SHOW_ERROR);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SID, ad.sid);
        intent.putExtra(EXTRA_URL, key);
        intent.putExtra(EXTRA_ERROR_CODE, code);
        intent.putExtra(EXTRA_ERROR_MSG, msg);
        context.sendBroadcast(intent);
    }
}
