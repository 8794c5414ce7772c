/*
 * Holds the application, the callback notified when init succeeds, and an InitManager created with
 * this object as its owner; initialized gates foreground retries.
 */
package ad.support;

import android.app.Application;

public class FenreRiaContext
  implements InitManager.Owner
{
  public final Application application;
  public final Callback2 appConfig;
  public final InitManager initManager;
  public boolean initialized = false;
  
  public FenreRiaContext(Application application, AppInfo appInfo, Callback2 callback)
  {
    this.application = application;
    this.appConfig = callback;
    this.initManager = new InitManager(application, appInfo, this);
  }
}
