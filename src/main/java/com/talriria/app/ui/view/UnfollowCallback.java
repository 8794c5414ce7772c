/*
 * Applies the result of an unfollow request to one FollowButton. Every callback drops the result
 * unless the button is attached and still shows the user with userId, then redraws it. On success
 * the user's follow flag is cleared, the progress bar hidden, an unfollowed toast shown, the
 * followListener told with false and a ShowRecord with false passed to u52a.Ԩ().ԭ; on error, code
 * 1102 opens the login screen, otherwise the server message or unfollow_failed is shown.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.callback.ResultCallback;
import com.talriria.app.R;
import com.talriria.app.net.bean.EmptyBean;
import com.talriria.app.net.bean.User;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.safedk.android.utils.Logger;

import app.fenreria.data.ShowRecord;
import uf5a.u52a;

public class UnfollowCallback implements ResultCallback {

    public final FollowButton button;

    /**
     * Id of the target user; because the guards read button.user afresh, a reply arriving after
     * the button shows someone else is dropped.
     */
    public final long userId;

    public UnfollowCallback(FollowButton button, long userId) {
        this.button = button;
        this.userId = userId;
    }

    @Override
    public void onError(int code, String msg) {
        if (!button.attached) {
            return;
        }
        User user = button.user;
        if (user == null || user.getId() != userId) {
            // discard unbelievable callback
            return;
        }

        // The follow flag is not changed on error, so this redraw uses the user's current flag
        // before any message is shown.
        button.updateView(button.user);

        // 1102 routes to the login screen; an empty or null msg falls back to unfollow_failed.
        if (code == 1102) {
            startActivitySafely(button.getContext(), GroupLoginActivity.launchIntent(button.getContext(), "follow"));
        } else if(!TextUtils.isEmpty(msg)){
            Toast.makeText(button.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(button.getContext(), R.string.unfollow_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        EmptyBean bean = (EmptyBean)obj;
        if (!button.attached) {
            return;
        }
        User user = button.user;
        if (user == null || user.getId() != userId) {
            // discard unbelievable callback
            return;
        }

        button.progressBar.setVisibility(View.GONE);
        // Clearing the flag on the shared User before updateView makes the button draw as not
        // followed.
        button.user.setFollow(false);
        button.updateView(button.user);
        Toast.makeText(button.getContext(), R.string.unfollowed, Toast.LENGTH_SHORT).show();

        if (button.followListener != null) {
            button.followListener.onFollowChanged(userId, false);
        }

        u52a.Ԩ().ԭ(new ShowRecord(userId, false));
    }

    @Override
    public void onComplete() {
        if (!button.attached) {
            return;
        }
        User user = button.user;
        if (user == null || user.getId() != userId) {
            // discard unbelievable callback
            return;
        }
        button.updateView(button.user);
        Toast.makeText(button.getContext(), R.string.unfollow_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null intent is ignored once the log line is written; otherwise the given context starts
     * it.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
