package app.result;

import android.content.Intent;

/**
 * Hands activity results on to the listener registered for a request code.
 */
public interface ActivityResultHandler {

    interface ResultListener {

        boolean onActivityResult(int resultCode, Intent data);
    }
}
