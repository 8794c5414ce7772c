// Stand-in for the Facebook SDK's callback manager under the name its caller uses.
package facebookimpl;

public class ActivityResultHandler extends CallbackManagerImpl implements social.ActivityResultRouter {
}
