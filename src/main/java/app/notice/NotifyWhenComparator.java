/*
 * Orders entries by ascending when, so the oldest comes first. It compares rather than subtracts,
 * so large long gaps cannot overflow an int.
 */
package app.notice;

import java.util.Comparator;

/**
 * <p>Description: 通过展示时间有 旧到新</p>
 */
public class NotifyWhenComparator implements Comparator<NotifyInfo> {
  @Override
  public int compare(NotifyInfo lhs, NotifyInfo rhs) {
    if (lhs.when < rhs.when) {
      return -1;
    } else {
      return lhs.when > rhs.when ? 1 : 0;
    }
  }
}
