package android.support.v4.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Small string and inflate helpers. */
public class u528_2 {

    public static String Ԯ(String a, Object b) {
        return a + b;
    }

    public static String Ԭ(String a, long b) {
        return a + b;
    }

    public static String ԭ(String a, long b) {
        return a + b;
    }

    public static View Ԩ(ViewGroup from, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(from.getContext()).inflate(layoutId, root, attachToRoot);
    }
}
