package app.push;

import android.content.Context;

/**
 * Push client settings: the callback that receives push events and whether it is used.
 */
public class MiPushSettings {

    private static MiPushSettings instance;

    public final Context context;
    public PushCallback callback;
    public boolean callbackEnabled;

    private MiPushSettings(Context context) {
        this.context = context;
    }

    public static synchronized MiPushSettings getInstance(Context context) {
        if (instance == null) {
            instance = new MiPushSettings(context);
        }
        return instance;
    }
}
