/*
 * Going to the background cancels pending retries and zeroes the count; coming back, an owner
 * marked initialized without a loaded config retries at once.
 */
package ad.support;

public class ReadyListener
  implements ForegroundListener
{
  public final FenreRiaContext owner;
  
  public ReadyListener(FenreRiaContext owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onBackground()
  {
    this.owner.initManager.resetRetry();
  }
  
  @Override
  public void onForeground()
  {
    if ((this.owner.initialized) && (!this.owner.initManager.isInitialized())) {
      this.owner.initManager.scheduleRetry();
    }
  }
}
