// Stand-in for the Firebase Crashlytics SDK's disabled breadcrumb source: the source in place
// until the real one is there. A job submitted to it goes nowhere.
package deferred;

public final class Pending implements Task {

    @Override
    public void submit(Job job) {
    }
}
