// Stand-in for the Facebook SDK's dialog mode constant: the mode that lets the SDK pick how a
// share dialog is shown.
package dispatch;

public final class ShareDispatcher {

    public static final Object DEFAULT_MODE = new Object();
    public static final Object defaultMode = DEFAULT_MODE;

    private ShareDispatcher() {
    }
}
