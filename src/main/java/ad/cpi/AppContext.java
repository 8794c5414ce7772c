/*
 * Forwards each newly installed package to CpiAdManager.onInstalled, tagged as found by broadcast;
 * intents with any other action are ignored.
 */
package ad.cpi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talriria.app.statsevent.adevent.cpi.CpiActiveStat;

/**
 * Receives ACTION_PACKAGE_ADDED and passes the installed package name to the CPI manager.
 */
public class AppContext extends BroadcastReceiver {

    public final CpiAdManager manager;

    public AppContext(CpiAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        // The data uri of ACTION_PACKAGE_ADDED has the form package:name, so its scheme-specific
        // part is the package name; a missing uri or an empty name is dropped.
        String pkgName = data == null ? null : data.getSchemeSpecificPart();
        if (!TextUtils.isEmpty(pkgName)) {
            manager.onInstalled(pkgName, CpiActiveStat.CpiInstallSource.BROADCAST);
        }
    }
}
