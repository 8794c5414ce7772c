package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;

/** Intent helper. */
public class u37f_2 {

    public static Intent Ԩ(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        return intent;
    }
}
