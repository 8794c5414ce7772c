/*
 * Runnable that calls retryIfIdle, so running it starts init only when nothing is done or in
 * flight.
 */
package ad.support;

public class RetryRunnable
  implements Runnable
{
  public final InitManager manager;
  
  public RetryRunnable(InitManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void run()
  {
    InitManager.retryIfIdle(this.manager);
  }
}
