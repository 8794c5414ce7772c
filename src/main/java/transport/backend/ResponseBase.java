/*
 * Abstract backend response: a status plus the wait before the next request.
 */
package transport.backend;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ResponseBase {
    /**
     * Fatal errors carry a wait of -1.
     */
    public static ResponseBase fatalError() {
        return new BackendResponse(Status.FATAL_ERROR, -1L);
    }

    public abstract long getNextRequestWaitMillis();

    public abstract Status getStatus();

    public enum Status {
        OK,
        TRANSIENT_ERROR,
        FATAL_ERROR;
    }
}
