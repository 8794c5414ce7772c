/*
 * Builds its layout in code: a bar with back and reload buttons above an AdWebView that fills the
 * rest, with a spinner centered over it. The views that other code needs are kept in fields: Ԯ for
 * the back button, ؠ for the spinner and ԯ for the web view. The activity itself is handed to the
 * click listeners and to WebViewCallbacks.
 */
package com.fenreria.sdk.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ad.core.AdWebView;
import app.webview.BackClickListener;
import app.webview.ReloadClickListener;
import app.webview.WebViewCallbacks;

/**
 * In-app browser of the ad SDK. Opens the "link" extra; "title" sets a fixed title. The back
 * button shows while the page can go back.
 */
public class WebViewActivity extends Activity {

    public static int ރ;

    public AdWebView ԯ;
    public View Ԯ;
    public View ؠ;
    public String ހ;
    public boolean ނ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ހ = getIntent().getStringExtra("title");
        if (ހ != null) {
            setTitle(ހ);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton back = new ImageButton(this);
        back.setImageResource(android.R.drawable.ic_media_previous);
        back.setOnClickListener(new BackClickListener(this));
        // Starts hidden, since a freshly loaded page has no history to go back to.
        back.setVisibility(View.GONE);
        Ԯ = back;
        ImageButton reload = new ImageButton(this);
        reload.setImageResource(android.R.drawable.ic_popup_sync);
        reload.setOnClickListener(new ReloadClickListener(this));
        bar.addView(back);
        bar.addView(reload);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(this);
        ԯ = new AdWebView(this);
        ԯ.setListener(new WebViewCallbacks(this));
        content.addView(ԯ, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar loading = new ProgressBar(this);
        content.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ؠ = loading;
        // Height 0 with weight 1 lets the content area take all the height the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        String link = getIntent().getStringExtra("link");
        if (link != null) {
            ԯ.loadUrl(link);
        } else {
            // Without a link nothing will load, so the spinner is hidden at once.
            ؠ.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key walks the web history first and closes the activity only when none
        // is left.
        if (ԯ != null && ԯ.canGoBack()) {
            ԯ.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (ԯ != null) {
            // Detaches the WebViewCallbacks, which hold this activity, before the view is
            // destroyed.
            ԯ.setListener(null);
            ԯ.destroy();
        }
        super.onDestroy();
    }

    /** Back button: one page back, or leaves when there is none. */
    public static void Ԩ(WebViewActivity activity) {
        // Goes through onBackPressed, so the button and the back key behave the same.
        activity.onBackPressed();
    }

    /** Closes the browser. */
    public static void ԩ(WebViewActivity activity) {
        // ނ records that a close was asked for before finish runs.
        activity.ނ = true;
        activity.finish();
    }
}
