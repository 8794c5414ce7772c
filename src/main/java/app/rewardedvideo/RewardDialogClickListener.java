/*
 * Click handler with two actions chosen by type. Type 0 raises the activity's stored close count
 * by one, cancels the dialog and finishes the activity. Any other type reports a CPI open event
 * for an advert, launches the advertised app if it can be resolved, and dismisses the manager's
 * alert dialog. The static helper starts an activity only when an intent exists.
 */
package app.rewardedvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.CpiAdvertData;
import com.talriria.app.statsevent.adevent.cpi.CpiActiveStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.safedk.android.utils.Logger;

import ad.cpi.CpiAdManager;

import java.util.Objects;

public final class RewardDialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public RewardDialogClickListener(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SspRewardVideoShowActivity sspRewardVideoShowActivity = (SspRewardVideoShowActivity) this.first;
                Dialog dialog = (Dialog) this.second;
                int i = SspRewardVideoShowActivity.ࡥ;
                // The new count is ԫ() plus one; a current value of 2 stores 3.
                int playingCount = sspRewardVideoShowActivity.ԫ() + 1;
                // Mode 0 is MODE_PRIVATE, and apply() writes in the background, so the finish
                // below does not wait on disk.
                sspRewardVideoShowActivity.getSharedPreferences("com.fenreria.sdk_preferences", 0).edit().putInt("rewards_close_playing_count", playingCount).apply();
                // The dialog is cancelled before the activity finishes, so it is not left attached
                // to a finishing activity.
                dialog.cancel();
                sspRewardVideoShowActivity.finish();
                return;
            default:
                CpiAdManager cpiAdManager = (CpiAdManager) this.first;
                CpiAdvertData cpiAdvertData = (CpiAdvertData) this.second;
                // A null manager fails here with NullPointerException before any stats are built.
                Objects.requireNonNull(cpiAdManager);
                CpiActiveStat.CpiActiveInfo cpiActiveInfo = null;
                AdvertBean advertData = cpiAdvertData.getAdvertData();
                // Without advert data, cpiActiveInfo stays null and the event below is still
                // reported, with null info.
                if (advertData != null) {
                    cpiActiveInfo = new CpiActiveStat.CpiActiveInfo();
                    cpiActiveInfo.setClickId(advertData.getClickId());
                    cpiActiveInfo.setSid(advertData.getSid());
                    cpiActiveInfo.setCrid(advertData.getCrid());
                    cpiActiveInfo.setOrderId(advertData.getOrderId());
                    cpiActiveInfo.setBillType(advertData.getBillType());
                    // The bundle is copied only when app extension data exists; otherwise it stays
                    // unset.
                    if (advertData.getAppExt() != null) {
                        cpiActiveInfo.setBundle(advertData.getAppExt().getBundle());
                    }
                }
                CpiActiveStat.CpiEventName cpiEventName = CpiActiveStat.CpiEventName.CPI_OPEN;
                if (cpiActiveInfo != null) {
                    cpiActiveInfo.setCpiExt(cpiAdManager.cpiExt);
                }
                // A failure while queuing the stat is caught and printed, so the app launch below
                // still happens.
                try {
                    StatsHelper.asyncInsertStat(new StatsEvent[]{new CpiActiveStat(cpiActiveInfo, cpiEventName)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String pkgName = cpiAdvertData.getPkgName();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry.
                Intent intent = cpiAdManager.context.getPackageManager().getLaunchIntentForPackage(pkgName);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(cpiAdManager.context, intent);
                // The alert dialog is dismissed whether or not the app could be launched.
                cpiAdManager.alertDialog.dismiss();
                return;
        }
    }

    /**
     * Logs the call, then starts the activity; a null intent returns after logging, so an
     * unresolved package does not crash the click.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
