package listeners;

import android.content.Intent;

import ad.request.IntentRunnable;
import ad.request.MainThreadDispatcher;

/**
 * Hands Intents to its IntentSink listener on the main thread.
 */
public class IntentDispatcher extends MainThreadDispatcher<Intent, Void> {

    @SuppressWarnings("unchecked")
    public IntentDispatcher() {
        super(IntentSink.class);
    }

    public void deliver(Intent intent) {
        runOnMain(new IntentRunnable(this, intent));
    }
}
