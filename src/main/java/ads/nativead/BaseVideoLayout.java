/*
 * Abstract FrameLayout base whose constructor only passes the context on to FrameLayout.
 */
package ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseVideoLayout extends FrameLayout {

    public BaseVideoLayout(Context context) {
        super(context);
    }
}
