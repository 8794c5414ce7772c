// Stand-in for the Facebook SDK's queue of events waiting to be sent again: the response codes
// that are retried or ignored, and the events kept for the next send.
package retry;

import java.util.ArrayList;
import java.util.List;

public class RetryQueue {

    public static final RetryQueue INSTANCE = new RetryQueue();

    public static final Integer[] ignoredCodes = new Integer[0];
    public static final Integer[] retryCodes = new Integer[0];
    public static int retryCount;

    private final List<Object> queue = new ArrayList<>();

    public List<Object> getQueue() {
        return queue;
    }
}
