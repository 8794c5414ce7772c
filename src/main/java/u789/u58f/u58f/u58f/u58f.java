/*
 * Static pass-throughs: each method hands its arguments unchanged to one static method of the
 * android.support.v4.media helper classes and returns its result, adding no logic.
 */
package u789.u58f.u58f.u58f;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.u528_2;
import android.support.v4.media.u52e_2;
import android.support.v4.media.session.u37f_2;

/**
 * Dimension, string join and intent helpers.
 */
public class u58f {

    public static float ؠ(Context context, int unit, float value) {
        return u52e_2.applyDimension(context, unit, value);
    }

    public static Intent ࢥ(Context context, Class<?> cls, String key, String value) {
        return u37f_2.Ԩ(context, cls, key, value);
    }

    public static String ތ(String first, String second) {
        return u528_2.Ԯ(first, second);
    }
}
