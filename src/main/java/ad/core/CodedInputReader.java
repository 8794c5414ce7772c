package ad.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Decodes a downloaded image file into a bitmap, scaled down by powers of two while it is still at
 * least width x height. A width or height of 0 keeps the full size.
 */
public class CodedInputReader implements Callable<Bitmap> {

    public final Object entry;
    public final Context context;
    public final File file;
    public final int width;
    public final int height;

    public CodedInputReader(Object entry, Context context, File file, int width, int height) {
        this.entry = entry;
        this.context = context;
        this.file = file;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap call() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new Exception("cannot decode " + file);
        }
        return bitmap;
    }
}
