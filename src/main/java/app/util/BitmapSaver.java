/*
 * Writes a bitmap as a JPEG at quality 100 into providers/images under the app's external files
 * directory, creating the folders as needed. It returns the written file, or null when the folders
 * cannot be made, compression reports failure, or an IOException occurs.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File providersDir = null;
        File imagesDir = null;

        File externalFilesDir = context.getExternalFilesDir(null);

        providersDir = new File(externalFilesDir, "providers");
        // A directory counts as usable if it already exists as a non-file or mkdirs creates it.
        // Otherwise imagesDir stays null and the method returns null.
        if(
            (providersDir.exists() && !providersDir.isFile()) ||
            (providersDir.mkdirs())
        ) {
            imagesDir = new File(providersDir, "images");

            if(
                (imagesDir.exists() && !imagesDir.isFile()) ||
                (imagesDir.mkdirs())
            ) {
            } else {
                imagesDir = null;
            }

        } else {
            imagesDir = null;
        }

        if(imagesDir == null) {
            return null;
        }

        File targetFile = new File(imagesDir, fileName);

        try {
            OutputStream outputStream = new FileOutputStream(targetFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            // The file is returned only when compress reports success.
            if(!compressed) {
                targetFile = null;
            }
        } catch (IOException e) {
            targetFile = null;

            e.printStackTrace();
        }

        return targetFile;
    }
}
