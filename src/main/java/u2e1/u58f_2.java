package u2e1;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.facebook.drawee.drawable.RoundedNinePatchDrawable;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Rounding helpers for drawee hierarchies, built on Fresco's public drawables: an empty drawable to
 * detach a child with, applying rounding params, and the overlay and leaf rounding wrappers.
 */
public class u58f_2 {

    /** Put in a parent's place while its old child is wrapped. */
    public static final Drawable Ϳ = new ColorDrawable(Color.TRANSPARENT);

    /** Copies circle, radii, border, padding and the two flags of the params onto the drawable. */
    public static void Ԩ(Rounded rounded, RoundingParams params) {
        rounded.setCircle(params.getRoundAsCircle());
        rounded.setRadii(params.getCornersRadii());
        rounded.setBorder(params.getBorderColor(), params.getBorderWidth());
        rounded.setPadding(params.getPadding());
        rounded.setScaleDownInsideBorders(params.getScaleDownInsideBorders());
        rounded.setPaintFilterBitmap(params.getPaintFilterBitmap());
    }

    /** Wraps the drawable in a rounded-corners clone painting the overlay colour, for OVERLAY_COLOR. */
    public static Drawable Ԫ(Drawable drawable, RoundingParams params) {
        if (drawable == null || params == null
                || params.getRoundingMethod() != RoundingParams.RoundingMethod.OVERLAY_COLOR) {
            return drawable;
        }
        RoundedCornersDrawable rounded = new RoundedCornersDrawable(drawable);
        Ԩ(rounded, params);
        rounded.setOverlayColor(params.getOverlayColor());
        return rounded;
    }

    /**
     * Rounds a leaf: bitmaps, colours and nine-patches get a rounded counterpart with the params
     * applied; any other drawable is returned as it is.
     */
    public static Drawable Ϳ(Drawable drawable, RoundingParams params, Resources resources) {
        Drawable rounded;
        if (drawable instanceof BitmapDrawable) {
            rounded = RoundedBitmapDrawable.fromBitmapDrawable(resources, (BitmapDrawable) drawable);
        } else if (drawable instanceof NinePatchDrawable) {
            rounded = new RoundedNinePatchDrawable((NinePatchDrawable) drawable);
        } else if (drawable instanceof ColorDrawable) {
            rounded = RoundedColorDrawable.fromColorDrawable((ColorDrawable) drawable);
        } else {
            return drawable;
        }
        Ԩ((Rounded) rounded, params);
        return rounded;
    }
}
