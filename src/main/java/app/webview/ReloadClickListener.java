/*
 * Reloads the activity's web view on each click, but only while the network is reported available;
 * clicks made offline do nothing.
 */
package app.webview;

import android.view.View;

import com.fenreria.sdk.core.activity.WebViewActivity;

import ad.core.NetworkUtils;

public class ReloadClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public ReloadClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            activity.ԯ.reload();
        }
    }
}
