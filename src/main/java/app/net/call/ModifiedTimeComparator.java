/*
 * Orders File objects by last-modified time, oldest first; the downloader passed to the
 * constructor is not stored.
 */
package app.net.call;

import java.io.File;
import java.util.Comparator;

public class ModifiedTimeComparator implements Comparator {

    public ModifiedTimeComparator(MediaDownloader downloader) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be File instances, or the casts throw ClassCastException.
        File file1 = (File) o1;
        File file2 = (File) o2;
        long time1 = file1.lastModified();
        long time2 = file2.lastModified();
        if (time1 < time2) {
            return -1;
        } else if (time1 > time2) {
            return 1;
        }
        return 0;
    }
}
