/*
 * Click handler that reloads the popup activity's WebView only when NetworkUtils reports a
 * connection; with no network the click does nothing.
 */
package popup;

import android.view.View;

import com.fenreria.sdk.interactive.PopupBannerActivity;

import ad.core.NetworkUtils;

public class ReloadClickListener implements View.OnClickListener {

    public final PopupBannerActivity activity;

    public ReloadClickListener(PopupBannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            this.activity.webView.reload();
        }
    }
}
