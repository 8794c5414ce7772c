/*
 * Keeps one shared set of maps keyed by a Long id, created on the first getInstance call without
 * any locking.
 */
package uede;

import java.util.HashMap;
import java.util.Map;

public class RewardStateCache {

  public static RewardStateCache instance;

  public static RewardStateCache getInstance() {
    if (instance == null) {
      instance = new RewardStateCache();
    }
    return instance;
  }

  public Map<Long, Float> progressMap = new HashMap<>();
  public Map<Long, Integer> rewardValues = new HashMap<>();
  public Map<Long, Integer> rewardCounts = new HashMap<>();
}
