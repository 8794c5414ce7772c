/*
 * Decodes an image from a content or file URI at reduced resolution. A bounds-only pass reads the
 * pixel size, and a loop picks an integer sample size that brings both sides within 1.4 times the
 * requested limits. decodeBitmap then decodes the pixels with that sample size in RGB_565. Every
 * failure path yields null rather than an exception.
 */
package ad.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * maxSize bounds the width and maxSize2 the height; if either is zero or negative, no bounds
     * are read and the image is decoded at full size.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int maxSize, int maxSize2) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;

        int inSampleSize = 1;
        if (maxSize > 0 && maxSize2 > 0) {
            boolean isContentUri = false;
            if (imageUri != null) {
                String uriString = imageUri.getScheme();
                // Only content and file schemes are opened through the ContentResolver. For any
                // other scheme the bounds are never read, the loop below stops at sample size 1,
                // and decodeBitmap returns null.
                if ("content".equals(uriString) || "file".equals(uriString)) {
                    isContentUri = true;
                }
                InputStream inputStream = null;
                if (isContentUri) {
                    try {
                        inputStream = context.getContentResolver().openInputStream(imageUri);
                        BitmapFactory.decodeStream(inputStream, null, options);
                    } catch (Exception exception) {
                        imageUri.toString();
                    }
                    finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                                imageUri.toString();
                            }
                        }
                    }
                }
            }
            // Grow the sample size until the scaled bounds are within 1.4 times the requested size
            for (int attempt = 0; attempt < Integer.MAX_VALUE; attempt++) {
                // Example: a 4000x3000 image with limits 1000x1000 gives widths 4000, 2000 and
                // then 1333 at sample size 3, which is within 1400; the height is then 1000, so
                // the sample size stays 3.
                int width = options.outWidth / inSampleSize;
                if (width <= maxSize || !(width > maxSize * 1.4D)) {
                    int height = options.outHeight / inSampleSize;
                    if (height <= maxSize2 || !(height > maxSize2 * 1.4D)) {
                        break;
                    }
                }
                inSampleSize++;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and no alpha, halving memory against ARGB_8888 but
        // dropping transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            bitmap = decodeBitmap(context, imageUri, options);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(Context context, Uri imageUri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (imageUri == null) {

            return bitmap;
        }
        // As in the bounds pass, only content and file URIs are read; any other scheme falls
        // through to a null return.
        String uriString = imageUri.getScheme();
        boolean isContentUri = false;
        if ("content".equals(uriString) || "file".equals(uriString)) {
            isContentUri = true;
        }
        InputStream inputStream = null;
        if (isContentUri) {
            try {
                inputStream = context.getContentResolver().openInputStream(imageUri);
                // The finally block still closes the stream after this return.
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                return bitmap;
            } catch (Exception exception) {
                imageUri.toString();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        imageUri.toString();
                    }
                }
            }
        }
        return bitmap;
    }
}
