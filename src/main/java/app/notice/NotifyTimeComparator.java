/*
 * Orders entries by when, oldest first, so index 0 is the oldest after sorting. Equal times
 * compare as 0, and comparing avoids subtraction overflow.
 */
package app.notice;

import java.util.Comparator;

/**
 * <p>Description: 通过展示时间有 旧到新</p>
 */
public class NotifyTimeComparator implements Comparator<NotifyInfo> {

  public NotifyTimeComparator(NotifyManager notifyManager) {
  }


  @Override
  public int compare(NotifyInfo lhs, NotifyInfo rhs) {
    if (lhs.when < rhs.when) {
      return -1;
    }
    return lhs.when > rhs.when ? 1 : 0;
  }
}
