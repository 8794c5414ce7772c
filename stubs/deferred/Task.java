// Stand-in for the Firebase Crashlytics SDK's breadcrumb source: jobs are submitted to it.
package deferred;

public interface Task {

    void submit(Job job);
}
