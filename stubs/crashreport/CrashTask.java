// Stand-in for the Facebook SDK's background crash report task: nothing is sent, so running it
// does nothing.
package crashreport;

public final class CrashTask implements Runnable {

    public static final CrashTask INSTANCE = new CrashTask();

    private CrashTask() {
    }

    @Override
    public void run() {
    }
}
