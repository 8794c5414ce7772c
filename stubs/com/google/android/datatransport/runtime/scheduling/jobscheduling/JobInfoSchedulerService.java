// Stand-in for the Google datatransport runtime's JobInfoSchedulerService: only the members this app calls.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class JobInfoSchedulerService {
}
