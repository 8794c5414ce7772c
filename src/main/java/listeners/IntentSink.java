package listeners;

import android.content.Intent;

/**
 * Listener that takes the Intents of an IntentDispatcher.
 */
public interface IntentSink extends Action {
    void deliver(Intent intent);
}
