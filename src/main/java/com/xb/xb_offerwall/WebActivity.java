/*
 * Activity hosting one OfferWallWebView as its whole content, opened with a url through
 * createIntent. Back presses walk the page history before closing the activity. A file chooser
 * result is routed back to the web view's pending callback, and the view is destroyed with the
 * activity.
 */
package com.xb.xb_offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.offerwall.OfferWallWebView;

/**
 * Shows an offer wall page in an OfferWallWebView.
 */
public class WebActivity extends Activity {
    public static final String EXTRA_URL = "url";

    public OfferWallWebView webView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new OfferWallWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing url leaves the web view empty rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and closes the activity only once there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Answers the page's file chooser, which OfferWallWebView opens with request code 101.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && webView != null && webView.filePathCallback != null) {
            // A cancelled chooser or a result without data gives null, which the callback receives
            // as no file chosen.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            webView.filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            // Clearing the callback makes sure it is answered only once.
            webView.filePathCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy and dropped so nothing uses it
        // afterwards.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
