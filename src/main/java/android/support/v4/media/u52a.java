package android.support.v4.media;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import app.user.AccountHelper;

/** Small string and animation helpers. */
public class u52a {

    /** "https://" + prefix + topnews domain + path, e.g. ("rec", sb, "/api/...") gives https://rec.domain/api/... */
    public static String ԫ(String prefix, StringBuilder sb, String path) {
        sb.append("https://");
        sb.append(prefix);
        sb.append(AccountHelper.getHttpDomain2());
        sb.append(path);
        return sb.toString();
    }

    public static String Ԭ(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static void ؠ(ObjectAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }
}
