package base.common.android.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.LinearInterpolator;

public class AndroidHelper {

    /**
     * Gives the animator a linear interpolator, so a repeated pulse runs at an even pace.
     */
    public static void setupAnimator(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    public static Intent newIntent(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        return intent;
    }
}
