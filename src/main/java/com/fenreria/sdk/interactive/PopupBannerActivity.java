/*
 * Lays a transparent AdWebView and a centered spinner over a full-screen root, building the layout
 * in code. The back key walks the web history before closing through closePopup. onDestroy
 * detaches the listener before destroying the view.
 */
package com.fenreria.sdk.interactive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ad.core.AdWebView;
import popup.PopupWebClient;
import popup.ReloadClickListener;

/**
 * Shows an interactive popup banner page ("link" extra) over a dimmed background. Tapping the
 * loading spinner reloads; the page closes the popup through window.close().
 */
public class PopupBannerActivity extends Activity {

    public AdWebView webView;
    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // An alpha of 153 out of 255 is about 60 percent opacity, the dimming seen around the
        // transparent page.
        root.setBackgroundColor(Color.argb(153, 0, 0, 0));
        webView = new AdWebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setListener(new PopupWebClient(this));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar loading = new ProgressBar(this);
        loading.setOnClickListener(new ReloadClickListener(this));
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = loading;
        setContentView(root);

        String link = getIntent().getStringExtra("link");
        if (link != null) {
            webView.loadUrl(link);
        } else {
            // With no link nothing loads, so the spinner is hidden at once.
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // When no history is left, back closes the popup through closePopup.
            closePopup(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detaches PopupWebClient, which holds this activity, before the view is destroyed.
            webView.setListener(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only finishes the activity; the web view is released later in onDestroy.
     */
    public static void closePopup(PopupBannerActivity activity) {
        activity.finish();
    }
}
