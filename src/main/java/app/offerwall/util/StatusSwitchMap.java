package app.offerwall.util;

// 类StatusSwitchMap定义
public final class StatusSwitchMap {
  // Maps each LoadState ordinal to its switch case index
  public static final int[] $SwitchMap$app$offerwall$util$LoadState = new int[LoadState.values().length];

  static {
    // Case 1 is Done and case 2 is Ready. Any state not set here stays 0.
    $SwitchMap$app$offerwall$util$LoadState[LoadState.Done.ordinal()] = 1;
    $SwitchMap$app$offerwall$util$LoadState[LoadState.Ready.ordinal()] = 2;
  }
}
