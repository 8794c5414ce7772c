// Stand-in for Google datatransport runtime's SynchronizationException: a lock or database could not be had in time.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException extends RuntimeException {
    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
