/*
 * Lazily created singleton whose flush2 asks the WebView CookieManager to write its cookies to
 * storage, printing any exception instead of throwing it.
 */
package pelvotor;

import android.webkit.CookieManager;

public class CookieFlusher {
    public static CookieFlusher instance;

    public static CookieFlusher getInstance() {
        if (instance == null) {
            instance = new CookieFlusher();
        }
        return instance;

    }

    public void flush2() {
        try {
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
