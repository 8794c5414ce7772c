/*
 * Flushes the shared stats manager's pending buffer, then moves all stored files.
 */
package ad.core;

public final class CleanupTask implements Runnable {
  @Override
  public void run() {
    StatsManager.instance.pendingBuffer.flushBuffer();
    StatsManager.instance.store.moveAllFiles();
  }
}
