/*
 * Looks up the action bar's child views once from a root view and keeps them in public fields.
 * Callers can then fill or show them without repeated findViewById lookups.
 */
package app.details.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.talriria.app.R;

public class ActionBarHolder {

    public View root;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public View actionView;
    public View emptyView;
    public View divider;

    public ActionBarHolder(View view) {
        root = view;
        leftLayout = view.findViewById(R.id.left_layout);
        rightLayout = view.findViewById(R.id.right_layout);
        actionView = view.findViewById(R.id.action_view);
        emptyView = view.findViewById(R.id.empty_view);
        divider = view.findViewById(R.id.divider);
    }
}
