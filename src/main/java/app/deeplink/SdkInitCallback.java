package app.deeplink;

import ad.support.Callback2;

/**
 * Callback passed to FenreRiaManager.init; onDone takes no action.
 */
public class SdkInitCallback implements Callback2 {
    @Override
    public void onDone() {
    }
}
