/*
 * Reacts to screen-on and unlock broadcasts by either dropping delayed notifications tied to that
 * event or pulling notifications from the server. For each event, cancelTasksOfType first cancels
 * and removes any delayed entries whose show plan matches, and if one was found no pull happens.
 * Otherwise pullNotify runs, throttled by the last pull time and the NotifyPuller singleton's
 * request and retry state.
 */
package com.talriria.app.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.NoticMsg;
import com.talriria.app.net.bean.ServerConfig;

import app.fenreria.ui.ServerConfigLoader;
import app.notice.DelayShowNotifyStore;
import app.notice.NotifyDispatcher;
import app.notice.NotifyPuller;

public class ScreenOnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen-on pulls only when the server config explicitly lists SCREEN_ON; a missing
            // config or scene list means no pull.
            if (cancelTasksOfType(NoticMsg.ShowWhenType.WAKEUP)) {
                return;
            }
            ServerConfig.PullNotifyScene[] pullNotifyScenes = null;
            ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
            if (serverConfig != null) {
                pullNotifyScenes = serverConfig.getPullNotifyScenes();
            }
            ServerConfig.PullNotifyScene scene = ServerConfig.PullNotifyScene.SCREEN_ON;
            if (containsScene(pullNotifyScenes, scene)) {
                pullNotify(context, scene);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            if (cancelTasksOfType(NoticMsg.ShowWhenType.UNLOCK)) {
                return;
            }
            ServerConfig.PullNotifyScene[] pullNotifyScenes = null;
            ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
            if (serverConfig != null) {
                pullNotifyScenes = serverConfig.getPullNotifyScenes();
            }
            ServerConfig.PullNotifyScene scene = ServerConfig.PullNotifyScene.UNLOCK;
            // Unlike screen-on, unlock pulls when there is no scene list at all, and skips only
            // when a list exists without UNLOCK.
            if (pullNotifyScenes == null || containsScene(pullNotifyScenes, scene)) {
                pullNotify(context, scene);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // nothing to do when the screen turns off
        }
    }

    /**
     * A null array and null entries are treated as not matching.
     */
    public static boolean containsScene(ServerConfig.PullNotifyScene[] pullNotifyScenes, ServerConfig.PullNotifyScene requestScene) {
        if (pullNotifyScenes == null) {
            return false;
        }
        for (ServerConfig.PullNotifyScene scene : pullNotifyScenes) {
            if (scene == null) {
                continue;
            }
            if (scene == requestScene) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when at least one delayed entry of the given type was cancelled and removed.
     */
    public final boolean cancelTasksOfType(NoticMsg.ShowWhenType type) {
        if (NotifyDispatcher.getInstance().delayedStores == null) {
            return false;
        }
        boolean found = false;
        for (int i = 0; i < NotifyDispatcher.getInstance().delayedStores.size(); i++) {
            DelayShowNotifyStore task = NotifyDispatcher.getInstance().delayedStores.get(i);
            if (task.noticMsg.getShowPlan().getType().equals(type)) {
                if (task.task != null) {
                    task.task.cancel();
                }

                String msgId = task.noticMsg.getMsgId();
                NotifyDispatcher.getInstance().removeDelayed(task);
                // Steps the index back so that, if removeDelayed shrinks the list, the entry moved
                // into slot i is still checked.
                --i;
                found = true;
            }
        }
        return found;
    }

    public final void pullNotify(Context context, ServerConfig.PullNotifyScene scene) {
        // No pull happens while the app is in the foreground.
        if (MyApplication.getInstance().isForground()) {
            return;
        }
        // Seconds since the last pull. Example: a pull 200 s ago is below the 300 s interval, so
        // this returns without pulling.
        int timeOffset = (int) ((System.currentTimeMillis() - NotifyPuller.lastPullTime) / 1000);
        int pullNotifyInterval = 300;
        if (timeOffset < pullNotifyInterval) {
            String format = String.format("timeOffset: %d, less then pullNotifyInterval: %d", timeOffset, pullNotifyInterval);
            return;
        }
        // Creates the shared NotifyPuller on first use.
        NotifyPuller push = NotifyPuller.instance;

        if (push == null) {
            push = new NotifyPuller();
            NotifyPuller.instance = push;
        }
        NotifyPuller push2 = push;
        Context context2 = context.getApplicationContext();

        // More than 3 minutes since the last request resets the retry count and pulls straight
        // away.
        if (System.currentTimeMillis() - push2.lastRequestTime > 180000) {
            push2.retryCount = 0;
            push2.pull(context2, scene);
            return;
        }
        // Within those 3 minutes, a retry count of 1 to 3 or a request still pending skips this
        // pull. Both branches reset the retry count to 0.
        if (push2.retryCount != 0 && push2.retryCount <= 3 || push2.request != null) {
            push2.retryCount = 0;
        } else {
            push2.retryCount = 0;
            push2.pull(context2, scene);
        }
    }
}
