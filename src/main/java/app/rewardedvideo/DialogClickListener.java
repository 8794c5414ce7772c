/*
 * One click handler whose action depends on type: 0 dismisses a Dialog target, 1 passes the
 * clicked view to n8.Ϳ, and any other value passes it to s7.a. The target must match the cast for
 * its type, or onClick throws ClassCastException.
 */
package app.rewardedvideo;

import android.app.Dialog;
import android.view.View;

import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;
import com.fyber.fairbid.n8;
import com.inmobi.media.s7;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Dialog dialog = (Dialog) this.target;
                int i = SspRewardVideoShowActivity.ࡥ;
                dialog.dismiss();
                return;
            case 1:
                n8.Ϳ((n8) this.target, view);
                return;
            // Every type other than 0 or 1 ends here, negatives included.
            default:
                s7.a((s7) this.target, view);
                return;
        }
    }
}
