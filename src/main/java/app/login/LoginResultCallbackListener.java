/*
 * Handles an activity result by passing the request code and intent, with the callback supplied at
 * construction, to the login manager's Ԯ method. It reports the result as handled.
 */
package app.login;

import android.content.Intent;

import app.facebook.LoginCallback;
import app.result.ActivityResultHandler;
import app.util.NullChecks;

import com.facebook.login.LoginManager;

public final class LoginResultCallbackListener implements ActivityResultHandler.ResultListener {

	public LoginResultCallbackListener(LoginManager loginManager, LoginCallback callback) {
		this.manager = loginManager;
		this.callback = callback;
	}

	@Override
	public final boolean onActivityResult(int requestCode, Intent intent) {
		LoginManager loginManager = this.manager;
		LoginCallback loginCallback = this.callback;
		// The manager is checked under the name this$0 before it is used.
		NullChecks.checkNotNullParameter(loginManager, "this$0");
		loginManager.Ԯ(requestCode, intent, loginCallback);
		// Returns true whatever Ԯ did, so the caller treats every result routed here as consumed.
		return true;
	}

	public final LoginManager manager;
	public final LoginCallback callback;
}
