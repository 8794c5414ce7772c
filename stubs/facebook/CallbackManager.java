// Stand-in for the Facebook SDK's CallbackManager: the activity hands its results to it so the
// registered login callback can be answered.
package facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
