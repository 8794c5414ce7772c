/*
 * Close-icon click handler for an r ad; it reads the same two optional strings and hands them with
 * the activity to SspRewardVideoShowActivity.ԩ.
 */
package app.rewardedvideo;

import android.view.View;

import com.fenreria.sdk.r;
import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

public class CloseIconClickListenerAlt implements View.OnClickListener {
    public final SspRewardVideoShowActivity activity;
    public final r ad;

    public CloseIconClickListenerAlt(SspRewardVideoShowActivity activity, r ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        String titleAct = null;
        String buttonAct = null;
        // A null source leaves its string null, and the call below still runs with whatever was
        // found.
        if (ad.֏() != null) {
            titleAct = ad.֏().Ϳ();
        }
        if (ad.ԭ() != null) {
            buttonAct = ad.ԭ().Ϳ();
        }
        SspRewardVideoShowActivity.ԩ(activity, titleAct, buttonAct);
    }
}
