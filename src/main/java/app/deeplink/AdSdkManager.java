package app.deeplink;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.talriria.app.MyApplication;

import java.util.Objects;

import app.user.AccountHelper;

import ad.support.FenreRiaManager;
import ad.support.AppInfo;
import ad.support.SdkLogger;
import ad.support.UidStore;

/**
 * Starts AppLovin MAX on construction. Only when a user id exists does it pass that id to FenreRia
 * and start FenreRia.
 */
public class AdSdkManager {
    public static AdSdkManager instance;

    public AdSdkManager(Context context) {
        // Initialize AppLovin MAX
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration sdkConfig) {
                Objects.toString(sdkConfig);
            }
        });
        // Without a user id, neither the id hand-off nor FenreRia init happens.
        if(!TextUtils.isEmpty(AccountHelper.getUserId())) {
            String userId = AccountHelper.getUserId();
            // A null or blank id only logs a message and is not passed on. FenreRia init below still
            // runs.
            if (userId != null) {
                String trimmedUserId = userId.trim();
                if (!TextUtils.isEmpty(trimmedUserId)) {
                    FenreRiaManager manager = FenreRiaManager.InstanceHolder.INSTANCE;
                    // Before the SDK is initialized the user id is kept until init
                    if (manager.initialized) {
                        UidStore.setUid(manager.getContext(), trimmedUserId);
                    } else {
                        manager.pendingUserId = trimmedUserId;
                        manager.userIdSet = true;
                    }
                } else {
                    SdkLogger.log("FenreRia", "setCustomUserId can't be empty.");
                }
            } else {
                SdkLogger.log("FenreRia", "setCustomUserId can't be empty.");
            }
            AppInfo appInfo = new AppInfo();
            appInfo.appId = "YOUR_FENRERIA_APP_ID";
            appInfo.appKey = "YOUR_FENRERIA_APP_KEY";
            FenreRiaManager.initialize(MyApplication.getInstance(), appInfo, new SdkInitCallback());
        }
    }
}
