/*
 * Handles an activity result without a callback. It passes the manager, request code and intent to
 * the static LoginManager.ԯ along with the fixed arguments null, 4 and null.
 */
package app.login;

import android.content.Intent;

import app.result.ActivityResultHandler;
import app.util.NullChecks;

import com.facebook.login.LoginManager;

public final class LoginResultListener implements ActivityResultHandler.ResultListener {

   public final LoginManager manager;

   public LoginResultListener(LoginManager loginManager) {
      this.manager = loginManager;
   }

   @Override
   public final boolean onActivityResult(int requestCode, Intent intent) {
      LoginManager loginManager = this.manager;
      NullChecks.checkNotNullParameter(loginManager, "this$0");
      LoginManager.ԯ(loginManager, requestCode, intent, null, 4, null);
      // Always returns true, so every result routed here counts as consumed.
      return true;
   }
}
