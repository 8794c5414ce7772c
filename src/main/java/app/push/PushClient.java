/*
 * Singleton that reports activity-start results for push messages back to the push service as
 * SDK_START_ACTIVITY notifications, and also finds a Crashlytics directory under the app's files
 * dir. The static helpers choose a result code from the stored registration state or the click
 * path and hand it to reportActivityResult. That method only sends when the blocked-author check
 * passes, reporting is enabled, the message is a SendMessage carrying meta info and the caller's
 * flag is true.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import logging.AppContext;

import net.melvirex.probe.FrameBuffer;
import net.melvirex.probe.NotificationType;
import net.melvirex.probe.PushMessage;
import net.melvirex.probe.PushNotification;

import app.adid.BlockedAuthorStore;

public class PushClient {
    /**
     * Created lazily by getInstance with double-checked locking, and volatile makes the published
     * instance visible to other threads.
     */
    public static volatile PushClient instance;
    public final Context appContext;

    public PushClient(Context context, int mode) {
        // Mode 1 keeps the given context instead of the application context
        if (mode != 1) {
            this.appContext = context.getApplicationContext();
            return;
        }
        this.appContext = context;
    }

    /**
     * The first caller's context is the one stored, because later calls return the existing
     * instance, and mode 0 keeps the application context.
     */
    public static PushClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    instance = new PushClient(context, 0);
                }
            }
        }
        return instance;
    }

    public void reportActivityResult(PushMessage message, int result, boolean check) {
        if (!BlockedAuthorStore.isBlocked(appContext) && BlockedAuthorStore.isEnabled()
                && message != null && message.action == FrameBuffer.SendMessage && message.metaInfo != null
                && check) {
            AppContext.logInfo("click to start activity result:" + String.valueOf(result));
            // The notification carries the original message's meta id, app id and package name,
            // and the result code under the "result" extra key.
            PushNotification uri = new PushNotification(message.metaInfo.id, false);
            uri.type = NotificationType.SDK_START_ACTIVITY.value;
            uri.appId = message.appId;
            uri.packageName = message.packageName;
            HashMap<String, String> map = new HashMap<>();
            map.put("result", String.valueOf(result));
            uri.extra = map;
            PushServiceClient.getInstance(appContext).sendMessage(uri, FrameBuffer.Notification, false, false, null, true, message.packageName, message.appId, true, false);
        }
    }

    public static void reportRegistration(Context context, PushMessage message,
            boolean check) {
        AppInfoStore settings = AppInfoStore.getInstance(context);
        // 6: app id or token missing, 7: valid registration, 5: otherwise
        if (!TextUtils.isEmpty(settings.info.appId) && !TextUtils.isEmpty(settings.info.appToken)) {
            if (settings.isValid()) {
                getInstance(context).reportActivityResult(message, 7, check);
            } else {
                getInstance(context).reportActivityResult(message, 5, check);
            }
        } else {
            getInstance(context).reportActivityResult(message, 6, check);
        }
    }

    public static void reportClick(Context context, PushMessage message,
            boolean check) {
        // Always reports result code 3 for this path.
        getInstance(context).reportActivityResult(message, 3, check);
    }

    public File getCrashlyticsDir() {
        File crashlyticsDir = new File(appContext.getFilesDir(), ".com.google.firebase.crashlytics");
        // Returns null only when the directory is absent and cannot be created.
        if (crashlyticsDir.exists() || crashlyticsDir.mkdirs()) {
            return crashlyticsDir;
        }
        return null;
    }
}
