package reports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import context.AppContextHolder;
import text.TextEncoding;

/**
 * Keeps reports as files in the "reports" folder of the app's files directory.
 */
public final class ReportStore {

    private ReportStore() {
    }

    public static File getDirectory() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "reports");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes content to the named file, replacing any earlier one. */
    public static void write(String fileName, String content) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(getDirectory(), fileName))) {
            out.write(content.getBytes(TextEncoding.CHARSET));
        }
    }
}
