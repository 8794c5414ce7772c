// Stand-in for the Firebase Crashlytics SDK's deferred analytics proxy: the current breadcrumb
// source (Pending until a real one is there) and the jobs kept for that moment.
package providers;

import java.util.ArrayList;
import java.util.List;

import deferred.Job;
import deferred.Pending;
import deferred.Task;

public final class DeferredProvider {

    public Task delegate = new Pending();
    public final List<Job> store = new ArrayList<>();
}
