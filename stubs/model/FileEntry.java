// Stand-in for the Firebase Crashlytics report model's file of a files payload: a file name and
// its contents.
package model;

public final class FileEntry {

    public final String filename;
    public final byte[] contents;

    /** The third argument is not kept; callers pass null. */
    public FileEntry(String filename, byte[] contents, Object unused) {
        this.filename = filename;
        this.contents = contents;
    }
}
