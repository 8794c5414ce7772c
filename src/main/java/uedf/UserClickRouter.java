/*
 * Click listener that forwards the stored target and the clicked view to one of four handlers
 * picked by the kind tag. Kinds 0 to 2 have their own cases and any other value goes to o9.b, with
 * the target cast to that handler's type.
 */
package uedf;

import android.view.View;

import com.talriria.app.ui.user.UserHomePageActivity;
import com.fyber.fairbid.h9;
import com.fyber.fairbid.k9;
import com.fyber.fairbid.o9;

public final class UserClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public UserClickRouter(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                // Kind 0 needs a UserHomePageActivity target.
                UserHomePageActivity.onEditClick((UserHomePageActivity)this.target, view);
                break;
            }
            
            case 1: {

                h9.b((h9)this.target, view);
                break;
            }
            case 2: {
                k9.b((k9)this.target, view);
                break;
            }
          
            default: {
                o9.b((o9)this.target, view);
            }
        }
    }
}
