/*
 * Click listener that acts by its type code: for type 0, target must be an Activity and arg a url
 * String, which opens in CommonWebActivity.
 */
package ad.click;

import android.app.Activity;
import android.view.View;

import com.talriria.app.ui.webview.CommonWebActivity;

/**
 * Click listener whose action is picked by type. Type 0 opens the url in CommonWebActivity.
 */
public final class AdClickHandler implements View.OnClickListener {

    public final Object target;
    public final Object arg;
    public final int type;

    public AdClickHandler(Object target, Object arg, int type) {
        this.target = target;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                // The casts throw ClassCastException when target or arg hold other types.
                Activity activity = (Activity) target;
                activity.startActivity(CommonWebActivity.launcherIntent(activity, (String) arg, "", false, true));
                return;
            }
            // Any type but 0 ignores the click.
            default:
                return;
        }
    }
}
