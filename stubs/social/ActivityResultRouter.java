// Stand-in for the Facebook SDK's callback manager type under the name its caller uses; it is
// facebook.CallbackManager.
package social;

import facebook.CallbackManager;

public interface ActivityResultRouter extends CallbackManager {
}
