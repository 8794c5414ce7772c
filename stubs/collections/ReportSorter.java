// Stand-in for the Kotlin collection helper the Facebook SDK sorts its reports with.
package collections;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ReportSorter {

    private ReportSorter() {
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}
