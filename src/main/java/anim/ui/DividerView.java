/*
 * Declares a plain final View that offers only the context constructor.
 */
package anim.ui;

import android.content.Context;
import android.view.View;

public final class DividerView extends View {

    public DividerView(Context context) {
        super(context);
    }
}
