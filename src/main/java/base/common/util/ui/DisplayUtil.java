package base.common.util.ui;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {

    /**
     * Converts a value in the given unit (a TypedValue.COMPLEX_UNIT_* constant) to pixels.
     */
    public static float applyDimension(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
