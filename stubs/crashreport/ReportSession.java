// Stand-in for the Facebook SDK's report session: no reports are gathered, so running it does
// nothing.
package crashreport;

public final class ReportSession implements Runnable {

    public ReportSession() {
    }

    @Override
    public void run() {
    }
}
