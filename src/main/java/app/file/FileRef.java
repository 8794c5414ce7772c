/*
 * Wraps a File so that equality, hashing and size all come from it; two FileRef objects are equal
 * when their File objects are equal, which compares pathnames and not file contents.
 */
package app.file;

import java.io.File;

public class FileRef {

    public final File file;

    public FileRef(File file) {
        this.file = file;
    }

    public static FileRef of(File file) {
        return new FileRef(file);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FileRef)) {
            return false;
        }
        FileRef fileRef = (FileRef) obj;

        return file.equals(fileRef.file);
    }


    @Override
    public int hashCode() {
        return file.hashCode(); // Use File's hashCode
    }


    public long getSize() {
        return file.length(); // Use File's length method
    }

}
