// Stand-in for the Facebook SDK's callback manager under the name this caller uses; it is
// facebookimpl.ActivityResultHandler.
package internal;

import facebookimpl.ActivityResultHandler;

public class DefaultActivityResultHandler extends ActivityResultHandler {
}
