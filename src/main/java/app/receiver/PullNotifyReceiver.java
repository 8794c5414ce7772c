/*
 * Reacts to screen-on and unlock broadcasts by first cancelling delayed notifications that wait
 * for that event and, only if none were cancelled, pulling new notifications when the server
 * config allows that scene. tryPullNotify limits pulls to background use, at least 300 seconds
 * apart, and gates them on the shared NotifyPuller's request time and retry state.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ServerConfig.PullNotifyScene;

import app.fenreria.ui.ServerConfigLoader;
import app.notice.DelayShowNotifyStore;
import app.notice.NotifyDispatcher;
import app.notice.NotifyPuller;

public class PullNotifyReceiver extends BroadcastReceiver {

  /** 判断该事件是否需要拉取 */
  public static boolean containsScene(PullNotifyScene[] scenes, PullNotifyScene item) {
    // A missing list matches nothing; entries are compared by identity and null entries are
    // skipped.
    if (scenes == null) {
      return false;
    }
    for (PullNotifyScene scene : scenes) {
      if (scene != null && scene == item) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (Intent.ACTION_SCREEN_ON.equals(action)) {
      if (cancelShowWhenType(NoticMsg.ShowWhenType.WAKEUP)) {
        return;
      }
      PullNotifyScene[] scenes =
          ServerConfigLoader.getInstance().serverConfig == null
              ? null
              : ServerConfigLoader.getInstance().serverConfig.getPullNotifyScenes();
      if (containsScene(scenes, PullNotifyScene.SCREEN_ON)) {
        tryPullNotify(context, PullNotifyScene.SCREEN_ON);
      }
    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
      if (cancelShowWhenType(NoticMsg.ShowWhenType.UNLOCK)) {
        return;
      }
      PullNotifyScene[] scenes =
          ServerConfigLoader.getInstance().serverConfig == null
              ? null
              : ServerConfigLoader.getInstance().serverConfig.getPullNotifyScenes();
      // Unlike screen-on, unlock pulls when no scene list is known, including before any config is
      // loaded.
      if (scenes == null || containsScene(scenes, PullNotifyScene.UNLOCK)) {
        tryPullNotify(context, PullNotifyScene.UNLOCK);
      }
    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

    }
  }

  /**
   * 取消满足条件的延时弹出 通知
   *
   * @return 是否有取消的通知，没有则为false
   */
  public final boolean cancelShowWhenType(NoticMsg.ShowWhenType showWhenType) {
    if (NotifyDispatcher.getInstance().delayedStores == null) {
      return false;
    }

    boolean cancel = false;
    for (int index = 0; index < NotifyDispatcher.getInstance().delayedStores.size(); index++) {
      DelayShowNotifyStore showNotifyStore = NotifyDispatcher.getInstance().delayedStores.get(index);
      if (showNotifyStore.noticMsg.getShowPlan().getType().equals(showWhenType)) {
        // A store may have no scheduled task; its entry is still removed.
        if (showNotifyStore.task != null) {
          showNotifyStore.task.cancel();
        }
        String msgId = showNotifyStore.noticMsg.getMsgId();

        NotifyDispatcher.getInstance().removeDelayed(showNotifyStore);
        cancel = true;
        // Stepping index back makes the next pass reread this position, so an entry shifted into
        // it by the removal is not skipped.
        index--;
      }
    }

    return cancel;
  }

  public final void tryPullNotify(Context context, PullNotifyScene pullNotifyScene) {
    if (MyApplication.getInstance().isForground()) {
      return;
    }

    // Seconds since the last pull; a pull 120 seconds ago gives 120, below 300, so nothing is
    // requested.
    int timeOffset = (int) ((System.currentTimeMillis() - NotifyPuller.lastPullTime) / 1000);
    if (timeOffset < 300) {
      String.format(
          "timeOffset: %d, less then pullNotifyInterval: %d",
          timeOffset, 300);
      return;
    }
    if (NotifyPuller.instance == null) {
      NotifyPuller.instance = new NotifyPuller();
    }
    NotifyPuller puller = NotifyPuller.instance;
    // A request older than 180000 ms (3 minutes) pulls at once with a fresh retry count.
    if (System.currentTimeMillis() - puller.lastRequestTime > 180000L) {
      puller.retryCount = 0;
      puller.pull(context, pullNotifyScene);
    } else if (puller.retryCount != 0 && puller.retryCount <= 3 || puller.request != null) {
      puller.retryCount = 0;
    } else {
      puller.retryCount = 0;
      puller.pull(context, pullNotifyScene);
    }
  }
}
