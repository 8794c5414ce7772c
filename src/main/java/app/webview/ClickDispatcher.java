/*
 * Single click listener class serving several targets, where type picks how the stored target is
 * cast and which handler runs. Type 0 treats it as the web view activity and calls onBackPressed.
 * Types 1 and 2, and any other value, call static handlers on the other target classes with the
 * clicked view.
 */
package app.webview;

import android.view.View;

import com.fenreria.sdk.core.activity.WebViewActivity;
import com.fyber.fairbid.n8;
import com.fyber.fairbid.o8;
import com.inmobi.media.r4;

public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int type;

    public ClickDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                WebViewActivity webActivity = (WebViewActivity) target;
                int i = WebViewActivity.ރ;
                webActivity.onBackPressed();
                return;
            case 1:
                n8.ԩ((n8) target, view);
                return;
            case 2:
                o8.ԩ((o8) target, view);
                return;
            default:
                r4.a((r4) target, view);
                return;
        }
    }
}
