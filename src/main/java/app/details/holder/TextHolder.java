/*
 * Finds one text view in a given layout and keeps it for callers to set its text.
 */
package app.details.holder;

import android.view.View;
import android.widget.TextView;

import com.talriria.app.R;

public class TextHolder {
    public TextView text;

    public TextHolder(View view) {
        text = view.findViewById(R.id.origin_article);
    }
}
