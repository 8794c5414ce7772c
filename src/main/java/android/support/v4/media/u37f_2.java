package android.support.v4.media;

import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.user.AccountHelper;

/** Small string, dimension and map helpers. */
public class u37f_2 {

    public static String ֏(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** "https://user" + topnews domain + path, for the user and account calls. */
    public static String ԯ(StringBuilder sb, String path) {
        sb.append("https://user");
        sb.append(AccountHelper.getHttpDomain2());
        sb.append(path);
        return sb.toString();
    }

    public static float Ԩ(Fragment fragment, int unit, float value) {
        return TypedValue.applyDimension(unit, value, fragment.getResources().getDisplayMetrics());
    }

    public static HashMap<String, String> ށ(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static String Ԯ(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }
}
