/*
 * Fetches notification messages from the server and shows each one through NotifyDispatcher,
 * retrying after growing delays. When the network is not connected or the screen is not
 * interactive, pull sends no request; it counts an attempt and calls schedulePull. schedulePull
 * reruns pull on a shared Timer after 5, 10 or 30 seconds depending on retryCount, and stops after
 * the third retry. The success handler tags each message as PULL, shows it, reports it as RECEIVED
 * and records lastPullTime. Retryable error codes and completion both count an attempt and
 * reschedule.
 */
package app.notice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import java.util.Timer;
import java.util.TimerTask;

import app.api.RequestParams;
import app.callback.ResultCallback;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import ad.support.NetworkUtils;

public class NotifyPuller {

  public static NotifyPuller instance;
  /**
   * Counts attempts since the last reset; it is read and changed from the Timer thread as well as
   * from callers.
   */
  public volatile int retryCount = 0;
  public CancelableCall request;
  /**
   * Static, so all instances share it; it is set after a successful pull.
   */
  public static long lastPullTime;
  public long lastScheduleTime;
  public long lastRequestTime;
  public Timer timer;

  public final void pull(final Context context, final ServerConfig.PullNotifyScene scene) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    boolean networkConnected = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();

    //无网络或灭屏时稍后重试
    if (!networkConnected || !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
      ++retryCount;
      schedulePull(context, scene);
      return;
    }
    ResultCallback<NoticMsg[]> resultCallback = new ResultCallback<NoticMsg[]>() {
      @Override
      public void onSuccess(NoticMsg[] noticMsgs) {
        request = null;
        // Success resets the count; each message is tagged PULL before it is shown, so its stats
        // carry that source.
        retryCount = 0;
        for (NoticMsg noticeMsg : noticMsgs) {
          noticeMsg.setSource(PushStat.PushSource.PULL);
          NotifyDispatcher.getInstance().showNotify(noticeMsg);
          PushStat.PushEventInfo info = new PushStat.PushEventInfo(noticeMsg.getSource());
          info.network = NetworkUtils.getNetworkType(context);
          info.action = PushStat.PushAction.RECEIVED;
          info.appOpened = MyApplication.getInstance().isForground();
          info.msgId = noticeMsg.getMsgId();
          info.groupid = noticeMsg.getGroup();
          StatsHelper.asyncUploadStats(new StatsEvent[]{new PushStat(info)});
        }

        lastPullTime = System.currentTimeMillis();
      }

      @Override
      public void onError(int code, String errorString) {
        request = null;
        // These five codes count as retryable; any other error resets the count and schedules
        // nothing.
        if (code == -1000 || code == -1001 || code == -1005
            || code == -1002 || code == -1003) {
          ++retryCount;
          schedulePull(context, scene);
        } else {
          retryCount = 0;
        }
      }

      @Override
      public void onComplete() {
        request = null;
        // Completion also counts as an attempt and schedules another pull while retries remain.
        ++retryCount;
        schedulePull(context, scene);
      }
    };
    // The URL is built by the helper from "push" and the notifications path; a non-null scene adds
    // its parameter value.
    RequestParams params = new RequestParams(android.support.v4.media.u52a.ԫ("push", new StringBuilder(), "/v1/notifications"));
    if(scene != null){
      params.params.put("pull_notify_scene", scene.paramValue);
    }
    lastRequestTime = System.currentTimeMillis();
    // Keeps the call handle until a callback clears it; the response is parsed into a NoticMsg
    // array under the "data" key.
    request = HttpClient.post(params.url, params.toJson().toString(), new GsonResponseParser<>(NoticMsg[].class, new String[]{"data"}), resultCallback);
  }

  public final void schedulePull(final Context context, final ServerConfig.PullNotifyScene scene) {
    // Delay by attempt: 1 gives 5 s, 2 gives 10 s, 3 gives 30 s; any other count, such as 0 or 4,
    // resets to 0 and schedules nothing.
    long delay = 0;
    if (retryCount == 1) {
      delay = 5 * 1000;
    } else if (retryCount == 2) {
      delay = 10 * 1000;
    } else if(retryCount == 3){
      delay = 30*1000;
    } else{
      retryCount = 0;
      return;
    }
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        pull(context, scene);
      }
    };
    // One Timer is created lazily and reused, so every retry runs on its single thread.
    if (timer == null) {
      timer = new Timer();
    }
    timer.schedule(task, delay);
    lastScheduleTime = System.currentTimeMillis();
  }
}
