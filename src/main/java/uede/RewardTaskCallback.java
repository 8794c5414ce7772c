/*
 * Turns the claim response into updates on the cumulative reward dialog; errors and completion
 * change nothing.
 */
package uede;

import android.text.TextUtils;
import android.view.View;

import com.talriria.app.net.bean.CumulativeRewardBonus;

import app.callback.ResultCallback;

public class RewardTaskCallback implements ResultCallback<CumulativeRewardBonus> {

    public final CumulativeRewardDialog dialog;

    public RewardTaskCallback(CumulativeRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(CumulativeRewardBonus data) {
        // Once the activity is finishing or destroyed no view is touched, including the claim
        // button.
        if (dialog.activity == null || dialog.activity.isFinishing() || dialog.activity.isDestroyed()) {
            return;
        }
        if (data != null && !TextUtils.isEmpty(data.getBonusValue())) {
            // 当前领取的金额
            dialog.rewardTipText.setVisibility(View.VISIBLE);
            String tip = dialog.activity.getResources().getString(2131886404, data.getBonusValue());
            dialog.rewardTipText.setText(tip);
            // HideTipRunnable hides the tip 3000 ms later if the dialog is still open.
            dialog.rewardTipText.postDelayed(new HideTipRunnable(this), 3000);
            // 更新已领取的总数
            try {
                // With 20 already rewarded and a bonus of "5" the count reads 25; a non-numeric
                // bonus throws and leaves the count text as it was.
                int read = dialog.rewardBean.getAlreadyRewardedValue() + Integer.parseInt(data.getBonusValue());
                String alreadyRewarded = dialog.activity.getResources().getString(2131886587, read);
                dialog.rewardedCountText.setText(alreadyRewarded);
            } catch (Exception ignored) {
            }
        }
        // 任务状态
        dialog.claimButton.setBackgroundResource(2131231359);
        dialog.claimButton.setOnClickListener(null);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void onComplete() {

    }
}
