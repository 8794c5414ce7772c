package base.app.support;

/**
 * Keeps a requested decode size within the largest size the image pipeline handles, keeping the
 * aspect ratio.
 */
public class ImageSizeHelper {
    public static final int MAX_SIZE = 2048;

    public static int[] adjustSize(String url, int width, int height) {
        if (width <= 0 || height <= 0) {
            return new int[]{width, height};
        }
        int longest = Math.max(width, height);
        if (longest <= MAX_SIZE) {
            return new int[]{width, height};
        }
        float scale = MAX_SIZE / (float) longest;
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }
}
