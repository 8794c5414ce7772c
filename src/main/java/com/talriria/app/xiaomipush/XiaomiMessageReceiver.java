/*
 * Receives Xiaomi push callbacks; only the registration result has any effect. When registration
 * succeeds, the first command argument is saved in preferences as the push token and device info
 * is reported. Every other callback either does nothing or only calls toString on the message.
 */
package com.talriria.app.xiaomipush;

import android.annotation.SuppressLint;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util.AppSession;
import app.util.AppUtils2;

import app.prefs.Preferences;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMessageReceiver";

    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // Month-day with a 12-hour clock (hh) in the default locale and time zone.
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        message.toString();
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        message.toString();
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        message.toString();
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is missing or empty; on success it holds
        // the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other code stores nothing.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                String extra = AppSession.extra1;
                // Saved under this key even if cmdArg1 is null, and only then is the device info
                // report sent.
                Preferences.putString("key.xiaomi.push.token", cmdArg1);
                AppUtils2.reportDeviceInfo();
            }
        } else {
            message.getReason();
        }
    }
}
