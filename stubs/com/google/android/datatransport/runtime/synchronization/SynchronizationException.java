// Stand-in for the Google datatransport runtime's SynchronizationException: only the members this app calls.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException {
}
