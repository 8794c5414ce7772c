package events;

import rules.RulesListener;

/**
 * Holds the listener that events are handed on to.
 */
public final class EventForwarder {

    public final RulesListener delegate;

    public EventForwarder(RulesListener delegate) {
        this.delegate = delegate;
    }
}
