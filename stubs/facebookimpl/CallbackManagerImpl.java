// Stand-in for the Facebook SDK's CallbackManagerImpl: no Facebook activity is ever started, so no
// result belongs to it and none is consumed.
package facebookimpl;

import android.content.Intent;

import facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
