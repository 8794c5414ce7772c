/*
 * Dialog item handler that reports the chosen option as a ReportChoiceEvent, built from the
 * activity's ޒ and ޗ values plus the picked option's identifier and label.
 */
package app.rewardedvideo;

import android.content.DialogInterface;

import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

import ad.core.BaseEvent;
import ad.core.ReportChoiceEvent;
import ad.core.StatsManager;

public class ReportChoiceListener implements DialogInterface.OnClickListener {
    public final SspRewardVideoShowActivity activity;
    public final String[] choices;

    public ReportChoiceListener(SspRewardVideoShowActivity activity, String[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes both ࡢ and choices, so the two arrays must line up and have at least
        // which+1 entries; if ࡢ was never set by a successful request, this throws
        // NullPointerException.
        StatsManager.report(new BaseEvent[]{new ReportChoiceEvent(activity.ޒ, activity.ޗ.֏, activity.ޗ.ԯ,
                activity.ࡢ[which].getIdentify(), choices[which])});
    }
}
