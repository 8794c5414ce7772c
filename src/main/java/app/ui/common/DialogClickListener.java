/*
 * Dialog button listener shared by several screens, with kind choosing which handler receives the
 * dialog and the pressed button index. Kind 1 starts a follow request for a FollowButton. The
 * other kinds forward straight to static handlers on the target's type.
 */
package app.ui.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

import app.api.ApiService;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.talriria.app.ui.view.FollowButton;
import com.talriria.app.ui.view.UnfollowCallback;
import com.facebook.login.DeviceAuthDialog;
import com.inmobi.media.cb;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                EditUserInfoActivity.onGenderSelected((EditUserInfoActivity) this.target, dialog, which);
                return;
            case 1:
                FollowButton followButton = (FollowButton) this.target;
                // Without a user nothing happens. Otherwise the label is hidden with INVISIBLE and
                // the progress bar is made visible while the request runs.
                if (followButton.user != null) {
                    followButton.textView.setVisibility(4);
                    followButton.progressBar.setVisibility(0);
                    long userId = followButton.user.getId();
                    // The returned call is kept on the button, and UnfollowCallback receives the
                    // button together with the id read just before.
                    followButton.followCall = ApiService.followUser(followButton.user.getId(), -1, new UnfollowCallback(followButton, userId));
                    return;
                }
                return;
            case 2:
                DeviceAuthDialog.Ԭ((DeviceAuthDialog) this.target, dialog, which);
                return;
            default:
                cb.h.a((JsResult) this.target, dialog, which);
                return;
        }
    }
}
