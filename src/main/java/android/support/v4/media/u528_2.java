/*
 * Static helpers that join a prefix with a string or number, and inflate a layout using the parent
 * view's context.
 */
package android.support.v4.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * String join and layout inflating helpers.
 */
public class u528_2 {

    public static String Ԯ(String first, String second) {
        return first + second;
    }

    public static String Ԭ(String prefix, int value) {
        return prefix + value;
    }

    public static String ԭ(String prefix, long value) {
        return prefix + value;
    }

    /**
     * The parent only supplies the context; the view is attached to root, and only when
     * attachToRoot is true, in which case root is returned.
     */
    public static View Ԩ(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }
}
