/*
 * Runnable that loads this app's own PackageInfo and passes it, with the context, to three setup
 * calls on k. It swallows any Throwable, so a failure never escapes run.
 */
package app.push;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.xiaomi.mipush.sdk.k;

public final class MiPushInitTask implements Runnable {
    public final Context context;

    public MiPushInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // 4612: services, disabled components and permissions
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 4612);
            k.ԩ(context);
            k.Ϳ(context, packageInfo);
            k.Ԫ(context, packageInfo);
        } catch (Throwable th) {
        }
    }
}
