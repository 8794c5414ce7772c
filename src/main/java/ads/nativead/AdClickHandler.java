/*
 * Routes a view click to one of several handlers chosen by an integer type code, so one listener
 * class serves media views, avatar views and several other targets. The constructor pairs a target
 * with its code, and onClick casts the target to the class that code expects, so a mismatched pair
 * throws ClassCastException only when clicked.
 */
package ads.nativead;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenreria.sdk.nativead.MediaView;
import com.talriria.app.ui.user.UserHomePageActivity;
import com.talriria.app.ui.view.HeadPortraitView;
import com.fyber.fairbid.d9;
import com.fyber.fairbid.j9;
import com.fyber.fairbid.l8;
import com.fyber.fairbid.o8;
import com.safedk.android.utils.Logger;

public final class AdClickHandler implements View.OnClickListener {

    /**
     * Values 0 through 4 pick their own branch; any other value falls to the default branch.
     */
    public final int type;
    public final Object target;

    public AdClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                final MediaView target = (MediaView) this.target;
                if (target.ށ != null) {
                    final AdContent content = target.ށ.getContent();
                    // When this check passes, the click is consumed here and the listener below is
                    // not called.
                    if (content != null && ((NativeAdData) content).video != null && !target.ށ()) {
                        target.ރ();
                        return;
                    }
                }
                if (target.އ != null) {
                    target.އ.onClick(v);
                }
                return;
            }
            case 1: {
                HeadPortraitView target = (HeadPortraitView) this.target;
                // Ids of zero or below open nothing, so a view without a user ignores clicks.
                if (target.userId > 0) {
                    startActivitySafely(target.getContext(), UserHomePageActivity.createIntent(target.getContext(), target.userId));
                }
                return;
            }
            case 2: {
                d9.a((d9) this.target, v);
                return;
            }
            case 3: {
                j9.a((j9) this.target, v);
                return;
            }
            case 4: {
                l8.a((l8) this.target, v);
                return;
            }
            default: {
                o8.Ϳ((o8) this.target, v);
            }
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped after logging, so callers need not check it.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
