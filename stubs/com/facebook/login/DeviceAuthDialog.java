// Stand-in for the Facebook SDK's DeviceAuthDialog: device login is not available; its handlers do nothing.
package com.facebook.login;

import android.content.DialogInterface;
import android.view.View;

public class DeviceAuthDialog {
    public static void ԫ(DeviceAuthDialog dialog, View view) {
    }

    public static void Ԭ(DeviceAuthDialog dialog, DialogInterface dialogInterface, int which) {
    }

    public static void ԭ(DeviceAuthDialog dialog) {
    }
}
