package graphics;

import com.facebook.drawee.drawable.DrawableUtils;

/**
 * Maps a color to a drawable opacity constant.
 */
public final class PixelFormatUtils {

    private PixelFormatUtils() {
    }

    /** Opaque for alpha 255, transparent for alpha 0, translucent otherwise. */
    public static int resolveOpacity(int color) {
        return DrawableUtils.getOpacityFromColor(color);
    }
}
