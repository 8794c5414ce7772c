package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;

/**
 * Builds an Intent for an activity with one string extra.
 */
public class u37f_2 {

    public static Intent Ԩ(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        return intent;
    }
}
