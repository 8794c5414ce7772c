/*
 * Result callback for a follow request that writes the returned follow state onto the button's
 * user and refreshes the button. Errors and completion are ignored.
 */
package app.ui.common;

import app.callback.ResultCallback;
import com.talriria.app.net.bean.User;
import com.talriria.app.ui.view.FollowButton;

public class FollowCallbackAdapter implements ResultCallback<Boolean> {
    public final FollowButton button;

    public FollowCallbackAdapter(FollowButton button) {
        this.button = button;
    }

    @Override
    public void onSuccess(Boolean result) {
        // Skipped once the button is detached or has no user, so a late result never touches a
        // view that has left the window.
        if (button.attached && button.user != null) {
            button.user.setFollow(result);
            button.updateView(button.user);
        }
    }

    @Override
    public void onError(int code, String errMsg) {

    }

    @Override
    public void onComplete() {

    }
}
