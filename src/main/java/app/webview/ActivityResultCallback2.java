/*
 * Receives the two integer codes and the intent of an activity result.
 */
package app.webview;

import android.content.Intent;

public interface ActivityResultCallback2 {
    void onActivityResult(int i, int i2, Intent intent);
}
