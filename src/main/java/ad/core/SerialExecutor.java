/*
 * Provides one process-wide scheduled executor, created on first access to InstanceHolder.INSTANCE
 * through lazy class initialization.
 */
package ad.core;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class SerialExecutor extends ScheduledThreadPoolExecutor {

    public static final int defaultPriority = 0;

    private SerialExecutor() {
        // single worker; rejected tasks are dropped silently
        super(1, new DiscardPolicy());
    }

    public static final class InstanceHolder {
        public static final SerialExecutor INSTANCE = new SerialExecutor();
    }

}
