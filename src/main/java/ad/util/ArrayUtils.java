/*
 * Thin wrappers over commons-io FileUtils that open, write and read a file.
 */
package ad.util;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * File read and write helpers; parent directories are created on write.
 */
public class ArrayUtils {

    /**
     * With append false, an existing file is truncated; FileUtils throws IOException if the target
     * is a directory or cannot be written.
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        return FileUtils.openOutputStream(file, append);
    }

    public static void writeString(File file, String data, Charset charset, boolean append) throws IOException {
        FileUtils.writeStringToFile(file, data, charset, append);
    }

    public static String readString(File file, String charsetName) throws IOException {
        return FileUtils.readFileToString(file, charsetName);
    }
}
