/*
 * Click handler that cancels and clears ޡ and ޢ when present, then dismisses and clears ޞ and
 * finishes the activity.
 */
package app.rewardedvideo;

import android.view.View;

import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

public class EndCardDismissListener implements View.OnClickListener {
    public final SspRewardVideoShowActivity activity;

    public EndCardDismissListener(SspRewardVideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.ޡ != null) {
            activity.ޡ.cancel();
            // Each field is nulled after cancel so it is not cancelled again on a later pass.
            activity.ޡ = null;
        }
        if (activity.ޢ != null) {
            activity.ޢ.cancel();
            activity.ޢ = null;
        }
        // This step needs ޞ to be non-null; a second click after it was cleared would throw
        // NullPointerException.
        activity.ޞ.dismiss();
        activity.ޞ = null;
        activity.finish();
    }
}
