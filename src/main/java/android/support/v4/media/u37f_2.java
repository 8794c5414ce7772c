/*
 * Static helpers that join strings, convert a dimension for a fragment and build a two-entry map;
 * none of them keeps state.
 */
package android.support.v4.media;

import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.user.AccountHelper;

/**
 * String, header and dimension helpers.
 */
public class u37f_2 {

    /** The user host: "https://user" + the HTTP domain from register + path, written into the builder. */
    public static String ԯ(StringBuilder sb, String path) {
        // The builder is appended to, not cleared, so the result starts with any text it already
        // held, and the builder keeps the new text.
        sb.append("https://user").append(AccountHelper.getHttpDomain2()).append(path);
        return sb.toString();
    }

    public static String ֏(StringBuilder sb, String first, String second) {
        sb.append(first).append(second);
        return sb.toString();
    }

    public static String Ԯ(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Converts value from the given TypedValue unit, such as dp, to pixels with the fragment's
     * display metrics; the fragment needs a context for its resources.
     */
    public static float Ԩ(Fragment fragment, int unit, float value) {
        return TypedValue.applyDimension(unit, value, fragment.getResources().getDisplayMetrics());
    }

    /**
     * When key1 equals key2, the second value replaces the first and the map holds one entry.
     */
    public static HashMap<String, String> ށ(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
