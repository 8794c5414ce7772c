/*
 * Hides the reward tip after the delay set by RewardTaskCallback.
 */
package uede;

import android.view.View;

public class HideTipRunnable implements Runnable {

    public final RewardTaskCallback callback;

    public HideTipRunnable(RewardTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Does nothing if the dialog has closed or tipHidden is true.
        if (callback.dialog.dialog.isShowing() && !callback.dialog.tipHidden) {
            callback.dialog.rewardTipText.setVisibility(View.GONE);
        }
    }
}
