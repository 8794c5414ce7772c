/*
 * Starts an intent with a request code and routes its result to the given callback.
 */
package app.webview;

import android.content.Intent;

public interface ActivityResultLauncher {
    void launch(Intent intent, int i, ActivityResultCallback2 activityResultCallback2);
}
