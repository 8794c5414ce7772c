// Stand-in for the Facebook SDK's callback of a crash report upload: it keeps the report and the
// kind of upload; since nothing is sent, it is never answered.
package sdkcore;

public final class CrashCallback {

    public final Object report;
    public final int kind;

    public CrashCallback(Object report, int kind) {
        this.report = report;
        this.kind = kind;
    }
}
