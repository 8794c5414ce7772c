// Stand-in for the Facebook SDK's performance monitor: enabling it is recorded, but nothing is
// measured or sent.
package monitoring;

public final class Monitor {

    public static final Monitor INSTANCE = new Monitor();

    public static boolean enabled;

    private Monitor() {
    }

    public void start() {
    }
}
