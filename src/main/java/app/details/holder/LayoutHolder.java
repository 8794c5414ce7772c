/*
 * Finds one linear layout container in a given view and keeps it so callers can add or change its
 * children.
 */
package app.details.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.talriria.app.R;

public class LayoutHolder {
    public LinearLayout layout;

    public LayoutHolder(View view) {
        this.layout = view.findViewById(R.id.ad_layout);
    }
}
