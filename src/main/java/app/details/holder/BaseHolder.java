/*
 * Keeps a reference to one root view for code that needs it later.
 */
package app.details.holder;

import android.view.View;

public class BaseHolder {

    public View view;

    public BaseHolder(View view) {
        this.view = view;
    }
}
