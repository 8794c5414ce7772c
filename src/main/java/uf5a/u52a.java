/*
 * Keeps one instance that forwards posting, the registration check, register and unregister to
 * EventBus.getDefault(), so subscribers registered through ؠ receive events posted through ԭ.
 */
package uf5a;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands on to greenrobot's default EventBus.
 */
public class u52a {

    private static final u52a INSTANCE = new u52a();

    public static u52a Ԩ() {
        return INSTANCE;
    }

    public void ԭ(Object event) {
        EventBus.getDefault().post(event);
    }

    public boolean Ԭ(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void ؠ(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void ށ(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
