package android.support.v4.media;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.user.AccountHelper;

/**
 * URL and animator helpers shared by the app's screens.
 */
public class u52a {

    /** "https://" + prefix + the HTTP domain from register + path, written into the builder. */
    public static String ԫ(String prefix, StringBuilder sb, String path) {
        sb.append("https://").append(prefix).append(AccountHelper.getHttpDomain2()).append(path);
        return sb.toString();
    }

    public static String Ԭ(StringBuilder sb, int value, String suffix) {
        sb.append(value).append(suffix);
        return sb.toString();
    }

    /** Runs the animator at an even pace. */
    public static void ؠ(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }
}
