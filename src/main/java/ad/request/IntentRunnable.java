/*
 * Task that, when run, hands its stored payload as an Intent to the IntentSink listener of its
 * owning dispatcher.
 */
package ad.request;

import android.content.Intent;

import java.util.Objects;

import listeners.IntentDispatcher;
import listeners.IntentSink;

public class IntentRunnable extends BlockedAuthorStore {
    public final MainThreadDispatcher owner;
    public final Object payload;

    public IntentRunnable(MainThreadDispatcher owner, Object payload) {
        super(0);
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void execute() {
        // Requires owner to be an IntentDispatcher, its listener an IntentSink and payload an
        // Intent or null, or the casts throw.
        MainThreadDispatcher inst = (IntentDispatcher) this.owner;
        Object payload = this.payload;
        Objects.requireNonNull(inst);

        ((IntentSink)inst.listener).deliver((Intent) payload);
    }
}
