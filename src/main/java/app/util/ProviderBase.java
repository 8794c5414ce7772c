/*
 * A Preferences subclass with a protected no-argument constructor and a private-mode constant.
 */
package app.util;

import android.content.Context;

import app.prefs.Preferences;

public class ProviderBase extends Preferences {
    protected ProviderBase() {
        super(null, null);
    }

    /**
     * Equal to Context.MODE_PRIVATE.
     */
    public final static int DEFAULT_MODE = Context.MODE_PRIVATE;
}
