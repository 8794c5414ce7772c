// Stand-in for the Firebase Crashlytics SDK's breadcrumb handler: what is submitted to a Task.
package deferred;

public interface Job {
}
