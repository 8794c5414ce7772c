/*
 * Serves as an invisible trampoline for notification taps. createIntent packs the notification id
 * and the NoticMsg into an "extras" bundle under a fixed action. onCreate may cancel the
 * notification, then either removes the stored entry or refreshes PinPushService. It forwards the
 * message to AppUtils2.handlePushClick from the newest other activity, records the tap time in
 * UidStore and finishes without animation.
 */
package com.talriria.app.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.service.PinPushService;

import java.util.List;

import app.util.AppUtils2;

import ad.support.UidStore;

import app.notice.NotifyManager;

public class NotificationActivity extends Activity {


    public static Intent createIntent(Context context,int noticId,NoticMsg msg){

        Intent intent = new Intent(context,NotificationActivity.class);
        intent.setAction("com.talriria.app.action.show_notic_msg");
        Bundle bundle = new Bundle();
        bundle.putInt("notic_id",noticId);
        bundle.putParcelable("notic_msg",msg);
        intent.putExtra("extras",bundle);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle bdl = intent.getBundleExtra("extras");
        String click_action = intent.getStringExtra("click_action");

        if( "open".equals(click_action)){
            // Read from the intent's top-level extras, not from the bundle that createIntent
            // fills, with -1 when absent.
            int id = intent.getIntExtra("notic_id",-1);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }

        if(TextUtils.equals(action,"com.talriria.app.action.show_notic_msg") && bdl!=null){
            int id = bdl.getInt("notic_id",-1);
            NoticMsg msg = bdl.getParcelable("notic_msg");

            List<Activity> createdActivies = MyApplication.getInstance().getCreatedActivies();
            int numCreated = createdActivies.size();
            Activity latestActivity = this;
            // Walks back from the newest created activity and takes the first one that is not
            // this: [Main, Detail, this] yields Detail, and a list holding only this keeps this.
            for (int i = numCreated-1; i>=0; i--){
                Activity activity = createdActivies.get(i);
                if (activity != latestActivity){
                    latestActivity = activity;
                    break;
                }
            }
            // Id -100 asks PinPushService to refresh instead of removing a stored entry.
            if (id == -100){
                startService(PinPushService.newIntent(this, PinPushService.ServiceAction.REFRESH));
            }else if( NotifyManager.instance != null ){
                NotifyManager.instance.removeFromStore(id);
            }

            if(msg != null){
                // True when only one activity has been created or the splash screen has been
                // created.
                boolean nativeDetail = MyApplication.getInstance().numCreatedActivities() == 1 || MyApplication.getInstance().isSplashCreated();
                AppUtils2.handlePushClick(latestActivity,msg,click_action,nativeDetail);
            }

            UidStore.uidTimestamp = System.currentTimeMillis();
        }

        // Finishing runs for every intent, including ones with another action or no bundle.
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
