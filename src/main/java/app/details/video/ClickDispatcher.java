/*
 * Routes a view click to one of eight handlers, chosen by the integer id fixed at construction.
 * Ids 0 and 1 call the target's own onClick. Ids 2 to 6 pass the target and the view to a static
 * method of the matching class, and any other id goes to the last branch.
 */
package app.details.video;

import android.view.View;

import com.talriria.app.ui.details.video.VideoPlayFragment;
import com.talriria.app.ui.user.NativePopupGuideActivity5;
import com.fyber.fairbid.h9;
import com.fyber.fairbid.k9;
import com.fyber.fairbid.l8;
import com.fyber.fairbid.o9;
import com.fyber.fairbid.u8;
import com.fyber.fairbid.v8;

public final class ClickDispatcher implements View.OnClickListener {
    public final int id;
    /**
     * Its runtime type must match the class the id selects, else the cast throws
     * ClassCastException on the first click.
     */
    public final Object target;

    public ClickDispatcher(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ((VideoPlayFragment) this.target).onClick(view);
                return;
            case 1:
                ((NativePopupGuideActivity5) this.target).onClick(view);
                return;
            case 2:
                h9.a((h9) this.target, view);
                return;
            case 3:
                k9.a((k9) this.target, view);
                return;
            case 4:
                l8.c((l8) this.target, view);
                return;
            case 5:
                o9.a((o9) this.target, view);
                return;
            case 6:
                u8.Ԩ((u8) this.target, view);
                return;
            default:
                v8.Ԩ((v8) this.target, view);
                return;
        }
    }
}
