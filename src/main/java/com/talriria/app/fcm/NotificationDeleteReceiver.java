/*
 * Handles a notification being removed or marked as not interesting. It drops the id from
 * NotifyManager's store, cancels the notification for a "nointerest" action and may cancel the
 * group summary. When a NoticMsg came with the intent, it also uploads a REMOVE push stat carrying
 * the click action.
 */
package com.talriria.app.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import ad.support.NetworkUtils;

import app.notice.NotifyManager;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Defaults to -1 when the extra is missing, and that value still goes to removeFromStore.
        int id = intent.getIntExtra("notic_id", -1);

        if (NotifyManager.instance != null) {
            NotifyManager.instance.removeFromStore(id);
        }

        NoticMsg msg = null;
        if (intent.hasExtra("notic_msg")) {
            msg = intent.getParcelableExtra("notic_msg");
        }

        final String click_action = intent.getStringExtra("click_action");

        if ("nointerest".equals(click_action)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            //delete the notification group summary
            if (msg != null && !TextUtils.isEmpty(msg.getGroup())
                    && !TextUtils.equals(msg.getGroup(), "sole")) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Empty and "sole" groups are skipped. A count of exactly 1 cancels the
                // notification whose id is the group name's hashCode; any other count leaves it in
                // place.
                int num = NotifyManager.countGroupNotifications(msg.getGroup(), context);
                if (num == 1) {
                    manager.cancel(msg.getGroup().hashCode());
                }
            }
        }

        if (msg != null) {
            PushStat.PushEventInfo pushEventInfo = new PushStat.PushEventInfo(msg.getSource());
            pushEventInfo.network = NetworkUtils.getNetworkType(context);
            pushEventInfo.action = PushStat.PushAction.REMOVE;
            // Guarded so that a null application instance gives false instead of throwing.
            pushEventInfo.appOpened = MyApplication.getInstance() != null && MyApplication.getInstance().isForground();
            pushEventInfo.msgId = msg.getMsgId();
            pushEventInfo.clickAction = click_action;
            pushEventInfo.groupid = msg.getGroup();

            StatsEvent pushStat = new PushStat(pushEventInfo);
            StatsHelper.asyncUploadStats(new StatsEvent[]{pushStat});
        }
    }
}
