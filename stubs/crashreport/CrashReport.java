// Stand-in for the Facebook SDK feature that queues a report session when it is enabled: only the
// class, which the crash shield keys on.
package crashreport;

public final class CrashReport {

    private CrashReport() {
    }
}
