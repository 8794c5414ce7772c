/*
 * Shows a push message as a non-cancelable dialog over an otherwise empty activity. onCreate reads
 * the NoticMsg from the "extras" bundle. The positive button passes the message to
 * AppUtils2.handlePushClick, the negative button uploads a REMOVE push stat, and any dismissal
 * finishes the activity. Without a message, the activity finishes at once.
 */
package com.talriria.app.fcm;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.statsevent.PushStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import app.util.AppUtils2;

import ad.support.NetworkUtils;

public class NoticNewsActivity extends Activity {

    public NoticMsg msg;
    public final static int DEFAULT_ID = 0;

    @Override
    public void finish() {
        super.finish();
        // Uses the same animation for enter and exit, and applies to every finish path, including
        // the immediate one in onCreate.
        overridePendingTransition(R.anim.new_stay_short, R.anim.new_stay_short);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bdl = getIntent().getBundleExtra("extras");
        if (bdl != null) {
            msg = bdl.getParcelable("notic_msg");
        }

        if (msg != null) {
            // Not cancelable, so back presses and outside touches cannot close it. Only the
            // buttons, which dismiss the dialog and so reach onDismiss, end the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(msg.getTitle())
                    .setMessage(msg.getText())
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_btn_now_pick_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes no click action and false for the last flag, whereas
                            // NotificationActivity works that flag out.
                            AppUtils2.handlePushClick(NoticNewsActivity.this, msg, null, false);
                        }
                    })
                    .setNegativeButton(R.string.dlg_btn_continue_browse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PushStat.PushEventInfo pushEventInfo = new PushStat.PushEventInfo(msg.getSource());
                            // Stat fields come from the message and the current app state; no
                            // click action is set here.
                            pushEventInfo.network = NetworkUtils.getNetworkType(NoticNewsActivity.this);
                            pushEventInfo.action = PushStat.PushAction.REMOVE;
                            pushEventInfo.appOpened = MyApplication.getInstance().isForground();
                            pushEventInfo.msgId = msg.getMsgId();
                            pushEventInfo.groupid = msg.getGroup();
                            StatsEvent pushStat = new PushStat(pushEventInfo);
                            StatsHelper.asyncUploadStats(new StatsEvent[]{pushStat});
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
            builder.show();
        } else {
            finish();
        }
    }
}
