/*
 * Lazily builds one shared holder of the normal-weight sans-serif Typeface and returns it from get
 * or getTypefaceHolder; the context argument is not read.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app's text typeface, created once and shared by all views.
 */
public final class FontManager {

    private static volatile FontManager instance;

    public final Object typeface;

    private FontManager(Typeface typeface) {
        this.typeface = typeface;
    }

    public static FontManager get(Context context) {
        // The outer check skips the lock once the holder exists, and the inner one, under the
        // class lock, keeps two racing first callers from each building one.
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(Typeface.create("sans-serif", Typeface.NORMAL));
                }
            }
        }
        return instance;
    }

    public static FontManager getTypefaceHolder(Context context) {
        return get(context);
    }
}
