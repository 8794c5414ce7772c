/*
 * Click listener bound to a web view activity that forwards each click to a static handler on that
 * activity.
 */
package app.webview;

import android.view.View;

import com.fenreria.sdk.core.activity.WebViewActivity;

public class BackClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public BackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.Ԩ(activity);
    }
}
