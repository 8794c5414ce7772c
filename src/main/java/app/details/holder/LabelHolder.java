/*
 * Finds the label text view in a given layout and keeps it for callers to fill.
 */
package app.details.holder;

import android.view.View;
import android.widget.TextView;

import com.talriria.app.R;

public class LabelHolder {
    public TextView label;

    public LabelHolder(View view) {
        this.label = view.findViewById(R.id.ad_label);
    }
}
