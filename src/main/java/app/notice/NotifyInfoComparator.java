package app.notice;

import java.util.Comparator;

/**
 * Orders notifications oldest first by their post time.
 */
public class NotifyInfoComparator implements Comparator<NotifyInfo> {

    @Override
    public int compare(NotifyInfo a, NotifyInfo b) {
        return Long.compare(a.when, b.when);
    }
}
