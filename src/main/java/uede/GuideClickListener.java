/*
 * Handles taps on the floating reward window and ignores any tap that ends a drag. The owning
 * window is reached through the holder's callback, and it must be attached with its activity
 * alive. The listener then logs the tap. It shows a busy toast while the progress view is loading.
 * Before the timer finishes, it starts the countdown or asks for login on the content details
 * screen, and opens the reward explanation page elsewhere. Once the timer is finished, it tears
 * down the guide and claims the reward.
 */
package uede;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talriria.app.statsevent.RewardWindowClick;
import com.talriria.app.statsevent.guidefirstread.GuideFRReadRewardClick;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.esaylog.StatsHelper;

import app.user.AccountHelper;
import app.util.AppSession;
import app.util.AppUtils2;
import app.prefs.Preferences;

public class GuideClickListener implements View.OnClickListener {

  public final FloatingWindowHolder holder;

  public GuideClickListener(FloatingWindowHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    if (holder.dragging) {
      return;
    }

    // 引导线可见时上报点击
    if (holder.guideView != null && holder.guideView.getParent() != null
        && holder.guideView.getVisibility() == View.VISIBLE) {
      // Logged only while the guide line is attached to a parent and visible.
      StatsHelper.asyncInsertStat(new GuideFRReadRewardClick());
    }

    if (holder.callback != null) {
      CountDownRewardWindow window = ((CountDownRewardWindowCallback) holder.callback).owner;
      if (window.hasWindow() && window.activity != null && !window.activity.isFinishing()
              && !window.activity.isDestroyed()) {
        StatsHelper.asyncInsertStat(new RewardWindowClick(window.readSource,
                CountDownRewardManager.getInstance(window.shortVideo).isTimerFinished()));
        // isLoading is set by RewardProgressView.showLoading and cleared by its other show
        // methods.
        boolean isLoading = window.progressView != null && window.progressView.isLoading;
        if (isLoading) {
          Toast.makeText(window.activity, 2131886271, Toast.LENGTH_SHORT).show();
        } else if (!CountDownRewardManager.getInstance(window.shortVideo).isTimerFinished()) {
          if (window.activity instanceof ContentDetailsActivity) {
            // 检查登录状态
            String token = AccountHelper.getLoginToken();
            // With no login token the login screen opens for result with request code 889 instead
            // of starting the countdown.
            if (TextUtils.isEmpty(token)) {
              Intent loginIntent = GroupLoginActivity.launchIntent(window.activity,
                  GroupLoginActivity.EntrySource.READREWARD.paramValue);
              ((BaseActivity) window.activity)
                  .startActivityForResult(loginIntent, 889,
                      window);
            } else {
              window.startCountDown();
            }
          } else {
            // 打开奖励说明
            String sessionExtra = AppSession.extra1;
            // Nothing opens when the reward_explain preference is empty or missing.
            if (!TextUtils.isEmpty(Preferences.getString("reward_explain", null))) {
              AppUtils2.openUrl(window.activity, null,
                  Preferences.getString("reward_explain", null), false);
            }
          }
        } else {
          // 计时结束，领取奖励
          if (window.activity instanceof ContentDetailsActivity) {
            ((ContentDetailsActivity) window.activity).closeGuide();
            // 关闭引导
            FloatingWindowHolder floatWindow = window.floatWindow;
            // The guide is detached only when its parent is a FrameLayout; animators are canceled
            // and nulled so a later tap skips them.
            if (floatWindow.guideView != null && floatWindow.guideView.getParent() instanceof FrameLayout) {
              FrameLayout layout = (FrameLayout) floatWindow.guideView.getParent();
              layout.removeView(floatWindow.guideView);
            }
            if (floatWindow.guideAnimator != null) {
              floatWindow.guideAnimator.cancel();
              floatWindow.guideAnimator = null;
            }
            if (floatWindow.pulseAnimator != null) {
              floatWindow.pulseAnimator.cancel();
              floatWindow.pulseAnimator = null;
            }
            // 重置浮窗布局大小
            floatWindow.windowManager.removeView(floatWindow.windowContainer);
            // Between removing the container and adding it back, the height returns to
            // defaultHeight.
            floatWindow.layoutParams.height = floatWindow.defaultHeight;
            floatWindow.windowManager.addView(floatWindow.windowContainer, floatWindow.layoutParams);
          }
          // 领取奖励
          CountDownRewardManager manager = CountDownRewardManager.getInstance(window.shortVideo);
          // Reached from any activity once the timer has finished; canAutoReceive is set before
          // receiveReward is called.
          manager.canAutoReceive = true;
          manager.receiveReward();
        }
      }
    }
  }

}
