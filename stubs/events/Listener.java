// Stand-in for the Firebase Crashlytics SDK's breadcrumb handler type: a handler queued until the
// analytics events arrive.
package events;

public interface Listener {
}
