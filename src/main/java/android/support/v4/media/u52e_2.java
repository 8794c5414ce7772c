/*
 * Converts a dimension to pixels with a context's display metrics, and joins three strings.
 */
package android.support.v4.media;

import android.content.Context;
import android.util.TypedValue;

/**
 * Dimension and string join helpers.
 */
public class u52e_2 {

    /**
     * For example, a value of 8 in dp on a screen of density 2 gives 16 pixels.
     */
    public static float applyDimension(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
