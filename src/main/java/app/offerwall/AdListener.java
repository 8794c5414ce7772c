package app.offerwall;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Callbacks of the offer-wall web view: page load, errors, progress, title, file choosing, apk
 * downloads and store links.
 */
public interface AdListener {

    void onPageFinished(String url);

    void onError();

    void onProgress(int progress);

    void onTitle(String title);

    void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onApkDownload(String url);

    void onStoreOpen(String url);
}
