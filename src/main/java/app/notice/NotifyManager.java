/*
 * Tracks notifications already shown and cancels those past their limits. The constructor builds
 * the NoticeCache store and the NoticeNotifier that displays through it, then registers a receiver
 * so that each screen-on runs cancelExpired. cancelExpired sorts the stored entries oldest first
 * and cancels an entry when its message's mtl is below the number of entries from it onward, or
 * when its ttl in seconds has elapsed. Each cancelled entry is removed from both the tray and the
 * store. NotifyDispatcher reads the static instance, store, iconShower and lastShowTime.
 */
package app.notice;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.talriria.app.net.bean.NoticMsg;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * <p>Description: 管理已展示的通知, 按数量上限和过期时间取消通知</p>
 */
public class NotifyManager {
  /**
   * NotifyDispatcher skips display while this is null.
   */
  public static NotifyManager instance;
  public final NoticeCache store;
  public final Context context;
  public final NoticeNotifier iconShower;
  /**
   * Holds the time of the first show, set by NotifyDispatcher while it is 0 and used for its
   * 5-second burst check.
   */
  public long lastShowTime = 0;

  //监听灭屏和亮屏事件
  public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Screen-off is received but triggers nothing.
      if (action.equals(Intent.ACTION_SCREEN_ON)) {
        //收到亮屏事件先把过期通知给取消掉先
        cancelExpired();
      } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

      }
    }
  };

  public NotifyManager(Context context) {
    this.context = context;
    this.store = new NoticeCache(context);
    this.iconShower = new NoticeNotifier(context, store);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    // From API 33 the receiver is registered as not exported, so other apps cannot send to it;
    // system screen broadcasts still arrive.
    if (Build.VERSION.SDK_INT >= 33) { // For Android 13 (API 級別 33) 以上的版本
      context.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(screenReceiver, filter);
    }
  }

  @SuppressLint("NewApi")
  public static int countGroupNotifications(String group, Context context) {
    int count = 0;
    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();
    for (StatusBarNotification statusBarNotification : notifications) {
      if (statusBarNotification.isGroup() && !TextUtils.isEmpty(statusBarNotification.getGroupKey()) && statusBarNotification.getGroupKey().split(":").length > 0) {
        if (TextUtils.equals(group, statusBarNotification.getGroupKey().split(":")[statusBarNotification.getGroupKey().split(":").length - 1].trim())) {
          //group equal, count
          ++count;
        }
      }
    }
    return count;
  }

  /**
   * 取消超出数量上限(mtl)或已超时(ttl)的通知
   */
  public void cancelExpired() {
    Collection<NotifyInfo> allNotifications = store.getNotices();
    List<NotifyInfo> sortedNotifications = new LinkedList<>();
    sortedNotifications.addAll(allNotifications);
    //by time
    //noinspection UniqueElementsCheck
    Collections.sort(sortedNotifications, new Comparator<NotifyInfo>() {
      @Override
      public int compare(NotifyInfo lhs, NotifyInfo rhs) {
        if (lhs.when < rhs.when) {
          return -1;
        }
        return lhs.when > rhs.when ? 1 : 0;
      }
    });
    NotificationManager nullManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // facingCount is the number of entries from this one to the newest. With 5 entries and mtl 3,
    // indices 0 and 1 (counts 5 and 4) are cancelled and index 2 (count 3) is kept. Removing an
    // entry from the store does not shrink this copied list.
    for (int i = 0; i < sortedNotifications.size(); ++i) {
      NotifyInfo notifyInfo = sortedNotifications.get(i);
      int notifyId = notifyInfo.notifyId;
      NoticMsg noticMsg = notifyInfo.noticMsg;
      long when = notifyInfo.when;
      int facingCount = sortedNotifications.size() - i;
      long diffTime = System.currentTimeMillis() - when;
      // An mtl of 0 or less turns off the count limit.
      if (noticMsg.getMtl() > 0 && noticMsg.getMtl() < facingCount) {
        String.format("cancel old notify: %d, mtl: %d, newerCount: %d", notifyId, noticMsg.getMtl(), facingCount);
        nullManager.cancel(notifyId);
        removeFromStore(notifyId);
        continue;
      }

      // Ttl is compared with whole elapsed seconds: a ttl of 60 cancels once 60 s have passed, and
      // 0 or less turns the check off.
      if (noticMsg.getTtl() > 0 && noticMsg.getTtl() <= (diffTime / 1000)) {
        String.format("cancel timeout notify: %d, ttl: %d, %d second ago", notifyId, noticMsg.getTtl(), diffTime / 1000);
        nullManager.cancel(notifyId);
        removeFromStore(notifyId);
        continue;
      }
    }
  }

  /**
   * Removes only the store entry; callers cancel the tray notification themselves first.
   */
  public final void removeFromStore(int notifyId) {
    store.notices.remove(notifyId);
    Objects.toString(store.notices.keySet());
  }
}
