/*
 * Handles the AppsFlyer deep-link callback subscribed in MyApplication.onCreate. A found link
 * value is Base64-decoded and stored under one preference key, and any other status stores an
 * empty string there.
 */
package com.talriria.app;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import app.prefs.Preferences;
import app.util.AppSession;

public class MyApplication$3 implements DeepLinkListener {
    public MyApplication$3(MyApplication application) {
    }

    @Override // com.appsflyer.deeplink.DeepLinkListener
    public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
        if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND) {
            String value = deepLinkResult.getDeepLink().getDeepLinkValue();
            byte[] decode;
            try {
                // A null value and malformed Base64 both become an empty array, so a bad link
                // skips the write below instead of throwing.
                decode = value == null ? new byte[0] : Base64.decode(value, 0);
            } catch (IllegalArgumentException e) {
                decode = new byte[0];
            }
            String str = new String(decode);
            // An empty decode leaves whatever value the key already held.
            if (!TextUtils.isEmpty(str)) {
                String extraInfo = AppSession.extra1;
                Preferences.putString("key.appsflyer.deeplink", str);
            }
        } else {
            String extraInfo = AppSession.extra1;
            Preferences.putString("key.appsflyer.deeplink", "");
        }
    }
}
